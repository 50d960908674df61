/*
 * Shows a popup for picking a date and typing text. Pressing the add button builds a date string
 * with a fixed time part and converts it with Util.dataOne. It sends the result and the text to
 * the caller's handler with code 1, then hides the keyboard.
 */
package com.widget.title;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.data.Util;
import com.data.JalsaNorData;
import com.velmeren.R;

/**
 * 日期与文字输入弹窗
 */
public class TitlePopupAct extends PopupWindow {
	private Context mContext;
	/* 输入框 */
	private EditText edt;
	/* 日期 */
	private DatePicker mDatePicker;
	/* Button */
	private Button bt;

	private Handler handler;

	private final int[] mLocation = new int[2];
	private int popupGravity = Gravity.NO_GRAVITY;

	public TitlePopupAct(Context context, int width, int height, int position,
			Handler hand) {
		mContext = context;
		handler = hand;
		this.setFocusable(true);
		this.setTouchable(true);
		this.setOutsideTouchable(true);
		this.setWidth(width);
		this.setHeight(height);
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setContentView(LayoutInflater.from(mContext).inflate(
				R.layout.con_myact_popup, null));
		init();
	}

	public void init() {
		bt = (Button) this.getContentView().findViewById(R.id.add);
		mDatePicker = (DatePicker) this.getContentView().findViewById(
				R.id.datePicker1);
		edt = (EditText) this.getContentView().findViewById(R.id.editText1);
		bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// DatePicker months are zero-based, so 1 is added; the parts are not zero-padded,
				// so the third month on the fifth day gives "-3-5" after the year.
				String src = mDatePicker.getYear() + "-"
						+ (mDatePicker.getMonth() + 1) + "-"
						+ mDatePicker.getDayOfMonth();
				// Appends the fixed time part before the string goes to Util.dataOne.
				src = src + "-10-00-00";
				String[] strlist = new String[2];
				strlist[0] = Util.dataOne(src);
				// Array order is the converted date first, then the typed text.
				strlist[1] = edt.getText().toString();
				Util.SetHandMessage(handler, 1, strlist);
				// 得到InputMethodManager的实例
				InputMethodManager imm = (InputMethodManager) mContext
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(edt.getWindowToken(), 0);

			}
		});
	}

	public void init1() {

	}

	public void show(View view) {
		view.getLocationOnScreen(mLocation);
		// Shown at x from the shared xdpi value and y 0; the anchor view supplies the window.
		showAtLocation(view, popupGravity, (int) JalsaNorData.xdpi, 0);
	}
}
