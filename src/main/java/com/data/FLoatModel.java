package com.data;

/**
 * Holds one float array and the url of the record it came from.
 */
public class FLoatModel
{
	private float[] data;
	private String url;

	public FLoatModel(float[] data, String url)
	{
		this.data = data;
		this.url = url;
	}

	public float[] getData()
	{
		return data;
	}

	public String getUrl()
	{
		return url;
	}
}
