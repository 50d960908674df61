/*
 * Shows a loading screen: it inflates its own layout, binds two text views and an image, and fills
 * the surplus text from two string resources. Because it overrides onCreateView, the parent's
 * private findView and init never run here, so it does not trigger another fragment replacement
 * into R.id.fragment_ecg. Its private mTitleBarView hides the parent's static one and is never
 * assigned. After binding, it sets the static ECGRuningViewSmp.gX1 to 30, a value shared with that
 * view class.
 */
package com.quarevex.ECG;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmeren.R;
import com.widget.run.ECGRuningViewSmp;
import com.widget.title.TitilBarBase;

public class FragmentECGLoading extends FragmentECG{

	private Context mContext = null;
	
	private View mBaseView = null;
	private View mPopView = null;
	private TitilBarBase mTitleBarView;
	
	public TextView surplus;
	public TextView text;
	
	public ImageView image;
	
	
	/**
	 *  进行界面初始化
	 **/
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
		
		mContext = this.getActivity();
		mBaseView = inflater.inflate(R.layout.fragment_ecg_loading, null);
		
		try {
			findView();
			init();
			// Runs only when findView and init finish without throwing, because it sits inside the
			// same try block.
			ECGRuningViewSmp.gX1 = 30.0F;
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
		
	}


	/**
	 * mBaseView -> 获取控件
	 */
	private void findView()
	{
		surplus = (TextView)mBaseView.findViewById(R.id.textView2);
		text = (TextView)mBaseView.findViewById(R.id.textView1);
		image = (ImageView)mBaseView.findViewById(R.id.imageView1);
		
		 String mData =  this.getResources().getString(R.string.content);
			
		 // The two strings are joined by a comma and a space, so resources "A" and "B" show as "A,
		 // B".
		 surplus.setText(this.getResources().getString(R.string.surplus)+", "+mData);
    }

}
