/*
 * Holds one chart's Y scale: labels from maxValue down to minValue in steps of interval, each step
 * drawn gap pixels tall, plus a title in head.
 */
package com.brivelio;

public class YAxis {
	
	private float maxValue = 500;

	private float minValue = 0;
	
	private float interval = 100;
	
	private String head;
	
	/**
	 * Pixel height of one interval step; ChartPanel uses gap / interval as pixels per unit.
	 */
	private float gap = 60;
	
	public float getMaxValue() {
		return maxValue;
	}
	
	public float getMinValue() {
		return minValue;
	}
	
	public void setMaxValue(float maxValue) {
		this.maxValue = maxValue;
	}
	
	public void setMinValue(float minValue) {
		this.minValue = minValue;
	}
	
	public void setHead(String head) {
		this.head = head;
	}
	
	public String getHead() {
		return head;
	}

	public float getInterval() {
		return interval;
	}

	public void setInterval(float interval) {
		this.interval = interval;
	}

	public float getGap() {
		return gap;
	}

	public void setGap(float gap) {
		this.gap = gap;
	}
}
