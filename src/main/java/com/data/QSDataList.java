/*
 * Ordered list of QSDataListModelMonthList entries; setList appends rather than replaces, and
 * getList() returns the live list.
 */
package com.data;

import java.util.ArrayList;
import java.util.List;

public class QSDataList
{
	private List<QSDataListModelMonthList> list = new ArrayList<QSDataListModelMonthList>();

	/**
	 * Index counts from 0 in the order setList added entries.
	 */
	public QSDataListModelMonthList getList(int index)
	{
		return list.get(index);
	}

	public void setList(QSDataListModelMonthList list)
	{
		this.list.add(list);
	}

	public List<QSDataListModelMonthList> getList()
	{
		return list;
	}
}
