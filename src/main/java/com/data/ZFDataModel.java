package com.data;

/**
 * One histogram bar: how many readings (sum) fell on one value.
 */
public class ZFDataModel
{
	private int sum;
	private float value;

	public ZFDataModel(int sum, float value)
	{
		this.sum = sum;
		this.value = value;
	}

	public int getSum()
	{
		return sum;
	}

	public float getValue()
	{
		return value;
	}
}
