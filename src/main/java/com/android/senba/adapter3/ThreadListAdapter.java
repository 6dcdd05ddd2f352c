/*
 * Abstract ListView adapter base for thread lists. It provides ThreadViewHolder for the thread row
 * layout and bindThreadItem, which fills the avatar, name, baby age, reply count, time since the
 * last reply, a title with top and digest icons, and either up to three thumbnails or emoji-parsed
 * text. Subclasses inflate and reuse rows in their own getView and call bindThreadItem for each
 * thread row. Tapping the avatar opens FansInfoActivity for any author other than the stored
 * current user.
 */
package com.android.senba.adapter3;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.senba.R;
import com.android.senba.activity.group.FansInfoActivity;
import com.android.senba.adapter.SimpleBaseAdapter;
import com.android.senba.calender.util.DateUtil;
import com.android.senba.model.ImageModel;
import com.android.senba.model.ThreadModel;
import com.android.senba.util.AppPreferences;
import com.android.senba.view.emoji.ContentFilter;
import com.android.senba.view.emoji.EmojiParser;
import com.android.senbalib.util.InputMethodUtils;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public abstract class ThreadListAdapter extends SimpleBaseAdapter<ThreadModel> {

    /**
     * The context-only constructor lets a subclass keep its own data source, as
     * FeatureThreadAdapter does.
     */
    public ThreadListAdapter(Context context) {
        super(context);
    }

    public ThreadListAdapter(Context context, List<ThreadModel> users) {
        super(context, users);
    }

    /**
     * Caches the child views of one thread row so that binding does not repeat findViewById.
     */
    public class ThreadViewHolder {
        public SimpleDraweeView avatar;
        public TextView nameView;
        public TextView babyAgeView;
        public TextView replyCountView;
        public TextView publishTimeView;
        public TextView titleView;
        public TextView contentView;
        public LinearLayout imageContainer;

        public ThreadViewHolder(View view) {
            avatar = (SimpleDraweeView) view.findViewById(R.id.groupdetail_item_iv_portrait);
            nameView = (TextView) view.findViewById(R.id.groupdetail_item_tv_name);
            babyAgeView = (TextView) view.findViewById(R.id.groupdetail_item_tv_babytime);
            replyCountView = (TextView) view.findViewById(R.id.groupdetail_item_tv_comment);
            publishTimeView = (TextView) view.findViewById(R.id.groupdetail_item_tv_publish);
            titleView = (TextView) view.findViewById(R.id.groupdetail_item_tv_title);
            contentView = (TextView) view.findViewById(R.id.groupdetail_item_tv_content);
            imageContainer = (LinearLayout) view.findViewById(R.id.groupdetail_item_ll_imgContent);
        }
    }

    /**
     * Sets the visible content on each call, so a recycled row shows the new thread's values.
     */
    protected void bindThreadItem(final ThreadModel thread, ThreadViewHolder holder) {
        //资料
        displayResizedImage(thread.getAvatar(), holder.avatar, R.drawable.user_center_default_icon);
        holder.nameView.setText(thread.getName());
        // The age goes through a string resource only when present; otherwise the view is cleared
        // with an empty string.
        String babyAge = TextUtils.isEmpty(thread.getBabyAge()) ? "" :
                mContext.getString(R.string.thread_baby_age, thread.getBabyAge());
        holder.babyAgeView.setText(babyAge);
        holder.replyCountView.setText(thread.getReplyCount());
        // Elapsed time is measured from now back to the last reply time, not to the publish time.
        holder.publishTimeView.setText(DateUtil.formatTimeAgoShort(new Date(),
                DateUtil.parseDateTime(thread.getLastReplyTime())));
        bindSubjectIcons(holder, thread);

        // Threads with images show thumbnails in place of the text body. The container is emptied
        // first because a recycled row may still hold another thread's thumbnails.
        if (thread.getImages() != null && thread.getImages().size() > 0) {
            holder.contentView.setVisibility(View.GONE);
            holder.imageContainer.setVisibility(View.VISIBLE);
            holder.imageContainer.removeAllViews();
            // Caps thumbnails at three: with 5 images i runs 0, 1, 2; with 2 images it runs 0 and
            // 1.
            for (int i = 0; i < 3 && i <= thread.getImages().size() - 1; i++) {
                // The index controls the left padding, so only the thumbnails after the first get
                // a gap.
                ImageView imageView = createImageView(mContext, (ImageModel) thread.getImages().get(i), i);
                holder.imageContainer.addView(imageView, i);
            }
        } else {
            holder.contentView.setVisibility(View.VISIBLE);
            holder.imageContainer.setVisibility(View.GONE);
            SpannableString content = ContentFilter.toSpannable(mContext,
                    EmojiParser.getInstance(mContext).parse(thread.getContent()));
            holder.contentView.setText(content);
        }
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no stored id the default "0" is compared, so any non-empty author id other
                // than "0" opens a profile; the user's own id and empty ids do nothing.
                if (!TextUtils.isEmpty(thread.getUserId()) && !thread.getUserId().equals(AppPreferences.getString(mContext, "userId", "0"))) {
                    Intent intent = new Intent(mContext, FansInfoActivity.class);
                    intent.putExtra("userID", thread.getUserId());
                    mContext.startActivity(intent);
                }
            }
        });
    }

    /**
     * Builds the title, placing top and digest icons as image spans over placeholder text in front
     * of the subject.
     */
    private void bindSubjectIcons(ThreadViewHolder holder, ThreadModel thread) {

        // Empty flags are set to "0" on the model itself, so the equals calls below never see null
        // and the model is changed in place.
        if (TextUtils.isEmpty(thread.getTop())) {
            thread.setTop("0");
        }
        if (TextUtils.isEmpty(thread.getDigest())) {
            thread.setDigest("0");
        }
        if (!TextUtils.isEmpty(thread.getSubject())) {
            if (thread.getTop().equals("1") || thread.getDigest().equals("1")) {
                // Both flags set: in "icon icon  " the top span covers chars 0 to 3 and the digest
                // span covers 5 to 8, with two trailing spaces before the subject.
                if (thread.getTop().equals("1") && thread.getDigest().equals("1")) {
                    SpannableStringBuilder spannableString = new SpannableStringBuilder("icon icon  ");
                    ImageSpan topSpan = new ImageSpan(mContext, R.drawable.icon_thread_top);
                    spannableString.setSpan(topSpan, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ImageSpan digestSpan = new ImageSpan(mContext, R.drawable.icon_thread_digest);
                    spannableString.setSpan(digestSpan, 5, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.append(thread.getSubject());
                    holder.titleView.setText(spannableString);
                } else if (thread.getTop().equals("1") && thread.getDigest().equals("0")) {
                    // Top only: one span over chars 0 to 3 of "icon  ", then two spaces before the
                    // subject.
                    SpannableStringBuilder spannableString = new SpannableStringBuilder("icon  ");
                    ImageSpan topSpan = new ImageSpan(mContext, R.drawable.icon_thread_top);
                    spannableString.setSpan(topSpan, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.append(thread.getSubject());
                    holder.titleView.setText(spannableString);
                } else if (thread.getDigest().equals("1") && thread.getTop().equals("0")) {
                    // Digest only: same layout as the top-only case, with the digest icon instead.
                    SpannableStringBuilder spannableString = new SpannableStringBuilder("icon  ");
                    ImageSpan digestSpan = new ImageSpan(mContext, R.drawable.icon_thread_digest);
                    spannableString.setSpan(digestSpan, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.append(thread.getSubject());
                    holder.titleView.setText(spannableString);
                }
            } else {
                holder.titleView.setText(thread.getSubject());
            }

        }
    }

    /**
     * Keeps only the date part of a "yyyy-MM-dd HH:mm:ss" string; input that fails to parse yields
     * an empty string.
     */
    private String formatDate(String date) {
        String result = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date d = sdf.parse(date);
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
            result = sdf1.format(d);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Builds one square thumbnail sized so that three fit across the row with gaps between them.
     */
    private ImageView createImageView(Context context, ImageModel imageModel, int index) {
        SimpleDraweeView draweeView = new SimpleDraweeView(context);
        GenericDraweeHierarchy hierarchy = draweeView.getHierarchy();
        // Builds a hierarchy when the view has none, so the scale type below can be set.
        if (hierarchy == null) {
            hierarchy = GenericDraweeHierarchyBuilder
                    .newInstance(this.mContext.getResources()).build();
        }
        draweeView.setHierarchy(hierarchy);
        // CENTER_CROP fills the square and crops whatever overflows it.
        hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        int screenWidth = InputMethodUtils.getScreenWidth(context);
        float density = context.getResources().getDisplayMetrics().density;
        // Worked example: a 1080 px screen at density 3 gives (1080 - 96) * 0.8 = 787.2, minus 48
        // is 739.2, cast to 739, then divided by 3 gives 246 px per side.
        int expectSize = (int) ((screenWidth
                - 2 * 16 * density) * 0.8    //去掉两边边距
                - 2 * 8 * density) / 3;    //去掉间距
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(expectSize, expectSize);
        draweeView.setLayoutParams(params);
        if (index > 0) {
            // An 8 dp left padding on the second and third thumbnails makes the gaps that the size
            // formula subtracts.
            draweeView.setPadding((int) (8 * density), 0, 0, 0);
        }
        // The thumbnail is requested with resize options matching expectSize on both sides.
        displayImageWithOptions(imageModel.getThumb(), draweeView,
                buildResizeOptions(expectSize, expectSize));
        return draweeView;
    }

}
