/*
 * Read-only holder of one activity entry; no constructor or setter assigns the fields, so they
 * keep their defaults unless set reflectively.
 */
package com.data;

/**
 * 活动记录: start_time, created 为秒.
 */
public class ModelActivitys
{
	private int id;
	private long start_time;
	private String detail;
	private long created;

	public int getId()
	{
		return id;
	}

	public long getStart_time()
	{
		return start_time;
	}

	public String getDetail()
	{
		return detail;
	}

	public long getCreated()
	{
		return created;
	}
}
