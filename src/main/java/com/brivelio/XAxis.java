package com.brivelio;

public class XAxis {
	
	private float maxValue = 1100;

	private float minValue = 0;
	
	/**
	 * Value step between two head labels, also their pixel width in ChartPanel. Must stay
	 * positive: ChartPanel steps from min to max by it.
	 */
	private float internal = 100;
	
	public float getMaxValue() {
		return maxValue;
	}
	
	public float getMinValue() {
		return minValue;
	}
	
	public float getInternal() {
		return internal;
	}
}
