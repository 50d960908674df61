/*
 * Hosts the ECG running view, sized from display values in JalsaNorData, and can upload a byte
 * array to the patient service on a background thread.
 */
package com.cynorix;

import android.content.Context;
import android.os.Bundle;

import com.torvovik.jalsanor.webserviceproxy.PatientServiceProxy;
import com.data.JalsaNorData;
import com.velmeren.R;
import com.widget.run.ECGRuningViewSix;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class ShowECGAct extends BaseAct {
	private Context context;
	public ECGRuningViewSix ecg;
	private boolean mIsStart = false;
	private byte[] mbyte;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.fragment_ecg_runing_six);
		context = ShowECGAct.this;
		ecg=(ECGRuningViewSix)findViewById(R.id.eCGShowViewL1);
		// The height is grid size times 240 plus 140; for example, a grid size of 2.0 gives
		// 2*40*6+140 = 620.
		ecg.SetWH(JalsaNorData.xdpi,JalsaNorData.gGirdSize*40.0F*6.0F+140.0F);
		mIsStart = true;		
	}
	
	public boolean getIsStart(){
		return mIsStart;
	}
	public void setIsStart(boolean bstart) {
		mIsStart = bstart;
	}	

	/**
	 * Builds a new proxy with the app id, user id and token from JalsaNorData, wraps the stored
	 * bytes in a stream and uploads it; failures are only printed.
	 */
	private void updata(byte[] bytes) {
		this.mbyte = bytes;
		new Thread() {
			public void run() {
				try {
					PatientServiceProxy dsp = new PatientServiceProxy();
					dsp.setAppId(JalsaNorData.appId);
					dsp.setUserId(String.valueOf(JalsaNorData.userId.getId()));
					dsp.setToken(JalsaNorData.token);
					InputStream inputStream = null;
					inputStream = new ByteArrayInputStream(mbyte);
					dsp.fileUpload(inputStream);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();		
	}
}
