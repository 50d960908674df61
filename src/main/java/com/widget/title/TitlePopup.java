/*
 * Shows a popup whose layout is chosen by the constructor's i. Layout 0 shows interval values
 * computed from the shared measurement JSON; layout 1 shows two strings from the given array. For
 * layout 0, init parses the avgbeats entry and converts sample counts to milliseconds. When the
 * shared style is "1", it also hands the inner JSON to an ECG view. show places the popup near the
 * right edge, below the anchor.
 */
package com.widget.title;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.data.JalsaNorData;
import com.quarevex.history.FragmentHistoryViewBase;
import com.velmeren.R;
import com.widget.showecg.ECGShowAverage;

import org.json.JSONException;
import org.json.JSONObject;

public class TitlePopup extends PopupWindow {

	private Context mContext;

	private TextView text1, text2, text3, text4, text5, text6, text7;
	private final int[] mLocation = new int[2];
	private int popupGravity = Gravity.NO_GRAVITY;
	/**
	 * Stays null unless layout 0 is used with style "1".
	 */
	private ECGShowAverage ecg = null;

	String[] mSrc;

	public TitlePopup(Context context, int weight, int height, int i,
			String[] src) {
		mContext = context;
		this.setFocusable(true);
		this.setTouchable(true);
		this.setOutsideTouchable(true);
		this.setWidth(weight);
		this.setHeight(height);
		this.setBackgroundDrawable(new BitmapDrawable());
		// Any i other than 0 or 1 sets no content view; src is kept only for layout 1.
		if (i == 0) {
			this.setContentView(LayoutInflater.from(mContext).inflate(
					R.layout.titlepopup, null));
			init();
		} else if (i == 1) {
			mSrc = src;
			this.setContentView(LayoutInflater.from(mContext).inflate(
					R.layout.titlepopup1, null));
			init1();
		}
	}

	public void init() {
		// A measurement string of two characters or fewer is skipped, leaving the layout text in
		// place.
		if (FragmentHistoryViewBase.gMeasure != null
				&& FragmentHistoryViewBase.gMeasure.length() > 2) {
			JSONObject json1, json2;
			String src, xmlstr;
			int hzAll;
			try {
				json1 = new JSONObject(FragmentHistoryViewBase.gMeasure);
				src = json1.optString("avgbeats");
				// One leading and one trailing character are dropped before the inner object is
				// parsed. A missing or one-character avgbeats is skipped and the views keep their
				// layout text.
				if (src.length() < 2) {
					return;
				}
				xmlstr = src.substring(1, src.length() - 1);
				json2 = new JSONObject(xmlstr);
				text1 = (TextView) getContentView().findViewById(R.id.textView2);
				text2 = (TextView) getContentView().findViewById(R.id.textView3);
				text3 = (TextView) getContentView().findViewById(R.id.textView4);
				text4 = (TextView) getContentView().findViewById(R.id.textView5);
				text5 = (TextView) getContentView().findViewById(R.id.textView6);
				text6 = (TextView) getContentView().findViewById(R.id.textView7);
				// Milliseconds per sample, from the sample rate in integer division: hz 500 gives
				// 2, hz 250 gives 4, hz 300 gives 3.
				hzAll = 1000 / json2.getInt("hz");
				// Each interval is a sample count, or a difference of two offsets, times hzAll;
				// with hzAll 2, an RR of 400 shows 800 ms.
				text1.setText("RR: " + (hzAll * json2.getInt("RR")) + " ms");
				text2.setText("HR: " + json2.getInt("HR") + " bpm");
				// Math.abs keeps the result positive whichever offset is larger.
				text3.setText("QT: "
						+ Math.abs(hzAll
								* (json2.getInt("Qoff") - json2
										.getInt("TEoff"))) + " ms");
				text4.setText("PR: "
						+ Math.abs(hzAll
								* (json2.getInt("Poff") - json2
										.getInt("Roff"))) + " ms");
				text5.setText("QRS: "
						+ Math.abs(hzAll
								* (json2.getInt("Qoff") - json2
										.getInt("Joff"))) + " ms");
				text6.setText("TPe: "
						+ Math.abs(hzAll * (json2.getInt("TPoff"))) + " ms");
				if (FragmentHistoryViewBase.mStyle.equals("1")) {
					ecg = (ECGShowAverage) getContentView().findViewById(
							R.id.eCGShowView1);
					if (ecg != null) {
						ecg.setMinimumHeight((int) (JalsaNorData.ydpi / 3));
						ecg.setMinimumWidth((int) (JalsaNorData.ydpi / 3));
						ecg.setString(xmlstr);
						System.out.println(text5.getMeasuredWidth()
								+ "   "
								+ (getContentView().getMeasuredWidth() - text5
										.getMeasuredWidth()));
					}
				}
			} catch (JSONException e) {
				// Parsing stops at the first failing call, so views set before it keep their new
				// text.
				e.printStackTrace();
			}

		}
	}

	public void init1() {
		text1 = (TextView) getContentView().findViewById(R.id.textView1);
		text2 = (TextView) getContentView().findViewById(R.id.textView2);
		// Needs at least two entries; the second goes to the first view and the first to the
		// second.
		text1.setText(mSrc[1]);
		text2.setText(mSrc[0]);
	}

	public void show(View view) {
		view.getLocationOnScreen(mLocation);
		// With xdpi 1080 and a popup 400 wide, x is 1080 - 400 - 10 = 670; y is 120 below the
		// anchor's top on screen.
		showAtLocation(view, popupGravity, (int) (JalsaNorData.xdpi
				- this.getWidth() - 10), mLocation[1] + 120);
	}
}
