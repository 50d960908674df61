/*
 * Draws an ECG strip as a custom view: each redraw resets the per-pass state, paints a grid and
 * rounded border, then turns the stored byte buffer into a polyline. Callers hand in raw bytes
 * with setData and set the number of horizontal grid lines with setcolumn, which also fixes the
 * view's minimum size. Samples are decoded two bytes at a time and advanced horizontally by a
 * fixed step. When the x position nears the screen width, the trace wraps onto a new row 30 grid
 * cells lower. Early samples are drawn flat, and later ones are drawn against a baseline taken
 * from the median of filtered values.
 */
package com.widget.showecg;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.data.ByteToInt;
import com.data.JalsaNorData;
import com.velmeren.R;
import com.widget.ECGviewBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ECGShowViewSmp extends ECGviewBase {


	/**
	 * Samples per 25 grid cells: setLineValue steps x by gGirdSize * 25 / PNUM, so with 160 each
	 * sample moves 0.15625 cells.
	 */
	public static int PNUM = 160;
	private static int mIndex = 0;
	private static float[] gX = { 10, 10, 10, 10, 10, 10 };
	/**
	 * Static, so it is shared by every instance; Inti resets it to 10 at the start of each draw.
	 */
	private static float gX1 = 10;
	protected static int gIndex = 0;
	public static byte[] gSaveData = new byte[JalsaNorData.gCapacity];
	private float mGirdSize = 0;
	private float startX = 10;
	private float stopX = 0;
	private float startY = 10;
	private float stopY = 0;
	public float WidgetX = 0;
	public float WidgetY = 0;

	protected final int GRADE = 1060;
	public int index = 0;
	
	private byte[] mData = null;
	private float mSaveValue = 0;
	private int mSaveBase = 0;
	private boolean bSaveBase = true;
	private float mX1 = 10;
	private List<Integer> mIntdesc = new ArrayList<Integer>();
	private Path path = new Path();
	private List<Integer> mInt = new ArrayList<Integer>();
	private List<Integer> mInt1 = new ArrayList<Integer>();
	private int mSavey1 = 0;
	private int mDataIndex = 0;
	private float Height = 0;
	private int mDataIndex1 = 0;
	private boolean mBoolDraw = true;
	private boolean mBoolDraw1 = true;
	private ByteToInt btoi = new ByteToInt();

	public ECGShowViewSmp(Context context) {
		super(context);
	}

	public ECGShowViewSmp(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ECGShowViewSmp(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Inti();
		DrawECGGird(canvas);

		DrawECGLine(canvas);
		System.out.println("onDraw-------------------------------onDraw");
	}

	/**
	 * Clears the state that DrawECGLine builds up, so each onDraw starts again at the left edge
	 * with no baseline.
	 */
	private void Inti() {

		gX1 = 10;
		mInt.clear();
		mIntdesc.clear();
		mDataIndex1 = 0;
		mSaveBase = 0;
		WidgetX = JalsaNorData.xdpi;
	}

	// 设置要画的数据
	public void setData(byte[] data) {
		// mIndex is static and shared across instances; a null array resets it but keeps the
		// previously stored data.
		mIndex = 0;

		if (data != null) {// 得到数据并保存
			mData = data;

		}
	}

	private int column = 0;

	public void setcolumn(int column) {
		this.column = column;
		this.setMinimumWidth((int) WidgetX);
		// The view must be tall enough for the rows DrawECGLine adds, the first at 15 grid cells
		// and each later one 30 cells below the last.
		this.setMinimumHeight((int) (column * JalsaNorData.gGirdSize));
	}

	// 计算出 心电 数量的数量 来绘制 最适合的 格子数据
	public int[] GetECGCountY(int xmin, int xmax) {
		// Layout: xmin, xmax, their span, then the three offsets computed below.
		int[] rm = new int[6];
		rm[0] = xmin;
		rm[1] = xmax;
		rm[2] = rm[1] - rm[0];

		// With xmin 100 and xmax 300 the results are 100, 300, 200, -200, -50 and 250.
		rm[3] = -(rm[0] + rm[1]) / 2;
		rm[4] = (rm[0] - rm[2]) / 2;
		rm[5] = (rm[1] + rm[2]) / 2;
		return rm;
	}

	public void setData(int index) {
		mIndex = index;
	}

	// 画背景
	private void DrawECGGird(Canvas canvas) {
		System.out
				.println("DrawECGGird-------------------------------DrawECGGird");
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(getResources().getColor(R.color.gridinnerline));

		Paint paint1 = new Paint();
		paint1.setStyle(Paint.Style.STROKE);
		paint1.setColor(getResources().getColor(R.color.gridline));

		int row = 100;

		WidgetY = column * JalsaNorData.gGirdSize;
		// 画小方格的竖线
		for (int i = 0; i < row; i++) {

			// Every fifth line uses the darker gridline paint, except the one at the start edge,
			// which is skipped; the rest use the inner-line colour.
			if (i % 5 != 0) {
				canvas.drawLine(startX + JalsaNorData.gGirdSize * i, startY, startX
						+ JalsaNorData.gGirdSize * i, WidgetY - 10, paint);
			} else {
				if (i != 0) {
					canvas.drawLine(startX + JalsaNorData.gGirdSize * i, startY, startX
							+ JalsaNorData.gGirdSize * i, WidgetY - 10, paint1);
				}
			}
		}
		// 画小方格的横线
		for (int i = 0; i < column; i++) {

			if (i % 5 != 0) {
				canvas.drawLine(startX, startY + JalsaNorData.gGirdSize * i, WidgetX - 10,
						startY + JalsaNorData.gGirdSize * i, paint);
			} else {
				if (i != 0) {
					canvas.drawLine(startX, startY + JalsaNorData.gGirdSize * i, WidgetX - 10,
							startY + JalsaNorData.gGirdSize * i, paint1);
				}
			}
		}

		// 画矩形
		paint1.setColor(getResources().getColor(R.color.gridrectline));
		RectF rf = new RectF(10, startY, WidgetX - 10, WidgetY - 10);
		/* 第一个参数是RectF对象，第二三个参数是确定圆角的 x y 方向的半径。第四个参数是paint对象 */
		canvas.drawRoundRect(rf, 10, 10, paint1);

	}

	private Canvas cs = null;
	Paint paint;
	private float mHeight = 0;

	// 画线
	private void DrawECGLine(Canvas canvas) {
		// Kept so ECGDrawXY3 and ECGDrawXY4 draw onto this pass's canvas.
		cs = canvas;
		System.out
				.println("DrawECGLine-------------------------------DrawECGLine");
		if (mData == null) {
			return;
		}
		if ((mData.length > 0) ) {// 需要画线的数据长度大于零时画线
			mBoolDraw = false;
			paint = new Paint();
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(3);
			paint.setColor(getResources().getColor(R.color.blue2));

			mHeight = JalsaNorData.gGirdSize * 15;
			mSaveValue = mHeight;
			int Value = 0;

			// Steps by two bytes per sample, so the buffer is expected to hold an even number of
			// bytes.
			for (int i = 0; i < mData.length; i = i + 2) {

				// Wraps 20 px before xdpi; the new row's baseline is the median of the values
				// collected so far, taken before mHeight moves down 30 cells.
				if (gX1 > JalsaNorData.xdpi - 20) { // 新的一行画
					gX1 = 10;
					mX1 = 10;
					
					if (mIntdesc.size() > 0) {
						setBaseValue();
					}
					mHeight += JalsaNorData.gGirdSize * 30;
					mSaveValue = mHeight;
				}

				Value = btoint(mData[i], mData[i + 1]);
				setLineValue(Value, i);
			}
			paint.setStyle(Paint.Style.STROKE);
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
		}

	}

	private void setBaseValue() {
		Comparator comp = new Comparator() {
			@Override
			public int compare(Object obj1, Object obj2) {
				Integer integer1 = (Integer) obj1;
				Integer integer2 = (Integer) obj2;
				if (integer1 < integer2) {
					return -1;
				} else if (integer1 == integer2) {
					return 0;
				} else if (integer1 > integer2) {
					return 1;
				} else {
					return 0;
				}
			}
		};
		Collections.sort(mIntdesc, comp);
		// Averages the two middle entries of the sorted list: [1,3,5,7] gives indices 1 and 2 and
		// (3+5)/2 = 4, while five entries 1..5 give indices 2 and 3 and (3+4)/2 = 3 by integer
		// division.
		int num = mIntdesc.get((mIntdesc.size() - 1) / 2);
		int num1 = mIntdesc.get((mIntdesc.size() - 1) / 2 + 1);
		mSaveBase = (num + num1) / 2;
	}

	private void setLineValue(int Value, int index) {
		float dx = JalsaNorData.gGirdSize * 25.0F / PNUM;
		// index is the sample's byte offset. Below 1770 the trace is flat at the row baseline, and
		// from offset 606 on each value also goes into mInt and through fl.BLFilterRTCH1.
		if (index < 1770) {
			if (index > 604) {
				mInt.add(Value);
				mSavey1 = fl.BLFilterRTCH1(Value, 0);

			}
			ECGDrawXY3(gX1, gX1 += dx);

		} else {
			int Value1 = 0;

			mInt.add(Value);
			mSavey1 = fl.BLFilterRTCH1(Value, 0);

			if (mSaveBase == 0) {// 第一次计算基线
				// Zero means unset here, so a computed base of 0 is recomputed on the next sample.
				mSaveBase = Value - mSavey1;

			}
			// mInt already holds the 582 samples from offsets 606 to 1768, so
			// mInt.get(mDataIndex1) lags the current sample by 582 entries, and the filter output
			// is subtracted from that older value.
			mIntdesc.add((mInt.get(mDataIndex1) - mSavey1));
			ECGDrawXY4(gX1, gX1 += dx, mInt.get(mDataIndex1) - mSavey1, Value1);
			mDataIndex1 += 1;

		}

	}


	protected void ECGDrawXY3(float x1, float x2) {
		cs.drawLine(x1, mHeight, x2, mHeight, paint);
	}

	private void ECGDrawXY4(float x1, float x2, int LastValue, int HeiMax) {

		// Scales the offset from the baseline by GAIN / 1060 and adds the row baseline. The
		// segment starts at the previous y in mSaveValue, which DrawECGLine resets to mHeight at
		// each row.
		float yy = (LastValue - mSaveBase) * GAIN / (float) GRADE + mHeight;
		cs.drawLine(x1, mSaveValue, x2, yy, paint);

		mSaveValue = yy;

	}



	public int btoint(byte a1, byte a2) {
		int fieldvalue = 0;

		// Little-endian unsigned 16-bit: a1 is the low byte and a2 the high, so 0x34, 0x12 gives
		// 0x1234 = 4660, within 0 to 65535.
		fieldvalue = (((a2 & 0x00ff) << 8) + (a1 & 0x00ff));

		return fieldvalue;

	}

}
