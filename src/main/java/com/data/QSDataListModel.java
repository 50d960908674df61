package com.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The days of one month's trend. setZf appends; getZf returns the live list.
 */
public class QSDataListModel
{
	private List<QSDataModel> zf = new ArrayList<QSDataModel>();

	public void setZf(QSDataModel zf)
	{
		this.zf.add(zf);
	}

	public List<QSDataModel> getZf()
	{
		return zf;
	}
}
