/*
 * Draws a gray battery outline with a solid nub on the right and a green fill whose width follows
 * the level setPower stores. Each redraw works out the stroke, nub and fill sizes again from the
 * current view size.
 */
package com.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A battery outline with a nub on the right, filled from the left to the level set by setPower.
 */
public class BatteryView extends View {

	private int mPower = 0;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public BatteryView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * percent: 0 to 100.
	 */
	public void setPower(int percent) {
		mPower = percent;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float w = getWidth();
		float h = getHeight();
		float stroke = Math.max(2, h / 10);
		float nub = w / 10;
		// The stored level is clamped here, so setPower(150) draws full, setPower(-5) draws empty
		// and 50 gives 0.5.
		float level = Math.max(0, Math.min(100, mPower)) / 100f;
		// 外框
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(stroke);
		mPaint.setColor(Color.GRAY);
		// Inset by half the stroke width so that the wide stroke stays inside the view's bounds.
		canvas.drawRect(stroke / 2, stroke / 2, w - nub - stroke / 2, h - stroke / 2, mPaint);
		// 正极
		mPaint.setStyle(Paint.Style.FILL);
		canvas.drawRect(w - nub, h / 3, w, h * 2 / 3, mPaint);
		// 电量
		mPaint.setColor(Color.GREEN);
		float inner = w - nub - stroke * 2;
		canvas.drawRect(stroke, stroke, stroke + inner * level, h - stroke, mPaint);
	}
}
