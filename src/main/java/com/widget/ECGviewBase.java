/*
 * Base View for the chart views. It declares touch-state and scaling fields for subclasses and
 * holds class-wide settings shared by every instance. Every constructor calls Init, so creating
 * any view resets the shared filter and GRADE for all views.
 */
package com.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.data.JalsaNorData;
import com.data.filter;

public class ECGviewBase extends View {


	  protected 	float xdpi;
	  protected 	float ydpi;
	  protected    float touchRat = 1.0f;
	  protected    float xGap     = 0;
	  protected  float yGap     = 0;	

	  protected 	int    touchState;  
	  protected 	float  oldX0;
	  protected 	float  oldY0;
	  protected 	float  oldX1;
	  protected 	float  oldY1;
	  protected static int GRADE	= (int)JalsaNorData.gFloat6;	
				

	  protected static float GAIN	= 200;
	  protected static int NORMAL	= 0;
	  protected static int SINGDOWM	= 1;
	  protected static int MUTILDOWM	= 2;
		
	  protected static float  VARYRAT 	= 1e7f;  
	  
	  public static filter	fl;

	  /** The fling thread a view's StartSlide runs; a new touch or fling stops it. */
	  protected Thread mSlideThread;
  
		public ECGviewBase(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
			Init( context );
		}

		public ECGviewBase(Context context, AttributeSet attrs) {
			super(context, attrs);
			Init( context );
		}

		public ECGviewBase(Context context) {
			super(context);
			Init( context );
		}
		
		  /**
		   * fl and GRADE are static, so the last view constructed sets the filter and the
		   * truncated gFloat6 grade that every view sees.
		   */
		  private void Init ( Context c ) {
			fl	= new filter();
			GRADE	= (int)JalsaNorData.gFloat6;	
		  }
		  
		  /** Interrupts the running fling, which ends at its next sleep. */
		  protected void stopSlide() {
			  if (mSlideThread != null) mSlideThread.interrupt();
		  }

		  protected void onDestroy ( ) {
			  
		  }
}
