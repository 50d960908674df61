/*
 * Shows an ECG history screen by swapping one of several history fragments into the fragment_view
 * container, chosen by the static style string that the caller sets before launch. Each Show
 * method gives its fragment the activity's mHandler and the shared static title bar, and the
 * fragment reports back through message codes handled in mHandler. Those codes close the screen,
 * open a detail view with the record bytes, reload, open the consultation, PDF or wallet screens,
 * show toasts, toggle the keyboard and show or hide progress. onCreate runs findView then init.
 * Each later onResume runs init again, which rebuilds the fragment and re-reads the record id from
 * the intent extras.
 */
package com.cynorix;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import com.data.IsBoolean;
import com.quarevex.FragmentEdit;
import com.quarevex.FragmentMyWallte;
import com.quarevex.history.FragmentHistoryViewBase;
import com.quarevex.history.FragmentHistoryViewSix2list;
import com.quarevex.history.FragmentHistoryViewSmp1_6;
import com.quarevex.history.FragmentHistoryViewSmps;
import com.quarevex.history.FragmentHistoryViewThree;
import com.quarevex.history.FragmentHistoryViewThreeWX;
import com.quarevex.history.FragmentHistoryViewWBP;
import com.velmeren.R;
import com.widget.title.TitilBarBase;

import consultation.consultationACT;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史记录界面的 Activity
 * 按 gECGShowHistoryActStyle 的不同加载不同的历史记录 Fragment
 * */


public class ECGShowHistoryAct extends FragmentActivity
{
	/**
	 * Static so fragments and later instances see the same bar; onDestroy clears it only when this
	 * activity owns it.
	 */
	public static  TitilBarBase mTitleBarView = null;//titleView

	private Context mContext = null;

	private FragmentManager fm;

	/**
	 * Record id taken from the long extra "id" and narrowed to int in init; left unchanged when
	 * the intent has no extras.
	 */
	public static int gECGShowHistoryActID = 0 ;

	/**
	 * Must be set before the activity starts, because init calls equals on it. If it is null, the
	 * exception reaches the catch in onCreate, which shows a toast and finishes.
	 */
	public static String gECGShowHistoryActStyle = null;

	private Bundle bundle;

	//以下是各界面的fragment
	FragmentEdit             fragmentEdit             = null;
	/**
	 * Filled by both ShowSmp and ShowSmp7.
	 */
	FragmentHistoryViewSmps fragmentECGSmp          = null;
	//WBP历史
	FragmentHistoryViewWBP 	fragmentECGSwbp         = null;
	FragmentHistoryViewThreeWX fragmentECGthreewx   = null;
	FragmentHistoryViewSmp1_6 fragmentECGSix1       = null;
	FragmentHistoryViewSix2list fragmentECGSix2     = null;
	FragmentHistoryViewThree fragmentECGthree       = null;

	/**活动列表*/
	private List<String> listSrc = new ArrayList<String>();
	private ArrayAdapter<String> adapter;
	private Spinner spinner;
	/**
	 * Numeric code that init derives from the style string, for example "1.6" gives 2, "1.5" gives
	 * 5, "7" gives 7 and unmatched strings give 1.
	 */
	private int mStyle = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.historyview_activity);
		fm = getSupportFragmentManager();
		try
		{
			// findView has to run first because init attaches a listener to the title bar's left
			// button.
			findView();
			init();
		}
		catch(Exception e)
		{
			// Any failure during setup, such as a null style string, ends the activity after a
			// short toast of the exception text.
			Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	private void init()
	{

		startThread();
		getIntent();
		bundle = new Bundle();
		bundle = getIntent().getExtras();
		// Extras are null when the activity is started without any, so the id keeps its earlier
		// value in that case.
		if(bundle != null)
		{
			gECGShowHistoryActID = (int) bundle.getLong("id");
		}
		//通过style的不同加载不同界面
		if(gECGShowHistoryActStyle.equals("8") || gECGShowHistoryActStyle.equals("3") || gECGShowHistoryActStyle.equals("3.5") || gECGShowHistoryActStyle.equals("3.6"))
		{
			// Styles "8", "3", "3.5" and "3.6" all share the three-lead view; the string
			// comparisons run in order, so the first match wins.
			ShowThree();//三的记录之类的东西
			mStyle = 4;
		}
		else if(gECGShowHistoryActStyle.equals("1.6"))
		{
			ShowSix1();//第一屏东西
			mStyle = 2;
		}
		else if(gECGShowHistoryActStyle.equals("1.5"))
		{
			ShowSmp();//单导的东西
			mStyle = 5;
		}
		else if(gECGShowHistoryActStyle.equals("7"))
		{
			ShowSmp7();
			mStyle = 7;
		}
		else if(gECGShowHistoryActStyle.equals("17"))
		{
			// No fragment is committed for "17", so the container keeps whatever it already held.
			mStyle = 17;
		}
		else if(gECGShowHistoryActStyle.equals("6"))
		{
			// "6" uses the same six-lead view as "1.6" but does not change mStyle, so it stays 0
			// on the first call or keeps its previous value.
			ShowSix1();
		}
		else if(gECGShowHistoryActStyle.equals("10"))
		{
			ShowWbp();
		}
		else
		{
			// Any string not matched above, for example "2", falls back to the single-lead view
			// with mStyle 1.
			ShowSmp();//单导的东西
			mStyle = 1;
		}
		mTitleBarView.getLBt().setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				// The screen closes only when IsBoolean.isFastDoubleClick returns true for this
				// key.
				if (IsBoolean.isFastDoubleClick("mTitleBarView.getLBt().back")) {
					finish();
				}

			}
		});
	}

	private void findView()
	{
		mTitleBarView = (TitilBarBase) findViewById(R.id.titilBarBase1);
		mTitleBarView.SetVisible(0, 4,4, 4, 4, 4);
	}
	//个人设置//////////////////////////////////////////////////////////////////////
	private void ShowEdit()
	{
		//获取FragmentTransaction 以进行编辑     以便处理维护fragment的事务   .  多个事务可以作为一批被提前进行提交。
		FragmentTransaction ft = fm.beginTransaction();
		//实例化需要显示的Fragment
		fragmentEdit = new FragmentEdit();
		// Every Show method follows this pattern: a new fragment gets the handler and title bar
		// before the replace, and the same tag is reused, so each call discards the fragment shown
		// before.
		fragmentEdit.setHandler(mHandler);
		fragmentEdit.setTitleBarView(mTitleBarView);
		//替换Fragment  指定容器id
		ft.replace(R.id.fragment_view, fragmentEdit,"MainActivity");
		//提交事物
		ft.commit();
	}
	/**
	 * 显示 FragmentHistoryViewSmps 历史记录
	 */
	private void ShowSmp()
	{
		//获取FragmentTransaction 以进行编辑     以便处理维护fragment的事务   .  多个事务可以作为一批被提前进行提交。
		FragmentTransaction ft = fm.beginTransaction();
		//实例化需要显示的Fragment
		fragmentECGSmp = new FragmentHistoryViewSmps();
		fragmentECGSmp.setHandler(mHandler);
		fragmentECGSmp.setTitleBarView(mTitleBarView);
		//替换Fragment  指定容器id
		ft.replace(R.id.fragment_view, fragmentECGSmp,"MainActivity");
		//提交事物
		ft.commit();
	}
	/**
	 * 显示 WBP 历史记录
	 */
	private void ShowWbp()
	{
		//获取FragmentTransaction 以进行编辑     以便处理维护fragment的事务   .  多个事务可以作为一批被提前进行提交。
		FragmentTransaction ft = fm.beginTransaction();
		//实例化需要显示的Fragment
		fragmentECGSwbp = new FragmentHistoryViewWBP();
		fragmentECGSwbp.setHandler(mHandler);
		fragmentECGSwbp.setTitleBarView(mTitleBarView);
		//替换Fragment  指定容器id
		ft.replace(R.id.fragment_view, fragmentECGSwbp,"MainActivity");
		//提交事物
		ft.commit();
	}
	/**
	 * 显示 FragmentHistoryViewThreeWX 历史记录
	 */
	private void ShowSmpwx()
	{
		//获取FragmentTransaction 以进行编辑     以便处理维护fragment的事务   .  多个事务可以作为一批被提前进行提交。
		FragmentTransaction ft = fm.beginTransaction();
		//实例化需要显示的Fragment
		fragmentECGthreewx = new FragmentHistoryViewThreeWX();
		fragmentECGthreewx.setHandler(mHandler);
		fragmentECGthreewx.setTitleBarView(mTitleBarView);
		//替换Fragment  指定容器id
		ft.replace(R.id.fragment_view, fragmentECGthreewx,"MainActivity");
		//提交事物
		ft.commit();
	}
	/**
	 * 显示 FragmentHistoryViewSmps 历史记录，setSeven(false)
	 */
	private void ShowSmp7()
	{
		//获取FragmentTransaction 以进行编辑     以便处理维护fragment的事务   .  多个事务可以作为一批被提前进行提交。
		FragmentTransaction ft = fm.beginTransaction();
		//实例化需要显示的Fragment
		fragmentECGSmp = new FragmentHistoryViewSmps();
		// setSeven(false) is the only difference from ShowSmp; both store their fragment in
		// fragmentECGSmp.
		fragmentECGSmp.setSeven(false);
		fragmentECGSmp.setHandler(mHandler);
		fragmentECGSmp.setTitleBarView(mTitleBarView);
		//替换Fragment  指定容器id
		ft.replace(R.id.fragment_view, fragmentECGSmp,"MainActivity");
		//提交事物
		ft.commit();
	}
	/**
	 * 六导联  历史记录
	 */
	private void ShowSix1()
	{
		//获取FragmentTransaction 以进行编辑     以便处理维护fragment的事务   .  多个事务可以作为一批被提前进行提交。
		FragmentTransaction ft = fm.beginTransaction();
		//实例化需要显示的Fragment
		fragmentECGSix1 = new FragmentHistoryViewSmp1_6();
		fragmentECGSix1.setHandler(mHandler);
		fragmentECGSix1.setTitleBarView(mTitleBarView);
		//替换Fragment  指定容器id
		ft.replace(R.id.fragment_view, fragmentECGSix1,"MainActivity");
		//提交事物
		ft.commit();
	}
	/**
	 * 显示 FragmentHistoryViewThree 历史记录
	 */
	private void ShowThree()
	{
		//获取FragmentTransaction 以进行编辑     以便处理维护fragment的事务   .  多个事务可以作为一批被提前进行提交。
		FragmentTransaction ft = fm.beginTransaction();
		//实例化需要显示的Fragment
		fragmentECGthree = new FragmentHistoryViewThree();
		fragmentECGthree.setHandler(mHandler);
		fragmentECGthree.setTitleBarView(mTitleBarView);
		//替换Fragment  指定容器id
		ft.replace(R.id.fragment_view, fragmentECGthree,"MainActivity");
		//提交事物
		ft.commit();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// The first resume follows onCreate, which has already run init. Later resumes, for
		// example after returning from a detail or PDF screen, reload the fragment; errors are
		// ignored there.
		if (!resumedOnce) {
			resumedOnce = true;
		} else {
			if (gECGShowHistoryActStyle != null) {
				try{
					init();
				} catch (Exception e) {
				}
			}
		}
	}
	boolean 		resumedOnce 	= false;
	/**
	 * Runs on the main thread and receives the message codes posted by the history fragments
	 * through setHandler.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg)
		{
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			Bundle mBundle =msg.getData();//获取数据

			// Read before the switch for every message; only codes 14 and 15 use it, showing its
			// first element as a toast.
			ArrayList data = mBundle.getParcelableArrayList("value");

			switch(msg.what)
			{
			case 0://
				finish();
				break;
			case 1://
				// Chooses where the record bytes come from: style "1.6" reads the six-lead
				// fragment, "3" reads the three-lead fragment, and any other style reads the
				// static FragmentHistoryViewBase.gData.
				if (gECGShowHistoryActStyle.equals("1.6"))
				{
					bundle.putByteArray("Index", fragmentECGSix1.getmData());
				}else if(gECGShowHistoryActStyle.equals("3"))
				{
					bundle.putByteArray("Index", fragmentECGthree.getmData());
				}else{
					bundle.putByteArray("Index", FragmentHistoryViewBase.gData);
				}
				intent.putExtras(bundle);
				// Style "3" opens ECGShowViewThree; every other style opens ECGShowViewSix1Act,
				// which reads the "Index" byte array.
				if (gECGShowHistoryActStyle.equals("3"))
				{
					intent.setClass(ECGShowHistoryAct.this, ECGShowViewThree.class);//固定的东西
				}else {
					intent.setClass(ECGShowHistoryAct.this, ECGShowViewSix1Act.class);//固定的东西
				}
				startActivity(intent); 													//启动Activity
				break;
			case 2://刷新数据
				try {
					// Same order as onCreate, so the title bar is looked up again before init uses
					// it.
					findView();
					init();
				} catch (Exception e) {
					e.getMessage();
				}
				break;
			case 3:
				try {
					intent.setClass(ECGShowHistoryAct.this, consultationACT.class);
					startActivity(intent);
				} catch (Exception e) {
					System.out.println(e.getMessage());
				}
				break;
			case 4:
				Toast.makeText(getApplicationContext(), msg
						.getData().getString("message"), Toast.LENGTH_SHORT)
						.show();
				break;
			case 5: {// 打开键盘
				InputMethodManager imm = (InputMethodManager)
						getSystemService(Context.INPUT_METHOD_SERVICE);
				// toggleSoftInput flips the current state, so a keyboard that is already shown
				// gets hidden.
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				boolean isOpen =imm.isActive();
				System.out.println(" "+ " isOpen   "+isOpen);
			}
			break;
			case 6: {// 键盘未激活时切换键盘
				InputMethodManager inputMethod = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// Here the toggle only happens while the input method reports that it is inactive.
				if (inputMethod.isActive() == false) {
					inputMethod.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
			break;
			case 8:
				IsBoolean.DialogShowMy(ECGShowHistoryAct.this);
				break;

			case 9:
				IsBoolean.disShowProgress();
				break;

			case 13:
				// A new intent and bundle are built, so the PDF screen receives only "cid" and
				// "fileUrl".
				intent = new Intent();
				bundle = new Bundle();
				bundle.putLong("cid",msg.getData().getLong("cid") );
				bundle.putString("fileUrl",msg.getData().getString("fileUrl") );
				intent.putExtras(bundle);
				intent.setClass(ECGShowHistoryAct.this, PDFViewACT.class);
				ECGShowHistoryAct.this.startActivity(intent);
				break;

			case 14:
				if (data != null) {
					Toast.makeText(getApplicationContext(), (String) data
							.get(0), Toast.LENGTH_SHORT)
							.show();
				}
				break;

			case 15:
				Toast.makeText(getApplicationContext(), (String) data
						.get(0), Toast.LENGTH_SHORT).show();
				// Shows the first element of the message's list, then opens the wallet screen.
				intent.setClass(ECGShowHistoryAct.this, FragmentMyWallte.class);
				startActivity(intent);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 启动一个空线程
	 */
	public void startThread()
	{
		// The thread's run body is empty, so it ends as soon as it starts; init starts one on each
		// call.
		Thread mthread = new Thread() {
			public void run() {
			};
		};
		mthread.start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back on key-down finishes the activity directly and reports the key as consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
		{
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy()
	{
		// The check keeps a reference that a newer instance has already stored in the static
		// field.
		if (mTitleBarView != null && mTitleBarView.getContext() == this)
		{
			mTitleBarView = null;
		}
		super.onDestroy();
	}

}
