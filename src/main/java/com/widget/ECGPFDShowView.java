/*
 * Draws an ECG-style grid background: on each draw it sizes the grid from JalsaNorData.xdpi and
 * ydpi, then strokes a fixed 100 columns of vertical lines and as many rows of horizontal lines as
 * fit. Every fifth line uses the gridline color and the rest use gridinnerline, with both axes
 * starting at offset 40.
 */
package com.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.data.JalsaNorData;
import com.velmeren.R;

/**
 * 心电网格背景控件，按屏幕分辨率画出大小网格线。
 */
public class ECGPFDShowView extends ECGviewBase {
    public static int PNUM=160;
    private static float[] gX = { 10, 10, 10, 10, 10, 10 };
    private static Path path = new Path();
    private static Paint paint = new Paint();
    public static int index = 0;
    private  float		mGirdSize = 0;    //心电分辨大小
    private float startX = 40;  //开始x
    private float stopX= 0;      //真机
    private float startY = 40;  //开始y
    private float stopY = 0;      //真机
    public  float      WidgetX = 0;   //控件x
    public float      WidgetY = 0;   //控件y
    private int       mIndex  = 0;   //当前画线

    public ECGPFDShowView(Context context) {
        super(context);
    }
    public ECGPFDShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public ECGPFDShowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Inti();
        DrawECGGird(canvas);    //画网格
    }

    private void Inti(){
        // Recomputed on every draw, so the grid follows the current JalsaNorData values.
        WidgetX = JalsaNorData.xdpi - 80;
        WidgetY = JalsaNorData.ydpi - 80;
    }


    private void DrawECGGird(Canvas canvas){      //画网格
	        Paint  mPaintSmall = new Paint();      //小框线
	        mPaintSmall.setStyle(Paint.Style.STROKE);
	        mPaintSmall.setColor(getResources().getColor(R.color.gridinnerline));
	        Paint  mPaintBig = new Paint();        //大框线
	        mPaintBig.setStyle(Paint.Style.STROKE);
	        mPaintBig.setColor(getResources().getColor(R.color.gridline));
	        // Cell size is one hundredth of the width, e.g. xdpi 1080 gives WidgetX 1000 and cells
	        // of 10 px.
	        mGirdSize = WidgetX /100 ;
	        // Rows are the number of whole cells that fit the height, e.g. ydpi 800 gives WidgetY
	        // 720 and n 72.
	        int m = 100,n=(int)(WidgetY/mGirdSize); 	//行，列
	        int i;
	        // Vertical lines sit at x 40 through 40+99 cells (1030 in the example) and run from y
	        // 40 to WidgetY+40; there is no line for i 100.
	        for(i=0;i<m;i++){
	            if(i%5 !=  0)
	                canvas.drawLine(startX+mGirdSize*i, startY, startX+mGirdSize*i, WidgetY+40, mPaintSmall);
	            else {
	                // Index 0 is skipped, so nothing is drawn on the starting edge at x 40, while
	                // indexes 5, 10, 15 and so on get major lines.
	                if(i != 0)
	                    canvas.drawLine(startX+mGirdSize*i, startY, startX+mGirdSize*i, WidgetY+40,mPaintBig);
	            }
	        }
	        // Horizontal lines use the same cell size and span from x 40 to WidgetX+40, e.g. 1040.
	        for(i=0;i<n;i++){
	            if(i%5 !=  0)
	                canvas.drawLine(startX, startY+mGirdSize*i, WidgetX+40, startY+mGirdSize*i, mPaintSmall);
	            else{
	                // Same rule as the columns: no line at y 40, and major lines at indexes 5, 10,
	                // 15 and so on.
	                if(i != 0)
	                    canvas.drawLine(startX,startY+mGirdSize*i , WidgetX+40, startY+mGirdSize*i, mPaintBig);
	            }
	        }
    }


}
