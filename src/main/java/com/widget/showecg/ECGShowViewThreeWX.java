/*
 * Draws three stacked ECG lead strips over a grid and plots a window of samples from a
 * List<IntModel>; dragging, flinging and pinching scroll or zoom that window. onDraw calls Inti,
 * which sizes the view from JalsaNorData and registers mHandler with FragmentHistoryViewThreeWX,
 * and then draws the grids, the trace starting at sample pnum, and the labels. Touch handling
 * moves the static mIndex and reports it as a progress value in thousandths to gHandActivity with
 * what 15. An ECGDATA2_SPEED message sent back to mHandler turns a progress value into pnum and
 * redraws. A trace only appears after setData has supplied a list, and the list is only taken
 * while mData is still null.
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
import com.quarevex.history.FragmentHistoryViewThreeWX;
import com.velmeren.R;
import com.widget.ECGviewBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ECGShowViewThreeWX extends ECGviewBase {

	/**
	 * Message code handled by mHandler; the message carries the scroll position as an int under
	 * "progress", in thousandths of lengthnum.
	 */
	public static final int ECGDATA2_SPEED = 11;
	/**
	 * Samples per 25 grid cells: setStyle sets 160 for style "3" and 128 otherwise. The horizontal
	 * step per sample is gGirdSize*25*touchRat/PNUM, for example 10*25*1/128 ≈ 1.95 px.
	 */
	public static int PNUM = 128;
	/**
	 * Static, so it is shared by every instance; it holds the scroll position in samples and is
	 * clamped to 0..lengthnum by the touch and fling code.
	 */
	private static int mIndex = 0;
	private static float[] gX = {10, 10, 10, 10, 10, 10};
	protected static float GAIN1 = 200f;
	private static String[] gS1 = {"Ⅰ", "Ⅱ", "Ⅲ"};
	/**
	 * X position of the next trace segment; Inti resets it to 10 before each draw, and DrawECGLine
	 * advances it by one step per plotted sample.
	 */
	private static float gX1 = 10;

	private static int time = 0;
	protected static int gIndex = 0;// add index

	// Save val
	public static byte[] gSaveData = new byte[JalsaNorData.gCapacity];

	private GestureDetector mDetector;

	private float mGirdSize = 0;

	// 控制自由线的坐标点
	private float startX = 10;
	private float stopX = 0;

	private float startY = 10;
	private float stopY = 0;

	// 控件尺寸
	public float WidgetX = 0;
	public float Heigth = 0;
	public float width = 0;
	public float WidgetY = 0;

	/**
	 * Top (mWidgetY) and bottom (mWidgetY1) of each strip, recomputed in onDraw; only the first
	 * three slots are used.
	 */
	private float[] mWidgetY = {10, 10, 10, 10, 10, 10};
	private float[] mWidgetY1 = {10, 10, 10, 10, 10, 10};
	private float[] mValue = new float[6];

	public int index = 0;
	private List<IntModel> mData = null;

	private int[] mSaveValue = new int[6];
	/**
	 * Per-lead baseline that each sample is subtracted from before scaling; supplied by setData or
	 * replaced by setBaseValue.
	 */
	private int[] mSaveBase = new int[3];
	private boolean bSaveBase = true;

	private float mX1 = 10;
	private float oldX = 0;
	private float speed = 0;
	private int column = 0;
	/**
	 * Index in mData of the first sample drawn.
	 */
	private int pnum = 0;
	private int indexnum = 0;
	/**
	 * Largest start index: mData.size() minus the number of samples that fit across the width,
	 * recomputed on each draw.
	 */
	private int lengthnum = 0;
	private int count  =0;
	public boolean mboolpnum = true;
	
	private List<Integer> mIntdesc = new ArrayList<Integer>();

	//绘制路径
	private Path path  = new Path();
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

	public ECGShowViewThreeWX(Context context) {
		super(context);
	}

	public ECGShowViewThreeWX(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ECGShowViewThreeWX(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		setLongClickable(true);
		// 绘图初始化
		Inti();

		// Each strip gets a third of the height minus 70 px: a 20 px top margin, two 20 px gaps
		// and a 10 px bottom margin. With Heigth 670, ybase is 200 and the strips span 20–220,
		// 240–440 and 460–660.
		float ybase = (Heigth - 70) / 3;
		width = WidgetX - 20;
		for (int j = 0; j < 3; j++) {
			// 每个波的起始Y坐标
			mWidgetY[j] = j * ybase + 20 + j * 20;
			mWidgetY1[j] = (j + 1) * ybase + 20 + j * 20;
			// 画ECG波形的背景网格
			DrawECGGird(canvas, 10, WidgetX - 10, mWidgetY[j], mWidgetY1[j]);
			mValue[j] = mWidgetY1[j] - ybase / 2;

		}

		DrawECGLine(canvas);

		DrawECGInfo(canvas);

	}

	/**
	 * 初始化
	 */
	private void Inti() {

		FragmentHistoryViewThreeWX.gHandView = mHandler;
		gX1 = 10;
		mIndexSize = (JalsaNorData.xdpi - 20)/800;

		WidgetX = JalsaNorData.xdpi;

		WidgetY = JalsaNorData.gGirdSize * 40;

		SetWH();
	}

	/**
	 * 设置控件宽高
	 */
	public void SetWH() {
		// Uses the height from the last measure pass, so the layout depends on the view having
		// been measured.
		Heigth = this.getMeasuredHeight();
		this.setMinimumWidth((int) (JalsaNorData.xdpi));
	}

	public void setData(List<IntModel> data, int intm, int intn) {
		System.out.println("setData0");
		mIndex = 0;
		if (mData == null) {
			mData = data;
		}

	}

	public void setData(List<IntModel> data, int[] mBaseValue) {
		System.out.println("setData1");
		mIndex = 0;
		if (mData == null) {
			if (data != null && mBaseValue != null) {
				mData = data;
				mSaveBase = mBaseValue;
			}

		}

	}
    
	public void setStyle(String src) {
		mStyle = src;
		// src must be non-null. Both branches set the same gain and GRADE and differ only in PNUM.
		if (mStyle.equals("3")) {
			GAIN1 = 160f;
			GRADE = (int) JalsaNorData.gFloat3;
			PNUM = 160;
		}else {
			GAIN1 = 160f;
			GRADE = (int) JalsaNorData.gFloat3;
			PNUM = 128;
		}
	
	}
	/**
	 * Packs Max and Min with four derived values, using integer division. With Max 10 and Min 4
	 * the result is {10, 4, -6, -7, 8, -1}.
	 */
	public int[] GetECGCountY(int Max, int Min) {

		int[] m = new int[6];
		m[0] = Max;
		m[1] = Min;
		m[2] = m[1] - m[0];
		m[3] = -(m[0] + m[1]) / 2;
		m[4] = (m[0] - m[2]) / 2;
		m[5] = (m[1] + m[2]) / 2;

		return m;
	}

	public void setData(int index) {
		System.out.println("setData2");

	}
	
	private void DrawECGGird(Canvas canvas, float widgetx, float widgetx1,
			float widgety, float widgety1) {

		// 绘制网格

		Paint paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(getResources().getColor(R.color.gridinnerline));

		Paint paint1 = new Paint();
		paint1.setStyle(Paint.Style.STROKE);
		paint1.setColor(getResources().getColor(R.color.gridline));

		int row = (int) (((widgetx1 - widgetx) / JalsaNorData.gGirdSize) / touchRat);
		int column = (int) (((widgety1 - widgety) / JalsaNorData.gGirdSize) / touchRat);
		// Keeps column*gGirdSize, so after the loop in onDraw it reflects the last strip drawn.
		WidgetY = column * JalsaNorData.gGirdSize;

		int i = 0;
		// 绘制竖线
		for (i = 0; i < row; i++) {
			if (i % 5 != 0) {
				canvas.drawLine(widgetx + i * JalsaNorData.gGirdSize
						* touchRat, widgety, widgetx + i * JalsaNorData.gGirdSize
						* touchRat, widgety1, paint);
			} else {
				if (i != 0) {
					canvas.drawLine(widgetx + i * JalsaNorData.gGirdSize
							* touchRat, widgety, widgetx + i
							* JalsaNorData.gGirdSize * touchRat, widgety1, paint1);
				}
			}
		}
		// 绘制横线
		for (i = 0; i < column; i++) {
			if (i % 5 != 0) {
				canvas.drawLine(widgetx, widgety + i * JalsaNorData.gGirdSize
						* touchRat, widgetx1, widgety + i
						* JalsaNorData.gGirdSize * touchRat, paint);
			} else {
				if (i != 0) {
					canvas.drawLine(widgetx, widgety + i
							* JalsaNorData.gGirdSize * touchRat, widgetx1,
							widgety + i * JalsaNorData.gGirdSize * touchRat,
							paint1);
				}
			}
		}
		paint1.setColor(getResources().getColor(R.color.gridrectline));
		RectF rf = new RectF(widgetx, widgety, widgetx1, widgety1);
		canvas.drawRoundRect(rf, 10, 10, paint1);

	}
	private void DrawECGLine(Canvas canvas) {
		
		if (mData!=null) {
			Path path = new Path();
			Paint paint = new Paint();
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(getResources().getColor(R.color.green));
			// Stroke width grows with zoom only when touchRat exceeds 1.
			if (touchRat>1.0f) {
				paint.setStrokeWidth(4*touchRat);
			}else {
				paint.setStrokeWidth(4);
			}
			paint.setAntiAlias(true);

			
			Paint paint2 = new Paint();
			paint2.setStyle(Paint.Style.STROKE);
			paint2.setColor(getResources().getColor(R.color.white));
			if (touchRat>1.0f) {
				paint2.setStrokeWidth(2*touchRat);
			}else {
				paint2.setStrokeWidth(2);
			}
			paint2.setAntiAlias(true);

			
	
				float x = (JalsaNorData.gGirdSize * 25 * touchRat) / PNUM;
			
				// Number of samples that fit across the width, capped at the list size so short
				// records draw completely.
				int length = (int) (width / x);
				float[] saveValue = new float[6];
				float ybase = (Heigth - 70) / 3;
				if (length > mData.size()) {
						length = mData.size();
				}
						GRADE = (int) JalsaNorData.gFloat3;
						// 绘制保留数据
						lengthnum = mData.size()-length;
						for (int i = 0; i < length ; i++) {
								// Samples past size-1 are skipped, which also keeps the last
								// element from being read.
								if (pnum+i < mData.size() - 1) {
									int[] value = mData.get(pnum+i).getData();
									for (int j = 0; j < 3; j++) {
										// The first sample only seeds saveValue. Each later sample
										// draws a segment from the previous value at gX1 to the
										// new value at gX1+x.
										if (i == 0) {
											// The sample is subtracted from the base so that
											// larger values plot upward, because screen y grows
											// downward. For example, base 100, value 90, GAIN1 160
											// and GRADE 80 give 10*160/80*20 = 400. The result is
											// clamped to ±1000.
											saveValue[j] = (mSaveBase[j] - value[j]) * GAIN1 / GRADE * touchRat * 20;
											if (saveValue[j]<-1000) {
												saveValue[j] = -1000;
											}else if (saveValue[j]>1000) {
												saveValue[j] = 1000;
											}
											
										} else {
											path.moveTo(gX1, saveValue[j]
													+ j * ybase + ybase / 2);
											
											if (j==1) {
												System.out.println(value[j]);
											}
											saveValue[j] = (mSaveBase[j] - value[j]) * GAIN1 / GRADE * touchRat * 20;
											if (saveValue[j]<-1000) {
												saveValue[j] = -1000;
											}else if (saveValue[j]>1000) {
												saveValue[j] = 1000;
											}
											path.lineTo(gX1 + x, saveValue[j]
													+ j * ybase + ybase / 2);
										}
									}
									// gX1 only advances for drawn samples, so skipped samples
									// leave no gap.
									gX1 += x;
								}
								
								

					}
				canvas.drawPath(path, paint);
		} else {
			System.out.println("mData is null");
		}

	}

	/**
	 * Sorts mData in place by lead 0, reordering the list shared with the caller, and averages the
	 * two middle entries to get a median. Lead 1 is read from the same lead-0 order. The list
	 * needs at least two elements, and mSaveBase becomes the six-element GetECGCountY result.
	 */
	private void setBaseValue() {
		Comparator comp = new Comparator() {
			public int compare(Object o1, Object o2) {
				IntModel p1 = (IntModel) o1;
				IntModel p2 = (IntModel) o2;
				if (p1.getData()[0] < p2.getData()[0])
					return -1;
				if (p1.getData()[0] == p2.getData()[0])
					return 0;
				if (p1.getData()[0] > p2.getData()[0])
					return 1;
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
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(getResources().getColor(R.color.blue));
		paint.setTextSize(60f);
		paint.setAntiAlias(true);

		for (int i = 0; i < 3; i++) {
			canvas.drawText(gS1[i], 30, mWidgetY[i] + 50, paint);
		}
		// Reports progress once per arming of mboolpnum. With lengthnum 0 the float division gives
		// NaN (cast to 0) or Infinity (cast to Integer.MAX_VALUE).
		if (mboolpnum) {
			mboolpnum = false;
			Bundle mBundle = new Bundle();
			Message msg = Message.obtain(gHandActivity, 15);
			 mBundle.putInt("progress",
					 (int) (((float) (mIndex*1000))/(lengthnum)));
				msg.setData(mBundle);
				msg.sendToTarget();
			System.out.println("DrawECGInfo"+mboolpnum);
		}
		

	}

	/**
	 * Receives what 15 with "progress" and what 16 on a double tap; it must be assigned before
	 * those messages are sent.
	 */
	public static Handler gHandActivity;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		invalidate();//刷新
		boolean result = true;
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_POINTER_DOWN:
			touchState = MUTILDOWM;
			oldX0 = event.getX(0);
			oldY0 = event.getY(0);
			oldX1 = event.getX(1);
			oldY1 = event.getY(1);
			break;
		case MotionEvent.ACTION_UP://抬起
		case MotionEvent.ACTION_POINTER_UP:
			mEndTime = System.currentTimeMillis();
			touchState = NORMAL;
			mEndTimexGap = event.getX();
			StartSlide();
			break;

		case MotionEvent.ACTION_DOWN://按下
			stopSlide();
			mStartTime = System.currentTimeMillis();
			// A second press within 300 ms of the previous press counts as a double tap.
			if (System.currentTimeMillis() - this.mStartdoubleTime < 300) {
				doubleClick();
			}
			this.mStartdoubleTime = System.currentTimeMillis();
			System.out.println("  mStartdoubleTime   "+mStartdoubleTime);
			touchState = SINGDOWM;
			mStartTimexGap = event.getX();
			oldX0 = event.getX();
			oldY0 = event.getY();
			break;

		case MotionEvent.ACTION_MOVE://移动
			if (touchState == SINGDOWM) {

				xGap = event.getX() - oldX0;
				yGap = event.getY() - oldY0;

				oldX0 = event.getX();
				oldY0 = event.getY();

				Bundle mBundle = new Bundle();
				Message msg = Message.obtain(gHandActivity, 15);
				if (lengthnum >= mIndex && mIndex >= 0) {
					if (xGap < 0) {
						// Both branches subtract the drag in samples, ignoring touchRat. With
						// gGirdSize 10 and PNUM 128 a step is 1.953 px, so a 20 px drag left (xGap
						// -20) gives (int)(-10.24) = -10 and mIndex rises by 10.
						mIndex = mIndex -(int)(xGap/((JalsaNorData.gGirdSize * 25)/PNUM));
						System.out.println(xGap+"   1");
					} else {
						mIndex = mIndex -(int)(xGap/((JalsaNorData.gGirdSize * 25)/PNUM));
						System.out.println(xGap+"   2");
					}
				}
				if (mIndex < 0) {
					mIndex = 0;
				}else if (mIndex>lengthnum) {
					mIndex = lengthnum;
				}
				 mBundle.putInt("progress",
						 (int) (((float) (mIndex*1000))/(lengthnum)));
					msg.setData(mBundle);
					msg.sendToTarget();
					// Cleared while dragging; Init sets it back to true.
					mResultbool = false;
			} else if (touchState == MUTILDOWM) {
				// Compares squared finger distances. A shrinking pinch lowers touchRat by the
				// difference divided by VARYRAT, but only while touchRat > 0.2. A growing pinch
				// makes the difference negative, so touchRat rises with no upper limit.
				if ((oldX1 - oldX0) * (oldX1 - oldX0) + (oldY1 - oldY0)
						* (oldY1 - oldY0) > (event.getX(1) - event
						.getX(0)) * (event.getX(1) - event.getX(0))
						+ (event.getY(1) - event.getY(0))
						* (event.getY(1) - event.getY(0))) {
					if (touchRat > 0.2) {
						touchRat -= ((oldX1 - oldX0) * (oldX1 - oldX0)
								+ (oldY1 - oldY0) * (oldY1 - oldY0)
								- (event.getX(1) - event.getX(0))
								* (event.getX(1) - event.getX(0))
								- (event.getY(1) - event.getY(0))
								* (event.getY(1) - event.getY(0)))
								/ VARYRAT;
					}
				} else if ((oldX1 - oldX0) * (oldX1 - oldX0) + (oldY1 - oldY0)
						* (oldY1 - oldY0) < (event.getX(1) - event
						.getX(0)) * (event.getX(1) - event.getX(0))
						+ (event.getY(1) - event.getY(0))
						* (event.getY(1) - event.getY(0))) {
					touchRat -= ((oldX1 - oldX0) * (oldX1 - oldX0)
							+ (oldY1 - oldY0) * (oldY1 - oldY0)
							- (event.getX(1) - event.getX(0))
							* (event.getX(1) - event.getX(0))
							- (event.getY(1) - event.getY(0))
							* (event.getY(1) - event.getY(0)))
							/ VARYRAT;
				}
				oldX0 = event.getX(0);
				oldY0 = event.getY(0);
				oldX1 = event.getX(1);
				oldY1 = event.getY(1);
				Log.e("touchRat", "   touchRat   " + touchRat);
			}
			break;
		default:
			result = super.onTouchEvent(event);
			break;
		}
		return result;
	}

	/**
	 * Sets the drawn start and the static scroll position together, so the next drag continues
	 * from here.
	 */
	public void setPnum(int pnum) {
		this.pnum = pnum;
		mIndex = pnum;
		System.out.println("setPnum");
		
	}

	// 开始滑动
	private void StartSlide() {

		// Cancels any running fling before starting a new one.
		stopSlide();
		mSlideThread = new Thread() {
			@Override
			public void run() {
				try {
					// A press and release in the same millisecond give no speed.
					if (mEndTime == mStartTime) {
						return;
					}
					// Release velocity in px/s: a 300 px drag over 150 ms gives 2000. Then
					// 1000/150 = 6 steps run, 200 ms apart, each subtracting x/10/(i+1) (200, 100,
					// 66, 50, 40, 33) and posting progress. A gesture longer than 1000 ms gives
					// zero steps.
					int x = (int) (((mEndTimexGap-mStartTimexGap)/(mEndTime-mStartTime))*1000);
					for (int i = 0; i < 1000/(mEndTime-mStartTime); i++) {
						sleep(200);
						Bundle mBundle = new Bundle();
						Message msg = Message.obtain(gHandActivity, 15);
						if (lengthnum >= mIndex && mIndex >= 0) {
							if (xGap < 0) {
								mIndex = mIndex -x/10/(i+1);
								System.out.println(xGap+"   1   "+x);
							} else {
								mIndex = mIndex -x/10/(i+1);
								System.out.println(xGap+"   2   "+x);
							}
						}
						if (mIndex < 0) {
							mIndex = 0;
						}else if (mIndex>lengthnum) {
							mIndex = lengthnum;
						}
						 mBundle.putInt("progress",
								 (int) (((float) (mIndex*1000))/(lengthnum)));
							msg.setData(mBundle);
							msg.sendToTarget();
							// Written from the background thread, so the next draw starts at the
							// fling position.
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
		Message msg = Message.obtain(gHandActivity, 16);
		msg.sendToTarget();
	}
	/**
	 * Installed as FragmentHistoryViewThreeWX.gHandView in Inti; only ECGDATA2_SPEED is acted on.
	 */
	private  Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			
			case ECGDATA2_SPEED:
				int num = msg.getData().getInt("progress");
				Init(num);
				
				break;
				
								
			default:
				break;
			}

		};
	};
	/**
	 * Maps progress in thousandths back to a start index, only when the list holds more than 500
	 * samples. With lengthnum 3000 and num 333 the result is 999, rounded up to the even value
	 * 1000. Values past lengthnum become size-501.
	 */
	private void Init(int num) {
		invalidate();
		if (mData!=null) {
			if (mData.size()-500>0) {
				pnum = lengthnum*num/1000;
				if (pnum%2 != 0) {
					pnum++;
				}
				if (pnum<0) {
					pnum = 0;
				}else if (pnum>lengthnum) {
					pnum = mData.size()-501;
				}
				mIndex = pnum;
				
			}
		}
		mResultbool = true;
			System.out.println("  Init   mIndex   "+mIndex);
	}
}
