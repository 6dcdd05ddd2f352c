package com.android.senba.restful.resultdata;

import java.io.Serializable;
import java.util.List;

/**
 * The evaluation result: eight scored points plus a description, the self-check text, advice and
 * the baby's age in months.
 */
public class ReviewsResultData extends BaseRestfulResultData {
	private static final long serialVersionUID = 1L;
	
	public static class ResultsPoint implements Serializable {
		private static final long serialVersionUID = 1L;
		public ResultsPoint(String type, int points) {
			super();
			this.type = type;
			this.points = points;
		}
		/**
		 * 评测对应的类型，（淡定或焦躁）
		 */
		public String type;
		/**
		 * 认为八个点中偏向于某个状态
		 */
		public int points;
	}
	
	/**
	 * 分别代表八个点对应的评测点数，以正负评测点数为参考进行偏移
	 */
	private List<ResultsPoint> resultsPoints;
	/**
	 * 代表综合评测程度的描述
	 */
	private String resultsDescription;
	/**
	 * 代表孕中/孕后期同期宝妈平均情绪
	 */
	private String selfCheck;
	/**
	 * 代表对此此评测的建议
	 */
	private String advice;
	/**
	 * 代表宝宝月龄
	 */
	private int months;
	/**
	 * @return the resultsPoints
	 */
	public List<ResultsPoint> getResultsPoints() {
		return resultsPoints;
	}
	/**
	 * @param resultsPoints the resultsPoints to set
	 */
	public void setResultsPoints(List<ResultsPoint> resultsPoints) {
		this.resultsPoints = resultsPoints;
	}
	/**
	 * @return the resultsDescription
	 */
	public String getResultsDescription() {
		return resultsDescription;
	}
	/**
	 * @param resultsDescription the resultsDescription to set
	 */
	public void setResultsDescription(String resultsDescription) {
		this.resultsDescription = resultsDescription;
	}
	/**
	 * @return the selfCheck
	 */
	public String getSelfCheck() {
		return selfCheck;
	}
	/**
	 * @param selfCheck the selfCheck to set
	 */
	public void setSelfCheck(String selfCheck) {
		this.selfCheck = selfCheck;
	}
	/**
	 * @return the advice
	 */
	public String getAdvice() {
		return advice;
	}
	/**
	 * @param advice the advice to set
	 */
	public void setAdvice(String advice) {
		this.advice = advice;
	}
	/**
	 * @return the months
	 */
	public int getMonths() {
		return months;
	}
	/**
	 * @param months the months to set
	 */
	public void setMonths(int months) {
		this.months = months;
	}
	
	
}
