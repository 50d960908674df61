/*
 * Renders a stored ECG recording as six traces in two columns of three gridded strips, showing a
 * window of samples that starts at pnum and fills one strip's width. Each onDraw re-reads the
 * layout from JalsaNorData and the measured height, draws grids, traces and lead labels in that
 * order, and hands mHandler to FragmentHistoryViewSmp1_6. A one-finger drag moves the static
 * mIndex and reports it to gHandActivity as progress in thousandths (what 15). Releasing starts a
 * thread that keeps stepping mIndex and pnum at a decaying speed, and a quick second press sends
 * what 16. A pinch changes touchRat, which scales grid spacing, sample spacing and amplitude, and
 * an incoming message 11 with a progress value is turned back into pnum by Init.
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

/**回显界面*/
public class ECGShowViewSix1 extends ECGviewBase{
	/**
	 * Message code handled by mHandler; its "progress" value, in thousandths, is turned into a
	 * start sample by Init.
	 */
	public static final int ECGDATA2_SPEED = 11;
	private float mGirdSize = 0;
	private float startX = 10;
	private float stopX = 0;
	private float startY = 10;
	private float stopY = 0;
	/**网格总宽度*/
	public float WidgetX = 0;
	/**网格总高度*/
	public float Heigth = 0;
	/**每个ECG视图宽度*/
	public float width = 0;
	public float WidgetY = 0;
	/**
	 * Top edge of each row, written by onDraw and read by DrawECGInfo to place the labels; only
	 * the first three entries are filled.
	 */
	private float[] mWidgetY = new float[] { 10, 10, 10, 10, 10, 10 };
	private float[] mWidgetY1 = new float[] { 10, 10, 10, 10, 10, 10 };
	private float[] mValue = new float[6];
	public int index = 0;
	private List<IntModel> mData = null;
	/**
	 * Factor applied to (sample - baseline) before dividing by GRADE: 160 for style "6", 200
	 * otherwise, set on each trace draw; static, so shared by all instances.
	 */
	protected static float GAIN1 = 200;
	private int[] mSaveValue = new int[6];
	/**
	 * Per-channel baseline subtracted from every sample, taken from the middle sample of mData
	 * while its first entry is still 0.
	 */
	private int []mSaveBase = new int[6];
	private boolean bSaveBase = true;
	private static String gS[] = new String[] { "Ⅰ", "Ⅱ", "Ⅲ", "AVR", "AVL",
			"AVF" };
	private static String gS1[] = new String[] { "Ⅰ", "Ⅱ", "V1", "V2", "V4",
			"V6" };
	/**
	 * X of the next trace point, reset to 10 by Inti on each draw and advanced by one sample step
	 * per drawn sample.
	 */
	private static float gX1 = 10;
	private static int time = 0;
	protected static int gIndex = 0;
	private float mX1 = 10;
	private float oldX = 0;
	private float speed = 0;
	private int column = 0;
	/** 位置 */
	private int pnum = 0;
	private int indexnum = 0;
	/**
	 * Recomputed by DrawECGLine as mData.size() minus the samples one strip shows, so it is 0
	 * before the first trace draw; every progress value is mIndex*1000/lengthnum.
	 */
	private int lengthnum = 0;// 可滑动的最大起始位置
	private int count = 0;
	/**
	 * While true, the next DrawECGInfo sends one progress message and clears it.
	 */
	public boolean mboolpnum = true;
	private List<Integer> mIntdesc = new ArrayList<Integer>();
	private Path path = new Path();
	private List<Integer> mInt = new ArrayList<Integer>();
	private List<Integer> mInt1 = new ArrayList<Integer>();
	private GestureDetector mDetector;
	private int mDataIndex;
	private float Height;
	private int mDataIndex1;
	private boolean mBoolvalue = true;
	private ByteToInt btoi = new ByteToInt();
	private float mHeight = 0;
	/**
	 * Start sample as moved by touch and slide code; static, so every instance of this view shares
	 * one value, kept in 0..lengthnum by those steps.
	 */
	private static int mIndex = 0;
	private static float gX [] =new float []{10,10,10,10,10,10};
	/**
	 * Target of progress (what 15) and double-tap (what 16) messages; it has to be set before any
	 * touch or draw that sends one.
	 */
	public static Handler gHandActivity;
	private long mStartTime =0;
	/**
	 * Time of the previous ACTION_DOWN; a press within 300 ms of it counts as a double tap.
	 */
	private long mStartdoubleTime =0;//上次按下时间
	private long mEndTime =0;
	/**
	 * X at ACTION_DOWN; with mEndTimexGap and the two times it gives the release speed StartSlide
	 * uses.
	 */
	private float mStartTimexGap =0;
	private float mEndTimexGap =0;
	
	private boolean mResultbool = true;
	/**
	 * Samples per 25 grid cells, set on each trace draw; the touch code divides pixels by
	 * gGirdSize*25/PNUM to get samples.
	 */
	public static int PNUM =160;
	private float mIndexSize = 0;
	public static byte [] gSaveData = new byte [JalsaNorData.gCapacity];
	/**
	 * Null or any value other than "6" selects gain 200, gFloat1 and PNUM 200 in DrawECGLine.
	 */
	private String mStyle =null;
	public ECGShowViewSix1(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ECGShowViewSix1(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ECGShowViewSix1(Context context) {
		super(context);
	}
	
	/**
	 * Inti has to run first since it sets WidgetX, and the grid loop has to run before
	 * DrawECGInfo, which reads mWidgetY.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		setLongClickable(true);
		Inti();
		// Row i spans ybase*i + 20 + 20*i to that plus ybase, leaving 20 px gaps; a measured
		// height of 370 gives ybase 100 and rows 20 to 120, 140 to 240 and 260 to 360.
		float ybase = (Heigth -70) / 3;
		width = WidgetX/2 - 20;

		for (int i = 0; i < 3; i++) {//绘制网格
			mWidgetY[i] = ybase * i + 20+1*i*20;
			mWidgetY1[i] = ybase * (i + 1) + 20+1*i*20;
			DrawECGGird(canvas, 10, WidgetX / 2 - 10, mWidgetY[i],mWidgetY1[i]);
			DrawECGGird(canvas, WidgetX / 2 + 10, WidgetX - 10,mWidgetY[i], mWidgetY1[i]);
			mValue[i] = mWidgetY1[i] - (ybase / 2);
		}
		DrawECGLine(canvas);//绘制ECG波形
		DrawECGInfo(canvas);//绘制ECG通道标识
	}
	/**
	 * Runs on every draw, so gX1 restarts at 10 and the layout follows changes to
	 * JalsaNorData.xdpi or to the measured height.
	 */
	private void Inti() {// 初始化显示界面
		FragmentHistoryViewSmp1_6.gHandView = mHandler;
		gX1 = 10;
		mIndexSize =(JalsaNorData.xdpi -20)/800;
		WidgetX = JalsaNorData.xdpi;
		WidgetY =  JalsaNorData.gGirdSize * 40; 
		
		SetWH();

	}
	public void SetWH() {
		Heigth = this.getMeasuredHeight();
		this.setMinimumWidth((int)JalsaNorData.xdpi);
		
	}
	/**
	 * Only the first list is kept; once mData is set, later calls just reset mIndex to 0. The two
	 * ints are not read.
	 */
	public void setData(List<IntModel> data, int first, int second) {
		System.out.println("setData0");
		mIndex =0;
		if (mData == null) {
			mData = data;
		}
	}

	/**
	 * Stores data only while mData is null and both arguments are non-null; the base array is not
	 * stored, since the baseline comes from the data at draw time.
	 */
	public void setData(List<IntModel> data, int [] mBaseValue) {
		System.out.println("setData1");
		mIndex =0;
		if (mData == null&&data!=null&&mBaseValue!=null) {
			mData = data;
		}
	}
	public void setStyle(String style){
		mStyle = style;
		
	}
	public int[] GetECGCountY(int first, int end) {// 第一第二纵坐标
		int[] m = new int[6];
		m[0] = first;
		m[1] = end;
		m[2] = m[1] - m[0];
		// Channels 3 to 6 are derived from the two inputs with integer division, which truncates
		// toward zero. For first=100 and end=300 the result is 100, 300, 200, -200, -50, 250.
		m[3] = -(m[0] + m[1]) / 2;
		m[4] = (m[0] - m[2]) / 2;
		m[5] = (m[1] + m[2]) / 2;

		return m;

	}

	public void setData(int index) {
		System.out.println("setData2");
	}

	/** 绘制心电图网格 */
	private void DrawECGGird(Canvas canvas, float widgetx, float widgetx1,
			float widgety, float widgety1) {
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(getResources().getColor(R.color.gridinnerline));
		Paint paint1 = new Paint();
		paint1.setStyle(Paint.Style.STROKE);
		paint1.setColor(getResources().getColor(R.color.gridline));


		// Line count is the span divided by the scaled cell gGirdSize*touchRat, truncated: 400 px,
		// cell 10 and touchRat 1 give 40 lines at offsets 0 to 390, every fifth in the gridline
		// color, with offset 0 skipped because the rounded border covers it.
		int row = (int) (((widgetx1 - widgetx) / JalsaNorData.gGirdSize)/touchRat);
		int column = (int) (((widgety1 - widgety) / JalsaNorData.gGirdSize)/touchRat);
		WidgetY = column*JalsaNorData.gGirdSize; 
		for (int i = 0; i < row; i++) {
			if (i % 5 != 0) {
				canvas.drawLine(widgetx + JalsaNorData.gGirdSize * i*touchRat, widgety,
						widgetx + JalsaNorData.gGirdSize * i*touchRat, widgety1, paint);
			} else if (i != 0) {
				canvas.drawLine(widgetx + JalsaNorData.gGirdSize * i*touchRat, widgety,
						widgetx + JalsaNorData.gGirdSize * i*touchRat, widgety1, paint1);
			}
		}
		for (int i = 0; i < column; i++) {
			if (i % 5 != 0) {
				canvas.drawLine(widgetx, widgety + JalsaNorData.gGirdSize * i*touchRat,
						widgetx1, widgety + JalsaNorData.gGirdSize * i*touchRat, paint);
			} else if (i != 0) {
				canvas.drawLine(widgetx, widgety + JalsaNorData.gGirdSize * i*touchRat,
						widgetx1, widgety + JalsaNorData.gGirdSize * i*touchRat, paint1);
			}
		}
		paint1.setColor(getResources().getColor(R.color.gridrectline));
		RectF rf = new RectF(widgetx, widgety, widgetx1, widgety1);
		canvas.drawRoundRect(rf, 10, 10, paint1);

	}

	/**绘制波形*/
	private void DrawECGLine(Canvas canvas) {
		if (mData != null) {
			Path path = new Path();
			Paint paint = new Paint();
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(getResources().getColor(R.color.green));
			if(touchRat > 1){
				paint.setStrokeWidth(4.0f*touchRat);
			}else{
				paint.setStrokeWidth(4.0f);
			}
			
			paint.setAntiAlias(true);////抗锯齿
			Paint paint2 = new Paint();
			paint2.setStyle(Paint.Style.STROKE);
			paint2.setColor(getResources().getColor(R.color.white));
			if(touchRat > 1){
				paint2.setStrokeWidth(2.0f*touchRat);
			}else{
				paint2.setStrokeWidth(2.0f);
			}
			
			paint2.setAntiAlias(true);////抗锯齿
			if(mStyle!=null&&mStyle.equals("6")){
				GAIN1 = 160;
				this.GRADE = (int) JalsaNorData.gFloat6;
				PNUM = 160;
			}else{
				GAIN1 = 200;
				this.GRADE =(int) JalsaNorData.gFloat1;
				PNUM =200;
			}
			// Step per sample: 25 scaled cells hold PNUM samples, so cell 10, touchRat 1 and PNUM
			// 200 give 1.25 px, and a 400 px strip shows 320 samples.
			float x = (JalsaNorData.gGirdSize *25)*touchRat/PNUM;// 每个数据点的横向间距
			int length = (int) (width / x);
			float[] saveValue = new float[6];
			float ybase = (Heigth -70) / 3;
			// With fewer samples than fit, lengthnum below becomes 0 and the window cannot move.
			if(length> mData.size()){
				length =mData.size();
			}
			if(mSaveBase[0] == 0){
				mSaveBase =mData.get(mData.size()/2).getData();
			}
			// 实现绘图
			
			lengthnum = mData.size() - length;
			for (int i = 0; i < length; i++) {
				// Only indices below mData.size() - 1 are drawn; the last sample and anything past
				// it are skipped without advancing gX1.
				if ((int) (pnum + i) < mData.size() - 1) {
					int []value =mData.get((int) (pnum + i)).getData();
					for (int j = 0; j < 3; j++) {// 第一行
						// 求出这个点真实的Ｙ值
						if (i == 0) {
							saveValue[j] = (value[j]
									- mSaveBase[j]) * GAIN1 / GRADE ;
						} else {
							path.moveTo(
									gX1,
									saveValue[j]*touchRat
											+ j * ybase + (ybase / 2) + 20 + j * 20
									);
							saveValue[j] = (value[j]
									- mSaveBase[j]) * GAIN1 / GRADE ;
							path.lineTo(gX1 + x, saveValue[j] *touchRat
									+ j * ybase + (ybase / 2) + 20 + j * 20);
						}
					}
					for (int j = 3; j < 6; j++) {// 第二行
						if (i == 0) {
							saveValue[j] = (value[j]
									- mSaveBase[j]) * GAIN1 / GRADE ;
						} else {

							// Right column uses the same formula on row j - 3, shifted right by
							// half of WidgetX.
							path.moveTo(
									gX1  + WidgetX  / 2,
									saveValue[j]*touchRat
											+ (j - 3) * ybase + 20 + (j - 3) * 20
											+ (ybase / 2));
							saveValue[j] = (value[j]
									- mSaveBase[j]) * GAIN1 / GRADE ;
							path.lineTo(gX1 + x  + WidgetX  / 2, saveValue[j]*touchRat
										+ (j - 3) * ybase + 20 + (j - 3) * 20
										+ (ybase / 2));
						}
					}

					// Also runs for the first sample, so the visible trace starts at 10 + x.
					gX1 += x;

				}
			}
			// The wide green stroke goes down first and the thinner white one over it.
			canvas.drawPath(path, paint);//波形
			canvas.drawPath(path, paint2);//波形阴影
		}else{
			System.out.println("mData is null");
		}
	}
	private void setBaseValue(){
	
		Comparator comp = new Comparator() {
			public int compare(Object o1, Object o2) {
				IntModel p1 = (IntModel) o1;
				IntModel p2 = (IntModel) o2;
				int i =0;
				if(p1.getData()[0]< p2.getData()[0]){
					i= -1;
				}else if(p1.getData()[0]==p2.getData()[0]){
					i =0;
				}else if(p1.getData()[0]>p2.getData()[0]){
					i =1;
				}
				
				return i;
			}
		};
		Collections.sort(mData, comp);
		int num = mData.get((mData.size()-1)/2).getData()[0];
		int num1 = mData.get((mData.size()-1)/2+1).getData()[0];
		mSaveBase[0] = (num+num1)/2;
		
			num = mData.get((mData.size()-1)/2).getData()[1];
			 num1 = mData.get((mData.size()-1)/2+1).getData()[1];
			mSaveBase[1] = (num+num1)/2;
			mSaveBase = this.GetECGCountY( mSaveBase[0],mSaveBase[1]);
			Log.e("", new StringBuilder(String.valueOf( mSaveBase[0])+"     "+ mSaveBase[1]).toString());
	}
	/** 绘制标识 */
	private void DrawECGInfo(Canvas canvas) {
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(getResources().getColor(R.color.blue));
		paint.setTextSize(60);
		paint.setAntiAlias(true);
		// The labels follow JalsaNorData.gStyle, not the style passed to setStyle.
		if (JalsaNorData.gStyle.equals("6")) {// 六通道
			for (int i = 0; i < 3; i++) {
				canvas.drawText(gS[i], 30, mWidgetY[i] + 50, paint);
				canvas.drawText(gS[i+3], WidgetX / 2+30, mWidgetY[i]+50, paint);
			}
		} else {
			for (int i = 0; i < 3; i++) {
				canvas.drawText(gS1[i], 30, mWidgetY[i] + 50, paint);
				canvas.drawText(gS1[i+3], WidgetX / 2+30, mWidgetY[i]+50, paint);
			}
		}
		if(mboolpnum){
			mboolpnum = false;
			//发送条变
			Bundle mBundle = new Bundle();
			Message msg = Message.obtain(gHandActivity,
					15);
			// For mIndex 250 and lengthnum 1000 the progress is 250; with lengthnum 0 the float
			// division gives infinity or NaN, which the int cast turns into Integer.MAX_VALUE or
			// 0.
			mBundle.putInt("progress", (int) ((float) (mIndex*1000)/lengthnum));
			msg.setData(mBundle);
			msg.sendToTarget();
			System.out.println("DrawECGInfo"+mboolpnum);
		}
	}
	/**
	 * Every event redraws. Handled actions return true so the rest of the gesture keeps arriving;
	 * others go to the superclass.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		invalidate();
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
	    case MotionEvent.ACTION_DOWN:
	    	stopSlide();
	    	//判断双击
	    	mStartTime = System.currentTimeMillis();
	    	
	    	if(System.currentTimeMillis()-mStartdoubleTime<300){
	    		
	    		doubleClick();
	    		
	    	}
	    	mStartdoubleTime = System.currentTimeMillis();
	    	System.out.println("  mStartdoubleTime   "+mStartdoubleTime);
	    	touchState = SINGDOWM;
	    	oldX0 =event.getX() ;
	    	mStartTimexGap =oldX0;
	    	oldY0 =event.getY() ;
	        break;
	    case MotionEvent.ACTION_UP:
	    case MotionEvent.ACTION_POINTER_UP:
	    	mEndTime = System.currentTimeMillis();
	    	touchState = NORMAL;
	    	mEndTimexGap = event.getX();
	    	// A second finger lifting also lands here, so a pinch ends with a slide too, timed
	    	// from the last ACTION_DOWN.
	    	StartSlide();
	        break;
	    case MotionEvent.ACTION_POINTER_DOWN:
	        touchState = MUTILDOWM;
	    	oldX0 =event.getX(0) ;
	    	oldY0 =event.getY(0) ;
	    	oldX1 =event.getX(1) ;
	    	oldY1 =event.getY(1) ;
	        break;
		case MotionEvent.ACTION_MOVE:
			if(touchState == SINGDOWM){
					
					xGap =event.getX()-oldX0;
					yGap =event.getY()-oldY0;
					oldX0 =event.getX() ;
			    	oldY0 =event.getY() ;
			    	
			    	Bundle mBundle = new Bundle();
					Message msg = Message.obtain(gHandActivity,
							15);
				    if(lengthnum>=mIndex&&mIndex>=0){
						if(xGap<0){
							// The step ignores touchRat and a leftward drag raises mIndex: cell 16
							// and PNUM 200 give 2 px per sample, so 30 px left adds 15.
							mIndex -= ((int)(xGap/(JalsaNorData.gGirdSize *25/PNUM)));
							 System.out.println(xGap+"   1");
						}else{
							mIndex -= ((int)(xGap/(JalsaNorData.gGirdSize *25/PNUM)));
							 System.out.println(xGap+"   2");
						}
						
					}
					
					if(mIndex<0){
						mIndex =0;
					}else if(mIndex>lengthnum){
						mIndex = lengthnum;
					}
					mBundle.putInt("progress", (int) ((float) (mIndex*1000)/lengthnum));
					msg.setData(mBundle);
					msg.sendToTarget();
					mResultbool =false;
				
			}else if(touchState == MUTILDOWM){
				// Squared pointer distances are compared, so the change grows with spread: 100 to
				// 110 px apart adds 2100/VARYRAT. Shrinking applies only while touchRat exceeds
				// 0.2, then the result is clamped to 0.5..1.8.
				if((oldX1 - oldX0)*(oldX1-oldX0)+(oldY1 - oldY0)*(oldY1-oldY0) >(event.getX(1)-event.getX(0))*(event.getX(1)-event.getX(0))+(event.getY(1)-event.getY(0))*(event.getY(1)-event.getY(0))){
					if(touchRat > 0.2){
						touchRat -=((oldX1 - oldX0)*(oldX1-oldX0)+(oldY1 - oldY0)*(oldY1-oldY0)-(event.getX(1)-event.getX(0))*(event.getX(1)-event.getX(0))-(event.getY(1)-event.getY(0))*(event.getY(1)-event.getY(0)))/(VARYRAT);
					}
				}else if((oldX1 - oldX0)*(oldX1-oldX0)+(oldY1 - oldY0)*(oldY1-oldY0) <(event.getX(1)-event.getX(0))*(event.getX(1)-event.getX(0))+(event.getY(1)-event.getY(0))*(event.getY(1)-event.getY(0))){
					touchRat +=(((event.getX(1)-event.getX(0))*(event.getX(1)-event.getX(0))+(event.getY(1)-event.getY(0))*(event.getY(1)-event.getY(0))-(oldX1 - oldX0)*(oldX1-oldX0)-(oldY1 - oldY0)*(oldY1-oldY0))/(VARYRAT));
				}
				// Saved so the next move is compared with this one, not with the start of the
				// pinch.
				oldX0 =event.getX(0) ;
				oldY0 =event.getY(0) ;
				oldX1 =event.getX(1) ;
				oldY1 =event.getY(1) ;
				if(touchRat>1.8){
					touchRat=(float) 1.8;
				}
				if(touchRat<0.5){
					touchRat=(float) 0.5;
				}
				Log.e("touchRat", "   touchRat   "+touchRat);
			}
			
		    break;
			
		default:
			return super.onTouchEvent(event);
		}

		return true;
	}
	/**
	 * Sets the drawn window and the touch position to one sample; nothing here clamps it or
	 * requests a redraw.
	 */
	public void setPnum(int pnum){
		this.pnum = pnum;
		this.mIndex = pnum;
		System.out.println("setPnum");
	}
	/**自主滑动*/
	private void StartSlide(){
		 stopSlide();
		 mSlideThread = new Thread()
			{
				public void run()
				{
					try
					{
						// 按下与抬起在同一毫秒内时无法计算滑动速度
						if(mEndTime-mStartTime<=0){
							return;
						}
						// Speed in px per second: a 200 px rightward drag in 100 ms gives 2000, so
						// the loop runs 10 times, 200 ms apart, lowering mIndex by 200, 100, 66,
						// 50 and so on; a press over 1000 ms gives no steps.
						int x =(int) (1000*((mEndTimexGap-mStartTimexGap)/(mEndTime-mStartTime)));
						for(int i=0;i<(1000/(mEndTime-mStartTime));i++){
							sleep(200);
						    Bundle mBundle = new Bundle();
						    Message msg = Message.obtain(gHandActivity,
						    		15);
					       
					        if(lengthnum>=mIndex&&mIndex>=0){
								if(xGap<0){
									mIndex -= (((int)x/10)/(i+1));
									 System.out.println(xGap+"   1   "+x);
								}else{
									mIndex -=( ((int)x/10)/(i+1));
									 System.out.println(xGap+"   2   "+x);
								}
								
							}
							
							if(mIndex<0){
								mIndex =0;
							}else if(mIndex>lengthnum){
								mIndex = lengthnum;
							}
							mBundle.putInt("progress", (int) ((float) (mIndex*1000)/lengthnum));
							msg.setData(mBundle);
							msg.sendToTarget();
							// Each step copies mIndex into pnum, so the next draw shows the new
							// window; this thread requests no redraw itself.
							pnum =mIndex;
						}
					} catch (InterruptedException e)
					{
						e.printStackTrace();
					}
				}
			};
			mSlideThread.start();
		
	}
	private void doubleClick(){
				System.out.println("  doubleClick   ");
				Message msg = Message.obtain(gHandActivity,
						16);
				msg.sendToTarget();
				
	}
	/**
	 * Maps progress in thousandths to an even start sample, only when mData has more than 500
	 * samples: lengthnum 1500 and progress 333 give 499, then 500. For an odd lengthnum, progress
	 * 1000 rounds one past the end before the clamp.
	 */
	private void Init(int progress) {
		invalidate();
		if(mData!=null){
			if(mData.size()-500>0){
				this.pnum = lengthnum*progress/1000;//矫正时间占位应为偶数点
				if(pnum%2!=0){
					pnum =pnum+1;
				}
				if(this.pnum<0){
					this.pnum=0;
				}else if(this.pnum>lengthnum){
					// Past the end, pnum is clamped to lengthnum.
					this.pnum=lengthnum;
				}
				this.mIndex =pnum;
			}
		}
		mResultbool =true;
		System.out.println("  Init   mIndex   "+mIndex);
	}
	/**
	 * Built with the no-argument constructor, so messages run on the thread that created this
	 * view, where Init and its invalidate then run.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			
			case ECGDATA2_SPEED:
				
				int num = (msg.getData().getInt("progress"));
				Init(num);
				
				break;

			}

		}
	};
}
