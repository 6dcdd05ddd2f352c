/*
 * Recycler list row for one of a user's replies. The reply text and the thread title each go
 * through EmojiParser and then ContentFilter to become spannables, and the title's spans are
 * carried over into a formatted line built from the replier's nickname.
 */
package com.android.senba.adapter.list.holder;

import android.text.SpannableString;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.senba.R;
import com.android.senba.model.UserReplyThreadModel;
import com.android.senba.view.emoji.ContentFilter;
import com.android.senba.view.emoji.EmojiParser;
import com.android.senba.view.recyclerView.BaseRecyclerHolder;

/**
 * 用户主页中的帖子列表item
 */
public class UserReplyThreadViewHolder extends BaseRecyclerHolder<UserReplyThreadModel> {
    /**
     * 帖子名称
     */
    TextView threadTitle;
    /**
     * 回复内容
     */
    TextView replyContent;
    /**
     * 回复时间
     */
    TextView replyDate;
    /**
     * 帖子所属的俱乐部
     */
    TextView clubName;

    public UserReplyThreadViewHolder(ViewGroup parent) {
        super(parent, R.layout.item_user_reply_thread);
    }

    @Override
    protected void initViews() {
        threadTitle = (TextView) findView(R.id.tv_thread_title);
        replyContent = (TextView) findView(R.id.tv_reply_content);
        replyDate = (TextView) findView(R.id.tv_date);
        clubName = (TextView) findView(R.id.tv_fans_club_name);
    }

    @Override
    public void bindData(UserReplyThreadModel replyThread) {
        //用户回复的内容
        String fromTargetTitleStr = EmojiParser.getInstance(getContext()).parse(replyThread.getReplyConent());
        SpannableString fromTargetTitle = ContentFilter.toSpannable(getContext(), fromTargetTitleStr);
        //帖子标题
        String fromTitle = EmojiParser.getInstance(getContext()).parse(replyThread.getTitle());
        SpannableString threadTitleStr = ContentFilter.toSpannable(getContext(), fromTitle);

        // The threadTitle view receives the parsed reply text, while the thread title appears
        // inside the formatted line set on replyContent.
        threadTitle.setText(fromTargetTitle);
        // Plain text of the title, used both to fill the format string and to find where the title
        // lands in the result.
        String titleText = threadTitleStr.toString();
        String replyText = getContext().getString(R.string.reply_thread_list_content, replyThread.getReplyNickname(), titleText);
        SpannableString replySpannable = new SpannableString(replyText);
        // lastIndexOf picks the last occurrence of the title text. For example, if the formatted
        // text were "Tom: Hi" with title "Hi", titleStart would be 5 and a span over 0..2 in the
        // title would be copied to 5..7. If the title is not found, no spans are copied.
        int titleStart = replyText.lastIndexOf(titleText);
        if (titleStart >= 0) {
            TextUtils.copySpansFrom(threadTitleStr, 0, titleText.length(), null, replySpannable, titleStart);
        }
        replyContent.setText(replySpannable);
        clubName.setText(replyThread.getClubName());
        replyDate.setText(replyThread.getTime());
    }
}
