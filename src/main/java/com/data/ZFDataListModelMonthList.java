/*
 * Ordered list of one-month histograms (ZFDataListModelMonth); setList appends rather than
 * replaces, and getList() returns the live list.
 */
package com.data;

import java.util.ArrayList;
import java.util.List;

public class ZFDataListModelMonthList
{
	private List<ZFDataListModelMonth> list = new ArrayList<ZFDataListModelMonth>();

	/**
	 * Index counts from 0 in the order setList added months.
	 */
	public ZFDataListModelMonth getList(int index)
	{
		return list.get(index);
	}

	public void setList(ZFDataListModelMonth list)
	{
		this.list.add(list);
	}

	public List<ZFDataListModelMonth> getList()
	{
		return list;
	}
}
