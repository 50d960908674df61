/*
 * Calls PatientServiceProxy directly against the test server and checks the {code, msg, data}
 * replies. Config and register return 0 and a wrong password gives 200002 with no data. Wallet
 * gives 100001 with only a user id and 0 once the login's token is set.
 */
package com.velmeren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.data.JalsaNorData;
import com.torvovik.jalsanor.webserviceproxy.PatientServiceProxy;
import com.torvovik.jalsanor.webserviceproxy.models.LoginResult;
import com.torvovik.jalsanor.webserviceproxy.models.ResultModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** ServiceProxyBase's signed requests and the {code, msg, data} replies, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class ServiceProxyTest extends AccountCase {

	@Test
	public void wrongPasswordIsRefusedAndALoginsTokenSignsTheNextCalls() throws Exception {
		PatientServiceProxy proxy = new PatientServiceProxy();
		proxy.setBaseUrl(app.server.baseUrl());
		proxy.setAppId(JalsaNorData.appId);
		// The config is kept in gConfigModel, as the app keeps it.
		JalsaNorData.gConfigModel = proxy.getConfig("1", JalsaNorData.appId);
		assertEquals(0, JalsaNorData.gConfigModel.getCode());
		assertEquals(0, proxy.register("zed", "pw-z", 1).getCode());

		ResultModel<LoginResult> wrong = proxy.login("zed", "pw-x");
		assertEquals(200002, wrong.getCode());
		assertEquals("wrong password", wrong.getMsg());
		assertNull(wrong.getData());

		LoginResult ok = proxy.login("zed", "pw-z").getData();
		assertNotNull(ok.getToken());
		proxy.setUserId(String.valueOf(ok.getUser().getId()));
		// The user id alone is refused with 100001, and the same call passes once the token from
		// login is set.
		assertEquals(100001, proxy.getWallet().getCode());
		proxy.setToken(ok.getToken());
		assertEquals(0, proxy.getWallet().getCode());
	}
}
