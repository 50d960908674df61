package com.data;

import java.util.ArrayList;
import java.util.List;

/**
 * One month's trend; getSum returns the month and getList(0) the trend given to the constructor.
 */
public class QSDataListModelMonth
{
	private int sum;
	private List<QSDataListModel> list = new ArrayList<QSDataListModel>();

	public QSDataListModelMonth(int sum, QSDataListModel model)
	{
		this.sum = sum;
		list.add(model);
	}

	public int getSum()
	{
		return sum;
	}

	public QSDataListModel getList(int index)
	{
		return list.get(index);
	}
}
