package com.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The bars of one month's histogram. setZf appends; getZf returns the live list.
 */
public class ZFDataListModel
{
	private List<ZFDataModel> zf = new ArrayList<ZFDataModel>();

	public void setZf(ZFDataModel zf)
	{
		this.zf.add(zf);
	}

	public List<ZFDataModel> getZf()
	{
		return zf;
	}
}
