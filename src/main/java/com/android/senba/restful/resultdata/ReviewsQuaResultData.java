package com.android.senba.restful.resultdata;

import com.android.senba.restful.result.ResultData;

/**
 * Extends ResultData itself rather than BaseRestfulResultData, so it carries the status, code and
 * message too.
 */
public class ReviewsQuaResultData extends ResultData<ReviewsQuaResultData> {
	
	private static final long serialVersionUID = 1L;
	/**
	 * 用户是否有测评资格 返回 1 有测评资格 ，返回 0 没有测评资格
	 */
	private int hasReviewsQualifications;

	/**
	 * @return the hasReviewsQualifications
	 */
	public int getHasReviewsQualifications() {
		return hasReviewsQualifications;
	}

	/**
	 * @param hasReviewsQualifications the hasReviewsQualifications to set
	 */
	public void setHasReviewsQualifications(int hasReviewsQualifications) {
		this.hasReviewsQualifications = hasReviewsQualifications;
	}

}
