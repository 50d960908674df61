/*
 * Adds doctor-side calls that fetch the waiting and finished consultation lists and the service
 * list, and that post an edited consultation report. It reuses the parent's request sequence:
 * newAction, then parameters, then a path appended to baseUrl, then getResult. All four methods
 * use baseUrl paths, so none of them reads the shared configuration in JalsaNorData.
 */
package com.torvovik.jalsanor.webserviceproxy;

import com.torvovik.jalsanor.webserviceproxy.models.ConsultationListResult;
import com.torvovik.jalsanor.webserviceproxy.models.ResultModel;
import com.torvovik.jalsanor.webserviceproxy.models.ServiceListResult;

/**
 * 医生Web服务代理类。
 */
public class DoctorServiceProxy extends CommonServiceProxy {

	/**
	 * 获取待会诊列表
	 * 
	 * @param index
	 * @param size
	 * @return
	 */
	public ResultModel<ConsultationListResult> consultationWaitList(int index, int size) throws Exception {
		newAction();
		// The wait, finished and service lists share the same index and size fields, and those
		// values are passed on unchecked.
		addParamter("index", index);
		addParamter("size", size);
		setAskUrl(baseUrl + "/consultation/doctor/wait/list");
		return getResult(HttpMethod.GET, ConsultationListResult.class);
	}

	/**
	 * 获取已完成会诊列表
	 * 
	 * @param index
	 * @param size
	 * @return
	 */
	public ResultModel<ConsultationListResult> consultationFinishedList(int index, int size) throws Exception {
		newAction();
		addParamter("index", index);
		addParamter("size", size);
		setAskUrl(baseUrl + "/consultation/doctor/finished/list");
		return getResult(HttpMethod.GET, ConsultationListResult.class);
	}

	/**
	 * 获取服务列表
	 * 
	 * @param index
	 * @param size
	 * @return
	 */
	public ResultModel<ServiceListResult> serviceList(int index, int size) throws Exception {
		newAction();
		addParamter("index", index);
		addParamter("size", size);
		setAskUrl(baseUrl + "/service/list");
		return getResult(HttpMethod.GET, ServiceListResult.class);
	}

	/**
	 * 会诊内容编辑
	 * 
	 * @param consultation_id
	 * @param report
	 * @return
	 * @throws Exception
	 */
	public ResultModel<Object> consultationEdit(long consultation_id, String report) throws Exception {
		newAction();
		// The long ID is posted together with the report text; the reply body is untyped, so
		// callers get only the ResultModel wrapper.
		addParamter("consultation_id", consultation_id);
		addParamter("report", report);
		setAskUrl(baseUrl + "/consultation/doctor/edit");
		return getResult(HttpMethod.POST, Object.class);
	}

}
