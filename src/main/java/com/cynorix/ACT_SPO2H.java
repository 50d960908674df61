/*
 * Runs a live pulse-oximeter session over Bluetooth LE. It scans for a device named "Samo4 pulse
 * oximeter" and binds bluetoothServiceSPO2H to it. Each packet delivered to mHandler as message 88
 * becomes four waveform samples for ECGRuningViewSPO2H plus heart-rate and oxygen readouts. Every
 * reading is also appended to two lists, and the save button writes their medians as one row into
 * the histories table. The scan callback, service connection, broadcast receiver and handler share
 * the adapter, service and device-address fields, and onDestroy releases them.
 */
package com.cynorix;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import bluetooth4.BLbaseACT;
import bluetooth4.bluetoothServiceSPO2H;

import com.data.ByteToIntSPO2H;
import com.data.IsBoolean;
import com.data.Util;
import com.data.JalsaNorData;
import com.velmeren.R;
import com.jalsanor.provider.CardioProvider;
import com.jalsanor.provider.JalsaNorSQLiteOpenHelper;
import com.widget.run.ECGRuningViewSPO2H;
import com.widget.title.Title_wbp_edit;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

public class ACT_SPO2H extends BaseAct {
	/**
	 * Waveform view, linked in findView to mByteToIntSPO2H, the same object getData passes each
	 * packet's four samples to.
	 */
	private ECGRuningViewSPO2H view;
	private Title_wbp_edit mACT_Abpm3;
	public ByteToIntSPO2H mByteToIntSPO2H = new ByteToIntSPO2H();
	
	/**
	 * Save button, hidden in findView and made visible by handler message 4 or 99.
	 */
	private Button bt; 
	private TextView textView3 = null ;
	private TextView textView2 = null ;
	private TextView textView1 = null ;
	private Context context;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or the framework throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);  

		this.setContentView(R.layout.activity_spo2h);
		this.context = this ;
		// findView must run before init so the text views and waveform view exist before any
		// packet can arrive. An exception from either is only printed, and the activity stays open
		// with whatever was already set up.
		try {
			findView();
			init();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
  
  private void init(){
	    StartECG();
  }
  
  

  
	private void findView() {
		textView3 = (TextView) findViewById(R.id.textView3);
		textView2 = (TextView) findViewById(R.id.textView2);
		textView1 = (TextView) findViewById(R.id.textView1);
		bt = (Button) this.findViewById(R.id.button1);
		bt.setVisibility(View.INVISIBLE); 
		bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveDataBase();
			}
		});
		
		// setWH and setbtiListener prepare the waveform view; the listener is the same
		// mByteToIntSPO2H instance that getData fills.
		view = (ECGRuningViewSPO2H)this.findViewById(R.id.view);
		view.setWH();
		view.setbtiListener(mByteToIntSPO2H);
		
	}


	  /**
	   * Parses one packet, which must be at least ten bytes long; a shorter array throws. Byte 8
	   * is the oxygen value and byte 9 the heart rate, each read unsigned, so 0xFF gives 255, not
	   * -1. Both are kept for the saved median and posted to the handler as messages 2 and 3.
	   * Bytes 0–7 are four little-endian 16-bit samples, decoded by btoint.
	   */
	  private void getData(byte[] ret) {		
		  int xydata = (ret[8]&0xff);
		  int hrdata = (ret[9]&0xff);
		  mList_xydata.add(xydata);
		  mList_hrdata.add(hrdata);
		  Util.SetHandMessage(mHandler, 2, hrdata);
		  Util.SetHandMessage(mHandler, 3, xydata);
		  
		  int [] data = new int[4];
		  data[0] = btoint(ret[0],ret[1]);
		  data[1] = btoint(ret[2],ret[3]);
		  data[2] = btoint(ret[4],ret[5]);
		  data[3] = btoint(ret[6],ret[7]);
		  mByteToIntSPO2H.setData(data);

	  }
	  
	
	  /**
	   * Builds one histories row from the collected readings and inserts it through a new
	   * CardioProvider. A positive row id posts a success toast (message 8) and closes the
	   * activity. Otherwise, or on any exception, message 8 carries the error text and the
	   * activity stays open.
	   */
	  private void saveDataBase() {
	  	try {
	  		
				long systime = System.currentTimeMillis();
	  		
	  		CardioProvider cp = new CardioProvider( );
        ContentValues values = new ContentValues();
        // gAccount holds the user name wrapped in single quotes, and the default account is stored
        // without them. For any other account the name is the text between the first two quotes:
        // "'abc'" splits into "" and "abc", giving "abc".
        if (JalsaNorData.gAccount.equals("'TorvovikAccont'")) {
        	values.put(JalsaNorSQLiteOpenHelper.Histories.USER, "TorvovikAccont");	
        } else {
        	String[] spStr = JalsaNorData.gAccount.split("'");
        	if(spStr != null && spStr.length>0){
        		values.put(JalsaNorSQLiteOpenHelper.Histories.USER, spStr[1]);
        	}
        }
        values.put(JalsaNorSQLiteOpenHelper.Histories.STYLE, 12);
        // CREATED is stored in whole seconds, so 12345678 ms becomes 12345.
        values.put(JalsaNorSQLiteOpenHelper.Histories.CREATED, systime/1000);
    
        values.put(JalsaNorSQLiteOpenHelper.Histories.SYMPTOM, "无");
        // The findings text joins the two medians; for example, oxygen readings 96, 98, 97 give
        // 97.
        values.put("findings", "血氧:" + getAcrValue(mList_xydata)
        	+"      HR:" + getAcrValue(this.mList_hrdata));

        values.put("stoplight", "HR");
        values.put("measure", "血氧1");
        long lid = cp.insert("histories", null, values);
        if (lid > 0) {
        	Util.SetHandMessage(mHandler, 8, "success");
          finish();
        }else{
        	Util.SetHandMessage(mHandler, 8, "SQL error");
        }
	  	} catch (Exception e) {
      	Util.SetHandMessage(mHandler, 8, e.getMessage());
	  	}
	  }
	  
	  
	  // Sorts the list and returns its median, or 0 when empty.
	  private int getAcrValue(List<Integer> list){
		  // Orders the Integer values ascending by numeric value.
		  Comparator comp = new Comparator() {  
	       public int compare(Object o1, Object o2) {  
	           Integer p1 = (Integer) o1;  
	           Integer p2 = (Integer) o2;  
	           if (p1 < p2) {  
	               return -1;  
	           } else if (p1 != p2 && p1 > p2) {  
	               return 1;  
	           } else  
	               return 0;  
	       }  
		  };  
		  Collections.sort(list, comp) ;  
		  // Sorting happens in place, so the activity's reading lists are left sorted. For an even
		  // count the upper middle is taken: [70, 72, 75, 80] has size 4, index 2, result 75.
		  return (list != null && list.size()>0)?list.get(list.size()/2):0 ;
	  }

	  
	  // Little-endian 16-bit sample; values above 60000 are treated as negative.
	  public int btoint(byte b0,byte b1){
			// b1 is the high byte: b0 = 0x10 and b1 = 0x02 give 0x0210 = 528. Sums above 60000
			// wrap by 65536, so 0xFF, 0xFF gives 65535 - 65536 = -1, while values from 32768 to
			// 60000 stay positive.
			int t0 = (b1&0xFF);
			t0 = t0<<8;
			int t1 = b0&0xFF;
			int t2 = t0+t1;
			if(t2>60000){
				t2 = t2-65536;
			}
			return t2;
	  }

	 
	private void savefile(byte[] by){ 

	}
	
	/**
	 * Opens a classic RFCOMM socket to btDev using the standard Serial Port Profile UUID and
	 * stores it in the static btSocket. connect() blocks the calling thread until the link is up
	 * or fails. A failure is only printed.
	 */
	private void connect(BluetoothDevice btDev)

    {

        UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

        UUID uuid = SPP_UUID;

        try

        {   

            btSocket = btDev.createRfcommSocketToServiceRecord(uuid);

            Log.d( "BlueToothTestActivity" , "开始连接..." ); 

            btSocket.connect();

        }

        catch (IOException e) {

            e.printStackTrace();

        }

    }

	// BluetoothSocket

	 public static BluetoothSocket btSocket ;
	 private BluetoothDevice mDevice;
	 private BluetoothAdapter mBluetoothAdapter;
	 /**
	  * Set by the scan callback when the device is found; it is null before that and after
	  * displayData.
	  */
	 private String mDeviceAddress ;
	 private boolean mBool_bt = true ;
	 /**
	  * Turns the adapter on if it is off, registers the GATT receiver and starts an LE scan; the
	  * device is bound later from the scan callback. enable() is asynchronous, so the receiver
	  * restarts the scan when it sees STATE_ON. The connect call here runs only if the service is
	  * already bound, which it is not on the call from onCreate.
	  */
	 @SuppressLint("NewApi")
	 private void StartECG() {
		 try {
			BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE)	; 
			mBluetoothAdapter = bluetoothManager.getAdapter(); 
			if ((mBluetoothAdapter == null) || (!mBluetoothAdapter.isEnabled())){
				if(mBluetoothAdapter != null)
					mBluetoothAdapter.enable();
			}
			registerAppReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
			scanLeDevice(true);
			if(mBluetoothLeService!=null){
				boolean result = mBluetoothLeService.connect(mDeviceAddress);
				Log.e("", "Connect request result=" + result + "   "+mDeviceAddress);
			}
			Log.e("bluetooth4Contorl", "bluetooth1101");
		} catch (Exception e) {
			Log.e("bluetooth4Contorl", "StartECG failed", e);
		}

	  }
	  
		 /**
		  * Starts or stops the LE scan with the same callback object, since stopping needs the
		  * instance that started it. Does nothing once the adapter field has been cleared.
		  */
		 @SuppressLint("NewApi")
		 @TargetApi(18)
		 private void scanLeDevice(final boolean enable) {
		 	if(mBluetoothAdapter != null){
		 		if (enable) {
		 			mBluetoothAdapter.startLeScan(mLeScanCallback);
		 		} else {
		 			mBluetoothAdapter.stopLeScan(mLeScanCallback);
		 		}
		 	}
		 	
		 }
			 
		 
		 	/**
		 	 * @Function: 信息接收
		 	 * @Context : 先建立广播，再接受信息
		 	 * @return : IntentFilter
		 	 */
		 	private static IntentFilter makeGattUpdateIntentFilter() {
		 		final String ACTION_PAIRING_REQUEST = "android.bluetooth.device.action.PAIRING_REQUEST";
		 		final IntentFilter intentFilter = new IntentFilter();
		 		// The four GATT actions are custom strings that must match what the service
		 		// broadcasts. The remaining actions are system Bluetooth actions.
		 		intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
		 		intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
		 		intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
		 		intentFilter.addAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE");
		 		intentFilter.addAction("android.bluetooth.device.action.FOUND");
		 		intentFilter.addAction("android.bluetooth.device.action.BOND_STATE_CHANGED");
		 		intentFilter.addAction(ACTION_PAIRING_REQUEST);
		 		intentFilter.addAction("android.bluetooth.adapter.action.SCAN_MODE_CHANGED");
		 		intentFilter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
		 		return intentFilter;
		 	}

		 	/**
		 	 * @Function: Activity结束
		 	 * @return : void
		 	 */
		 	@Override
		 	protected void onDestroy() {
		     // displayData(false) releases the scan, service, receiver and adapter reference but
		     // leaves Bluetooth switched on.
		     super.onDestroy();
		     displayData(false);
		 	}
		 	
		 	
		 	
		 	/**
		 	 * Performs the teardown: stops scanning, unbinds the service if bound, disables
		 	 * notifications and disconnects, unregisters the receiver, cancels discovery and drops
		 	 * the adapter. Each field is nulled after release, so a second call skips it. With
		 	 * disableAdapter true it also switches Bluetooth off and clears BLbaseACT.gReboot.
		 	 */
		 	@SuppressLint("NewApi")
		 	private void displayData(boolean disableAdapter) {
		 		System.out.println("  displayData  ");
		 		try{
		 			if(mLeScanCallback != null) scanLeDevice(false);
		 			if(mBound) {
		 				// mBound is cleared before unbinding, so an exception from unbindService
		 				// cannot lead to a second unbind.
		 				mBound = false;
		 				unbindService(mServiceConnection);
		 			}
		 			if(mBluetoothLeService != null) {
		 				mBluetoothLeService.disableNotification();
		 				mBluetoothLeService.disconnect();
		 				mBluetoothLeService = null;
		 				System.out.println("mBluetoothLeService = null");
		 			}
		 			if(mGattUpdateReceiver != null) {
		 				unregisterReceiver(mGattUpdateReceiver);
		 				mGattUpdateReceiver = null;
		 				System.out.println("mGattUpdateReceiver = null");
		 			}
		 			
		 			if(mBluetoothAdapter != null) {
		 				mBluetoothAdapter.cancelDiscovery();
		 				if(disableAdapter) {
		 					mBluetoothAdapter.disable();
		 					BLbaseACT.gReboot = false;
		 				}
		 				mBluetoothAdapter = null;
		 				System.out.println("mBluetoothAdapter = null");
		 			}
		 			mDeviceAddress = null;
		 		}catch(Exception e){
		 			e.printStackTrace();
		 		}
		 	}

		 	
		 	/**
		 	 * Hold every reading received since start; saveDataBase takes the median of each. They
		 	 * are touched only on the main thread, from the handler and the click listener.
		 	 */
		 	private List<Integer> mList_xydata = new ArrayList<Integer>();
		 	private List<Integer> mList_hrdata = new ArrayList<Integer>();
		 	
		 	
		 	/**
		 	 * Dispatches UI work by msg.what, reading most payloads as the first element of the
		 	 * bundle's "value" list. Codes 2 and 3 show heart rate and oxygen, 4 and 99 clear
		 	 * textView3 and show the save button, and 6 and 7 call IsBoolean.DialogShowMy and
		 	 * disShowProgress. Code 8 shows a toast, 9 calls characteristicNT, and 88 carries a
		 	 * raw packet.
		 	 */
		 	@SuppressLint("HandlerLeak")
		 	@SuppressWarnings("unchecked")
		 	public Handler mHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					Bundle bundle = msg.getData();
					ArrayList list = bundle.getParcelableArrayList("value");


					switch (msg.what) {
					case 1:
						break;
					case 2:
					if (textView1 != null) {
						if(list != null)	textView1.setText("HR:"+(Integer)list.get(0));
					}
					break;
					case 3:
						if (textView2 != null) {
							textView2.setText("血氧:" + (Integer)list.get(0));
						}
						break;
					case 4:
						if (textView3 != null) {
							if(list != null){
								textView3.setText("");
								bt.setVisibility(View.VISIBLE); 
							}
						}
						break;
					case 6:
						IsBoolean.DialogShowMy(ACT_SPO2H.this);
						break;
					case 7:
						IsBoolean.disShowProgress();
						break;
					case 8:
						if(list!=null){
							Toast.makeText(getApplicationContext(),
									(String) list.get(0), 
									Toast.LENGTH_SHORT )
									.show();	
						}
						break;
					case 9:
							if(list != null) mBluetoothLeService.characteristicNT();
							break;
					case 99:
						if (textView2 != null) {
							textView3.setText("");
							bt.setVisibility(View.VISIBLE); 
						}
						break;
					case 88:
						Bundle b = msg.getData(); 
						// Packets arrive under this key rather than "value"; a missing array is
						// ignored.
						byte[] txValue = b.getByteArray("com.siso.ble.hrpservice.bslval"); 
						if(txValue!=null){
							getData(txValue);
						}	 
						break;
					default:
						break;
					}
				}
			};
		 	
		 	
		 	private ServiceConnection mServiceConnection = new ServiceConnection() {
		 		// Runs on the main thread after bindService from the scan callback and keeps any
		 		// existing service reference. If the service fails to initialize, the activity
		 		// finishes. Otherwise it connects to the recorded address and registers mHandler
		 		// so packets reach getData.
		 		public void onServiceConnected(ComponentName componentName,
		 				IBinder service) {
		 			try {
		 				Log.e("bluetooth4Contorl", "bluetooth110");
		 				if (mBluetoothLeService == null) {
		 					mBluetoothLeService = ((bluetoothServiceSPO2H.LocalBinder) service)
		 							.getService();
		 				}
		 				if (!mBluetoothLeService.initialize()) {
		 					Log.e("", "Unable to initialize Bluetooth");
		 					finish();
		 					return;
		 				}

		 				mBluetoothLeService.connect(mDeviceAddress);
		 				mBluetoothLeService.setActivityHandler(mHandler);
		 				Log.e("bluetooth4Contorl", "bluetooth120");
		 			} catch (Exception e) {
		 				Log.e("bluetooth4Contorl", "Service connection setup failed", e);
		 			}
		 		}

		 		// Called when the service's process dies unexpectedly, not on unbind; the
		 		// reference is dropped so displayData skips it.
		 		public void onServiceDisconnected(ComponentName componentName) {
		 			if (mBluetoothLeService != null) mBluetoothLeService.disconnect();
		 			mBluetoothLeService = null;
		 			Log.e("bluetooth4Contorl", "bluetooth1201");
	           		
		 		}
		 	};
		 	
		 	
		 	private bluetoothServiceSPO2H mBluetoothLeService;
		 	@SuppressLint("NewApi")
		 	private BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
				// Services-discovered calls characteristicNT on the service. Adapter STATE_ON
				// restarts the scan only while no device has been picked, that is while
				// bdevicestart is still true. Connect and disconnect only refresh the options
				// menu, data-available and pairing requests are ignored, and any exception is
				// swallowed.
				@SuppressLint("NewApi")
				public void onReceive(Context context, Intent intent) {
					try {
						final String action = intent.getAction();
						Log.e("bluetooth4Contorl", "bluetooth   mGattUpdateReceiver ");
						if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
							Log.e("bluetooth4Contorl", "bluetooth11");
							invalidateOptionsMenu();
						} else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {
							Log.e("bluetooth4Contorl", "bluetooth 101");
							invalidateOptionsMenu();
						} else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
							Log.e("bluetooth4Contorl", "bluetooth 22");
							if(mBluetoothLeService != null) mBluetoothLeService.characteristicNT();
						} else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {
						} else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
							if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1) == BluetoothAdapter.STATE_ON && bdevicestart) {
								scanLeDevice(true);
							}
						} else if (intent.getAction().equals(
								"android.bluetooth.device.action.PAIRING_REQUEST")) {
						}
					} catch (Exception e) {
					}
				}

		 	};
		 	
		 	/**
		 	 * True until the first matching device is found; it limits the scan callback to one
		 	 * bind and gates the rescan on STATE_ON.
		 	 */
		 	boolean bdevicestart = true ;
		 	private boolean mBound = false;
			@SuppressLint("NewApi")
			private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
				// Scan results arrive on a Bluetooth thread, so the work is posted to the UI
				// thread. The first device whose name matches exactly is recorded, and bindService
				// starts bluetoothServiceSPO2H, with mBound holding whether binding succeeded.
				// Message 99 then shows the save button. A device whose getName() returns null
				// throws inside the try and is skipped.
				@Override
				public void onLeScan(final BluetoothDevice device, final int rssi,
						byte[] scanRecord) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								if (device.equals("") || device == null){
								}else if (device.getName().equals("Samo4 pulse oximeter")&&bdevicestart){
									bdevicestart = false ;
									mDevice = device ;
									mDeviceAddress = device.getAddress();
									Intent gattServiceIntent = new Intent(
											ACT_SPO2H.this, bluetoothServiceSPO2H.class);
									
									boolean bl = bindService(gattServiceIntent,
											mServiceConnection, BIND_AUTO_CREATE);
									mBound = bl;
									Log.e("bl", "bl  1  "+bl);
									Util.SetHandMessage(mHandler, 99, "");
								}
							} catch (Exception e) {
							}
						}
					});
				}

		 
	 };


}
