/*
 * Renders samples from a ByteToIntSPO2H source as a left-to-right strip of filled green bars, one
 * bar per sample. The source calls notifyDataChanged, which invalidates only when the source index
 * has moved past mInt_index. onDraw then sizes the view, and DrawECGLine scales each new sample
 * and hands it to setBaseValue, which extends the shared Path and draws it. After 501 bars the
 * path is rewound, and getBaseValue derives a floor line from the collected samples; later bars
 * are clamped to that floor.
 */
package com.widget.run;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.data.ByteToIntSPO2H;
import com.data.IsBoolean;
import com.data.Util;
import com.data.JalsaNorData;
import com.velmeren.R;
import com.widget.ECGviewBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ECGRuningViewSPO2H extends ECGviewBase implements ByteToIntSPO2H.Listener{
	
	private float startX = 10, startY = 10;
	public float WidgetX = 0,WidgetY = 0;
	private float Height = 0;
	
	private ByteToIntSPO2H btoi = new ByteToIntSPO2H();
	
	private  int w = 0;
	private int h = 0;
	
	
	
	/**
	 * Bottom of the bars in view pixels; 0 means no floor has been derived yet, in which case
	 * mInt_maxY + h/2 is used instead.
	 */
	private float mInt_baseLine = 0;
	private int PNUM=100;
	/**
	 * max is the bar column within the current sweep, running from 0 to mI_LengthMax before
	 * wrapping.
	 */
	private int max=0,maxl=0;
	
	private Path path = new Path();
	 
	/**
	 * Scaled samples of the current sweep; getBaseValue sorts and clears them.
	 */
	private List<Float> mList_data = new ArrayList<Float>();
	private List<Float> mList_data2 = new ArrayList<Float>();
    private List<Integer> mList_data1 = new ArrayList<Integer>();
    
    private float mF_yStart = 0;
    
    private float mF_Xmax = 0;
    
    private int mI_LengthMax = 500;
    
    
    /**
     * Source index already drawn, compared with btoi.mInt_index to detect new data.
     */
    public int mInt_index = 0;
   
    /**
     * Top-right corner of the previous bar, where the path resumes.
     */
    private float mF_oldx = 0;
    private float mF_oldy = 0;
   
	private int mInt_maxY = 90;//幅度最大值
	private int mInt_maxY1 = 200;
	
    private int mInt_StartX = 20;
    
	
	private Context mContext;
	
	
	public ECGRuningViewSPO2H(Context context) {
		super(context);
		mContext = context;		
	}

	public ECGRuningViewSPO2H(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;	
	}

	public ECGRuningViewSPO2H(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;	
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		setLongClickable(true);
		
		Inti();	
		DrawECGLine(canvas);
	}

	/**
	 * Sizes the view to 100 grid cells each way; for example, a grid size of 8 gives an 800 by 800
	 * minimum.
	 */
	private void Inti() {
		w = (int) (100 * JalsaNorData.gGirdSize);
	    h = (int) (100 * JalsaNorData.gGirdSize);
	    setMinimumWidth(w);
	    setMinimumHeight(h);
	}
	public void setWH() {
		w = (int) (100 * JalsaNorData.gGirdSize);
	    h = (int) (100 * JalsaNorData.gGirdSize);
	    setMinimumWidth(w);
	    setMinimumHeight(h);
	}

	public void  setData() {
		
	}

	private void DrawECGGird(Canvas canvas) {
		Paint p = new Paint();
		p.setStyle(Paint.Style.STROKE);
		p.setColor( getResources().getColor(R.color.gridinnerline) );	
		
	
    	Paint p2= new Paint();
		p2.setStyle(Paint.Style.STROKE);
		p2.setColor( getResources().getColor(R.color.gridline) );	
	
		int gridRow 	= 100;
		int gridColumn 	= 100;
		Height = WidgetY-50;
		
		startX =  Util.dip2px(mContext, 10);
		for (int i=0;i<gridRow;i++) {
    		if (i %5 != 0 ) {
    			canvas.drawLine(startX+JalsaNorData.gGirdSize*i, startY, 
    					startX+JalsaNorData.gGirdSize*i, Height-10 ,p);// 线
    		}else if(i != 0) {
    			canvas.drawLine(startX+JalsaNorData.gGirdSize*i, startY, 
    					startX+JalsaNorData.gGirdSize*i, Height-10 ,p2);// 线
    		}
    	}
		
		for (int i=0;i<gridColumn;i++) {
    		if (i %5 != 0 ) {
    			canvas.drawLine(startX, startY+JalsaNorData.gGirdSize*i,WidgetX-Util.dip2px(mContext, 10), 
    					startY+JalsaNorData.gGirdSize*i,p);
    		}else if(i != 0 ) {
    			canvas.drawLine(startX, startY+JalsaNorData.gGirdSize*i,
    					WidgetX-Util.dip2px(mContext, 10), startY+JalsaNorData.gGirdSize*i,p2);
    		}
    	}	
		/*画边框*/
		p2.setColor( getResources().getColor(R.color.gridrectline) );	
		RectF rf = new RectF(Util.dip2px(mContext, 10),startY,WidgetX-Util.dip2px(mContext, 10),Height);
		canvas.drawRoundRect(rf, 10, 10, p2);// 圆形边框
	}
	private void DrawECGLine(Canvas canvas) {		
		// Append samples only when the source index has moved past the last index drawn, so repeated
		// onDraw calls do not append the same batch twice; otherwise redraw the stored path.
		if (btoi == null || btoi.mList_data == null || !(mInt_index < btoi.mInt_index)) {
			Paint paint = new Paint();
			paint.setStyle(Paint.Style.FILL);
			paint.setStrokeWidth(3);
			paint.setColor( getResources().getColor(R.color.green) );
			canvas.drawPath(path, paint);
			return;
		}
		mInt_index = btoi.mInt_index;
		System.out.println("ECGRuningViewSPO2H    DrawECGLine");
		mF_Xmax = 100 * JalsaNorData.gGirdSize;
		
		float xoffset =  0;
		// The strip spans 100 grid cells split into mI_LengthMax columns; with a grid size of 10
		// that is 1000 / 500 = 2 pixels per bar, and the same amount is added to every scaled
		// sample.
		xoffset = mF_Xmax / mI_LengthMax;
		// Raw samples are divided by 3 before plotting.
		float yscale = 3;
		if (max == 0) {
			mF_yStart =  btoi.mList_data[0] / yscale + xoffset;
			
			if (mF_yStart > mInt_maxY + (h / 2)) {
				mF_yStart = mInt_maxY + (h / 2);
			}
		}
		// Each sample is stored for the later floor computation and drawn as its own bar, so a
		// batch of n samples advances the sweep n columns.
		for (int i=0; i<btoi.mList_data.length; i++) {

			float adc_dat1 =  0;
			float adc_dat2 =  0;

			adc_dat1 = btoi.mList_data[i] /yscale;
			adc_dat2 = adc_dat1 + xoffset;

			mList_data.add(adc_dat2);// 原始数据
			mList_data2.add(xoffset);
			setBaseValue( canvas,  adc_dat2,  xoffset); 
			IsBoolean.ontry2(adc_dat2+"    " );
		}
		
	}
	@Override
	public void notifyDataChanged() {
		System.out.println("ECGRuningViewSPO2H    notifyDataChanged");
		// Skips the redraw when the source holds nothing newer than what was drawn.
		if (mInt_index < btoi.mInt_index) {
			invalidate();
		}
		
	}	
	/**
	 * Replaces the data source and registers this view so the source's notifications reach
	 * notifyDataChanged.
	 */
	public void setbtiListener(ByteToIntSPO2H bt) {
		btoi = bt;
	   btoi.setListener(this);
	}	

	/** 画幅度 **/
	private void setBaseValue(Canvas canvas,float adc_dat2, float xoffset) {
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(3);
		paint.setColor( getResources().getColor(R.color.green) );	
		
		Paint p1 = new Paint();
		p1.setStyle(Paint.Style.STROKE);
		p1.setStrokeWidth(3);
		p1.setColor( getResources().getColor(R.color.green) );	
		
		p1.setStyle(Paint.Style.STROKE);
		p1.setStyle(Paint.Style.FILL_AND_STROKE); 
		
		float fl = 0;
		// Screen y grows downward, so larger scaled samples give a smaller fl and taller bars; fl
		// is capped so a bar top never falls below the floor.
		fl = h / 2 - adc_dat2;
		
		if (mInt_baseLine == 0 && fl > mInt_maxY + (h / 2) ) { // 最大值断点
			fl = mInt_maxY + (h / 2);
		}else if (mInt_baseLine != 0 && fl > mInt_baseLine ) {
			fl =  mInt_baseLine;
		}
		
		// The first column of a sweep issues a second moveTo, so it is not joined to the reset
		// origin; later columns draw a line from the previous top.
		path.moveTo(mF_oldx, mF_oldy);

        if (max == 0 ) {            
            path.moveTo(mInt_StartX+(max+1)*xoffset, fl);

            
        }else {
            path.lineTo(mInt_StartX + (max+1)*xoffset, fl);
        }
        // Example: with mInt_StartX 20 and xoffset 2, column 0 puts its top at x 22 and column 10
        // at x 42.
        mF_oldx = mInt_StartX + (max + 1 )* xoffset;
        mF_oldy = fl;

        // Goes down to the floor, left by one column width and back up to the top height, so the
        // FILL paint fills a rectangle one column wide.
        if (mInt_baseLine == 0) {// 画基线
        	path.lineTo(mF_oldx, mInt_maxY + (h / 2));
        	  path.lineTo( mInt_StartX + (max) * xoffset, mInt_maxY + (h / 2));
        }else {
        	path.lineTo(mF_oldx, mInt_baseLine);
      	  	path.lineTo( mInt_StartX + (max) * xoffset, mInt_baseLine);
        }
      
        path.lineTo(mInt_StartX+(max)*xoffset, mF_oldy);

        canvas.drawPath(path, paint);

        // At column 500 the sweep restarts at the left: position state and the path are reset
        // before a new floor is computed.
        if (max  == mI_LengthMax) {
          
            max = 0;
            mF_oldx = 0;
            mF_oldy = 0;
            path.rewind();
            /*基线移动*/
            getBaseValue();          
            
        }else {
            max ++;
        }
        
	}
	/** 获取基线 **/
	private void getBaseValue() {
		Comparator comp = new Comparator() {  

	        @Override  
	        public int compare(Object arg0, Object arg1) {  

	            Float  p1 = (Float)arg0;  

	            Float  p2 = (Float)arg1;
	           
	            if ( p1 < p2 ) {  
	                return -1;  
	            }else if ( p1 == p2){  
	                return 0;  
	            }  else if ( p1 > p2){  
	                return 1;  
	            }
				else {
					return 0;
				} 
	        }
	    };  
	    if (mList_data != null && mList_data.size() > 0) {
	    	 Collections.sort(mList_data, comp);
	        float f_baseLine = 0;
	        // The five smallest scaled samples map to the lowest screen points, and the floor sits
	        // 5 pixels below their mean y; the sweep wraps only after 501 samples were added, so
	        // indices 0 to 4 exist.
	        f_baseLine = h/2 -  (mList_data.get(0)+mList_data.get(1)+mList_data.get(2)+mList_data.get(3)+mList_data.get(4))/5;
	       
	    	mInt_baseLine = f_baseLine + 5;
	    	 mList_data.clear();
	    	 mList_data2.clear();
	    }
	   
	    
	}

	
	
		
}
