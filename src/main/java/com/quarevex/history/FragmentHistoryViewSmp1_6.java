/*
 * Shows one saved ECG recording as six stacked strips, with a title bar for going back and making
 * a PDF, a popup button, and a button for ordering a service. onCreateView binds the widgets, runs
 * init to wire the click handlers, and then configures the ECGShowViewSmp1_6 chart with data,
 * style, a background and tap handling. The handler mhand is also published as the chart's static
 * target. It turns requests into PDF creation or mail sending, forwards chart double-clicks, and
 * moves the seekbar. Draw and DrawECGGird paint the six-strip grid into mBackgrounpbtm.
 */
package com.quarevex.history;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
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
import com.widget.showecg.ECGShowViewSix1;
import com.widget.showecg.ECGShowViewSmp1_6;
import com.widget.title.TitlePopup;

public class FragmentHistoryViewSmp1_6 extends FragmentHistoryViewBase implements OnDoubleClickListener {
	private Context mContext = null;
	private View mBaseView = null;
	private TextView text7;
	private TextView text1;
	private TextView text2;
	private TextView text3;
	private TextView text4;
	private TextView hisresult;
	private TextView text5;
	private ImageView image;
	public ECGShowViewSmp1_6 ecg;
	private Button btconsu;
	private TitlePopup titlePopup;
	public String mail = null;
	public String tomail = null;
	public String doctername = null;
	public String name = null;
	public String Buttonname = null;
	private ECGShowViewSix1 list = null;
	int index = 0;
	private byte[] mData = null;
	/**
	 * Last seekbar position; mhand clamps it to 0..1000 before storing it.
	 */
	public int mprogress = 0;
	public float lprogress = 0;
	private boolean mSeekbarbool = true;
	
	/**
	 * Message codes that mhand handles, alongside the plain codes 1 and 2.
	 */
	public static final int ECGDATA_2Seekbar = 15;
	public static final int ECGDATA_DOUBLE = 16;
	public static boolean SmpOnDraw = false;
	public static Handler gHandView=null;
	
	private SeekBar skbar = null;
	private Bitmap mBackgrounpbtm = null;
	public FragmentHistoryViewSmp1_6(){
		
	}

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Stores the activity as the context in both this fragment and the base-class field.
		gFragmentHistoryViewBaseContext=mContext = getActivity();
		mBaseView = inflater.inflate(R.layout.fragment_historyviewsmp1_6, null);
		FragmentHistoryViewBase.gBackIndex=0;
		// Lets the chart post double-click and seekbar messages to this fragment's handler.
		// Because the field is static, the most recently created fragment receives them.
		ECGShowViewSmp1_6.gHandActivity=mhand;
		// Any exception during setup is only printed, and the partly set up view is still
		// returned.
		try {

		// findView must run first, because init uses the widgets it binds.
		findView();
		init();
		ecg = (ECGShowViewSmp1_6) mBaseView.findViewById(R.id.eCGShowView11);
		float Heigth = 0;
		// Strip height is 35 small squares above 8.5, 30 above 6 up to and including 8.5, and 20
		// otherwise. It is multiplied by six strips, plus 70 px for margins and gaps.
		if (JalsaNorData.gGirdSize > 8.5) {
			Heigth = JalsaNorData.gGirdSize * 35 * 6 + 70;

		} else if (JalsaNorData.gGirdSize > 6 && JalsaNorData.gGirdSize <= 8.5) {
			Heigth = JalsaNorData.gGirdSize * 30 * 6 + 70;

		} else {
			Heigth = JalsaNorData.gGirdSize * 20 * 6 + 70;
		}
		ecg.setMinimumHeight((int) Heigth);
		// Uses the same width, JalsaNorData.xdpi, that Draw gives the background bitmap.
		ecg.setMinimumWidth((int) JalsaNorData.xdpi);
		// Wraps mBackgrounpbtm, the grid bitmap that Draw paints.
		BitmapDrawable bd=new BitmapDrawable(mBackgrounpbtm);
		
		ecg.setBackground(bd);
		ecg.setboolean(true);
		ecg.setData(mListData, mBaseValue6);
		ecg.setStyle(mStyle);
		// Replaces any click listener on the chart with the single/double-tap detector below.
		registerDoubleClickListener(ecg,this);
		ecg.setPnum(100);
		ecg.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				System.out.println("setOnLongClickListener");
				// Returning false leaves the long press unconsumed, so the normal click handling
				// still runs on release.
				return false;
			}
		});
		
	// The popup is sized from half of xdpi and a third of ydpi.
	titlePopup = new TitlePopup(mContext, (int)(JalsaNorData.xdpi / 2), (int)(JalsaNorData.ydpi / 3),0,null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return mBaseView;
	}

	/**
	 * Runs on the thread that created the fragment. Every case reads its arguments from the
	 * message Bundle.
	 */
	private Handler mhand = new Handler() {
		@SuppressLint("HandlerLeak")
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			
			
			switch (msg.what) {
			
			case ECGDATA_DOUBLE:
			{
				// A chart double-click is forwarded to the base handler as message 1, the same
				// path OnDoubleClick uses.
				Message msgv=Message.obtain(mHandler, 1);
				msgv.sendToTarget();
				break;
			}
			case 1:
				// An index of 0 means make a PDF and any other value means send mail. If a PDF
				// already exists in gPDFfile, a confirmation dialog wired to the base handler is
				// shown instead of creating a new one.
				if (data.getInt("index")==0) 
				{
					if(gPDFfile!=null)
						IsBoolean.DialogShowMy(mContext, "", getResources().getString(R.string.yornload), null, handler,false,false, 0);
					else
					{
					// Style "6" passes 38000 as the third argument and every other style passes
					// 3300.
					if(mStyle.equals("6"))
						CreatePDF(mListData1, mBaseValue6, 38000);
					else
						CreatePDF(mListData1, mBaseValue6, 3300);
					}
				}else {
					if(mStyle.equals("6"))
						sendMail(mListData1, mBaseValue6, 38000);
					else
							sendMail(mListData1, mBaseValue6, 3300);
					}
				break;
			// Sent by the PDF title button.
			case 2:
				if (gPDFfile!=null) 
					IsBoolean.DialogShowMy(mContext, "", getResources().getString(R.string.yornload), null, handler,false,false, 0);
				else if(mStyle.equals("6"))
					CreatePDF(mListData1, mBaseValue6, 38000);
				else
					CreatePDF(mListData1, mBaseValue6, 3300);
				
				
				
				break;
				
			
			case ECGDATA_2Seekbar:
				try {
					// Bundle.getInt returns 0 when the key is missing. Out-of-range values are
					// clamped, so 1200 becomes 1000 and -5 becomes 0.
					int prog = data.getInt("progress");
					if (prog < 0)
						prog = 0;
					else if (prog > 1000)
						prog = 1000;
					mprogress = prog;
					skbar.setProgress(mprogress);
					Log.e("ECGDATA2Activity", "mprogress   " + mprogress);
					mSeekbarbool = false;

				} catch (Exception e) {
					
				}
				break;

			default:
				break;
			}
		};
	};
	
	private void init() {
		
		// The view setup, data conversion and PDF handler registration run only when
		// gECGShowHistoryActID is nonzero.
		if(ECGShowHistoryAct.gECGShowHistoryActID!=0)
		{
		intiView();
		datatoInt();
		setPDFHandler(mhand);	
		}
		// gCreateTime is in seconds. Multiplying by 1000L keeps the arithmetic in long, so large
		// second counts do not overflow int when converted to milliseconds.
		text7.setText(getDateToStringss(gCreateTime*1000L));
		
			setInti(image,text1,text2,text3,text5,hisresult);	
		
		btconsu.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				if (titlePopup != null) {
					titlePopup.show(v);
				}
			}
		});
		
if (stoplight == 3) {
			// The value 4 is View.INVISIBLE, so the order button is hidden but keeps its space in
			// the layout.
			text2.setVisibility(4);
		}
	text3.setVisibility(4);	
		
		text2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each step proceeds only when isFastDoubleClick returns true for this key and the
				// account is not the excluded one. With no network, a network dialog is shown.
				// With a network, VipStyle 0 calls getService_order and any other value opens
				// fragment 9.
				if (IsBoolean.isFastDoubleClick("text2.start")) {
					if (!(JalsaNorData.gAccount.equals("'TorvovikAccont'"))) {
						if (JalsaNorData.gBoolNet) {
							if(JalsaNorData.VipStyle==0)
								getService_order();
							else
							{
								InitFragment(9, 0);
							}
						} else
							IsBoolean.NetShowDialog(mContext);
					}
				}
			}
		});
		text3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (IsBoolean.isFastDoubleClick("text3.start")) {
					if (!(JalsaNorData.gAccount.equals("'TorvovikAccont'"))) {
						if (JalsaNorData.gBoolNet) {
							// Online, this only shows the download dialog, and only when gPDFfile
							// is set.
							if (gPDFfile!=null) 
								IsBoolean.DialogShowMy(mContext, "", getResources().getString(R.string.yornload), null, handler,false,false, 0);
						} else
							IsBoolean.NetShowDialog(mContext);
					}
					
				}
			}
		});
		mHisTitleBarView.getLBt().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (IsBoolean.isFastDoubleClick("mHisTitleBarViewl.start")) {
					// The back button asks the base handler to act with message 0.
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
				if (IsBoolean.isFastDoubleClick("mHisTitleBarViewr.start")) {
				    		// Delivered to mhand as what 2, which creates the PDF without the
				    		// index check of case 1.
				    		Util.SetHandMessage(mhand, 2, 0);
				}
			}
		});
	}
	private void findView() {

		this.text7 = (TextView) mBaseView.findViewById(R.id.textView7);
		this.text1 = (TextView) mBaseView.findViewById(R.id.textView6);
		// Both button IDs are cast to TextView, which works because Button extends TextView.
		this.text2 = (TextView) mBaseView.findViewById(R.id.button1);
		this.text3 = (TextView) mBaseView.findViewById(R.id.button2);
		this.text5 = (TextView) mBaseView.findViewById(R.id.textView1);
		this.image = (ImageView) mBaseView.findViewById(R.id.imageView1);
		this.btconsu = (Button) mBaseView.findViewById(R.id.imagebt);
		this.hisresult = (TextView) mBaseView.findViewById(R.id.textView5);
		
		mHisTitleBarView.SetStringLBt(R.string.back) ;
		// Only the left title button is shown here; init later makes the right one visible.
		mHisTitleBarView.SetVisible1(View.VISIBLE,View.INVISIBLE,View.INVISIBLE,View.INVISIBLE,View.INVISIBLE,View.INVISIBLE);
	}
	/**
	 * A null listener returns early and leaves the view's existing click listener in place.
	 */
	public static void registerDoubleClickListener(View view, final OnDoubleClickListener listener) {
		if(listener == null)
			return;
		
		view.setOnClickListener(new View.OnClickListener() {
 
			@SuppressLint("HandlerLeak")
			Handler handler = new Handler() {
				
				public void handleMessage(Message msg) {
					// When waitDouble is still false after the delay, no second tap came, so the
					// click counts as a single tap.
					if(!waitDouble) {
						waitDouble = true;
						listener.OnSingleClick((View) msg.obj);
					}
				};
			};
			
			// Holds the tap state for this one view. onClick and the handler both touch it, and
			// the handler delivers on the thread that registered it.
			boolean waitDouble = true;
			private static final int DOUBLE_CLICK_TIME = 350;
			
			@Override
			public void onClick(final View v) {
				
				if(waitDouble) {
					// For example, a tap at 0 ms sets false and starts a 350 ms sleep. A tap at
					// 200 ms sees false, fires OnDoubleClick and sets true. At 350 ms the handler
					// then sees true and skips the single tap.
					waitDouble = false;
 
					// a second click within the wait time counts as a double click
					new Thread() {
						public void run() {
							try {
								Thread.sleep(DOUBLE_CLICK_TIME);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							
							Message msg = handler.obtainMessage();
							msg.obj = v;
							handler.sendMessage(msg);
							
						};
					}.start();
				}
				else{
					waitDouble = true;
					listener.OnDoubleClick(v);
					System.out.println("OnDoubleClick");
				}
			}
		});
	}

	@Override
	public void OnSingleClick(View v) {
	}

	@Override
	public void OnDoubleClick(View v) {
		 System.out.println("OnDoubleClick ecgdata_view");
		Message msgv = Message.obtain(mHandler, 1);
		msgv.sendToTarget();
	}

	/*
	 * 绘制背景方法
	 */
	private void Draw() {

		// Repeats the strip-height rule from onCreateView, so the bitmap matches the chart's
		// minimum height.
		float Heigth = 0;
		if (JalsaNorData.gGirdSize > 8.5) {
			Heigth = JalsaNorData.gGirdSize * 35 * 6 + 70;

		} else if (JalsaNorData.gGirdSize > 6 && JalsaNorData.gGirdSize <= 8.5) {
			Heigth = JalsaNorData.gGirdSize * 30 * 6 + 70;

		} else {
			Heigth = JalsaNorData.gGirdSize * 20 * 6 + 70;
		}
		
		// Height of one strip. For a gGirdSize of 10, Heigth is 2170 and ybase is 350, so strip i
		// spans from 10+i*360 to 360+i*360. Strip 0 is 10..360 and strip 5 is 1810..2160. The 70
		// extra px are a 10 px top margin, five 10 px gaps and a 10 px bottom margin.
		float ybase = (Heigth - 70) / 6;
		float f = JalsaNorData.xdpi - 20;
		float[] mWidgetY = { 10, 10, 10, 10, 10, 10 };
		float[] mWidgetY1 = { 10, 10, 10, 10, 10, 10 };
		try {
			
			// The bitmap is xdpi wide and Heigth tall, in ARGB_8888 so it can hold the grid
			// colours.
			mBackgrounpbtm = Bitmap.createBitmap((int)JalsaNorData.xdpi, (int)Heigth, Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(mBackgrounpbtm);
			for (int i = 0; i < 6; i++) {
				mWidgetY[i] = 10 + i * ybase + i * 10;
				mWidgetY1[i] = 10 + (i+1) * ybase + i * 10;
				DrawECGGird(c, 10, JalsaNorData.xdpi - 10, mWidgetY[i],mWidgetY1[i]);
			} 
						

		} catch (OutOfMemoryError e) {
			Canvas c = new Canvas(mBackgrounpbtm);
			for (int i = 0; i < 6; i++) {
				mWidgetY[i] = 10 + i * ybase + i * 10;
				mWidgetY1[i] = 10 + (i+1) * ybase + i * 10;
				DrawECGGird(c, 10, JalsaNorData.xdpi - 10, mWidgetY[i],mWidgetY1[i]);
			}
		}
	}
	/**
	 * Draws one strip's grid between x widgetx..widgetx1 and y widgety..widgety1. Small-square
	 * lines use gridinnerline and every fifth line uses gridline.
	 */
	private void DrawECGGird(Canvas c, float widgetx, float widgetx1,float widgety, float widgety1) {

		Paint paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(getResources().getColor(R.color.gridinnerline));

		Paint paint1 = new Paint();
		paint1.setStyle(Paint.Style.STROKE);
		paint1.setColor(getResources().getColor(R.color.gridline));

		// 小方格
		int touchRat = 1;
		// Counts vertical lines across the width. For example, if xdpi is 1080 the span is 1060,
		// and with a gGirdSize of 10 that gives 106 lines.
		int row = (int) ((widgetx1 - widgetx) / JalsaNorData.gGirdSize / touchRat);
		int column = (int) ((widgety1 - widgety) / JalsaNorData.gGirdSize / touchRat);
		float girsize = JalsaNorData.gGirdSize * column;
		// 画网格线
		for (int i = 0; i < row; i++) {
			if (i % 5 != 0) {
					c.drawLine(widgetx + JalsaNorData.gGirdSize * i * touchRat, widgety, widgetx
							+ JalsaNorData.gGirdSize * i * touchRat, widgety1, paint);
			} else {
				 // Index 0 sits on the strip edge and is skipped, since the rounded border drawn
				 // at the end covers that edge.
				 if (i!=0) 
					c.drawLine(widgetx + JalsaNorData.gGirdSize * i * touchRat, widgety, widgetx
							+ JalsaNorData.gGirdSize * i * touchRat, widgety1, paint1);
			}
		}
		for (int i = 0; i < column; i++) {
			
				if (i % 5 != 0) {
					c.drawLine(widgetx, widgety + JalsaNorData.gGirdSize * i * touchRat, widgetx1,
							widgety + JalsaNorData.gGirdSize * i * touchRat, paint);
				} else {
					if (i!=0)
						c.drawLine(widgetx, widgety + JalsaNorData.gGirdSize * i * touchRat,
								widgetx1, widgety + JalsaNorData.gGirdSize * i * touchRat, paint1);
			}
		}
		// paint1 is reused with the gridrectline colour for the border. It is drawn last so it
		// lies over the grid lines, with 10 px corner radii.
		paint1.setColor(getResources().getColor(R.color.gridrectline));
		RectF rf = new RectF(widgetx, widgety, widgetx1, widgety1);
		c.drawRoundRect(rf, 10, 10, paint1);
	}


}
