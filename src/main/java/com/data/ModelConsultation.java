/*
 * Read-only holder of one consultation as the server describes it, with the issuing organization
 * and the attached record as nested objects; only getters are defined, so nothing here changes
 * after mapping.
 */
package com.data;

import com.torvovik.jalsanor.webserviceproxy.models.OrganizationModel;

/**
 * 咨询: state 2 为已完成; created 为秒.
 */
public class ModelConsultation
{
	private int id;
	private int type;
	private int state;
	private long created;
	private String doctor_opinion;
	private String report_url;
	private OrganizationModel organization;
	/**
	 * RecordInfo is a static nested class, so it can be built without a ModelConsultation
	 * instance, which a reflective mapper needs in order to fill record.
	 */
	private RecordInfo record;

	public int getId()
	{
		return id;
	}

	public int getType()
	{
		return type;
	}

	public int getState()
	{
		return state;
	}

	public long getCreated()
	{
		return created;
	}

	public String getDoctor_opinion()
	{
		return doctor_opinion;
	}

	public String getReport_url()
	{
		return report_url;
	}

	public OrganizationModel getOrganization()
	{
		return organization;
	}

	public RecordInfo getRecord()
	{
		return record;
	}

	/**
	 * 咨询所附记录: stoplight 为数字文本, tested 为秒.
	 */
	public static class RecordInfo
	{
		private String file_url;
		private String stoplight;
		private long tested;

		public String getFile_url()
		{
			return file_url;
		}

		public String getStoplight()
		{
			return stoplight;
		}

		public long getTested()
		{
			return tested;
		}
	}
}
