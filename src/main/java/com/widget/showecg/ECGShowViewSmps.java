/*
 * Draws a single ECG lead over a grid in a custom view, with horizontal scrolling, fling,
 * long-press vertical shifting and pinch zoom. onDraw reads the history activity's style string to
 * set samples per 25 grid cells and the amplitude gain, then draws the grid, the trace and a lead
 * label. The trace comes from two-byte samples in mData (styles "1" and "1.5") or from column
 * mIndex of FragmentHistoryViewBase.mListData1, and the first drawn sample is pnum + 100. Drags
 * and flings move indexnum and send progress (0–1000) messages to gHandActivity, while messages
 * with what 11 on mHandler turn progress back into pnum and redraw. touchRat from the base class
 * scales stroke width, spacing and amplitude.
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

import com.data.ByteToInt;
import com.data.IntModel;
import com.data.Util;
import com.data.JalsaNorData;
import com.quarevex.history.FragmentHistoryViewBase;
import com.quarevex.history.FragmentHistoryViewSix1s;
import com.quarevex.history.FragmentHistoryViewSmps;
import com.cynorix.ECGShowHistoryAct;
import com.velmeren.R;
import com.widget.ECGviewBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

//单导联
public class ECGShowViewSmps extends ECGviewBase {

	/**
	 * Number of samples shown across 25 grid cells; onDraw sets it to 160 or 200, and the pixel
	 * spacing per sample is gGirdSize * 25 / PNUM1.
	 */
	public static int PNUM1 = 200;
	private static float CLOSEWIDTH = 5;
	private static float CLOSEHEIGHT = 5;
	private static int BASEVALUE = 10000;
	private static int time = 0;
	/**
	 * DrawInfo picks one of these two label sets and indexes it with mIndex, so mIndex must lie in
	 * 0..5.
	 */
	private static String[] leadLabels = { "Ⅰ", "Ⅱ", "Ⅲ", "AVR", "AVL", "AVF" };
	private static String[] leadLabelsAlt = { "Ⅰ", "Ⅱ", "v1", "v2", "v4", "v6" };

	private static float xOffset = 10f;
	public static final int ECGDATA2_SPEED = 11;
	protected static int gIndex = 0;
	public static byte[] gSaveData = new byte[JalsaNorData.gCapacity];

	private Paint mPaint;
	// 画一条直线的时候的初始点X
	private float startX = 5;
	// 画一条直线的时候的终止点X
	private float stopX = 0;
	// 画一条直线的时候的初始点Y
	private float startY = 5;
	// 画一条直线的时候的终止点Y
	private float stopY = 0;
	/**
	 * GRADE1 and GAIN1 scale amplitude: the y offset of a sample is (value - mSaveBase) * GAIN1 /
	 * GRADE1 * touchRat.
	 */
	protected int GRADE1 = (int) JalsaNorData.gFloat1;
	protected float GAIN1 = 200.0F;
	private int mIndex = 0;
	private byte[] mData = null;
	private List<IntModel> mListData = null;
	private float[] mSavey = new float[6];
	private float[] mSavey1 = new float[6];
	private int[] mSavey2 = new int[6];
	public int[] mBaseValue = new int[6];
	private boolean mBoolFilter = true;
	private boolean mBoolSpeed = true;
	private float mFirstx = 5;
	public float WidgetX = 0;
	public float WidgetY = 0;
	private float width = 0;
	private float height = 0;
	private boolean mBoolLeft = true;
	private int mIndexbase = 0;
	private Context mContext;
	private boolean mIsLongPressed = false;
	private float pint = 0;
	@SuppressWarnings("unused")
	private float xIndex = 0;
	private float Min = 0;
	private float Max = 0;
	private float speed = 0;
	@SuppressWarnings("unused")
	private int column = 0;
	/**
	 * Offset of the first visible sample; drawing reads from index pnum + 100.
	 */
	private int pnum = 0;
	/**
	 * Scroll position changed by touch and fling, clamped to 0..lengthnum.
	 */
	private int indexnum = 0;
	/**
	 * Samples that lie beyond one screen, recomputed on each draw; upper bound for indexnum and
	 * divisor for progress.
	 */
	private int lengthnum = 0;
	private int count = 0;
	/**
	 * Y of the previous point; it persists between draws, so each redraw's first segment starts at
	 * the height where the last one ended.
	 */
	private float mSaveValue = 0;
	/**
	 * Baseline subtracted from every sample; 0 means it has not been computed yet.
	 */
	private int mSaveBase = 0;
	private boolean bSaveBase = true;
	private float mX1 = 10;
	private List<Integer> mIntdesc = new ArrayList();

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
	private long mEndTime = 0;
	private float mStartTimexGap = 0;
	private float mStartTimeyGap = 0;
	private float mEndTimexGap = 0;
	private int mLineStyle;
	public static Handler gHandActivity;
	/**
	 * Vertical shift built up by long-press drags and added to the mid-height in onDraw.
	 */
	private float mLongY = 0;

	public ECGShowViewSmps(Context context) {
		super(context);
		mContext = context;
	}

	public ECGShowViewSmps(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public ECGShowViewSmps(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Horizontal extent is taken from JalsaNorData.xdpi, not from the view's width.
		WidgetX = JalsaNorData.xdpi;
		WidgetY = getHeight();

		mHeight = WidgetY / 2 + mLongY;

		// onDraw calls equals on the style directly, so the style must be set before the first
		// draw; the else branch sets the base-class GAIN and leaves GRADE1 unchanged.
		if (ECGShowHistoryAct.gECGShowHistoryActStyle.equals("6")
				|| ECGShowHistoryAct.gECGShowHistoryActStyle.equals("1.6")) {
			FragmentHistoryViewSix1s.gHandView = mHandler;
			if (ECGShowHistoryAct.gECGShowHistoryActStyle.equals("6")) {
				PNUM1 = 160;
				GRADE1 = (int) JalsaNorData.gFloat6;
				GAIN1 = 160.0F;
			} else {
				PNUM1 = 200;
				GRADE1 = (int) JalsaNorData.gFloat1;
				GAIN1 = 200.0F;
			}
		} else {
			FragmentHistoryViewSmps.gHandView = mHandler;
			GAIN = 200.0F;
			PNUM1 = 200;
		}

		// The grid goes first so the trace and label are painted over it.
		DrawECGGird(canvas);
		DrawECGLine(canvas);
		DrawInfo(canvas);

	}

	/**
	 * Only the index and the emptiness of this list are used while drawing; the list styles read
	 * their sample values from FragmentHistoryViewBase.mListData1.
	 */
	public void setData(List<IntModel> mData, int index) {
		this.mIndex = index;
		this.mListData = mData;
	}

	public void setData(byte[] mData) {
		this.mData = mData;
	}

	/**
	 * Shifts the first visible sample by mY with no clamping; the byte branch skips indices that
	 * fall outside the array.
	 */
	public void setY(int mY) {
		pnum += mY;
	
		invalidate();
	}

	public void DrawInfo(Canvas canvas) {
		Paint paint = new Paint();
		paint.setStyle(Style.STROKE);
		paint.setColor(getResources().getColor(R.color.blue));
		paint.setTextSize(60f);
		paint.setAntiAlias(true);
		if ((null != ECGShowHistoryAct.gECGShowHistoryActStyle && ECGShowHistoryAct.gECGShowHistoryActStyle
				.equals("6")) || (null != FragmentHistoryViewBase.mStyle && FragmentHistoryViewBase.mStyle.equals("3"))) {
			canvas.drawText(leadLabels[mIndex], 30, 80, paint);
		} else {
			canvas.drawText(leadLabelsAlt[mIndex], 30, 80, paint);
		}
	}

	/**
	 * @methods function:Draw ECG Line Chart
	 * @return void
	 */
	public void DrawECGLine(Canvas canvas) {

		if ((null != mData && mData.length > 0) || (null != mListData && mListData.size() > 0)) {
			// 绘制ECG波形图
			Paint paint = new Paint();
			paint.setStyle(Style.STROKE);
			paint.setColor(Color.WHITE);
			// Strokes thicken with zoom only above 1; when zoomed out they stay 2 px wide.
			if (touchRat>1) {
				paint.setStrokeWidth(2*touchRat);
			}else {
				paint.setStrokeWidth(2);
			}
			paint.setAntiAlias(true);
			Paint paint1 = new Paint();
			paint1.setStyle(Style.STROKE);
			paint1.setColor(Color.GREEN);
			if (touchRat>1) {
				paint1.setStrokeWidth(2*touchRat);
			}else {
				paint1.setStrokeWidth(2);
			}
			paint1.setAntiAlias(true);
			path = new Path();
			// Example: gGirdSize 20 and PNUM1 200 give 2.5 px per sample, so 25 cells hold 200
			// samples.
			float x = JalsaNorData.gGirdSize * 25f / PNUM1;
			// Example: WidgetX 1080 with a 60 px margin, x 2.5 and touchRat 1 gives 408 visible
			// samples.
			count = (int) ((WidgetX - Util.dip2px(mContext, 20)) / x/ touchRat);
			System.out.println(count);
			if (ECGShowHistoryAct.gECGShowHistoryActStyle.equals("1")
					|| ECGShowHistoryAct.gECGShowHistoryActStyle.equals("1.5")) {
				// Each byte sample takes two bytes, so the sample count is half the array length.
				lengthnum = mData.length / 2 - count;
			} else {
				lengthnum = mListData.size() - count;
			}

			// The list branch below advances xOffset once per segment, so it is reset to the 10 dp
			// margin on every draw.
			xOffset = Util.dip2px(mContext, 10);
			System.out.println(xOffset + "    gX1     " + x);
			if (mSaveValue == 0) {
				mSaveValue = mHeight;
			}

			if (ECGShowHistoryAct.gECGShowHistoryActStyle.equals("1")
					|| ECGShowHistoryAct.gECGShowHistoryActStyle.equals("1.5")) {

				if (mSaveBase == 0) {
					for (int j = 0; j < mData.length / 2; j++) {
						if (j < mData.length / 2) {
							mInt.add(btoint(mData[j * 2], mData[j * 2 + 1]));
						}
					}

					// 对集合中的元素进行升序排序
					Collections.sort(mInt, new Comparator() {
						public int compare(Object one, Object two) {
							int result = 0;
							// 将接收输入的两个参数都转换为Integer类型
							final Integer i1 = (Integer) one;
							final Integer i2 = (Integer) two;

							if (i1 < i2) {
								result = -1;
							} else if (i1 == i2) {
								result = 0;
							} else if (i1 > i2) {
								result = 1;
							}
							// 返回相应的结果
							return result;
						}
					});
					// The baseline is the median of the sorted samples, taken as the mean of the
					// elements at (size-1)/2 and size/2. It is computed only while mSaveBase is 0,
					// so one recording keeps one baseline across redraws.
					mSaveBase = (mInt.get((mInt.size() - 1) / 2) + mInt.get(mInt
							.size() / 2)) / 2;
				}
				// Sample k starts at byte 2k; with pnum 0 the first sample read is bytes 200 and
				// 201, and indices that are out of range or not above zero are skipped.
				int value = 0;
				for (int i = 0; i < count; i++) {
					if ((pnum + i + 100) * 2 < mData.length && (pnum + i + 100) * 2 > 0) {
						value = btoint(mData[(pnum + i + 100) * 2],
								mData[(pnum + i + 100) * 2 + 1]);
						// Appends a segment to path, which is stroked in a single call after the
						// loop.
						ECGDrawXY4(xOffset, x,  value, i);
					}

				}

			} else {
				// GRADE1 depends on the style: gFloat3 for "3", gFloat1 for "1.6", and the fixed
				// 11860 for any other style.
				if (ECGShowHistoryAct.gECGShowHistoryActStyle.equals("3")) {
					GRADE1 = (int) JalsaNorData.gFloat3;
				} else if (ECGShowHistoryAct.gECGShowHistoryActStyle.equals("1.6")) {
					GRADE1 = (int) JalsaNorData.gFloat1;
				} else {
					GRADE1 = 11860;
				}
				for (int i = 0; i < count; i++) {
					if (pnum + i + 100 < FragmentHistoryViewBase.mListData1.size()) {
						int value = FragmentHistoryViewBase.mListData1.get(pnum + i + 100)
								.getData()[mIndex];
						// In the list styles the baseline is the middle record's value for this
						// lead, computed once.
						if (mSaveBase == 0) {
							mSaveBase = FragmentHistoryViewBase.mListData1.get(FragmentHistoryViewBase.mListData1
									.size() / 2).getData()[mIndex];
						}
						// Style "3" subtracts the sample from the baseline, so larger values are
						// drawn higher; the other branches draw them lower. Example: GAIN1 200,
						// GRADE1 11860 and a sample 100 above baseline lie about 1.69 px below
						// mHeight at touchRat 1.
						if (ECGShowHistoryAct.gECGShowHistoryActStyle.equals("3")) {
							float height = (mSaveBase - value) * GAIN1 * 1
									/ GRADE1 * touchRat + mHeight;
							// xOffset is advanced by x inside the call, and both ends are scaled
							// by touchRat.
							canvas.drawLine(xOffset * touchRat, mSaveValue, (xOffset+=x) * touchRat, height,
									paint1);
							mSaveValue = height;
						}else if(ECGShowHistoryAct.gECGShowHistoryActStyle.equals("1.6")){
							float height = (value - mSaveBase) * GAIN1 * 1
									/ GRADE1 * touchRat + mHeight;
							canvas.drawLine(xOffset * touchRat, mSaveValue, (xOffset+=x) * touchRat, height,
									paint1);
							mSaveValue = height;
						}else {
							float height = (value - mSaveBase) * GAIN1 * 1
									/ GRADE1 * touchRat + mHeight;
							canvas.drawLine(xOffset * touchRat, mSaveValue, (xOffset+=x) * touchRat, height,
									paint1);
							mSaveValue = height;
						}
					}

				}

			}

			// Strokes the segments built by ECGDrawXY4; for the list styles path is still the
			// empty one created at the start of this draw.
			canvas.drawPath(path, paint1);

		}

	}

	/**
	 * Adds one segment from sample ybase to ybase + 1, starting at the previous height. Example:
	 * xOffset 30, x 2.5, touchRat 1 and ybase 4 give a segment from x 40 to x 42.5.
	 */
	private void ECGDrawXY4(float x0, float x, int value, int ybase) {

		float height = (value - mSaveBase) * GAIN1 * 1
				/ GRADE1 * touchRat + mHeight;

		path.moveTo(xOffset+ybase*x*touchRat, mSaveValue);
		mSaveValue = height;
		path.lineTo(xOffset+(ybase+1)*x*touchRat, (height));

	}

	/**
	 * 高低位转换
	 */
	public int btoint(byte low, byte high) {
		// Masking stops sign extension, so the result is unsigned in 0..65535. Example: low 0x34
		// and high 0x12 give 0x1234 (4660), and a low byte of -1 counts as 255.
		int iHigh = (0x000000ff & ((int) high)) << 8;
		int iLow = 0x000000ff & ((int) low);
		int result = iHigh + iLow;
		return result;

	}

	/**
	 * @methods function:Draw ECG Table Line Chart
	 * @return void
	 */
	private void DrawECGGird(Canvas canvas) {
		System.out.println("DrawECGGird-------------------------------DrawECGGird");
		Paint paint = new Paint();
		paint.setStyle(Style.STROKE);
		paint.setColor(getResources().getColor(R.color.gridinnerline));
		Paint paint1 = new Paint();
		paint1.setStyle(Style.STROKE);
		paint1.setColor(getResources().getColor(R.color.gridline));

		int row = (int) (100.0f / touchRat);
		column = (int) (WidgetY / JalsaNorData.gGirdSize / touchRat);
		startX = Util.dip2px(mContext, 10);
		for (int i = 0; i < row; i++) {
			if (i % 5 != 0) {
				canvas.drawLine(startX + (float) JalsaNorData.gGirdSize * i
						* touchRat, startY, startX + (float) JalsaNorData.gGirdSize
						* i * touchRat, WidgetY - 10, paint);

			} else {
				if (i!=0) {
					canvas.drawLine(startX + (float) JalsaNorData.gGirdSize * i
							* touchRat, startY, startX + (float) JalsaNorData.gGirdSize
							* i * touchRat, WidgetY - 10, paint1);
				}
				
			}

		}
		for (int i = 0; i < column; i++) {
			if (i % 5 != 0) {
				canvas.drawLine(startX, startY + (float) JalsaNorData.gGirdSize
						* i * touchRat, WidgetX - Util.dip2px(mContext, 10), startY
						+ (float) JalsaNorData.gGirdSize * i * touchRat, paint);

			} else {
				if (i!=0) {
					canvas.drawLine(startX, startY + (float) JalsaNorData.gGirdSize
							* i * touchRat, WidgetX - Util.dip2px(mContext, 10), startY
							+ (float) JalsaNorData.gGirdSize * i * touchRat, paint1);
				}
				
			}

		}
		paint1.setColor(getResources().getColor(R.color.gridrectline));
		RectF rf = new RectF(Util.dip2px(mContext, 10), startY,
				WidgetX - Util.dip2px(mContext, 10), WidgetY - 10);
		canvas.drawRoundRect(rf, 10, 10, paint1);

	}

	/**
	 * A press counts as long when it stays within 10 px on both axes for at least longPressTime
	 * ms. Example: a 4 px drift after 600 ms with a 500 ms limit returns true.
	 */
	static boolean isLongPressed(float lastX, float lastY, float thisX,
			float thisY, long lastDownTime, long thisEventTime,
			long longPressTime) {
		float offsetX = Math.abs(thisX - lastX);
		float offsetY = Math.abs(thisY - lastY);
		long intervalTime = thisEventTime - lastDownTime;
		if (offsetX <= 10 && offsetY <= 10 && intervalTime >= longPressTime) {
			return true;
		}

		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		this.invalidate();
		
		switch (event.getAction() & MotionEvent.ACTION_MASK)
		{
		case MotionEvent.ACTION_DOWN:
			// A new touch halts any fling that is running.
			stopSlide();
			// The down time and position give the fling speed on release and the reference point
			// for the long-press test.
			mStartTime = System.currentTimeMillis();
			touchState = SINGDOWM;
			mStartTimexGap = oldX0 = event.getX();
			mStartTimeyGap = oldY0 = event.getY();
			break;

		case MotionEvent.ACTION_POINTER_DOWN: // 5
			touchState = MUTILDOWM;
			oldX0 = event.getX(0);
			oldY0 = event.getY(0);
			oldX1 = event.getX(1);
			oldY1 = event.getY(1);
			break;
		// Falls through to ACTION_UP, so lifting either finger of a pinch ends the gesture and
		// starts a fling just like a full release.
		case MotionEvent.ACTION_POINTER_UP: {

		}
		case MotionEvent.ACTION_UP: // 1

		{
			mIsLongPressed = false;
			mEndTime = System.currentTimeMillis();
			touchState = NORMAL;
			mEndTimexGap = event.getX();
			StartSlide();
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			// 长按事件的判定: measured from where the finger went down, as oldX0/oldY0 follow each move
			if (!mIsLongPressed) {
				mIsLongPressed = isLongPressed(mStartTimexGap, mStartTimeyGap, event.getX(),
						event.getY(), mStartTime, System.currentTimeMillis(),
						500);

			}
			if (mIsLongPressed) {
				// 幅度的判定
				mLongY += event.getY() - oldY0;

			}
			// The drag distance is converted into samples at gGirdSize * 25 / PNUM1 px each.
			// Example: at 2.5 px per sample, a 25 px drag to the left (xGap -25) raises indexnum
			// by 10. Both branches do the same arithmetic and differ only in the direction they
			// record.
			if (touchState == SINGDOWM) {// 滚动
				xGap = event.getX() - oldX0;
				yGap = event.getY() - oldY0;
				oldX0 = event.getX();
				oldY0 = event.getY();
				mBoolSpeed = true;

				Bundle mBundle = new Bundle();
				Message msg = Message.obtain(gHandActivity, 15);
				if (lengthnum >= indexnum && indexnum >= 0) {
					if (xGap < 0) {
						indexnum -= (int) (xGap
								/ (JalsaNorData.gGirdSize * 25f / PNUM1));

						System.out.println(xGap + "   1");
						mBoolLeft = true;
					} else {
						indexnum -= (int) (xGap
								/ (JalsaNorData.gGirdSize * 25f / PNUM1));
						System.out.println(xGap + "   2");
						mBoolLeft = false;
					}

				}
				if (indexnum < 0) {
					indexnum = 0;
				} else if (indexnum > lengthnum) {
					indexnum = lengthnum;
				}
				// Progress goes out only when the index passes the last reported value in the
				// current direction. Example: indexnum 50 with lengthnum 400 sends 125.
				if (mBoolLeft) {
					if (mIndexbase < indexnum) {
						mIndexbase = indexnum;
						float progress = (indexnum * 1000) / (float)lengthnum;
						mBundle.putInt("progress", (int) progress);
						msg.setData(mBundle);
						msg.sendToTarget();
						System.out.println(indexnum + "   mIndex1  ");
					}

				} else {
					if (mIndexbase > indexnum) {
						mIndexbase = indexnum;
						float progress = (indexnum * 1000) / (float)lengthnum;
						mBundle.putInt("progress", (int) progress);
						msg.setData(mBundle);
						msg.sendToTarget();
						System.out.println(indexnum + "   mIndex1  ");
					}

				}
			} else if (touchState == MUTILDOWM) {

				// Compares the squared distance between the fingers before and after the move: a
				// shrinking pinch lowers touchRat by the difference / VARYRAT (only while it is
				// above 0.2), a widening one raises it, and the result is then clamped to
				// 0.3..3.1.
				if (((oldX1 - oldX0) * (oldX1 - oldX0) + (oldY1 - oldY0)
						* (oldY1 - oldY0)) > (((event.getX(1) - event.getX(0)) * (event
						.getX(1) - event.getX(0))) + ((event.getY(1) - event
						.getY(0)) * (event.getY(1) - event.getY(0))))) {
					if (touchRat > 0.2)
						touchRat -= ((oldX1 - oldX0) * (oldX1 - oldX0)
								+ (oldY1 - oldY0) * (oldY1 - oldY0)
								- (event.getX(1) - event.getX(0)) * (event.getX(1) - event.getX(0))
								- (event.getY(1) - event.getY(0)) * (event.getY(1) - event.getY(0))) / VARYRAT;
				} else if (((oldX1 - oldX0) * (oldX1 - oldX0) + (oldY1 - oldY0)
						* (oldY1 - oldY0)) < (((event.getX(1) - event.getX(0)) * (event
						.getX(1) - event.getX(0))) + ((event.getY(1) - event
						.getY(0)) * (event.getY(1) - event.getY(0))))) {
					touchRat -= ((oldX1 - oldX0) * (oldX1 - oldX0)
							+ (oldY1 - oldY0) * (oldY1 - oldY0)
							- (event.getX(1) - event.getX(0)) * (event.getX(1) - event.getX(0))
							- (event.getY(1) - event.getY(0)) * (event.getY(1) - event.getY(0))) / VARYRAT;
				}
				oldX0 = event.getX(0);
				oldY0 = event.getY(0);
				oldX1 = event.getX(1);
				oldY1 = event.getY(1);

				if (touchRat > 3.1) {
					touchRat = 3.1f;
				} else if (touchRat < 0.3) {
					touchRat = 0.3f;
				}
			}
			break;
		}

		// Other actions go to the base class without the handling above.
		default:
			return super.onTouchEvent(event);
		}
		return true;
	}

	private void StartSlide() {
		System.out.println("StartSlide");
		System.out.println(mEndTime - mStartTime);
		stopSlide();
		mSlideThread = new Thread() {
			@Override
			public void run() {
				try {
					// A press and release in the same millisecond give no speed.
					if (mEndTime == mStartTime) {
						return;
					}
					// Release speed in px per second. Example: 300 px in 150 ms gives 2000.
					int x = (int) ((mEndTimexGap - mStartTimexGap)
							/ (mEndTime - mStartTime) * 1000);
					// The loop runs 3000 / duration times, 100 ms apart, with steps x / 15 / (i +
					// 1). Example: 150 ms gives 20 steps of 133, 66, 44 and so on, and a positive
					// speed lowers indexnum.
					for (int i = 0; i < 3000
							/ (mEndTime - mStartTime); i++) {
						Bundle mBundle = new Bundle();
						Message msg = Message.obtain(gHandActivity, 15);
						if (lengthnum >= indexnum && indexnum >= 0) {
							if (xGap < 0) {
								indexnum = indexnum - x/15 / (i+1);
								System.out.println(xGap + "   11   " + x);
								mBoolLeft = true;
							} else {
								indexnum = indexnum - x / 15/(i+1);
								System.out.println(xGap + "   22   " + x);
								mBoolLeft = false;
							}
						}
						if (indexnum < 0) {
							indexnum = 0;
						} else if (indexnum > lengthnum) {
							indexnum = lengthnum;
						}
						if (mBoolLeft) {
							if (mIndexbase < indexnum) {
								mIndexbase = indexnum;
								float progress = (indexnum * 1000) / (float)lengthnum;
								mBundle.putInt("progress", (int) progress);
								msg.setData(mBundle);
								msg.sendToTarget();
								// pnum follows the fling only when a progress message is sent.
								pnum = indexnum;
							}

						} else {
							if (mIndexbase > indexnum) {
								mIndexbase = indexnum;
								float progress = (indexnum * 1000) / (float)lengthnum;
								mBundle.putInt("progress", (int) progress);
								msg.setData(mBundle);
								msg.sendToTarget();
								pnum = indexnum;
							}

						}
						sleep(100);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		};
		mSlideThread.start();

	}

	/**
	 * onDraw registers this handler on the history fragments; what 11 carries a progress value in
	 * 0..1000.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ECGDATA2_SPEED:
				int progress = msg.getData().getInt("progress");
				Init(progress);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Maps progress back to a sample offset, rounded up to an even number, and syncs indexnum so
	 * the next drag starts there. Example: lengthnum 300 and progress 170 give 51, which becomes
	 * 52.
	 */
	private void Init(int mIndex) {
		invalidate();
		mBoolSpeed = false;
		if ((null != mData && mData.length > 0)
				|| (null != mListData && mListData.size() > 0)) {
			pnum = lengthnum * mIndex / 1000;
			if (pnum % 2 != 0) {
				pnum += 1;
			}
			indexnum = pnum;
		}

		Log.e("ECGDATA2View", "mHandler   " + mIndex);
	}
}
