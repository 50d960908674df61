/*
 * Shows one lead of the shared recording in ECGShowViewSix2list.mData as a window that fills the
 * view, with one-finger drag scrolling and two-finger pinch zoom. The lead drawn comes from
 * ECGShowViewSix2Act.gId. Each onDraw refreshes the view size, hands mHandler to the activity
 * through gHandView, then draws the grid, the trace and the label. A drag turns pixels into a
 * record offset and reports it as a per-mille progress in message 15 to gHandActivity. The window
 * start pnum changes only when an ECGDATA2_SPEED message reaches mHandler and Init converts
 * progress back to a record index.
 */
package com.widget.showecg;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.data.JalsaNorData;
import com.cynorix.ECGShowViewSix2Act;
import com.velmeren.R;
import com.widget.ECGviewBase;

public class ECGShowViewSix2s extends ECGviewBase {

	private Paint mPaint;
	private float startX = 5;
	private float stopX = 0;
	private float startY = 5;
	private float stopY = 0;

	private int mIndex = 0;

	/**
	 * Refreshed from ECGShowViewSix2list.mData at the start of every DrawECGLine.
	 */
	private byte[] mData = null;

	private float[] mSavey = new float[6];
	private float[] mSavey1 = new float[6];
	private int[] mSavey2 = new int[6];
	/**
	 * Last plotted y per lead, so each segment in ECGDrawXY4 starts where the previous one ended.
	 */
	private float[] mSaveValue = new float[6];
	private float mFirsty = 0;
	private boolean mBoolFilter = true;
	private boolean mBoolSpeed = true;

	private float mFirstx = 5;

	public float WidgetX = 0;
	public float WidgetY = 0;
	private float width = 0;
	private float height = 0;
	/**
	 * Zoom factor, clamped to 0.3..3.1 after every pinch move; it multiplies grid spacing, trace x
	 * and y, and the stroke width once above 1.
	 */
	private float touchRat = 1.0f;
	private float pint = 0f;
	private float xGap = 0;
	private float yGap = 0;
	private float xIndex = 0;
	private float Min = 0;
	private float Max = 0;
	private float speed = 0;
	private int speednum = 0;
	/**
	 * Index of the first record drawn; set only by Init and kept even.
	 */
	private int pnum = 0;
	/**
	 * Scroll position in records, moved by drags and reset to pnum by Init.
	 */
	private float indexnum = 0;

	private int count = 0;
	private int column = 0;
	private String[] name = { "Ⅰ", "Ⅱ", "Ⅲ", "AVR", "AVL", "AVF" };
	private Path path = null;
	/**
	 * Records minus the visible count, i.e. the number of window start positions; it is the
	 * denominator of the per-mille progress.
	 */
	private int lengthnum = 0;
	private float mHeight = 0;
	/**
	 * Divides the change in squared pinch distance: a change of 70000 px squared moves touchRat by
	 * 0.007.
	 */
	private static float VARYRAT = 1000000 * 10f;
	private int touchState;
	private float oldX0, oldY0, oldX1, oldY1;
	private boolean mBoolvalue = true;
	private static int NORMAL = 0;
	private static int SINGDOWM = 1;
	private static int MUTILDOWM = 2;

	private static float CLOSEWIDTH = 5;
	private static float CLOSEHEIGHT = 5;

	public static float Gain = 8 * 20f;

	public static int PNUM = 160;

	private int mSaveBase = 0;

	public int[] mBaseValue = new int[6];

	private static int BASEVALUE = 10000;

	/**
	 * Target of the progress message 15 built in onTouchEvent; it is assigned from outside this
	 * view.
	 */
	public static Handler gHandActivity;
	private static int time = 0;

	/**
	 * Running x for the trace, reset to 10 each draw and advanced one record width per record.
	 */
	private static float gX1 = 10;

	public ECGShowViewSix2s(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ECGShowViewSix2s(Context context, AttributeSet attr) {
		super(context, attr);
	}

	public ECGShowViewSix2s(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		pint = touchRat * JalsaNorData.gGirdSize;
		WidgetX = width = getWidth();
		WidgetY = height = getHeight();

		// Handing the handler over on every draw lets the activity post ECGDATA2_SPEED back to
		// this instance.
		ECGShowViewSix2Act.gHandView = mHandler;

		DrawECGGird(canvas);
		DrawECGLine(canvas);
		DrawECGInfo(canvas);

	}

	// 取三个数据进行显示
	public int[] GetECGCountY3(int gY1, int gY2) {

		// Writes into mBaseValue itself and returns that array, so a call replaces the baselines
		// that DrawECGLine and ECGDrawXY4 compare against.
		mBaseValue[0] = gY1;
		mBaseValue[1] = gY2;

		mBaseValue[2] = mBaseValue[1] - mBaseValue[0];

		mBaseValue[3] = -(mBaseValue[0] + mBaseValue[1]) / 2;

		mBaseValue[4] = (mBaseValue[0] - mBaseValue[2]) / 2;

		mBaseValue[5] = (mBaseValue[1] + mBaseValue[2]) / 2;

		return mBaseValue;
	}

	public void DrawECGInfo(Canvas canvas) {
		Paint aPaiLead = new Paint();
		aPaiLead.setStyle(Style.STROKE);
		aPaiLead.setColor(Color.BLUE);
		aPaiLead.setAntiAlias(true);
		aPaiLead.setTextSize(50);
		// gId indexes name, so it must be 0..5.
		canvas
				.drawText(name[ECGShowViewSix2Act.gId], 30,
						100, aPaiLead);
	}

	public void DrawECGLine(Canvas canvas) {

		mData = ECGShowViewSix2list.mData;

		if (mData == null || mData.length <= 0)
			return;

		Paint mPaint = new Paint();
		// 设置颜色
		mPaint.setStyle(Style.STROKE);
		mPaint.setColor(Color.BLUE);

		// 设置线宽
		if (touchRat > 1)
			mPaint.setStrokeWidth(2 * touchRat);
		else
			mPaint.setStrokeWidth(2);

		mPaint.setAntiAlias(true);

		path = new Path();

		float tempx = JalsaNorData.gGirdSize * 25 / PNUM;

		// Records that fit across the width at the current zoom; e.g. width 1000 with gGirdSize 16
		// (2.5 px per record) gives 400 at touchRat 1 and 200 at touchRat 2.
		count = (int) (WidgetX / tempx / touchRat);

		lengthnum = mData.length / 6 - count;

		System.out.println(count);

		// Base
		mSaveValue[ECGShowViewSix2Act.gId] = mHeight = WidgetY / 2;

		gX1 = 10;

		tempx = JalsaNorData.gGirdSize * 25 / PNUM;

		float tempY = 0;

		for (int j = 0; j < count; j++) {
			// Stops drawing past the last whole record when the window runs off the end.
			if ((pnum + j) * 6 < mData.length) {
				int[] mSaveValue1 = GetECGCountY1(btoint(
						mData[(pnum + j) * 6],
						mData[ (pnum + j) * 6 + 1],
						mData[(pnum + j) * 6 + 2]), btoint(
						mData[(pnum + j) * 6 + 3],
						mData[(pnum + j) * 6 + 4],
						mData[(pnum + j) * 6 + 5]));

				// The lead's baseline is taken from the first drawn sample while its slot is 0.
				if (mBaseValue[ECGShowViewSix2Act.gId] == 0)
					mBaseValue[ECGShowViewSix2Act.gId] = mSaveValue1[ECGShowViewSix2Act.gId];

				tempY = (mBaseValue[ECGShowViewSix2Act.gId] - mSaveValue1[ECGShowViewSix2Act.gId])
						* Gain / JalsaNorData.gFloat1;

				// Java evaluates arguments left to right, so the segment runs from the old gX1 to
				// old+tempx and gX1 is left at the new end.
				ECGDrawXY4(gX1, gX1 = gX1 + tempx,
						mSaveValue1[ECGShowViewSix2Act.gId], 0, canvas);

			}
		}

	}

	public int btoint(byte b1, byte b2, byte b3) {
		return ((int) b3 & 0xff) << 16 | ((int) b2 & 0xff) << 8 | (int) b1
				& 0xff;
	}

	public int[] GetECGCountY1(int gY1, int gY2) {
		int[] tempValue = new int[6];

		tempValue[0] = gY1;
		tempValue[1] = gY2;

		tempValue[2] = tempValue[1] - tempValue[0];

		tempValue[3] = -(tempValue[0] + tempValue[1]) / 2;

		tempValue[4] = (tempValue[0] - tempValue[2]) / 2;

		tempValue[5] = (tempValue[1] + tempValue[2]) / 2;

		return tempValue;
	}

	private void ECGDrawXY4(float gX, float newX, int gY1, int gY2,
			Canvas canvas) {

		float gYY = 0;

		Paint mPaint = new Paint();
		// 设置颜色
		mPaint.setStyle(Style.STROKE);
		mPaint.setColor(Color.BLUE);

		// 设置线宽
		if (touchRat > 1)
			mPaint.setStrokeWidth(2 * touchRat);
		else
			mPaint.setStrokeWidth(2);

		mPaint.setAntiAlias(true);

		// Offsets the sample from the lead's baseline, scales it by GAIN/GRADE and the zoom, then
		// shifts it to the centre line; the x ends are scaled by touchRat as well.
		gYY = (gY1 - this.mBaseValue[ECGShowViewSix2Act.gId]) * GAIN / GRADE
				* touchRat + mHeight;

		canvas.drawLine((float) gX * touchRat, (float) mSaveValue[ECGShowViewSix2Act.gId],
				(float) newX * touchRat, (float) gYY, mPaint);

		// Stored so the next call joins its segment to this point.
		mSaveValue[ECGShowViewSix2Act.gId] = gYY;

	}

	public void DrawECGGird(Canvas canvas) {

		// 设置画笔
		Paint aPaili = new Paint();
		aPaili.setStyle(Style.STROKE);
		// 设置颜色
		aPaili.setColor(this.getResources().getColor(R.color.gridinnerline));

		Paint aPairect = new Paint();
		aPairect.setStyle(Style.STROKE);
		aPairect.setColor(this.getResources().getColor(R.color.gridline));

		// At zoom 1 this gives 100 vertical lines; spacing grows with touchRat while the count
		// shrinks, e.g. touchRat 2 gives 50 lines two squares apart.
		int j = (int) (100 / touchRat);
		// Rows needed to fill the height at the current zoom.
		column = (int) (WidgetY / JalsaNorData.gGirdSize / touchRat);
		for (int i = 0; i < j; i++) {
			if (i % 5 != 0) {
				canvas.drawLine(startX + JalsaNorData.gGirdSize * i * touchRat,
						(float) startY, startX + JalsaNorData.gGirdSize * i
								* touchRat, (float) (WidgetY - 10), aPaili);

			} else {
				if (i != 0) {

					canvas
							.drawLine(startX + JalsaNorData.gGirdSize * i
									* touchRat, (float) startY,
									(float) (startX + JalsaNorData.gGirdSize
											* i * touchRat),
									WidgetY - 10, aPairect);
				}
			}
		}

		for (int i = 0; i < column; i++) {
			if (i % 5 != 0) {
				canvas.drawLine(startX, startY + JalsaNorData.gGirdSize * i
						* touchRat, (float) WidgetX - 10, (float) (startY + JalsaNorData.gGirdSize
						* i * touchRat), aPaili);

			} else {

				if (i != 0) {
					canvas.drawLine(startX,
							(float) (startY + JalsaNorData.gGirdSize * i
									* touchRat), WidgetX - 10, startY
									+ JalsaNorData.gGirdSize * i * touchRat,
							aPairect);
				}
			}
		}
		aPairect.setColor(this.getResources().getColor(R.color.gridrectline));
		// Drawn last so the border covers the ends of the grid lines.
		RectF rectF1 = new RectF((float) 10, (float) startY, WidgetX - 10,
				WidgetY - 10);

		canvas.drawRoundRect(rectF1, 10, 10, aPairect);

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = true;
		// Redraws on every touch event so that zoom changes show at once.
		invalidate();
		int actionId = event.getAction() & MotionEvent.ACTION_MASK;
		switch (actionId) {
		case MotionEvent.ACTION_DOWN:
			touchState = SINGDOWM;
			oldX0 = event.getX();
			oldY0 = event.getY();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			touchState = MUTILDOWM;
			oldX0 = event.getX(0);
			oldY0 = event.getY(0);

			oldX1 = event.getX(1);
			oldY1 = event.getY(1);
			break;
		case MotionEvent.ACTION_MOVE:

			if (touchState == SINGDOWM) {
				// Deltas since the previous move; the stored position is updated right after, so
				// each move counts only its own motion.
				xGap = event.getX() - oldX0;
				yGap = event.getY() - oldY0;

				oldX0 = event.getX();
				oldY0 = event.getY();

				mBoolSpeed = true;

				Bundle mBundle = new Bundle();

				Message msg = Message.obtain(gHandActivity, 15);

				// The offset changes only while indexnum is within 0..lengthnum-1.
				if (lengthnum > indexnum && indexnum >= 0) {
					if (xGap < 0) {
						// Pixels dragged become whole records, truncated toward zero; dragging
						// left by 25 px at 2.5 px per record gives -10, so indexnum grows by 10.
						// Both branches apply the same formula.
						indexnum = indexnum
								- new Float((int) (xGap / (JalsaNorData.gGirdSize
										* 25 / PNUM))).intValue();
						System.out
								.println(String.valueOf(xGap)
										+ "   1");
					} else {
						indexnum = indexnum
								- new Float((int) (xGap / (JalsaNorData.gGirdSize
										* 25 / PNUM))).intValue();
						System.out
								.println(String.valueOf(xGap)
										+ "   2");
					}
				}

				// Per-mille position in float arithmetic; e.g. indexnum 300 of lengthnum 1200
				// sends 250.
				mBundle.putInt("progress", (int)(indexnum * 1000 / lengthnum));

				msg.setData(mBundle);
				msg.sendToTarget();

			} else if (touchState == MUTILDOWM) {
				// 获取两点之间的距离
				if ((oldX1 - oldX0) * (oldX1 - oldX0) + (oldY1 - oldY0)
						* (oldY1 - oldY0) > (event.getX(1) - event.getX(0))
						* (event.getX(1) - event.getX(0))
						+ (event.getY(1) - event.getY(0))
						* (event.getY(1) - event.getY(0))) {
					// 设置一个门限，当缩放到一个很小的尺寸则不继续缩小
					if (touchRat > 0.2) {
						// Pinch in: the squared distance shrank, so touchRat drops by the
						// difference over VARYRAT, but only while above 0.2; e.g. 400 px to 300 px
						// gives 160000-90000 = 70000, a drop of 0.007.
						touchRat = touchRat
								- ((oldX1 - oldX0)
										* (oldX1 - oldX0)
										+ (oldY1 - oldY0) * (oldY1 - oldY0) - (event
										.getX(1) - event.getX(0))
										* (event.getX(1) - event.getX(0))
										- (event.getY(1) - event.getY(0))
										* (event.getY(1) - event.getY(0)))
								/ VARYRAT;
					}
				} else if ((oldX1 - oldX0) * (oldX1 - oldX0) + (oldY1 - oldY0)
						* (oldY1 - oldY0) < (event.getX(1) - event.getX(0))
						* (event.getX(1) - event.getX(0))
						+ (event.getY(1) - event.getY(0))
						* (event.getY(1) - event.getY(0))) {
					// Pinch out: the same expression is negative here, so touchRat grows.
					touchRat = touchRat
							- ((oldX1 - oldX0)
									* (oldX1 - oldX0) + (oldY1 - oldY0)
									* (oldY1 - oldY0) - (event.getX(1) - event
									.getX(0))
									* (event.getX(1) - event.getX(0))
									- (event.getY(1) - event.getY(0))
									* (event.getY(1) - event.getY(0)))
							/ VARYRAT;
				}
				// Storing the current positions makes each move apply only the change since the
				// previous one.
				oldX0 = event.getX(0);
				oldY0 = event.getY(0);
				oldX1 = event.getX(1);
				oldY1 = event.getY(1);

				// Clamps the zoom after either branch.
				if (touchRat > 3.1)
					touchRat = (float) 3.1;

				if (touchRat < 0.3)
					touchRat = (float) 0.3;

			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_UP:
			// Lifting any finger ends both drag and pinch; a drag resumes only after a new
			// ACTION_DOWN.
			touchState = NORMAL;
			break;
		default:
			handled = super.onTouchEvent(event);
			break;
		}
		return handled;
	}

	/**
	 * Created without a Looper argument, so it binds to the looper of the thread that constructs
	 * the view.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ECGDATA2_SPEED: {
				Bundle b = msg.getData();
				int progress = b.getInt("progress");
				Init(progress);
			}

				break;
			}
		}
	};

	public static final int ECGDATA2_SPEED = 11;

	private void Init(int progress) {

		// invalidate only schedules a redraw, so that draw sees the pnum set below.
		invalidate();

		mBoolSpeed = false;

		if (mData != null && mData.length > 0) {
			// Maps per-mille progress back to a start record using lengthnum from the last draw;
			// e.g. lengthnum 1200 and progress 333 give 399, bumped to 400 to keep it even.
			pnum = lengthnum * progress / 1000;

			if (pnum % 2 != 0)
				pnum = pnum + 1;

			// Syncs the drag position so the next drag continues from the new start.
			indexnum = pnum;
		}

		Log.e("ECGDATA2View", "mHandler   " + progress);

	}

}
