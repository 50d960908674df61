/*
 * Holds a check id, findings text and an integer stoplight through plain accessors, with the
 * strings null and stoplight 0 until set.
 */
package com.data;

public class UploadSerialPicModel
{
	private String CheckID;
	private String Findings;
	private int Stoplight;

	public void setCheckID(String value)
	{
		CheckID = value;
	}

	public String getCheckID()
	{
		return CheckID;
	}

	public void setStoplight(int value)
	{
		Stoplight = value;
	}

	public int getStoplight()
	{
		return Stoplight;
	}

	public void setFindings(String value)
	{
		Findings = value;
	}

	public String getFindings()
	{
		return Findings;
	}
}
