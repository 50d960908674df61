/*
 * Paints a rounded frame whose size comes from screen values held in JalsaNorData. Each onDraw
 * first calls Inti to copy those values into WidgetX and WidgetY and derive mGirdSize, then runs
 * the grid, line and info drawing steps in that order, so every step sees the current sizes.
 */
package com.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.data.JalsaNorData;
import com.velmeren.R;

public class HistoryViewResult extends ECGviewBase{
	 private float mGirdSize = 0F ;
 	 
	 public float WidgetX= 0f ;
     public float WidgetY = 0f ;
     private float startX=5f;
     private float stopX=0F;
     private float startY=5f;
     private float stopY=0F;
	public HistoryViewResult(Context context) {
		super(context);
		
	}
	public HistoryViewResult(Context context, AttributeSet attrs) {// 可在 XML 中使用
		super(context, attrs);
		
	}

	public HistoryViewResult(Context context, AttributeSet attrs, int defStyle) {// 可在 XML中使用
		super(context, attrs, defStyle);
		
	}
	 @Override
	    protected void onDraw(Canvas canvas) {
	      	super.onDraw(canvas);
	          // Inti runs on every draw, so the cell size and frame follow the screen size in
	          // JalsaNorData before anything is painted.
	          Inti();
	          DrawECGGird(canvas);
	          DrawECGLine(canvas);
	          DrawECGInfo(canvas);
	    }
	 private void Inti()
	    { 
		 WidgetX = JalsaNorData.xdpi;
		 WidgetY = JalsaNorData.ydpi;
		 // Leaves a 20-pixel margin and splits the rest into 100 cells, e.g. WidgetX 320 gives
		 // (320 - 20) / 100 = 3.0.
		 mGirdSize = (WidgetX - 20) /100;
	 
	    }
	  private void DrawECGGird(Canvas canvas){
		    Paint paint = new Paint();
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(getResources().getColor(R.color.gridrectline));
			// The frame starts 5 pixels in and its right edge is 10 + WidgetX, e.g. 320 by 480
			// gives (5, 5, 330, 485), with corners of radius 10.
			RectF rf=new RectF(5,5, 10+WidgetX, 5+WidgetY);
		    canvas.drawRoundRect(rf, 10, 10, paint);
		    
	  }
	  private void DrawECGLine(Canvas canvas){
		  
	  }
	
	  private void DrawECGInfo(Canvas canvas){
		 
	  }
}
