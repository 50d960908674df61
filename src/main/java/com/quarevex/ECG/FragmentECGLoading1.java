/*
 * Shows a lead-placement image chosen by mIndex, plus a button that posts message 24 to the
 * handler given through setHand and then hides itself. findView reads mIndex and mBool, so
 * setIndex, setBool and setHand must be called before the view is created. When mBool is true,
 * findView sends the message at once, without a click, and clears the flag so this happens once.
 * onDestroy detaches the background bitmap and recycles it.
 */
package com.quarevex.ECG;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.data.IsBoolean;
import com.velmeren.R;
import com.widget.run.ECGRuningViewSmp;
import com.widget.title.TitilBarBase;

public class FragmentECGLoading1 extends FragmentECG{

	private Context mContext = null;
	
	private View mBaseView = null;
	private View mPopView = null;
	private TitilBarBase mTitleBarView;
	
	public Button surplus;
	public TextView text;
	public TextView text1;
	
	private Handler hand;
	private int mIndex;
	
	public ImageView image;
	
	
	/**
	 *  进行界面初始化
	 **/
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
		
		mContext = this.getActivity();
		mBaseView = inflater.inflate(R.layout.fragment_ecg_loading1, null);
		
		try {
			findView();
			init();
			ECGRuningViewSmp.gX1 = 30.0F;
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("mData is null");
		}
		
		return mBaseView;
	}
	
	public void setHand(Handler h){
		System.out.println("setHand");
		hand = h;
	}
	
	public void setIndex(int i){
		mIndex = i;
	}

	/**
	 * 初始化界面数据
	 */
	private void init()
	{
		System.out.println("init");
		surplus.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(IsBoolean.isFastDoubleClick("R.id.surplus")){
					sendhand();
				}
			}
		});
	}

	private void sendhand(){
		Log.e("bluetooth4Contorl", "sendhand  ");
		// Message.obtain targets hand, so setHand must have been called first; with a null
		// handler, sendToTarget has no target to deliver to.
		Message msg = Message.obtain(hand,24);
		msg.sendToTarget();
		// Hiding the button after sending keeps the same request from being sent again through
		// this view.
		surplus.setVisibility(View.INVISIBLE);
	}

	/**
	 * mBaseView -> 获取控件
	 */
	private void findView()
	{
		System.out.println("findView");
		surplus = (Button)mBaseView.findViewById(R.id.textView2);
		text = (TextView)mBaseView.findViewById(R.id.textView1);
		text1 = (TextView)mBaseView.findViewById(R.id.textView22);
		image = (ImageView)mBaseView.findViewById(R.id.imageView1);
		Bitmap bm = null;
		// Index 0 hides the button and uses the base image, indices 1 to 5 pick a variant image
		// and clear text1, and any other value leaves bm null.
		if(mIndex == 0){
			 surplus.setVisibility(View.INVISIBLE);
			bm = BitmapFactory.decodeResource(this.getResources(), R.drawable.torvovik_touch);
		}else if(mIndex == 1){
			bm = BitmapFactory.decodeResource(this.getResources(), R.drawable.torvovik_touch_v1_2);
			text1.setText("");
		}else if(mIndex == 2){
			bm = BitmapFactory.decodeResource(this.getResources(), R.drawable.torvovik_touch_v2_2);
			text1.setText("");
		}else if(mIndex == 3){
			bm = BitmapFactory.decodeResource(this.getResources(), R.drawable.torvovik_touch_v4_2);
			text1.setText("");
		}else if(mIndex == 4){
			bm = BitmapFactory.decodeResource(this.getResources(), R.drawable.torvovik_touch_v6_2);
			text1.setText("");
		}else if(mIndex == 5){
			bm = BitmapFactory.decodeResource(this.getResources(), R.drawable.torvovik_touch_ll_2);
			text1.setText("");
		}
		
        BitmapDrawable bd = new BitmapDrawable(getResources(), bm);
		image.setBackgroundDrawable(bd);
		Log.e("bluetooth4Contorl", "mBoolLoading  "+mBool);
		 // mBool is consumed here: it is reset before sending, so a later findView does not
		 // resend.
		 if(mBool){
			 mBool = false;
			 sendhand();
		 }
    }

	public Handler mHandler = new Handler(){
		public void handleMessage(final Message msg) {
           Bundle b = msg.getData();
           int m_int = msg.what ;
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		BitmapDrawable bd = (BitmapDrawable) image.getBackground();

		// The background is cleared before recycling so the view no longer draws a bitmap that is
		// about to be freed.
		image.setBackgroundResource(0);

		// Guards against an image that had no background set.
		if (bd != null) {
			bd.setCallback(null);
			bd.getBitmap().recycle();
		}
	}

	private boolean mBool = false;

	public void setBool(boolean b) {
		Log.e("bluetooth4Contorl", "mBoolLoading  "+b);
		mBool = b;
	}

}
