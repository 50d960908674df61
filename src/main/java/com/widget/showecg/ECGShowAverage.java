/*
 * Draws one averaged ECG beat from a JSON string, with labelled vertical markers at its wave
 * offsets. setString parses the JSON and derives the pixel width per sample from the display
 * height and the "hz" field. Each onDraw then plots "BeatData" as connected segments and adds a
 * vertical line for each non-zero offset field. Touches only trigger a redraw.
 */
package com.widget.showecg;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.data.JalsaNorData;
import com.velmeren.R;
import com.widget.ECGviewBase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ECGShowAverage extends ECGviewBase {

	private float startX = 5, stopX = 0, startY = 5, stopY = 0;
	private String objSrc;
	private Paint mPaint;

	private float Y = 0;
	private float X = 0;

	private float msize = 0;

	private Context mContext;

	public ECGShowAverage(Context context) {
		super(context);
		mContext = context;
	}

	public ECGShowAverage(Context context, AttributeSet attr) {
		super(context, attr);
		mContext = context;
	}

	public ECGShowAverage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		DrawECGGird(canvas);
		DrawECGLine(canvas);
		DrawInfo(canvas);
	}

    JSONObject json2 = null;
    JSONArray json1 = null;
    
	public void setString(String src) {

		try {
			objSrc = src;
			// json2 is assigned before "TPoff" and "hz" are read, so if either is missing, drawing
			// still runs with the previous msize, which starts at 0.
			json2 = new JSONObject(src);

			int TPoff = json2.getInt("TPoff");
			
			Y = JalsaNorData.ydpi / 3;
			X = JalsaNorData.ydpi / 3;
			
			if(X<Y){
				// X and Y are equal, so the else branch runs; for example, ydpi 960 and hz 500
				// give (320-20)/500 = 0.6 px per sample.
				msize = (X - 20) / (float)json2.getInt("hz");//x轴每一点的宽度
			}else{
				msize = (Y - 20) / (float)json2.getInt("hz");//x轴每一点的宽度
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public void DrawInfo(Canvas canvas) {

	}

	public void DrawECGLine(Canvas canvas) {

		
		Paint paint1 = new Paint();
		paint1.setStyle(Paint.Style.STROKE);

		paint1.setColor(0xFF00FF00);
		
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);

		paint.setColor(getResources().getColor(R.color.gridline));

		if (json2 != null) {
			try {
				
				int roff = json2.getInt("Roff");//R 
				int qoff = json2.getInt("Qoff");// Q
				int Joff = json2.getInt("Joff");
				int Poff = json2.getInt("Poff");
				int TEoff = json2.getInt("TEoff");
				int TPoff = json2.getInt("TPoff");
				
				float l = 0;
				// Every offset key and BeatData must exist; a missing key ends the drawing at that
				// point, and any segments already drawn stay on the canvas.
				json1 = json2.getJSONArray("BeatData");
				for (int i = 0; i < json1.length(); i++) {

					int num = json1.getInt(i);
					// Scales the sample by 80/819 of msize; for example, 819 with msize 0.6 gives
					// 48 px below the Y/2 baseline.
					float m = num*msize*80/819;

				    if(i==0){
				    	 // The first segment rises from the baseline; later segments join the
				    	 // previous scaled value l to the current one.
				    	 canvas.drawLine(10, Y / 2, 10 + (i + 1) * msize , Y / 2 +  m,   paint1);
				    }else{
				    	 canvas.drawLine(10 +  i * msize,Y / 2+ l, 10 +  (i + 1) * msize , Y / 2 + m,   paint1);//msize*数据个数 = 距离
				    }
					
					l = m;
				}
				
				paint.setTextSize(25);
				// An offset of 0 means no marker; each label sits 10 px left of its line, near the
				// top.
				if(roff !=0){
					canvas.drawLine(10 +  roff * msize,40, 10 +  roff * msize, Y -10,  paint);//msize*数据个数 = 距离
					canvas.drawText("R", roff * msize,30, paint);
				}
				if(qoff !=0){
					canvas.drawLine( 10 +  qoff * msize,40, 10 +  qoff * msize, Y -10,  paint);//msize*数据个数 = 距离
					canvas.drawText("Q", qoff * msize,30, paint);
				}
				if(Joff !=0){
					canvas.drawLine(10 +  Joff * msize,40, 10 +  Joff * msize, Y -10,  paint);//msize*数据个数 = 距离
					canvas.drawText("S", Joff * msize,30, paint);
				}
				if(Poff !=0){
					canvas.drawLine(10 +  Poff * msize, 40, 10 +  Poff * msize , Y -10,  paint);//msize*数据个数 = 距离
					canvas.drawText("P", Poff * msize,30, paint);
				}
				if(TEoff !=0){
					canvas.drawLine(10 +  TEoff * msize, 40, 10 +  TEoff * msize, Y -10,  paint);//msize*数据个数 = 距离
					canvas.drawText("Te", TEoff * msize,30, paint);
				}
				if(TPoff !=0){
					canvas.drawLine(10 +  TPoff * msize, 40, 10 +  TPoff * msize , Y -10,  paint);//msize*数据个数 = 距离
					canvas.drawText("Tp", TPoff * msize,30, paint);
				}
				
				
			} catch (JSONException e) {

				e.printStackTrace();
			}

		}
	}

	private void DrawECGGird(Canvas canvas) {

	}
          
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Every touch forces a redraw; the cases below do nothing, and the result comes from the
		// base class.
		invalidate();

		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:

			break;
		case MotionEvent.ACTION_POINTER_DOWN:

			break;

		}
		return super.onTouchEvent(event);
	}

}
