package com.data;

import java.util.ArrayList;
import java.util.List;

/**
 * One month's histogram; getSum returns the month and getList(0) the histogram given to the
 * constructor.
 */
public class ZFDataListModelMonth
{
	private int sum;
	private List<ZFDataListModel> list = new ArrayList<ZFDataListModel>();

	public ZFDataListModelMonth(int sum, ZFDataListModel model)
	{
		this.sum = sum;
		list.add(model);
	}

	public int getSum()
	{
		return sum;
	}

	public ZFDataListModel getList(int index)
	{
		return list.get(index);
	}
}
