/*
 * Shows a six-lead running ECG view. Each onCreateView allocates a fresh static gSaveData buffer,
 * sizes the ECGRuningViewSix, and marks the fragment as started through mIsStart, which callers
 * read and change with getIsStart and setIsStart. updata keeps a byte array and uploads it on a
 * new background thread through PatientServiceProxy, using the app id, user id and token from
 * JalsaNorData. Upload errors are only printed.
 */
package com.quarevex.ECG;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvovik.jalsanor.webserviceproxy.PatientServiceProxy;
import com.data.JalsaNorData;
import com.velmeren.R;
import com.widget.run.ECGRuningViewSix;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class FragmentECGRuningSix extends Fragment{
	
	protected static final int HRP_VALUE_MSG = 10;

	private Context mContext = null;
	
	private View mBaseView = null;
	
	public ECGRuningViewSix ecg;
	
	public TextView tx;
	
    private boolean mIsStart = false;
    
    private byte[] mbyte;
    
    public static byte[] gSaveData = null;
	
	/**
	 *  进行界面初始化
	 **/
	@SuppressLint("HandlerLeak")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
		
		mContext = this.getActivity();
		mBaseView = inflater.inflate(R.layout.fragment_ecg_runing_six, container, false);
		
		// Replaces any earlier buffer each time the view is created; gCapacity must be at least
		// 5310, or the array size is negative and allocation throws.
		gSaveData = new byte[JalsaNorData.gCapacity - 5310];
		
        //获取控件
        ecg = (ECGRuningViewSix)mBaseView.findViewById(R.id.eCGShowViewL1);
        tx = (TextView)mBaseView.findViewById(R.id.textView1);
        
	    // Height is the grid size times 40 times 6, plus 140; for a grid size of 10 that gives 10
	    // × 40 × 6 + 140 = 2540.
	    ecg.SetWH(JalsaNorData.xdpi, JalsaNorData.gGirdSize * 40.0F * 6.0F + 140.0F);
	    
	    mIsStart = true;
		
		return mBaseView;
	}
	
	public boolean getIsStart(){
		return mIsStart;
	}
	
	public void setIsStart(boolean b){
		mIsStart = b;
	}
	

    private void updata(byte[] b){
    	// The thread reads mbyte through the fragment when it runs, so a second updata call before
    	// then replaces the bytes it uploads.
    	mbyte = b;
    	new Thread(){
            public void run(){
               	try {
					// A new proxy is built for each upload, and its credentials are set before
					// fileUpload.
					PatientServiceProxy dsp = new PatientServiceProxy();
					dsp.setAppId(JalsaNorData.appId);
					dsp.setUserId(String.valueOf(JalsaNorData.userId.getId()));
					dsp.setToken(JalsaNorData.token);
					
					InputStream input = new ByteArrayInputStream(FragmentECGRuningSix.this.mbyte);
					dsp.fileUpload(input);

				} catch (Exception e) {
					e.printStackTrace();
				}
            }

			private String toString(long id) {
				return null;
			}
        }.start();
    }
}
