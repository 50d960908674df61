/*
 * Draws an ECG-style grid whose cell size follows a pinch-zoom factor, and lets touch gestures
 * change that factor. Each onDraw recomputes the cell size pint from touchRat and
 * ECGShowViewSix2list.gGirdSize, reads the view size and draws only the grid. onTouchEvent calls
 * invalidate first, tracks one or two pointers and, while two are down, turns the change in
 * squared finger distance into a change of touchRat, clamped to 0.3–3.1. The GetECGCountY helpers
 * derive six ints from two inputs into shared arrays and return those arrays.
 */
package com.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.velmeren.R;
import com.widget.showecg.ECGShowViewSix2list;

public class ECGDATASEEKBAR extends ECGviewBase{
	/**
	 * 变量声明
	 */
	public static float Gain = 150;
	public static int PNUM = 160;
	public static final int ECGDATA2_SPEED = 11;
	public static Handler gHandActivity = null;
	
	/**
	 * These are the values of touchState: no gesture, one finger or two fingers.
	 */
	private static int NORMAL = 0;
	private static int SINGDOWM = 1;//单点触摸
	private static int MUTILDOWM = 2;//多点触摸
	/**
	 * Turns a change in squared pointer distance into a zoom step: a change of 1,000,000 px² moves
	 * touchRat by 0.1.
	 */
	private static float VARYRAT = 10000000;
	private static float CLOSEWIDTH = 5;
	private static float CLOSEHEIGHT = 5;
	private static int BASEVALUE = 10000;
	private static int time = 0;
	
	private Paint mPaint;
	private float oldX0 ;//第一个触摸点
	private float oldY0;
	private float oldX1;//第二个触摸点
	private float oldY1;
	private int touchState;
	
	private float startX = 5 ;//框的左上坐标
	private float stopX = 0;
	private float startY = 5;
	private float stopY = 0;
	

	private int mIndex = 0;
	private byte[] mData= null;
	private float[] mSavey = new float[6];
	private float[] mSavey1 = new float[6];
	private int [] mSavey2 = new int[6];
	private int[] mSaveValue = new int[6];
	public int[] mBaseValue = new int[6];
	
	private boolean mBoolFilter = true;
	private boolean mBoolSpeed = true;
	private float mFirstx = startX;
	
	public  float WidgetX = 0;//View 区域
	public   float WidgetY = 0;
	
	private float width = 0;//整屏的范围
	private float height = 0;
	private float touchRat = 1;//缩放比例
	private float pint = 0;
	private float xGap = 0;
	private float yGap = 0;
	private float xIndex = 0;//波形开始坐标
	
	private float Min = 0;
	private float Max = 0;
	private float speed = 0;
	private int speednum = 0;
	private int pnum = 0;
	private float indexnum = 0;
	private int count = 0;//每次屏幕上的点数
	
	public ECGDATASEEKBAR(Context context) {
		super(context);
	}
	public ECGDATASEEKBAR(Context context,AttributeSet attr){
		super(context,attr);
	}
	public ECGDATASEEKBAR(Context context, AttributeSet attrs, int defStyle)
    {
    	super(context,attrs,defStyle);
    }
	@Override
	protected void onDraw(Canvas canvas){
		super.onDraw(canvas);
		// Sets the grid cell size in px. With gGirdSize 12 and touchRat 1.5, pint is 18. width and
		// height are read next because DrawECGGird uses them.
		pint = touchRat * ECGShowViewSix2list.gGirdSize;
		
		width = getWidth();
		height = getHeight();
		DrawECGGird(canvas);//画栅格
	}
	//获取第一个缩进的间隔值
	public int[] GetECGCountY3(int base1,int base2){
		mBaseValue[0] = base1;
		mBaseValue[1] = base2;
		mBaseValue[2] = mBaseValue[1] - mBaseValue[0];
		// Derived from base1=a, base2=b with integer division: a=100, b=300 gives [2]=200,
		// [3]=-200, [4]=-50, [5]=250. The shared array itself is returned and overwritten by the
		// next call.
		mBaseValue[3] = -(mBaseValue[0]+mBaseValue[1])/2;
		mBaseValue[4] = (mBaseValue[0] - mBaseValue[2])/2;
		mBaseValue[5] = (mBaseValue[1] + mBaseValue[2])/2;
		return mBaseValue;
	}
	//获取Y值
	public int[]  GetECGCountY2(int Y,int Y2){
		// Uses the same formula as GetECGCountY3 but writes into mSaveValue.
		mSaveValue[0] = Y;
		mSaveValue[1] = Y2;
		mSaveValue[2] = mSaveValue[1] - mSaveValue[0];
		mSaveValue[3] = -(mSaveValue[0]+mSaveValue[1])/2;
		mSaveValue[4] = (mSaveValue[0] - mSaveValue[2])/2;
		mSaveValue[5] = (mSaveValue[1] + mSaveValue[2])/2;
		return mSaveValue;
	}
	public void DrawECGInfo(Canvas canvas){
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);//设置成描边
		paint.setColor(Color.BLUE);//画笔颜色
		paint.setAntiAlias(true);//设置抗锯齿
		paint.setTextSize((float) 50);
		// Min and Max are fractions shown as percentages. Min 0.25 gives vue 25, and
		// Float.toString on the widened int prints "25.0%".
		int vue = (int) (Min * 100);
		canvas.drawText(Float.toString(vue)+"%", 10, 50, paint);
		vue = (int) (Max * 100);
		canvas.drawText("-", 120, 50, paint);
		canvas.drawText(Float.toString(vue)+"%", 150, 50, paint);
	}
	public  void DrawECGLine(Canvas canvas){
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);//设置成描边
		paint.setColor(Color.BLUE);//画笔颜色  
		paint.setAntiAlias(true);//设置抗锯齿
		Path path = new Path();
		// Gives the sample count that fits across the view. With width 810, pint 16 and PNUM 160,
		// each sample steps 2.5 px, so 800/2.5 = 320 goes to count. This local hides the pnum
		// field.
		int pnum = (int) ((width - 10) / (pint * 25 / PNUM));
		count = pnum;
	}
	//坐标显示栅格
	public void DrawECGGird(Canvas canvas){
		//内部线
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);//设置成描边
		paint.setColor(getResources().getColor(R.color.gridinnerline));
		//外圈线
		Paint paint1 = new Paint();
		paint1.setStyle(Paint.Style.STROKE);//设置成描边
		paint1.setColor(getResources().getColor(R.color.gridline));
		// Vertical lines come from ECGShowViewSix2list.WidgetX, not this view's width. Horizontal
		// lines leave 300 px at the bottom, so height 900 with pint 20 gives 30 rows.
		int row =(int) ( ECGShowViewSix2list.WidgetX/pint);
		int column = (int) ((height - 300)/pint);
		
		for(int i=0;i<row;i++){
			// Every fifth line uses the outer-line paint. Index 0 is skipped because the rounded
			// border rectangle draws that edge.
			if(i%5!=0){
				canvas.drawLine(startX+pint*i, startY, startX+pint*i, height - 300, paint);
			}else{
				if(i!=0){
					
					canvas.drawLine(startX+pint*i, startY, startX+pint*i, height - 300,paint1);
				}
			}
		}
		for(int i=0;i<column;i++){
			
			if(i%5!=0){
				canvas.drawLine(startX, startY+pint*i, width - 5, startY+pint*i, paint);
			}else{
				if(i!=0)
				canvas.drawLine(startX, startY+pint*i, width - 5, startY+pint*i, paint1);
			}
		}
			paint1.setColor(getResources().getColor(R.color.gridrectline));
		
		RectF rf = new RectF(5, 5, width-5, height - 300);
		canvas.drawRoundRect(rf, 10, 10, paint1);
	}
	
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Called before the switch, so every touch event asks for a redraw, including events
		// passed on to super.
		invalidate();
		// ACTION_MASK strips the pointer-index bits, so POINTER_DOWN and POINTER_UP match
		// whichever finger caused them.
		switch(event.getAction() & MotionEvent.ACTION_MASK)
		{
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
				if(touchState == SINGDOWM)
				{
					// Holds the movement since the previous move event. The stored position is
					// then updated, so the next delta is measured from here.
					xGap = event.getX() - oldX0;
					yGap = event.getY() - oldY0;
					oldX0 = event.getX();
					oldY0 = event.getY();
				}
				else if(touchState == MUTILDOWM)
				{
					
					// Compares squared distances, with no square root. Going from 400 px to 500 px
					// apart raises the value from 160000 to 250000, which adds 90000/VARYRAT =
					// 0.009 to touchRat.
					if((oldX1-oldX0)*(oldX1-oldX0)+(oldY1-oldY0)*(oldY1-oldY0) > (event.getX(1)-event.getX(0))*(event.getX(1)-event.getX(0))+(event.getY(1)-event.getY(0))*(event.getY(1)-event.getY(0)))
					{//长度变短
						// Shrinking applies only while touchRat is above 0.2. Both branches are
						// then clamped to the 0.3–3.1 range below.
						if(touchRat>0.2){
							touchRat -= (((oldX1-oldX0)*(oldX1-oldX0)+(oldY1-oldY0)*(oldY1-oldY0) - ((event.getX(1)-event.getX(0))*(event.getX(1)-event.getX(0))+(event.getY(1)-event.getY(0))*(event.getY(1)-event.getY(0))))/VARYRAT);
						}
					}
					else if((oldX1-oldX0)*(oldX1-oldX0)+(oldY1-oldY0)*(oldY1-oldY0) < (event.getX(1)-event.getX(0))*(event.getX(1)-event.getX(0))+(event.getY(1)-event.getY(0))*(event.getY(1)-event.getY(0)))
					{//长度变长
						
						touchRat += (((event.getX(1)-event.getX(0))*(event.getX(1)-event.getX(0))+(event.getY(1)-event.getY(0))*(event.getY(1)-event.getY(0)) - ((oldX1-oldX0)*(oldX1-oldX0)+(oldY1-oldY0)*(oldY1-oldY0)))/VARYRAT);
					}
					// Saves the current pointers so the next move is compared with this frame and
					// not with the gesture start.
					oldX0 = event.getX(0);
					oldY0 = event.getY(0);
					oldX1 = event.getX(1);
					oldY1 = event.getY(1);
					
					if(touchRat >3.1)
					{
						touchRat = (float) 3.1;
					}
					if(touchRat < 0.3)
					{
						touchRat = (float) 0.3;
					}
				}
				break;
			// Lifting any finger ends the gesture, and moves are ignored until a new ACTION_DOWN.
			case MotionEvent.ACTION_POINTER_UP://多点触摸离开
			case MotionEvent.ACTION_UP://单点触摸离开
				touchState = NORMAL;
				break;
			default:
				// Other actions go to the View default. The handled ones return true so the
				// gesture's later events keep arriving.
				return super.onTouchEvent(event);
		}
		return true;
	}

}
