/*
 * Read-only holder of one opinion entry; only getters exist, and getDoctor passes the doctor
 * object through unchecked, so callers must test it for null.
 */
package com.data;

import com.torvovik.jalsanor.webserviceproxy.models.UserModel;

/**
 * 医生意见: doctor 可为空; created 为秒; id 为翻页游标.
 */
public class ModelOpinion
{
	private int id;
	private String content;
	private long created;
	private UserModel doctor;

	public int getId()
	{
		return id;
	}

	public String getContent()
	{
		return content;
	}

	public long getCreated()
	{
		return created;
	}

	public UserModel getDoctor()
	{
		return doctor;
	}
}
