/*
 * Pairs a string payload with an ErrorModel, each null until its setter runs.
 */
package com.data;

public class StringResult
{
	private String Data;
	private ErrorModel Error;

	public void setData(String value)
	{
		Data = value;
	}

	public String getData()
	{
		return Data;
	}

	public void setError(ErrorModel value)
	{
		Error = value;
	}

	public ErrorModel getError()
	{
		return Error;
	}
}
