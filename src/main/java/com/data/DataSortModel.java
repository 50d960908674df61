package com.data;

/**
 * One numbered BLE packet: its payload bytes and the packet number used for sorting.
 */
public class DataSortModel
{
	private byte[] data;
	private int num;

	public DataSortModel(byte[] data, int num)
	{
		this.data = data;
		this.num = num;
	}

	public byte[] getData()
	{
		return data;
	}

	public int getNum()
	{
		return num;
	}
}
