/*
 * Comment list for one baby time entry: pages from getBabyTimeComments become rows appended to the
 * container, and refresh clears the list and reloads from page 1. Each row shows the avatar,
 * nickname, a short date and the content with emoji parsed. A reply to another user gets a colored
 * "回复@name:" prefix. Row taps go to the OnReplyClickListener, and prependReply puts a newly posted
 * comment at the top.
 */
package com.android.senba.view.babytime;

import android.content.Context;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.android.senba.R;
import com.android.senba.calender.util.DateUtil;
import com.android.senba.model.BabyTimeComment;
import com.android.senba.restful.BabyTimeRestful;
import com.android.senba.restful.callback.BaseCallback;
import com.android.senba.restful.resultdata.BabyTimeCommentsResultData;
import com.android.senba.restful.resultdata.BaseRestfulResultData;
import com.android.senba.util.ResourceUtils;
import com.android.senba.view.emoji.ContentFilter;
import com.android.senba.view.emoji.EmojiParser;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class BabyTimeReplyList extends BabyTimeBaseList {

	private List<BabyTimeComment> replies = new ArrayList<BabyTimeComment>();
	private OnReplyClickListener replyClickListener;

	public BabyTimeReplyList(Context context, String babyTimeId,
			OnReplyClickListener replyClickListener,
			OnDataLoadedListener listener) {
		super(context, babyTimeId, listener);
		this.replyClickListener = replyClickListener;
	}

	@Override
	public void loadNextPage() {
		// Skips the call while a request is out or after the last page has arrived, so scrolling
		// and retry can call this freely.
		if (!loading && hasMore) {
			hideStatus();
			showStatus();
			showLoading();
			loading = true;
			loadComments();
		}
	}

	@Override
	public void refresh() {
		// resetOnLoad is read in onSuccess, so the old rows stay visible until the new first page
		// arrives.
		resetOnLoad = true;
		loading = true;
		this.page = 1;
		loadComments();
	}

	private void loadComments() {
		BabyTimeRestful restful = createRestful(BabyTimeRestful.class);
		restful.getBabyTimeComments(targetId, page, extraParams,
				new BaseCallback<>(this));
	}
	
	@Override
	public void onSuccess(int code, BaseRestfulResultData resultData) {
		this.loading = false;
		BabyTimeCommentsResultData result = (BabyTimeCommentsResultData) resultData;
		
		// page moves forward only on success; a failed request keeps it, so a retry asks again for
		// that page.
		this.page = this.page + 1;
		replies = result.getRecords();

		if (resetOnLoad) {
			listContainer.removeAllViews();
			resetOnLoad = false;
		}
		if (listContainer != null && replies != null && replies.size() > 0) {
			for (BabyTimeComment reply : replies) {
				listContainer.addView(createReplyView(reply));
			}
		}
		// Same rule as the likes list: for example, currentPage 1 of pageCount 1 ends paging and
		// shows the no-more-data text.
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

	@Override
	public void onEmpty(int code) {
        // Leaves the rows and page unchanged and only sets the footer text.
        showMessage(R.string.baby_time_reply_empty);
	}

	private View createReplyView(final BabyTimeComment reply)  {
		View replyView = LayoutInflater.from(context).inflate(
				R.layout.item_babytime_reply, null);
		SimpleDraweeView icon = (SimpleDraweeView)replyView.findViewById(R.id.iv_babytime_reply_icon);
		TextView nickNameTextView = (TextView) replyView.findViewById(R.id.tv_babytime_reply_nickName);
		TextView dateTextView = (TextView) replyView.findViewById(R.id.tv_babytime_reply_time);
		TextView contentTextView = (TextView) replyView
				.findViewById(R.id.tv_babytime_reply_content);

		if (!TextUtils.isEmpty(reply.getAvatar()))
		{
			loadImage(reply.getAvatar(), icon, R.drawable.user_center_default_icon);
		}
		nickNameTextView.setText(reply.getNickname());
		dateTextView.setText(DateUtil.formatShortDateTime(reply.getCreateTime()));

		// Puts "回复@nickname:" ahead of the content only when the comment answers someone;
		// otherwise the content stands alone.
		StringBuffer stringContent = new StringBuffer();
		if (!TextUtils.isEmpty(reply.getToUserNickname()))
		{
			stringContent.append("回复@");
			stringContent.append(reply.getToUserNickname());
			stringContent.append(":");
		}
		stringContent.append(reply.getContent());
		Spannable contentSpan = ContentFilter.toSpannable(context, EmojiParser.getInstance(
				context).parse(stringContent.toString()));
		
		// For the nickname "Ann" the text begins "回复@Ann:", so the span runs from index 2 to
		// 3+3=6, coloring "@Ann" but not the two leading characters or the colon.
		if (!TextUtils.isEmpty(reply.getToUserNickname()))
		{
			// 从"@"起给被回复者的昵称着色
			contentSpan.setSpan(
				new ForegroundColorSpan(
				 ResourceUtils.getColor(context, R.color.baby_time_reply_nickname_color)), "回复".length(),
				 "回复@".length() + reply.getToUserNickname().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			contentTextView.setText(contentSpan);
		}
		else
		{
			contentTextView.setText(contentSpan);
		}
		
		// The reply captured here is the one passed to the listener, so each row reports its own
		// comment.
		replyView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if (replyClickListener != null) {
					replyClickListener.onReplyClicked(reply);
				}
			}
		});
		
		return replyView;
	}
	
	@Override
	public void onRetry() {
		loadNextPage();
	}
	
	public void prependReply(BabyTimeComment comment) {
		View replyView = createReplyView(comment);
		listContainer.addView(replyView, 0);
	}

	public interface OnReplyClickListener {
		void onReplyClicked(BabyTimeComment reply);
	}

}
