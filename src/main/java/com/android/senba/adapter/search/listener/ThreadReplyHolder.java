/*
 * Binds one reply in a thread's detail list. bind shows a divider on every row except the
 * adapter's first and fills the author, age, posting time and floor number. It then shows the
 * emoji-parsed reply text and delegates to bindReply for the quoted post being answered and to
 * bindFirstImage for the reply's own first picture. Image taps from either part go through
 * openGallery, which launches the gallery screen with the picture URLs. Avatar taps open the
 * author's profile, except for the user id stored in preferences.
 */
package com.android.senba.adapter.search.listener;

import android.content.Intent;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.senba.R;
import com.android.senba.activity.group.FansInfoActivity;
import com.android.senba.activity.mySenba.GalleryActvity;
import com.android.senba.calender.util.DateUtil;
import com.android.senba.model.ImageModel;
import com.android.senba.model.ThreadPostModel;
import com.android.senba.util.AppPreferences;
import com.android.senba.view.emoji.ContentFilter;
import com.android.senba.view.emoji.EmojiParser;
import com.android.senba.view.recyclerView.BaseRecyclerHolder;
import com.android.senba.view.recyclerView.HeaderFooterAdapter;
import com.android.senbalib.image.ImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class ThreadReplyHolder extends BaseRecyclerHolder<ThreadPostModel>
{
	private SimpleDraweeView avatarView;
	private TextView nameView;
	private TextView babyAgeView;
	private TextView tierView;
	private TextView publishView;

	private TextView titleView;

	private TextView replyNicknameView;
	private TextView replyTierView;
	private TextView replyContentView;
	private TextView replyButton;

	private LinearLayout replyLayout;
	private SimpleDraweeView firstImageView;
	private SimpleDraweeView replyImageView;

	private View dividerView;

	public ThreadReplyHolder(ViewGroup parent, HeaderFooterAdapter adapter)
	{
		super(parent, R.layout.item_threaddetail_reply, adapter);

	}

	@Override
	protected void initViews()
	{
		avatarView = findView(R.id.threaddetail_item_iv_portrait);

		nameView = findView(R.id.threaddetail_item_tv_name);
		babyAgeView = findView(R.id.threaddetail_item_tv_babytime);
		tierView = findView(R.id.threaddetail_item_tv_tier);

		publishView = findView(R.id.threaddetail_item_tv_publish);

		titleView = findView(R.id.threaddetail_item_tv_title);

		replyNicknameView = findView(R.id.threaddetail_item_tv_beReply_nickname);
		replyTierView = findView(R.id.threaddetail_item_tv_beReply_tier);
		replyContentView = findView(R.id.threaddetail_item_tv_beReply_content);
		replyButton = findView(R.id.threaddetail_item_btn_reply);
		replyImageView = findView(R.id.threaddetail_item_iv_beReply_img);

		replyLayout = findView(R.id.threaddetail_item_ll_beReply);
		firstImageView = findView(R.id.iv_thread_reply);

		dividerView = findView(R.id.divider);
	}

	@Override
	public void bind(final ThreadPostModel model)
	{
		// The divider separates this reply from the one above, so the row at adapter position 0
		// hides it.
		if (getParentAdapter().getPosition(model) == 0)
		{
			dividerView.setVisibility(View.GONE);
		}
		else
		{
			dividerView.setVisibility(View.VISIBLE);
		}
		// Uses the shared ImageLoader rather than the base holder's loader, passing the default
		// avatar drawable.
		ImageLoader.getInstance(getContext()).display(avatarView,
				model.getAvatar(), R.drawable.user_center_default_icon);

		nameView.setText(model.getName());

		String babyAge = "";
		if (!TextUtils.isEmpty(model.getBabyAge()))
		{
			babyAge = getContext().getString(R.string.thread_baby_age,
					model.getBabyAge());
		}
		babyAgeView.setText(babyAge);
		// Shows an absolute short date-time for the reply, unlike the relative time in the thread
		// list.
		publishView.setText(DateUtil.formatShortDateTime(model
				.getTime()));

		tierView.setText(getContext().getString(R.string.thread_pos,
				model.getPosition()));
		// Empty content hides the text view. Non-empty content is trimmed before emoji parsing.
		if (TextUtils.isEmpty(model.getContent()))
		{
			titleView.setVisibility(View.GONE);
		} else
		{
			titleView.setVisibility(View.VISIBLE);
			final SpannableString ss = ContentFilter.toSpannable(getContext(),
					EmojiParser.getInstance(getContext()).parse(model.getContent().trim()));
			titleView.setText(ss);
		}

		// 回复内容
		bindReply(model.getReply());

		avatarView.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (TextUtils.isEmpty(model.getUserId())
						|| model.getUserId()
								.equals(AppPreferences.getString(getContext(),
										"userId", "0")))
				{
					return;
				}
				Intent intent = new Intent(getContext(), FansInfoActivity.class);
				intent.putExtra("userID", model.getUserId());
				getContext().startActivity(intent);
			}
		});

		bindFirstImage(model);
	}

	/**
	 * A null reply hides the whole quoted block. Otherwise each part is set or hidden on its own,
	 * so a recycled row carries nothing over from a previous quote.
	 */
	private void bindReply(ThreadPostModel.Reply reply)
	{
		if (reply == null)
		{
			replyLayout.setVisibility(View.GONE);
		} else
		{
			replyLayout.setVisibility(View.VISIBLE);
			replyNicknameView.setText(reply.name);

			if (TextUtils.isEmpty(reply.content))
			{
				replyContentView.setVisibility(View.GONE);
			} else
			{
				replyContentView.setVisibility(View.VISIBLE);
				final SpannableString ss = ContentFilter.toSpannable(getContext(),
						EmojiParser.getInstance(getContext()).parse(reply.content.trim()));

				replyContentView.setText(ss);
			}

			if (reply.images == null)
			{
				replyImageView.setVisibility(View.GONE);
			} else
			{
				// The quoted post carries a single image, so it is wrapped in a one-element list
				// that openGallery opens at index 0.
				final List<ImageModel> images = new ArrayList<>();
				images.add(reply.images);

				replyImageView.setVisibility(View.VISIBLE);
				ImageLoader.getInstance(getContext()).display(replyImageView,
						reply.images.getPic(),
						R.drawable.thread_reply_img_default);
				replyImageView.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						openGallery(images, 0);
					}
				});
			}

			// Without a floor number, the quoted floor gets a fixed placeholder label instead of
			// the thread_pos resource.
			if (TextUtils.isEmpty(reply.position))
			{
				replyTierView.setText("N楼");
			} else
			{
				replyTierView.setText(getContext().getString(R.string.thread_pos,
						reply.position));
			}
		}
	}

	/**
	 * Only the reply's first image is shown, but a tap passes the whole list to openGallery
	 * starting at index 0.
	 */
	private void bindFirstImage(final ThreadPostModel model)
	{
		final List<ImageModel> images = model.getImages();

		if (images != null && images.size() > 0)
		{
			firstImageView.setVisibility(View.VISIBLE);
			ImageModel image = images.get(0);

			ImageLoader.getInstance(getContext()).display(firstImageView,
					image.getPic());
		} else
		{
			firstImageView.setVisibility(View.GONE);
		}

		firstImageView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				openGallery(images, 0);
			}
		});
	}

	/**
	 * Collects each image's full picture URL from getPic (not the thumbnail) into a string list.
	 * It then starts GalleryActvity with that list, the save mode and the starting index.
	 */
	private void openGallery(List<ImageModel> images, int index)
	{
		ArrayList<String> pics = new ArrayList<>();
		for (ImageModel img : images)
		{
			pics.add(img.getPic());
		}

		Intent intent = new Intent(getContext(), GalleryActvity.class);
		intent.putStringArrayListExtra(GalleryActvity.extraImages, pics);
		intent.putExtra(GalleryActvity.extraSaveMode, GalleryActvity.modeSave);
		intent.putExtra(GalleryActvity.extraIndex, index);
		getContext().startActivity(intent);
	}
}
