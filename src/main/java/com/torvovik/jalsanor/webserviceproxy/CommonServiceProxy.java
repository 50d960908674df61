/*
 * Builds and sends the shared and patient-side web-service requests, each returning the server
 * reply parsed into a ResultModel of the given payload class. Every method follows the same call
 * order on the inherited request state: newAction first, then addParamter for each field (or
 * setFileStream for uploads), then setAskUrl, then getResult with the HTTP method and payload
 * type. Endpoints come from two sources: fixed paths appended to baseUrl, or full URLs read from
 * the shared configuration in JalsaNorData.gConfigModel. Methods of the second kind need that
 * configuration loaded before they are called, since getData() is invoked on it directly.
 */
package com.torvovik.jalsanor.webserviceproxy;

import com.torvovik.jalsanor.webserviceproxy.models.ConfigModel;
import com.torvovik.jalsanor.webserviceproxy.models.FileFaceResult;
import com.torvovik.jalsanor.webserviceproxy.models.FileUploadResult;
import com.torvovik.jalsanor.webserviceproxy.models.LoginResult;
import com.torvovik.jalsanor.webserviceproxy.models.MessageGetResult;
import com.torvovik.jalsanor.webserviceproxy.models.RecordGetResult;
import com.torvovik.jalsanor.webserviceproxy.models.RegisterResult;
import com.torvovik.jalsanor.webserviceproxy.models.ResultModel;
import com.torvovik.jalsanor.webserviceproxy.models.TokenModel;
import com.torvovik.jalsanor.webserviceproxy.models.VersionModel;
import com.torvovik.jalsanor.webserviceproxy.models.WalletGetResult;
import com.torvovik.jalsanor.webserviceproxy.models.WalletHistoryResult;
import com.data.JalsaNorData;

import java.io.InputStream;
import java.util.List;

/**
 * 通医疗通信的Web服务代理类。
 */
public class CommonServiceProxy extends ServiceProxyBase {

	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// /////////////////////////////////////////////////公共接口///////////////////////////////////////////////////////
	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * 获取当前环境的web服务配置信息
	 * 
	 * @param version
	 * @param app_id
	 * @return
	 * @throws Exception
	 */
	public ResultModel<ConfigModel> getConfig(String version, String app_id) throws Exception {
		newAction();
		addParamter("version", version);
		addParamter("app_id", app_id);
		// The path is appended to baseUrl, so this call does not read the configuration in
		// JalsaNorData the way the account endpoints below do.
		setAskUrl(baseUrl + "/config");
		return getResult(HttpMethod.GET, ConfigModel.class);
	}

	/**
	 * 检查是否需要更新版本
	 * 
	 * @param version_no
	 * @return
	 * @throws Exception
	 */
	public ResultModel<VersionModel> versionGet(String version_no) throws Exception {
		newAction();
		addParamter("version_no", version_no);
		setAskUrl(baseUrl + "/system/version");
		return getResult(HttpMethod.GET, VersionModel.class);
	}

	/**
	 * 获取消息
	 * 
	 * @return
	 * @throws Exception
	 */
	public ResultModel<MessageGetResult> messageGet() throws Exception {
		newAction();
		setAskUrl(baseUrl + "/message/get");
		return getResult(HttpMethod.GET, MessageGetResult.class);
	}

	/**
	 * 系统LOG
	 * 
	 * @param text
	 * @return
	 * @throws Exception
	 */
	public ResultModel<Object> log(String text) throws Exception {
		newAction();
		addParamter("text", text);
		setAskUrl(baseUrl + "/system/log");
		// Object is the payload class, so callers get only the ResultModel wrapper with an untyped
		// body; the other Object-typed calls here behave the same way.
		return getResult(HttpMethod.POST, Object.class);
	}

	/**
	 * 获取登入
	 * 
	 * @param loginKey
	 *            登入者
	 * @param password
	 *            密码
	 */
	public ResultModel<LoginResult> login(String loginKey, String password) throws Exception {
		newAction();
		addParamter("login_key", loginKey);
		// The plain password is replaced by its MD5 digest from MD5.getMD5 before being added, so
		// the request carries only the hash; only the local parameter is reassigned, not the
		// caller's variable.
		password = MD5.getMD5(password);
		addParamter("password", password);
		// The target URL is the patient login entry of the loaded configuration; a null
		// gConfigModel throws a NullPointerException here, before getResult sends anything.
		setAskUrl(JalsaNorData.gConfigModel.getData().getPatient_login());
		return getResult(HttpMethod.POST, LoginResult.class);
	}

	/**
	 * 注册
	 */
	public ResultModel<RegisterResult> register(String accountKey, String password, int roles) throws Exception {
		newAction();
		addParamter("account_key", accountKey);
		// The password is added as passed in, with no digest applied in this method.
		addParamter("password", password);
		addParamter("roles", roles);
		setAskUrl(JalsaNorData.gConfigModel.getData().getPatient_register());
		return getResult(HttpMethod.POST, RegisterResult.class);
	}

	/**
	 * 图片上传
	 * 
	 * @param fileStream
	 * @return
	 */
	public ResultModel<FileUploadResult> fileUpload(InputStream fileStream) throws Exception {
		newAction();
		// Uploads hand the stream to setFileStream instead of adding named parameters, and they
		// use HttpMethod.FILE.
		setFileStream(fileStream);
		setAskUrl(JalsaNorData.gConfigModel.getData().getFile_upload());
		return getResult(HttpMethod.FILE, FileUploadResult.class);
	}
	
	/**
	 * 证件图片上传
	 * 
	 * @param fileStream
	 * @return
	 */
	public ResultModel<FileFaceResult> userFace(InputStream fileStream) throws Exception {
		newAction();
		setFileStream(fileStream);
		setAskUrl(JalsaNorData.gConfigModel.getData().getPatient_face());
		// This is the same upload sequence as fileUpload, but it targets the configured
		// patient_face URL and parses a FileFaceResult.
		return getResult(HttpMethod.FILE, FileFaceResult.class);
	}

	/**
	 * 忘记密码
	 * 
	 * @param account_key
	 * @return
	 * @throws Exception
	 */
	public ResultModel<TokenModel> getForgetPassWord(String account_key) throws Exception {
		newAction();
		// Sends only account_key; the separate getForgetPs call carries the new password together
		// with verifycode.
		addParamter("account_key", account_key);
		setAskUrl(JalsaNorData.gConfigModel.getData().getPatient_password_reset());
		return getResult(HttpMethod.POST, TokenModel.class);
	}

	/**
	 * @param account_key
	 * @param password
	 * @param verifycode
	 * @return
	 * @throws Exception
	 */
	public ResultModel<TokenModel> getForgetPs(String account_key, String password, String verifycode) throws Exception {
		newAction();
		addParamter("account_key", account_key);
		addParamter("password", password);
		// The verifycode travels with account_key and the new password in one POST to the
		// configured verifycode-reset URL.
		addParamter("verifycode", verifycode);
		setAskUrl(JalsaNorData.gConfigModel.getData().getPatient_password_set_verifycode());
		return getResult(HttpMethod.POST, TokenModel.class);
	}

	/**
	 * @param first_name
	 * @param second_name
	 * @param sex
	 * @param birthday
	 * @return
	 * @throws Exception
	 */
	public ResultModel<Object> userModify(String first_name, String second_name, int sex, int birthday) throws Exception {
		newAction();
		addParamter("first_name", first_name);
		addParamter("second_name", second_name);
		// A sex of zero or below leaves the field out of the request entirely: sex = 0 sends only
		// first_name, second_name and birthday. Birthday is sent even when it is zero.
		if (sex > 0) {
			addParamter("sex", sex);
		}
		addParamter("birthday", birthday);
		setAskUrl(JalsaNorData.gConfigModel.getData().getPatient_modify());
		return getResult(HttpMethod.POST, Object.class);
	}
	
	/**
	 * @param first_name
	 * @param second_name
	 * @param sex
	 * @param birthday
	 * @param email
	 * @return
	 * @throws Exception
	 */
	public ResultModel<Object> userModify(String first_name, String second_name, int sex, int birthday,String email) throws Exception {
		newAction();
		addParamter("first_name", first_name);
		addParamter("second_name", second_name);
		// This is the same request as the four-argument overload plus an email field; sex is still
		// sent only when it is positive.
		addParamter("email", email);
		if (sex > 0) {
			addParamter("sex", sex);
		}
		addParamter("birthday", birthday);
		setAskUrl(JalsaNorData.gConfigModel.getData().getPatient_modify());
		return getResult(HttpMethod.POST, Object.class);
	}

	/**
	 * @param birthday
	 * @return
	 * @throws Exception
	 */
	public ResultModel<Object> userModify(int birthday) throws Exception {
		newAction();
		// Sends only birthday to the same modify endpoint, leaving the name and sex fields out of
		// the request.
		addParamter("birthday", birthday);
		setAskUrl(JalsaNorData.gConfigModel.getData().getPatient_modify());
		return getResult(HttpMethod.POST, Object.class);
	}

	/**
	 * 根据账户检查是否可以注册
	 * 
	 * @param account_key
	 * @return
	 * @throws Exception
	 */
	public ResultModel<Object> accountQuery(String account_key) throws Exception {
		newAction();
		addParamter("account_key", account_key);
		setAskUrl(JalsaNorData.gConfigModel.getData().getPatient_can_register());
		// GET with an untyped payload: the ResultModel wrapper carries the answer on whether
		// account_key can be registered.
		return getResult(HttpMethod.GET, Object.class);
	}

	/**
	 * 根据ID列表获取体测记录
	 * 
	 * @param ids
	 *            记录ID列表
	 * @return
	 */
	public ResultModel<RecordGetResult> getRecordById(List<Long> ids) throws Exception {
		newAction();

		// Joins the IDs into one comma-separated string: [3, 7, 9] gives "3,7,9", a single ID
		// gives "3", and an empty list sends an empty ids value. A null list throws at ids.size().
		String idTemp = "";
		if (ids.size() > 0) {
			idTemp += String.valueOf(ids.get(0));
		}
		// Starts at 1 because the first ID was already added above without a leading comma.
		for (int i = 1; i < ids.size(); i++) {
			idTemp += ("," + ids.get(i));
		}
		addParamter("ids", idTemp);
		setAskUrl(baseUrl + "/record/get");
		return getResult(HttpMethod.GET, RecordGetResult.class);
	}
	
	/**
	 * 获取钱包信息
	 * @return
	 * @throws Exception
	 */
	public ResultModel<WalletGetResult> wallet() throws Exception {
		newAction();
		setAskUrl(baseUrl + "/wallet/get");
		return getResult(HttpMethod.GET, WalletGetResult.class);
	}
	
	/**
	 * 获取钱包历史
	 * @return
	 * @throws Exception
	 */
	public ResultModel<WalletHistoryResult> walletHistory(int index,int size) throws Exception {
		newAction();
		// index and size are passed through without any range check.
		addParamter("index", index);
		addParamter("size", size);
		setAskUrl(baseUrl + "/wallet/history");
		return getResult(HttpMethod.GET, WalletHistoryResult.class);
	}

}
