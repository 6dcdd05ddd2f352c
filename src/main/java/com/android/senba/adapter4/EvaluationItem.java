/*
 * Title and HTML content pair shown by one EvaluationResultAdapter row.
 */
package com.android.senba.adapter4;

public class EvaluationItem{
	public String title;
	public String content;
}
