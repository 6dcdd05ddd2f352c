/*
 * Binds a forum thread row and is the base that FeatureThreadHolder extends through the
 * layout-taking constructor. bind fills the author's avatar, name, baby age, reply count and time
 * since the last reply, then sets the title with pinned and featured icons. It then shows one body
 * block: a video thumbnail, up to three image thumbnails, or the emoji-parsed text.
 * createImageView builds the image thumbnails in code and sizes them from the screen width. A tap
 * on the avatar opens the author's profile unless the author is the user id stored in preferences.
 */
package com.android.senba.adapter.search.listener;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.senba.R;
import com.android.senba.activity.group.FansInfoActivity;
import com.android.senba.calender.util.DateUtil;
import com.android.senba.model.ImageModel;
import com.android.senba.model.ThreadModel;
import com.android.senba.util.AppPreferences;
import com.android.senba.util.BabyUtils;
import com.android.senba.view.emoji.ContentFilter;
import com.android.senba.view.emoji.EmojiParser;
import com.android.senba.view.recyclerView.BaseRecyclerHolder;
import com.android.senbalib.util.InputMethodUtils;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Date;

public class ThreadHolder extends BaseRecyclerHolder<ThreadModel>
{
	private SimpleDraweeView avatarView;

	private TextView nameView;
	private TextView babyAgeView;
	private TextView replyCountView;
	private TextView publishView;

	private TextView titleView;
	private TextView contentView;
	private LinearLayout imagesLayout;

	//视频
	private FrameLayout videoLayout;
	private SimpleDraweeView videoThumbView;
	private TextView videoTimeView;

	public ThreadHolder(ViewGroup parent)
	{
		super(parent, R.layout.item_groupdetail_thread);
	}
	
	/**
	 * Lets subclasses supply a different layout; initViews looks up the same view ids in it.
	 */
	public ThreadHolder(ViewGroup parent, int layoutRes)
	{
		super(parent, layoutRes);
	}

	@Override
	protected void initViews() 
	{
		avatarView = findView(R.id.groupdetail_item_iv_portrait);

		nameView = findView(R.id.groupdetail_item_tv_name);

		babyAgeView = findView(R.id.groupdetail_item_tv_babytime);
		replyCountView = findView(R.id.groupdetail_item_tv_comment);
		publishView = findView(R.id.groupdetail_item_tv_publish);

		titleView = findView(R.id.groupdetail_item_tv_title);
		contentView = findView(R.id.groupdetail_item_tv_content);
		imagesLayout = findView(R.id.groupdetail_item_ll_imgContent);

		videoLayout = findView(R.id.groupdetail_item_ll_videoContent);
		videoThumbView = findView(R.id.groupdetail_item_sdv_video);
		videoTimeView = findView(R.id.video_time_tv);
	}

	@Override
	public void bind(final ThreadModel model)
	{
		loadImageWithIndex(model.getAvatar(),
				avatarView, R.drawable.user_center_default_icon);

		nameView.setText(model.getName());

		String babyAge = "";
		// The age is formatted through the thread_baby_age resource only when present; otherwise
		// the view is cleared so a recycled row does not keep a stale age.
		if (!TextUtils.isEmpty(model.getBabyAge()))
		{
			babyAge = getContext().getString(R.string.thread_baby_age,
					model.getBabyAge());
		}
		babyAgeView.setText(babyAge);

		replyCountView.setText(model.getReplyCount());

		// The relative time is measured from the last reply time, not the posting time, against
		// the current clock.
		Date now = new Date();
		Date postDate = DateUtil.parseDateTime(model
				.getLastReplyTime());
		String timeAgo = DateUtil.formatTimeAgoShort(now, postDate);
		publishView.setText(timeAgo);

		bindSubjectTags(model);

		// Thread type "2" shows the video block and hides both text and images. A null video info
		// leaves the block visible with the thumbnail and duration unset.
		if (!TextUtils.isEmpty(model.getThreadType()) && model.getThreadType().equals("2"))
		{
			contentView.setVisibility(View.GONE);
			imagesLayout.setVisibility(View.GONE);
			videoLayout.setVisibility(View.VISIBLE);

            ThreadModel.VideoInfo videoInfo = model.getVideoInfo();
            if (videoInfo != null)
            {
                loadImageWithIndex(videoInfo.thumb,videoThumbView, R.color.gray_bg);

                if (!TextUtils.isEmpty(videoInfo.duration))
                {
                    String duration = BabyUtils.formatDuration(videoInfo.duration);
                    videoTimeView.setText(duration);
                }
            }
		}
		else
		{
			videoLayout.setVisibility(View.GONE);
			if (model.getImages() != null && model.getImages().size() > 0) 
			{
				contentView.setVisibility(View.GONE);
				imagesLayout.setVisibility(View.VISIBLE);
				// Clears first because a recycled row may already hold thumbnails from another
				// thread.
				imagesLayout.removeAllViews();
				// At most three thumbnails: with five images the loop stops at 3, and with two the
				// break at i = 2 ends it.
				for (int i = 0; i < 3; i++)
				{
					if (i > model.getImages().size() - 1)
					{
						break;
					}
					ImageView image = createImageView(getContext(),
							model.getImages().get(i), i);
					imagesLayout.addView(image, i);
				}
			} 
			else
			{
				contentView.setVisibility(View.VISIBLE);
				imagesLayout.setVisibility(View.GONE);
				final SpannableString ss = ContentFilter.toSpannable(getContext(),
						EmojiParser.getInstance(getContext()).parse(model.getContent()));
				contentView.setText(ss);
			}
		}

		avatarView.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Does nothing for an empty author id or one equal to the "userId" preference
				// (default "0"). Note that the extra key passed to the profile screen is "userID".
				if (TextUtils.isEmpty(model.getUserId())
						|| model.getUserId().equals(
								AppPreferences.getString(getContext(), 
										"userId", "0")))
				{
					return;
				}
				Intent intent = new Intent(getContext(), FansInfoActivity.class);
				intent.putExtra("userID", model.getUserId());
				getContext().startActivity(intent);
			}
		});
	}

	/**
	 * Missing flags are written back into the model as "0". ImageSpans cover the "icon"
	 * placeholders at 0–4 and 5–9, so the drawables replace those letters before the subject is
	 * appended.
	 */
	private void bindSubjectTags(final ThreadModel resultData)
	{
		if (TextUtils.isEmpty(resultData.getTop()))
		{
			resultData.setTop("0");
		}

		if (TextUtils.isEmpty(resultData.getDigest()))
		{
			resultData.setDigest("0");
		}

		if (TextUtils.isEmpty(resultData.getSubject()))
		{
			titleView.setText("");
			return;
		}

		if ((!resultData.getTop().equals("1") && !resultData.getDigest().equals(
				"1")))
		{
			titleView.setText(resultData.getSubject());
		} else if (resultData.getTop().equals("1")
				&& resultData.getDigest().equals("1"))
		{

			SpannableStringBuilder text = new SpannableStringBuilder("icon icon  ");

			ImageSpan span = new ImageSpan(getContext(), R.drawable.icon_thread_top);
			text.setSpan(span, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			ImageSpan span2 = new ImageSpan(getContext(), R.drawable.icon_thread_digest);
			text.setSpan(span2, 5, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			text.append(resultData.getSubject());
			titleView.setText(text);
		} else if (resultData.getTop().equals("1")
				&& resultData.getDigest().equals("0"))
		{
			SpannableStringBuilder text = new SpannableStringBuilder("icon  ");

			ImageSpan span = new ImageSpan(getContext(), R.drawable.icon_thread_top);
			text.setSpan(span, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			text.append(resultData.getSubject());
			titleView.setText(text);
		} else if (resultData.getDigest().equals("1")
				&& resultData.getTop().equals("0"))
		{
			SpannableStringBuilder text = new SpannableStringBuilder("icon  ");
			ImageSpan span = new ImageSpan(getContext(), R.drawable.icon_thread_digest);
			text.setSpan(span, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			text.append(resultData.getSubject());
			titleView.setText(text);
		}
	}

	private ImageView createImageView(Context context, ImageModel image,
			int index)
	{
		SimpleDraweeView imageView = new SimpleDraweeView(context);
		GenericDraweeHierarchy hierarchy = imageView.getHierarchy();

		// Builds a fresh hierarchy if the view has none, so the scale type call below has a
		// hierarchy to act on.
		if (hierarchy == null)
		{
			hierarchy = GenericDraweeHierarchyBuilder.newInstance(context.getResources()).build();
		}

		imageView.setHierarchy(hierarchy);
		hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);

		// Each thumbnail is a third of 80% of the screen width after two 16dp margins, minus two
		// 8dp gaps. For a 1080 px screen at density 3: (1080 − 96) × 0.8 = 787.2, minus 48 =
		// 739.2, divided by 3 gives a square 246 px wide.
		int screenWidth = InputMethodUtils.getScreenWidth(context);
		float density = context.getResources().getDisplayMetrics().density;
		int width = (int) (((screenWidth - 2 * 16 * density) * 0.8 - 2 * 8
				* density) / 3);
		imageView.setLayoutParams(new ViewGroup.LayoutParams(width, width));
		// Only the second and third thumbnails get an 8dp left padding; these are the gaps
		// subtracted in the width formula.
		if (index > 0)
		{
			imageView.setPadding((int) (8 * density), 0, 0, 0);
		}

		// Requests the thumbnail resized to the view's computed size in both dimensions.
		loadImageWithOptions(image.getThumb(), imageView, buildResizeOptions(width, width));

		return imageView;
	}
}
