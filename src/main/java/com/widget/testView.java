/*
 * Draws a white square and four coloured quarter-pie wedges filling the circle inside it. It also
 * keeps an OnZidingyiListener passed through a setter. Key presses fall through to the default
 * View handling.
 */
package com.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

@SuppressLint("DrawAllocation")
public class testView extends View {

	private OnZidingyiListener onZidingyiListener;

	public testView(Context context) {
		super(context);
	}

	public testView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	
	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint mPaint = new Paint();
		// Fixed pixel coordinates, so on a view smaller than 1000 pixels the square and wedges are
		// clipped at its edges.
		RectF rt = new RectF(10, 10, 1000, 1000);
		mPaint.setColor(0xFFFFFFFF);
		canvas.drawRect(rt, mPaint);
		
		mPaint.setColor(0xFF0000FF);
		// Angles start at three o'clock and sweep clockwise, so the wedges go blue, red, green,
		// yellow round the circle. Passing true for useCenter closes each arc through the centre
		// as a pie slice.
		canvas.drawArc(rt, 0, 90, true, mPaint);
		
		mPaint.setColor(0xFFFF0000);
		canvas.drawArc(rt, 90, 90, true, mPaint);
		
		mPaint.setColor(0xFF00FF00);
		canvas.drawArc(rt, 180, 90, true, mPaint);
		
		mPaint.setColor(0xFFFFFF00);
		canvas.drawArc(rt, 270, 90, true, mPaint);
	
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		return super.onKeyDown(keyCode, event);
	}

	public void setOnZidingyiListener(OnZidingyiListener onZidingyiListener)
	{
		this.onZidingyiListener = onZidingyiListener;
	}

	

}
