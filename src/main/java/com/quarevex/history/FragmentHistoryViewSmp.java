/*
 * Shows one stored ECG record as a single ECGShowViewSmp trace with a stoplight image, a
 * measurement summary, two underlined text actions and title bar buttons. onCreateView shares the
 * activity through the base class, inflates the layout, and runs findView before init, since init
 * fills and wires the views that findView looks up. init loads the record only when a history
 * activity id is set, then hands gData to the trace and sizes its columns from
 * JalsaNorData.gSecond. A long press on the trace, the two text actions and the left title button
 * each pass through IsBoolean.isFastDoubleClick before calling into base class methods or
 * handlers.
 */
package com.quarevex.history;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.data.IsBoolean;
import com.data.JalsaNorData;
import com.cynorix.ECGShowHistoryAct;
import com.velmeren.R;
import com.widget.showecg.ECGShowViewSmp;

public class FragmentHistoryViewSmp extends FragmentHistoryViewBase{

	private Context mContext=null;
	private View mBaseView=null;
	
	public String mail=null;
	public String tomail=null;
	public String doctername=null;
	public String name=null;	
	public String Buttonname=null;
	
	private TextView text1;
	private TextView text2;
	private TextView text3;
	private TextView text4;
	private TextView text5;
	
	private ImageView image;
	
	public ECGShowViewSmp ecg;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// The activity is stored both in the base class's shared context and in mContext.
		gFragmentHistoryViewBaseContext=mContext=this.getActivity();
		
		mBaseView =inflater.inflate(R.layout.fragment_historyviewsimple, null);
		FragmentHistoryViewBase.gBackIndex=0;
		
		// Any exception from findView or init is printed, and the inflated view is returned
		// anyway.
		try {
			findView();
			
			init();
	    } catch (Exception e) {
			e.printStackTrace();
		}

		return mBaseView;
	}
	/**
	 * Rounds dp times screen density to the nearest pixel for positive values by adding 0.5 before
	 * truncating: 15 dp at density 1.5 is 22.5, plus 0.5 gives 23.
	 */
	public int dip2px(Context context, float dipValue) { 
		 float scale = context.getResources().getDisplayMetrics().density;    
		 return (int)(dipValue * scale + 0.5f); 
	} 

	int index=0;
	
    private void init(){
    
    	System.out.println("init-------------------------------init");
    	// datatoInt1 runs with gData only when gECGShowHistoryActID is non-zero; otherwise gData
    	// is used as the base class already holds it.
    	if (ECGShowHistoryAct.gECGShowHistoryActID!=0){
    		intiView();
    		datatoInt1(gData);
    	}

		// Each stoplight value from 0 to 3 selects its own drawable, which is first drawn into a
		// bitmap. Any other value keeps the image from the layout.
		if (stoplight==0)
		{
			image.setImageBitmap(drawableToBitmap(getResources().getDrawable(R.drawable.green2)));
		}
		else  if (stoplight==1)
		{
			image.setImageBitmap(drawableToBitmap(getResources().getDrawable(R.drawable.red2)));
		}
		else  if (stoplight==2)
		{
			image.setImageBitmap(drawableToBitmap(getResources().getDrawable(R.drawable.yellow2)));
		}
		else  if (stoplight==3)
		{
			image.setImageBitmap(drawableToBitmap(getResources().getDrawable(R.drawable.gray2)));
		}
		    
	        ecg=(ECGShowViewSmp) mBaseView.findViewById(R.id.eCGShowView1);
	        ecg.setData(gData);
	        // The column count grows with gSecond in integer arithmetic: with gSecond 10, 300/4
	        // gives 75, plus 20 gives 95; with gSecond 3, 90/4 gives 22, so 42.
	        ecg.setcolumn(JalsaNorData.gSecond*30/4+20);//跟数据走
	        // Any exception from InitFragment(11,0) is discarded. Returning false reports the long
	        // press as not consumed.
	        ecg.setOnLongClickListener (new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					 if  (IsBoolean.isFastDoubleClick("R.id.ecg")) {  
						try
		        	    {
							InitFragment(11,0);
		                    System.out.println("setOnLongClickListener");
		        	    }catch(Exception e)
		        	    {
		        	    	e.getMessage();
		        	    }
	        	}
					return false;
				}
	        });
		
		text1.setVisibility(View.INVISIBLE);
		 
		if (gMeasure!=null){
			
			String splitString ="/./";
			String[] spStr=gMeasure.split(splitString);
			 // The dot in the regex matches any character; with fewer than six pieces the
			 // measure string is shown as it stands.
			 if (spStr.length>5)
			 {
				 // With six or more pieces, the text shows two lines of three, and anything after
				 // the sixth piece is not shown.
				 text5.setText("Measure:"+"\n"+ spStr[0]+"     " +spStr[1]+"     " +spStr[2]+"\n"+spStr[3]+"     " +spStr[4]+"     " +spStr[5]);
			 }
			 else
			 {
				 text5.setText("Measure:"+"\n"+ gMeasure);
			 }
		}
		else
		{
			text5.setText("Measure:");
		}
		
		// Underline is added to the existing paint flags.
		text2.getPaint().setFlags(text2.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG); //下划线
		text3.getPaint().setFlags(text3.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG); //下划线

		// Runs only when isFastDoubleClick returns true for this key. It then needs
		// JalsaNorData.gBoolNet set; otherwise the network dialog is shown.
		text2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
        		if  (IsBoolean.isFastDoubleClick("text2.start")) {  
        			if (JalsaNorData.gBoolNet==true)
           			  InitFragment(9, 0);
        			else
           			IsBoolean.NetShowDialog(mContext);
        		}
            }

		});

		text3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            		
            		if  (IsBoolean.isFastDoubleClick("text3.start")) {  
            			if (JalsaNorData.gBoolNet==true)
            			{
            				// With no PDF file nothing happens. Otherwise a prompt is shown, and
            				// the base class's handler is passed to it.
            				if (gPDFfile!=null)
            				{
         					   IsBoolean.DialogShowMy(mContext,   //是否下载
         								"",
         								"Is Load PDF",
         								null,
         								handler,
         								false,
         								false,
         								0);  				
            				}
           			}
            			else
            			{
            				IsBoolean.NetShowDialog(mContext);
            			}
            		}
            }

		});

        mHisTitleBarView.getLBt().setOnClickListener(new View.OnClickListener() {
 		   public void onClick(View arg0) {
	        	if  (IsBoolean.isFastDoubleClick("mHisTitleBarViewl.start")) {  
	        	   // Posts message 0 to the base class's mHandler, which does the handling for the
	        	   // left title button.
	        	   Message msg = Message.obtain(mHandler, 0);
	        	   msg.sendToTarget();
	        	}
 		   }
        });
		
		mHisTitleBarView.getRBt().setOnClickListener(new View.OnClickListener() {
			   public void onClick(View v) {
		        	IsBoolean.isFastDoubleClick("mHisTitleBarViewr.start");
			     }
	    });
		
	}

	  /**
	   * Draws the drawable at its intrinsic size into a new bitmap. It uses ARGB_8888 unless the
	   * drawable reports itself opaque, in which case it uses RGB_565. createBitmap throws when
	   * the intrinsic width or height is not positive, as with -1 for a drawable that has no
	   * intrinsic size.
	   */
	  public static Bitmap drawableToBitmap(Drawable drawable) {   
	        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),   
	                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888  
	                        : Bitmap.Config.RGB_565);   
	        Canvas canvas = new Canvas(bitmap);   
	        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable   
	                .getIntrinsicHeight());   
	        drawable.draw(canvas);   
	        return bitmap;   
	    }

    /**
     * Looks up the views that init fills. It also sets the title bar labels and visibility through
     * the base class's mHisTitleBarView, which must already exist.
     */
    private void findView(){
    	text1=(TextView)mBaseView.findViewById(R.id.textView6);
    	text2=(TextView)mBaseView.findViewById(R.id.button1);
    	text3=(TextView)mBaseView.findViewById(R.id.button2);
    	text5=(TextView)mBaseView.findViewById(R.id.textView1);
    	image=(ImageView)mBaseView.findViewById(R.id.imageView1);
    	
    	mHisTitleBarView.SetStringLBt(R.string.back);
    	mHisTitleBarView.SetStringRBt(R.string.send);
    	
    	mHisTitleBarView.SetVisible(0,4,4,0,4,4);
    }

}
