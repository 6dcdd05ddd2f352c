/*
 * Mutable pair of float bounds; the two-argument constructor takes max before min.
 */
package com.android.senba.model.entity;

public class Range {
	public Range(){}
	public Range(float max, float min){
		this.max = max;
		this.min = min;
	}
	public float max;
	public float min;
}
