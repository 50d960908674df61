/*
 * Shows a single running ECG view and a text view. It overrides onCreateView, so the parent's
 * loading-fragment replacement does not run. mIsStart is set true before the views are bound, so
 * it stays true even if binding throws. dip2px converts density-independent pixels to pixels with
 * rounding.
 */
package com.quarevex.ECG;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.velmeren.R;
import com.widget.run.ECGRuningViewSmp;

public class FragmentECGRuningSmp extends FragmentECG{
	
	protected static final int HRP_VALUE_MSG = 10;

	private Context mContext = null;
	
	private View mBaseView = null;
	
	private ListView list;
	
	public ECGRuningViewSmp ecg;
	
	public TextView tx;
	
    private boolean mIsStart = false;
	
	/**
	 *  进行界面初始化
	 **/
	@SuppressLint("HandlerLeak")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
		
		mContext = this.getActivity();
		mBaseView = inflater.inflate(R.layout.fragment_ecg_runing_smp, null);
		mIsStart = true;
		
		try {
			ecg = (ECGRuningViewSmp)mBaseView.findViewById(R.id.eCGShowView);
	        tx = (TextView)mBaseView.findViewById(R.id.textView1);
		    // Passes the activity context and 90 dp to the view's own dip2px.
		    ecg.dip2px(mContext, 90);
		} catch (Exception e) {
			e.printStackTrace();
		}
        
		return mBaseView;
	}
	
	public int dip2px(Context context, float dipValue){
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel; at density 2.0, 90 dp gives 180.5, which
        // truncates to 180, and at density 1.5, 90 dp gives 135.5, which truncates to 135.
        return (int)(dipValue * scale + 0.5f);
  }
	
	public boolean getIsStart(){
		return mIsStart;
	}
	
	public void setIsStart(boolean b){
		mIsStart = b;
	}

}
