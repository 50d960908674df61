/*
 * Plots one of six leads derived from a shared buffer of 6-byte records as a single continuous
 * strip on an ECG grid, and computes a width that fits the whole recording. SetECGData stores the
 * buffer once and picks the lead. GetWidgetXSize and GetWidgetYSize must run before drawing,
 * because they set the grid spacing and the height that the draw methods read. onDraw then lays
 * down the grid, the trace and the lead label in that order, so the label sits on top.
 */
package com.widget.showecg;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.data.JalsaNorData;
import com.velmeren.R;
import com.widget.ECGviewBase;

public class ECGShowViewSix2list extends ECGviewBase {
	private Paint mPaint;
	private float startX = 5;
	private float stopX = 0;
	private float startY = 5;
	private float stopY = 0;

	private int mIndex = 0;

	private float touchRat = 1.0f;
	/**
	 * Static, so the buffer stored by the first SetECGData call is shared by every instance and is
	 * also read directly by ECGShowViewSix2s.
	 */
	public static byte[] mData = null;
	
	private float[] mSavey = new float[6];
	private float[] mSavey1 = new float[6];
	private int[] mSavey2 = new int[6];
	private int[] mSaveValue = new int[6];
	private boolean mBoolFilter = true;

	private float mFirstx = 5;
	private float mFirsty = 0;

	/**
	 * Copied from JalsaNorData.gGirdSize in GetWidgetXSize; until that runs it is 0 and every
	 * vertical grid line lands on the left edge.
	 */
	public static float gGirdSize = 0;

	public static float PSIZE = 10 * 1f;

	public static float SPEED = 25 * 1f;

	public static float Gain = 100 * 1.5f;

	/**
	 * Samples per 25 grid squares: one sample advances gGirdSize*25/PNUM pixels, e.g. 2.5 px when
	 * gGirdSize is 16.
	 */
	public static int PNUM = 160;
	
	public static float WidgetX = 0;
	public  static float WidgetY = 0;

	/**
	 * Latches after the first non-null buffer, so later SetECGData calls cannot replace the data.
	 */
	public static boolean gBoolInit = true;

	public static int[] mFilter1 = null;
	public static int[] mFilter2 = null;
	public static int[] mFilter3 = null;
	public static int[] mFilter4 = null;
	public static int[] mFilter5 = null;
	public static int[] mFilter6 = null;

	public static boolean mBoolInitFilter = true;

	private String[] name = { "Ⅰ", "Ⅱ", "Ⅲ", "AVR", "AVL", "AVF" };
	
	/**
	 * Per-lead baseline, captured from the first drawn sample of a lead while its slot is 0.
	 */
	public  int[] mBaseValue = new int[6];
	
	public static int BASEVALUE = 10000;

	public ECGShowViewSix2list(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ECGShowViewSix2list(Context context, AttributeSet attr) {
		super(context, attr);
	}

	public ECGShowViewSix2list(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		DrawECGGird(canvas);
		DrawECGLine(canvas);
		DrawECGInfo(canvas);

	}
	/**
	 * mIndex picks a slot in name and in the derived six-value array, so tempSelect must be 0..5.
	 */
	public void SetECGData(byte[] b, int tempSelect) {
		if (gBoolInit == true && b != null) {
			gBoolInit = false;
			mData = b;
		}
		mIndex = tempSelect;
	}

	// Little-endian 24-bit value starting at index i
	public int bytetoint(int i) {
		return (mData[i] & 0xff) + ((mData[i + 1] & 0xff) << 8)
				+ ((mData[i + 2] & 0xff) << 16);
	}

	public  void DrawECGInfo(Canvas canvas) {
		Paint aPaiLead = new Paint();
		aPaiLead.setStyle(Style.STROKE);
		aPaiLead.setColor(Color.BLUE);
		aPaiLead.setAntiAlias(true);
		aPaiLead.setTextSize(50);
		canvas.drawText(name[mIndex], 10, 50, aPaiLead);
	}
	public  void DrawECGLine(Canvas canvas) {

		Paint mPaint = new Paint();
		// 设置颜色
		mPaint.setColor(Color.BLUE);
		// 设置样式
		mPaint.setStyle(Style.STROKE);

		mPaint.setAntiAlias(true);

		float tempY;

		mFirstx = 5;
		mFirsty = WidgetY / 2;

		float tempx = JalsaNorData.gGirdSize * 25 / PNUM;

		// Each 6-byte record holds two 24-bit samples; integer division drops a trailing partial
		// record.
		for (int j = 0; j < mData.length / 6; j++) {

			int[] tempValue = GetECGCountY1(btoint(mData[j * 6],
					mData[j * 6 + 1], mData[j * 6 + 2]), btoint(
					mData[j * 6 + 3], mData[j * 6 + 4],
					mData[j * 6 + 5]));

			if (mBaseValue[mIndex] == 0)
				mBaseValue[mIndex] = tempValue[mIndex];

			// Subtracting the sample from the baseline makes larger values move up the screen;
			// e.g. baseline 5000 and sample 6000 give -1000*150/10000 = -15, drawn 15 px above the
			// centre line.
			tempY = (mBaseValue[mIndex] - tempValue[mIndex]) * Gain
				/ BASEVALUE;
			
			// Keeps the trace within 5 px of the top and bottom edges of the WidgetY band.
			if (tempY < -WidgetY / 2 + 5) {
				tempY = -WidgetY / 2 + 5;
			} else {
				if ((tempY > WidgetY / 2 - 5)) {
					tempY = WidgetY / 2 - 5;
				}
			}

			canvas.drawLine(mFirstx, mFirsty,
					mFirstx + tempx, tempY + WidgetY / 2,
					mPaint);
			
			// Carries the end point forward so the next segment starts where this one stopped.
			mFirstx = mFirstx + tempx;
			mFirsty = WidgetY / 2 + tempY;

		}
	}
	// 取三个数据进行显示
	public  int btoint(byte b1, byte b2, byte b3) {
		// b1 is the least significant byte and the 0xff masks stop sign extension, so results run
		// 0..16777215; bytes 0x01, 0x02, 0x03 give 0x030201.
		return ((int) b3 & 0xff) << 16 | ((int) b2 & 0xff) << 8 | (int) b1
				& 0xff;
	}

	/**
	 * Slots 0 and 1 are the inputs. The rest use integer division, which truncates toward zero.
	 * Inputs 100 and 300 give 100, 300, 200, -200, -50, 250.
	 */
	public  int[] GetECGCountY1(int gY1, int gY2) {
		int[] tempValue = new int[6];
		
		tempValue[0] = gY1;
		tempValue[1] = gY2;

		tempValue[2] = tempValue[1] - tempValue[0];

		tempValue[3] = -(tempValue[0] + tempValue[1]) / 2;

		tempValue[4] = (tempValue[0] - tempValue[2]) / 2;

		tempValue[5] = (tempValue[1] + tempValue[2]) / 2;

		return tempValue;
	}

	public  float GetWidgetXSize(int height) {

		gGirdSize = JalsaNorData.gGirdSize;
		// Records times the per-sample step plus a 20 px margin; e.g. 1600 records at gGirdSize 16
		// give 1600*2.5+20 = 4020.
		return mData.length / 6 * (JalsaNorData.gGirdSize * 25 / PNUM) + 20;

	}

	public  float GetWidgetYSize(int height) {
		// Fifty grid squares tall; DrawECGLine centres the trace at half of this.
		WidgetY = JalsaNorData.gGirdSize * 50;

		return WidgetY;

	}

	public  void DrawECGGird(Canvas canvas) {

		System.out.println("DrawECGGird");

		// 设置画笔
		Paint aPaili = new Paint();
		aPaili.setStyle(Style.STROKE);
		// 设置颜色
		aPaili.setColor(this.getResources().getColor(R.color.gridinnerline));

		Paint aPairect = new Paint();
		aPairect.setStyle(Style.STROKE);
		aPairect.setColor(this.getResources().getColor(R.color.gridline));

		// The vertical line count covers the width from GetWidgetXSize (25 squares per PNUM
		// samples), plus one.
		int j = (int) (mData.length / 6 * 25 / PNUM) + 1;

		// E.g. 1600 records give 1600*25/160 = 250, plus one is 251 lines, and the border width
		// follows from that count.
		WidgetX = j * gGirdSize;

		for (int i = 0; i < j; i++) {
			if (i % 5 != 0) {
				canvas.drawLine(startX + gGirdSize * i, startY, startX
						+ gGirdSize * i, 5 + WidgetY, aPaili);

			} else {
				if (i != 0) {

					canvas.drawLine(startX + gGirdSize * i, startY,
							startX + gGirdSize * i, 5 + WidgetY,
							aPairect);
				}
			}
		}

		// Horizontal lines are a fixed 81; the major positions 0 and 80 are skipped.
		for (int i = 0; i < 81; i++) {
			if (i % 5 != 0) {
				canvas.drawLine(startX, startY + gGirdSize * i, (float) 5
						+ WidgetX, startY + gGirdSize * i, aPaili);

			} else {

				if (i != 0 && i != 80) {
					canvas.drawLine(startX, startY + gGirdSize * i,
							5 + WidgetX, startY + gGirdSize * i, aPairect);
				}
			}
		}
		aPairect.setColor(this.getResources()
				.getColor(R.color.gridrectline));
		// Drawn last so the border sits over the ends of the grid lines.
		RectF rectF1 = new RectF((float) 5, (float) 5, (float) 10 + WidgetX,
				(float) 5 + WidgetY);

		canvas.drawRoundRect(rectF1, 10, 10, aPairect);

	}


	protected  float getXFromMM(float mm) {
		// Divides by 25.4 mm per inch to turn millimetres into pixels at xdpi.
		return (float) (xdpi * mm / 25.4);
	}

	protected  float getYFromMM(float mm) {
		return (float) (ydpi * mm / 25.4);
	}

}
