/*
 * Shows a focusable popup with a rating bar, a text field and a button. Pressing the button packs
 * the scaled rating, the typed text and the constructor's position into a String array and sends
 * it to the caller's handler with code 1. It then hides the soft keyboard. show places the popup
 * at offsets taken from the shared xdpi and ydpi values.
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
import android.widget.RatingBar;

import com.data.Util;
import com.data.JalsaNorData;
import com.velmeren.R;

/**
 *  评论
 */
public class TitilPopupPL extends PopupWindow {
	private Context mContext;
	/* 输入框 */
	private EditText edt;
	/* 日期 */
	private DatePicker mDatePicker;
	/* Button */
	private Button bt;

	private Handler handler;

	private String pf;
	private int id;

	private RatingBar rb;
	private final int[] mLocation = new int[2];
	private int popupGravity = Gravity.NO_GRAVITY;

	/**
	 * width and height are the popup size. position is sent back unchanged as the third entry of
	 * the handler message.
	 */
	public TitilPopupPL(Context context, int width, int height, int position,
			Handler hand) {
		mContext = context;
		handler = hand;
		id = position;
		this.setFocusable(true);
		this.setTouchable(true);
		this.setOutsideTouchable(true);
		this.setWidth(width);
		this.setHeight(height);
		// A non-null background is what lets outside touches dismiss the popup.
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setContentView(LayoutInflater.from(mContext).inflate(
				R.layout.con_pl_popup, null));
		init();
	}

	public void init() {
		bt = (Button) this.getContentView().findViewById(R.id.button1);
		edt = (EditText) this.getContentView().findViewById(R.id.editText1);
		rb = (RatingBar) this.getContentView().findViewById(R.id.ratingBar1);
		rb.setOnRatingBarChangeListener(new RatingBarChangeListenerImpl());
		bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Rescales the rating to a 0 to 5 range: rating 3 of max 5 gives 3 * 100 / 5 = 60,
				// then 60 * 0.05 = 3.0; rating 3 of max 10 gives 1.5.
				float f = (rb.getRating() * 100 / rb.getMax()) * 0.05f;
				String[] srclist = new String[3];
				srclist[0] = f + "";
				srclist[1] = edt.getText().toString();
				srclist[2] = id + "";
				// Array order is the rating as text, the typed comment, then the position.
				Util.SetHandMessage(handler, 1, srclist);
				// 得到InputMethodManager的实例
				InputMethodManager imm = (InputMethodManager) mContext
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				// Only the keyboard opened for the text field is hidden; the popup itself stays
				// showing.
				imm.hideSoftInputFromWindow(edt.getWindowToken(), 0);

			}
		});

	}

	public void init1() {

	}

	public void show(View view) {
		view.getLocationOnScreen(mLocation);
		// The anchor's location is read, but placement comes only from the JalsaNorData values.
		showAtLocation(view, popupGravity, (int) JalsaNorData.xdpi,
				(int) JalsaNorData.ydpi / 4);
	}

	private class RatingBarChangeListenerImpl implements
			RatingBar.OnRatingBarChangeListener {

		@Override
		public void onRatingChanged(RatingBar ratingBar, float rating,
				boolean fromUser) {
		}
	}
}
