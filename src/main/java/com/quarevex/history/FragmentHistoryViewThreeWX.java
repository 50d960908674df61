/*
 * Builds a history screen that shows a stored ECG trace and its summary, and wires its buttons to
 * PDF, mail and service actions. onCreateView inflates the layout, then findView binds the
 * widgets, init fills them from base-class state and attaches click handlers, and the ECG view is
 * sized from the grid size and screen dpi and given data and style. The private Handler mhand is
 * published to the ECG view class and set as the PDF handler, so PDF and mail requests and seekbar
 * updates arrive as numbered messages. Double taps on the ECG view and the back button send
 * messages to the base-class mHandler.
 */
package com.quarevex.history;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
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
import com.widget.showecg.ECGShowViewThreeWX;
import com.widget.title.TitlePopup;

public class FragmentHistoryViewThreeWX extends FragmentHistoryViewBase implements
		OnDoubleClickListener{
	
	public static Handler gHandView;
	private Context mContext = null;
	private View mBaseView = null;

	/**
	 * 隐藏数据
	 */
	public String mail = null, tomail = null, doctername = null, name = null,
			Buttonname = null;
	private TextView text1, text2, text3, text4, text5, hisresult, text7;
	private ImageView image;
	private Button btconsu;

	public ECGShowViewThreeWX ecg;

	private ECGShowViewThreeWX list = null;

	int index = 0;
	private byte[] mData = null;
	
	/**
	 * Message codes handled by mhand; code 15 carries a "progress" int in its bundle.
	 */
	public static final int ECGDATA_2Seekbar = 15;
	public static final int ECGDATA_DOUBLE = 16;
	private SeekBar skbar;
	/**
	 * Last seekbar progress after clamping to the range 0 to 1000.
	 */
	public int mprogress = 0;
	public float lprogress = 0;
	private boolean mSeekbarbool = true;
	private TitlePopup titlePopup; // 对话框类

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.gFragmentHistoryViewBaseContext = this.mContext = this.getActivity();
		mBaseView = inflater.inflate(R.layout.fragment_historyviewthree_wx,null);
		gBackIndex = 0;
		// Storing mhand in a static field of the ECG view class lets that class post messages
		// here; each new instance of this fragment overwrites it.
		ECGShowViewThreeWX.gHandActivity = mhand;
		try {
			// findView must run before init, because init dereferences the widgets it assigns. Any
			// exception skips the remaining setup, but the inflated layout is still returned.
			findView();
			init();
			ecg = (ECGShowViewThreeWX) mBaseView.findViewById(R.id.eCGShowView11);
			float Heigth ;
			// A size of exactly 8.5 uses factor 30. For example, 10
			// gives 10*35*6+70 = 2170, and 7 gives 7*30*6+70 = 1330.
			if(JalsaNorData.gGirdSize > 8.5){
				Heigth = JalsaNorData.gGirdSize * 35 * 6 + 70;
			}else if(JalsaNorData.gGirdSize > 6 && JalsaNorData.gGirdSize <= 8.5){
				Heigth = JalsaNorData.gGirdSize * 30 * 6 + 70;
			}else{
				Heigth = JalsaNorData.gGirdSize * 20 * 6 + 70;
			}
			ecg.setMinimumHeight((int) Heigth);
			ecg.setMinimumWidth((int)JalsaNorData.xdpi);
			
			ecg.setData(mListData, mBaseValue3);
			ecg.setStyle(mStyle);
			// This replaces any click listener on the ECG view with one that tells single taps
			// from double taps.
			registerDoubleClickListener(ecg, this);
			ecg.setPnum(100);
			ecg.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					System.out.println("setOnLongClickListener");
					// Returning false leaves the long press unconsumed.
					return false;
				}
			});
			try {
				// The popup is half the screen width and a third of its height; if construction
				// fails, titlePopup stays null, which the btconsu click handler checks.
				titlePopup = new TitlePopup(mContext, (int) (JalsaNorData.xdpi / 2),
						(int) (JalsaNorData.ydpi / 3), Gravity.NO_GRAVITY, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mBaseView;
	}

	private Handler mhand = new Handler() {
		public void handleMessage(android.os.Message msg) {
			Bundle bundle = msg.getData();
			switch (msg.what) {
			case ECGDATA_2Seekbar:
				try {
					int mpr = bundle.getInt("progress");
					// Out-of-range values are clamped, so -5 becomes 0 and 1200 becomes 1000.
					if (mpr < 0) {
						mpr = 0;
					} else {
						if (mpr > 1000)
							mpr = 1000;
					}
					mprogress = mpr;
					skbar.setProgress(mprogress);
					Log.e("ECGDATA2Activity", "mprogress   " + mprogress);
					mSeekbarbool = false;
				} catch (Exception e) {
				}

				break;

			case ECGDATA_DOUBLE:
				// A double tap reported through this handler becomes message 1 on mHandler, the
				// same as OnDoubleClick.
				Message msg1 = Message.obtain(mHandler, 1);
				msg1.sendToTarget();
				break;
			case 2:
				// If a PDF file already exists, the user is asked whether to load it; otherwise
				// one is created. For style "6" the cast binds before the division, so the
				// division is integer: a gFloat3 of 120.9 gives 120/54 = 2.
				if (gPDFfile != null) {
					IsBoolean.DialogShowMy(mContext, "", getResources()
							.getString(R.string.yornload), null, handler,
							false, false, 0);
				} else if (mStyle.equals("6")) {
					CreatePDF(mListData, mBaseValue3, (int) JalsaNorData.gFloat3/54);
				} else {
					CreatePDF(mListData, mBaseValue3, (int) JalsaNorData.gFloat3);
				}
				break;
			case 1:
				// Index 0 takes the same PDF path as message 2; any other index sends mail with
				// the undivided gFloat3.
				if (bundle.getInt("index") == 0) {
					if (gPDFfile != null) {
						IsBoolean.DialogShowMy(mContext, "", getResources()
								.getString(R.string.yornload), null, handler,
								false, false, 0);
					} else {
						if (mStyle.equals("6")) {
							CreatePDF(mListData, mBaseValue3, (int) JalsaNorData.gFloat3/54);
						} else {
							CreatePDF(mListData, mBaseValue3, (int) JalsaNorData.gFloat3);
						}
					}
				} else {
					sendMail(mListData, mBaseValue3, (int) JalsaNorData.gFloat3);
				}
				break;
			default:
				break;
			}
		};
	};

	private void init() {
		// The view, data conversion and PDF handler are set up only when the history activity id
		// is nonzero.
		if (ECGShowHistoryAct.gECGShowHistoryActID != 0) {
			intiView();
			datatoInt3wx();
			this.setPDFHandler(mhand);
		}
		// gCreateTime is multiplied by 1000L, treating it as seconds and producing milliseconds as
		// a long.
		text7.setText(getDateToStringss(gCreateTime * 1000L));
		setInti(image, text1, text2, text3, text5, hisresult);
		btconsu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (titlePopup != null) {
					titlePopup.show(v);
				}
			}
		});
		if (stoplight == 3) {
			text2.setVisibility(View.INVISIBLE);
		}
		text3.setVisibility(View.INVISIBLE);
		text2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A tap proceeds only when isFastDoubleClick returns true for this key.
				if (IsBoolean.isFastDoubleClick("text2.start")) {
					if (JalsaNorData.gAccount.equals("'TorvovikAccont'")) {
						return;
					} else {
						if (JalsaNorData.gBoolNet) {
							// A VipStyle of 0 requests a service order; any other value opens
							// fragment 9 instead.
							if(JalsaNorData.VipStyle == 0){
								getService_order();
							}else{
								InitFragment(9, 0);
							}
						} else {
							// 当前处于离线状态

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

					if (JalsaNorData.gAccount.equals("'TorvovikAccont'"))
					{
						return;
					} else {
						if (JalsaNorData.gBoolNet) {
							IsBoolean.DialogShowMy(mContext, "", "Is Load PDF",
									null, handler, false, false, 0);
						} else {
							// 当前处于离线状态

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
					// The back button sends message 0 to the base-class mHandler.
					Message msg = Message.obtain(mHandler, 0);
					msg.sendToTarget();
				}
			}
		});
		mHisTitleBarView.getRBt().setText("PDF");
		mHisTitleBarView.getRBt().setVisibility(View.VISIBLE);
		mHisTitleBarView.getRBt().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (IsBoolean.isFastDoubleClick("mHisTitleBarViewr.start")) {
							// The PDF button sends message 2 to mhand, which creates or offers to
							// load the PDF.
							Util.SetHandMessage(mhand, 2, 0);
						}
					}
				});
	}

	private void findView() {
		text1 = (TextView) mBaseView.findViewById(R.id.textView6);
		text7 = (TextView) mBaseView.findViewById(R.id.textView7);
		text2 = (TextView) mBaseView.findViewById(R.id.button1);
		text3 = (TextView) mBaseView.findViewById(R.id.button2);
		text5 = (TextView) mBaseView.findViewById(R.id.textView1);
		image = (ImageView) mBaseView.findViewById(R.id.imageView1);
		btconsu = (Button) mBaseView.findViewById(R.id.imagebt);
		hisresult = (TextView) mBaseView.findViewById(R.id.textView5);
		
		mHisTitleBarView.SetStringLBt(R.string.back);
		mHisTitleBarView.SetVisible1(0, 4, 4, 4, 4, 4);
		
		
	}

	/**
	 * The first tap clears waitDouble and starts a thread that sleeps 350 ms. A second tap inside
	 * that window sets waitDouble back to true and calls OnDoubleClick, so the waking thread sends
	 * nothing. Otherwise the thread resets the flag and posts the view to the Handler, which calls
	 * OnSingleClick. For example, taps at 0 and 200 ms make a double tap. A tap at 0 ms followed
	 * by one at 400 ms gives a single tap at 350 ms, and the 400 ms tap starts a new wait.
	 */
	public static void registerDoubleClickListener(View view,
			final OnDoubleClickListener listener) {
		if (listener != null) {
			view.setOnClickListener(new View.OnClickListener() {

				private static final int DOUBLE_CLICK_TIME = 350;
				boolean waitDouble = true;

				Handler handler = new Handler() {
					@SuppressLint("HandlerLeak")
					@Override
					public void handleMessage(Message msg) {
						listener.OnSingleClick((View) msg.obj);
					}
				};

				@Override
				public void onClick(final View v) {
					if (waitDouble) {
						waitDouble = false;
						// a second click within the wait time counts as a double click
						new Thread() {
							public void run() {
								try {
									Thread.sleep(DOUBLE_CLICK_TIME);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								if (!waitDouble) {
									waitDouble = true;
									Message msg = handler.obtainMessage();
									msg.obj = v;
									handler.sendMessage(msg);
								}
							};
						}.start();

					} else {
						waitDouble = true;
						listener.OnDoubleClick(v);
						System.out.println("OnDoubleClick");
					}
				}
			});
		}

	};

	/**
	 * Single taps on the ECG view have no effect.
	 */
	public void OnSingleClick(View v) {

	}

	/**
	 * A double tap on the ECG view posts message 1 to the base-class mHandler.
	 */
	public void OnDoubleClick(View v) {
		System.out.println("OnDoubleClick ecgdata_view");
		 Message msg = Message.obtain(mHandler, 1);
		 msg.sendToTarget();
	}
}
