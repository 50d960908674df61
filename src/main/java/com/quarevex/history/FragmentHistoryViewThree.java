/*
 * Shows one ECG record on an ECGShowViewThree chart. onCreateView inflates the layout, shares
 * MyHandler with the chart class, binds widgets (findView) and wires listeners (init). It then
 * sizes the chart from the global grid size and gives it the record data. A double click on the
 * chart, detected by registerDoubleClickListener, posts message 1 to the base class's mHandler.
 * The title bar's PDF button goes through MyHandler's case 2, which picks the PDF scale from
 * JalsaNorData.gFloat3 according to mStyle. Seek-bar messages clamp progress to 0..1000 as in the
 * sibling view.
 */
package com.quarevex.history;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.data.IsBoolean;
import com.data.Util;
import com.data.JalsaNorData;
import com.cynorix.ECGShowHistoryAct;
import com.cynorix.OnDoubleClickListener;
import com.velmeren.R;
import com.widget.showecg.ECGShowViewThree;
import com.widget.title.TitlePopup;

public class FragmentHistoryViewThree extends FragmentHistoryViewBase implements OnDoubleClickListener {
	public final static int ECGDATA_2Seekbar=15;
	/**
	 * A message code that forwards a double click to mHandler, like OnDoubleClick.
	 */
	public final static int ECGDATA_DOUBLE=16;
	public static Handler gHandView=null;
	private TextView text1,text2,text3,text4,text7,text5;
	private TextView hisresult;
	private ImageView image;
	private SeekBar skbar ;
	private TitlePopup  titlePopup;
	private Button btconsu;
	private Context mContext = null;
	private View mBaseView = null;
	public String mail=null;
	public String tomail = null;
	public String doctername=null;
	public String name = null;
	public String Buttonname=null;
	private ECGShowViewThree list = null;
	int index=0;
	public ECGShowViewThree ecg;
	private byte[] mData=null;
	public int  mprogress=0;
	public float lprogress=0.0f;
	private boolean mSeekbarbool=true;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{

		mContext = getActivity();
		gFragmentHistoryViewBaseContext=mContext;
		mBaseView = inflater.inflate(com.velmeren.R.layout.fragment_historyviewthree, null);
		FragmentHistoryViewBase.gBackIndex=0;
		// Static, so the chart class reports to whichever fragment of this type was created last.
		ECGShowViewThree.gHandActivity=mhand;
		try
		{
			findView();
			init();

			// The chart is looked up after init, in the same try block, so a failure in findView
			// or init skips all chart setup but still returns the view.
			ecg= (ECGShowViewThree)mBaseView.findViewById(R.id.eCGShowView11);
			// Height grows with grid size in three bands, plus 70. A size of 10 gives 10*35*6+70 =
			// 2170 and 7 gives 1330. Exactly 8.5 uses the middle band and gives 1600.
			int Heigth=0;
			if(JalsaNorData.gGirdSize>8.5)
			{
				Heigth=(int)(JalsaNorData.gGirdSize*35*6+70);
			}
			else if(JalsaNorData.gGirdSize>6&&JalsaNorData.gGirdSize<=8.5)
			{
				Heigth=(int)(JalsaNorData.gGirdSize*30*6+70);
			}
			else
			{
				Heigth=(int)(JalsaNorData.gGirdSize*20*6+70);
			}
			ecg.setMinimumHeight(Heigth);
			// The minimum width is the global horizontal dpi value cast to int.
			ecg.setMinimumWidth((int)JalsaNorData.xdpi);
			ecg.setData(mListData, mBaseValue3);
			ecg.setStyle(mStyle);
			// This installs a click listener on the chart, replacing any earlier one.
			registerDoubleClickListener(ecg, this);
			ecg.setPnum(100);
			ecg.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					System.out.println("setOnLongClickListener");
					return false;
				}
			});
			try {			
				// The popup is half the xdpi width here, not the full width. If creating it fails
				// it stays null, and btconsu's listener then does nothing.
				titlePopup = new TitlePopup(mContext, (int)(JalsaNorData.xdpi/2),(int)(JalsaNorData.ydpi/3),0,null);
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}	
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return mBaseView;
	}
	private void init()
	{
		if(0!=ECGShowHistoryAct.gECGShowHistoryActID)
		{
			intiView();
			// Unlike the sibling view, the record data is always converted here when an activity
			// ID is set.
			datatoInt3();							

			setPDFHandler(mhand);
		}
		text7.setText(getDateToStringss(gCreateTime*1000L));	
		setInti(image,text1,text2,text3,text5,hisresult);
		btconsu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View p1) {
				if (titlePopup != null) {
					titlePopup.show(p1);
				}
			}
		});
		if(stoplight==3){
			text2.setVisibility(View.INVISIBLE);
		}
		text3.setVisibility(View.INVISIBLE);
		text2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(IsBoolean.isFastDoubleClick("text2.start")&&!JalsaNorData.gAccount.equals("'TorvovikAccont'"))
				{		
					if(JalsaNorData.gBoolNet)
					{
						//下一层                		
						if (JalsaNorData.VipStyle==0)
							getService_order();
						else
							InitFragment(9, 0);
					}
					else {
						IsBoolean.NetShowDialog(mContext);
					}
				}
			}
		});
		text3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(IsBoolean.isFastDoubleClick("text3.start")&&!JalsaNorData.gAccount.equals("'TorvovikAccont'"))
				{
					// This path asks about loading a PDF without checking gPDFfile first.
					if(JalsaNorData.gBoolNet)
						IsBoolean.DialogShowMy(mContext, "", "Is Load PDF", null, handler, false, false, 0);
					else{
						IsBoolean.NetShowDialog(mContext);
					}
				}
			}
		});
		mHisTitleBarView.getLBt().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(IsBoolean.isFastDoubleClick("mHisTitleBarViewl.start"))
				{

					Message msg = Message.obtain(mHandler, 0);
					msg.sendToTarget();
				}
			}
		});
		mHisTitleBarView.getRBt().setVisibility(View.VISIBLE);
		mHisTitleBarView.getRBt().setText("PDF");
		mHisTitleBarView.getRBt().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(IsBoolean.isFastDoubleClick("mHisTitleBarViewr.start"))
				{	
					// Passes mhand and 2, which matches the case 2 PDF branch, so the button and
					// the handler share one decision path.
					Util.SetHandMessage(mhand, 2, 0);
				}
			}
		});

	}
	private MyHandler   mhand=new MyHandler();
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {	
			Bundle data = msg.getData();
			switch (msg.what)
			{
			case 1:
			{
				if(data.getInt("index")==0){	
					if(gPDFfile!=null)
						IsBoolean.DialogShowMy(mContext, "", getResources().getString(R.string.yornload), null, handler, false, false, 0);
					else {
						// For style "6" the cast applies before dividing, so this is integer
						// division: 1000.7 becomes 1000, and 1000/54 gives 18. Other styles scale
						// by 2.5, so 1000 gives 2500.
						if(mStyle.equals("6"))
							CreatePDF(mListData, mBaseValue3, (int)JalsaNorData.gFloat3/54);
						else
							CreatePDF(mListData, mBaseValue3, (int)(JalsaNorData.gFloat3*2.0f/4.0f*5));
					}
				}
				else {
					// Mail uses gFloat3 truncated, not scaled by style.
					sendMail(mListData, mBaseValue3, (int)JalsaNorData.gFloat3);
				}
			}break;
			case 2://PDF
			{
				if(gPDFfile!=null)
					IsBoolean.DialogShowMy(mContext, "", getResources().getString(R.string.yornload), null, handler, false, false, 0);
				else if(mStyle.equals("6"))
					CreatePDF(mListData, mBaseValue3, (int)JalsaNorData.gFloat3/54);
				else
					CreatePDF(mListData, mBaseValue3, (int)(JalsaNorData.gFloat3*2.0f/4.0f*5));
			}break;
			case ECGDATA_2Seekbar:
			{	
				// Any exception while clamping or updating is swallowed; for example, a null skbar
				// leaves the field updated but no bar moved.
				try {
					int mprogress=data.getInt("progress");
					if (mprogress < 0){
						mprogress = 0; 
					}else if (mprogress> 1000){
						mprogress = 1000;
					}
					FragmentHistoryViewThree.this.mprogress = mprogress;
					skbar.setProgress(mprogress);
					Log.e("ECGDATA2Activity", "mprogress   "+mprogress);
					mSeekbarbool=false;
				} catch (Exception e) {
				}

			};break;
			case ECGDATA_DOUBLE:
			{
				Message msg1 = Message.obtain(mHandler, 1);
				msg1.sendToTarget();

			}
			break;
			default:
				break;
			}

		}
	};	
	private void findView()
	{

		text1 = (TextView)mBaseView.findViewById(R.id.textView6);
		text7 = (TextView)mBaseView.findViewById(R.id.textView7);
		text2 = (TextView)mBaseView.findViewById(R.id.button1);
		text3 = (TextView)mBaseView.findViewById(R.id.button2);
		text5 = (TextView)mBaseView.findViewById(R.id.textView1);
		image = (ImageView)mBaseView.findViewById(R.id.imageView1);
		btconsu=	(Button)mBaseView.findViewById(R.id.imagebt);
		hisresult = (TextView)mBaseView.findViewById(R.id.textView5);
		mHisTitleBarView.SetStringLBt(R.string.back);
		mHisTitleBarView.SetVisible1(0, 4, 4, 4, 4, 4);

	}

	/**
	 * Sends a single click to the listener after a short wait, or a double
	 * click if the view is clicked again within that time.
	 */
	public static void registerDoubleClickListener(View view,
			final OnDoubleClickListener listener) 
	{ 
		// A null listener leaves the view's existing click handling untouched.
		if(listener==null)return; 
		View.OnClickListener click=new View.OnClickListener() 
		{ 
			/** 双击的时间间隔 */ 
			private static final int DOUBLE_CLICK_TIME =350; 
			boolean waitDouble=true;
			int clickSeq=0;
			// Created on the thread that calls registerDoubleClickListener, so single clicks reach
			// the listener on that thread, not on the sleeping worker.
			Handler handler=new Handler(){ 
				@SuppressLint("HandlerLeak")
				@Override 
				public void handleMessage(android.os.Message msg) 
				{ 
					if(waitDouble!=true && msg.arg1==clickSeq) 
					{ 
						waitDouble =true; 
						listener.OnSingleClick((View)msg.obj); 
					} 
				} 
			}; 
			@Override 
			public void onClick(final View v) 
			{ 
				// First click: clear the flag, number this wait, and start a 350 ms timer. A click
				// at 0 ms and one at 200 ms give a double click, and the timer's message at 350 ms
				// is then ignored. A lone click at 0 ms is reported as a single click at 350 ms.
				if(waitDouble){ 
					waitDouble =false; 
					final int seq=++clickSeq; 
					new Thread() 
					{ 
						@Override 
						public void run() 
						{ 
							try 
							{ 
								Thread.sleep(DOUBLE_CLICK_TIME); 
							} catch (InterruptedException e) 
							{ 
								e.printStackTrace(); 
							} 
							// The handler fires the single click only if no second click reset
							// the flag and no newer wait started during the wait.
							Message msg=handler.obtainMessage(); 
							msg.obj=v; 
							msg.arg1=seq; 
							handler.sendMessage(msg); 

						} 

					}.start(); 
				} 
				else 
				{ 
					// The second click inside the window resets the flag, so the pending timer
					// message will not fire a single click.
					waitDouble =true; 
					listener.OnDoubleClick(v); 
					System.out.println("OnDoubleClick");
				} 
			} 
		}; 

		view.setOnClickListener(click); 

	} 

	/**
	 * Single clicks on the chart are received but do nothing.
	 */
	@Override
	public void OnSingleClick(View v) 
	{ 
	} 

	@Override
	public void OnDoubleClick(View v) 
	{ 
		System.out.println("OnDoubleClick ecgdata_view");
		// Message code 1 goes to the base class's mHandler, not to MyHandler, whose case 1 would
		// start PDF or mail work.
		Message msg = Message.obtain(mHandler, 1);
		msg.sendToTarget();
	} 
}
