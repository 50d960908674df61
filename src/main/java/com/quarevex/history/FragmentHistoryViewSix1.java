/*
 * Shows a stored ECG in the six-lead ECGShowViewSmp1_6 view and links it to a seekbar, a
 * consultation popup and title-bar actions. onCreateView registers mhand as that view's handler,
 * and only then runs findView and init. init calls intiView and datatoInt only when
 * ECGShowHistoryAct.gECGShowHistoryActID is non-zero. Position updates flow both ways: seekbar
 * changes go to gHandView as message 11, and the view reports its position to mhand as message 15,
 * which moves the seekbar. A double tap sends message 1 to the base mHandler, whether it arrives
 * through OnDoubleClick or as message 16 from the view.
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
import com.data.JalsaNorData;
import com.cynorix.ECGShowHistoryAct;
import com.cynorix.OnDoubleClickListener;
import com.velmeren.R;
import com.widget.showecg.ECGShowViewSix1;
import com.widget.showecg.ECGShowViewSmp1_6;
import com.widget.title.TitlePopup;

public class FragmentHistoryViewSix1 extends FragmentHistoryViewBase implements OnDoubleClickListener {
	private Context mContext = null;
	private View mBaseView = null;
	private ImageView image;
	private TextView hisresult;
	public String mail = null;
	public String tomail = null;
	public String doctername = null;
	public String name = null;
	public String Buttonname = null;
	private ECGShowViewSix1 list = null;
	int index = 0;
	private TextView text1,text2,text3,text4,text5;

	private Button btconsu;
	private SeekBar skbar;
	private byte[] mData = null;
	public ECGShowViewSmp1_6 ecg;
	public int mprogress = 0;
	public float lprogress = 0;
	private boolean mSeekbarbool = true;
	/**
	 * Message codes that mhand handles: 15 carries a position under the key progress, and 16
	 * signals a double tap.
	 */
	public static final int ECGDATA_2Seekbar = 15;   
	public static final int ECGDATA_DOUBLE = 16;   
	public static Handler gHandView;
	private TitlePopup titlePopup;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The activity is also stored in the base field gFragmentHistoryViewBaseContext. mhand is
		// registered before findView and init so that the view's messages reach this fragment.
		gFragmentHistoryViewBaseContext = mContext = this.getActivity();
		mBaseView = inflater.inflate(R.layout.fragment_historyviewsmp1_6, null);
		gBackIndex = 0;
		ECGShowViewSmp1_6.gHandActivity = mhand;
		findView();
		init();
		return mBaseView;

	}
	
	private void init() {
   
		if (ECGShowHistoryAct.gECGShowHistoryActID != 0) { 
			intiView();
			datatoInt();
		}

		setInti(image, text1,text2,text3,text5,hisresult);   
		btconsu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				titlePopup.show(v);   
			}
		});
		// The popup is created after the btconsu listener is set, which works because the listener
		// reads titlePopup only when clicked.
		titlePopup = new TitlePopup(mContext,
				(int) (JalsaNorData.xdpi / 2.0f),
				(int) (JalsaNorData.ydpi / 3.0f),
				0, null);
		
		text2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (IsBoolean.isFastDoubleClick("text2.start")) {
					// Both text buttons act only for accounts other than the literal value
					// 'TorvovikAccont', including its single quotes. When gBoolNet is false they
					// show the no-network dialog instead.
					if (!JalsaNorData.gAccount.equals("'TorvovikAccont'")) {
						if (JalsaNorData.gBoolNet) {
							InitFragment(9, 0);
						} else {
							IsBoolean.NetShowDialog(mContext);
						}
					}
				}
			}
		});
		
		text3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (IsBoolean.isFastDoubleClick("text3.start")) {
					if (!JalsaNorData.gAccount.equals("'TorvovikAccont'")) {
						if (JalsaNorData.gBoolNet) {
							// The load-PDF dialog is offered only when the base field gPDFfile is
							// set.
							if (gPDFfile != null)
								IsBoolean.DialogShowMy(mContext, "", "Is Load PDF", null,
										handler, false, false, 0);
						} else {
							IsBoolean.NetShowDialog(mContext);
						}
					}
				}
			}
		});	
		
		
		mHisTitleBarView.getLBt().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (IsBoolean.isFastDoubleClick("mHisTitleBarViewl.start")) {
					Message msg = Message.obtain(mHandler, 0);
					msg.sendToTarget();
				}
			}
		});
		mHisTitleBarView.getRBt().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Calls isFastDoubleClick and ignores the result, so the button takes no further
				// action.
				IsBoolean.isFastDoubleClick("mHisTitleBarViewr.start");
			}
		});

		skbar = (SeekBar) mBaseView.findViewById(R.id.seekbar);   
		skbar.setProgress(0);
		skbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar arg0) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar arg0) {
			}

			// Every progress change is sent to gHandView as message 11, including changes made
			// from code by setProgress in mhand. Each one also sets mSeekbarbool to true.
			@Override
			public void onProgressChanged(SeekBar arg0, int progress,
					boolean fromUser) {
				Bundle mBundle = new Bundle();
				{
					Message msg = Message.obtain(gHandView, 11);
					mBundle.putInt("progress", progress);
					msg.setData(mBundle);
					msg.sendToTarget();
				}
				mSeekbarbool = true;
			}
		});

	}


	private void findView() {
		text1 = (TextView) mBaseView.findViewById(R.id.textView6);   
		text2 = (TextView) mBaseView.findViewById(R.id.button1);
		text3 = (TextView) mBaseView.findViewById(R.id.button2);
		text5 = (TextView) mBaseView.findViewById(R.id.textView1);
	
		
		image = (ImageView) mBaseView.findViewById(R.id.imageView1);
		btconsu = (Button) mBaseView.findViewById(R.id.imagebt);
		hisresult = (TextView) mBaseView.findViewById(R.id.textView5);
		
		mHisTitleBarView.SetStringLBt(R.string.back);
		mHisTitleBarView.SetStringRBt(R.string.send);
		mHisTitleBarView.SetVisible1(View.VISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE);
	};
	/**
	 * Tells single clicks from double clicks with a 350 ms window. The first click clears
	 * waitDouble and starts a thread that sleeps 350 ms. A second click before that thread wakes
	 * sets waitDouble back and calls OnDoubleClick at once, so the waking thread sends nothing.
	 * Otherwise the thread restores waitDouble and posts the view to the handler, which calls
	 * OnSingleClick. Both paths hold lock while testing and changing the flag. A null listener
	 * leaves the view untouched.
	 */
	public static void registerDoubleClickListener(View view,
			final OnDoubleClickListener listener) {
		if (listener == null)
			return;
		view.setOnClickListener(new View.OnClickListener() {
			private static final int DOUBLE_CLICK_TIME = 350;
			boolean waitDouble = true;
			final Object lock = new Object();
			Handler handler = new Handler() {
				@SuppressLint("HandlerLeak")
				public void handleMessage(Message msg) {
					listener.OnSingleClick((View) msg.obj);   
				}
			};

			public void onClick(final View v) {
				synchronized (lock) {
				if (waitDouble) {
					waitDouble = false;
					// no second click within the wait time means a single click
					new Thread() {
						public void run() {
							try {
								Thread.sleep(DOUBLE_CLICK_TIME);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							synchronized (lock) {
								if (!waitDouble) {
									waitDouble = true;
									Message msg = handler.obtainMessage();
									msg.obj = v;
									handler.sendMessage(msg);  
								}
							}
						};
					}.start();
				} else {
					waitDouble = true;
					listener.OnDoubleClick(v);  
					System.out.println("OnDoubleClick");
				}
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
		Message msg = Message.obtain(mHandler, 1);
		msg.sendToTarget();
	}

	private Handler mhand = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ECGDATA_DOUBLE:   
				Message msg1 = Message.obtain(mHandler, 1);
				msg1.sendToTarget();
				break;
			case ECGDATA_2Seekbar:   
				try {
					int num = msg.getData().getInt("progress");
					// Clamps the position to 0..1000, so 1200 becomes 1000. mSeekbarbool is
					// cleared after setProgress because the listener's onProgressChanged sets it
					// to true.
					if (num < 0) {
						num = 0;
					} else if (num > 1000) {
						num = 1000;
					}
					mprogress = num;
					skbar.setProgress(mprogress);
					Log.e("ECGDATA2Activity", "mprogress   " + mprogress);
					mSeekbarbool = false;   
				} catch (Exception e) {

				}
				break;
			}
		}
	};

}
