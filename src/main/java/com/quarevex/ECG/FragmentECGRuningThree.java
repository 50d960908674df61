/*
 * Shows a three-lead running ECG view with an ECGRuningViewTwo. Each onCreateView allocates a
 * fresh static gSaveData, which is separate from the six-lead fragment's buffer. It sizes the view
 * with the display xdpi and a grid-based height, and sets mIsStart true. updata keeps a byte array
 * and posts it from a new thread through PatientServiceProxy, using the app id, user id and token
 * from JalsaNorData. Any exception during the upload is printed and otherwise ignored.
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
import com.widget.run.ECGRuningViewTwo;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class FragmentECGRuningThree extends Fragment{
	
	protected static final int HRP_VALUE_MSG = 10;

	private Context mContext = null;
	
	private View mBaseView = null;
	
	public ECGRuningViewTwo ecg;
	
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
		mBaseView = inflater.inflate(R.layout.fragment_ecg_runing_three, container, false);
		
		// gCapacity must be at least 5310; a smaller value makes a negative array size and throws
		// before the view is bound.
		gSaveData = new byte[JalsaNorData.gCapacity - 5310];
		
        //获取控件
        ecg = (ECGRuningViewTwo)mBaseView.findViewById(R.id.eCGShowViewL1);
        tx = (TextView)mBaseView.findViewById(R.id.textView1);
        
	    // The height uses six rows of 40 grid units plus 140; with a grid size of 5 that gives 5 ×
	    // 40 × 6 + 140 = 1340.
	    ecg.SetWH(JalsaNorData.xdpi, JalsaNorData.gGirdSize * 40.0F * 6.0F + 140.0F);
	    
	    // Set only after the views are bound; if findViewById or SetWH throws, the fragment never
	    // reports as started.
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
    	// Stored on the fragment rather than passed to the thread, so the thread uploads whatever
    	// mbyte holds when it reads the field.
    	mbyte = b;
    	new Thread(){
            public void run(){
               	try {
					PatientServiceProxy dsp = new PatientServiceProxy();
					dsp.setAppId(JalsaNorData.appId);
					dsp.setUserId(String.valueOf(JalsaNorData.userId.getId()));
					dsp.setToken(JalsaNorData.token);
					
					// Wraps the bytes in a stream so fileUpload reads them from memory.
					InputStream input = new ByteArrayInputStream(FragmentECGRuningThree.this.mbyte);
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
