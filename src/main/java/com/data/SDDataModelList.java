package com.data;

/**
 * One scatter point and how many times it occurs (sum).
 */
public class SDDataModelList
{
	private SDDataModel list;
	private int sum;

	public SDDataModelList(SDDataModel list, int sum)
	{
		this.list = list;
		this.sum = sum;
	}

	public SDDataModel getList()
	{
		return list;
	}

	public int getSum()
	{
		return sum;
	}
}
