/*
 * Shows a stored ECG record in an ECGShowViewSmps widget and keeps a SeekBar in step with it in
 * both directions. onCreateView installs mhand as the widget's static activity handler, inflates
 * the layout, then runs findView and init, which loads the data into the widget and wires the bar.
 * Moving the bar sends its position to the static gHandView handler as message 11. mhand takes
 * positions back from the widget, clamps them to 0–1000 and moves the bar.
 * ECGShowViewSmps.gHandActivity is a static slot, so each new instance replaces the handler
 * installed by the previous one.
 */
package com.quarevex.history;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cynorix.ECGShowViewSix1Act;
import com.velmeren.R;
import com.widget.showecg.ECGShowViewSmps;

public class FragmentHistoryViewSix1s extends FragmentHistoryViewBase{

	private Context mContext=null;
	private View mBaseView=null;
	
	public String mail=null;
	public String tomail=null;
	public String doctername=null;
	public String name=null;	
	public String Buttonname=null;
	/**
	 * Message code that mhand matches for positions coming from the ECG widget; messages with any
	 * other what value are ignored.
	 */
	public static final int ECGDATA_2Seekbar=0x0f;
	
	private TextView text1;
	private TextView text2;
	private TextView text3;
	private TextView text4;
	private TextView text5;
	
	private ImageView image;
    /**
     * Static target for seek positions that this class never assigns; while it is null, bar
     * movements are not forwarded anywhere.
     */
    public static Handler gHandView=null;
	
    public ECGShowViewSmps ecg;
    private SeekBar skbar;
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		mContext=this.getActivity();
		
		// mhand is created by a field initializer, so it already exists here even though it is
		// declared further down.
		ECGShowViewSmps.gHandActivity=mhand;
		mBaseView =inflater.inflate(R.layout.ecgdata_view_six1s, null);
		FragmentHistoryViewBase.gBackIndex=0;
		
		// An exception from either step is printed and the inflated view is still returned,
		// leaving a partly wired screen rather than none.
		try {
			findView();
			init();
	    } catch (Exception e) {
			e.printStackTrace();
		}

		return mBaseView;
	}

	/**
	 * Scales dp by the screen density and adds 0.5 before truncating, which rounds to the nearest
	 * pixel for positive values: 15 dp at density 1.5 is 22.5, plus 0.5 gives 23.
	 */
	public int dip2px(Context context, float dipValue) { 
		 float scale = context.getResources().getDisplayMetrics().density;    
		 return (int)(dipValue * scale + 0.5f); 
	} 

	int index=0;
	/**
	 * Last position received through mhand, always within 0–1000 once set there.
	 */
	public int mprogress=0;
	public float lprogress=0;
	
    private void init(){
	    	
	    	 // Exceptions here are swallowed without a trace, so the SeekBar below is still set up
	    	 // even if loading the data or finding the widget fails.
	    	 try {
	    			intiView();
	    			datatoInt();
	    	        ecg=(ECGShowViewSmps) mBaseView.findViewById(R.id.eCGDATAView1);
	    	        ecg.setData(mListData,ECGShowViewSix1Act.gIndex);
			} catch (Exception e) {
			}
		
			skbar=(SeekBar) mBaseView.findViewById(R.id.seekbar);
	    	   // The bar is reset before the listener is attached, so this reset is not forwarded
	    	   // to gHandView.
	    	   skbar.setProgress(0);
		       skbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		        {
		            @Override
		      	    public void onStartTrackingTouch(SeekBar seekBar)
		            {
		            }
		            
		            @Override
		      	    public void onStopTrackingTouch(SeekBar seekBar)
		            {
		            }
		            
		            @Override
		      	    public void onProgressChanged(SeekBar seekBar,int progress, boolean fromUser)
		            {
		            	   // The raw bar position goes under "progress". fromUser is ignored, so
		            	   // positions that mhand sets through setProgress are forwarded to
		            	   // gHandView just like user drags.
		            	   Bundle mBundle = new Bundle();

		            	   // forward the seek position to the registered view handler
		            	   if (gHandView!=null){
			            	   // Message.obtain binds the message to gHandView, so sendToTarget
			            	   // delivers it on that handler's thread.
			            	   Message msg = Message.obtain(gHandView, 11);
			            	   mBundle.putInt("progress",progress);
			            	   msg.setData(mBundle);
			            	   msg.sendToTarget();
		            	   }
		           }
		        });
	}

    // receives the progress from the ECG view and clamps it to the seekbar range
    private Handler mhand= new Handler(){
 	   
 	   public void handleMessage(Message msg) { 
 		   
 		   switch (msg.what) { 
 		   
 		    case  ECGDATA_2Seekbar:      
		    		// Out-of-range values are clamped before reaching the bar: 1200 becomes 1000
		    		// and -5 becomes 0.
		    		int tempdat=msg.getData().getInt("progress");
		    		if (tempdat<0) tempdat=0;	  
		    		if (tempdat>1000)tempdat=1000;	    			
		    		
		    		mprogress=tempdat;
		    		// Changing the bar's position fires onProgressChanged, which passes the value
		    		// on to gHandView when that handler is set.
		    		skbar.setProgress(mprogress);
		    		Log.e("ECGDATA2Activity", "mprogress   "+mprogress);
		    	
		       break; 
 		   } 
 	   }
    };
    
    /**
     * Renders a drawable at its intrinsic size into a new bitmap. ARGB_8888 is used when the
     * drawable may be translucent, and the smaller RGB_565 only when it reports itself opaque. A
     * drawable without an intrinsic size reports -1, and createBitmap throws for a width or height
     * that is not positive.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {   
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),   
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888  
                        : Bitmap.Config.RGB_565);   
        Canvas canvas = new Canvas(bitmap);   
        // Without these bounds the drawable keeps empty bounds and would draw nothing into the
        // canvas.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable   
                .getIntrinsicHeight());   
        drawable.draw(canvas);   
        return bitmap;   
    }

    /**
     * Needs mBaseView already inflated, and relies on the base class's mHisTitleBarView existing
     * for the title bar labels and visibility.
     */
    private void findView(){
    	text1=(TextView)mBaseView.findViewById(R.id.textView6);
    	text2=(TextView)mBaseView.findViewById(R.id.button1);
    	text3=(TextView)mBaseView.findViewById(R.id.button2);
    	text5=(TextView)mBaseView.findViewById(R.id.textView1);
    	image=(ImageView)mBaseView.findViewById(R.id.imageView1);
    	
    	mHisTitleBarView.SetStringLBt(R.string.back);
    	mHisTitleBarView.SetStringRBt(R.string.send);
    	
    	mHisTitleBarView.SetVisible(0,4,4,4,4,4);
    }
    
}
