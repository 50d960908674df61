/*
 * Draws six stacked ECG lanes labelled I, II, III, aVR, aVL and aVF from the shared JalsaNorData
 * buffer. Each redraw reads the six-byte records added since the static gIndex, splits each record
 * into two 24-bit channel values, and passes them to setLineValue. Until gCapacityIndex reaches
 * 1800, setLineValue draws flat centre lines. After that it saves each pair to
 * FragmentECGRuningSix.gSaveData, derives all six lanes with GetECGCountY and extends the shared
 * Path relative to mSaveBase. When the pen passes the right edge, the path is rewound and a median
 * baseline is recomputed from the sweep's samples.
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
import com.data.IntModel;
import com.data.JalsaNorData;
import com.quarevex.ECG.FragmentECGRuningSix;
import com.velmeren.R;
import com.widget.ECGviewBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ECGRuningViewSix extends ECGviewBase implements ByteToInt.Listener{
	
	/**
	 * Samples per 25 grid cells; setLineValue moves the pen 25 * gGirdSize / PNUM per sample.
	 */
	public static int PNUM=160;

	private float mGirdSize = 0;
	
	private float startX = 10, stopX = 0;
	
	private float startY = 10, stopY = 0;

	public float WidgetX = 0,WidgetY = 0;
	private float Height = 0;
	private int mIndex = 0;
	
	private float[] mWidgetY= {10,10,10,10,10,10};
	private float[] mWidgetY1= {10,10,10,10,10,10};
	private float[] mValue = new float[6];
	/**
	 * Static pen x, shared by all instances.
	 */
	private static float gX1 = 10;
	private float mX1 = 10;
	
	protected static float GAIN = 160;
	private ByteToInt btoi = new ByteToInt();
	
	private Path path = new Path();
	
	private static int[] mBase = new int[6];
	protected static boolean bBase = true;
	
	
	public static int index=0;
	
	private float[] mSaveValue = new float[6];
	private int[] mSaveBase = new int[6];
	private List<Integer> mInt = new ArrayList<Integer>();
	private List<Integer> mInt1 = new ArrayList<Integer>();
	
	/**
	 * Byte position in JalsaNorData.gData up to which records were drawn; it is static, so all
	 * instances share it.
	 */
	protected static int gIndex=0;
	private float mSavey[] = new float[6];
	private int[] mSavey1 = new int[6];
	private int[] mSavey2 = new int[6];
	
	/**
	 * Write position in FragmentECGRuningSix.gSaveData.
	 */
	private int mDataIndex = 0;
	/**
	 * Index into mInt and mInt1 of the raw sample subtracted from each post-warm-up value; it
	 * advances once per such sample.
	 */
	private int mDataIndex1 = 0;
	/**
	 * True until the first segment after warm-up, whose lane 0 starts at its centre.
	 */
	private boolean mBoolvalue = true;
	
	/**
	 * Six-lane values collected during the current sweep for the median baseline.
	 */
	private List<IntModel> mIntdesc = new ArrayList<IntModel>();
	private String[] mS ={ "Ⅰ","Ⅱ","Ⅲ", "AVR","AVL","AVF"};
	
	private int mInti =  0;
	
	
	public ECGRuningViewSix(Context context) {
		super(context);
	}

	public ECGRuningViewSix(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ECGRuningViewSix(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	public void setbtiListener(ByteToInt bt) {
		btoi = bt;
		btoi.setListener(this);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);	
		Inti();	
		Height = getMeasuredHeight();
			// Height less 120 is split into six lanes with 20-pixel gaps; for a height of 720 each
			// lane is 100 high, lane 0 spans 10 to 110 and lane 5 spans 610 to 710.
			float gridY = (Height - 120) / 6; // 所有区域/6
			for (int i=0;i<6;i++) {
				mWidgetY[i] = i*gridY+10+i*20;					
				mWidgetY1[i] = (i+1)*gridY + 10+i*20;
				
				DrawECGGird(canvas,10,WidgetX-10,mWidgetY[i],mWidgetY1[i]);
				
					mValue[i] = gridY/2+10+i*gridY;
				
			}
			DrawECGLine(canvas);	
			DrawECGInfo(canvas);
	}
	private void DrawECGInfo(Canvas canvas) {
		Paint p = new Paint();
		p.setStyle(Paint.Style.STROKE);
		p.setColor( getResources().getColor(R.color.blue) );	
		p.setTextSize(60);
		p.setAntiAlias(true);
		for (int i=0;i<6;i++) {
			// Each label sits 50 pixels below its lane top.
			canvas.drawText(mS[i], 30, mWidgetY[i]+50, p);
		}	
	
	}

	private void Inti() {
		WidgetX = JalsaNorData.xdpi;
	}

	public void  setData(int index,byte[] data) {
		
	}
	public void SetWH(float Widgetx, float Widgety) {
		
		
	}

	public void  setData(int index) {
		mIndex = index;
	}

	private void DrawECGGird(Canvas canvas,float stratX,float stopX,float stratY,float stopY) {
		Paint p = new Paint();
		p.setStyle(Paint.Style.STROKE);
		p.setColor( getResources().getColor(R.color.gridinnerline) );	
		
	
    	Paint p2= new Paint();
		p2.setStyle(Paint.Style.STROKE);
		p2.setColor( getResources().getColor(R.color.gridline) );	
		int gridRow 	= 100;
		// The horizontal line count fits one sixth of ydpi less 70 into grid cells; vertical lines
		// start at the field startX rather than the stratX argument.
		int gridColumn 	= (int) ((JalsaNorData.ydpi - 70)/6/JalsaNorData.gGirdSize);
		WidgetY = gridColumn*JalsaNorData.gGirdSize;
		
		
		for (int i=0;i<gridRow;i++) {
    		if (i %5 != 0 ) {
    			canvas.drawLine(startX+JalsaNorData.gGirdSize*i, stratY, 
    					startX+JalsaNorData.gGirdSize*i, stopY ,p);// 线
    		}else if(i != 0) {
    			canvas.drawLine(startX+JalsaNorData.gGirdSize*i, stratY, 
    					startX+JalsaNorData.gGirdSize*i, stopY ,p2);// 线
    		}
    	}
		
		for (int i=0;i<gridColumn;i++) {
    		if (i %5 != 0) {
    			canvas.drawLine(stratX, stratY+JalsaNorData.gGirdSize*i,stopX, 
    					stratY+JalsaNorData.gGirdSize*i,p);
    		}else if(i != 0 && i != 40) {
    			// Major horizontal lines are skipped at rows 0 and 40.
    			canvas.drawLine(stratX, stratY+JalsaNorData.gGirdSize*i,stopX, 
    					stratY+JalsaNorData.gGirdSize*i,p2);
    		}
    	}		
		p2.setColor( getResources().getColor(R.color.gridrectline) );	
		RectF rf = new RectF(10,stratY,stopX,stopY);
		canvas.drawRoundRect(rf, 10, 10, p2);// 圆形边框
	}
	private void DrawECGLine(Canvas canvas) {		
		if (JalsaNorData.gCapacity <= 0) {
			return;
		}
		
		Paint p = new Paint();
		p.setStyle(Paint.Style.STROKE);//只描绘图形轮廓
		p.setStrokeWidth(3);
		p.setColor( getResources().getColor(R.color.green) );	

		Log.e("Listener3", "JalsaNorData.gCapacity  "+JalsaNorData.gCapacityIndex);
		// Each record is six bytes, read from gData[i] to gData[i+5], holding two little-endian
		// 24-bit values.
		for (int i = gIndex+0; i < JalsaNorData.gCapacityIndex; i+=6 ) {
			
			// Past xdpi - 20 the pen returns to x 10 and the path is rewound, so each sweep starts
			// on a fresh path.
			if (gX1 > JalsaNorData.xdpi - 20 ) {
				gX1 = 10;
				mX1 = 10;
				for (int j = 0; j < 6; j++) {
					/*描线y轴*/
					mValue[j] = mWidgetY1[j] - (JalsaNorData.ydpi - 70)/14;
				}
				// The baseline needs at least two collected samples; clearing afterwards lets the
				// next sweep's median use only its own data.
				if ( mIntdesc.size() > 1) {
					setBaseValue();
					mIntdesc.clear();
				}
				
				path.rewind();
			}
			int[] mSaveValue = GetECGCountY1(btoint(JalsaNorData.gData[i], JalsaNorData.gData[i+1], JalsaNorData.gData[i+2]),
			btoint(JalsaNorData.gData[i+3], JalsaNorData.gData[i+4], JalsaNorData.gData[i+5]));
			setLineValue(mSaveValue[0],mSaveValue[1]);		
		
		}
		p.setStyle(Paint.Style.STROKE);
		p.setStyle(Paint.Style.FILL_AND_STROKE); 
		// The circles mark the pen at each lane's latest y, read from the float field mSaveValue
		// because the loop's int array is out of scope here.
		for (int j = 0; j < 6; j++) {
			canvas.drawCircle(gX1,  mSaveValue[j], 5 ,p);
		} 
		// Storing the end index makes the next redraw start at the first unread record.
		gIndex = JalsaNorData.gCapacityIndex  ;
		canvas.drawPath(path, p);
			
	
	}
	/** 取中值作为基线 **/
	private void setBaseValue() {
		
		Comparator comp = new Comparator() {  

	        @Override  
	        public int compare(Object arg0, Object arg1) {  

	        	IntModel  p1 = (IntModel)arg0;  

	        	IntModel  p2 = (IntModel)arg1;  
	            //第一个参数小于第二个参数也就是说从小到大排序 
	           
	            if ( p1.getData()[0] < p2.getData()[0] ) {  
	                return -1;  
	            }else if ( p1.getData()[0] == p2.getData()[0] ){  
	                return 0;  
	            }  else if ( p1.getData()[0] > p2.getData()[0] ){  
	                return 1;  
	            }
				else {
					return 0;
				} 
	        }
	    };  
	    Collections.sort(mIntdesc, comp);
	    
	    // Median of each channel. When the size is even this is the mean of the two middle
	    // entries; when it is odd, it is the middle entry. For example, size 5 uses index 2 and
	    // size 4 uses indices 1 and 2.
	    int num = mIntdesc.get((mIntdesc.size() - 1)/2).getData()[0];
	    int num1 = mIntdesc.get(mIntdesc.size()/2).getData()[0];
	    mSaveBase[0] = (num+num1)/2;
	    
	    Collections.sort(mIntdesc, new Comparator<IntModel>() {
	        @Override
	        public int compare(IntModel p1, IntModel p2) {
	            return p1.getData()[1] < p2.getData()[1] ? -1 : (p1.getData()[1] == p2.getData()[1] ? 0 : 1);
	        }
	    });
	    
	    num = mIntdesc.get((mIntdesc.size() - 1)/2).getData()[1];
	    num1 = mIntdesc.get(mIntdesc.size()/2).getData()[1];
	    mSaveBase[1] = (num+num1)/2;
	    
	   
	    // Turns the two channel medians into six lane baselines by the same derivation used for
	    // samples, so ECGDrawXY4 subtracts matching values.
	    mSaveBase = GetECGCountY(mSaveBase[0],mSaveBase[1]);
	    Log.e("", mSaveBase[0]+"     "+ mSaveBase[1]);
	}
	
	
	
    
	private void setLineValue(int num,int num1) {
		// Example: with gGirdSize 16 and PNUM 160 the pen moves 2.5 pixels per sample.
		float x = 25 * JalsaNorData.gGirdSize/PNUM;
		
		mInt.add(num);
		mInt1.add(num1);
		
		// During warm-up only flat centre lines are drawn; gX1+=x passes the old x as the first
		// argument and the new x as the second.
		if (JalsaNorData.gCapacityIndex < 1800 ) {
			mSavey1[0] = fl.BLFilterRTCH1(num, 0);
			mSavey1[1] = fl.BLFilterRTCH2(num1, 0);	
			
			ECGDrawXY3(gX1, gX1+=x);
			
		}else  {
			
			mSavey1[0] = fl.BLFilterRTCH1(num, 0);
			mSavey1[1] = fl.BLFilterRTCH2(num1, 0);	
		
			// With no baseline yet, the first post-warm-up pair sets it from its difference
			// against the first raw sample.
			if ( mSaveBase[0] == 0 &&  mSaveBase[1] == 0 ) {
				 mSaveBase[0] = mSavey1[0] -mInt.get(0);
				 mSaveBase[1] = mSavey1[1] -mInt1.get(0);
				 mSaveBase = GetECGCountY(mSaveBase[0],mSaveBase[1]);
			}
			
			// mInt also grew during warm-up while mDataIndex1 did not, so the subtracted raw
			// sample lags the newest one by the number of warm-up samples.
			intToBytes2(mSavey1[0] -mInt.get(mDataIndex1));
			intToBytes2(mSavey1[1] -mInt1.get(mDataIndex1));
			
			int[] mSaveValue1 = GetECGCountY(mSavey1[0] -mInt.get(mDataIndex1), mSavey1[1] -mInt1.get(mDataIndex1));	
			IntModel in = new IntModel(mSaveValue1);
			mIntdesc.add(in);
			
			
			
			
			ECGDrawXY4(gX1,gX1+=x,mSaveValue1,0);
			mDataIndex1++;
	
		}
	
	}
	/**
	 * Writes the low 24 bits of n as three bytes, low byte first (shifts 0, 8 and 16), matching
	 * btoint; writing stops once gSaveData is full.
	 */
	public void intToBytes2(int n)  
	{  
	    for(int i=3;i>0;i--)  
	    {  
	        if(mDataIndex < FragmentECGRuningSix.gSaveData.length)
	        	FragmentECGRuningSix.gSaveData[mDataIndex++] = (byte) (n >> (24 - i * 8));  
	    }
	}
	protected void ECGDrawXY3(float gX1,float mX1) {
		// Lane centres here come from Height / 6 truncated, so with a height of 720 they fall at
		// 60, 180 and so on up to 660.
		float yregion = (int) (Height / 6);
		for (int j = 0; j < 6; j++) {
			/*描线y轴*/
			path.moveTo(gX1,  j*yregion + yregion/2);
			path.lineTo(mX1,  j*yregion + yregion/2);
			mSaveValue[j] = j*yregion + yregion/2;
		}
		
		
		
	}
	private void ECGDrawXY4(float gX1,float mX1,int[] value,int ybase) {
		float yregion = (int) (Height / 6);
		float[] mline = new float[6];
		// The deviation from the lane baseline is scaled by GAIN / GRADE, added to the lane centre
		// and clamped to 0..Height.
		for (int j = 0; j < 6; j++) {
			/*描线y轴*/
			mline[j] = (value[j] - mSaveBase[j]) * GAIN / GRADE + (j*yregion + yregion/2);
			if (mline[j] < 0) {
				mline[j] = 0;
			}
			if (mline[j] > Height) {
				mline[j] = Height;
			}
			// The flag is cleared inside the loop, so only lane 0 of the first call starts at its
			// centre; every later segment continues from the previous y.
			if (mBoolvalue) {
				mBoolvalue = false;
				path.moveTo(gX1,  j*yregion + yregion/2);
			}else {
				path.moveTo(gX1,  mSaveValue[j]);
			}
			
			System.out.println("line  "+mline[j]);
			mSaveValue[j] = mline[j];
			path.lineTo(mX1,  mSaveValue[j]);
		}
		
	}	
	public int btoint(byte in, byte in1, byte in2) {
		// Unsigned 24-bit little-endian: bytes 0x01, 0x02 and 0x03 give 0x030201, and the result
		// is never negative.
		return ( (in2 &0xff)<<16) + ( (in1 &0xff)<<8)  + (in &0xff) ;
	}
	public int[] GetECGCountY(int value,int value1) {
    	int[] mSaveValue = new int[6];
		mSaveValue[0] = value;
		mSaveValue[1] = value1;
		// Lane 2 is lane 1 minus lane 0. Integer division below truncates toward zero. For
		// example, inputs 100 and 300 give 200, -200, -50, 250 for the last four entries.
		mSaveValue[2] = mSaveValue[1] - mSaveValue[0];
		
		mSaveValue[3] = -(mSaveValue[0] + mSaveValue[1])/2;
		mSaveValue[4] = (mSaveValue[0] - mSaveValue[2])/2;
		mSaveValue[5] = (mSaveValue[1] + mSaveValue[2])/2;
		return mSaveValue;
	}

	/**
	 * Only lanes 0 and 1 are filled; the other four stay zero.
	 */
	public int[] GetECGCountY1(int value,int value1) {
    	int[] mSaveValue = new int[6];
		mSaveValue[0] = value;
		mSaveValue[1] = value1;
		return mSaveValue;
	}
	
	
	@Override
	public void notifyDataChanged() {
		// Redraws on every notification; DrawECGLine finds what is new through gIndex.
		invalidate();
		Log.e("Listener2", " ");
		
	}

	@Override
	protected void onDestroy() {
		
	}
}
