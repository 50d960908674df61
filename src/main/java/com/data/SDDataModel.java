package com.data;

/**
 * One point of the RR scatter.
 */
public class SDDataModel
{
	private int x;
	private int y;

	public SDDataModel(int x, int y)
	{
		this.x = x;
		this.y = y;
	}

	public int getX()
	{
		return x;
	}

	public int getY()
	{
		return y;
	}
}
