/*
 * Draws one ECG channel from a list of IntModel samples as a polyline over a zoomable grid, and
 * lets the user scroll it by dragging or flinging and zoom it by pinching. Every onDraw re-reads
 * the screen metrics from JalsaNorData, draws the grid, then draws the samples starting at index
 * pnum. The scroll position is kept in the static mIndex, clamped to [0, lengthnum]. Touch and
 * fling report it to gHandActivity as a per-mille "progress" in message 15. A double tap sends
 * message 16, and a message 11 arriving on mHandler moves the drawing start back to a given
 * progress.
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

public class ECGShowViewThree1 extends ECGviewBase {

	/**
	 * Number of samples that span 25 grid cells horizontally. DrawECGLine resets it to 160 on each
	 * draw, and the drag code divides by it to turn pixels into samples.
	 */
	public static int PNUM = 160;
	/**
	 * Static, so every instance shares it; it holds the scroll position in samples and is reported
	 * as progress per mille.
	 */
	private static int mIndex = 0;
	private static float[] gX = { 10, 10, 10, 10, 10, 10 };
	protected static float GAIN1 = 200.0f;
	private static String[] gS1 = { "Ⅰ", "Ⅱ", "Ⅲ" };
	/**
	 * Pen x position for the trace; Inti resets it to 10 on every draw, and DrawECGLine advances
	 * it one sample spacing at a time.
	 */
	private static float gX1 = 10;
	private static int time = 0;

	protected static int gIndex = 0;
	public static byte[] gSaveData = new byte[JalsaNorData.gCapacity];

	private GestureDetector mDetector;

	public static final int ECGDATA2_SPEED = 11;

	public static Handler gHandActivity = null;// 通知activity显示数据而用

	private float mGirdSize = 0f;
	private float startX = 10;
	private float stopX = 0;
	private float startY = 10;
	private float stopY = 0;
	public float WidgetX = 0f;
	public float Heigth = 0f;
	public float width = 0;
	public float WidgetY = 0f;
	private float[] mWidgetY = { 10, 10, 10, 10, 10, 10 };
	private float[] mWidgetY1 = { 10, 10, 10, 10, 10, 10 };
	private float[] mValue = new float[6];
	public int index = 0;
	/**
	 * Set only by the first setData call that finds it null; later calls keep the first list.
	 */
	private List<IntModel> mData = null;
	private int[] mSaveValue = new int[6];
	/**
	 * Baseline per channel, subtracted from each sample before scaling; drawing reads only index
	 * 0.
	 */
	private int[] mSaveBase = new int[3];
	private boolean bSaveBase = true;

	private float mX1 = 10;
	private float oldX = 0;
	private float speed = 0f;

	private int column = 0;
	/**
	 * Index of the first sample drawn; drawing reads this, not mIndex.
	 */
	private int pnum = 0;
	private int indexnum = 0;
	/**
	 * Largest start index that still fills the width (size minus samples that fit); computed in
	 * DrawECGLine, so it stays 0 until a draw with data.
	 */
	private int lengthnum = 0;
	private int count = 0;
	/**
	 * While true, the next DrawECGInfo sends one progress message and clears it.
	 */
	public boolean mboolpnum = true;
	private List<Integer> mIntdesc = new ArrayList<Integer>();
	private Path path = new Path();
	private List<Integer> mInt = new ArrayList<Integer>();
	private List<Integer> mInt1 = new ArrayList<Integer>();
	private int mDataIndex = 0;// 代表数据起始点
	private float Height = 0f;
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

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		setLongClickable(true);
		// Runs on every draw, so metrics and the handler registration are refreshed each frame.
		Inti();
		int intsize = 1;
		float ybase = 0f;// 每个导联占用的宽度
		// 70 px of height is left out, and with intsize 1 the single lead gets the whole remaining
		// band.
		ybase = (Heigth - 70) / intsize;
		width = WidgetX - 20;
		for (int i = 0; i < 1; i++) {

			// For i = 0 the band runs from y 20 to ybase + 20.
			mWidgetY[i] = ybase * i + 20 + 20 * i;
			mWidgetY1[i] = ybase * (i + 1) + 20 + 20 * i;

			DrawECGGird(canvas, 10, WidgetX - 10, mWidgetY[i],
					mWidgetY1[i]);
			mValue[i] = mWidgetY1[i] - ybase / 2;
		}

		DrawECGLine(canvas);
		DrawECGInfo(canvas);

	}

	private void Inti() {

		FragmentHistoryViewThree.gHandView = mHandler;
		gX1 = 10;
		mIndexSize = (JalsaNorData.xdpi - 20) / 800;
		WidgetX = JalsaNorData.xdpi;
		WidgetY = JalsaNorData.gGirdSize * 40;
		SetWH();
	}

	public ECGShowViewThree1(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	public ECGShowViewThree1(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public ECGShowViewThree1(Context context) {
		super(context);
	}

	public void SetWH() {

		// Reads the measured height, so Heigth is 0 before the first measure pass.
		Heigth = this.getMeasuredHeight();
		setMinimumWidth((int) JalsaNorData.xdpi);

	}

	public void setData(List<IntModel> data, int intm, int intn) {
		System.out.println("setData0");
		mIndex = 0;
		// Stores the list itself, not a copy, and only when none is held yet.
		if (mData == null) {

			mData = data;
		}

	}

	public void setData(List<IntModel> data, int[] mBaseValue) {
		System.out.println("setData1");
		mIndex = 0;
		if (mData == null && data != null && mBaseValue != null) {
			mData = data;

			// Keeps the caller's array reference, so later changes the caller makes to it show up
			// in the drawing.
			this.mSaveBase = mBaseValue;
		}

	}

	public void setStyle(String src) {

		this.mStyle = src;

	}

	/**
	 * Example: a=100, b=300 gives 100, 300, 200, -200, -50, 250. The /2 steps use int division and
	 * truncate toward zero.
	 */
	public int[] GetECGCountY(int a, int b) {
		int[] m = new int[6];
		m[0] = a;//I
		m[1] = b;//II
		m[2] = m[1] - m[0];//III
		m[3] = -(m[0] + m[1]) / 2;//aVR
		m[4] = (m[0] - m[2]) / 2;  //aVL
		m[5] = (m[1] + m[2]) / 2; //aVF
		return m;
	}

	public void setData(int index) {
		System.out.println("setData2");
	}

	private void DrawECGGird(Canvas canvas, float widgetx, float widgetx1,
			float widgety, float widgety1) {

		Paint paint = new Paint();
		paint.setStyle(Paint.Style.STROKE); // 设置空心
		paint.setColor(getResources().getColor(R.color.gridinnerline));

		Paint paint1 = new Paint();
		paint1.setStyle(Paint.Style.STROKE); // 设置空心
		paint1.setColor(getResources().getColor(R.color.gridline));

		// Counts cells of zoomed size gGirdSize * touchRat; e.g. a width of 1000, grid size 10 and
		// touchRat 2 give 50 cells of 20 px.
		int row = (int) (((widgetx1 - widgetx) / JalsaNorData.gGirdSize) / touchRat);
		int column = (int) (((widgety1 - widgety) / JalsaNorData.gGirdSize) / touchRat);

		WidgetY = JalsaNorData.gGirdSize * column;
		// 画竖线，每5格用粗线
		for (int i = 0; i < row; i++) {
			if (i % 5 != 0) {
				canvas.drawLine(widgetx + i * JalsaNorData.gGirdSize * touchRat,
						widgety,
						widgetx + i * JalsaNorData.gGirdSize * touchRat,
						widgety1, paint);

			} else {
				if (i != 0) {
					canvas.drawLine(
							widgetx + i * JalsaNorData.gGirdSize * touchRat,
							widgety,
							widgetx + i * JalsaNorData.gGirdSize * touchRat,
							widgety1, paint1);
				}
			}
		}

		// 画横线
		for (int i = 0; i < column; i++) {

			if (i % 5 != 0) {
				canvas.drawLine(widgetx, widgety + i * JalsaNorData.gGirdSize
						* touchRat, widgetx1,
						widgety + i * JalsaNorData.gGirdSize * touchRat, paint);
			} else {
				if (i != 0) {
					canvas.drawLine(widgetx, widgety + i
							* JalsaNorData.gGirdSize * touchRat, widgetx1,
							widgety + i * JalsaNorData.gGirdSize * touchRat,
							paint1);
				}
			}

		}

		// paint1 is reused for the border only after all grid lines are done, so changing its
		// colour affects only the rectangle.
		paint1.setColor(getResources().getColor(R.color.gridrectline));

		RectF rf = new RectF(widgetx, widgety, widgetx1, widgety1);

		canvas.drawRoundRect(rf, 10, 10, paint1);

	}

	private void DrawECGLine(Canvas canvas) {

		if (mData != null) {
			Path path = new Path();
			Paint p1 = new Paint();
			p1.setStyle(Paint.Style.STROKE); // 设置空心
			p1.setColor(getResources().getColor(R.color.green));

			if (touchRat > 1) {
				p1.setStrokeWidth(4 * touchRat);
			} else {
				p1.setStrokeWidth(4);
			}

			p1.setAntiAlias(true);

			Paint p2 = new Paint();
			p2.setStyle(Paint.Style.STROKE); // 设置空心
			p2.setColor(getResources().getColor(R.color.white));

			if (touchRat > 1) {
				p2.setStrokeWidth(2 * touchRat);
			} else {
				p2.setStrokeWidth(2);
			}

			p2.setAntiAlias(true);

			GAIN1 = 160;
			GRADE = (int) JalsaNorData.gFloat3;
			PNUM = 160;

			// Sample spacing in pixels; e.g. grid size 10 and touchRat 1 give 10 * 25 / 160 =
			// 1.5625 px per sample.
			float x = JalsaNorData.gGirdSize * 25 * touchRat / PNUM; // 每个25*5每个坐标之间的间隔

			// Example: a width of 1000 at 1.5625 px gives 640 samples; with 1001 samples lengthnum
			// becomes 361.
			int length = (int) (width / x);// x方向上应该画多少个线段
			float[] saveValue = new float[6];
			float ybase = 0f;// 每个导联占用的宽度

			ybase = (Heigth - 70) / 1;
			if (length > mData.size()) {
				length = mData.size();
			}
			lengthnum = mData.size() - length;
			for (int i = 0; i < length; i++) {

				// Stops one short of the last sample; indices past the end are skipped without
				// advancing gX1.
				if (pnum + i < mData.size() - 1) {
					int[] value = mData.get(pnum + i).getData();

					for (int j = 0; j < 1; j++) {
						// The first sample only seeds the previous y; each later one draws a
						// segment from the previous point to the new one.
						if (i == 0) {
							// Example: value 1100, base 1000, GAIN1 160, GRADE 80 and touchRat 1
							// give an offset of 200 px; offsets are clamped to ±1000.
							saveValue[j] = (float) (value[j] - mSaveBase[j])
									* GAIN1 / GRADE * touchRat;

							if (saveValue[j] < -1000) {
								saveValue[j] = -1000;
							} else if (saveValue[j] > 1000) {
								saveValue[j] = 1000;
							}

						} else {
							// y is the offset plus half the band, so the baseline sits mid-band
							// and larger values get larger y, which is lower on the canvas.
							path.moveTo(gX1, saveValue[j] + j * ybase + ybase
									/ 2);
							saveValue[j] = (float) (value[j] - mSaveBase[j])
									* GAIN1 / GRADE * touchRat;

							if (saveValue[j] < -1000) {
								saveValue[j] = -1000;
							} else if (saveValue[j] > 1000) {
								saveValue[j] = 1000;
							}

							path.lineTo(gX1 + x, saveValue[j] + j * ybase
									+ ybase / 2);

						}

					}
					// Advances even for i = 0, so the first segment starts at 10 + x.
					gX1 += x;

				}

			}
			canvas.drawPath(path, p1);
		} else {
			System.out.println("mData is null");
		}

	}

	private void setBaseValue() {

		Comparator comp = new Comparator() {
			public int compare(Object p1, Object p2) {
				IntModel v1 = (IntModel) p1;
				IntModel v2 = (IntModel) p2;
				if (v1.getData()[0] < v2.getData()[0]) {
					return -1;
				} else if (v1.getData()[0] == v2.getData()[0]) {

					return 0;

				} else if (v1.getData()[0] > v2.getData()[0]) {

					return 1;

				}

				return 0;
			}
		};

		Collections.sort(mData, comp);
		int num = mData.get((mData.size() - 1) / 2).getData()[0];
		int num1 = mData.get((mData.size() - 1) / 2 + 1).getData()[0];
		mSaveBase[0] = (num + num1) / 2;

		num = mData.get((mData.size() - 1) / 2).getData()[1];
		num1 = mData.get((mData.size() - 1) / 2 + 1).getData()[1];
		mSaveBase[1] = (num + num1) / 2;

		mSaveBase = GetECGCountY(mSaveBase[0], mSaveBase[1]);
		Log.e("", mSaveBase[0] + "     " + mSaveBase[1]);
	}

	private void DrawECGInfo(Canvas canvas) {

		Paint mInfoPaint = new Paint();

		mInfoPaint.setStyle(Paint.Style.STROKE); // 设置空心
		mInfoPaint.setColor(getResources().getColor(R.color.blue));
		mInfoPaint.setTextSize(60);
		mInfoPaint.setAntiAlias(true);

		for (int i = 0; i < 3; i++) {
			canvas.drawText(gS1[i], 30, mWidgetY[i] + 50, mInfoPaint);
		}

		if (mboolpnum) {
			mboolpnum = false;
			Bundle mBundle = new Bundle();
			Message m = Message.obtain(gHandActivity, 15);

			// Example: mIndex 180 and lengthnum 360 give progress 500.
			mBundle.putInt("progress", (int) ((float) (mIndex * 1000) / (float) lengthnum));
			m.setData(mBundle);
			m.sendToTarget();
			System.out.println("DrawECGInfo" + mboolpnum);

		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Invalidated on every event, so the view redraws with whatever pnum and touchRat the
		// event leaves.
		invalidate();
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:

			stopSlide();
			// 起始的触摸坐标位置
			mStartTime = System.currentTimeMillis();
			// Two downs within 300 ms count as a double tap; each down then becomes the reference
			// for the next one.
			if (System.currentTimeMillis() - mStartdoubleTime < 300) {

				doubleClick();

			}

			mStartdoubleTime = System.currentTimeMillis();
			System.out.println("  mStartdoubleTime   " + mStartdoubleTime);

			touchState = SINGDOWM;
			// 起始触摸点坐标
			oldX0 = event.getX();
			oldY0 = event.getY();
			// The x at press time, used with the release x to compute the fling speed.
			mStartTimexGap = oldX0;
			break;
		// 触屏点的个数大于一个
		case MotionEvent.ACTION_POINTER_DOWN:
			touchState = MUTILDOWM;
			// 存在两个触屏点：保存两点的坐标
			oldX0 = event.getX(0);
			oldY0 = event.getY(0);
			oldX1 = event.getX(1);
			oldY1 = event.getY(1);

			break;
		// 触屏点小于一个的时候
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			// Release time and x close the measurement that StartSlide turns into a velocity.
			mEndTime = System.currentTimeMillis();
			touchState = NORMAL;
			mEndTimexGap = event.getX();

			StartSlide();
			break;
		// 触屏移动
		case MotionEvent.ACTION_MOVE:
			if (touchState == SINGDOWM) {
				xGap = event.getX() - oldX0;
				yGap = event.getY() - oldY0;
				oldX0 = event.getX();
				oldY0 = event.getY();

				Bundle mBundle = new Bundle();
				Message m = Message.obtain(gHandActivity, 15);
				if (lengthnum >= mIndex && mIndex >= 0) {
					if (xGap < 0) {
						// Pixels become samples without touchRat. Example: an xGap of -15.6 at
						// 1.5625 px is -9.98, which truncates to -9, so mIndex grows by 9;
						// dragging right moves to earlier samples.
						mIndex -= (int) (xGap / (JalsaNorData.gGirdSize * 25 / PNUM));
						System.out.println(xGap + "   1");
					} else {
						mIndex -= (int) (xGap / (JalsaNorData.gGirdSize * 25 / PNUM));
						System.out.println(xGap + "   2");
					}

				}
				// Clamps mIndex to [0, lengthnum] before it is reported.
				if (mIndex < 0) {
					mIndex = 0;
				} else if (mIndex > lengthnum) {
					mIndex = lengthnum;
				}
				mBundle.putInt("progress", (int) ((float) (mIndex * 1000) / (float) lengthnum));
				m.setData(mBundle);
				m.sendToTarget();
				mResultbool = false;
			} else if (touchState == MUTILDOWM) {// 多点触屏的移动事件
				// 记录前两个触屏点的距离的平方
				if ((oldX1 - oldX0) * (oldX1 - oldX0)
						+ (oldY1 - oldY0) * (oldY1 - oldY0) > (event.getX(1) - event
						.getX(0))
						* (event.getX(1) - event.getX(0))
						+ (event.getY(1) - event.getY(0))
						* (event.getY(1) - event.getY(0))) { // 两点的距离变小，缩小矩形
					// Uses squared distances: a squared distance going from 10000 to 8100 lowers
					// touchRat by 1900 / VARYRAT. Shrinking happens only while touchRat is above
					// 0.2, and growing has no upper limit.
					if (touchRat > 0.2) {
						touchRat -= ((oldX1 - oldX0) * (oldX1 - oldX0)
								+ (oldY1 - oldY0) * (oldY1 - oldY0) - (event
								.getX(1) - event.getX(0))
								* (event.getX(1) - event.getX(0))
								- (event.getY(1) - event.getY(0))
								* (event.getY(1) - event.getY(0)))
								/ (VARYRAT);
					}

				} else if ((oldX1 - oldX0) * (oldX1 - oldX0) + (oldY1 - oldY0)
						* (oldY1 - oldY0) < (event.getX(1) - event.getX(0))
						* (event.getX(1) - event.getX(0))
						+ (event.getY(1) - event.getY(0))
						* (event.getY(1) - event.getY(0))) { // 两点的距离变大，放大矩形
					touchRat -= ((oldX1 - oldX0) * (oldX1 - oldX0) + (oldY1 - oldY0)
							* (oldY1 - oldY0) - (event.getX(1) - event.getX(0))
							* (event.getX(1) - event.getX(0))
							- (event.getY(1) - event.getY(0))
							* (event.getY(1) - event.getY(0)))
							/ (VARYRAT);
				}
				// Saving the current points makes each move change touchRat only by the increment
				// since the last event.
				oldX0 = event.getX(0);
				oldY0 = event.getY(0);
				oldX1 = event.getX(1);
				oldY1 = event.getY(1);
				Log.e("touchRat", "   touchRat   " + touchRat);
			}
			break;
		default:
			return super.onTouchEvent(event);
		}
		return true;

	}

	/**
	 * Sets both the drawing start and the scroll position, so the next drag continues from here.
	 */
	public void setPnum(int pnum) {
		this.pnum = pnum;
		this.mIndex = pnum;
		System.out.println("setPnum");
	}

	private void StartSlide() {

		stopSlide();
		mSlideThread = new Thread() {
			@Override
			public void run() {
				try {
					// 按下与抬起在同一毫秒内时没有可用的速度
					if (mEndTime == mStartTime) {
						return;
					}
					// Velocity in px per second: 200 px over 100 ms gives 2000.
					int x = (int) ((mEndTimexGap - mStartTimexGap)
							/ (mEndTime - mStartTime) * 1000);

					// Integer division sets the step count: 100 ms gives 10 steps 200 ms apart,
					// and a press longer than 1000 ms gives none.
					for (int i = 0; i < (1000 / (mEndTime - mStartTime)); i++) {
						sleep(200);

						Bundle mBundle = new Bundle();
						Message m = Message.obtain(gHandActivity, 15);
						if (lengthnum >= mIndex && mIndex >= 0) {

							if (xGap < 0) {
								// The step decays with i: for x 2000 it is 200, then 100, then 66
								// samples, and so on.
								mIndex -= (x / 10) / (i + 1);
								System.out.println(xGap + "   1" + "   "
										+ (x));
							} else {
								mIndex -= (x / 10) / (i + 1);
								System.out.println(xGap + "   2" + "   "
										+ (x));
							}

						}
						if (mIndex < 0) {
							mIndex = 0;
						} else if (mIndex > lengthnum) {
							mIndex = lengthnum;
						}
						mBundle.putInt("progress", (int) ((float) (mIndex * 1000) / (float) lengthnum));
						m.setData(mBundle);
						m.sendToTarget();
						// Copying the scroll position into pnum makes the fling move the drawn
						// window as well as the progress.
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
		Message m = Message.obtain(gHandActivity, 16);
		m.sendToTarget();

	}

	/**
	 * Inti registers this handler as FragmentHistoryViewThree.gHandView; message 11 carries a
	 * per-mille "progress" that Init maps back to a start sample.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case ECGDATA2_SPEED:

				Bundle data = msg.getData();
				int progress = data.getInt("progress");

				Init(progress);

				break;

			}
		};

	};

	private void Init(int progress) {
		invalidate();
		if (mData != null) {

			// Repositions only when there are more than 500 samples; otherwise pnum and mIndex
			// stay unchanged.
			if ((mData.size() - 500) > 0) {
				// Example: lengthnum 360 and progress 503 give 181, which is then rounded up to
				// 182.
				pnum = lengthnum * progress / 1000;

				// Odd start indices are bumped up by one, so pnum is always even after this step.
				if (pnum % 2 != 0) {
					pnum += 1;
				}

				if (pnum < 0) {
					pnum = 0;

				} else if (pnum > lengthnum) {
					// When rounding passes lengthnum, e.g. lengthnum 361 with progress 1000 gives
					// 362, the start becomes size - 501 (500 for 1001 samples).
					pnum = (mData.size() - 500) - 1;

				}
				mIndex = pnum;

			}

		}
		mResultbool = true;
		System.out.println("  Init   mIndex   " + mIndex);
	}
}
