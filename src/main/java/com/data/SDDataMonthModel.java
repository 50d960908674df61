package com.data;

import java.util.List;

/**
 * The counted scatter points of one month; getSd returns the live list.
 */
public class SDDataMonthModel
{
	private int month;
	private List<SDDataModelList> sd;

	public SDDataMonthModel(int month, List<SDDataModelList> sd)
	{
		this.month = month;
		this.sd = sd;
	}

	public List<SDDataModelList> getSd()
	{
		return sd;
	}
}
