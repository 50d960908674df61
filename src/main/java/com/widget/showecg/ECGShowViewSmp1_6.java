/*
 * Draws six stacked ECG traces on a grid and lets the user scroll them by dragging and flinging.
 * onDraw splits the height from SetWH into six bands, draws a grid per band when mBool is set,
 * plots samples from mData starting at pnum, and labels the bands. Dragging and the fling thread
 * move mIndex within 0..lengthnum and post per-mille progress to the static gHandActivity handler.
 * The host replies through mHandler with ECGDATA2_SPEED messages, which Init turns back into pnum.
 * lengthnum is only set while drawing data, so scrolling before such a draw is clamped against its
 * initial zero.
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
import com.quarevex.history.FragmentHistoryViewSmp1_6;
import com.velmeren.R;
import com.widget.ECGviewBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ECGShowViewSmp1_6 extends ECGviewBase{

	/**
	 * Samples per second of trace; DrawECGLine resets it to 160 or 200 on every frame, and the
	 * touch code uses it to turn pixels into samples.
	 */
	public static int PNUM = 160;
	/**
	 * Static scroll position in samples, shared by every instance; the touch and fling code keep
	 * it within 0..lengthnum.
	 */
	private static int mIndex = 0;
	private static float gX[] = {10, 10, 10, 10, 10, 10};
	protected static float GAIN1 = 200;
	private static String gS[] = {"Ⅰ", "Ⅱ", "Ⅲ", "AVR", "AVL", "AVF"};
	private static String gS1[] = {"Ⅰ", "Ⅱ", "V1", "V2", "V4", "V6"};
	/**
	 * Static x position of the pen; Inti resets it to 10 before each draw and each plotted segment
	 * moves it one sample step right.
	 */
	private static float gX1 = 10;
	private static int time = 0;

	protected static int gIndex = 0;
	public static byte[] gSaveData = new byte[JalsaNorData.gCapacity];
	public final static int ECGDATA2_SPEED = 11;
	private GestureDetector mDetector;
	private float mGirdSize = 0;
	private float startX = 10, stopX = 0, startY = 10, stopY = 0;

	public float WidgetX = 0,Heigth = 0,width = 0,WidgetY = 0;
	private int mIndexbase = 0;
	private float mWidgetY[] = {10, 10, 10, 10, 10, 10};
	private float mWidgetY1[] = {10, 10, 10, 10, 10, 10};
	private float mValue[] = new float[6];
	public int index = 0;

	/**
	 * Set only by the first setData call that passes the null checks; later calls keep the
	 * existing list.
	 */
	private List<IntModel> mData = null;

	private int mSaveValue[] = new int[6];
	/**
	 * Filled from the middle sample's values in DrawECGLine while its first element is 0.
	 */
	private int mSaveBase[] = new int[6];
	private boolean bSaveBase = true;
	private float mX1 = 10;
	
	private float oldX = 0, speed = 0;
	private int column = 0;
	/**
	 * Index of the first sample drawn; set by setPnum, Init and the fling thread.
	 */
	private int pnum = 0;
	private int indexnum = 0;
	/**
	 * Largest start index, i.e. samples beyond one screen: 5000 samples with 1600 visible gives
	 * 3400.
	 */
	private int lengthnum = 0;
	private int count = 0;
	public boolean mboolpnum =true;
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
	private boolean mBoolLeft = true;

	private boolean mResultbool = true;
    private float mIndexSize = 0;
	private boolean mBoolDrawGird = true;
	private String mStyle = null;
	private Canvas mCanvas = null;
	/**
	 * Static target for message 15 carrying a "progress" value and for message 16 on a double tap.
	 */
	public static Handler gHandActivity = null;

	public ECGShowViewSmp1_6(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ECGShowViewSmp1_6(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ECGShowViewSmp1_6(Context context) {
		super(context);
	}



	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		mCanvas = canvas;
		this.setLongClickable(true);
		// Runs on every frame, so gX1 starts at the left margin again and mHandler is registered
		// with FragmentHistoryViewSmp1_6 before any drawing.
		Inti();
		float tmpY = 0;
		// 70 px covers a 10 px top margin, five 10 px gaps and a 10 px bottom margin; Heigth 2170
		// gives bands of 350 px, band 0 spanning 10..360 and band 1 spanning 370..720.
		tmpY = (Heigth - 70) / 6;
		width = WidgetX - 20;
		for (int i = 0; i < 6; i++) {
			mWidgetY[i] = 10 + tmpY * i + 10 * (i);
			mWidgetY1[i] = 10 + tmpY * (i + 1) + 10 * (i);
			if (mBool) {
				DrawECGGird(canvas, 10, WidgetX - 10, mWidgetY[i], mWidgetY1[i]); // 画坐标线

			}

			// Midline of band i, e.g. 360 - 175 = 185 for band 0 when bands are 350 px.
			mValue[i] = mWidgetY1[i] - tmpY / 2;// 每导联区域的中线
		}
		  DrawECGLine(canvas);
		  DrawECGInfo(canvas);// 信息

	}

	private void Inti() {
		FragmentHistoryViewSmp1_6.gHandView = mHandler;
		gX1 = 10; 

		mIndexSize = (JalsaNorData.xdpi - 20f) / 800f;
		WidgetX = JalsaNorData.xdpi;
		// Only a start value; DrawECGGird overwrites it with the band height in whole grid cells.
		WidgetY = JalsaNorData.gGirdSize*40; 
		SetWH();
	}

    public void SetWH(){
		// Picks 35, 30 or 20 grid cells per band from the grid size. A grid size of exactly 8.5
		// uses 30. A grid size of 10 gives 35*10*6+70 = 2170.
		if(JalsaNorData.gGirdSize > 8.5)
		   Heigth = 35*JalsaNorData.gGirdSize*6 + 70;
		else if(JalsaNorData.gGirdSize > 6 && JalsaNorData.gGirdSize <= 8.5){
			Heigth = 30*JalsaNorData.gGirdSize*6 + 70;
		}else{
			Heigth = 20*JalsaNorData.gGirdSize*6 + 70;
		}
		// The float xdpi is truncated to whole pixels for the minimum width.
		setMinimumWidth((int)JalsaNorData.xdpi);
    }

	/***
	 * 取得数据
	 * 
	 * @param data
	 *            数据
	 * */
	public void setData(List<IntModel> data, int intm, int intn) {
		System.out.println("setData0");
		// Every call rewinds the scroll position, even when the list is not replaced.
		mIndex = 0;
		if (mData == null) {
			mData = data;
		}

	}

	public void setData(List<IntModel> data,int[] mBaseValue) {
		System.out.println("setData1");
		mIndex = 0;
		// All three arguments must be non-null; mBaseValue is only checked, not stored.
		if (mData == null && data!=null && mBaseValue!=null) {
			mData = data;
		}

	}

	/**
	 * Turns the per-band grid in onDraw on or off.
	 */
	public void setboolean(boolean bool) {
	
		mBool = bool;
	
	}
	boolean mBool = false;
	/**
	 * A style equal to "6" selects the gS labels and 160 samples per second; any other value,
	 * including null, selects gS1 and 200.
	 */
	public void setStyle(String src) {

		this.mStyle = src;
	}


	/**
	 * Derives six rows from the first two by integer arithmetic, truncating toward zero. For
	 * example I=100 and II=300 give 100, 300, 200, -200, -50, 250.
	 */
	public int[] GetECGCountY(int I, int II) {
		int[] countY = new int[6];

		countY[0] = I;
		countY[1] = II;
		countY[2] = countY[1] - countY[0];
		countY[3] = 0 - (countY[0] + countY[1]) / 2;
		countY[4] = (countY[0] - countY[2]) / 2;
		countY[5] = (countY[1] + countY[2]) / 2;

		return countY;

	}

	public void setData(int index) {
		System.out.println("setData2");

	}

	/**
	 *绘制中的坐标线 draw
	 */
	private void DrawECGGird(Canvas canvas, float x, float x1, float y, float y1) {
		if (mBoolDrawGird) {
			Paint paint = new Paint();
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(getResources().getColor(R.color.gridinnerline));
			Paint paintout = new Paint();
			paintout.setStyle(Paint.Style.STROKE);
			paintout.setColor(getResources().getColor(R.color.gridline));

			int W = (int) ((x1 - x) / JalsaNorData.gGirdSize/touchRat);
			int H = (int) ((y1 - y) / JalsaNorData.gGirdSize/touchRat);
			WidgetY = H*JalsaNorData.gGirdSize;
			for (int i = 0; i < W; i++) {
				if (i % 5 != 0) {
					canvas.drawLine(x + (JalsaNorData.gGirdSize * i)*touchRat, y, x
							+ (JalsaNorData.gGirdSize * i)*touchRat, y1, paint);
				} else if (i != 0) {
					canvas.drawLine(x + (JalsaNorData.gGirdSize * i)*touchRat, y, x
							+ (JalsaNorData.gGirdSize * i)*touchRat, y1, paintout);
				}

			}
			for (int i = 0; i < H; i++) {
				if (i % 5 != 0) {
					canvas.drawLine(x, y + (JalsaNorData.gGirdSize * i)*touchRat, x1, y
							+ (JalsaNorData.gGirdSize * i)*touchRat, paint);

				} else if (i != 0) {
					canvas.drawLine(x, y + (JalsaNorData.gGirdSize * i)*touchRat, x1, y
							+ (JalsaNorData.gGirdSize * i)*touchRat, paintout);
				}

			}
			paintout.setColor(getResources().getColor(R.color.gridrectline));
			RectF rf = new RectF(x, y, x1, y1);

			canvas.drawRoundRect(rf, 10, 10, paintout);
		}

	}

	// 画ECG曲线 draw line
	private void DrawECGLine(Canvas canvas) {
		if (mData!=null && mData.size()>0) {
			Path path = new Path();
			Paint paint = new Paint();
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(getResources().getColor(R.color.green));
			if(touchRat>1)
				paint.setStrokeWidth(2*touchRat);
			else
				paint.setStrokeWidth(2); 
			paint.setAntiAlias(true);
			Paint Linepaint = new Paint();
			Linepaint.setStyle(Paint.Style.STROKE);
			Linepaint.setColor(getResources().getColor(R.color.white));
			if(touchRat>1)
				Linepaint.setStrokeWidth(2*touchRat);
			else
				Linepaint.setStrokeWidth(2); 
			Linepaint.setAntiAlias(true);

			if(mStyle!=null && mStyle.equals("6")){
				GAIN1 = 160;
				GRADE = (int) JalsaNorData.gFloat6;
				PNUM = 160;
			}else{
				GAIN1 = 200;
				GRADE = (int) JalsaNorData.gFloat1;
				PNUM = 200;
			}

			// Pixels per sample: 25 grid cells per second over PNUM samples, so grid 10, touchRat
			// 1 and PNUM 200 give 1.25 px. Xindex is how many samples fit in the width, capped at
			// the list size.
			float Xchange = JalsaNorData.gGirdSize * 25 * touchRat/ PNUM;// 25mm为一秒，每秒PNUM个点
			int Xindex = (int) (width / Xchange);
			float value = (Heigth - 70) / 6;
			if (Xindex > mData.size())
				Xindex = mData.size();
			// The baseline is read from the middle sample once, because afterwards its first
			// element is usually non-zero.
			if (mSaveBase[0] == 0) {
			    mSaveBase = mData.get(mData.size()/2).getData();
			}
			lengthnum = mData.size() - Xindex;
			float linex = gX1;
			for (int i = 0; i < Xindex; i++) {
				  // Keeps both pnum+i and pnum+i+1 inside the list, so drawing stops two samples
				  // before the end.
				  if(pnum+i < mData.size()-2){
					int[] tmpData = mData.get(pnum + i).getData();
					int[] tmpData1 = mData.get(pnum + i+1).getData();
					linex+=Xchange;
					      for(int j = 0;j < 6;j++){
					    	  // Lead j is centred at value/2 + value*j (525 for lead 1 with 350 px
					    	  // bands), and each raw sample is added as a pixel offset scaled by
					    	  // the zoom.
					    	  float tmpValue = value/2+value*j; 
					    	  canvas.drawLine(gX1, tmpValue+tmpData[j]*touchRat, linex, tmpValue+tmpData1[j]*touchRat, paint);
					      }
					// Moving the pen lets the next segment start where this one ended.
					gX1 += Xchange;

				}
			}

			
		} else {
			System.out.println("mData is null");
		}

	}
	/**
	 * Sorts mData in place by lead 0, which reorders the samples DrawECGLine plots. It averages
	 * the two middle elements for leads 0 and 1, taken from the same sorted positions, and derives
	 * all six leads with GetECGCountY. It needs at least two samples.
	 */
	private void setBaseValue(){
		Comparator comp = new Comparator() {   
		    @Override
		    public int compare(Object arg0, Object arg1) {
		        IntModel p1 = (IntModel)arg0;   
		        IntModel p2 = (IntModel)arg1;   
		        if(p1.getData()[0]<p2.getData()[0])   
		            return -1;   
		        else if(p1.getData()[0]==p2.getData()[0])   
		            return 0;   
		        else  
		            return 1;   
		    }   
		};
		Collections.sort(mData,comp);
		int first = mData.get((mData.size()-1)/2).getData()[0];
		int tmp = mData.get((mData.size()-1)/2+1).getData()[0];
		mSaveBase[0] = (first + tmp)/2;
		first = mData.get((mData.size()-1)/2).getData()[1];
		tmp = mData.get((mData.size()-1)/2+1).getData()[1];
		mSaveBase[1] = (first +tmp)/2;
        mSaveBase = GetECGCountY(mSaveBase[0], mSaveBase[1]);
		Log.e("",mSaveBase[0]+"     "+mSaveBase[1]);		

	}

	// 画ECG基本信息 draw info
	private void DrawECGInfo(Canvas canvas) {
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(getResources().getColor(R.color.blue));
		paint.setTextSize(60);
		paint.setAntiAlias(true);

		if(mStyle!=null && mStyle.equals("6")){
			  for (int i = 0; i < 6; i++) {
					// Labels sit at x 30, 50 px below the top of each band.
					canvas.drawText(gS[i], 30, mWidgetY[i] + 50, paint);
			  }
		}else{
			  for (int i = 0; i < 6; i++) {
					canvas.drawText(gS1[i], 30, mWidgetY[i] + 50, paint);
			  }
		}

	   // Progress is sent once per frame set only until mboolpnum is set again from outside. With
	   // lengthnum 0 the float division gives Infinity or NaN, which the int cast turns into
	   // Integer.MAX_VALUE or 0.
	   if(mboolpnum){
		   mboolpnum = false;
		   Bundle mBundle = new Bundle();
		   Message msg = Message.obtain(ECGShowViewSmp1_6.gHandActivity, 15);
		    mBundle.putInt("progress", (int)((float)(mIndex*1000)/lengthnum));
		    msg.setData(mBundle);
		    msg.sendToTarget();
		    System.out.println("DrawECGInfo"+mboolpnum);
	   }

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = true;
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN://记录按下时间 位置
			stopSlide();
			mStartTime = System.currentTimeMillis();
			// Two downs less than 300 ms apart count as a double tap.
			if(System.currentTimeMillis() - mStartdoubleTime < 300)
				doubleClick();
			mStartdoubleTime = System.currentTimeMillis();
			System.out.println("  mStartdoubleTime   "+mStartdoubleTime);
			touchState = SINGDOWM;
			// The down x is kept as the start point for the fling speed.
			mStartTimexGap = oldX0 = event.getX();
			oldY0 = event.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP: {
			mEndTime = System.currentTimeMillis();
			touchState = NORMAL;
			mEndTimexGap = event.getX();
			StartSlide();
			break;
		}
		case MotionEvent.ACTION_MOVE:// 手指移动
			if (touchState == SINGDOWM) {
				xGap = event.getX() - oldX0;
				yGap = event.getY() - oldY0;
				oldX0 = event.getX();
				oldY0 = event.getY();
				Bundle mBundle = new Bundle();
				Message msg = Message.obtain(ECGShowViewSmp1_6.gHandActivity, 15);
				// Both branches apply the same update: dividing by pixels per sample at zoom 1
				// (1.25 for grid 10 and PNUM 200) makes a 25 px drag to the left add 20 to mIndex.
				// The int cast drops moves shorter than one sample step.
				if (lengthnum >= mIndex && mIndex >= 0) {//波形在屏幕上滑动
					if (xGap < 0) {
						mIndex = mIndex - (int)(xGap/(JalsaNorData.gGirdSize * 25/ PNUM));
						System.out.println(xGap+"   1");
						mBoolLeft = true;
					} else{
						mIndex = mIndex - (int)(xGap/(JalsaNorData.gGirdSize * 25/ PNUM));
						System.out.println(xGap+"   2");
						mBoolLeft = false;
					}
				} 
                if(mIndex < 0){
   				 mIndex = 0;
                 }else if(mIndex>lengthnum){
               	  mIndex = lengthnum;
                 }

                // Progress is only posted when mIndex passes the furthest point reached in the
                // current direction, which mIndexbase records.
                if(mBoolLeft){//波形左移更新数据
                	if(mIndexbase<mIndex){
	    				mIndexbase = mIndex;
	    				mBundle.putInt("progress", (int)((float)(mIndex*1000)/lengthnum));
	    			    msg.setData(mBundle);
	    			    msg.sendToTarget();
	    			    mResultbool = false;
	    			    System.out.println(mIndex+"   mIndex1  ");
	    			}
                	 	
                }else{                		
	               	if(mIndexbase>mIndex){
	    				mIndexbase = mIndex;
	    				mBundle.putInt("progress", (int)((float)(mIndex*1000)/lengthnum));
	    			    msg.setData(mBundle);
	    			    msg.sendToTarget();
	    			    mResultbool = false;
	    			    System.out.println(mIndex+"   mIndex1  ");
	    			}

                }

			} else if (touchState == MUTILDOWM) {
				// Compares the squared finger distance from the last event with the current one to
				// tell a pinch from a spread and changes touchRat by the difference over VARYRAT.
				if ((oldX1 - oldX0) * (oldX1 - oldX0) + (oldY1 - oldY0)
						* (oldY1 - oldY0) > (event.getX(1) - event.getX(0))
						* (event.getX(1) - event.getX(0))
						+ (event.getY(1) - event.getY(0))
						* (event.getY(1) - event.getY(0))) {
					if (touchRat > 0.2)
						touchRat -= ((oldX1 - oldX0) * (oldX1 - oldX0)
								+ (oldY1 - oldY0) * (oldY1 - oldY0)
								- (event.getX(1) - event.getX(0))
								* (event.getX(1) - event.getX(0))
								+ (event.getY(1) - event.getY(0))
								* (event.getY(1) - event.getY(0)))
								/ VARYRAT;
				} else if ((oldX1 - oldX0) * (oldX1 - oldX0) + (oldY1 - oldY0)
						* (oldY1 - oldY0) < (event.getX(1) - event.getX(0))
						* (event.getX(1) - event.getX(0))
						+ (event.getY(1) - event.getY(0))
						* (event.getY(1) - event.getY(0))) {
					touchRat += ((oldX1 - oldX0) * (oldX1 - oldX0)
							+ (oldY1 - oldY0) * (oldY1 - oldY0)
							- (event.getX(1) - event.getX(0))
							* (event.getX(1) - event.getX(0))
							+ (event.getY(1) - event.getY(0))
							* (event.getY(1) - event.getY(0)))
							/ VARYRAT;
				}
				oldX0 = event.getX(0);
				oldY0 = event.getY(0);
				oldX1 = event.getX(1);
				oldY1 = event.getY(1);
				touchRat = 1;
				Log.e("touchRat", "   touchRat   " + touchRat);
			}
			break;
		// A second finger switches to pinch mode and records both start points.
		case MotionEvent.ACTION_POINTER_DOWN:
			touchState = MUTILDOWM;
			oldX0 = event.getX(0);
			oldY0 = event.getY(0);
			oldX1 = event.getX(1);
			oldY1 = event.getY(1);
			break;
		default:
			handled = super.onTouchEvent(event);
			break;
		}
		return handled;
	}
	/**
	 * Moves the draw start and the scroll position together.
	 */
	public void setPnum(int pnum){
		this.pnum = pnum;
		mIndex = pnum;
		System.out.println("setPnum");
	}
  //松手后开启线程继续惯性滑动
    private void StartSlide(){
    	stopSlide();
    	mSlideThread = new Thread(){
    		public void run(){
    			try {
					// A press and release in the same millisecond give no speed.
					if (mEndTime == mStartTime) {
						return;
					}

					// Rat is the release speed in pixels per second, for example 300 px in 150 ms
					// gives 2000. The loop runs 1000/duration times, so a 150 ms gesture gives 6
					// steps of 200 ms each.
					int Rat = (int)((mEndTimexGap-mStartTimexGap)/(mEndTime-mStartTime)*1000);
    				// The step count uses integer division by the gesture duration, so gestures
    				// longer than 1000 ms give no fling steps.
    				for(int i = 0;i < 1000/(mEndTime-mStartTime);i++) {
    					sleep(200);
    					                    					
		 				Bundle mBundle = new Bundle();
		 				Message msg = Message.obtain(ECGShowViewSmp1_6.gHandActivity, 15);
		 				if (lengthnum >= mIndex && mIndex >= 0) {//波形在屏幕上滑动						
		 					if (xGap < 0) {
		 						// Each step moves by Rat/10 divided by the step number, so Rat
		 						// 2000 gives 200, then 100, then 66. A positive Rat, from a
		 						// rightward release, lowers mIndex. mBoolLeft still follows the
		 						// last drag's xGap.
		 						mIndex = mIndex - (Rat/10)/(i+1);
		 						System.out.println(xGap+"   11   "+Rat);
		 						mBoolLeft = true;
		 					} else{
		 						mIndex = mIndex - (Rat/10)/(i+1);
		 						System.out.println(xGap+"   22   "+Rat);
		 						mBoolLeft = false;
		 					}
		 				} 
		                if(mIndex < 0){
		   				 mIndex = 0;
		                 }else if(mIndex>lengthnum){
		               	  mIndex = lengthnum;
		                 }

		                if(mBoolLeft){//波形左移更新数据
		                	if(mIndexbase<mIndex){
			    				mIndexbase = mIndex;
			    				mBundle.putInt("progress", (int)((float)(mIndex*1000)/lengthnum));
			    			    msg.setData(mBundle);
			    			    msg.sendToTarget();
			    			    // pnum changes on this background thread; the thread itself does
			    			    // not invalidate the view.
			    			    pnum = mIndex;
			    			}
		                	 	
		                }else{                		
			               	if(mIndexbase>mIndex){
			    				mIndexbase = mIndex;
			    				mBundle.putInt("progress", (int)((float)(mIndex*1000)/lengthnum));
			    			    msg.setData(mBundle);
			    			    msg.sendToTarget();
			    			    pnum = mIndex;
			    			}

		                }
    				}
    			} catch (InterruptedException e) {
    				e.printStackTrace();
    			}
    			
    		}
    	};
    	mSlideThread.start();
    }
    
    //双击时通知宿主界面
    private void doubleClick(){
    	System.out.println("  doubleClick   ");
		Message msgstart = Message.obtain(ECGShowViewSmp1_6.gHandActivity, 16);
		msgstart.sendToTarget();
    }

	/**
	 * Only ECGDATA2_SPEED messages are handled; other codes are ignored.
	 */
	private Handler mHandler = new Handler() {

		@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case ECGDATA2_SPEED:
					Init(msg.getData().getInt("progress"));
					break;
				}
			}
	};
	/**
	 * Maps a per-mille progress to pnum only when more than 500 samples exist. Example: lengthnum
	 * 3400 and deal 250 give 850, and an odd result is rounded up to the next even number.
	 * invalidate is called first, but the redraw runs later on the UI thread and so sees the new
	 * pnum.
	 */
	private void Init(int deal){
		//pnum的计算
		this.invalidate();
		if(mData!=null && mData.size() - 500 > 0){
	         pnum = lengthnum * deal/1000;
	         if(pnum%2 != 0){
	        	 pnum = pnum+1;
	         }
	         if(pnum < 0){
	        	 pnum = 0;
	         }else if(pnum > lengthnum)
	           pnum = mData.size()-501;
	         mIndex = pnum;
	         
		}
		mResultbool = true;
		System.out.println("  Init   mIndex   "+mIndex);
	}

	}
