/*
 * Shows one lead of a six-lead ECG record at a time, full screen. onCreate takes the record bytes
 * from the "Index" extra and registers its handler in ECGShowViewSix2s.gHandActivity; onDestroy
 * removes it only if it is still the registered handler. Each of the six buttons stores a lead
 * index from 0 to 5 in static gIndex and replaces fl_content with a new FragmentHistoryViewSix1s.
 * findView clicks button1 from code so the first lead is requested as soon as the screen opens.
 */
package com.cynorix;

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

public class ECGShowViewSix1Act extends FragmentActivity {
	/**
	 * Written by ShowSmp just before each new fragment is created, so it holds the lead that was
	 * picked last.
	 */
	public static int gIndex = 0;
	public byte[] mData = null;
	
	private FragmentManager fm;
	private SeekBar skbar;

	private Button bt1;
	private Button bt2;
	private Button bt3;
	private Button bt4;
	private Button bt5;
	private Button bt6;
    /**
     * SeekBar更改进度
     */
    public static final int ECGDATA_2Seekbar = 0x000f;
    public static Handler gHandView;
	public int mprogress = 0;
	public  float lprogress = 0;
	
	/**
	 * Lead labels for the two six-lead layouts; findView writes its own literal labels for the
	 * "1.6" case.
	 */
	private String[] gS = {"Ⅰ","Ⅱ","Ⅲ","AVR","AVL","AVF"};
	private String[] gS1 = {"Ⅰ","Ⅱ","V1","V2","V4","V6"};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ECGShowViewSix2list.gBoolInit = true;
		//接受Byte数据
	    getIntent();
	    Bundle bundle = new Bundle();
	    bundle = getIntent().getExtras();
		// getExtras is expected to be non-null here; the array is the one put under "Index" by the
		// history screen.
		mData = bundle.getByteArray("Index");
		fm = getSupportFragmentManager();
		ECGShowViewSix2s.gHandActivity = mhand;
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		//初始化主界面布局
		setContentView(R.layout.ecgdata_view_six1);
		findView();
	}
	
	private void findView()
	{
		// The style is read from FragmentHistoryViewBase's static field. "1.6" relabels the
		// buttons I, II, v1, v2, v4, v6; other styles keep the layout's labels.
		if (FragmentHistoryViewBase.mStyle.equals("1.6"))
		{
			Button bt1 = (Button) findViewById(R.id.button1);
			Button bt2 = (Button) findViewById(R.id.button2);
			Button bt3 = (Button) findViewById(R.id.button3);
			Button bt4 = (Button) findViewById(R.id.button4);
			Button bt5 = (Button) findViewById(R.id.button5);
			Button bt6 = (Button) findViewById(R.id.button6);
			
			bt1.setText("I");
			bt2.setText("II");
			bt3.setText("v1");
			bt4.setText("v2");
			bt5.setText("v4");
			bt6.setText("v6");
		}
		findViewById(R.id.button2).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				// Buttons 2 to 6 map to indexes 1 to 5; button1 maps to 0 through
				// newsOnClickListener1.
				ShowSmp(1);
				findViewById(R.id.button2).setEnabled(true);
			}
		});
		findViewById(R.id.button3).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				ShowSmp(2);
				findViewById(R.id.button3).setEnabled(true);
			}
		});
		findViewById(R.id.button4).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				ShowSmp(3);
				findViewById(R.id.button4).setEnabled(true);
			}
		});
		findViewById(R.id.button5).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				ShowSmp(4);
				findViewById(R.id.button5).setEnabled(true);
			}
		});
		findViewById(R.id.button6).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				ShowSmp(5);
				findViewById(R.id.button6).setEnabled(true);
			}
		});
		findViewById(R.id.button1).setOnClickListener(newsOnClickListener1);
		// The programmatic click goes through isFastDoubleClick, so lead 0 appears only when that
		// check returns true.
		findViewById(R.id.button1).performClick();
	}
	
	private void ShowSmp(int index){
		gIndex = index;
		//获取FragmentTransaction 以进行编辑     以便处理维护fragment的事务   .  多个事务可以作为一批被提前进行提交。
		FragmentTransaction ft = fm.beginTransaction(); 
		//实例化需要显示的Fragment
		FragmentHistoryViewSix1s fragmentECGSmp = new FragmentHistoryViewSix1s();	
		fragmentECGSmp.setHandler(mhand);
		//替换Fragment  指定容器id
		ft.replace(R.id.fl_content, fragmentECGSmp,"MainActivity"); 
		//提交事物
		ft.commit();
		
	}
	private View.OnClickListener newsOnClickListener1 = new View.OnClickListener() {
		@Override
		public void onClick(View v) {// 监听到点击信息即掉用
			if (IsBoolean.isFastDoubleClick("newsOnClickListener")) {
				ShowSmp(0);
				findViewById(R.id.button1).setEnabled(true);
			}
		}
	};
	private Handler mhand = new Handler() { 									// 定义一个handler
		@Override
		public void handleMessage(Message msg) { 					// 重写handleMessage方法
			switch (msg.what) 
			{
					case ECGDATA_2Seekbar://更新进度条
						try 
						{
							// Clamped to the 0..1000 range, for example 1200 becomes 1000 and -5
							// becomes 0.
							int num = msg.getData().getInt("progress"); 
							if (num < 0) 
							{
								num = 0;
							} else if (num > 1000) {
								num = 1000;
							}
							mprogress = num;
							skbar.setProgress(mprogress);
							Log.e("ECGDATA2Activity", "mprogress   " + mprogress);
						} catch (Exception e) {
						}
						break;
				default:
					break;
			}
		}
	};

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 回退键
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
		{
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		if (ECGShowViewSix2s.gHandActivity == mhand) {
			ECGShowViewSix2s.gHandActivity = null;
		}
		super.onDestroy();
	}
}
