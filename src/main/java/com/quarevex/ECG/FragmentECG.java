/*
 * Builds the ECG screen: it inflates the layout, binds the title bar, progress bar and button,
 * sets up the title bar, and then swaps a FragmentECGLoading into the R.id.fragment_ecg container.
 * onCreateView calls findView before init because init uses the views that findView binds. Any
 * exception from either is printed, and the view is still returned. The title bar field is static,
 * so every instance and subclass shares it, and onDestroyView clears it only while it still points
 * at this instance's view.
 */
package com.quarevex.ECG;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import com.quarevex.FragmentMain;
import com.velmeren.R;
import com.widget.title.TitilBarBase;

public class FragmentECG extends FragmentMain{

	private Context mContext = null;
	
	private View mBaseView = null;
	private View mPopView = null;
	
	public static TitilBarBase mTitleBarView;
	
    private Button bt;
    public ProgressBar pro;
	
	/**
	 *  进行界面初始化
	 **/
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
		
		mContext = this.getActivity();
		mBaseView = inflater.inflate(R.layout.fragment_ecg, null);
		
		try {
			findView();
			init();
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("mData is null");
		}
		
		return mBaseView;
	}

	/**
	 * 初始化界面数据
	 */
	private void init()
	{
		mTitleBarView.SetVisible(4, 4, 4, 4, 4, 4);
		mTitleBarView.SetString("ECG");
		// Progress runs on a 0–1000 scale, so a caller setting 500 shows the bar half full.
		pro.setMax(1000);
		initloading1();
	}
	
	public void inti(Context context, int i){
		
	}
	
	
	public void setpro(){
		mTitleBarView.SetVisible(4, 4, 4, 4, 0, 4);
		mTitleBarView.SetString("");
	}

	/**
	 * mBaseView -> 获取控件
	 */
	private void findView()
	{
		mTitleBarView = (TitilBarBase)mBaseView.findViewById(R.id.titilBarBase1);
		pro = (ProgressBar)mBaseView.findViewById(R.id.progerssBarView1);
		bt = (Button) mBaseView.findViewById(R.id.button2);
    }
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Compares against this view's own title bar, so destroying an older instance does not
		// wipe a reference that a newer instance has already stored in the shared static field.
		if (mBaseView != null && mTitleBarView == mBaseView.findViewById(R.id.titilBarBase1)) {
			mTitleBarView = null;
		}
	}
	
	private void initrun(){
	}
	
	private void initruning(){
	}
	
	private void initloading1(){
		// The replacement is committed, not executed at once, so the loading fragment appears
		// after this onCreateView returns.
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		FragmentECGLoading fragmentECG = new FragmentECGLoading();
		ft.replace(R.id.fragment_ecg, fragmentECG);
		ft.commit();
	}

}
