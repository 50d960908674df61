/*
 * Draws one labelled lane of a scrolling waveform from 3-byte samples read at a 6-byte stride in
 * JalsaNorData.gData. onDraw sizes the lane from the measured height, then draws the grid, the
 * trace and the "Ⅰ" label. Arrays sized for three or six leads are filled in loops that run only
 * for index 0. At each wrap past the right edge, the baseline becomes the upper median of that
 * sweep's samples, and the sample list is cleared. Plotted y is the baseline minus the scaled
 * sample and is clamped to the view height. gX1, gIndex and GAIN are static and shared by all
 * instances.
 */
package com.widget.run;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;

import com.data.ByteToInt;
import com.data.JalsaNorData;
import com.quarevex.ECG.FragmentECGRuningSix;
import com.velmeren.R;
import com.widget.ECGviewBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ECGRuningViewThree extends ECGviewBase implements ByteToInt.Listener{
	public ECGRuningViewThree(Context context) {
		super(context);
	}

	public ECGRuningViewThree(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ECGRuningViewThree(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}



	/**
	 * Samples per 25 grid cells; grid 16 gives 16*25/160 = 2.5 px per sample.
	 */
	public static int PNUM = 160;
	private static float gX1 = 10.0f;
	private float mGirdSize = 0.0f;
	private float startX = 10.0f;
	private float stopX = 0.0f;
	private float startY = 10.0f;
	private float stopY = 0.0f;
	public float WidgetX = 0.0f;
	public float WidgetY = 0.0f;
	public static int index = 0;
	private static int[] mBase = new int[3];
	protected static int gIndex = 0;
	public void setbtiListener(ByteToInt bt){
		
		btoi = bt;
		btoi.setListener(this);
		
	}

	public void SetWH(float widgetx, float widgety) {
	}

	public void setData(int index, byte[] bytes) {
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Inti();
		Height = getMeasuredHeight();
		// Example: Height 600 gives a lane from y 10 to 490 with its midpoint mValue at 250.
		float height1 = (Height - 120)/1;
		for(int i=0;i< 1;i++){
			mWidgetY[i] = 10.0f + i * height1+20*i;
			mWidgetY1[i] = 10.0f + (i+1) * height1+20*i;
			DrawECGGird(canvas,10.0f,WidgetX-10.0f,mWidgetY[i],mWidgetY1[i]);
			mValue[i] = height1 / 2.0f + 10.0f + i * height1;
		}
		DrawECGLine(canvas);
		DrawECGInfo(canvas);
	}
	private String[] mS = new String[]{
			"Ⅰ","Ⅱ","Ⅲ","AVR","AVL","AVF"
	};
	private void DrawECGInfo(Canvas canvas) {
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(getResources().getColor(R.color.blue));
		paint.setTextSize(60.0f);
		paint.setAntiAlias(true);
		for(int i=0;i< 1;i++){
			// Labels are drawn 50 px below the lane top at x 30.
			canvas.drawText(mS[i], 30.0f, mWidgetY[i] + 50.0f, paint);
		}
		
	}
	private void Inti() {
		WidgetX =JalsaNorData.xdpi;
	}

	public void setData(int index) {
		mIndex = index;
	}

	private void DrawECGGird(Canvas canvas,float widgetx,float widgetx1,
			float widgety,float widgety1) {
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(getResources().getColor(R.color.gridinnerline));
		Paint paint1 = new Paint();
		paint1.setStyle(Paint.Style.STROKE);
		paint1.setColor(getResources().getColor(R.color.gridline));
		int row = 100;
		// Example: ydpi 1000 and grid 20 give 930/20 = 46 lines, so WidgetY is 920.
		int column = ((int) ((JalsaNorData.ydpi -70)/1 / JalsaNorData.gGirdSize));
		WidgetY = JalsaNorData.gGirdSize * column;
		int i;
		for (i = 0; i < row; i++) {// 绘制row条竖线
			if (i % 5 != 0) {
				canvas.drawLine(startX + JalsaNorData.gGirdSize
						* i, widgety, startX + JalsaNorData.gGirdSize
						* i, widgety1, paint);
			} else if(i != 0) {
				canvas.drawLine(startX + JalsaNorData.gGirdSize
						* i, widgety,  startX + JalsaNorData.gGirdSize
						* i, widgety1, paint1);
			}
		}
		for (i = 0; i < column; i++) {// 绘制column条横线
			if (i % 5 != 0) {
				canvas.drawLine(widgetx, widgety
						+ JalsaNorData.gGirdSize * i, widgetx1, widgety
						+ JalsaNorData.gGirdSize * i, paint);
			} else{
				canvas.drawLine(widgetx, widgety
						+ JalsaNorData.gGirdSize * i, widgetx1, widgety
						+ JalsaNorData.gGirdSize * i, paint1);
			}
		}
		
		paint1.setColor(getResources().getColor(R.color.gridrectline));
		RectF rf = new RectF(10, widgety, widgetx1, widgety1);
		canvas.drawRoundRect(rf, 10, 10, paint1);
	}

	/**
	 * Static, so a change affects every instance.
	 */
	protected static float GAIN = 160;
	
	private float Height = 0;
	private int mIndex = 0;
	private float[]  mWidgetY = new float[]{10.0f,10.0f,10.0f,10.0f,10.0f,10.0f};
	private float[]  mWidgetY1 = new float[]{10.0f,10.0f,10.0f,10.0f,10.0f,10.0f};
	private float[]  mValue = new float[3];
	protected static boolean bBase = true;
	private int mInti = 0;

	private void DrawECGLine(Canvas canvas) {
		if(JalsaNorData.gCapacity > 0){

		Paint paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(3);
		paint.setColor(getResources().getColor(R.color.green));
			// Each sample occupies 6 bytes, of which only the first three are decoded; with gIndex
			// 0 and gCapacityIndex 20, i takes 0, 6 and 12.
			for (int i = gIndex+0; i <= JalsaNorData.gCapacityIndex - 6; i += 6) {
				// Wraps 20 px before the right edge and restarts the pen at x 10.
				if (gX1 > JalsaNorData.xdpi - 20) {
					gX1 = 10.0f;
					mX1 = 10.0f;
					for(int k = 0; k < 1; k++){
						mValue[k] = mWidgetY1[k] - (JalsaNorData.ydpi - 70)/14.0f;
					}
					if(mIntdesc.size() > 0){
						setBaseValue();
					}
					path.rewind();
				}
				// Arguments are reversed so gData[i] is the highest byte; bytes 01 02 03 decode to
				// 0x010203 = 66051.
				setLineValue(btoint(JalsaNorData.gData[i + 2],
	    				JalsaNorData.gData[i + 1],JalsaNorData.gData[i]));
			}
			paint.setStyle(Paint.Style.STROKE);
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			for(int k = 0; k < 1; k++){
				canvas.drawCircle(gX1, mSaveValue[k], 5, paint);
			}
			gIndex = JalsaNorData.gCapacityIndex;
			canvas.drawPath(path, paint);
		}
	}
	private int[] mSaveBase = new int[]{
			0,
			0,
			0
	};

	private int copmnum = 0;
	/**
	 * Takes the upper median: sorted [2,4,7,9] has size 4, so index 2 gives 7; clearing afterwards
	 * limits the next median to one sweep.
	 */
	private void setBaseValue() {
    	Comparator comp = new Comparator() {
			@Override
			public int compare(Object _p1, Object _p2) {
				Integer p1 = (Integer) _p1;
				Integer p2 = (Integer) _p2;
				return (p1 < p2 ? -1 : (p1 != p2 && p1 > p2 ? 1 : 0));
			}
		};
		for(int i = 0; i < 1; i++){
			copmnum = i;
        	Collections.sort(mIntdesc, comp);
        	mSaveBase[i] = mIntdesc.get(mIntdesc.size()/2);
		}
		mIntdesc.clear();
	}
	private float mX1 = 10.0f;
	private List<Integer> mIntdesc = new ArrayList<Integer>();
	private void setLineValue(int num) {
		float px = (JalsaNorData.gGirdSize * 25.0f / PNUM);
		mIntdesc.add(num);
		
		// The first sample seeds the baseline, and this happens again whenever all three bases are
		// zero.
		if(mSaveBase[0] == 0 && mSaveBase[1] == 0 && mSaveBase[2] == 0){
			mSaveBase[0] = num;
		}
		float x1 = gX1;
		float x2 = gX1 += 1 * px;
		int y1 = num;
		int y2 = 0;
		
		ECGDrawXY4(x1,x2,y1,y2);//定义线段点
		mDataIndex1++;
	}
	private Path path = new Path();
	private List<Integer> mInt = new ArrayList<Integer>();
	private List<Integer> mInt1 = new ArrayList<Integer>();
	private List<Integer> mInt2 = new ArrayList<Integer>();
	private float[] mSavey = new float[3];
	private int[] mSavey1 = new int[3];
	private int[] mSavey2 = new int[3];
	private int mDataIndex = 0;
	private boolean mBoolvalue = true;
	private float[] mSaveValue = new float[3];
	
	private int mDataIndex1 = 0;
	/**
	 * With i = 3, 2, 1 the shifts are 0, 8 and 16, so 0x010203 is stored as 03 02 01; writing
	 * stops at the array end.
	 */
	public void intToBytes2(int value)   
	{   
		for(int i = 3; i > 0; i--)   
		{   
			if(mDataIndex < FragmentECGRuningSix.gSaveData.length)
				FragmentECGRuningSix.gSaveData[mDataIndex++] = (byte) (value >> (24 - i * 8));   
		}   
	}   
	
	/**
	 * Draws flat lines at the centres of three equal bands; Height 300 gives y 50, 150 and 250.
	 */
	protected void ECGDrawXY3(float x1,float x2) {
		float py = (int) (Height / 3f);
		for(int i=0;i< 3;i++){
			path.moveTo(x1, i * py + py / 2.0f);
			path.lineTo(x2, i * py + py / 2.0f);
			mSaveValue[i] = i * py + py / 2.0f;
		}
	}
	
	/**
	 * Fills only the first two entries; gain is not read and the rest stay zero.
	 */
	public int[] GetECGCountY1(int maxBase,int minBase,int gain){
		int[] m = new int[6];
		m[0] = maxBase;
		m[1] = minBase;
		return m;
	}
	
	/**
	 * Example: max 50, min 10 gives {50, 10, -40, -30, 45, -15}.
	 */
	public int[] GetECGCountY(int maxBase,int minBase){
		int[] m = new int[6];
		m[0] = maxBase;
		m[1] = minBase;
		m[2] = m[1] - m[0];
		m[3] = -(m[0]+m[1])/2;
		m[4] = ( m[0] - m[2])/2;
		m[5] =( m[1] + m[2])/2;
		return m;
		
	}
	private void ECGDrawXY4(float x1, float x2, int num, int y2) {
		float py = (int) (Height / 1.0f);
		float line[] =new float[3];
			for(int i=0;i< 1;i++){
			// Subtracting num from the base makes larger samples plot higher; the result is
			// clamped to [0, Height] so it stays inside the view.
			line[i] = (py*i + py / 2.0f )  + (mSaveBase[i]-num) *GAIN/GRADE;
			
			if(line[i] < 0){
				line[i] = 0;
			}
			if(line[i] > Height){
				line[i] = Height;
			}
			// Only the first segment starts at the lane centre; later ones continue from the
			// previous y.
			if(mBoolvalue){
				mBoolvalue = false;
				path.moveTo(x1,  py*i + py / 2.0f);
			}else{
				path.moveTo(x1, mSaveValue[i]);
			}
			mSaveValue[i] = line[i];
			path.lineTo(x2, line[i]);
			}
		
	}
	private ByteToInt btoi = new ByteToInt();
	
	// the third byte is the highest, the first the lowest
	public int btoint(byte a,byte b,byte c){
		
		// Example: a=0x03, b=0x02, c=0x01 gives 0x010203 = 66051.
		return ((c & 0xFF)<<16) + ((b&0xFF)<<8) + (a&0xFF);
	}

	
	
	@Override
	public void notifyDataChanged() {
		this.invalidate();
		// Logs an empty error-level message under tag "Listener2" on every notification.
		Log.e("Listener2", " ");
	}

	@Override
	protected void onDestroy() {
	}
}
