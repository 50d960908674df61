/*
 * Builds an ECG edit screen as a fragment. The inflated layout gets a background bitmap, three
 * edit views sized from an ECGeditModel and three tool buttons pinned near the top. Button clicks
 * and long clicks become Handler messages, and handleMessage maps their what codes onto the
 * findView1..findView5 hooks, which do nothing in this class. SetData must run before
 * onCreateView, because inflation reads the model, bitmap and handler that SetData stores.
 */
package com.quarevex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.data.ECGeditModel;
import com.data.Util;
import com.quarevex.history.FragmentHistoryViewBase;
import com.velmeren.R;
import com.widget.edit.ECGeditLineqs;
import com.widget.edit.ECGeditZoomqs;
import com.widget.edit.EditBaseView;

import java.util.ArrayList;
import java.util.List;

public class FragmentEditWidget extends FragmentEdit {

	
	
	private Context mContext=null;
	private  View mBaseView=null;
	private int  index=0;
	private float X=0;
	private float Y=0;
	
	public byte[] mData=null;
	public  String mFinding=null;
	
	//各部分控件定义
	private EditBaseView mEditBase;
	private ECGeditZoomqs mECGeditZoom;
	private ECGeditLineqs mECGeditLine;
	private Button bt1;
	private Button bt2;
	private Button bt3;
    private TextView text1;
    private TextView text2;
	
	
	//ECGEdit相关属性
	ECGeditModel mECGeditModel=new ECGeditModel();
	
	//滑动相关处理
    private List<Float> mMoveFloat=new ArrayList<Float>();
    Bitmap mBackgrounpbtm;
    
    public Handler mHandEdit=null;
    
    /** Dispatches the tool button actions to the findView1..findView5 handlers */
    public Handler mHand=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Bundle data=msg.getData();
			new ArrayList<Object>();
			int num;
			// Codes sent from this class are 2 from a bt1 click, 3 and 4 from bt2 and bt3 clicks,
			// and 7 and 6 from bt2 and bt3 long clicks. Codes 1, 2 and 5 need a "value" list in
			// the bundle whose first element is an Integer, or the get or the cast fails.
			switch(msg.what){
			case 1:
				num=(Integer)(Object)data.getParcelableArrayList("value").get(0);
				findView1(num);
				break;
			case 2:
				num=(Integer)(Object)data.getParcelableArrayList("value").get(0);
				findView2(num);
				break;
			case 3:
				findView3(true);
				break;
			case 4:
				findView3(false);
				break;
			case 5:
				num=(Integer)(Object)data.getParcelableArrayList("value").get(0);
				findView4(num);
				break;
			case 6:
				findView5(false);
				break;
			case 7:
				findView5(true);
				break;
			default:
				break;
			}
		}
    };
    
    
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
    
    	mBaseView = inflater.inflate(R.layout.fragment_ecgedit_wid, null);
    	mContext=getActivity();
    	FragmentHistoryViewBase.gBackIndex=0;
    	// Any failure while sizing or wiring the views is only printed, and the partly set up view
    	// is still returned.
    	try {
    		BitmapDrawable bd=new BitmapDrawable(mBackgrounpbtm);
			mBaseView.setBackgroundDrawable(bd);
			// The minimum height follows the model's Y value.
			mBaseView.setMinimumHeight((int)(mECGeditModel.getY()));
			findView();
			Init();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
		return mBaseView;
	}
    
    
	@Override
	public void findView() {
		//各个组件定义
		mEditBase=(EditBaseView)mBaseView.findViewById(R.id.ecgedit);
    	// All three edit views take the model's width, and their heights come from getEditY,
    	// getZoomY and getEcgY respectively.
    	ViewGroup.LayoutParams lp=mEditBase.getLayoutParams();
    	lp.width=(int)mECGeditModel.getX();
    	lp.height=(int)mECGeditModel.getEditY();
    	mEditBase.setLayoutParams(lp);
    	
		mECGeditZoom=(ECGeditZoomqs)mBaseView.findViewById(R.id.editzoom);
    	lp=mECGeditZoom.getLayoutParams();
    	lp.width=(int)mECGeditModel.getX();
    	lp.height=(int)mECGeditModel.getZoomY();
    	mECGeditZoom.setLayoutParams(lp);
    	
    	mECGeditLine=(ECGeditLineqs)mBaseView.findViewById(R.id.editline);
    	lp=mECGeditLine.getLayoutParams();
    	lp.width=(int)mECGeditModel.getX();
    	lp.height=(int)mECGeditModel.getEcgY();
    	mECGeditLine.setLayoutParams(lp);
		
		
        //一、工具区控制按钮设置
        bt1=(Button)mBaseView.findViewById(R.id.button1);
        // The margins give bt1 a 20 dp inset from the left, and with the fixed 60 dp width set in
        // setViewWZ it spans 20 to 80 dp.
        setViewWZ(Util.dip2px(mContext, 20), Util.dip2px(mContext, 20),Util.dip2px(mContext, 80),Util.dip2px(mContext, 60),bt1);
        bt1.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Util.SetHandMessage(mHand, 2, 1);
			}
        });
        
        bt2=(Button)mBaseView.findViewById(R.id.button2);
        setViewWZ((int)(mECGeditModel.getX()-Util.dip2px(mContext, 80)),Util.dip2px(mContext, 20),(int)(mECGeditModel.getX()-Util.dip2px(mContext, 20)),Util.dip2px(mContext, 60),bt2);
        bt2.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Util.SetHandMessage(mHand, 3, 1);
			}
        });
        
        bt3=(Button)mBaseView.findViewById(R.id.button3);
        // bt3 starts 150 dp in from the model width and is 60 dp wide, so it ends 90 dp from that
        // edge. That leaves a 10 dp gap before bt2, which starts at 80 dp.
        setViewWZ((int)(mECGeditModel.getX()-Util.dip2px(mContext, 150)),Util.dip2px(mContext, 20),(int)(mECGeditModel.getX()-Util.dip2px(mContext, 90)),Util.dip2px(mContext, 60),bt3);
        bt3.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				System.out.println("setOnClickListener");
				Util.SetHandMessage(mHand, 4, 1);
			}
        });
        bt3.setOnLongClickListener(new View.OnLongClickListener(){

			@Override
			public boolean onLongClick(View v) {
				System.out.println("setOnLongClickListener");
				Util.SetHandMessage(mHand, 6, 1);
				// Returning false leaves the long press unconsumed, so Android also delivers the
				// click on release, and a long press on bt3 sends 6 and then 4.
				return false;
			}
        	
        });
        bt2.setOnLongClickListener(new View.OnLongClickListener(){

			@Override
			public boolean onLongClick(View v) {
				System.out.println("setOnLongClickListener");
				Util.SetHandMessage(mHand, 7, 1);
				// Likewise, a long press on bt2 sends 7 and then the click's 3.
				return false;
			}
        	
        });
    
	}
	
	/**设置某个控件的位置*/
	private void setViewWZ(int left,int top,int right,int botton,View view){
		try{
			// The cast needs the view's layout params to be RelativeLayout params. Otherwise the
			// exception is swallowed, and neither the margins nor the 60 by 40 dp size are
			// applied.
			RelativeLayout.LayoutParams relBt1 = (RelativeLayout.LayoutParams) view.getLayoutParams();
			relBt1.setMargins(left, top, right, botton);
			view.requestLayout();
			ViewGroup.LayoutParams lp=view.getLayoutParams();
			lp.width=Util.dip2px(mContext, 60);
			lp.height=Util.dip2px(mContext, 40);
			view.setLayoutParams(lp);
		}
		catch(Exception ex){
			ex.getMessage();
		}
	}
	
	public void findView1(int num){
	}
	
	public void findView2(int num){
	}
	
	public void findView3(boolean bool){
	}
	
	public void findView4(int num){
	}
	
	public void findView5(boolean bool){
	}
	
	public void Init(){
		// Adds five zero entries to mMoveFloat. The list is never cleared, so each onCreateView
		// call appends another five.
		for(int i=0; i<5 ; i++){
			mMoveFloat.add((float) 0);
		}
	}
	
	public void SetData(int ind,ECGeditModel em,Bitmap btm,Handler hand){
		// The model passed in is kept by reference, and its index is overwritten with ind.
		this.mECGeditModel=em;
		this.mECGeditModel.setIndex(ind);
		this.mBackgrounpbtm=btm;
		this.mHandEdit=hand;
	}
	
}
