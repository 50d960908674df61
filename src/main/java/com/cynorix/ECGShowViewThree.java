/*
 * Full-screen activity that shows ECG history through swappable fragments. It keeps the byte array
 * passed under the "Index" extra and hands its Handler mhand both to each fragment and to
 * ECGShowViewSix2s.gHandActivity, so other code can post seek-bar progress back here. Each of
 * three buttons sets a static index of 0, 1 or 2 and replaces the content area with a fresh
 * FragmentHistoryViewSix1s. Button 1 is clicked programmatically during setup.
 */
package com.cynorix;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.SeekBar;

import com.data.IsBoolean;
import com.quarevex.history.FragmentHistoryViewBase;
import com.quarevex.history.FragmentHistoryViewSix1s;
import com.velmeren.R;
import com.widget.showecg.ECGShowViewSix2list;
import com.widget.showecg.ECGShowViewSix2s;

public class ECGShowViewThree extends FragmentActivity {
	public static final int ECGDATA_2Seekbar = 15;
	 
	public static int gIndex=0;
	public static Handler gHandView;
	private FragmentManager fm ;
	private Button bt1, bt2, bt3, bt4, bt5, bt6;
	private SeekBar skbar;
	public byte[] mData=null;
	public int mprogress = 0;
	public float lprogress = 0;
	
	private String[] leadNames = { "Ⅰ", "Ⅱ", "Ⅲ", "AVR", "AVL", "AVF" };
	private String[] leadNamesShort = { "Ⅰ", "Ⅱ", "V1", "V2", "V4", "V6" };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ECGShowViewSix2list.gBoolInit = true;
		
		Intent intentView=this.getIntent();
		Bundle bundle = new Bundle();
		mData=this.getIntent().getExtras().getByteArray("Index");
		fm =getSupportFragmentManager();
		// mhand is a field initializer, so it already exists here; publishing it statically lets
		// code holding ECGShowViewSix2s.gHandActivity post messages to this activity.
		ECGShowViewSix2s.gHandActivity =mhand;
		
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		/* Tell it the contentView to use. */
		setContentView(R.layout.ecgdata_view_three);

		findView();
	}
	
	private void findView() {
		// Only for style "1.6" are the first three buttons relabelled I, II and III; otherwise the
		// layout's labels stay.
		if(FragmentHistoryViewBase.mStyle.equals("1.6")){
			bt1 = (Button) findViewById(R.id.button1);
			bt2 = (Button) findViewById(R.id.button2);
			bt3 = (Button) findViewById(R.id.button3);
			bt3.setText("III");
			bt1.setText("I");
			bt2.setText("II");
		}
		findViewById(R.id.button2).setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				ShowSmp(1);
				findViewById(R.id.button2).setEnabled(true);
			}
		});
		findViewById(R.id.button3).setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				ShowSmp(2);	
				findViewById(R.id.button3).setEnabled(true);
			}
		});
		findViewById(R.id.button1).setOnClickListener(newsOnClickListener1);
		// Fires the button-1 listener at startup so the index-0 fragment can fill fl_content
		// before any tap, subject to the same fast-click check.
		findViewById(R.id.button1).performClick();
	}
	
	private View.OnClickListener newsOnClickListener1 = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(IsBoolean.isFastDoubleClick("newsOnClickListener")){
				ShowSmp(0);	
				findViewById(R.id.button1).setEnabled(true);
			}
		}
	};
	
	private void ShowSmp(int index){
		// Writes ECGShowViewSix1Act's static gIndex, not this class's, so the value is in place
		// before the new fragment is attached.
		ECGShowViewSix1Act.gIndex = index;
		FragmentTransaction ft = fm.beginTransaction();
		FragmentHistoryViewSix1s fragmentECGSmp = new FragmentHistoryViewSix1s();
		fragmentECGSmp.setHandler(mhand);
		// replace drops whatever fragment currently sits in fl_content; each tap builds a new
		// instance rather than reusing one.
		ft.replace(R.id.fl_content, fragmentECGSmp, "MainActivity");

		ft.commit();
	}
	
	private Handler mhand = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			case ECGDATA_2Seekbar:
				try{
					
					Bundle b= msg.getData();
					mprogress =b.getInt("progress");
					// Clamps to 0..1000, e.g. 1250 becomes 1000 and -5 becomes 0, before moving
					// the seek bar; any exception here is swallowed.
					if (mprogress < 0) {
						mprogress = 0;
					} else if (mprogress > 1000){
						mprogress = 1000;
					}
					
					skbar.setProgress(mprogress);
					Log.e("ECGDATA2Activity", "mprogress   " +mprogress);
				}catch(Exception e){
					
				}
				break;
			}
		}
	};
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity directly and reports the key as consumed; other keys keep
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
