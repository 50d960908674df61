/*
 * Keeps stop-light models in one list, where setList appends one item and getList(index) throws
 * past the end.
 */
package com.data;

import java.util.ArrayList;
import java.util.List;

public class StopLightList
{
	private List<StopLightModel> list = new ArrayList<StopLightModel>();

	public StopLightModel getList(int index)
	{
		return list.get(index);
	}

	public void setList(StopLightModel list)
	{
		this.list.add(list);
	}

	public List<StopLightModel> getList()
	{
		return list;
	}
}
