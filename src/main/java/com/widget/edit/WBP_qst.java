/*
 * Draws three data series against one set of axes: a blue, a yellow and a red polyline with dots,
 * plus two y labels, two time labels and a legend marked DP, SP and HR. setData supplies the
 * points, the axis maxima, the pixel spacing per unit and two x values given in seconds. onDraw
 * draws the series first and then the axes and text, so the axes paint over the lines. Any
 * exception ends that drawing pass and is logged through IsBoolean.ontry. Positions combine dp
 * offsets converted by Util.dip2px with raw pixel spacings.
 */
package com.widget.edit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.data.IntModel;
import com.data.IsBoolean;
import com.data.Util;
import com.data.JalsaNorData;
import com.velmeren.R;

import java.util.ArrayList;
import java.util.List;

public class WBP_qst extends View {
	/** 数据点坐标排列 **/
	private List<IntModel> mList_data = new ArrayList<IntModel>();
	/**x 轴数据 **/
	private String[] mS_Array_X;
	/** x 坐标的原点偏移量*/
	private int mInt_scanX =30, mInt_scanY =100;
	/** X Y 轴最大值*/
	protected float  mF_yMax=0, mF_xMax=0;
	/**刻度 间隔*/
	private float mF_xoffset=0, mF_yoffset=0;

	private Canvas mCanvas;
	private Context mContext;

	public WBP_qst(Context context) {
		 
		super(context);
		mContext = context;
	}

	public WBP_qst(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	public WBP_qst(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		try {
			// The lines come first so that the axes and labels drawn by onDrawText end up on top
			// of them.
			onDrawLine(canvas);
			onDrawText(canvas);
		} catch (Exception e) {
			 
			IsBoolean.ontry("ECGeditLine:" + e.getMessage());
		}
	}



	/**
	 * 数据的配置
	 * @param mList_data      数据源  集合
	 * @param mF_xMax    X轴数据的最大值
	 * @param mF_yMax    Y轴数据的最大值
	 * @param mF_xoffset X轴刻度间隔
	 * @param mF_yoffset Y轴刻度间隔
	 * @param mS_Array_X		X轴数据
	 */
	public void setData(List<IntModel> mList_data,int mF_xMax,int mF_yMax,float mF_xoffset,float mF_yoffset,String[] mS_Array_X) {
		// Nothing here requests a redraw, so the caller must invalidate the view after setting new
		// data.
		this.mList_data=mList_data;
		this.mF_xMax=mF_xMax;
		this.mF_yMax=mF_yMax;
		this.mF_xoffset=mF_xoffset;
		this.mF_yoffset=mF_yoffset;
		this.mS_Array_X=mS_Array_X;
	}

	protected void onDrawText(Canvas canvas) {
		Paint LinePaint = new Paint();
		LinePaint.setStyle(Paint.Style.FILL);
		LinePaint.setColor(getResources().getColor(R.color.white));
		LinePaint.setStrokeWidth(2);
		LinePaint.setTextSize(Util.dip2px(mContext, 10));
		// 在点刷画线 文本
		canvas.drawText((int) mF_yMax+"", Util.dip2px(mContext, 5), Util.dip2px(mContext, mInt_scanY), LinePaint);
		// The middle label sits where a value of half the maximum is plotted, e.g. a maximum of
		// 201 shows "100" at 100.5 units above the axis.
		canvas.drawText((int) (mF_yMax / 2) + "", Util.dip2px(mContext, 5), Util.dip2px(mContext, mInt_scanY) + mF_yoffset * (mF_yMax / 2),LinePaint);
		// mS_Array_X must hold at least two numeric strings. Each is taken as seconds, shifted by
		// JalsaNorData.gInt_DeviceDiffTime, turned into milliseconds, formatted, and cut to
		// characters 11 to 15.
		canvas.drawText(Util.getDateToStringss((Integer.valueOf(mS_Array_X[0])+JalsaNorData.gInt_DeviceDiffTime)*1000L).substring((11), 16), Util.dip2px(mContext, 20) + mF_xoffset,Util.dip2px(mContext, (mInt_scanY + 15)) + mF_yoffset * mF_yMax, LinePaint);
		// The second time label is placed near column mF_xMax-1, so the two labels bracket the
		// plotted range.
		canvas.drawText(Util.getDateToStringss((Integer.valueOf(mS_Array_X[1])+JalsaNorData.gInt_DeviceDiffTime)*1000L).substring((11), 16), Util.dip2px(mContext, 20)+ mF_xoffset * (mF_xMax - 1),Util.dip2px(mContext, (mInt_scanY + 15)) + mF_yoffset * mF_yMax, LinePaint);
		// X Y轴
		canvas.drawLine(Util.dip2px(mContext, mInt_scanX),Util.dip2px(mContext, mInt_scanY),Util.dip2px(mContext, mInt_scanX),Util.dip2px(mContext, mInt_scanY) + mF_yoffset * mF_yMax,LinePaint);
		canvas.drawLine(Util.dip2px(mContext, mInt_scanX),Util.dip2px(mContext, mInt_scanY)+ mF_yoffset * mF_yMax,Util.dip2px(mContext, mInt_scanX) + mF_xoffset * mF_xMax,Util.dip2px(mContext, mInt_scanY) + mF_yoffset * mF_yMax, LinePaint);

		//一些修饰
		canvas.drawText("DP", Util.dip2px(mContext, 50), Util.dip2px(mContext,50), LinePaint);
		canvas.drawText("SP", Util.dip2px(mContext, 250), Util.dip2px(mContext,50), LinePaint);
		canvas.drawText("HR", Util.dip2px(mContext, 450), Util.dip2px(mContext,50), LinePaint);
		
		LinePaint.setColor(getResources().getColor(R.color.blue5));
		canvas.drawLine(Util.dip2px(mContext, 100), Util.dip2px(mContext,50), Util.dip2px(mContext, 200), Util.dip2px(mContext,50), LinePaint);
		canvas.drawCircle(Util.dip2px(mContext, 200), Util.dip2px(mContext,50), 3, LinePaint);

		LinePaint.setColor(getResources().getColor(R.color.yollow2));
		canvas.drawLine(Util.dip2px(mContext, 300), Util.dip2px(mContext,50), Util.dip2px(mContext, 400), Util.dip2px(mContext,50), LinePaint);
		canvas.drawCircle(Util.dip2px(mContext, 400), Util.dip2px(mContext,50), 3, LinePaint);
		LinePaint.setColor(getResources().getColor(R.color.red1));
		canvas.drawLine(Util.dip2px(mContext, 500), Util.dip2px(mContext,50), Util.dip2px(mContext, 600), Util.dip2px(mContext,50), LinePaint);
		canvas.drawCircle(Util.dip2px(mContext, 600), Util.dip2px(mContext,50), 3, LinePaint);
		
	}

	protected void onDrawLine(Canvas canvas) {
		if(mList_data!=null){
			Paint LinePaint = new Paint();
			LinePaint.setStyle(Paint.Style.FILL);
			LinePaint.setStrokeWidth(2);

			// 画线
			for (int i = 1; i < mList_data.size(); i++) {
				int[]  Pre=(mList_data.get(i - 1).getData());
				int[]  mInt_Cur=(mList_data.get(i).getData());

				/** [0]蓝色dp, [1]黄色sp，[2]红色hr*/
				float startX = Util.dip2px(mContext, mInt_scanX) + mF_xoffset * (i - 1);
				float stopX = Util.dip2px(mContext, mInt_scanX) + mF_xoffset * i;
				float startY = Util.dip2px(mContext, mInt_scanY);
				LinePaint.setColor(getResources().getColor(R.color.blue5));
				// y equals scanY converted to pixels plus mF_yoffset times (mF_yMax minus the
				// value). For example, with a maximum of 200, a spacing of 0.5 and a value of 120,
				// the point lands 40 pixels below the top, and a value of 0 lands on the x axis.
				canvas.drawLine(startX,startY+ mF_yoffset * (mF_yMax - Pre[0]), stopX, startY+ mF_yoffset * (mF_yMax - mInt_Cur[0]),LinePaint);
				// Dots are drawn only at the end of each segment, a 3-pixel radius, so point 0
				// gets no dot.
				canvas.drawCircle(stopX, mF_yoffset * (mF_yMax - mInt_Cur[0]) + startY,3, LinePaint);
				LinePaint.setColor(getResources().getColor(R.color.yollow2));
				canvas.drawLine(startX, startY+ mF_yoffset * (mF_yMax - Pre[1]), stopX, startY+ mF_yoffset * (mF_yMax - mInt_Cur[1]), LinePaint);
				canvas.drawCircle(stopX, mF_yoffset * (mF_yMax - mInt_Cur[1])	+ startY, 3, LinePaint);
				LinePaint.setColor(getResources().getColor(R.color.red1));
				canvas.drawLine(startX, startY+mF_yoffset * (mF_yMax - Pre[2]), stopX, startY + mF_yoffset * (mF_yMax - mInt_Cur[2]), LinePaint);
				canvas.drawCircle(stopX, mF_yoffset * (mF_yMax - mInt_Cur[2]) + startY, 3, LinePaint);
			}
		} 
	}
}
