/*
 * Read-only holder: getIme returns the stored string, which this class never assigns.
 */
package com.data;

/**
 * 绑定的设备号.
 */
public class IMEIModel
{
	private String ime;

	public String getIme()
	{
		return ime;
	}
}
