/*
 * A Fragment that builds a stack of chart views for QST data and lets five buttons pick what the
 * lower line chart shows. setData stores the lists, handlers, canvas size and background bitmap.
 * onCreateView then wires the buttons and runs initPaintQS, which sizes each view and hands it
 * that data. If setData has not run first, X and Y are zero and the lists are null. mHandler takes
 * messages from the chart views: 0 rebuilds everything, 1 pushes one integer to all four edit
 * views, 2 and 3 redraw one line view, and 7 hides the progress indicator.
 */
package com.eltetec;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.data.IsBoolean;
import com.data.QSTModel;
import com.data.Util;
import com.velmeren.R;
import com.widget.edit.ECGeditLineqs;
import com.widget.edit.ECGeditZoomqs;
import com.widget.edit.EditBaseView;

import java.util.ArrayList;
import java.util.List;

public class FragmentChartQstBase extends Fragment {

	private Context mContext = null;
	private View mBaseView = null;

	public int[] skewing = { 100, 60 };
	public float Y = 0; // 画布 的Y尺寸
	public float X = 0; // 画布 的X尺寸
	/**
	 * Row height in pixels, set in initPaintQS to (Y minus dip2px of 10) divided by 19; every view
	 * height is a whole number of these rows.
	 */
	public float yacr = 0;

	private List<QSTModel> mList_QSTModel;
	private List<QSTModel> mList_ACTModel;
	/**
	 * Static, so one list is shared by every instance of this fragment.
	 */
	public static List<Integer> mList_dayVcd = new ArrayList<Integer>();
	public static List<Integer> mList_fdayVcd = new ArrayList<Integer>();
	public Handler mACT_Hand; // act的handler
	public Handler mFGM_Hand; // fgm_base的handler

	private ECGeditLineqs mECGeditLine1;
	private ECGeditLineqs mECGeditLine2;
	private ECGeditZoomqs mECGeditZoom1;
	private ECGeditZoomqs mECGeditZoom2;
	private EditBaseView mEditBaseViewACT;
	private RelativeLayout relativeLayout1;
	private RelativeLayout relativeLayout2;
	private Bitmap mBackgrounpbtm;

	// 五个功能按钮
	private Button rr = null;
	private Button pr = null;
	private Button qt = null;
	private Button qtc = null;
	private Button qrs = null;
	private int mInt_Month = 1;
	private int mInt_RectXoff = 0; // ecg 底部X轴的X坐标的偏移
	private int mInt_RectYoff = 5; // ecg 底部X轴的Y坐标的偏移
	private float mFLoat_spac = 0; // ecg X轴坐标的每格的列宽

	/**
	 * Re-enables all five buttons and then disables v, so the disabled button marks the current
	 * choice.
	 */
	private void SetEnabled(View v) {
		rr.setEnabled(true);
		pr.setEnabled(true);
		qt.setEnabled(true);
		qtc.setEnabled(true);
		qrs.setEnabled(true);
		v.setEnabled(false);
	}

	@SuppressLint("ResourceAsColor")
	private void findView() {
		rr = (Button) mBaseView.findViewById(R.id.rr);
		pr = (Button) mBaseView.findViewById(R.id.pr);
		qt = (Button) mBaseView.findViewById(R.id.qt);
		qtc = (Button) mBaseView.findViewById(R.id.qtc);
		qrs = (Button) mBaseView.findViewById(R.id.qrs);
		// rr starts out selected, which matches the index 1 that initPaintQS forces on the first
		// build.
		SetEnabled(rr);
		rr.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				SetEnabled(rr);
				// The buttons rr, pr, qt, qtc and qrs give indexes 1 to 5; only the lower line
				// chart receives them.
				mInt_BTindex = 1;
				setIntiData(mInt_BTindex);
			}
		});
		pr.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				SetEnabled(pr);
				mInt_BTindex = 2;
				setIntiData(mInt_BTindex);
			}
		});
		qt.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				SetEnabled(qt);
				mInt_BTindex = 3;
				setIntiData(mInt_BTindex);
			}
		});
		qtc.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				SetEnabled(qtc);
				mInt_BTindex = 4;
				setIntiData(mInt_BTindex);
			}
		});
		qrs.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				SetEnabled(qrs);
				mInt_BTindex = 5;
				setIntiData(mInt_BTindex);
			}
		});
		relativeLayout1 = (RelativeLayout) mBaseView
				.findViewById(R.id.relativeLayoute1);
		relativeLayout2 = (RelativeLayout) mBaseView
				.findViewById(R.id.relativeLayoute2);

	}

	/**
	 * Any exception from findView or initPaintQS is printed and swallowed, so a failure returns a
	 * partly wired view instead of crashing.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mContext = getActivity();
		// With a null root, the layout params on the XML root are not applied.
		mBaseView = inflater.inflate(R.layout.act_fragment_qstbase, null);
		try {
			findView();
			initPaintQS();
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("mData is null");
		}
		return mBaseView;
	}

	/**
	 * Passed to the zoom and line views so they can post these messages back.
	 */
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			Bundle b = msg.getData();
			ArrayList value = new ArrayList<Integer>();
			// getParcelableArrayList gives null when the bundle has no "value" key. Only case 1
			// reads it, and an empty list would throw on get(0).
			value = b.getParcelableArrayList("value");
			switch (msg.what) {
			case 0:
				// Re-finds the views and resends all data, so it also picks up values stored by a
				// later setData.
				initPaintQS();
				break;
			case 1:
				if (value != null) {
					mECGeditZoom1.setData((Integer) value.get(0));
					mECGeditZoom2.setData((Integer) value.get(0));
					mECGeditLine1.setData((Integer) value.get(0));
					mECGeditLine2.setData((Integer) value.get(0));
				}
				break;
			case 2:
				mECGeditLine1.setinvalidate();
				break;
			case 3:
				mECGeditLine2.setinvalidate();
				break;
			case 7:
				IsBoolean.disShowProgress();
				break;
			}
		}
	};

	private void init(int q, int r) {
	}

	/**
	 * yacr and mFLoat_spac must be computed before any setWH call or zoom setData, because both
	 * use them. Example with X=720, Y=1000, and dip2px giving 20 and 70: yacr=(1000-20)/19≈51.58
	 * and spacing=(720-70)/10=65.
	 */
	private void initPaintQS() {
		mECGeditLine1 = (ECGeditLineqs) mBaseView
				.findViewById(R.id.ECGeditLine1);
		mECGeditLine2 = (ECGeditLineqs) mBaseView
				.findViewById(R.id.ECGeditLine2);
		mECGeditZoom1 = (ECGeditZoomqs) mBaseView
				.findViewById(R.id.ECGeditZoom1);
		mECGeditZoom2 = (ECGeditZoomqs) mBaseView
				.findViewById(R.id.ECGeditZoom2);
		mEditBaseViewACT = (EditBaseView) mBaseView
				.findViewById(R.id.EditBaseView);

		yacr = (Y - Util.dip2px(mContext, 10)) / (19 * 1.00000f);
		mFLoat_spac = (X - Util.dip2px(mContext, mInt_RectYoff * 7))
				/ (10 * 1.00000f); // ecg X轴坐标10格
		// The zoom views get the column width first with null data; their lists arrive in a later
		// setData call.
		mECGeditZoom1.setData(null,mFLoat_spac);
		mECGeditZoom2.setData(null,mFLoat_spac);
		// The five views sized by setWH take 1+8+8+1+1 rows, which is the 19 used as yacr's
		// divisor. An 8-row view with yacr 51.58 is (int)412.6=412 pixels tall.
		setWH(1, getResources().getColor(R.color.white), getResources()
				.getColor(R.color.devide_line1), getResources().getColor(
				R.color.devide_line1), mECGeditZoom1, false);
		mECGeditZoom1.setData(mList_QSTModel, mList_ACTModel, mHandler, true,
				mInt_MonthMax);
		setWH(8, getResources().getColor(R.color.white), getResources()
				.getColor(R.color.redbase2), getResources().getColor(
				R.color.redbase1), relativeLayout1, true);
		// setWH1 only sizes the view; its background comes from the enclosing layout.
		setWH1(8, mECGeditLine1);
		// The upper line chart always gets index 0 and a plot width of X minus dip2px of 35.
		mECGeditLine1.setData(0, relativeLayout1, mList_QSTModel,
				mHandler, X - Util.dip2px(mContext, mInt_RectYoff * 7), yacr,
				mInt_MonthMax, mFGM_Hand);
		setWH1(8, mECGeditLine2);
		setWH(8, getResources().getColor(R.color.white), getResources()
				.getColor(R.color.redbase2), getResources().getColor(
				R.color.redbase1), relativeLayout2, true);
		// The lower chart starts on button 1, matching rr being the button disabled in findView,
		// and keeps the selected button on later builds. The upper chart always gets index 0.
		if (mInt_BTindex == 0) {
			mInt_BTindex = 1;
		}
		mECGeditLine2.setData(mInt_BTindex, relativeLayout2, mList_QSTModel,
				mHandler, X - Util.dip2px(mContext, mInt_RectYoff * 7), yacr,
				mInt_MonthMax, mFGM_Hand);

		setWH(1, getResources().getColor(R.color.white), getResources()
				.getColor(R.color.devide_line1), getResources().getColor(
				R.color.devide_line1), mECGeditZoom2, false);
		mECGeditZoom2.setData(mList_QSTModel, mList_ACTModel, mHandler, false,
				mInt_MonthMax);

		setWH(1, getResources().getColor(R.color.white), getResources()
				.getColor(R.color.devide_line2), getResources().getColor(
				R.color.devide_line2), mEditBaseViewACT, false);

	}

	/**
	 * 0 until the first build, then 1 to 5 from the buttons.
	 */
	private int mInt_BTindex = 0; // 5个功能按钮的标记
	/**
	 * Set in drawGrid to one third of the column width, for example 65/3≈21.67.
	 */
	private float mInt_x = 0;
	/**
	 * Set from setData, default 1; passed to both zoom and line views.
	 */
	private int mInt_MonthMax = 1;

	/**
	 * setClear(true) comes before setData; then both the chart and its container are invalidated
	 * so the new index is drawn.
	 */
	private void setIntiData(int index) {
		mECGeditLine2.setClear(true);
		mECGeditLine2.setData(index, relativeLayout2, mList_QSTModel, mHandler,
				X - Util.dip2px(mContext, mInt_RectYoff * 7), yacr,
				mInt_MonthMax, mFGM_Hand);
		mECGeditLine2.invalidate();
		 relativeLayout2.invalidate();

	}

	/**
	 * Width is X truncated and height is yacr*y truncated. The background is then the stored
	 * bitmap when isBitmap is true, otherwise the color barT.
	 */
	private void setWH(int y, int backColor, int barT, int strokeColor,
			View view, boolean isBitmap) {
		// The view must already have layout params, as views inflated from the layout do.
		ViewGroup.LayoutParams lp = view.getLayoutParams();

		lp.width = (int) X;
		lp.height = (int) (yacr * y);
		view.setLayoutParams(lp);
		initPaintQS(view, lp.width, lp.height, yacr, backColor, barT,
				strokeColor, isBitmap);
	}

	private void setWH1(int y, View view) {
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		lp.width = (int) X;
		lp.height = (int) (yacr * y);
		view.setLayoutParams(lp);

	}

	public void InitFragment(int q, int r) {
	}

	/**
	 * Only stores values and redraws nothing. They take effect at the next initPaintQS, from
	 * onCreateView or message 0. num becomes X and xacr becomes Y.
	 */
	public void setData(List<QSTModel> listq, List<QSTModel> listr,
			Handler handler, float num, float xacr, int i, Handler fgm_base,
			Bitmap bitmap) {
		mList_QSTModel = listq;
		mList_ACTModel = listr;
		mACT_Hand = handler; // act的handler
		mFGM_Hand = fgm_base; // fgm_base的handler
		X = num; // 画布 的X尺寸
		Y = xacr; // 画布 的Y尺寸
		mInt_MonthMax = i;
		mBackgrounpbtm = bitmap;

	}

	/**
	 * Any exception while setting the background is swallowed, leaving the view's old background.
	 */
	private void initPaintQS(View view, int r, int num, float f, int backgroundcolor, int barT,
			int strokeColor, boolean isBitmap) {
		// 画背景
		try {
			if (isBitmap) {
				BitmapDrawable drawable = new BitmapDrawable(mBackgrounpbtm);
				view.setBackgroundDrawable(drawable);
			} else {
				view.setBackgroundColor(barT);
			}

		} catch (Exception e) {
		}
	}

	/**
	 * 画网格
	 */
	private void drawGrid(Canvas canvas, int color, int width, int height) {
		// Margins are 20dp on the left, 15dp on the right and 5dp at top and bottom, all multiples
		// of mInt_RectYoff=5.
		Paint paintL = new Paint();
		paintL.setStyle(Paint.Style.FILL);
		paintL.setColor(color);
		paintL.setStrokeWidth(2);

		// 最深边界线
		canvas.drawLine(Util.dip2px(mContext, mInt_RectYoff * 4),
				Util.dip2px(mContext, mInt_RectYoff), Util.dip2px(mContext,
						mInt_RectYoff * 4), height
						- Util.dip2px(mContext, mInt_RectYoff), paintL);
		// The bottom axis is drawn thicker than the left one.
		paintL.setStrokeWidth(3);
		canvas.drawLine(Util.dip2px(mContext, mInt_RectYoff * 4), height
				- Util.dip2px(mContext, mInt_RectYoff), width
				- Util.dip2px(mContext, mInt_RectYoff * 3), height
				- Util.dip2px(mContext, mInt_RectYoff), paintL);

		// 网格
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(getResources().getColor(R.color.white3));
		paint.setStrokeWidth(2);

		// 中间横线
		paintL.setStrokeWidth(1);
		// The middle line uses paint in color white3, not paintL.
		canvas.drawLine(Util.dip2px(mContext, mInt_RectYoff * 4), height / 2,
				width - Util.dip2px(mContext, mInt_RectYoff * 3), height / 2,
				paint);

		// 竖线
		for (int i = 0; i < 9; i++) {
			// Nine inner lines at 1 to 9 column widths from the left axis split the plot into 10
			// columns; with spacing 65 the last is 585 pixels right of the axis.
			canvas.drawLine(Util.dip2px(mContext, mInt_RectYoff * 4)
					+ (i + 1) * mFLoat_spac, Util.dip2px(mContext,
					mInt_RectYoff), Util.dip2px(mContext, mInt_RectYoff * 4)
					+ (i + 1) * mFLoat_spac,
					height - Util.dip2px(mContext, mInt_RectYoff), paint);
		}

		// 竖线小格子宽度
		mInt_x = mFLoat_spac / 3.0f;
	}

	/**
	 * Sets margins, then sizes the view to r-l by b-t; for example l=10 and r=110 gives a width of
	 * 100. Params that are not RelativeLayout params throw a ClassCastException, which is caught
	 * and ignored.
	 */
	private void setViewWZ(int l, int t, int r, int b, View view) {
		try {
			RelativeLayout.LayoutParams btnLp = (RelativeLayout.LayoutParams) view.getLayoutParams();
			btnLp.setMargins(l, t, r, b);
			view.requestLayout();
			ViewGroup.LayoutParams lp = view.getLayoutParams();
			lp.width = r - l;
			lp.height = b - t;
			view.setLayoutParams(lp);
			System.out.println("l:" + l + " t:" + t + " r:" + r + " b:" + b);
		} catch (Exception e) {
			e.getMessage();
		}

	}

}
