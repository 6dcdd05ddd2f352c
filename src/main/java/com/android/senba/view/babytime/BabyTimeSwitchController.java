package com.android.senba.view.babytime;

import com.android.senba.model.BabyTimeComment;
import com.android.senba.model.BabyTimeLikeModel;

/**
 * Routes refresh and paging to whichever list matches the switch view's current tab.
 */
public class BabyTimeSwitchController {
	private BabyTimeDetailSwitchView switchView;
	private BabyTimeReplyList replyList;
	private BabyTimeLikeList likeList;

	public BabyTimeReplyList getReplyList() {
		return replyList;
	}

	public void setReplyList(BabyTimeReplyList replyList) {
		this.replyList = replyList;
	}

	public BabyTimeLikeList getLikeList() {
		return likeList;
	}

	public void setLikeList(BabyTimeLikeList likeList) {
		this.likeList = likeList;
	}

	public void setSwitchView(BabyTimeDetailSwitchView switchView) {
		this.switchView = switchView;
	}

	public void refreshCurrent(boolean refresh) {
		BabyTimeBaseList list = getCurrentList();
		if (list == null) {
			return;
		}
		if (refresh) {
			list.setPage(1);
			list.refresh();
		} else {
			list.loadNextPage();
		}
	}

	public void loadNextCurrent() {
		BabyTimeBaseList list = getCurrentList();
		if (list == null) {
			return;
		}
		// Only loads when still on page 1, i.e. before any page has been fetched.
		if (list.getPage() == 1) {
			list.loadNextPage();
		}
	}
	
	private BabyTimeBaseList getCurrentList() {
		BabyTimeBaseList list = null;
		if (switchView == null) {
			return list;
		}
		// Only positions 0 and 3 map to a list; any other position yields null and the callers do
		// nothing.
		switch (switchView.getCurrentPosition()) {
		case 0:
			list = replyList;
			break;
		case 3:
			list = likeList;
			break;
		}
		return list;
	}

	/**
	 * Assumes the reply list has been set; otherwise this throws.
	 */
	public void addReply(BabyTimeComment reply) {
		replyList.prependReply(reply);
	}

	public void addLike(BabyTimeLikeModel like) {
		likeList.prependLike(like);
	}
	
    //取消赞，删除数据
	public void removeLike() {
		likeList.removeLike();
	}

	/**
	 * Retrofit 1 calls can't be withdrawn. Each list keeps its own page and container, so a reply
	 * that arrives after a tab switch only fills its own list, and there is nothing to undo.
	 */
	public void cancelRequests() {
	}
}
