/*
 * Runs one ECG recording from a Bluetooth LE heart-rate device and stores it as a history record.
 * onCreate starts and binds HRPService, holds a dim wake lock and shows either a prepare screen or
 * a connecting animation with a countdown thread, chosen by JalsaNorData.gStyle. Background loops
 * and the service post messages to mHandler, which starts scanning, connects a found device,
 * enables notifications and feeds each value packet to ByteToInt, while a watchdog thread notices
 * when packets stop. The loops stop when the handler clears boolean flags they poll, and buffers
 * and sizes live in JalsaNorData static fields. When the buffer fills the finish screen appears,
 * and message 19 inserts the record through CardioProvider and opens ECGShowHistoryAct; style
 * "1.6" first collects six segments.
 */
package bluetooth4;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.widget.Button;
import android.widget.Toast;

import com.data.ByteToInt;
import com.data.CreatFiles;
import com.data.JalsaNorData;
import com.quarevex.ECG.FragmentECGLoading;
import com.quarevex.ECG.FragmentECGLoading1;
import com.quarevex.ECG.FragmentECGPrepare;
import com.quarevex.ECG.FragmentECGRuningSix;
import com.quarevex.ECG.FragmentECGRuningSmp;
import com.quarevex.ECG.FragmentECGfinish;
import com.quarevex.history.FragmentHistory;
import com.cynorix.ECGShowHistoryAct;
import com.velmeren.R;
import com.jalsanor.provider.CardioProvider;
import com.jalsanor.provider.JalsaNorSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Every screen change replaces the fragment in R.id.fragment_ecg, and most state changes happen in
 * mHandler on the main thread.
 */
public class HRPCollectorActivity extends FragmentActivity{

	public static final String TAG = "HRPCollector";
	protected static final int HEART_RATE_STARTED = 0;
	private static final int HRP_PROFILE_CONNECTED = 20;
	private static final int HRP_PROFILE_DISCONNECTED = 21;

	private static final int REQUEST_SELECT_DEVICE = 1;
	private static final int REQUEST_ENABLE_BT = 2;
	private static final int STATE_OFF = 10;
	/**
	 * STATE_ON works out to 12 and STATE_READY to 10, the same value as STATE_OFF.
	 */
	private static final int STATE_ON = STATE_OFF + 2;
	private static final int STATE_READY = STATE_OFF;
	/**
	 * These values are msg.what codes that mHandler switches on, next to the HRPService message
	 * codes and the literal codes 6 and 19 to 28.
	 */
	public static final int CONSULTATION_SEND = 15;
	public static final int CONSULTATION_OK = 16;
	public static final int ECGREALY = 17;
	public static final int ECG_START = 12;
	public static final int ECG_END = 13;
	public static final int ECG_DATAFULL = 14;
	public static final int  ECGRUNING = 38;
	private static final String strPsw = "123456";
	public static byte[] gHRdataByte = null;
	public static int STATE_HOSTERY = 0;
	public static boolean mBoolHRP_VALUE = true;
	public static boolean gBoolPlay = false;
	public static boolean gBoolOne = true;
	private static boolean gBoolfalloff = true;
	public static boolean gPlay = true;
	public static boolean gBoolUPSM = true;
	/** 采集时按键 */
	public static int ECG_KEY_DOWN = 20;
	/** 采集 的按键 */
	public static boolean mECGclick = false;
	/**
	 * Every countdown loop pass adds one to this static counter and every loading screen sets it
	 * back to 1; only Start1 reads it, to print it.
	 */
	private static int REQUEST_ENABLE_BT1 = 1;  //初始化第一次请求
	
	Button  mSelectDevice, btn_conn,mRead2a25,mRead2a2a,mRead2a29,mReadBsl,mbtnHrmNoti,mResetEE,mdisableHrcp;
	private Context mContext = null;
	/**
	 * Set to HRP_PROFILE_CONNECTED on HRP_CONNECT_MSG, to STATE_READY (10) on HRP_READY_MSG, and
	 * back to disconnected when the adapter turns off.
	 */
	public int mState = HRP_PROFILE_DISCONNECTED;
	private ServiceConnection onService = null;   //扫描蓝牙的服务
	private boolean mbService = false;
	private HRPService mService = null;
	private BluetoothDevice mDevice = null;
	private BluetoothAdapter mBtAdapter = null;
	private boolean mStartToCheck = true;//USPM 和TH 线程
	private boolean mBoolTH = true;//TH 线程
	private boolean mBoolSM = true;//USPM 线程
	private boolean gBoolDX = false; //USPM 动心图
	private boolean gBoolBack = false;
	private boolean bl1 = false;
	/**
	 * Each value packet sets this to the current time, and the DataIsDone watchdog measures the
	 * gap since the last packet from it.
	 */
	private long CONTINUE_TIME = 1;  //TH 线程 最后一次收到数据的时间
	private long mExitTime  = 0;
	private String mDeviceAddress;
	private boolean mConnected =  false;
	private boolean mBoolDoneIS = true;
	private boolean mBoolStartIS = true;
	private boolean mBoolDX = true;
	private boolean mBoolfalloff = true;
	private boolean mBoolServiceConnection = false; 
	private boolean mboolGatt = true; //判断下是否切断了 Gatt

	private String mStart = null;
	private boolean mBoolInsert = false; //是否 插入了 数据库
	/**
	 * True means the next value packet starts a new watchdog; the packet clears it and the
	 * watchdog sets it again when packets stop.
	 */
	private boolean  mBoolTHr = true; //用于 切换到 FragmentECGLoading 页面
	private boolean mBoolStartThr = true;    //TH 倒计时线程循环
	private boolean mBoolStartThr1 = true; //当前心跳页面 界面循环
	/**
	 * Set by StartConect, so the next isDisplay call tears down the services and receivers once
	 * and then clears it.
	 */
	private boolean mIsDisplay = false; //判断 断开是需不需要刷新页面 Handle
	/** 动态加载的/当前/心跳的 界面 Fragment */
	private FragmentECGRuningSmp fragmentECGRuing = null;
	private FragmentECGRuningSix fragmentECGRuingL = null;
	/** 动态加载的  等待环 界面 Fragment*/
	private FragmentECGLoading fragmentECGLoading  = null;
	private FragmentECGLoading1 fragmentECGLoading1 = null;
	
	/** 动态加载界面 开始 Fragment*/
	private FragmentECGPrepare fragmentECGPrepare = null;
	private PowerManager powerManager = null;
	private PowerManager.WakeLock wakeLock = null;
	
	private ByteToInt mByteToInt;
	private byte[] mbslval;
	private int mStyleIndex = 0;//判断是否读取 1.6
	/**
	 * Holds one full gData buffer per finished segment; DataInsert for style "1.6" reads entries 0
	 * to 5 from it.
	 */
	private List<byte[]> mStyleData = new ArrayList<byte[]>(); //Style 1.6
	/**
	 * Lets ECG_DATAFULL act only once per cycle, because StartRuing keeps posting it until its
	 * flag is cleared; a new watchdog sets it back to true.
	 */
	private boolean mBoolfull = true;//是否加满
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_ecg);
		try {
			mContext = this.getApplicationContext();

			mBtAdapter = BluetoothAdapter.getDefaultAdapter();
			// getDefaultAdapter returns null on hardware without Bluetooth, so the activity closes
			// before binding or registering anything.
			if (mBtAdapter == null) {
				//蓝牙不可用
				Toast.makeText(this, "Bluetooth is not available", Toast.LENGTH_LONG).show();
				finish();
				return;
			}else{
				mStyleIndex = 0;
				// init binds mServiceConnection and registers deviceStateListener before any
				// countdown posts HEART_RATE_STARTED.
				init();
				System.out.println("onCreate");
				mByteToInt = new ByteToInt();
				mByteToInt.setHandler(mHandler);
				if (JalsaNorData.gStyle.equals("6")) {
					// style 6 画蓝牙连接动画
					initloading1();
				}else{
					// 五角星 倒计时界面
					initloading0();
				}
				
				//锁屏
				powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);  
				 // The wake lock is not reference counted, so the one release in onDestroy frees
				 // it however many times acquire ran.
				 wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Lock");  
				//是否参考计数 
				wakeLock.setReferenceCounted(false);  
				wakeLock.acquire();  
			}
		} catch (Exception e) {
			// The appended number only marks which catch block wrote the message to the log file.
			ontry(e.getMessage() + "" + 258);
		}
	}
	
	/**
	 * Appends the text to the file set up by CreatFiles; if writing fails the stack trace is
	 * printed and the error goes no further.
	 */
	public void ontry(String src) {
		try {
			CreatFiles cs = new CreatFiles();
			cs.CreateText();
			cs.print(src);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/** 五角星 倒计时 界面 */
	private void initloading0() {
		// The prepare fragment gets mHandler so it can post messages back to this activity, for
		// example the style choice handled by case 21.
		REQUEST_ENABLE_BT1 = 1;
		try {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		fragmentECGPrepare = new FragmentECGPrepare();
		fragmentECGPrepare.setHand(mHandler);
		ft.replace(R.id.fragment_ecg, fragmentECGPrepare);
		ft.commit();
		} catch (Exception e) {
		ontry(e.getMessage());
		}
    }
	
	/** 等待环 画蓝牙连接动画 界面 loading*/
	private void initloading1() {
		// Shows the connecting animation and starts Start, whose first pass waits 2 s before it
		// posts HEART_RATE_STARTED.
		REQUEST_ENABLE_BT1 = 1;
		System.out.println("initloading1");
		mBoolStartIS = true;
		try {
		/**画蓝牙连接* 动画*/
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		fragmentECGLoading = new FragmentECGLoading();
		ft.replace(R.id.fragment_ecg, fragmentECGLoading);
		ft.commit();
		
		Start();

		} catch (Exception e) {
		ontry(e.getMessage() + "" + 258);
		}
    }
	/** 测量完成 等待环 界面 Fragment*/
	private void initloading2() {
		// displayData1 runs first so the old loops and the running fragment are dropped before the
		// waiting screen starts its own 10-step countdown in Start1.
		displayData1();
		REQUEST_ENABLE_BT1 = 1;
		System.out.println("initloading2");
		mBoolStartIS = true;
		try {
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			fragmentECGLoading = new FragmentECGLoading(); //测量完成 等待环 动画
			ft.replace(R.id.fragment_ecg, fragmentECGLoading);//动态切换进 等待环 Fragment
			ft.commit();
			Start1();
		} catch (Exception e) {
			ontry(e.getMessage() + "" + 370);
			e.getMessage();
		}
    }
	/** Style 1.6 Fragment*/
	private void initloading3() {
		// Sets mBoolTHr back to true so the first packet of the next segment starts a new
		// watchdog; FragmentECGLoading1 gets the segment index, and no countdown thread starts
		// here.
		mBoolTHr = true;
		displayData1();
		REQUEST_ENABLE_BT1 = 1;
		System.out.println("initloading3");
		mBoolStartIS = true;
		try {
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			fragmentECGLoading1 = new FragmentECGLoading1(); //测量完成 等待环 动画
			fragmentECGLoading1.setHand(mHandler);
			fragmentECGLoading1.setIndex(mStyleIndex);
			ft.replace(R.id.fragment_ecg, fragmentECGLoading1);//动态切换进 等待环 Fragment
			ft.commit();
		} catch (Exception e) {
			ontry(e.getMessage() + "" + 370);
			
		}
	}
	
	
	/** 第一次 画蓝牙连接* 动画 开始 倒计时*/
	private void Start() {
		// Each pass waits 2 s, has HEART_RATE_STARTED posted 1 s later, then posts 15 ECGREALY
		// ticks one second apart ("Surplus 15, " down to "Surplus 1, "), about 17 s in all. If
		// nothing stopped it, it tears down the services, shows a new loading fragment and runs
		// again. Clearing mBoolStartThr, as the first attached packet or StartConect does, ends it
		// after the current sleep.
		mBoolStartThr = true;
		new Thread() {
			public void run() {
				while (mBoolStartThr) {
					try {
						REQUEST_ENABLE_BT1 ++;
					
						sleep(2000); //画蓝牙连接* 动画  需要时间
						StartECG();
						for (int i = 15; i > 0; i--) {
							if (mBoolStartThr) {//判断界面是否存在
							Bundle data = new Bundle();
							data.putString("index",  "Surplus "+ i + ", ");
							Message msg = Message.obtain(mHandler, ECGREALY);
							msg.setData(data);
							msg.sendToTarget();
							sleep(1000);
							}
						}
						if (mBoolStartThr) {//判断界面是否存在
							mBoolDoneIS = false;
							displayData();
							System.out.println(" Start Thread displayData ");
							mBoolStartThr = true; //保证再开始一次 倒计时
							mBoolDoneIS = true;
							try {
								FragmentManager fm = getSupportFragmentManager();
								FragmentTransaction ft = fm.beginTransaction();
								fragmentECGLoading = new FragmentECGLoading();
								ft.replace(R.id.fragment_ecg, fragmentECGLoading);
								ft.commit();
							} catch (Exception e) {
								e.getMessage();
							}
						}
					} catch (InterruptedException e) {
						ontry(e.getMessage() + "" + 370);
					}
				}
			}
		}.start();
	}
	
	/** 返回心跳 界面 倒计时 */
	private void Start1() {
		// Same loop as Start but with 10 ticks, no first sleep and no teardown at the end of a
		// pass, so it keeps counting and rescanning until mBoolStartThr is cleared.
		System.out.println(" Start Thread " +mBoolStartThr+ "  "+ REQUEST_ENABLE_BT1);
		mBoolStartThr = true;
		new Thread() {
			public void run() {
				while (mBoolStartThr) {
					try {
						REQUEST_ENABLE_BT1 ++;
						StartECG();
						for (int i = 10; i > 0; i--) {
							if (mBoolStartThr) {//判断界面是否存在
							Bundle data = new Bundle();
							data.putString("index",  "Surplus "+ i + ", ");
							Message msg = Message.obtain(mHandler, ECGREALY);
							msg.setData(data);
							msg.sendToTarget();
							sleep(1000);
							}
						}
						if (mBoolStartThr) {//判断界面是否存在
							System.out.println(" Start Thread displayData ");
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}
	/** 连接蓝牙 倒计时 开始*/
	private void Start2() {
		// Like Start1 but waits 1 s first and posts code 26 with the localized surplus prefix,
		// which case 26 shows on FragmentECGLoading1.
		mBoolStartThr = true;
		new Thread() {
			public void run() {
				while (mBoolStartThr) {
					try {
						REQUEST_ENABLE_BT1 ++;
						sleep(1000);
						StartECG();
						for (int i = 10; i > 0; i--) {
							if (mBoolStartThr) {//判断界面是否存在
							Bundle data = new Bundle();
							data.putString("index",  getResources().getString(R.string.surplus)+ i);
							Message msg = Message.obtain(mHandler, 26);
							msg.setData(data);
							msg.sendToTarget();
							sleep(1000);
							}
						}
						if (mBoolStartThr) {//判断界面是否存在
							System.out.println(" Start Thread displayData ");
						}
					} catch (InterruptedException e) {
						ontry(e.getMessage() + "" + 490);
					}
				}
			}
		}.start();
	}

	/** 停止线程 释放心跳界面 解绑服务 */
	private void displayData1() {
		// Nulling both running fragments makes the next value packet rebuild the running screen
		// through ft or ft6, which also resizes the buffer.
		System.out.println("  displayData  ");
		try {
		isStart = false;
		mBoolTH = false;
		mBoolStartThr = false;
		mBoolStartThr1 = false;
		mECGclick = false;
		if(fragmentECGRuing != null){
			fragmentECGRuing = null;
		}
		if(fragmentECGRuingL != null){
			fragmentECGRuingL = null;
		}
		mDeviceAddress = null;
		if (mBoolServiceConnection) {
			unbindService(mServiceConnection);
			System.out.println("mServiceConnection = null");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
	/** 获取扫描 设置广播 等*/
	@SuppressLint("NewApi")
	private void StartECG() {
		// The delay moves the Bluetooth check and scan start onto the main thread one second after
		// a countdown thread asks for it.
		mHandler.sendEmptyMessageDelayed(HEART_RATE_STARTED, 1000);
	}
	
	/**
	 * Only tears down when StartConect has armed mIsDisplay, so repeated ECG_END, ECG_DATAFULL or
	 * 19 messages tear down once.
	 */
	private void isDisplay(){
		mConnected = false;
		if (mIsDisplay) {
			displayData();
			mIsDisplay = false;
		}
	}
	
	/**
	 * Stops every loop by clearing its flag, releases both service bindings and both receivers,
	 * then stops HRPService. The order matters, because the service can only stop once no binding
	 * holds it.
	 */
	private void displayData() {
		System.out.println("  displayData  ");
		try {	
			isStart = false;
			mBoolTH = false;
			mBoolStartThr = false;
			mBoolStartThr1 = false;
			mECGclick = false;
			
			// Each unbind and unregister has its own try, so one that throws does not skip the
			// steps after it, including stopService.
			try {
				unbindService(mServiceConnection);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (onService != null) {
				try {
					unbindService(onService);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Clearing the field keeps StatrBlueTH from unbinding this connection a second
				// time.
				onService = null;
			}
			try {
				unregisterReceiver(deviceStateListener);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				unregisterReceiver(mReceiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
			stopService(new Intent(this, HRPService.class));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	private void ft() {
		// DataQuery runs before the fragment is shown, so gSecond and the new gData buffer are
		// ready before StartRuing counts gSecond + 5 ticks.
		DataQuery();
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		if (fragmentECGRuing == null) {
			fragmentECGRuing = new FragmentECGRuningSmp();
		}
		ft.replace(R.id.fragment_ecg, fragmentECGRuing);
		ft.commit();//异步加载
		System.out.println("ft");
		/** 测量中 进度条 */

		StartRuing();
	}
	/** 平板 style 6 界面*/
	private void ft6() {
		// Tablet variant for style "6"; it ends the same way as ft, with DataQuery, a fragment
		// replace and StartRuing.
		System.out.println(" ft6 ");
		DataQuery();
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		if (fragmentECGRuing == null) {
			fragmentECGRuingL = new FragmentECGRuningSix();
		}
		ft.replace(R.id.fragment_ecg, fragmentECGRuingL);
		ft.commit();//异步加载
		System.out.println("ft");
		/** 测量中 进度条 */

		StartRuing();
	}

	private void StartConect() {
		// Ends the connection countdown and lets the next isDisplay call tear the services down.
		mBoolStartThr = false;
		mIsDisplay = true;
	}
	
	/** 心跳 时间循环 */
	private void StartRuing() {
		// Waits 1 s, then posts ECGRUNING from gSecond + 5 down to 1, 1030 ms apart, and then
		// ECG_DATAFULL. With gSecond 5 that is 10 ticks, about 11.3 s. The loop repeats until
		// mBoolStartThr1 is cleared, and mBoolfull keeps the repeats from being handled twice.
		System.out.println("StartRuing");
		mBoolStartThr1 = true;
		new Thread() {
			public void run() {
				while (mBoolStartThr1) {
					try {
						sleep(1000);
						for (int i = JalsaNorData.gSecond+5; i > 0; i--) {
							if (mBoolStartThr1) {//判断界面是否存在
								Bundle data = new Bundle();
								data.putString("index",  ", Surplus " + i);
								Message msg = Message.obtain(mHandler, ECGRUNING);
								msg.setData(data);
								msg.sendToTarget();
								sleep(1030);
							}
						}
						if (mBoolStartThr1) {//判断界面是否存在
							Message.obtain(mHandler, ECG_DATAFULL)
							.sendToTarget();
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();//后台运行
	}

	
//-------------------收到数据后TH倒计时中----------------------//
	private void DataIsDone() {
		// Watchdog started by the first packet of each cycle; it checks once a second while
		// mBoolTH is true.
		System.out.println("DataIsDone      1");
		new Thread() {
			public void run() {
				while (mBoolTH) {
					try {
						sleep(1000);
						long CONTINUE_TIME1 = System.currentTimeMillis();
						// If no packet has refreshed CONTINUE_TIME for more than 4000 ms, the
						// measurement is treated as stopped. The watchdog clears its own flag and
						// re-arms mBoolTHr so the next packet starts a new one. It also resets the
						// segment index, drops the segments kept and switches to the waiting screen.
						if (CONTINUE_TIME1 - CONTINUE_TIME  > 4000) {
							mBoolTH = false;
							mBoolTHr = true; //用于 切换到 FragmentECGLoading 页面
							mBoolDoneIS = true;
							System.out.println("DataIsDone      2");
							mHandler.post(new Runnable() {
								public void run() {
									// Posted to the handler so the segment index and the list
									// change on the main thread, where ECG_DATAFULL also reads
									// them.
									mStyleIndex = 0;
									mStyleData.clear();
								}
							});
							sleep(1000);
							// Runs from this background thread after a further 1 s, stops the
							// other loops and starts the 10-step waiting countdown.
							initloading2();
						} 
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
			}
		}.start();
	   }

	@SuppressLint("SimpleDateFormat")
	private int DataInsert(String src) {
		// CREATED is stored in whole seconds, and the same column later orders the rows to find
		// the newest id.
		long time = System.currentTimeMillis() / 1000;
		ContentValues values = new ContentValues();
		if (JalsaNorData.gAccount.equals("'TorvovikAccont'")) {
			values.put(JalsaNorSQLiteOpenHelper.Histories.USER, "TorvovikAccont");
		} else {
			// A quoted account such as 'ann' splits on the quote into "" and "ann", so index 1 is
			// the bare name; the default account string is stored without its quotes.
			String[] spStr = JalsaNorData.gAccount.split("'");
			values.put(JalsaNorSQLiteOpenHelper.Histories.USER, spStr[1]);
			Log.i("", "   spStr[0]  " + spStr[1]);
		}
		if (JalsaNorData.gStyle.equals("6")) {
			values.put("data", FragmentECGRuningSix.gSaveData);
		}else if(JalsaNorData.gStyle.equals("1.6")){
			// For "1.6" the buffer is 8000 bytes, so this is 4000 * 6 = 24000 bytes. Segment i's
			// second half (bytes 4000 to 7999) lands at offset 4000 * i, and fewer than six stored
			// segments make get(i) throw.
			byte[] dataBytes = new byte[JalsaNorData.gData.length/2*6];
			for (int i = 0; i < 6; i++) {
				System.arraycopy(mStyleData.get(i), mStyleData.get(i).length/2, dataBytes, dataBytes.length*0+mStyleData.get(i).length/2*i, mStyleData.get(i).length/2);
			}
			values.put("data", dataBytes);
		} else {
			// Every other style drops the first 800 bytes; an 8000-byte buffer stores 7200.
			byte[] dataBytes = new byte[JalsaNorData.gData.length - 800];
			System.arraycopy(JalsaNorData.gData, 800, dataBytes, 0,
					JalsaNorData.gData.length - 800);
			values.put("data", dataBytes);
		}
		values.put(JalsaNorSQLiteOpenHelper.Histories.STYLE, JalsaNorData.gStyle);
		values.put(JalsaNorSQLiteOpenHelper.Histories.CREATED, time);
		values.put(JalsaNorSQLiteOpenHelper.Histories.SYMPTOM, src);
		getContentResolver().insert(CardioProvider.HISTORIES_URI, values);
		mBoolInsert = true;
		Log.i("", "   DataInsert  " + time);
		ECGShowHistoryAct.gECGShowHistoryActStyle = JalsaNorData.gStyle;
		/** 最后一条 */
		int id = 0;
		// The new row's id is taken as the row with the largest CREATED value; 0 is returned when
		// the query gives no rows.
		Cursor c = getContentResolver().query(
				CardioProvider.HISTORIES_URI,
				new String[] { JalsaNorSQLiteOpenHelper.Histories.ID,
						JalsaNorSQLiteOpenHelper.Histories.CREATED }, null, null,
				JalsaNorSQLiteOpenHelper.Histories.CREATED + " DESC");
		if (c != null && c.getCount() > 0) {
			c.moveToFirst();
			id = c.getInt(c.getColumnIndex(JalsaNorSQLiteOpenHelper.Histories.ID));
		}
		if (c != null) {
			c.close();
		}
		return id;
	}
	/** 查询 循环次数 */
	private void DataQuery() {
		 // gAccount is kept with its quotes, so appending it makes a quoted SQL string literal for
		 // the user column.
		 Cursor c = getContentResolver().query(CardioProvider.ACCOUNT_URI,
        				new String[] { JalsaNorSQLiteOpenHelper.Accounts.ID,
						JalsaNorSQLiteOpenHelper.Accounts.DURATION },
				"user = " + JalsaNorData.gAccount,
				null, null);
		 if (c != null && c.getCount() > 0) {
             try {
                    c.moveToFirst();
                int num = c.getInt(c.getColumnIndex(JalsaNorSQLiteOpenHelper.Accounts.DURATION));
                // A row with a duration of 0 or less leaves gSecond and the buffer as they were,
                // and any read error is swallowed.
                if(num > 0){
                        JalsaNorData.gSecond = num;
                        HeartRateData(num);
                }
                } catch (Exception e) {
                }
              c.close();
           }else{
                        if (c != null) {
                        	c.close();
                        }
                        // No account row means a default of 5 seconds, so the buffer is sized for
                        // 10.
                        JalsaNorData.gSecond = 5;
                        HeartRateData(5);
             }
		Log.i("", "   DataQuery  ");
	};
		
		/** 波形图长度  */
	public void HeartRateData(int second){int num = second+5;
	Log.d("1", "LogoActivity.gStyle    " + JalsaNorData.gStyle);
	if (JalsaNorData.gStyle.equals("6")) {
		JalsaNorData.gCapacity = num*960 ;
	}else if (JalsaNorData.gStyle.equals("1")) {
			JalsaNorData.gCapacity = num*400 ;
		}else if (JalsaNorData.gStyle.equals("1.5")) {
			JalsaNorData.gCapacity = 120000 ;
			JalsaNorData.gSecond = 295 ;
		}else{
			JalsaNorData.gCapacity = 8000 ;
			JalsaNorData.gSecond = 15 ;
		}
		JalsaNorData.gData = new byte[JalsaNorData.gCapacity];
		Log.d("1", "LogoActivity.gStyle    " + JalsaNorData.gCapacity);
     }

	private void StartECGView() {
		StatrBlueTH();
	}

	/** 测量结束 界面 */
	private void ECGfinish() {
		// Stops the countdown and the running loop so none of them swaps the fragment after the
		// finish screen is shown.
		System.out.println(" ECGfinish ");
		mBoolStartThr = false;
		mBoolStartThr1 = false;
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		FragmentECGfinish fragmentFinish = new FragmentECGfinish();
		// The finish fragment gets mHandler so it can post back, for example the save message 19
		// carrying the symptom text.
		fragmentFinish.setFinishHandlde(mHandler);
		ft.replace(R.id.fragment_ecg, fragmentFinish);
		ft.commit();
		System.out.println(" ECGfinish1 ");
	}
	
	/** Handle 用于联动获取 Message*/
	private Handler mHandler = new Handler() {
		@SuppressLint("NewApi")
		@Override

		public void handleMessage(Message msg) {
			Bundle data = msg.getData();// 获取信息载体Bundle

			switch (msg.what) {
			case HEART_RATE_STARTED:
				// While Bluetooth is off the system enable dialog is shown and no scan starts; the
				// next countdown pass tries again.
				if (!mBtAdapter.isEnabled()) {
					Log.i(TAG, "onClick - BT not enabled yet");
					// 蓝牙开启时候 提示是否取消
					Intent enableIntent = new Intent(
							BluetoothAdapter.ACTION_REQUEST_ENABLE);
					startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
				} else {
					Log.d(TAG, "startscan Thread");
					StatrBlueTH();
				}

				break;
			case HRPService.HRP_CONNECT_MSG:
				mState = HRP_PROFILE_CONNECTED;
				break;
			case HRPService.HRP_DISCONNECT_MSG:
				Log.d(TAG, "mHandler.HRP_DISCONNECT_MSG");
				break;
			case HRPService.HRP_READY_MSG:
				// The 300 ms delayed code 6 gives the service time after it is ready; case 6 then
				// enables notifications on mDevice.
				new Thread() {
					public void run() {
						Log.d(TAG, "CONTINUE_TIME1");
						try {
							mState = STATE_READY;
							mHandler.sendEmptyMessageDelayed(6, 300);
						} catch (Exception e) {
						}
					};
				}.start();
				break;
			case HRPService.HRP_VALUE_MSG:
				Log.e(TAG, "mHandler.HRP_VALUE_MSG");
				
				// Packets are ignored until isStart is set, by StatrBlueTH when the service is
				// already bound or by message 24.
				if (isStart) {
					try {
					if (JalsaNorData.gListint != null) {
						JalsaNorData.gListint.clear();
					}
					
					// When the running fragment's view exists, mByteToInt is attached as its
					// listener and the connection countdown is stopped.
					if (JalsaNorData.gStyle.equals("6")) {
						if(fragmentECGRuingL!= null){
						if(fragmentECGRuingL.ecg != null   &&  mByteToInt != null){
							fragmentECGRuingL.ecg.setbtiListener(mByteToInt);
							mBoolStartThr = false;
						}}
					}else{
						if(fragmentECGRuing != null){
							if(fragmentECGRuing.ecg != null   &&  mByteToInt != null){
								fragmentECGRuing.ecg.setbtiListener(mByteToInt);
								mBoolStartThr = false;
							}}
					}
					
					// The first packet with no running screen only builds it and resets the write
					// index; its payload is not decoded.
					if (fragmentECGRuing == null&&fragmentECGRuingL == null) {
						try {
							if (JalsaNorData.gStyle.equals("6")) {
								ft6();
							}else{
								ft();
							}
							JalsaNorData.gCapacityIndex = 0;
							mBoolStartThr = true; //TH 线程就绪
						} catch (Exception e) {
							e.printStackTrace();
						}		
					} else {
						// Later packets refresh the watchdog time. The first packet of a cycle
						// also starts DataIsDone and lets ECG_DATAFULL act once more.
						CONTINUE_TIME = System.currentTimeMillis();
						if (mBoolTHr) {
							mBoolTHr = false;
							mBoolTH  = true;
							mBoolStartThr = true;
							mBoolfull = true;//一次循环结束 重置
							DataIsDone();
							System.out.println("DataIsDone");
						}
						byte[] bslval = msg.getData().getByteArray("com.siso.ble.hrpservice.bslval");
						if (JalsaNorData.gStyle != null && bslval != null) {
							if (JalsaNorData.gStyle.equals("6")) {
								// Style "6" payloads go to GetStyleResult6 and every other style
								// to GetStyleResult1; a missing byte array is skipped.
								mByteToInt.GetStyleResult6(bslval);
							}else{
								mByteToInt.GetStyleResult1(bslval);
							}
						}
					}
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}
				
				break;
			case HRPService.GATT_DEVICE_FOUND_MSG:
				// 扫描到设备 连接
				Log.d(TAG, "addDevice(device, rssi)5");
				BluetoothDevice device = data.getParcelable(BluetoothDevice.EXTRA_DEVICE);
				int rssi = data.getInt("RSSI");
				Log.d(TAG, "device" + device + "         rssi" + rssi);
				// The found device is kept in mDevice because case 6 later enables notifications
				// on the same device.
				mDevice = device;
				mService.connect(device, false);
				break;
			case 6:
				mService.enableHRNotification(mDevice);
				break;
			case CONSULTATION_SEND:
				//发送咨询 可能在连接中 需要在主线程中 打印提示
				String msg2 = data.getString("msg");
				Toast toast2 = Toast.makeText(getApplicationContext(), msg2, Toast.LENGTH_SHORT);
				toast2.show();
				break;
			case ECGREALY:
				//  “正在测量，请稍候... 还剩 ” + msg + “秒” 负载 
				try {
				String fingerHint = getResources().getString(R.string.content);
				// Shows the countdown text from Start or Start1 followed by the hint, for example
				// "Surplus 15, " plus the hint string.
				fragmentECGLoading.surplus.setText(data.getString("index")+fingerHint);
				} catch (Exception e) {
					ontry(e.getMessage()+""+1148);
				}
				// 无 break: 继续执行 ECGRUNING
			case ECGRUNING://界面 保存数据 自动 
				try {
					String recordingLabel = getResources().getString(R.string.noticeing);
					// Builds label + ", Surplus 10" + "S" on whichever running fragment fits the
					// style, when its text view exists.
					if (JalsaNorData.gStyle.equals("6")) {
                       if(fragmentECGRuingL != null && fragmentECGRuingL.tx != null){
                       fragmentECGRuingL.tx.setText(recordingLabel+data.getString("index")+"S");
                       }
                    }else{
                    	 if(fragmentECGRuing != null && fragmentECGRuing.tx != null){
                    	fragmentECGRuing.tx.setText(recordingLabel+data.getString("index")+"S");
                    	 }
                    }
					} catch (Exception e) {
					ontry(e.getMessage()+""+1170);
					}
				break;
			case ECG_START:
				StartECGView();
				break;
			case ECG_END:
				System.out.println("ECG_DATAFULL 1");
				// Marks collection done and tears down only if a profile connection armed
				// mIsDisplay.
				mBoolDoneIS = true;
				isDisplay();
				break;
			case ECG_DATAFULL:
				System.out.println("ECG_DATAFULL 2");
				if (mBoolfull) {
					mBoolfull = false;
					// For "1.6" the first five full buffers, with mStyleIndex 0 to 4, are stored
					// and a new segment starts on FragmentECGLoading1. The sixth arrives with
					// index 5, falls through, is stored and ends the recording, so DataInsert gets
					// six segments.
					if (JalsaNorData.gStyle.equals("1.6") && mStyleIndex < 5) {
						System.out.println("ECG_DATAFULL 3");
						mStyleData.add(JalsaNorData.gData);
						JalsaNorData.gCapacityIndex = 0;
						mStyleIndex++;
						mBoolDoneIS = false;
						mboolGatt = false;
						initloading3();
						break;
					}
					JalsaNorData.gCapacityIndex = 0;
					mStyleData.add(JalsaNorData.gData);
					mBoolDoneIS = true;
					ECGfinish();
					isDisplay();
				}
				break;
			case 19:
				try {
				isDisplay();
				// The returned row id goes to ECGShowHistoryAct in the "id" extra, and the
				// activity then closes.
				int id = DataInsert(data.getString("src"));
				//二次触发
				JalsaNorData.gboolbluetooth4ContorlClick = true;
				FragmentHistory.startThread();
				// The record view reads the local table only when the local list is the one named.
				JalsaNorData.gHistoryClick = "FragmentHistoryList";
				Intent intent = new Intent();
				intent.setClass(HRPCollectorActivity.this, ECGShowHistoryAct.class);
				Bundle bundle = new Bundle();
				bundle.putLong("id", id);
				intent.putExtras(bundle);// 把信息传递到ECGShowHistoryAct
				startActivity(intent);
				finish();
				} catch (Exception e) {
					ontry(e.getMessage()+""+1191);
				}
				break;
			case HRPService.HRP_PROFILE_CONNECTED:
				// HRPService.HRP_PROFILE_CONNECTED is the service's code, not this class's private
				// constant of the same name.
				StartConect();
				break;
			case 21:
				// posi 1 picks style "1.6", 2 picks "1.5" and any other value picks "1", and then
				// the animation and countdown start.
				int posi = data.getInt("posi");
				if (posi == 1) {
					JalsaNorData.gStyle = "1.6";
				} else if (posi == 2) {
					JalsaNorData.gStyle = "1.5";
				} else {
					JalsaNorData.gStyle = "1";
				}
				initloading1();
				break;
			case 22:
				finish();
				break;
			case 23:
				if (fragmentECGLoading != null) {
				fragmentECGLoading.image.setImageDrawable(getResources().getDrawable(R.drawable.torvovik_touch));
				}
				break;
			case 24:
				 // Lets packets through and starts the connection countdown that case 26 shows.
				 isStart = true;
				Start2();
				break;
			case 25:
				int num = data.getInt("index");
				String par = data.getString("text");
				break;
			case 26:
				/** 画蓝牙连接* 画图信息 倒计时 */
				String fingerHint = getResources().getString(R.string.content);
				if (fragmentECGLoading1 != null) {
					
				fragmentECGLoading1.text1.setText(""+data.getString("index")+"S,"+fingerHint);
				}
				break;
			case HRPService.DEVICE_SELECT_MSG://扫描 切换到 扫描界面
						// The device selection screen takes over and this activity closes.
						Intent intent1 = new Intent();
						intent1.setClass(HRPCollectorActivity.this, bluetooth4Select.class);
						startActivity(intent1);
						finish();
				break;
			case 28:
				Toast toast = Toast.makeText(getApplicationContext(), data.getString("messageblue"), Toast.LENGTH_SHORT);
				// Centered, then moved 200 pixels down from the center.
				toast.setGravity(Gravity.CENTER, 0, 200);
				toast.show();
				break;
			default:
				super.handleMessage(msg);
				break;
			}
		}
	};
	/**
	 * Registered in onStart for discovery-finished and adapter-state actions and unregistered in
	 * displayData.
	 */
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
		}
	};

	/** 当 在连接时屏幕熄灭时  蓝牙断开就会来到这里 */
	private BroadcastReceiver deviceStateListener = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
				BluetoothDevice device = intent
						.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				int state = intent.getIntExtra(
						BluetoothDevice.EXTRA_BOND_STATE, -1);

				Log.d(TAG, "BluetoothDevice.ACTION_BOND_STATE_CHANGED");
				if (device.equals(mDevice) && state == BluetoothDevice.BOND_NONE) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							//在这出现了 蓝牙解绑
							mDevice = null;
						}
					});
				}
			} else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
				final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);

				Log.d(TAG, "BluetoothAdapter.ACTION_STATE_CHANGED state is "
						+ state);

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (state == BluetoothAdapter.STATE_OFF) {
							mDevice = null;
							mState = HRP_PROFILE_DISCONNECTED;
						}
					}
				});
			}
		}
	};

	/**
	 * Binding made in init; once connected, the service posts its activity messages to mHandler.
	 */
	private ServiceConnection mServiceConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder rawBinder) {
			mService = ((HRPService.LocalBinder) rawBinder).getService();
			Log.d(TAG,
					"onServiceConnected mService= "
							+ mService);
			mService.setActivityHandler(mHandler);
		}

		public void onServiceDisconnected(ComponentName classname) {
			mService = null;
		}
	};

	/* 使用监听和服务器实行扫描 */
	private void StatrBlueTH() {

		// A previous scan binding is released first, so each call leaves one onService binding.
		if (onService != null) {
			try {
				unbindService(onService);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		onService = new ServiceConnection() {
			public void onServiceConnected(ComponentName className,
					IBinder rawBinder) {
				mService = ((HRPService.LocalBinder) rawBinder).getService();
				Log.d(TAG, "onServiceConnected         "
						+ mService);
				if (mService != null) {
					mService.setDeviceListHandler(mHandler);
					}
				mbService = true;
				}
			public void onServiceDisconnected(ComponentName classname) {
				mService = null;
			}
		};
		// bindService returns before onServiceConnected, so the scan below starts only if mService
		// was already set by an earlier binding. The new connection only registers the device-list
		// handler.
		startService(new Intent(HRPCollectorActivity.this, HRPService.class));
		// 扫描
		Intent bindIntent = new Intent(this, HRPService.class);
		bindService(bindIntent, onService, Context.BIND_AUTO_CREATE);
		if (mService != null) {
			 isStart = true;
			 mService.scan(true);
			}
	}
	
	
	/**
	 * Gate read by HRP_VALUE_MSG and cleared by both teardown methods.
	 */
	private boolean isStart = false;
	/** Activity启动时调用 */
	@Override
	public void onStart() {
		super.onStart();
 		
		Log.d(TAG, "onStart() mService= "
				+ mService);
		IntentFilter finishFilter = new IntentFilter(
				BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		finishFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		// Registered on every start; displayData, run from onDestroy, unregisters it.
		registerReceiver(mReceiver, finishFilter);
	};

	@Override
	public void onDestroy() {
		Log.d(TAG, "onDestroy   =  null");
		// Teardown runs before the wake lock release, and the lock is checked for null because a
		// failed onCreate may leave it unset.
		displayData();
		if (wakeLock != null) {
			wakeLock.release();
		}
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		Log.d(TAG, "onStop");
		super.onStop();
	}


	@Override
	public void onResume() {
		super.onResume();
		Log.d(TAG, "onResume");
		
       // 现在Activity在视图中可用
		if (!mBtAdapter.isEnabled()) {
			Log.i(TAG, "onResume - BT not enabled yet");
			Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
		}
	}
	
	private void init(){
		Log.d(TAG, "init() mService= "
				+ mService);
		// The service is started as well as bound, so it keeps running after unbinding until
		// displayData calls stopService.
		Intent bindIntent = new Intent(this, HRPService.class);
		// bind service
		startService(bindIntent); 
		bindService(bindIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
	    IntentFilter filter = new IntentFilter();
	    filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
	    filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
	    registerReceiver(deviceStateListener, filter);
	}
}
