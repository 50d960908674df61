/*
 * Draws a scrolling single-trace waveform over a grid. Each onDraw decodes the 2-byte samples
 * written into JalsaNorData.gData since the last frame and appends them to a persistent Path. When
 * the pen passes the right edge, it wraps to the left, re-centres the baseline on the median of
 * the recorded samples, and clears the path. The pen position gX1 and the read offset gIndex are
 * static, so every instance shares them. dip2px must run before drawing, because the grid height
 * is derived from the WidgetY it sets.
 */
package com.widget.run;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.data.ByteToInt;
import com.data.IntModel;
import com.data.Util;
import com.data.JalsaNorData;
import com.velmeren.R;
import com.widget.ECGviewBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Live single-trace view. It reads 2-byte samples from JalsaNorData.gData and is redrawn when the
 * registered ByteToInt listener calls notifyDataChanged.
 */
public class ECGRuningViewSmp extends ECGviewBase implements ByteToInt.Listener{

	private Context mContext;
	public ECGRuningViewSmp(Context context) {
		super(context);
		mContext = context;
	}

	public ECGRuningViewSmp(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public ECGRuningViewSmp(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}
	public static int PNUM = 200;
	private static int mIndex = 0;
	private static float[] gX = new float[]{10.0f,10.0f,10.0f,10.0f,10.0f,10.0f};
	/**
	 * Current pen x in pixels; static, so it survives view recreation and continues the sweep.
	 */
	public static float gX1 = 10.0f + 20.0f;
	/**
	 * Byte offset in gData of the first sample not yet drawn.
	 */
	protected static int gIndex = 0;
	public static byte[] gSaveData = new byte[JalsaNorData.gCapacity];
	private float mGirdSize = 0.0f;
	private float startX = 10.0f;
	private float stopX = 0.0f;
	private float startY = 10.0f;
	private float stopY = 0.0f;
	
	public float WidgetX = 0.0f;
	public float WidgetY = 0.0f;
	/**
	 * Truncated once, when the instance is created; it is the divisor that scales sample deltas in
	 * ECGDrawXY4.
	 */
	protected final int GRADE = (int) JalsaNorData.gFloat1;
	public int index = 0;
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		setLongClickable(true);
		// Inti runs first because the grid's right edge is computed from WidgetX.
		Inti();
		DrawECGGird(canvas);
		DrawECGLine(canvas);
	}

	private void Inti() {
		WidgetX =JalsaNorData.xdpi;
		setMinimumWidth((int) WidgetX);
	}

	/**
	 * Rounds dp to px with +0.5f; e.g. pixel 25 at density 2 gives 50, so WidgetY = ydpi - 50.
	 */
	public void dip2px(Context context,float pixel) {
		float scale = context.getResources().getDisplayMetrics().density;
		stopY =  (int) (pixel * scale + 0.5f);
		WidgetY =  (JalsaNorData.ydpi - (int) (pixel * scale + 0.5f));
		setMinimumHeight((int) WidgetY);
	}
	/**
	 * Only the first non-null list is kept; later calls just reset mIndex.
	 */
	public void setData(List<IntModel> data,int intm,int intn) {
		mIndex = 0;
		if(mData == null){
			mData = data;
		}
	}
	/**
	 * Example: max 100, min 20 gives {100, 20, -80, -60, 90, -30}. Integer division truncates
	 * toward zero.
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
	
	public void setData(int index) {
		mIndex = index;
	}

	private void DrawECGGird(Canvas canvas) {
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(getResources().getColor(R.color.gridinnerline));
		Paint paint1 = new Paint();
		paint1.setStyle(Paint.Style.STROKE);
		paint1.setColor(getResources().getColor(R.color.gridline));
		// Example: WidgetY 450 gives Height 400, with vertical lines ending at 390.
		Height = WidgetY-50;
		int row = 100;
		// Example: Height 400 and grid 20 give 21 horizontal lines.
		int column = ((int) (Height / JalsaNorData.gGirdSize) + 1);
		startX = Util.dip2px(mContext, 10);
		int i;
		for (i = 0; i < row; i++) {// 绘制row条竖线
			// Every fifth line uses the darker gridline colour; index 0 is skipped because the
			// rounded border drawn below sits on that edge.
			if (i % 5 != 0) {
				canvas.drawLine(startX + JalsaNorData.gGirdSize
						* i, startY, startX + JalsaNorData.gGirdSize
						* i, Height-10, paint);
			} else if(i != 0) {
				canvas.drawLine(startX + JalsaNorData.gGirdSize
						* i, startY,  startX + JalsaNorData.gGirdSize
						* i, Height-10, paint1);
			}
		}
		for (i = 0; i < column; i++) {// 绘制column条横线
			if (i % 5 != 0) {
				canvas.drawLine(startX, startY
						+ JalsaNorData.gGirdSize * i, WidgetX -Util.dip2px(mContext, 10), startY
						+ JalsaNorData.gGirdSize * i, paint);
			} else if(i != 0){
				canvas.drawLine(startX, startY
						+ JalsaNorData.gGirdSize * i, WidgetX - Util.dip2px(mContext, 10), startY
						+ JalsaNorData.gGirdSize * i, paint1);
			}
		}
		
		// The border is drawn after the grid so it lies on top.
		paint1.setColor(getResources().getColor(R.color.gridrectline));
		RectF rf = new RectF(Util.dip2px(mContext, 10), startY, WidgetX -  Util.dip2px(mContext, 10), Height);
		canvas.drawRoundRect(rf, 10, 10, paint1);
	}

	
	private List<IntModel> mData = null;
	private float Height = 0;
	
	private void DrawECGLine(Canvas canvas) {
		if(JalsaNorData.gCapacity > 0){
			Paint paint = new Paint();
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(3);
			paint.setColor(getResources().getColor(R.color.green));
			int num;
			// Steps two bytes per sample, starting at gIndex, so only bytes added since the
			// previous frame are appended to the path.
			for (int i = gIndex+0; i < JalsaNorData.gCapacityIndex; i += 2) {
				if (gX1 > JalsaNorData.xdpi - Util.dip2px(mContext, 10)) {
					gX1 =  Util.dip2px(mContext, 10);
					mX1 = Util.dip2px(mContext, 10);
					// setBaseValue indexes into the list, so it runs only when samples exist.
					if(mIntdesc.size() > 0){
						setBaseValue();
					}
					path.rewind();
				}
				num = btoint(JalsaNorData.gData[i], JalsaNorData.gData[i + 1]);
				setLineValue(num);
			}
			paint.setStyle(Paint.Style.STROKE);
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			// Marks the head of the trace at the last plotted y.
			canvas.drawCircle(gX1, mSaveValue, 5, paint);
			gIndex = JalsaNorData.gCapacityIndex;
			canvas.drawPath(path, paint);
		}
	}
	private int mSaveBase = 0;
	private boolean bSaveBase = true;
	/**
	 * Median of the recorded samples; e.g. sorted [1,3,5,9] averages indices 1 and 2 to give 4,
	 * and an odd count picks the same middle index twice.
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
    	Collections.sort(mIntdesc, comp);
    	int num = mIntdesc.get((mIntdesc.size()-1)/2);
    	int num1 = mIntdesc.get(mIntdesc.size()/2);
    	mSaveBase =  (num+num1)/2;
	}
	private float mX1 = 10.0f + 20.0f;
	private List<Integer> mIntdesc = new ArrayList<Integer>();
	private void setLineValue(int num) {
		// Horizontal step per sample, so 200 samples span 25 grid cells; grid 20 gives 2.5 px.
		float px = (JalsaNorData.gGirdSize * 25.0f / 200.0f);
		// The first sample seeds the baseline so the trace starts centred.
		if(mSaveBase == 0){
			mSaveBase = num;
		}
		float x1 = gX1;
		float x2 = gX1 += 1 * px;
		int y1 = num;
		int y2 = 0;
		mIntdesc.add(num);
		
		ECGDrawXY4(x1,x2,y1,y2);
		mDataIndex1++;
	}
	private Path path = new Path();
	private List<Integer> mInt = new ArrayList<Integer>();
	private List<Integer> mInt1 = new ArrayList<Integer>();
	
	private float mSaveValue = 0;
	private int mSavey1 = 0;
	private int mDataIndex = 0;
	
	private boolean mBoolvalue = true;
	private int mDataIndex1 = 0;
	private void ECGDrawXY4(float x1, float x2, int num, int y2) {
		// The baseline sits at 1.5 quarters of Height, e.g. 150 for Height 400; a sample above the
		// baseline gets a larger y and so plots lower.
		float py = (int) (Height / 4.0f);
		float line = (py / 2.0f + py)+ (num-mSaveBase) *GAIN/GRADE;
		// Only the first segment starts at the baseline; later ones start at the previous end y so
		// the segments join.
		if(mBoolvalue){
			mBoolvalue = false;
			path.moveTo(x1,  py / 2.0f + py);
		}else{
			path.moveTo(x1, mSaveValue);
		}
		mSaveValue = line;
		path.lineTo(x2, line);
	}
	private ByteToInt btoi = new ByteToInt();
	
	public void intToBytes2(int value)   
	{   
		for(int i = 0; i < 2; i++)   
		{   
			// i=0 writes value>>8 and i=1 writes value, so the high byte is stored first.
			gSaveData[mDataIndex++] = (byte) (value >> (8 - i * 8));   
		}   
	}   
	
	// the second byte is the high byte
	public int btoint(byte a,byte b){
		
		// Example: a=0x34, b=0x12 gives 0x1234 = 4660.
		return ((b & 0xFF)<<8) + (a & 0xFF);
	}
	
	@Override
	public void notifyDataChanged() {
		// The resulting onDraw consumes whatever bytes arrived since gIndex.
		invalidate();
		
	}
	
	public void setbtiListener(ByteToInt bt){
		
		// Replaces the default converter and registers this view for its change notifications.
		btoi = bt;
		btoi.setListener(this);
		
	}
}
