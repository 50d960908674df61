/*
 * Wraps a growable list of month models, where setList appends rather than replaces and
 * getList(index) throws past the end.
 */
package com.data;

import java.util.ArrayList;
import java.util.List;

public class QSDataListModelMonthList
{
	private List<QSDataListModelMonth> list = new ArrayList<QSDataListModelMonth>();

	public QSDataListModelMonth getList(int index)
	{
		return list.get(index);
	}

	public void setList(QSDataListModelMonth list)
	{
		this.list.add(list);
	}

	public List<QSDataListModelMonth> getList()
	{
		return list;
	}
}
