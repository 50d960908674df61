/*
 * Adds nothing to what EditBaseView draws and requests a redraw on every touch event.
 */
package com.widget.edit;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;

public class ECGeditRR extends EditBaseView{
    public ECGeditRR(Context context) {
        super(context);
    }
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        onDrawLine(canvas);

    }
    protected void onDrawLine(Canvas canvas) {
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The redraw is requested before the action is checked, so even events passed to the
        // superclass trigger it; the listed actions are consumed.
        invalidate();
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_POINTER_UP:
                break;
            default:
                return super.onTouchEvent(event);
        }
        return true;
    }
    public void setData() {
    }
}
