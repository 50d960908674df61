/*
 * A popup that hosts a WBP_qst view, passes it the chart data given to the constructor and shows
 * it at a fixed offset. Build it with the constructor, then call show with an anchor view.
 */
package com.widget.title;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.data.IntModel;
import com.data.JalsaNorData;
import com.velmeren.R;
import com.widget.edit.WBP_qst;

import java.util.List;

public class Title_wbp_qst extends PopupWindow{
	private WBP_qst qst;
	private Context mContext;

	private final int[] mLocation = new int[2];

	
	private int popupGravity = Gravity.NO_GRAVITY;
	
	@SuppressLint("Instantiatable")
	public Title_wbp_qst(Context context, int width, int height, List<IntModel> List,int xm, int ym, float xoffset, float y,  String[] src) {
		mContext = context;
		// With the non-null background below, these flags let a touch outside the popup dismiss
		// it.
		setFocusable(true);
		setTouchable(true);
		setOutsideTouchable(true);
		
		setWidth(width);
		setHeight(height);
		
		setBackgroundDrawable(new BitmapDrawable());
		
		setContentView(LayoutInflater.from(mContext).inflate(R.layout.wbp_title_qst, null));
		findView(List,xm, ym, xoffset, y, src);
		
	}
	
	public void show(View view){

		view.getLocationOnScreen(mLocation);
		
		// The x offset is JalsaNorData.xdpi truncated to int, and the y offset is fixed at 100
		// pixels.
		showAtLocation(view, popupGravity, (int)JalsaNorData.xdpi, 100);
	}

	

	
	/**
	 * Forwards every argument unchanged and in order; the inflated layout must hold a WBP_qst with
	 * id qst or the cast fails.
	 */
	private void findView(List<IntModel> List,int xm, int ym, float xoffset, float y,  String[] src){
		
		qst = (WBP_qst) getContentView().findViewById(R.id.qst);
		qst.setData(List, xm, ym, xoffset, y, src);
	}
	
}
