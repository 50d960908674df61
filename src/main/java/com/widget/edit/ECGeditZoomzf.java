/*
 * Shows, in year mode, one red label naming the months covered by a window over the ZF entries of
 * the first QSTModel; otherwise onDraw calls onDrawLine instead. The five-argument setData stores
 * the lists, the mode and the window length, and the two-argument setData stores the spacing that
 * shifts the label to the right. setMonthMax and setData(int) reposition the window and request a
 * redraw. Drawing errors are caught in onDraw and passed to IsBoolean.ontry with a tag, so a bad
 * list only costs that frame.
 */
package com.widget.edit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.data.IsBoolean;
import com.data.QSTModel;
import com.data.Util;
import com.eltetec.ActChartQST;
import com.velmeren.R;

import java.util.List;

public class ECGeditZoomzf extends View {

	private List<QSTModel> mList_QSTModel;
	private List<QSTModel>  mList_ACTModel;
	private Context mContext;
	private float mFloat_spac = 0.0f;
	public Handler mACT_Hand;
	private int mInt_MonthNum=1,mInt_MonthMove = 0;
	private boolean mBool_DrawYear=false;

	public ECGeditZoomzf(Context context) {
		super(context);
		mContext = context;
	}

	public ECGeditZoomzf(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	public ECGeditZoomzf(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		try {
			if (mBool_DrawYear) {
				onDrawYear(canvas);
			} else {
				onDrawLine(canvas);
			}
		} catch (Exception e) {
			IsBoolean.ontry("ECGeditLine:" + e.getMessage());
		}
	}

	/**
	 * The window runs from index mInt_MonthMove to mInt_MonthMove+mInt_MonthNum-1; the first index
	 * gives the start month and the last index still inside the list gives the end. For example,
	 * with move 2, num 3 and ten entries, entry 2 gives O[0] and entry 4 gives "-" plus its
	 * year/month in O[1].
	 */
	private void onDrawYear(Canvas canvas){
		Paint LinePaint = new Paint();
		LinePaint.setStyle(Paint.Style.STROKE);
		LinePaint.setColor(getResources().getColor(R.color.red2));
		LinePaint.setTextSize(Util.dip2px(mContext, 15));
		String[] O={null,null};
		for(int zb=(0+mInt_MonthMove);zb<(mInt_MonthNum+mInt_MonthMove);zb++){
			// Indices past the end of the ZF list are skipped, so a window that runs off the list
			// ends its label at the list's last entry.
			if(mList_QSTModel.get(0).getZf()!=null&&mList_QSTModel.get(0).getZf().size()>0&&zb<mList_QSTModel.get(0).getZf().size()){
				if(zb==mInt_MonthMove){
					O[0]=((ActChartQST.ZF)mList_QSTModel.get(0).getZf().get(zb)).getYear()+"/"+((ActChartQST.ZF)mList_QSTModel.get(0).getZf().get(zb)).getMonth();
				}else if((zb==(mInt_MonthNum+mInt_MonthMove-1))||(zb==mList_QSTModel.get(0).getZf().size()-1)){
					if(zb>0){
						O[1]="-"+((ActChartQST.ZF)mList_QSTModel.get(0).getZf().get(zb)).getYear()+"/"+((ActChartQST.ZF)mList_QSTModel.get(0).getZf().get(zb)).getMonth();
					}
				}
			}
		}
		// With a one-month window the only index is the start, so O[1] stays null; an empty string
		// here keeps the text to the start month alone.
		if(O[1]==null){
			O[1]="";
		}
		// The baseline sits 23dp down, and the x position grows with three times the column
		// spacing set through setData(String[], float).
		canvas.drawText(O[0]+O[1], Util.dip2px(mContext, 18)+mFloat_spac*3, Util.dip2px(mContext, 23), LinePaint);
	}

	protected void onDrawLine(Canvas canvas) {
		for (int i = 0; i < 11; i++) {
			Paint p;
			if (i == 0 || i == 10) {
				p = new Paint();
				p.setStyle(Paint.Style.STROKE);
				p.setColor(getResources().getColor(R.color.blue2));
				p.setTextSize(40);
			} else {
				p = new Paint();
				p.setStyle(Paint.Style.STROKE);
				p.setColor(getResources().getColor(R.color.white));
				p.setTextSize(30);
			}
		}
	}

	protected float oldX0;
	protected float oldY0;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch event requests a redraw, and returning true for the listed actions keeps the
		// whole gesture coming to this view.
		invalidate();
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_POINTER_DOWN: {
			break;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_DOWN :
		case MotionEvent.ACTION_POINTER_UP :{
			break;
		}
		default:
			return super.onTouchEvent(event);
		}
		return true;
	}

	
	public void setData(List<QSTModel>mList_QSTModel,List<QSTModel>mList_ACTModel,Handler Han, boolean mBool_DrawYear,int mInt_MonthMax) {
		this.mList_QSTModel=mList_QSTModel;
		this.mList_ACTModel=mList_ACTModel;
		this.mACT_Hand=Han;
		this.mBool_DrawYear=mBool_DrawYear;
		this.mInt_MonthNum=mInt_MonthMax;
	}
	
	public void setData(String[] mS_Array_X, float mF_DistanceX) { 
		this.mFloat_spac=mF_DistanceX;
	}
	
	/**
	 * A new window length restarts the window at the first entry, so an old offset cannot push it
	 * past the list.
	 */
	public void setMonthMax(int mInt_MonthMax) { 
		this.mInt_MonthMove=0;
		this.mInt_MonthNum=mInt_MonthMax;
		setinvalidate();
	}
	
	/**
	 * The offset counts entries from the start of the ZF list, not months on the calendar.
	 */
	public void setData(int mInt_Month) { 
		this.mInt_MonthMove=mInt_Month;
		setinvalidate();
	}
	
	
	
	public void setinvalidate() {
		invalidate();
	}
}
