/*
 * Draws a two-lead ECG sweep over two gridded bands, fed from the shared byte buffer in
 * JalsaNorData. A ByteToInt source is attached through setbtiListener, and its notifyDataChanged
 * calls invalidate, so every new batch of data leads to an onDraw. Each onDraw lays out the bands,
 * then decodes only the bytes added since the last frame (tracked by the static gIndex) into
 * sample pairs and appends them to a Path. When the sweep reaches the right edge, x returns to 10,
 * the per-lead baselines are reset to the median of the collected samples, and the path is
 * cleared.
 */
package com.widget.run;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;

import com.data.ByteToInt;
import com.data.JalsaNorData;
import com.quarevex.ECG.FragmentECGRuningSix;
import com.velmeren.R;
import com.widget.ECGviewBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ECGRuningViewTwo extends ECGviewBase implements
		ByteToInt.Listener 

{

	public static int PNUM = 160;
	protected static float GAIN = 160;
	protected static boolean bBase = true;
	/**
	 * Static, so the read position is shared by every instance and kept across redraws;
	 * DrawECGLine sets it to gCapacityIndex so that each frame decodes only new bytes.
	 */
	protected static int gIndex = 0;
	/**
	 * Static x position of the sweep pen, advanced per sample pair and reset to 10 on wrap-around.
	 */
	private static float gX1 = 10;
	public static int index = 0;
	private static int mBase[] = new int[2];
	private float mGirdSize = 0;
	private float startX = 10, stopX = 0, startY = 10, stopY = 0;
	public float WidgetX = 0, WidgetY = 0;
	private float Height = 0;
	private int mIndex = 0;
	private float[] mWidgetY = { 10, 10, 10, 10, 10, 10 };
	private float[] mWidgetY1 = { 10, 10, 10, 10, 10, 10 };
	private float[] mValue = new float[3];
	private float mX1 = 10;
	private ByteToInt btoi = new ByteToInt();
	private Path path = new Path();
	private float mSaveValue[] = new float[2];
	private int mSaveBase[] = new int[2];
	private List<Integer> mInt = new ArrayList<Integer>();
	private List<Integer> mInt1 = new ArrayList<Integer>();
	private List<Integer> mInt2 = new ArrayList<Integer>();
	private float[] mSavey = new float[2];
	private int[] mSavey1 = new int[2];
	private int[] mSavey2 = new int[2];

	private int mDataIndex = 0;
	private int mDataIndex1 = 0;
	private boolean mBoolvalue = true;

	public ECGRuningViewTwo(Context context) {
		super(context);

	}

	public ECGRuningViewTwo(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}

	public ECGRuningViewTwo(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	public void setbtiListener(ByteToInt bt) {
		btoi = bt;
		btoi.setListener(this);
	}

	private List<int[]> mIntdesc = new ArrayList<int[]>();
	private String[] mS = { "Ⅰ", "Ⅱ", "Ⅲ", "AVR", "AVL", "AVF" };

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		Inti();
		Height = this.getMeasuredHeight();

		// Band i spans ybase*i+10+20i to ybase*(i+1)+10+20i; for example, a height of 1000 gives
		// ybase 440 and bands 10..450 and 470..910.
		float ybase = (Height - 120) / 2;

		for (int i = 0; i < 2; i++) {
			mWidgetY[i] = ybase * i + 10 + i * 20;
			mWidgetY1[i] = ybase * (i + 1) + 10 + i * 20;

			DrawECGGird(canvas, 10, WidgetX - 10, mWidgetY[i], mWidgetY1[i]);

			mValue[i] = 10 + ybase * i + ybase / 2;
		}

		DrawECGLine(canvas);
		DrawECGInfo(canvas);
	}

	private void DrawECGInfo(Canvas canvas) {

		Paint paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(getResources().getColor(R.color.blue));
		paint.setTextSize(60);
		paint.setAntiAlias(true); // 抗锯齿功能

		for (int i = 0; i < 2; i++) {

			canvas.drawText(mS[i], 30, mWidgetY[i] + 50, paint);
		}
	}

	private void Inti() {

		WidgetX = JalsaNorData.xdpi;
	}

	public void setData(int index, byte[] data) {
	}

	public void SetWH(float widgetx, float widgety) {

	}

	public void setData(int index) {
		mIndex = index;
	}

	private void DrawECGGird(Canvas canvas, float widgetx, float widgetx1,
			float widgety, float widgety1) {

		Paint paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);

		paint.setColor(getResources().getColor(R.color.gridinnerline));

		Paint paint1 = new Paint();
		paint1.setStyle(Paint.Style.STROKE);

		paint1.setColor(getResources().getColor(R.color.gridline));

		int row = (int) (100);
		// Row count fits half of (ydpi-70) in whole grid cells; WidgetY records the height of
		// those rows.
		int coumn = (int) (((JalsaNorData.ydpi - 70) / 2) / JalsaNorData.gGirdSize);

		WidgetY = coumn * JalsaNorData.gGirdSize;
		for (int i = 0; i < row; i++) {

			if ((i % 5) != 0) {
				canvas.drawLine(startX + i * JalsaNorData.gGirdSize, widgety,
						startX + i * JalsaNorData.gGirdSize, widgety1, paint);
			} else {
				if (i != 0) {

					canvas.drawLine(startX + i * JalsaNorData.gGirdSize,
							widgety, startX + i * JalsaNorData.gGirdSize,
							widgety1, paint1);

				}

			}
		}

		for (int i = 0; i < coumn; i++) {

			if ((i % 5) != 0) {
				canvas.drawLine(widgetx, widgety + i * JalsaNorData.gGirdSize,
						widgetx1, widgety + i * JalsaNorData.gGirdSize, paint);
			} else {
				if (i != 0) {

					canvas.drawLine(widgetx, widgety + i
							* JalsaNorData.gGirdSize, widgetx1, widgety + i
							* JalsaNorData.gGirdSize, paint1);

				}

			}
		}

		paint1.setColor(getResources().getColor(R.color.gridrectline));

		RectF rf = new RectF(10, widgety, widgetx1, widgety1);
		canvas.drawRoundRect(rf, 10, 10, paint1);// 第二个参数是x半径，第三个参数是y半径
	}

	private void DrawECGLine(Canvas canvas) {

		if (JalsaNorData.gCapacity > 0) {
			int i, k = 0, index = 0;

			Paint paint = new Paint();
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(3);// 设置画笔宽度
			paint.setColor(getResources().getColor(R.color.green));

			// Each step uses six bytes starting at i, three per lead, with the first byte of each
			// triple the most significant (see btoint).
			for (i = 0 + gIndex; i < JalsaNorData.gCapacityIndex; i += 6) {
				// On wrap, the baselines are recomputed from this sweep's samples before mIntdesc
				// is cleared, and the rewound path erases the old trace.
				if (gX1 > (JalsaNorData.xdpi - 20)) {
					gX1 = 10;
					mX1 = 10;

					for (k = 0; k < 2; k++) {
						mValue[k] = mWidgetY1[k] - (JalsaNorData.ydpi - 70) / 14;
					}

					if (mIntdesc.size() > 0) {
						setBaseValue();
						mIntdesc.clear();
					}

					path.rewind();
				}

				index = i;

				setLineValue(btoint(JalsaNorData.gData[index + 2],
						JalsaNorData.gData[index + 1], JalsaNorData.gData[index]),
						btoint(JalsaNorData.gData[index + 5],
								JalsaNorData.gData[index + 4],
								JalsaNorData.gData[index + 3]));
			}

			paint.setStyle(Paint.Style.STROKE);
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			// A dot marks the newest point of each lead at the current sweep x.
			for (k = 0; k < 2; k++) {
				canvas.drawCircle(gX1, mSaveValue[k], 5, paint);
			}

			gIndex = JalsaNorData.gCapacityIndex;
			// The path is only rewound on wrap, so each frame redraws the whole sweep so far plus
			// the new segments.
			canvas.drawPath(path, paint);
		}
	}

	private int copmnum = 0;

	// Uses the median of the collected samples of each lead as its baseline
	private void setBaseValue() {
		for (int k = 0; k < 2; k++) {
			copmnum = k;
			Comparator comp = new Comparator() {
				@Override
				public int compare(Object p1, Object p2) {
					int p11 = ((int[]) p1)[copmnum];
					int p22 = ((int[]) p2)[copmnum];

					if (p11 < p22) {
						return -1;
					} else if (p11 == p22) {
						return 0;
					} else {
						return 1;
					}
				}
			};

			Collections.sort(mIntdesc, comp);
			mSaveBase[k] = mIntdesc.get(mIntdesc.size() / 2)[k];

		}
	}

	private void setLineValue(int num, int num1) {
		float x = 0;
		// Pixels per sample: for example, gGirdSize 16 gives 16*25/160 = 2.5.
		x = JalsaNorData.gGirdSize * 25 / PNUM;
		int[] mValue = new int[2];
		mValue[0] = num;
		mValue[1] = num1;
		mIntdesc.add(mValue);

		// Until a baseline exists (both zero), the first sample pair becomes the baseline, so the
		// trace starts at the band centres.
		if (mSaveBase[0] == 0 && mSaveBase[1] == 0) {
			mSaveBase = mValue.clone();
		}

		// Java evaluates arguments left to right, so x is the old gX1 and x1 is the value after
		// the increment.
		ECGDrawXY4(gX1, gX1 += x, mValue, 0);
		mDataIndex1++;
	}

	public void intToBytes2(int n) {
		// Writes n low byte first as three bytes (shifts of 0, 8 and 16) and drops any byte past
		// the end of gSaveData.
		for (int i = 3; i > 0; i--) {
			if (mDataIndex < FragmentECGRuningSix.gSaveData.length)
				FragmentECGRuningSix.gSaveData[mDataIndex++] = (byte) (n >> (24 - i * 8));
		}
	}

	protected void ECGDrawXY3(float x, float x1) {
		int i = 0;
		float yeregion = (int) (Height / 3);
		for (i = 0; i < 3; i++) {

			path.moveTo(x, (i * yeregion + yeregion / 2));
			path.lineTo(x1, i * yeregion + yeregion / 2);
			mSaveValue[i] = (i * yeregion + yeregion / 2);

		}
	}

	private int mInti = 0;

	private void ECGDrawXY4(float x, float x1, int value[], int ybase) {

		float yregion = 0;
		float[] line = new float[2];

		yregion = (int) (Height / 2);

		GRADE = (int) JalsaNorData.gFloat3;
		for (int i = 0; i < 2; i++) {

			// A sample above the baseline moves up: y = (base - value) * GAIN / GRADE plus the
			// centre of half i of the height, clamped to 0..Height.
			line[i] = (float) ((mSaveBase[i] - value[i]) * GAIN / GRADE + (i
					* yregion + yregion / 2));

			if (line[i] < 0) {

				line[i] = 0;
			}

			if (line[i] > Height) {

				line[i] = Height;
			}

			// Only the first segment of each lead starts at the band centre; after that, segments
			// continue from the last y in mSaveValue.
			if (mBoolvalue) {

				if (i == 1) {
					mBoolvalue = false;
				}
				path.moveTo(x, (i * yregion + yregion / 2));
			} else {

				path.moveTo(x, mSaveValue[i]);
			}

			mSaveValue[i] = line[i];

			path.lineTo(x1, mSaveValue[i]);
		}

	}

	public int btoint(byte in, byte in1, byte in2) {

		int a = 0;

		// Combines the three bytes into an unsigned 24-bit value with in2 as the high byte; it is
		// never negative.
		a |= ((int) (in2 & 0xff) << 16) + ((int) (in1 & 0xff) << 8)
				+ (int) (in & 0xff);

		return a;
	}

	/**
	 * The outputs follow the label order in mS: lead III = II - I, aVR = -(I+II)/2, aVL =
	 * (I-III)/2, aVF = (II+III)/2, using integer division. For example, (100, 150) gives 50, -125,
	 * 25 and 100.
	 */
	public int[] GetECGCountY(int value, int value1) {

		int[] mSaveValue1 = new int[6];

		mSaveValue1[0] = value;

		mSaveValue1[1] = value1;

		mSaveValue1[2] = mSaveValue1[1] - mSaveValue1[0];

		mSaveValue1[3] = -(mSaveValue1[0] + mSaveValue1[1]) / 2;

		mSaveValue1[4] = (mSaveValue1[0] - mSaveValue1[2]) / 2;

		mSaveValue1[5] = (mSaveValue1[1] + mSaveValue1[2]) / 2;

		return mSaveValue1;
	}

	/**
	 * Only the first two entries are filled; the rest stay 0 and value2 is not read.
	 */
	public int[] GetECGCountY1(int value, int value1, int value2) {

		int[] mSaveValue1 = new int[6];

		mSaveValue1[0] = value;

		mSaveValue1[1] = value1;

		return mSaveValue1;
	}

	@Override
	public void notifyDataChanged() {
		invalidate();

		Log.e("Listener2", " ");
	}

	@Override
	protected void onDestroy() {

	}

}
