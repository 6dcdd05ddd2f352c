/*
 * Likes list for one baby time entry: each page of likes from BabyTimeRestful becomes a row with
 * avatar and nickname appended to the container. The signed-in user's row is remembered in
 * myLikeView so that removeLike can take it out, and prependLike puts a new like at the top.
 * Tapping another user's row opens their FansInfoActivity.
 */
package com.android.senba.view.babytime;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.android.senba.R;
import com.android.senba.activity.group.FansInfoActivity;
import com.android.senba.util.AppPreferences;
import com.android.senba.model.BabyTimeLikeModel;
import com.android.senba.restful.BabyTimeRestful;
import com.android.senba.restful.callback.BaseCallback;
import com.android.senba.restful.resultdata.BabyTimeLikesResultData;
import com.android.senba.restful.resultdata.BaseRestfulResultData;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class BabyTimeLikeList extends BabyTimeBaseList {

	private List<BabyTimeLikeModel> likes = new ArrayList<BabyTimeLikeModel>();
	private String currentUserId;
	private View myLikeView;

	public BabyTimeLikeList(Context context, String babyTimeId,
			OnDataLoadedListener dataLoadedListener) {
		super(context, babyTimeId, dataLoadedListener);
		// Defaults to an empty string when no user id is stored, so no row counts as the user's
		// own unless its id is also empty.
		currentUserId = AppPreferences.getString(context,
				"userId", "");
	}

	@Override
	public void loadNextPage() {
		if (!loading && hasMore) {
			// Removing then re-adding moves the footer below the rows already shown, after which
			// it switches to the loading state.
			hideStatus();
			showStatus();
			showLoading();
			loading = true;
			loadLikes();
		}
	}

	private void loadLikes() {
		BabyTimeRestful restful = createRestful(BabyTimeRestful.class);
		restful.getBabyTimeLikes(targetId, page, extraParams,
				new BaseCallback<>(this));
	}

	public View createLikeView(final BabyTimeLikeModel like) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_babytime_like, null);
		SimpleDraweeView icon = (SimpleDraweeView) view.findViewById(R.id.iv_babytime_like_icon);
		TextView nickName = (TextView) view.findViewById(R.id.tv_babytime_like_nickName);
		if (!TextUtils.isEmpty(like.getAvatar())) {
			loadImage(like.getAvatar(), icon, R.drawable.user_center_default_icon);
		}
		nickName.setText(like.getNickname());
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if (!like.getUserId().equals(currentUserId)) {
					Intent intent = new Intent(context, FansInfoActivity.class);
					intent.putExtra("userID", like.getUserId());
					context.startActivity(intent);
				}
			}
		});
		return view;
	}

	@Override
	public void onRetry() {
		loadNextPage();
	}

	@Override
	public void refresh() {
		// Unlike loadNextPage, this ignores loading and hasMore, so a refresh always sends a
		// request for page 1.
		loading = true;
		page = 1;
		resetOnLoad = true;
		loadLikes();
	}
	
	@Override
	public void onSuccess(int code, BaseRestfulResultData resultData) {
		this.loading = false;
		BabyTimeLikesResultData result = (BabyTimeLikesResultData) resultData;
		
		// Incremented before rows are added; after requesting page 1 it becomes 2 for the next
		// loadNextPage.
		this.page = this.page + 1;
		likes = result.getRecords();
		
		// removeAllViews also drops the footer, which the hide/show pair below adds back.
		if (resetOnLoad) {
			listContainer.removeAllViews();
			resetOnLoad = false;
		}
		if (listContainer != null && likes != null && likes.size() > 0) {
			for (BabyTimeLikeModel like:likes) {
				if (currentUserId.equals(like.getUserId())) {
					myLikeView = createLikeView(like);
					listContainer.addView(myLikeView);
				} else {
					listContainer.addView(createLikeView(like));
				}
			}
		}
		// For example, currentPage 2 of pageCount 3 keeps hasMore true, while 3 of 3 sets it false
		// and shows the no-more-data text in the footer.
		if (result.getCurrentPage() < result.getPageCount()) {
            hideStatus();
            showStatus();
			hasMore = true;
		} else {
			hasMore = false;
            hideStatus();
            showStatus();
            showMessage(R.string.baby_time_reply_no_more_data);
		}
		notifyDataLoaded(result.getBabyTime());
	}
	
	public void prependLike(BabyTimeLikeModel model) {
		myLikeView = createLikeView(model);
		// Index 0 puts the new like above every loaded row.
		listContainer.addView(myLikeView, 0);
	}
	
	public void removeLike() {
		if (myLikeView != null) {
			listContainer.removeView(myLikeView);
		}
	}
	
}
