package com.data;

/**
 * Holds one int array, and for chart samples the url of the record it came from. getData returns
 * the array itself.
 */
public class IntModel
{
	private int[] data;
	private String url;

	public IntModel(int[] data)
	{
		this.data = data;
	}

	public IntModel(int[] data, String url)
	{
		this.data = data;
		this.url = url;
	}

	public int[] getData()
	{
		return data;
	}

	public String getUrl()
	{
		return url;
	}
}
