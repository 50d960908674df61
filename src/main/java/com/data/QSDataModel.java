package com.data;

/**
 * One day of a trend: getSum returns the day and getList the values {min, max, mean}.
 */
public class QSDataModel
{
	private int sum;
	private int[] list;

	public QSDataModel(int sum, int[] list)
	{
		this.sum = sum;
		this.list = list;
	}

	public int getSum()
	{
		return sum;
	}

	public int[] getList()
	{
		return list;
	}
}
