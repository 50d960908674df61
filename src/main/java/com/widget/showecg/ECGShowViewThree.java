/*
 * Draws a three-lead ECG strip from a list of sample records over a grid, and lets the user scroll
 * it by dragging or flinging and zoom it by pinching. Each onDraw lays out three bands from the
 * measured height, draws a grid in each band, then plots the window of samples that starts at
 * pnum. Scrolling moves the static mIndex and posts its position as per-mille progress (what 15)
 * to gHandActivity. A message 11 carrying progress reaches this view's own handler, and Init turns
 * that progress back into pnum and mIndex when the list holds more than 500 records. PNUM, GAIN1
 * and mIndex are static, so every instance shares them.
 */
package com.widget.showecg;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.data.ByteToInt;
import com.data.IntModel;
import com.data.JalsaNorData;
import com.quarevex.history.FragmentHistoryViewThree;
import com.velmeren.R;
import com.widget.ECGviewBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ECGShowViewThree extends ECGviewBase {

	/**
	 * Receives what 15 with a "progress" value in per mille of the scroll range, and what 16 on a
	 * double tap; it must be set before any touch or draw posts a message.
	 */
	public static Handler gHandActivity;

	public static final int ECGDATA2_SPEED = 11;

	/**
	 * Samples per 25 grid cells at zoom 1; setStyle picks 160 or 128.
	 */
	public static int PNUM = 160;
	
	/**
	 * Scroll position in samples, shared by all instances and written by both the touch handler
	 * and the fling thread.
	 */
	private static int mIndex = 0;

	private static float lengthSpacings[] = { 10f, 10f, 10f, 10f, 10f, 10f };
	protected static float GAIN1 = 200;// 增益
	private static String[] leadLabels = new String[] { "Ⅰ", "Ⅱ", "Ⅲ" };
	private static float drawX = 10f;
	private static int time = 0;

	protected static int gIndex = 0;

	// 公用数据区
	public static byte[] gSaveData = new byte[JalsaNorData.gCapacity];

	private GestureDetector mDetector;
	private float mGirdSize = 0;// ECG网格一格长度
	private float startX = 10f;
	private float stopX = 0f;
	private float startY = 10f;
	private float stopY = 0f;
	public float WidgetX = 0f;// 控件X长度
	public float Heigth = 0f;// 控件Y长度
	public float width = 0;
	public float WidgetY = 0f;// 控件每个通道的Y长度
	/**
	 * Band tops and bottoms are rewritten on every onDraw from the view height.
	 */
	private float[] mWidgetY = { 10, 10, 10, 10, 10, 10 };// 控件每个通道的Y起点
	private float[] mWidgetY1 = { 10, 10, 10, 10, 10, 10 };// 控件每个通道的Y终点
	private float[] mValue = new float[6];// 控件每个通道的Y中点
	public int index = 0;
	/**
	 * Only the first non-null list given to setData is kept, and later lists are ignored while
	 * this is set.
	 */
	private List<IntModel> mData = null;// ECG数据
	private int[] mSaveValue = new int[6];

	/**
	 * Per-lead baseline subtracted from each sample; DrawECGLine reads indexes 0 to 2.
	 */
	private int[] mSaveBase = new int[3];
	private boolean bSaveBase = true;
	private float initialX = 10;
	private float oldX = 0;
	private float speed = 0;
	private int column = 0;// 行数
	/**
	 * Index of the first sample plotted.
	 */
	private int pnum = 0;// ECG显示点号
	private int indexnum = 0;
	/**
	 * Largest start index that still fills the width: list size minus the samples that fit,
	 * recomputed on every draw.
	 */
	private int lengthnum = 0;// ECG显示最大点号
	private int count = 0;
	/**
	 * While true, the next DrawECGInfo posts one progress message and clears it.
	 */
	public boolean mboolpnum = true;

	private List<Integer> mIntdesc = new ArrayList<Integer>();
	private Path path = new Path();
	private List<Integer> mInt = new ArrayList<Integer>();
	private List<Integer> mInt1 = new ArrayList<Integer>();
	private int mDataIndex = 0;
	private float Height = 0;
	private int mDataIndex1 = 0;
	private boolean mBoolvalue = true;
	private ByteToInt btoi = new ByteToInt();
	private float mHeight = 0;
	private long mStartTime = 0;
	private long mStartdoubleTime = 0;

	private long mEndTime = 0;
	private float mStartTimexGap = 0;
	private float mEndTimexGap = 0;
	private boolean mResultbool = true;
	private float mIndexSize = 0;
	private String mStyle = null;

	public ECGShowViewThree(Context context) {
		super(context);
	}

	public ECGShowViewThree(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ECGShowViewThree(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		setLongClickable(true);
		// Runs on every draw, so the height and the handler published to the fragment are
		// refreshed before the layout uses them.
		Inti();
		float ybase = (Heigth - 70) / 3;
		width = WidgetX - 20;
		for (int ii = 0; ii < 3; ii++) {
			mWidgetY[ii] = ii * ybase + 20 + ii * 20;
			mWidgetY1[ii] = (ii + 1) * ybase + 20 + ii * 20;
			DrawECGGird(canvas, 10, WidgetX - 10, mWidgetY[ii], mWidgetY1[ii]);
			mValue[ii] = mWidgetY1[ii] - ybase / 2f;
		}
		DrawECGLine(canvas);
		DrawECGInfo(canvas);
	}

	/**
	 * Publishes mHandler so the history fragment can send message 11, and resets drawX to the left
	 * margin so each plot starts at x 10.
	 */
	private void Inti() {
		FragmentHistoryViewThree.gHandView = mHandler;
		drawX = 10;
		mIndexSize = (JalsaNorData.xdpi - 20) / 800.0f;
		WidgetX = JalsaNorData.xdpi;
		WidgetY = JalsaNorData.gGirdSize * 40;
		SetWH();
	}

	public void SetWH() {
		this.Heigth = this.getMeasuredHeight();
		this.setMinimumWidth((int) JalsaNorData.xdpi);
	}

	/**
	 * Each setData overload resets mIndex to 0 even when the list is ignored; the gain and
	 * frequency arguments are not used.
	 */
	public void setData(List<IntModel> src, int pGIGAIN, int pGIFREQUENCY) {
		System.out.println("setData0");
		mIndex = 0;
		if (mData == null) {
			mData = src;
		}
	}

	/**
	 * Both src and base must be non-null, and base needs at least three entries. The array
	 * reference itself is stored, so later changes by the caller show in the plot.
	 */
	public void setData(List<IntModel> src, int[] base) {
		System.out.println("setData1");
		mIndex = 0;
		if (mData == null && src != null && base != null) {
			mData = src;
			mSaveBase = base;
		}
	}

	/**
	 * mStyle must not be null. A style of "3" gives 160 samples per 25 cells and any other style
	 * gives 128; both set the same gain and GRADE.
	 */
	public void setStyle(String style) {
		mStyle = style;
		if (mStyle.equals("3")) {
			GAIN1 = 160;
			GRADE = (int) JalsaNorData.gFloat3;
			PNUM = 160;
		} else {
			GAIN1 = 160;
			GRADE = (int) JalsaNorData.gFloat3;
			PNUM = 128;
		}
	}

	/**
	 * Builds six values from two inputs with truncating integer division. For 100 and 300 it
	 * returns {100, 300, 200, -200, -50, 250}.
	 */
	public int[] GetECGCountY(int baseA1, int baseB1) {
		int[] CountY = new int[6];
		CountY[0] = baseA1;
		CountY[1] = baseB1;
		CountY[2] = CountY[1] - CountY[0];
		CountY[3] = -(CountY[0] + CountY[1]) / 2;
		CountY[4] = (CountY[0] - CountY[2]) / 2;
		CountY[5] = (CountY[1] + CountY[2]) / 2;
		return CountY;
	}

	public void setData(int pnum) {
		System.out.println("setData2");

	}

	private void DrawECGGird(Canvas canvas, float startx, float endx,
			float starty, float endy) {
		Paint gpaint = new Paint();
		gpaint.setStyle(Paint.Style.STROKE);
		gpaint.setColor(getResources().getColor(R.color.gridinnerline));
		Paint gpaint1 = new Paint();
		gpaint1.setStyle(Paint.Style.STROKE);
		gpaint1.setColor(getResources().getColor(R.color.gridline));
		int row = (int) ((endx - startx) / JalsaNorData.gGirdSize / touchRat);
		int column = (int) ((endy - starty) / JalsaNorData.gGirdSize / touchRat);
		// Side effect: WidgetY ends up holding the height of the last band drawn.
		WidgetY = JalsaNorData.gGirdSize * column;
		int ii = 0;
		for (ii = 0; ii < row; ii++) {
			if (ii % 5 != 0) {
				canvas.drawLine(
						startx + (JalsaNorData.gGirdSize * ii * touchRat),
						starty,
						startx + (JalsaNorData.gGirdSize * ii * touchRat),
						endy, gpaint);
			} else {
				if (ii != 0)
					canvas.drawLine(
							startx + (JalsaNorData.gGirdSize * ii * touchRat),
							starty,
							startx + (JalsaNorData.gGirdSize * ii * touchRat),
							endy, gpaint1);
			}
		}
		for (ii = 0; ii < column; ii++) {
			if (ii % 5 != 0) {
				canvas.drawLine(startx,
						starty + (JalsaNorData.gGirdSize * ii * touchRat), endx,
						starty + (JalsaNorData.gGirdSize * ii * touchRat),
						gpaint);
			} else {

				if (ii != 0)
					canvas.drawLine(
							startx,
							starty + (JalsaNorData.gGirdSize * ii * touchRat),
							endx,
							starty + (JalsaNorData.gGirdSize * ii * touchRat),
							gpaint1);
			}
		}
		gpaint1.setColor(getResources().getColor(R.color.gridrectline));
		RectF rf = new RectF(startx, starty, endx, endy);
		canvas.drawRoundRect(rf, 10, 10, gpaint1);
	}

	private void DrawECGLine(Canvas canvas) {
		if (mData != null) {
			Path tPath = new Path();
			Paint tPaint = new Paint();
			tPaint.setStyle(Paint.Style.STROKE);
			tPaint.setColor(getResources().getColor(R.color.green));
			if (touchRat > 1) {
				tPaint.setStrokeWidth(4 * touchRat);
			} else {
				tPaint.setStrokeWidth(4);
			}
			tPaint.setAntiAlias(true);

			Paint tPaint1 = new Paint();
			tPaint1.setStyle(Paint.Style.STROKE);
			tPaint1.setColor(getResources().getColor(R.color.white));
			if (touchRat > 1) {
				tPaint1.setStrokeWidth(2 * touchRat);
			} else {
				tPaint1.setStrokeWidth(2);
			}
			tPaint1.setAntiAlias(true);
			// Pixels per sample: with gGirdSize 10, touchRat 1 and PNUM 160, 250/160 = 1.5625 px,
			// so a width of 1000 fits 640 samples.
			float value = ((25 * JalsaNorData.gGirdSize) * touchRat) / PNUM;
			int length = (int) (width / value);
			float[] saveV = new float[6];
			float ybase = (Heigth - 70) / 3;
			if (length > mData.size()) {
				length = mData.size();
			}
			GRADE = (int)JalsaNorData.gFloat3;
			lengthnum = mData.size() - length;
			// Each step after the first draws one segment per lead from the previous y to the new
			// one. The test stops one record before the end, so the last record is never plotted.
			for (int ii = 0; ii < length; ii++) {
				if (pnum + ii < mData.size() - 1) {
					int[] data = mData.get(pnum + ii).getData();
					for (int jj = 0; jj < 3; jj++) {
						if (ii == 0) {
							// The first sample only seeds the start y. A value above the baseline
							// gives a negative offset, which is higher on screen, and the offset
							// is clamped to ±1000 px.
							saveV[jj] = (mSaveBase[jj] - data[jj])
									* GAIN1 / GRADE * touchRat;
							if(saveV[jj]<-1000){
								saveV[jj] = (float) -1000;
							}else if(saveV[jj]>1000){
								saveV[jj] = (float) 1000;
							}
						} else {
							// Lead jj is centred at jj*ybase + ybase/2, measured from the top of
							// the view.
							tPath.moveTo(drawX, saveV[jj] + jj * ybase + ybase
									/ 2);
							if (jj == 1) {
								System.out.println(data[jj]);
							}
							saveV[jj] = (mSaveBase[jj] - data[jj])
									* GAIN1 / GRADE * touchRat;
							if(saveV[jj]<-1000){
								saveV[jj] = (float) -1000;
							}else if(saveV[jj]>1000){
								saveV[jj] = (float) 1000;
							}
							tPath.lineTo(drawX + value, saveV[jj] + jj * ybase
									+ ybase / 2);
						}

					}
					drawX += value;
				}
			}
			canvas.drawPath(tPath, tPaint);
		} else {
			System.out.println("mData is null");
		}
	}

	/**
	 * Sorts the list in place by the lead-0 value and averages the two middle records for leads 0
	 * and 1. For size 4 these are indexes 1 and 2. At least two records are needed, and the lead-1
	 * pair comes from the lead-0 order.
	 */
	private void setBaseValue() {

		Comparator<IntModel> cp = new Comparator<IntModel>() {
			@Override
			public int compare(IntModel arg0, IntModel arg1) {
				{
					int ret = 0;
					if (arg0.getData()[0] < arg1.getData()[0]) {
						ret = -1;
					} else {
						if (arg0.getData()[0] != arg1.getData()[0]) {
							if (arg0.getData()[0] > arg1.getData()[0]) {
								ret = 1;
							}
						}
					}
					return ret;
				}
			}
		};

		Collections.sort(mData, cp);
		int a = mData.get((mData.size() - 1) / 2).getData()[0];
		int b = mData.get((mData.size() - 1) / 2 + 1).getData()[0];
		mSaveBase[0] = (a + b) / 2;
		a = mData.get((mData.size() - 1) / 2).getData()[1];
		b = mData.get((mData.size() - 1) / 2 + 1).getData()[1];
		mSaveBase[1] = (a + b) / 2;
		// Replaces the three-entry baseline with the six-entry array.
		mSaveBase = GetECGCountY(mSaveBase[0], mSaveBase[1]);
		Log.e("", mSaveBase[0] + "     " + mSaveBase[1]);

	}

	private void DrawECGInfo(Canvas canvas) {
		// 画I II III标识
		Paint pp = new Paint();
		pp.setStyle(Paint.Style.STROKE);
		pp.setColor(getResources().getColor(R.color.blue));
		pp.setTextSize(60);
		pp.setAntiAlias(true);
		for (int ii = 0; ii < 3; ii++) {
			canvas.drawText(leadLabels[ii], 30, (mWidgetY[ii] + 50),
					pp);
		}
		if (mboolpnum) {
			mboolpnum = false;
			Bundle mBundle = new Bundle();
			Message msg = Message.obtain(gHandActivity, 15);
			// When lengthnum and mIndex are both 0, 0/0f is NaN and the int cast gives 0.
			mBundle.putInt("progress", (int) (mIndex * 1000 / (float) lengthnum));
			msg.setData(mBundle);
			msg.sendToTarget();
			System.out.println("DrawECGInfo" + mboolpnum);
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch event schedules a redraw.
		invalidate();
		boolean a = true;
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			stopSlide();
			mStartTime = System.currentTimeMillis();
			// Two downs less than 300 ms apart count as a double tap.
			if (System.currentTimeMillis() - mStartdoubleTime < 300) {
				doubleClick();
			}
			mStartdoubleTime = System.currentTimeMillis();
			System.out.println("  mStartdoubleTime   " + mStartdoubleTime);
			touchState = SINGDOWM;
			mStartTimexGap = oldX0 = event.getX();
			oldY0 = event.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			mEndTime = System.currentTimeMillis();
			touchState = NORMAL;
			mEndTimexGap = event.getX();
			StartSlide();
			break;
		case MotionEvent.ACTION_MOVE:
			if (touchState == SINGDOWM) {

				// Deltas are taken from the previous move event, so a move shorter than one sample
				// width truncates to zero and is lost.
				xGap = event.getX() - oldX0;
				yGap = event.getY() - oldY0;
				oldX0 = event.getX();
				oldY0 = event.getY();

				Bundle mBundle = new Bundle();
				Message msg = Message.obtain(gHandActivity, 15);
				// Both branches do the same thing. Converting the drag at zoom 1, with 1.5625 px
				// per sample, a drag of -16 px gives -10.24, which truncates to -10, so mIndex
				// grows by 10. Dragging right scrolls back.
				if (lengthnum >= mIndex && mIndex >= 0) {
				if (xGap < 0) {
					mIndex = mIndex - ((int) (xGap / (((JalsaNorData.gGirdSize * 25) / PNUM))));
					System.out.println(xGap+"   1");
				} else {
					mIndex = mIndex-((int) (xGap  / (((JalsaNorData.gGirdSize * 25) / PNUM))));
					System.out.println(xGap+"   2");
				}
				}
				if (mIndex < 0) {
					mIndex = 0;
				} else if (mIndex > lengthnum) {
					mIndex = lengthnum;
				}
				mBundle.putInt("progress", (int) (mIndex * 1000 / (float) lengthnum));
				msg.setData(mBundle);
				msg.sendToTarget();
				mResultbool = false;
			} else if (touchState == MUTILDOWM) {

				// Compares squared finger distances. Pinching in lowers touchRat, but only while
				// it is above 0.2, and spreading the fingers raises it; either way the change is
				// the difference of the squared distances divided by VARYRAT.
				if ((oldX1 - oldX0) * (oldX1 - oldX0) + (oldY1 - oldY0)
						* (oldY1 - oldY0) > (event.getX(1) - event.getX(0))
						* (event.getX(1) - event.getX(0))
						+ (event.getY(1) - event.getY(0))
						* (event.getY(1) - event.getY(0))) {
					if (touchRat > 0.2) {
						touchRat = (float) (touchRat - ((oldX1 - oldX0)
								* (oldX1 - oldX0) + (oldY1 - oldY0)
								* (oldY1 - oldY0)
								- (event.getX(1) - event.getX(0))
								* (event.getX(1) - event.getX(0))
								- (event.getY(1) - event.getY(0))
								* (event.getY(1) - event.getY(0))) / VARYRAT);
					}
				} else if ((oldX1 - oldX0) * (oldX1 - oldX0) + (oldY1 - oldY0)
						* (oldY1 - oldY0) < (event.getX(1) - event.getX(0))
						* (event.getX(1) - event.getX(0))
						+ (event.getY(1) - event.getY(0))
						* (event.getY(1) - event.getY(0))) {
					touchRat = touchRat - ((oldX1 - oldX0) * (oldX1 - oldX0)
							+ (oldY1 - oldY0) * (oldY1 - oldY0)
							- (event.getX(1) - event.getX(0))
							* (event.getX(1) - event.getX(0))
							- (event.getY(1) - event.getY(0))
							* (event.getY(1) - event.getY(0))) / VARYRAT;
				}
				oldX0 = event.getX(0);
				oldY0 = event.getY(0);
				oldX1 = event.getX(1);
				oldY1 = event.getY(1);
				Log.e("touchRat", "   touchRat   " + touchRat);
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			touchState = MUTILDOWM;
			oldX0 = event.getX(0);
			oldY0 = event.getY(0);
			oldX1 = event.getX(1);
			oldY1 = event.getY(1);
			break;
		default:
			// Unhandled actions go to the base class, whose result is returned.
			a = super.onTouchEvent(event);
			break;
		}
		return a;
	}

	/**
	 * Sets both the drawn start and the shared scroll index.
	 */
	public void setPnum(int pnum) {
		this.pnum = pnum;
		mIndex = pnum;
		System.out.println("setPnum");
	}

	/**
	 * The fling speed is the drag distance from down to up in px per second. The number of steps
	 * is 1000 divided by the press duration, so a press of a second or more gives no fling.
	 */
	private void StartSlide() {
		stopSlide();
		mSlideThread = new Thread() {
			@Override
			public void run() {
				try {
					// A press and release in the same millisecond give no speed.
					if (mEndTime == mStartTime) {
						return;
					}
					int x = (int) (((mEndTimexGap - mStartTimexGap) / (float) (mEndTime - mStartTime)) * 1000);
					for (int ii = 0; ii < 1000 / (mEndTime - mStartTime); ii++) {
						sleep(200);
						Bundle mBundle = new Bundle();
						Message msg = Message.obtain(gHandActivity, 15);
						if (lengthnum >= mIndex && mIndex >= 0) {
						if (xGap < 0) {
							// Steps shrink as x/10/(ii+1), one step every 200 ms. A -300 px swipe
							// over 250 ms gives x = -1200 and four steps that add 120, 60, 40 and
							// 30 to mIndex.
							mIndex = mIndex - x / 10 / (ii + 1) ;
							System.out
									.println(xGap + "   1" + "   " + x);
						} else {
							mIndex =mIndex - x / 10 / (ii + 1) ;
							System.out
									.println(xGap + "   2" + "   " + x);
						}
						}
						if (mIndex < 0) {
							mIndex = 0;
						} else if (mIndex > lengthnum) {
							mIndex = lengthnum;
						}
						mBundle.putInt("progress",
								(int) (mIndex * 1000 / (float) lengthnum));
						msg.setData(mBundle);
						msg.sendToTarget();
						// This write runs on the fling thread, not the UI thread.
						pnum = mIndex;
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		};
		mSlideThread.start();

	}

	private void doubleClick() {
		System.out.println("  doubleClick   ");
		// Message 16 tells gHandActivity that a double tap happened.
		final Message msg = Message.obtain(gHandActivity, 16);
		msg.sendToTarget();
	}

	/**
	 * Maps per-mille progress to a start sample, rounding odd values up to even. With lengthnum
	 * 1500, progress 1 gives 1, which becomes 2. It has no effect unless there are more than 500
	 * records. The invalidate comes first but only queues a redraw, so the new pnum is used in the
	 * next draw.
	 */
	private void Init(int progress) {
		invalidate();
		if (mData != null) {
			if (mData.size() - 500 > 0) {
				pnum = lengthnum * progress / 1000;
				if (pnum % 2 != 0) {
					pnum++;
				}
				if (pnum < 0) {
					pnum = 0;
				} else if (pnum > lengthnum) {
					// Past the end, pnum falls back to size - 501, not to lengthnum.
					pnum = mData.size() - 500 - 1;
				}
				mIndex = pnum;
			}
		}
		mResultbool = true;
		System.out.println("  Init   mIndex   " + mIndex);
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Progress arrives in per mille of the scroll range and moves the plot.
			case ECGDATA2_SPEED:
				int progress = msg.getData().getInt("progress");
				Init(progress);
				break;

			default:
				break;
			}
		}
	};

}
