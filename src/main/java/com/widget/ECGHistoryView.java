/*
 * Draws one of six ECG leads from recorded bytes on a fixed grid of 100 by 60 cells sized by
 * JalsaNorData.gGirdSize, with the lead name for mIndex at the top left. The first SetECGData call
 * across all instances decodes the bytes. Each 6-byte record gives two 3-byte samples into static
 * mFilter1 and mFilter2, and filter.BLFilter with argument 20 writes their filtered copies into
 * mFilter3 and mFilter4. DrawECGLine subtracts the filtered signal, offset by 300 samples, from
 * the raw one and takes the median of those differences once as the baseline. It then draws the
 * chosen lead's value against that baseline as a chain of paths, each covering up to about 500 px.
 * The decoded arrays and init flags are static, so all instances share them.
 */
package com.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;

import com.data.JalsaNorData;
import com.data.filter;
import com.velmeren.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ECGHistoryView extends ECGviewBase{
	/**
	 * 变量声明
	 */
	public static float gGirdSize = 0;//栅格的大小
	public static float PSIZE = 10;
	public static float SPEED = 25;
	public static float Gain = 150;
	public static int PNUM = 160;
	public static float WidgetX = 0;
	public static float WidgetY = 0;
	/**
	 * This flag is static and is not reset in this class, so only the first SetECGData call in the
	 * process loads data. Later calls just change mIndex.
	 */
	public static boolean gBoolInit = true;
	public static int BASEVALUE = 10000;
	public static int[] mFilter1 = null;
	public static int[] mFilter2 = null;
	public static int[] mFilter3 =	null;
	public static int[] mFilter4 = null;
	public static int[] mFilter5 = null;
	public static int[] mFilter6 = null;
	/**
	 * Makes GetECGCountY4 and its sorts run only on the first DrawECGLine call.
	 */
	public static boolean mBoolInitFilter = true;

	private Paint mPaint;
	private float startX = 5 ;//框的左上坐标
	private float stopX = 0;
	private float startY = 5;
	private float stopY = 0;
	
	private int mIndex = 0;
	private byte[] mData= null;
	private float touchRat = 1;
	
	private float[] mSavey = new float[6];
	private float[] mSavey1 = new float[6];
	private int [] mSavey2 = new int[6];
	private int[] mSaveValue = new int[6];
	private boolean mBoolFilter = true;
	private float mFirstx = 0;
	public int[] mBaseValue = new int[6];
	
	/**
	 * mIndex indexes this array, so it must be 0–5.
	 */
	private String[] name = {"Ⅰ","Ⅱ","Ⅲ","AVR","AVL","AVF"};
	public ECGHistoryView(Context context) {
		super(context);
	}
	public ECGHistoryView(Context context,AttributeSet attr){
		super(context,attr);
	}

	public ECGHistoryView(Context context, AttributeSet attrs, int defStyle)
	{
    	super(context,attrs,defStyle);
    }
	@Override
	protected void onDraw(Canvas canvas){
		super.onDraw(canvas);
		DrawECGGird(canvas);//画栅格
		DrawECGInfo(canvas);
	}
	public  void SetECGData(byte[] data,int Index){
		if(gBoolInit){
			gBoolInit = false;
			mData = data;
			setEcgFilter();
		}
		mIndex = Index;
	}
	//心电过滤算法
	public void setEcgFilter(){
		// Each 6-byte record gives one sample per channel, so the arrays have mData.length/6
		// entries.
		mFilter1 = new int[mData.length/6];
		mFilter2 = new int[mData.length/6];
		mFilter3 = new int[mData.length/6];
		mFilter4 = new int[mData.length/6];
		for(int i=0;i<mData.length;i+=6){
			GetECGCountY(i);
			mFilter1[i/6] = mSaveValue[0];
			mFilter2[i/6] = mSaveValue[1];
		}
		filter fl = new filter();
		fl.BLFilter(mFilter1, mFilter1.length, mFilter3, 20);
		fl.BLFilter(mFilter2, mFilter2.length, mFilter4, 20);
		mBoolFilter = false;
	}
	public void GetECGCountY(int i){
		// Channel 1 comes from bytes i..i+2 and channel 2 from bytes i+3..i+5.
		mSaveValue[0]=bytetoint(i);
		mSaveValue[1]=bytetoint(i+3);
	}
	//三个字节按小端拼成int
	public int bytetoint(int i){
		// Bytes 0x01, 0x02, 0x03 give 0x030201 = 197121. Masking each byte keeps the result in
		// 0..16777215 with no sign extension.
		int value = 0;
		value =  (mData[i++] & 0xFF) ;
		value |= (((int) mData[i++] & 0xFF) << 8);
		value |= (((int) mData[i++] & 0xFF) << 16);
		return value;
	}
	//获取第一个缩进的间隔值
	public int[] GetECGCountY3(int base1,int base2){
		mBaseValue[0] = base1;
		mBaseValue[1] = base2;
		// With base1=50 and base2=-30 this gives [2]=-80, [3]=-10, [4]=65 and [5]=-55.
		mBaseValue[2] = mBaseValue[1] - mBaseValue[0];
		mBaseValue[3] = -(mBaseValue[0]+mBaseValue[1])/2;
		mBaseValue[4] = (mBaseValue[0] - mBaseValue[2])/2;
		mBaseValue[5] = (mBaseValue[1] + mBaseValue[2])/2;
		return mBaseValue;
	}
	//计算滤波差值并排序
	public void GetECGCountY4(int[] filter1,int[] filter2,int[] filter3,int[] filter4){
		// DrawECGLine passes (mFilter1, mFilter3, mFilter2, mFilter4). So mFilter5[i] =
		// mFilter1[i+582] − mFilter3[i+882], and mFilter6 does the same for channel 2. The raw and
		// filtered indices are 300 samples apart.
		int length = filter1.length - 882;
		mFilter5 = new int[length];
		mFilter6 = new int[length];
		int min = 0;
		for(int i=0;i<length;i++){
			mFilter5[i] = filter1[i+582] - filter2[i+882];
			mFilter6[i] = filter3[i+582] - filter4[i+882];
		}
		min = mFilter5.length;
        int temp=0;
        // A bubble sort puts both arrays in ascending order independently within the same passes,
        // in O(n²). Their middle elements then act as medians in DrawECGLine.
        for(int i=0;i<mFilter5.length;i++){
            for(int j=mFilter5.length-1;j>i;j--){
                if(mFilter5[j]<mFilter5[j-1]){
                    temp=mFilter5[j-1];
                    mFilter5[j-1]=mFilter5[j];
                    mFilter5[j]=temp;
                }

                if(mFilter6[j]<mFilter6[j-1]){
                    temp=mFilter6[j-1];
                    mFilter6[j-1]=mFilter6[j];
                    mFilter6[j]=temp;
                }
            }
        }
        Log.e("            ","           ");
	}
	//获取Y值
	public int[]  GetECGCountY2(int Y,int Y2){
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
		//画导联名称
		canvas.drawText(name[mIndex], 10, 50, paint);
	}
	public  void DrawECGLine(Canvas canvas){
		Paint paint = new Paint();
		paint.setColor(Color.BLUE);//画笔颜色  
		paint.setStyle(Paint.Style.STROKE);//设置成描边
		paint.setAntiAlias(true);//设置抗锯齿
		// Counts the 500 px segments. With mFilter3.length 16882 and gGirdSize 16, the step is 2.5
		// px per sample, so 16000·2.5/500 + 1 = 81 paths.
		int pnum = (int) ((mFilter3.length-882)*(gGirdSize * 25 / PNUM)/500+1);
		List<HashMap<String,Object>> listItem = new ArrayList<HashMap<String,Object>>(); 
		for(int i=0;i<pnum;i++){
			Path path = new Path();
			HashMap<String,Object> map = new HashMap<String,Object>(); 
			map.put("path", path);
			listItem.add(map);
		}
		Path path = new Path();
		int Index = 0;
		boolean boolinit = true;
		mFirstx = 0;
		if(mBoolInitFilter){
			GetECGCountY4(mFilter1,mFilter3,mFilter2,mFilter4);
			mBoolInitFilter = false;
		}
		// The medians of the sorted differences go through GetECGCountY3, so mBaseValue[mIndex] is
		// the baseline for the chosen lead.
		GetECGCountY3(mFilter5[mFilter5.length/2],mFilter6[mFilter6.length/2]);
		// Stopping 900 short of the end keeps i+882 inside the arrays.
		for(int i=1;(i<mFilter3.length-900);i++){
			float x = (gGirdSize * 25 / PNUM)*i;
			GetECGCountY2(mFilter1[i+582] - mFilter3[i+882],mFilter2[i+582] - mFilter4[i+882]);
			// The px offset from the midline is (baseline − value)·Gain/BASEVALUE. A difference of
			// 2000 gives 30 px below WidgetY/2, and a value above the baseline draws above it.
			float y = ((mBaseValue[mIndex] - mSaveValue[mIndex])*Gain/BASEVALUE);
			if(boolinit)
			{
				boolinit = false;
				((Path)listItem.get(Index).get("path")).moveTo(mFirstx,WidgetY/2 + y);
			}
			else{
				((Path)listItem.get(Index).get("path")).lineTo(x,WidgetY/2 + y);
			}
			mFirstx = x;
			// Moves to the next path once x passes each 500 px boundary.
			if(x>(Index+1)*500)
			{
				boolinit = true;
				Index++;
			}
		}
		for(int i=0;i<listItem.size();i++){
			canvas.drawPath((Path)listItem.get(i).get("path"), paint);
		}
		
	}
	public float GetWidgetXSize(int width)
	{
		gGirdSize = width/75;
		// Returns 150 plus (samples/160, integer division) times 25 cells. For mFilter1.length
		// 16882 and width 1000, this is 150 + 100·325 = 32650.
		return  150 + ((mFilter1.length-882)/160 * (gGirdSize * 25));
	}
	public float GetWidgetYSize(int width)
	{
		// The width argument is not used; height is 60 cells of JalsaNorData.gGirdSize.
		WidgetY =  JalsaNorData.gGirdSize * 60;
		return WidgetY;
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
		// The grid size is fixed. It also sets the static WidgetX and WidgetY, and DrawECGLine
		// uses WidgetY for the midline.
		int row =100;
		int column = 60;
		WidgetX = JalsaNorData.gGirdSize * row;
		WidgetY = JalsaNorData.gGirdSize * column ;
		for(int i=0;i<row;i++){
			if(i%5!=0){
				canvas.drawLine(startX+JalsaNorData.gGirdSize * i, startY, startX+JalsaNorData.gGirdSize*i, WidgetY + 5, paint);// 画一条线  
			}else  if(i!=0){
				canvas.drawLine(startX+JalsaNorData.gGirdSize * i, startY, startX+JalsaNorData.gGirdSize*i, WidgetY + 5,paint1);
			}
		}
		for(int i=0;i<column;i++){
			
			if(i%5!=0){
				canvas.drawLine(startX, startY+JalsaNorData.gGirdSize*i, WidgetX + 5, startY+JalsaNorData.gGirdSize*i, paint);
			}else if(i!=0&&i!=80){
				canvas.drawLine(startX, startY+JalsaNorData.gGirdSize*i, WidgetX + 5, startY+JalsaNorData.gGirdSize*i, paint1);
			}
		}
		paint1.setColor(getResources().getColor(R.color.gridrectline));
		// The border runs from the 5 px inset to the full grid width and height.
		RectF rf = new RectF(startX, startY, startX+WidgetX+5, startY + WidgetY);
		canvas.drawRoundRect(rf, 10, 10, paint1);
	}
	protected float getXFromMM(float mm)
	   {
	      // Converts millimetres to px at 25.4 mm per inch. At xdpi 320, 10 mm is about 126 px.
	      return (float) (xdpi * mm / 25.4);
	   }
	protected float getYFromMM(float mm)
	   {
	      return (float) (ydpi * mm / 25.4);
	   }
    
    
}
