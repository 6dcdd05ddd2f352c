/*
 * Holds one evaluation question with its month and type, each as a label plus a code, and the
 * user's answer.
 */
package com.android.senba.model;

public class EvaluationMode {
	public int id;
	public String month;
	
	public int monthCode;
	public String type;
	public String typeCode;
	public String question;
	
	/**
	 * answer holds one of these codes (1 yes, 0 no, -1 unknown) and starts at -1.
	 */
	public static int YES = 1;
	public static int NO = 0;
	public static int UNKOWN = -1;
	
	public int answer = UNKOWN; 
	
	/**
	 * Lists every field except answer.
	 */
	@Override
	public String toString(){
		StringBuffer sb = new StringBuffer();
		sb.append(EvaluationMode.class.getSimpleName()).append(": ").append("{")
		.append("[id:").append(id).append("],")
		.append("[month:").append(month).append("],")
		.append("[monthCode:").append(monthCode).append("],")
		.append("[type:").append(type).append("],")
		.append("[typeCode:").append(typeCode).append("],")
		.append("[question:").append(question).append("]}");
		return sb.toString();
	}
	
}
