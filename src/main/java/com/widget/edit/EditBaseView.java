/*
 * Base view whose onDraw calls the overridable onDrawLine, empty here, inside a try that logs
 * failures through IsBoolean.ontry. Touch handling records where a single finger went down and
 * clears mBoolonTouchEvent when the finger moves or lifts.
 */
package com.widget.edit;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.data.IsBoolean;

public class EditBaseView extends View {

	private Context mContext;

	public EditBaseView(Context context) {
		super(context);
		mContext = context;
	}

	public EditBaseView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	public EditBaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		try {
			onDrawLine(canvas);
		} catch (Exception e) {
			IsBoolean.ontry("EditBaseView:" + e.getMessage());
		}
	}

	
	protected void onDrawLine(Canvas canvas) {

	}

	/**
	 * These are the codes for touchState; only SINGDOWM is set by the code shown here.
	 */
	protected static int NORMAL = 0;
	protected static int SINGDOWM = 1;
	protected static int MUTILDOWM = 2;
	protected int touchState;
	protected float touchRat = 1f;
	protected float xGap = 0;
	protected float yGap = 0;
	protected float oldX0;
	protected float oldY0;
	protected float oldX1;
	protected float oldY1;


	float xLength = 0, x = 0, y = 0, start = 0;
	int  yb = 0;

		
	private long mStartTime=0;
	boolean mBoolonTouchEvent=false;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Each touch event triggers a redraw before it is classified.
		invalidate();
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		// Returning true for ACTION_DOWN is what makes Android deliver the later move and up
		// events to this view.
		case MotionEvent.ACTION_DOWN: {
			touchState = SINGDOWM;
			oldX0 = event.getX();
			oldY0 = event.getY();
			break;
		}
		case MotionEvent.ACTION_POINTER_DOWN: {
			break;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_POINTER_UP: {
			mBoolonTouchEvent=false;
			break;
		}
		default:
			return super.onTouchEvent(event);
		}
		return true;
	}

}
