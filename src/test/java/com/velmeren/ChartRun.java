package com.velmeren;

import android.content.Intent;

import com.cynorix.LogoActivity;
import com.data.JalsaNorData;
import com.torvovik.jalsanor.webserviceproxy.MD5;
import com.torvovik.jalsanor.webserviceproxy.PatientServiceProxy;
import com.torvovik.jalsanor.webserviceproxy.models.ServicePackage;
import com.velmeren.devices.EcgStandIn;

import java.io.ByteArrayInputStream;
import java.util.function.BooleanSupplier;

/**
 * The chart tests' start: the app from LogoActivity to the main screen with a fresh account, and the
 * patient's data made on the replacement server through its API, on a proxy of the test's own (the
 * app's proxy stays with the app's threads): ECG records the server analyses, opinions through the
 * clinic's answer to consultations bought with the free trial package.
 */
class ChartRun {

	final AppRun app;
	final PatientServiceProxy p = new PatientServiceProxy();
	private final String wallet = "999999";
	private boolean walletSet;
	private long recordId;

	ChartRun(String user) throws Exception {
		app = new AppRun();
		app.launch(LogoActivity.class, new Intent());
		app.next();
		app.logIn(user);
		app.next();
		app.settle(1000);
		p.setBaseUrl(app.server.baseUrl());
		p.setAppId(JalsaNorData.appId);
		p.setToken(JalsaNorData.token);
		p.setUserId(String.valueOf(JalsaNorData.userId.getId()));
	}

	/** Lets the app (looper and workers) run until done holds, as AppRun.until does, then a little longer. */
	void until(BooleanSupplier done) throws InterruptedException {
		app.until(done);
		app.settle(300);
	}

	void stop() throws InterruptedException {
		app.stop();
	}

	/** A 30 s single-lead record (type 1, 200 samples/s as the app stores it) tested daysAgo days ago. */
	long record(double daysAgo, int bpm) throws Exception {
		EcgStandIn ecg = new EcgStandIn();
		ecg.setHeartRate(bpm);
		byte[] data = new byte[2 * 6000];
		for (int i = 0; i < 6000; i++) {
			int v = 2048 + (int) Math.round(ecg.millivolts(1, i / 200.0) * 837);
			data[2 * i] = (byte) v;
			data[2 * i + 1] = (byte) (v >> 8);
		}
		String no = p.fileUpload(new ByteArrayInputStream(data)).getData().getFile_no();
		int t = (int) (System.currentTimeMillis() / 1000 - daysAgo * 86400);
		recordId = p.recordAdd(no, 1, t, "rest").getData().getId();
		return recordId;
	}

	/** A doctor's opinion: a consultation on the last record, paid by a free trial package, answered by the clinic. */
	void opinion(String text) throws Exception {
		if (!walletSet) {
			p.IsWallet(wallet);
			walletSet = true;
		}
		ServicePackage trial = p.getService_package(1, 20).getData().getService_package().get(0);
		check(p.getService_package_buy(trial.getId(), mass()).getCode());
		long oid = p.getServiceList(1, 10, 0, 0, trial.getOrganization().getName()).getData().getOrganizations().get(0).getId();
		check(p.getconsultationapply((int) oid, (int) recordId, mass(), text).getCode());
		int cid = p.getConsultation(0, 1, 0).getData().getConsultations().get(0).getId();
		app.server.answerConsultation(cid, text);
	}

	private String mass() throws Exception {
		return MD5.getMD5(MD5.getMD5(wallet) + p.getWalletToken().getData().getToken());
	}

	private static void check(int code) {
		if (code != 0) {
			throw new IllegalStateException("server answered " + code);
		}
	}
}
