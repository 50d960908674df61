/*
 * Shows a stored ECG record as a list of six drawn rows above a stoplight image, a measurement
 * summary, two underlined text actions and title bar buttons. onCreateView shares the activity
 * through the base class, inflates the layout, and runs findView before init, because init fills
 * and wires the views that findView looks up. It then attaches ECGDATAAdapter to the ListView.
 * Tapping a row opens ECGShowViewSix2Act with the row position passed as the long extra "Index".
 * The record data, measure text, stoplight value and PDF file are fields of
 * FragmentHistoryViewBase that init reads.
 */
package com.quarevex.history;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.data.IsBoolean;
import com.data.JalsaNorData;
import com.cynorix.ECGShowHistoryAct;
import com.cynorix.ECGShowViewSix2Act;
import com.velmeren.R;
import com.widget.showecg.ECGShowViewSix1;
import com.widget.showecg.ECGShowViewSix2list;

import java.util.ArrayList;
import java.util.HashMap;

public class FragmentHistoryViewSix2list extends FragmentHistoryViewBase{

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
	
	public ListView ecg;
	private ECGShowViewSix1 list=null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// The activity is stored both in the base class's shared context and in mContext.
		gFragmentHistoryViewBaseContext=mContext=this.getActivity();
		
		mBaseView =inflater.inflate(R.layout.fragment_historyviewsix2list, null);
		FragmentHistoryViewBase.gBackIndex=0;
		
		// Any exception is printed and the view is returned anyway; a failure before setAdapter
		// leaves the list empty.
		try {
			findView();
			
			init();

			ecg=(ListView) mBaseView.findViewById(R.id.ListView1);
			ECGDATAAdapter mAdapter =new ECGDATAAdapter(mContext);
			ecg.setDividerHeight(20);
			ecg.setAdapter(mAdapter);
			
			ecg.setOnItemClickListener(new AdapterView.OnItemClickListener() {

	            @Override
	            public void onItemClick(AdapterView<?> parent,android.view.View view, int position,  long id)  
	            {
	            	Intent it=new Intent();
	            	Bundle mBundle = new Bundle();
	            	
	            	// getItemId always returns 0, so the position is the only row identity passed
	            	// on; it is widened to a long to match the extra's type.
	            	mBundle.putLong("Index", (long)(position));
	            	
	            	it.putExtras(mBundle);

	            	it.setClass(mContext, ECGShowViewSix2Act.class);
	            	startActivity(it);
	            }
	        });

	    } catch (Exception e) {
			e.printStackTrace();
		}
		
		return mBaseView;
	}
	
	int index=0;

	  /**
	   * Row count comes from listItem's six fixed entries, but each row is drawn from the shared
	   * gData and the position, not from the map contents.
	   */
	  public class ECGDATAAdapter extends BaseAdapter {
		     private LayoutInflater mInflater;  
		    
		     private ArrayList<HashMap<String, Object>> listItem ;  

		      public  ECGDATAAdapter(Context context){
		             this.mInflater = LayoutInflater.from(context);
		            listItem =getDate();
		       }  
		          
		     /**
		      * getDate rebuilds the list on every call and always yields six entries, so the count
		      * is 6 whatever gData holds.
		      */
		     public int getCount() {
		    	 return getDate().size() ;
		      }
		          
		      public Object getItem(int arg0) {
		             return null;
		      }
		          
		      public long getItemId(int arg0) {
		             return 0;
		      } 
		      
		      /**
		       * Each map holds the row number followed by a fixed character under "user" and a
		       * fixed text under "time". Each call also replaces listItem with the new list.
		       */
		      private ArrayList<HashMap<String, Object>> getDate(){
		    	  listItem = new ArrayList<HashMap<String,Object>>(); 

		    	  for (int i=0;i<6;i++)
		       	  { 
		    		  HashMap<String, Object> map = new HashMap<String, Object>();
		    		  map.put("user", i+"导");
		    		  map.put("time", "asd");
		 
		    		  listItem.add(map);
		       	 } 

		       		return listItem;
		       }

		      /**
		       * Builds a new row view on every call, because convertView is not reused. gData and
		       * the position are handed to SetECGData. The minimum size comes from the view's own
		       * measurements, with 10 pixels added to the height.
		       */
		      public View getView(int position, View convertView, ViewGroup parent) { 

			    	//数据试图赋值
			    	  ECGShowViewSix2list viewECG =  new ECGShowViewSix2list(mContext) ;
			    		viewECG.SetECGData(gData,position);
			        
			    		viewECG.setMinimumWidth((int) viewECG.GetWidgetXSize(0));//宽度
			    		viewECG.setMinimumHeight((int) viewECG.GetWidgetYSize(0)+10);//高度
						  return viewECG ;
		      }  
		      
		      public final class ViewHolder { 
		    	  public TextView title; 
		    	  public TextView info; 
		    	  public ECGShowViewSix2list viewECG; 
		      } 
		  }
	
    /**
     * Must run after findView, since it uses text1, text2, text3, text5 and image. Data is loaded
     * only when ECGShowHistoryAct.gECGShowHistoryActID is non-zero; otherwise the base fields are
     * used as they stand.
     */
    private void init(){
    
    	if (ECGShowHistoryAct.gECGShowHistoryActID!=0){
    		intiView();
    		datatoInt();
    	}

		// stoplight 0 and 3 both show green2. For 1, 2 or any other value, the image stays as the
		// layout defines it.
		if (stoplight==0)
		{
			image.setImageDrawable(getResources().getDrawable(R.drawable.green2));
		}
		else  if (stoplight==1)
		{
		}
		else  if (stoplight==2)
		{
		}
		else  if (stoplight==3)
		{
			image.setImageDrawable(getResources().getDrawable(R.drawable.green2));
		}
		text1.setVisibility(View.INVISIBLE);
		 
		if (gMeasure!=null){
			
			String splitString ="/./";
			// The pattern is a regex whose dot matches any character, so "a/x/b" splits into "a"
			// and "b". With fewer than six pieces the measure string is shown as it is.
			String[] spStr=gMeasure.split(splitString);
			 if (spStr.length>5)
			 {
				 // With six or more pieces, the text shows two lines of three, and any pieces
				 // after the sixth are dropped.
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

		// The action runs only when IsBoolean.isFastDoubleClick returns true for this key. Even
		// then it needs JalsaNorData.gBoolNet set; without it, the network dialog is shown
		// instead.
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
			   public void onClick(View v) {
		        	
		        	if  (IsBoolean.isFastDoubleClick("mHisTitleBarViewl.start")) {  
		        	   // The left button, labelled back in findView, only posts message 0 to the
		        	   // base class's mHandler; the handling happens there.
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
     * Looks up the views that init needs. It also sets the title bar labels and visibility through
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
    	
    	mHisTitleBarView.SetVisible1(0,4,4,4,4,4);
    }

}
