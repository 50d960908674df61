package com.data;

import java.util.List;

/**
 * The stop-light values of one month; getList returns the live list.
 */
public class StopLightModel
{
	private int month;
	private List<Integer> list;

	public StopLightModel(int month, List<Integer> list)
	{
		this.month = month;
		this.list = list;
	}

	public List<Integer> getList()
	{
		return list;
	}
}
