/*
 * Draws two filled squares at an offset set by setData(x, y). On a touch down it sends message
 * code 5, carrying the stored id and url, through the Handler given to setData(url, hand, id).
 * Call that overload before touches arrive, or the message carries null fields.
 */
package com.widget.edit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.data.IsBoolean;
import com.data.Util;
import com.velmeren.R;

public class ECGeditLine2 extends View {

   	protected float X=0f;//坐标x
   	private String mSrc_id;
	private String mSrc_url;
	private Handler mHand;
	 protected float xGap = 0f;
		protected float Y=0f;
		 protected int touchState;
		 protected float yGap = 0f;
		 private Context mContext;
		    public ECGeditLine2(Context context) {
				super(context);
				mContext=context;
			}

			public ECGeditLine2(Context context, AttributeSet attrs) {
				super(context, attrs);
				mContext=context;
			}

			public ECGeditLine2(Context context, AttributeSet attrs, int defStyle) {
				super(context, attrs, defStyle);
				mContext=context;
			}
		    private Canvas mCanvas;
		    @Override
		    protected void onDraw(Canvas canvas) {
		          super.onDraw(canvas);
		        	// Any exception while drawing is reported through IsBoolean.ontry with a
		        	// class-name prefix, so it does not escape onDraw.
		        	try {
		        		
		        		mCanvas=canvas;
		        		onDrawLine(canvas);
		        		
					} catch (Exception e) {
						IsBoolean.ontry( "ECGeditLine:"+ e.getMessage());
					}
		        
		}
		    /**
		     * Only stores the offset; the view is not invalidated here, so the new position shows
		     * on the next redraw, for example after a touch up or move.
		     */
		    public void setData(float x,float y){
		    	 this.X = x;
		    	 this.Y = y;
		    	     		  
		    }
			protected void onDrawLine(Canvas canvas) {
				Paint paint = new Paint();
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(getResources().getColor(R.color.white));
				paint.setStrokeWidth((float) 1);
				// The inner 10-pixel square is drawn first and the 50-pixel square from (X, Y) is
				// painted over it.
				RectF rf=new RectF(X+20, Y+20, X+30, Y+30);
				canvas.drawRect(rf, paint);
				Paint paint1 = new Paint();
				paint1.setStyle(Paint.Style.FILL);
				paint1.setColor(getResources().getColor(R.color.white2));
				paint1.setStrokeWidth((float) 1);
				RectF rf1=new RectF(X, Y, X+50, Y+50);
				canvas.drawRect(rf1, paint1);
			}
			

			

		    @Override
		    public boolean onTouchEvent(MotionEvent event) {
		        // Masking drops the pointer-index bits, so multi-touch variants of an action still
		        // match these cases.
		        switch (event.getAction() & MotionEvent.ACTION_MASK) {
		            case MotionEvent.ACTION_DOWN:
		           		System.out.println("ECGeditLine2");
		            	// The payload array always puts the id first and the url second.
		            	Util.SetHandMessage(mHand, 5, new String[]{mSrc_id,mSrc_url});
		                break;
		            case MotionEvent.ACTION_UP:
		            case MotionEvent.ACTION_MOVE:
		            case MotionEvent.ACTION_POINTER_UP:
		                invalidate();
		                System.out.println("ECGeditLine2   ACTION_UP");
		                break;
		            case MotionEvent.ACTION_POINTER_DOWN:
		               break;
		            default:
		                return super.onTouchEvent(event);
		        }
		        // Returning true for the handled actions, ACTION_DOWN included, keeps this view
		        // receiving the rest of the gesture.
		        return true;
		    }
			/**
			 * The third argument is stored as the id and the first as the url, so callers must
			 * keep that order.
			 */
			public void setData(String url, Handler hand,String string) {
				mSrc_id = string;
				mHand = hand;
				mSrc_url = url;
			}
}
