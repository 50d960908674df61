/*
 * Pairs an UploadSerialPicModel payload with an ErrorModel, each null until set, and each setter
 * replaces the value.
 */
package com.data;

public class UploadSerialPicResult
{
	private UploadSerialPicModel Data;
	private ErrorModel Error;

	public void setData(UploadSerialPicModel value)
	{
		Data = value;
	}

	public UploadSerialPicModel getData()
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
