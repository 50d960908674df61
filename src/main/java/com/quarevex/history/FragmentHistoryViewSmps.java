/*
 * Shows one stored ECG record: onCreateView inflates the layout, hands this fragment's MyHandler
 * to ECGShowViewSmps through its static gHandActivity field, then calls findView to bind widgets
 * and init to load the record and wire the click listeners. The mSeven flag splits two modes: it
 * changes which title-bar buttons are visible, whether samples are converted and given to the
 * chart, and whether the popup opens. setSeven must therefore run before onCreateView, because
 * findView and init both read the flag. MyHandler turns messages into PDF or mail actions and into
 * seek-bar updates clamped to 0..1000.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.data.IsBoolean;
import com.data.JalsaNorData;
import com.cynorix.ECGShowHistoryAct;
import com.velmeren.R;
import com.widget.showecg.ECGShowViewSmps;
import com.widget.title.TitlePopup;

public class FragmentHistoryViewSmps extends FragmentHistoryViewSmp{
	public final static int ECGDATA_2Seekbar=15;
	/**
	 * Static and shared by every instance; nothing in this class assigns it.
	 */
	public static Handler gHandView=null;
	private TextView text1,text2,text3,text4,text7,text5;
	private TextView hisresult;
	private ImageView image;
	private SeekBar skbar ;
	private TitlePopup  titlePopup;
	private FragmentHistoryViewBase.MyAdapter adapter;
	
	private Button btconsu;
	private Context mContext = null;
	private View mBaseView = null;
	public String mail=null;
	public String tomail = null;
	public String doctername=null;
	public String name = null;
	public String Buttonname=null;
	int index=0;
	public int  mprogress=0;
	public float lprogress=0.0f;
	public ECGShowViewSmps ecg;
	 private boolean mSeven=true;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		mContext = getActivity();
		gFragmentHistoryViewBaseContext=mContext;
		// The field is static, so the chart class sends its messages to the most recently created
		// fragment of this type.
		ECGShowViewSmps.gHandActivity=mhand;
		mBaseView = inflater.inflate(com.velmeren.R.layout.ecgdata_view1, null);
		FragmentHistoryViewBase.gBackIndex=0;
		// findView must run before init, which uses the widgets it binds. An exception is only
		// printed, and the partly built view is still returned.
		try
		{
			findView();
			init();
		}	
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return mBaseView;
	}
	public void setSeven(boolean hd)
	{
		mSeven=hd;
	}
	 @Override
	    public void onResume() {
		 System.out.println("onResume");
		 super.onResume();
		 mBoolSP=true;
		}
	 @Override
	 public int dip2px(Context context, float dipValue){    

		 // Adding 0.5 before the int cast rounds positive results to the nearest pixel: 10 dip at
		 // density 1.5 gives 15.5, which becomes 15.
		 float scale = context.getResources().getDisplayMetrics().density;    
		 return (int)(dipValue * scale + 0.5f);  
	
		 }  
	private void init()
	 
	{
		
		System.out.println("init-------------------------------init");
	
		// The record is loaded whenever an activity ID is set; its samples are converted only when
		// mSeven is true.
		if(0!=ECGShowHistoryAct.gECGShowHistoryActID)
	{
		 intiView();
			if(mSeven)
			datatoInt1(gData);

			setPDFHandler(mhand);
	}
	
		// The creation time is multiplied by the long 1000L to turn seconds into milliseconds
		// without int overflow, since seconds times 1000 exceeds the int range.
		text7.setText(getDateToStringss(gCreateTime*1000L));	
		ecg = (ECGShowViewSmps)	mBaseView.findViewById(com.velmeren.R.id.eCGDATAView1);
		// A Holter record (mSeven false) holds the path of its file, not samples.
		if(mSeven)
		ecg.setData(gData);	
		ecg.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				// A long press opens the record in the edit screen.
				if(IsBoolean.isFastDoubleClick("R.id.ecg"))
				setInitFragment(13);
				return false;
			}
		});
		setInti(image,text1,text2,text3,text5,hisresult);
		  btconsu.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View p1) {
					if (titlePopup != null) {
						if(mSeven)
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
				// Continues only when IsBoolean.isFastDoubleClick returns true for this key and
				// the global account differs from the fixed value.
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
					if(JalsaNorData.gBoolNet){
						// If a PDF file already exists, the user is asked through a dialog tied to
						// handler. Otherwise a message-only dialog with no handler is shown.
						if(gPDFfile!=null)
							IsBoolean.DialogShowMy(mContext, "", getResources().getString(R.string.yornload), null, handler, false, false, 0);
						else IsBoolean.DialogShowMy(mContext, "", "Not Updata!", null, null, false, false, 0);
                	}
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
					
					// Back is sent to the base class's mHandler as message 0, so the UI thread
					// does the work after this click returns.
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
				
					if(gPDFfile!=null)
						IsBoolean.DialogShowMy(mContext, "", getResources().getString(R.string.yornload), null, handler, false, false, 0);
					else
				CreatePDF(mListData, mBaseValue, 3300);
					}
			}
		});
	
		
		// The popup is created last, so a tap on btconsu that arrives before this point finds it
		// null and is ignored.
		titlePopup=new TitlePopup(mContext, (int)JalsaNorData.xdpi, (int)(JalsaNorData.ydpi/3), 0, null);
	
	}
	public static Bitmap drawableToBitmap(Drawable drawable) 
	{
		// An opaque drawable gets the 16-bit RGB_565 format. Any other opacity needs ARGB_8888 to
		// keep alpha. A drawable with no intrinsic size reports -1, and createBitmap throws for
		// that.
		Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
				drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888: Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		drawable.draw(canvas);
		return bitmap;
	}
	private MyHandler   mhand=new MyHandler();
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {	
			Bundle data = msg.getData();
			switch (msg.what)
			{
				// Index 0 in the bundle means PDF: a confirmation dialog if the file exists,
				// otherwise a new PDF. Any other index sends the data by mail.
				case 1:
					{
						if(data.getInt("index")==0){	
							if(gPDFfile!=null)
								IsBoolean.DialogShowMy(mContext, "", getResources().getString(R.string.yornload), null, handler, false, false, 0);
							else
						CreatePDF(mListData, mBaseValue, 3300);
						}
						else {
							
							sendMail(mListData, mBaseValue, 3300);
						
						}
					}break;
				// Does the same as case 1 with index 0.
				case 2://PDF
				
					{
						if(gPDFfile!=null)
							IsBoolean.DialogShowMy(mContext, "", getResources().getString(R.string.yornload), null, handler, false, false, 0);
						else
						CreatePDF(mListData, mBaseValue, 3300);
					}break;
				
				case ECGDATA_2Seekbar:
				{	
					// This local hides the mprogress field. The value is clamped first: 1200
					// becomes 1000 and -5 becomes 0, then it is copied to the field.
					int mprogress=data.getInt("progress");
					if (mprogress < 0){
						mprogress = 0; 
					}else if (mprogress>1000){
						mprogress = 1000;
					}
					FragmentHistoryViewSmps.this.mprogress = mprogress;
					// The null check is needed because nothing in this class assigns skbar.
					if(null!=skbar)
					skbar.setProgress(mprogress);
					Log.e("ECGDATA2Activity", "mprogress   "+mprogress);
				};break;
				default:
					break;
			}
			
			
		}
	};
	private void findView()
	{
		
		text1 = (TextView)mBaseView.findViewById(R.id.textView6);
		text2 = (TextView)mBaseView.findViewById(R.id.button1);
		text3 = (TextView)mBaseView.findViewById(R.id.button2);
		text7 = (TextView)mBaseView.findViewById(R.id.textView7);
		text5 = (TextView)mBaseView.findViewById(R.id.textView1);
		image = (ImageView)mBaseView.findViewById(R.id.imageView1);
		hisresult = (TextView)mBaseView.findViewById(R.id.textView5);
		btconsu=	(Button)mBaseView.findViewById(R.id.imagebt);
		mHisTitleBarView.SetStringLBt(R.string.back);
		// In the non-mSeven mode the fourth title-bar slot is made visible and the right button
		// gets the detailed label.
		if(mSeven)
			mHisTitleBarView.SetVisible1(0, 4, 4, 4, 4, 4);
		else {
			mHisTitleBarView.SetVisible1(0, 4, 4, 0, 4, 4);
			mHisTitleBarView.SetStringRBt(R.string.detailed);
		}
	}
}
