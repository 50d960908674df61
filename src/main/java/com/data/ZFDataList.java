/*
 * Ordered list of ZFDataListModelMonthList entries; setList appends rather than replaces, and
 * getList() returns the live list.
 */
package com.data;

import java.util.ArrayList;
import java.util.List;

public class ZFDataList
{
	private List<ZFDataListModelMonthList> list = new ArrayList<ZFDataListModelMonthList>();

	/**
	 * Index counts from 0 in the order setList added entries.
	 */
	public ZFDataListModelMonthList getList(int index)
	{
		return list.get(index);
	}

	public void setList(ZFDataListModelMonthList list)
	{
		this.list.add(list);
	}

	public List<ZFDataListModelMonthList> getList()
	{
		return list;
	}
}
