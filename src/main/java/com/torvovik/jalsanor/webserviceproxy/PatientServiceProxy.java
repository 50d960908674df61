/*
 * Wraps the patient-side web service endpoints, one method per request: statistics, wallet and
 * payment, comments, activities, messages, device binding, collections, service packages, records,
 * consultations and resumable file upload. Every method runs the same sequence on the shared
 * request state. newAction clears the parameter map and refreshes the timestamp, the endpoint URL
 * is set from the global configuration in JalsaNorData.gConfigModel or from baseUrl plus a fixed
 * path, parameters are added, and getResult sends the request and parses the data field into the
 * given model class. newAction must come first because it wipes parameters added earlier;
 * setAskUrl and addParamter may come in either order, since both only store state that getResult
 * reads. All calls on one instance share that state, so they must not overlap.
 */
package com.torvovik.jalsanor.webserviceproxy;

import com.torvovik.jalsanor.webserviceproxy.models.ConsultationPatientListResult;
import com.torvovik.jalsanor.webserviceproxy.models.FileModel;
import com.torvovik.jalsanor.webserviceproxy.models.RecordAddResult;
import com.torvovik.jalsanor.webserviceproxy.models.RecordListResult;
import com.torvovik.jalsanor.webserviceproxy.models.RecordStatisticsResult;
import com.torvovik.jalsanor.webserviceproxy.models.ResultModel;
import com.torvovik.jalsanor.webserviceproxy.models.ServicePatientListResult;
import com.torvovik.jalsanor.webserviceproxy.models.TokenModel;
import com.data.AliModel;
import com.data.QSTModel;
import com.data.JalsaNorData;

import java.io.InputStream;

/**
 * 患者端webservice接口类.
 *
 */
public class PatientServiceProxy extends CommonServiceProxy {

    /**
     * func:取type5统计数据
     *
     * @param @param  start 起始
     * @param @param  end 结束
     * @param @return 参数
     * @param @throws Exception
     * @return ResultModel<QSTModel>
     */
    public ResultModel<QSTModel> getstatistic5(int start, int end) throws Exception {
        newAction();
        // Same endpoint as getstatistic with a style other than 1 or 3, so getstatistic(start,
        // end, 5) sends an identical request.
        setAskUrl(JalsaNorData.gConfigModel.getData().getPatient_statistic_type5());
        addParamter("start", start);
        addParamter("end", end);
        // The keyword is a fixed constant sent with every statistics request; getstatistic sends
        // the same value.
        addParamter("keyword", "rrs");
        // As a GET, start, end and keyword go into the query string together with user_id, app_id,
        // stamp and sign.
        return getResult(HttpMethod.GET, QSTModel.class);
    }

    /**
     * func:取统计数据
     *
     * @param @param  start 起始
     * @param @param  end 结束
     * @param @param  style 1:type1,3:type3,其余type5
     * @param @return 参数
     * @param @throws Exception
     * @return ResultModel<QSTModel>
     */
    public ResultModel<QSTModel> getstatistic(int start, int end, int style) throws Exception {
        newAction();
        // Any style other than 1 or 3 falls through to the type5 endpoint, so style 2, 5 or 0 all
        // request type5 statistics.
        if (style == 1) {
            setAskUrl(JalsaNorData.gConfigModel.getData().getPatient_statistic_type1());
        } else if (style == 3) {
            setAskUrl(JalsaNorData.gConfigModel.getData().getPatient_statistic_type3());
        } else {
            setAskUrl(JalsaNorData.gConfigModel.getData().getPatient_statistic_type5());
        }
        addParamter("start", start);
        addParamter("end", end);
        addParamter("keyword", "rrs");
        return getResult(HttpMethod.GET, QSTModel.class);
    }

    /**
     * func:设置密码
     *
     * @param @param  password
     * @param @return 参数
     * @param @throws Exception
     * @return ResultModel<AliModel>
     */
    public ResultModel<AliModel> setPassword(String password) throws Exception {
        newAction();
        // Sent as POST, so the password travels in the JSON body rather than the query string, but
        // its value still feeds the request signature.
        setAskUrl(JalsaNorData.gConfigModel.getData().getPatient_password_set());
        addParamter("password", password);
        return getResult(HttpMethod.POST, AliModel.class);
    }

    /**
     * func:添加评论
     *
     * @param @param  cid
     * @param @param  score 评分
     * @param @param  content 评论内容
     * @param @return 参数
     * @param @throws Exception
     * @return ResultModel<AliModel>
     */
    public ResultModel<AliModel> setCommentAdd(int cid, float score, String content) throws Exception {
        newAction();
        setAskUrl(JalsaNorData.gConfigModel.getData().getPatient_comment_add());
        addParamter("cid", cid);
        // score is a float; it becomes a JSON number in the POST body, and in the signature it
        // contributes its Float.toString text, e.g. 4.5f adds "4.5".
        addParamter("score", score);
        addParamter("content", content);
        return getResult(HttpMethod.POST, AliModel.class);
    }

    /**
     * func:添加活动记录
     *
     * @param @param  start_time 开始时间
     * @param @param  content 内容
     * @param @return 参数
     * @param @throws Exception
     * @return ResultModel<AliModel>
     */
    public ResultModel<AliModel> getActHistory(int start_time, String content) throws Exception {
        // Despite the get prefix this posts a new activity; start_time is an int, so it cannot
        // hold a millisecond epoch value like the stamp does.
        newAction();
        setAskUrl(JalsaNorData.gConfigModel.getData().getPatient_activity_add());
        addParamter("start_time", start_time);
        addParamter("content", content);
        return getResult(HttpMethod.POST, AliModel.class);
    }

    /**
     * func:获取钱包记录
     *
     * @param @param  id 作为style发送
     * @param @param  size 条数
     * @param @return 参数
     * @param @throws Exception
     * @return ResultModel<AliModel>
     */
    public ResultModel<AliModel> getAliPayHistory(int id, int size) throws Exception {
        newAction();
        setAskUrl(JalsaNorData.gConfigModel.getData().getPatient_wallet_history());
        addParamter("style", id);
        addParamter("size", size);
        // Both values are signed query parameters, and the response data is parsed into AliModel.
        return getResult(HttpMethod.GET, AliModel.class);
    }

    /**
     * func:生成支付订单
     *
     * @param @param  fee 金额
     * @param @return 参数
     * @param @throws Exception
     * @return ResultModel<AliModel>
     */
    public ResultModel<AliModel> getAliPay(float fee) throws Exception {
        newAction();
        setAskUrl(JalsaNorData.gConfigModel.getData().getPatient_pay_order());
        // fee is sent as query text from Float.toString, e.g. 12.5f appears as 12.5 in both the
        // query and the signature.
        addParamter("fee", fee);
        return getResult(HttpMethod.GET, AliModel.class);
    }

    /**
     * func:获取支付通知
     *
     * @param @return 参数
     * @param @throws Exception
     * @return ResultModel<AliModel>
     */
    public ResultModel<AliModel> getAliNotify() throws Exception {
        newAction();
        // No parameters are added, so the query holds only user_id, app_id, stamp and sign.
        setAskUrl(JalsaNorData.gConfigModel.getData().getPatient_notify_url());
        return getResult(HttpMethod.GET, AliModel.class);
    }

    /**
     * func:获取活动记录
     *
     * @param @param  id
     * @param @param  size 条数
     * @param @param  style
     * @param @return 参数
     * @param @throws Exception
     * @return ResultModel<ServicePatientListResult>
     */
    public ResultModel<ServicePatientListResult> getActivities(int id, int size, int style) throws Exception {
        newAction();
        setAskUrl(JalsaNorData.gConfigModel.getData().getPatient_activity());
        // getActivities, getOpinion and getConsultation send the same id, size and style triple
        // and differ only in their configured endpoint.
        addParamter("id", id);
        addParamter("size", size);
        addParamter("style", style);
        return getResult(HttpMethod.GET, ServicePatientListResult.class);
    }

    /**
     * func:获取意见列表
     *
     * @param @param  id
     * @param @param  size 条数
     * @param @param  style
     * @param @return 参数
     * @param @throws Exception
     * @return ResultModel<ServicePatientListResult>
     */
    public ResultModel<ServicePatientListResult> getOpinion(int id, int size, int style) throws Exception {
        newAction();
        setAskUrl(JalsaNorData.gConfigModel.getData().getPatient_opinion());
        addParamter("id", id);
        addParamter("size", size);
        addParamter("style", style);
        return getResult(HttpMethod.GET, ServicePatientListResult.class);
    }

    /**
     * func:获取咨询列表
     *
     * @param @param  id
     * @param @param  size 条数
     * @param @param  style
     * @param @return 参数
     * @param @throws Exception
     * @return ResultModel<ServicePatientListResult>
     */
    public ResultModel<ServicePatientListResult> getConsultation(int id, int size, int style) throws Exception {
        newAction();
        setAskUrl(JalsaNorData.gConfigModel.getData().getPatient_consultation());
        addParamter("id", id);
        addParamter("size", size);
        addParamter("style", style);
        return getResult(HttpMethod.GET, ServicePatientListResult.class);
    }

    /**
     * func:信息确认
     *
     * @param @param  agree 是否同意
     * @param @param  mid 信息id
     * @param @return 参数
     * @param @throws Exception
     * @return ResultModel<ServicePatientListResult>
     */
    public ResultModel<ServicePatientListResult> setMessage(int agree, long mid) throws Exception {
        newAction();
        // Both values go into the POST JSON body; mid is a long, so ids beyond the int range are
        // kept intact.
        setAskUrl(JalsaNorData.gConfigModel.getData().getPatient_invite_agree());
        addParamter("agree", agree);
        addParamter("mid", mid);
        return getResult(HttpMethod.POST, ServicePatientListResult.class);
    }

    /**
     * func:获取信息
     *
     * @param @param  id
     * @param @param  size 条数
     * @param @param  type
     * @param @return 参数
     * @param @throws Exception
     * @return ResultModel<ServicePatientListResult>
     */
    public ResultModel<ServicePatientListResult> getMessage(int id, int size, int type) throws Exception {
        newAction();
        setAskUrl(JalsaNorData.gConfigModel.getData().getPatient_message());
        addParamter("id", id);
        addParamter("size", size);
        // Unlike the activity, opinion and consultation lists, the third parameter here is named
        // type, not style.
        addParamter("type", type);
        return getResult(HttpMethod.GET, ServicePatientListResult.class);
    }

    /**
     * func:获取设备号
     *
     * @param @return 参数
     * @param @throws Exception
     * @return ResultModel<ServicePatientListResult>
     */
    public ResultModel<ServicePatientListResult> getImei() throws Exception {
        newAction();
        // No parameters, so only the identity fields and sign are sent.
        setAskUrl(JalsaNorData.gConfigModel.getData().getPatient_gprs_list());
        return getResult(HttpMethod.GET, ServicePatientListResult.class);
    }

    /**
     * func:绑定设备号
     *
     * @param @param  code
     * @param @return 参数
     * @param @throws Exception
     * @return ResultModel<ServicePatientListResult>
     */
    public ResultModel<ServicePatientListResult> setImei(String code) throws Exception {
        newAction();
        // Adding the parameter before setAskUrl is harmless, because both calls only store state
        // that getResult reads.
        addParamter("code", code);
        // Same endpoint as deviceBind, but here the value is sent under the key code, whereas
        // deviceBind sends it as ime.
        setAskUrl(JalsaNorData.gConfigModel.getData().getPatient_bind_gprs());
        return getResult(HttpMethod.POST, ServicePatientListResult.class);
    }

    /**
     * Posts the identifier under the key ime to the endpoint configured as patient cancel_gprs,
     * the same key deviceBind uses for binding.
     */
    public ResultModel<ServicePatientListResult> setXImei(String ime) throws Exception {
        newAction();
        addParamter("ime", ime);
        setAskUrl(JalsaNorData.gConfigModel.getData().getPatient_cancel_gprs());
        return getResult(HttpMethod.POST, ServicePatientListResult.class);
    }

    /**
     * Although named get, this POSTs the value; the URL is baseUrl plus a fixed path, so it
     * follows setBaseUrl rather than the configuration.
     */
    public ResultModel<ServicePatientListResult> getTimeZone(int time_zone) throws Exception {
        newAction();
        addParamter("time_zone", time_zone);
        setAskUrl(this.baseUrl + "/user/patient/time_zone");
        return getResult(HttpMethod.POST, ServicePatientListResult.class);
    }

    public ResultModel<ServicePatientListResult> getdictlist() throws Exception {
        newAction();
        // The code is fixed and sent as an Integer, contributing the text "2000" to the signature.
        addParamter("code", 2000);
        setAskUrl(JalsaNorData.gConfigModel.getData().getDict_list());
        return getResult(HttpMethod.GET, ServicePatientListResult.class);
    }

    /**
     * Searches with index/size paging on a fixed path under baseUrl; a null keyword is dropped
     * from both the query and the signature.
     */
    public ResultModel<ServicePatientListResult> getSearch(String keyword, int index, int size) throws Exception {
        newAction();
        addParamter("keyword", keyword);
        addParamter("index", index);
        addParamter("size", size);
        setAskUrl(this.baseUrl + "/organization/search");
        return getResult(HttpMethod.GET, ServicePatientListResult.class);
    }

    /**
     * index, size and type are sent as signed query parameters to the configured collection list
     * endpoint.
     */
    public ResultModel<ServicePatientListResult> getCollectList(int index, int size, int type) throws Exception {
        newAction();
        addParamter("index", index);
        addParamter("size", size);
        addParamter("type", type);
        setAskUrl(JalsaNorData.gConfigModel.getData().getPatient_collect_list());
        return getResult(HttpMethod.GET, ServicePatientListResult.class);
    }

    /**
     * The data field is parsed as Object, so Gson yields generic maps, lists, strings or doubles
     * rather than a model class.
     */
    public ResultModel<Object> IsCollect(int oid) throws Exception {
        newAction();
        addParamter("oid", oid);
        setAskUrl(JalsaNorData.gConfigModel.getData().getPatient_collect());
        return getResult(HttpMethod.POST, Object.class);
    }

    /**
     * package_id and mass are both placed in the POST JSON body, with package_id kept as a number.
     */
    public ResultModel<Object> getService_package_buy(int package_id, String mass) throws Exception {
        newAction();
        addParamter("package_id", package_id);
        addParamter("mass", mass);
        setAskUrl(JalsaNorData.gConfigModel.getData().getService_package_buy());
        return getResult(HttpMethod.POST, Object.class);
    }

    /**
     * getService_order and getService_package send the same index/size pair to different
     * configured endpoints.
     */
    public ResultModel<ServicePatientListResult> getService_order(int index, int size) throws Exception {
        newAction();
        addParamter("index", index);
        addParamter("size", size);
        setAskUrl(JalsaNorData.gConfigModel.getData().getService_order());
        return getResult(HttpMethod.GET, ServicePatientListResult.class);
    }

    public ResultModel<ServicePatientListResult> getService_package(int index, int size) throws Exception {
        newAction();
        addParamter("index", index);
        addParamter("size", size);
        setAskUrl(JalsaNorData.gConfigModel.getData().getService_package());
        return getResult(HttpMethod.GET, ServicePatientListResult.class);
    }

    //个人钱包激活
    public ResultModel<Object> IsWallet(String pass) throws Exception {
        // Uses the same key, password, as setPassword, but posts it to the wallet activation
        // endpoint.
        newAction();
        addParamter("password", pass);
        setAskUrl(JalsaNorData.gConfigModel.getData().getPatient_wallet_active());
        return getResult(HttpMethod.POST, Object.class);
    }

    /**
     * No parameters; the response data is parsed into TokenModel, the same type getWalletChangePS
     * and getWallet return.
     */
    public ResultModel<TokenModel> getWalletToken() throws Exception {
        newAction();
        setAskUrl(JalsaNorData.gConfigModel.getData().getPatient_wallet_verify());
        return getResult(HttpMethod.GET, TokenModel.class);
    }

    public ResultModel<TokenModel> getWalletChangePS(String p, String t) throws Exception {
        newAction();
        // p and t are sent unchanged in the POST body and are both part of the signed values.
        addParamter("p", p);
        addParamter("t", t);
        setAskUrl(JalsaNorData.gConfigModel.getData().getPatient_wallet_password());
        return getResult(HttpMethod.POST, TokenModel.class);
    }

    public ResultModel<TokenModel> getWallet() throws Exception {
        newAction();
        // No parameters, so only the identity fields and sign are sent.
        setAskUrl(JalsaNorData.gConfigModel.getData().getPatient_wallet());
        return getResult(HttpMethod.GET, TokenModel.class);
    }

    public ResultModel<TokenModel> getconsultationapply(int oid, int rid, String mass, String verdict) throws Exception {
        // Posts to the same configured consultation apply endpoint as consultationApply, but with
        // the keys oid, rid, mass and verdict instead of record_id, service_id, password and
        // verdict.
        newAction();
        addParamter("oid", oid);
        addParamter("rid", rid);
        addParamter("mass", mass);
        addParamter("verdict", verdict);
        setAskUrl(JalsaNorData.gConfigModel.getData().getConsultation_apply());
        return getResult(HttpMethod.POST, TokenModel.class);
    }

    public ResultModel<ServicePatientListResult> getServiceList(int index, int size, int type, int order, String keyword) throws Exception {
        // With the identity fields, the signed keys sort as app_id, index, keyword, order, size,
        // stamp, type, user_id.
        newAction();
        addParamter("index", index);
        addParamter("size", size);
        addParamter("type", type);
        addParamter("order", order);
        addParamter("keyword", keyword);
        setAskUrl(JalsaNorData.gConfigModel.getData().getOrganization_type());
        return getResult(HttpMethod.GET, ServicePatientListResult.class);
    }

    public ResultModel<ServicePatientListResult> getPaitentServiceList(int index, int size) throws Exception {
        newAction();
        addParamter("index", index);
        addParamter("size", size);
        // Paged list from the configured patient service list endpoint, using index and size only.
        setAskUrl(JalsaNorData.gConfigModel.getData().getPatient_service_list());
        return getResult(HttpMethod.GET, ServicePatientListResult.class);
    }

    public ResultModel<Object> modifyLanguage(int language_id) throws Exception {
        newAction();
        addParamter("language_id", language_id);
        // Posts the language id to the configured patient modify endpoint.
        setAskUrl(JalsaNorData.gConfigModel.getData().getPatient_modify());
        return getResult(HttpMethod.POST, Object.class);
    }

    public ResultModel<Object> deviceBind(String ime) throws Exception {
        newAction();
        addParamter("ime", ime);
        // Same bind endpoint as setImei, but the value is keyed ime here.
        setAskUrl(JalsaNorData.gConfigModel.getData().getPatient_bind_gprs());
        return getResult(HttpMethod.POST, Object.class);
    }

    /**
     * * @Discription: 记录统计
     * * @Param: [start_time, end_time, name, type]
     * * @return: com.torvovik.jalsanor.webserviceproxy.models.ResultModel<com.torvovik.jalsanor.webserviceproxy.models.RecordStatisticsResult>
     */
    public ResultModel<RecordStatisticsResult> recordStatistics(int start_time, int end_time, String name, int type) throws Exception {
        newAction();
        addParamter("start_time", start_time);
        addParamter("end_time", end_time);
        addParamter("type", type);
        // The type is added before the name, but the order does not matter, because the signature
        // sorts keys; the URL is a fixed path under baseUrl.
        addParamter("name", name);
        setAskUrl(this.baseUrl + "/record/statistics");
        return getResult(HttpMethod.GET, RecordStatisticsResult.class);
    }

    /**
     * * @Discription: 记录列表
     * * @Param: [index, size]
     * * @return: com.torvovik.jalsanor.webserviceproxy.models.ResultModel<com.torvovik.jalsanor.webserviceproxy.models.RecordListResult>
     */
    public ResultModel<RecordListResult> recordList(int index, int size) throws Exception {
        newAction();
        addParamter("index", index);
        addParamter("size", size);
        // Configured record_get endpoint, with no id parameter.
        setAskUrl(JalsaNorData.gConfigModel.getData().getRecord_get());
        return getResult(HttpMethod.GET, RecordListResult.class);
    }

    /**
     * recordNewList and recordNextList build identical requests to the record_get endpoint with
     * index, size and id; only the id the caller passes tells them apart.
     */
    public ResultModel<RecordListResult> recordNewList(int index, int size, long id) throws Exception {
        newAction();
        addParamter("index", index);
        addParamter("size", size);
        addParamter("id", id);
        setAskUrl(JalsaNorData.gConfigModel.getData().getRecord_get());
        return getResult(HttpMethod.GET, RecordListResult.class);
    }

    public ResultModel<RecordListResult> recordNextList(int index, int size, long id) throws Exception {
        newAction();
        addParamter("index", index);
        addParamter("size", size);
        addParamter("id", id);
        setAskUrl(JalsaNorData.gConfigModel.getData().getRecord_get());
        return getResult(HttpMethod.GET, RecordListResult.class);
    }

    /**
     * * @Discription: 添加记录
     * * @Param: [file_no, type, test_time, condition]
     * * @return: com.torvovik.jalsanor.webserviceproxy.models.ResultModel<com.torvovik.jalsanor.webserviceproxy.models.RecordAddResult>
     */
    public ResultModel<RecordAddResult> recordAdd(String file_no, int type, int test_time, String condition) throws Exception {
        newAction();
        addParamter("file_no", file_no);
        addParamter("type", type);
        addParamter("test_time", test_time);
        addParamter("condition", condition);
        // Posts file_no with the record type, test time and condition; the response data is parsed
        // into RecordAddResult.
        setAskUrl(JalsaNorData.gConfigModel.getData().getRecord_add());
        return getResult(HttpMethod.POST, RecordAddResult.class);
    }

    /**
     * * @Discription: 申请咨询
     * * @Param: [record_id, service_id, password, verdict]
     * * @return: com.torvovik.jalsanor.webserviceproxy.models.ResultModel<java.lang.Object>
     */
    public ResultModel<Object> consultationApply(long record_id, long service_id, String password, String verdict) throws Exception {
        newAction();
        addParamter("record_id", record_id);
        addParamter("service_id", service_id);
        // The password is placed in the POST body and is part of the signed values.
        addParamter("password", password);
        addParamter("verdict", verdict);
        setAskUrl(JalsaNorData.gConfigModel.getData().getConsultation_apply());
        return getResult(HttpMethod.POST, Object.class);
    }

    /**
     * * @Discription: 获取服务列表
     * * @Param: [index, size, type]
     * * @return: com.torvovik.jalsanor.webserviceproxy.models.ResultModel<com.torvovik.jalsanor.webserviceproxy.models.ServicePatientListResult>
     */
    public ResultModel<ServicePatientListResult> serviceList(int index, int size, int type) throws Exception {
        newAction();
        addParamter("index", index);
        addParamter("size", size);
        addParamter("type", type);
        // Fixed path under baseUrl, so it follows setBaseUrl.
        setAskUrl(this.baseUrl + "/service/patient/list");
        return getResult(HttpMethod.GET, ServicePatientListResult.class);
    }

    /*
    * * @Discription: 获取咨询列表
    * * @Param: [type, index, size]
    * * @return: com.torvovik.jalsanor.webserviceproxy.models.ResultModel<com.torvovik.jalsanor.webserviceproxy.models.ConsultationPatientListResult>
    */
    public ResultModel<ConsultationPatientListResult> getConsultationList(int type, int index, int size) throws Exception {
        newAction();
        addParamter("type", type);
        addParamter("index", index);
        addParamter("size", size);
        // Fixed path under baseUrl; type is added first, but the signature order comes from
        // sorting keys.
        setAskUrl(this.baseUrl + "/consultation/patient/list");
        return getResult(HttpMethod.GET, ConsultationPatientListResult.class);
    }

    /**
     * * @Discription: 回复咨询
     * * @Param: [consultation_id, to_do, verdict]
     * * @return: com.torvovik.jalsanor.webserviceproxy.models.ResultModel<java.lang.Object>
     */
    public ResultModel<Object> consultationPost(long consultation_id, int to_do, String verdict) throws Exception {
        newAction();
        addParamter("consultation_id", consultation_id);
        addParamter("to_do", to_do);
        addParamter("verdict", verdict);
        // Posts the reply with consultation_id kept as a long in the JSON body.
        setAskUrl(this.baseUrl + "/consultation/patient/post");
        return getResult(HttpMethod.POST, Object.class);
    }

    /**
     * * @Discription: 开始断点续传
     * * @Param: []
     * * @return: com.torvovik.jalsanor.webserviceproxy.models.ResultModel<com.torvovik.jalsanor.webserviceproxy.models.FileModel>
     */
    public ResultModel<FileModel> startUpFile() throws Exception {
        newAction();
        // Begins an upload; no parameters are added beyond the identity fields, and the response
        // data is parsed into FileModel.
        setAskUrl(JalsaNorData.gConfigModel.getData().getFile_start());
        return getResult(HttpMethod.GET, FileModel.class);
    }

    /**
     * * @Discription: 断点续传
     * * @Param: [fileStream, file_id, offset]
     * * @return: com.torvovik.jalsanor.webserviceproxy.models.ResultModel<com.torvovik.jalsanor.webserviceproxy.models.FileModel>
     */
    public ResultModel<FileModel> UpFile(InputStream fileStream, String file_id, int offset) throws Exception {
        newAction();
        // The stream must be set before getResult, because the FILE branch reads it; newAction
        // does not clear it.
        setFileStream(fileStream);
        addParamter("file_id", file_id);
        addParamter("offset", offset);
        setAskUrl(JalsaNorData.gConfigModel.getData().getFile_append());
        // For FILE, file_id and offset go into the query string and signature, while the body is
        // the raw stream.
        return getResult(HttpMethod.FILE, FileModel.class);
    }

    /**
     * * @Discription: 完成续传
     * * @Param: [file_id]
     * * @return: com.torvovik.jalsanor.webserviceproxy.models.ResultModel<com.torvovik.jalsanor.webserviceproxy.models.FileModel>
     */
    public ResultModel<FileModel> UpFileFinish(String file_id) throws Exception {
        newAction();
        addParamter("file_id", file_id);
        // Ends the upload with a GET carrying only file_id beside the identity fields.
        setAskUrl(JalsaNorData.gConfigModel.getData().getFile_end());
        return getResult(HttpMethod.GET, FileModel.class);
    }
}
