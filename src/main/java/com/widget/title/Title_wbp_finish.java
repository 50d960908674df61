/*
 * A popup that shows one blood-pressure reading from the int array passed to the constructor and,
 * when either button is pressed, saves that reading as a history record and closes. The
 * constructor keeps the array and the caller's Handler, inflates the layout and calls findView,
 * which fills three text views and wires the two buttons. Both buttons run init, which builds the
 * record and inserts it through CardioProvider, and then dismiss; only the second also sends what
 * 100 to the caller's Handler. mHandler separately shows a dialog for what 6 and hides progress
 * for what 7.
 */
package com.widget.title;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.data.IsBoolean;
import com.data.Util;
import com.data.JalsaNorData;
import com.velmeren.R;
import com.jalsanor.provider.CardioProvider;

import java.util.ArrayList;

import me.maxwin.view.CustomListView;

public class Title_wbp_finish extends PopupWindow {
	private final int[] mLocation = new int[2];

	private Context mContext;

	private int popupGravity = Gravity.NO_GRAVITY;
	private DatePicker mDatePicker;
	private Button bt, ok;
	private EditText edt;
	private CustomListView mView_list;
	private Handler handler;
	 private TextView textView1, textView10,textView11;
	 private int[] mIntList_Data = new int[5];
	// [0]/[1] 血压, [2] 心率, [3] 姿态, [4] EC
	@SuppressLint("Instantiatable")
	public Title_wbp_finish(Context context, int width, int height, int index, Handler hand, int[] list) {
		mContext = context;
		handler = hand;
		mIntList_Data = list;
		// Focusable and outside-touchable, together with the non-null background set below, let a
		// touch outside the popup dismiss it.
		setFocusable(true);
		setTouchable(true);
		setOutsideTouchable(true);

		setWidth(width);
		setHeight(height);

		setBackgroundDrawable(new BitmapDrawable());

		setContentView(LayoutInflater.from(mContext).inflate(R.layout.activity_xueya2, null));
		findView();
	}
	

	

	public void show(View view) {

		view.getLocationOnScreen(mLocation);

		// The x offset is JalsaNorData.xdpi truncated to int, and the y offset is 0.
		showAtLocation(view, popupGravity, (int) JalsaNorData.xdpi, 0);
	}

	/**
	 * Builds one "histories" row from mIntList_Data; e.g. {120, 80, 72, 4, 3} gives findings
	 * "120/80   HR72    状态:站立或坐着" and symptom "EC:3".
	 */
	private void init(){
		CardioProvider cp = new CardioProvider();
		ContentValues values = new ContentValues();

		values.put("fileno", "");
		values.put("pdfno", "");
		values.put("recordid", "");
		values.put("sendstatus", 2);
		
		// If building findings throws, the error goes to IsBoolean.ontry and the row is still
		// inserted without findings or stoplight.
		try {
			values.put("findings",
					mIntList_Data[0] + "/" + mIntList_Data[1] + "   HR" + mIntList_Data[2] + "    状态:"+getWBPstyle(mIntList_Data[3]));
			values.put("stoplight", "血压");
		} catch (Exception e) {
			IsBoolean.ontry("Update sendfile " + e.getMessage());
		}
		
		IsBoolean.ontry("updataSM  start");
		
		values.put("measure", "0");
		// Drops the first and last characters of gAccount, so a 5-character account keeps
		// characters 1 to 3; the account must have at least 2 characters or substring throws.
		values.put("user", JalsaNorData.gAccount.substring(1,JalsaNorData.gAccount.length()-1));
		values.put("data", "");
		// Seconds since the epoch, not milliseconds.
		values.put("created", System.currentTimeMillis() / 1000);
		values.put("style", 9);
		values.put("symptom", "EC:" + mIntList_Data[4]);
		// The returned value is only logged; a failed insert is not reported to the user.
		long now = cp.insert("histories", null, values);
		Log.i("", " insert " + now);
	}
	/**
	 * Maps a posture code from index 3 to a label; 0 and any value outside 1 to 4, including
	 * negatives, give "未知". Several labels keep trailing spaces, which carry into the findings
	 * text.
	 */
	private String getWBPstyle(int i){
		String tem="";
		switch (i) {
		case 0:
			tem="未知";
			break;
		case 1:
			tem="卧躺 ";
			break;
		case 2:
			tem="平躺  ";
			break;
		case 3:
			tem="侧躺 ";
			break;
		case 4:
			tem="站立或坐着";
			break;
		default:
			tem="未知";
			break;
		}
	 
		return tem;
	}
	
	private void findView() {
		textView10 = (TextView) getContentView().findViewById(R.id.textView10);
		textView1 = (TextView) getContentView().findViewById(R.id.TextView01);
		textView11 = (TextView) getContentView().findViewById(R.id.textView11);
		// The null check guards only the displayed text; the buttons are wired either way, and
		// init would then fail on the array.
		if (mIntList_Data != null) {
			textView10.setText( mIntList_Data[0]+"");
			textView1.setText(mIntList_Data[1]+ "");
			textView11.setText(mIntList_Data[2]+ "");
		}

		bt = (Button) getContentView().findViewById(R.id.button1);
		ok = (Button) getContentView().findViewById(R.id.button2);

		bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				init();
				dismiss();
			}
		});
		
		// Unlike the first button, this one also notifies the caller with what 100 after the
		// record is saved and the popup closed.
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				init();
				dismiss();
				Util.SetHandMessage(handler, 100, "");
			}
		});
	}

	
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle b = msg.getData();
			ArrayList<?> data = b.getParcelableArrayList("value");
			switch (msg.what) {
			case 6:
				IsBoolean.DialogShowMy(mContext);
				break;
			case 7:
				IsBoolean.disShowProgress();
				break;
			}
		};
	};
}
