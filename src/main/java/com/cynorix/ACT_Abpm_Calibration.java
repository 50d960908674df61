/*
 * Runs a calibration screen that scans over Bluetooth LE for a device with a fixed name, binds
 * bluetoothServiceAPMB to it, and sends command frames to it when buttons are pressed. Nearly all
 * work passes through mHandler: each button posts what=9 with a frame, which is written through
 * the bound service after notifications are re-enabled. Messages with what=88 carry incoming
 * frames to getData, which classifies them with IsDataCheck and updates the connection text or the
 * cuff pressure. A progress dialog is opened on create (what=6) and closed by what=7 once services
 * are discovered or a connection frame arrives, and displayData tears everything down on destroy.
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
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import bluetooth4.BLbaseACT;
import bluetooth4.bluetoothServiceAPMB;

import com.data.IsBoolean;
import com.data.Util;
import com.velmeren.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ACT_Abpm_Calibration extends BaseAct {
	
	private Button bt1, bt2, bt3,bt4,bt5;
	private TextView textView1, textView2;
	private EditText editText1;
	private ImageView img1,img2;
	private Context context;
	 /**
	  * Static, so an RFCOMM socket opened by connect stays reachable from outside this instance.
	  */
	 public static BluetoothSocket btSocket;    
	
	
	
	/**
	 * Filled from the first matching scan result and used by the service connection; displayData
	 * clears it.
	 */
	private String mDeviceAddress;         
	private BluetoothAdapter mBluetoothAdapter; 
	/**
	 * Stays null until the service binds after a device is found, so every use is null-checked.
	 */
	private bluetoothServiceAPMB mBluetoothLeService;  
	
	private BluetoothDevice mDevice;     
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_xueya_cali);
		context  =this;
		try {
			// Posts what=6 to open the waiting dialog before the views exist; it stays open until
			// a what=7 message arrives.
			Util.SetHandMessage(mHandler, 6, "");
			findView();
		} catch (Exception e) {
			e.printStackTrace();
		} 		
	}

	
	
	private void findView(){
		bt1=(Button)findViewById(R.id.button1);
		// The button labels end in the pressure each fixed frame sets: 0 for bt1 and 250 for bt2,
		// which matches bytes 6 and 7 of sendBt2, 0x00 0xFA.
		bt1.setText(getResources().getString(R.string.calibration)+"0mmHg");
		bt2=(Button)findViewById(R.id.button2);
		bt2.setText(getResources().getString(R.string.calibration)+"250mmHg");
		bt3=(Button)findViewById(R.id.button3);
		bt4=(Button)findViewById(R.id.button4);
		bt5=(Button)findViewById(R.id.button5);
		textView2=(TextView)findViewById(R.id.textView2);
		textView1=(TextView)findViewById(R.id.textView1);
		editText1=(EditText)findViewById(R.id.editText1);
		img1=(ImageView)findViewById(R.id.imageView1);
		img2=(ImageView)findViewById(R.id.imageView2);
		img2.setVisibility(View.INVISIBLE);
		
		
		bt3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {	
				byte[] frame = sendBt3();
				if (frame != null) Util.SetHandMessage(mHandler, 9, frame);
			}
		});
		// These frames are built once, here, and kept by their listeners, unlike bt3's frame,
		// which is rebuilt from the edit text on every click.
		setonclick(bt2,sendBt2());
		setonclick(bt1,sendBt1());
		setonclick(bt5,sendBt5());
		bt4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reopens the waiting dialog before sending the sendBt4 frame, because getData
				// closes it when the reply with key 0 arrives.
				Util.SetHandMessage(mHandler, 6, "");
				Util.SetHandMessage(mHandler, 9, sendBt4());
			}
		});
		// Called after the views are bound, because the scan callback and the handler later touch
		// img1, img2 and the text views.
		StartECG();
	}
	
	private void setonclick(View v,byte[] by){
		v.setOnClickListener(new lvButtonListener(by,v.getId()));
	}
	/**
	 * Holds one prebuilt frame and sends it only when the clicked view's id matches the id
	 * captured at setup.
	 */
	class lvButtonListener implements View.OnClickListener{
		private byte[] mby;
		private int mid; 
		lvButtonListener(byte[] by,int id){
			mby = by;
			mid =id;
		}
		@Override
		public void onClick(View v) {
			if(mid==v.getId()){
				String value= Util.byte2HexStr(mby);
				Log.e("act_abpm  value", value);
				Util.SetHandMessage(mHandler, 9, mby);
			}
		}
	}
	
	
	/**
	 * Takes one incoming frame and acts on the key from IsDataCheck; any exception inside is shown
	 * as a toast through what=8.
	 */
	private void getData(byte[] by){
		try{
			int key =IsDataCheck(by);
			String value= Util.byte2HexStr(by);
			Log.e("act_abpm  value", value);
			switch (key) {
			case 0:
				Util.SetHandMessage(mHandler, 7, "");
				if(textView2!=null){
				textView2.setText(getResources().getString(R.string.connection));
				}
				break;
			case 1:
				
				break;

			case 37:
				if(textView1!=null){
				// Cuff pressure is the big-endian 16-bit value in bytes 6 and 7, for example 0x00
				// 0x78 gives 120 mmHg.
				textView1.setText(getResources().getString(R.string.cuff)+" "+btoint(by[6], by[7])+"mmHg");
				}
				break;

			default:
				break;
			}
		}catch(Exception e){
			Util.SetHandMessage(mHandler, 8, e.getMessage());
		}
		
	}
	
	
	public void setStart(){
		try{
			// Blocks the calling thread for ten seconds, then posts what=7 to close the dialog.
			Thread.sleep(10000);
			Util.SetHandMessage(mHandler, 7, "");
		}catch(Exception e){
		}
	}
	
	
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle b = msg.getData();
			ArrayList list = b.getParcelableArrayList("value");
			switch (msg.what) {
			case 0:
				if(list!=null){
					IsBoolean.disShowProgress();
					textView2.setText(getResources().getString(R.string.connection));
				}
				break;
			case 1:
				if(list!=null){
				}else{
					if(textView2!=null){
					textView2.setText(getResources().getString(R.string.connection));
					}
				}
				break;
			case 2:
				if(textView2!=null){
				textView2.setText(getResources().getString(R.string.connection));
				}
				break;
			case 6:
				IsBoolean.DialogShowMy(ACT_Abpm_Calibration.this);
				break;
			case 7:
				IsBoolean.disShowProgress();
				break;
			case 8:
				if(list!=null){
					Toast.makeText(getApplicationContext(), (String)list.get(0), 0).show();
				}
				break;
			case 9:
				// Frames are dropped while no service is bound, and characteristicNT runs before
				// each write through characteristicNT2.
				if(list!=null && mBluetoothLeService!=null){
					mBluetoothLeService.characteristicNT();
					mBluetoothLeService.characteristicNT2((byte[])list.get(0));
				}
				break;
			case 88:
				byte[] by = msg.getData().getByteArray(
						"com.siso.ble.hrpservice.bslval");
				if (by != null) {
				getData(by);
					}
				break;
			case 99:
				// Swaps the two images once a matching device has been found, signalled by what=99
				// from the scan callback.
				img2.setVisibility(View.VISIBLE);
				img1.setVisibility(View.INVISIBLE);
				break;
			default:
				break;
			}
			
		}
	};
	
	
	
	
	
	/**
	 * Joins four bytes big-endian, for example 0x00 0x00 0x01 0x2C gives 300; masking with 0xFF
	 * stops negative bytes from sign-extending.
	 */
	public int btoint(byte b0,byte b1,byte b2,byte b3) {  
        return (b0 & 0xFF) << 24 | (b1 & 0xFF) << 16| (b2 & 0xFF) << 8| b3 & 0xFF;  
          
       } 
	
	private byte[] sendBt4(){
		byte[] by ={ (byte) 0xFE,(byte) 0x8D,(byte) 0xD8,(byte) 0xEF,0x07,0x2B,0X7C};   
		return by;
	} 
	private byte[] sendBt1(){
		byte[] by ={ (byte) 0xFE,(byte) 0x8D,(byte) 0xD8,(byte) 0xEF,0x09,0x2C,0x00,0x00,0x79};   
		return by;
	} 
	
	private byte[] sendBt2(){
		byte[] by ={ (byte) 0xFE,(byte) 0x8D,(byte) 0xD8,(byte) 0xEF,0x09,0x2C,0x00,(byte) 0xFA,0X7F};   
		return by;
	} 
	/**
	 * Builds the frame at click time from the number typed in editText1, so the current text is
	 * used. If the text is not a number, it returns null and nothing is sent.
	 */
	private byte[] sendBt3(){
		byte[] by1 ;
		try {
			// Integer.valueOf throws on empty or non-numeric text, which the catch turns into a
			// null frame.
			byte[] byk =Util.intToBytes2(Integer.valueOf(editText1.getText().toString().trim()));// number to bytes
			by1=new byte[]{ (byte) 0xFE,(byte) 0x8D,(byte) 0xD8,(byte) 0xEF,0x09,0x2D,0x00,0x00,0x00};   
			if(byk!=null){
		    	// A four-byte result supplies its last two bytes to slots 6 and 7; a shorter one
		    	// supplies only its last byte, to slot 7, so slot 6 stays zero.
		    	if(byk.length==4){
		    		 by1[6]=byk[2];
		    		 by1[7]=byk[3];
		    	}else{
		    		 by1[7]=byk[byk.length-1];
		    	}
			}
			// The final byte is computed from the whole frame while that slot is still zero, so it
			// must be set after slots 6 and 7.
			by1[8]=Util.getbytehex(by1);
		} catch (Exception e) {
			by1=null;
		} 
		return by1;
	} 
	private byte[] sendBt5(){
		byte[] by1=new byte[]{ (byte) 0xFE,(byte) 0x8D,(byte) 0xD8,(byte) 0xEF,0x07,0x2E,0X00};   
		// Same order as in sendBt3: the last slot is zero while Util.getbytehex reads the frame,
		// then it is overwritten with the result.
		by1[6]=Util.getbytehex(by1);
		return by1;
	} 
	
	
	
	
	 /**
	  * Joins two bytes big-endian, for example 0x01 0x2C gives 300.
	  */
	 public int btoint(byte b1,byte b2){  
	        return  (b1 & 0xFF) << 8| b2 & 0xFF;  
	       } 
	
	
	/**
	 * Classifies a frame by comparing hex strings from Util.byte2HexStr with upper-case literals.
	 * Frames must start with EF D8 8D FE, the send header in reverse. A length of 15 is judged
	 * only by byte 6 (EC gives 1, otherwise 0). Other lengths above 7 give 0, 1 or 37 from bytes
	 * 4, 5 and 7. Anything else gives 99.
	 */
	private int IsDataCheck(byte[] bl){
		if(bl.length>7&&bl.length!=15&&Util.byte2HexStr(bl[0]).equals("EF")&&Util.byte2HexStr(bl[1]).equals("D8")
				&&Util.byte2HexStr(bl[2]).equals("8D")&&Util.byte2HexStr(bl[3]).equals("FE")){
			if(Util.byte2HexStr(bl[5]).equals("2B")&&Util.byte2HexStr(bl[7]).equals("FB")){
				return 0;
			}else if(Util.byte2HexStr(bl[5]).equals("2E")&&Util.byte2HexStr(bl[7]).equals("F8")){
				return 1;
			}else 
			if(Util.byte2HexStr(bl[5]).equals("37")&&Util.byte2HexStr(bl[4]).equals("09")){
				return 37;
			}
			
		}else if(bl.length==15&&Util.byte2HexStr(bl[0]).equals("EF")&&Util.byte2HexStr(bl[1]).equals("D8")
				&&Util.byte2HexStr(bl[2]).equals("8D")&&Util.byte2HexStr(bl[3]).equals("FE")){
			if(Util.byte2HexStr(bl[6]).equals("EC"))
			return 1;
			else {
				return 0;
			}
		}else{
			return 99;
		}
		// Reached when the header matches on a length other than 15 but none of the three byte
		// patterns does.
		return 99;
	}
	
	/**
	 * Returns the byte read as a decimal number when its hex text has only digits, for example
	 * 0x25 gives 25; otherwise it returns the signed byte value.
	 */
	private int getBytetoint(byte b){
		int i=b;
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher isnum = pattern.matcher(Util.byte2HexStr((byte)i));
		if( isnum.matches() ){
				return Integer.valueOf(Util.byte2HexStr((byte)i));
		}
		return i;	
	}
	
	
	
	 @Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
			boolean result;
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getAction() == KeyEvent.ACTION_DOWN) {
				 // Queues the sendBt5 frame through the handler before the activity finishes.
				 Util.SetHandMessage(mHandler, 9, sendBt5());
				finish();
				result=true;
			}else{
				result = super.onKeyDown(keyCode, event);
			}	
			return result;			
		}	
	
	 
	 
	 /**
	  * Opens a blocking RFCOMM socket using the standard Serial Port Profile UUID; a failed
	  * connect is only logged, and btSocket keeps the unconnected socket.
	  */
	 private void connect(final BluetoothDevice btDev){
			final UUID SPP_UUID =UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");     
			UUID uuid =SPP_UUID;			
			try {
			btSocket=btDev.createRfcommSocketToServiceRecord(uuid);    
			Log.d("BlueToothTestActivity", "开始连接...");    
			btSocket.connect();      
			} catch (IOException e) {
			e.printStackTrace();   
			}
			}		 
	 
	    
		@SuppressLint("NewApi")
		private void StartECG() {
			try {
				BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
				mBluetoothAdapter = bluetoothManager.getAdapter();
				// turn Bluetooth on when it is present but disabled
				if(mBluetoothAdapter != null && !mBluetoothAdapter.isEnabled())  mBluetoothAdapter.enable();
			registerAppReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());	
			scanLeDevice(true);
			// mBluetoothLeService is normally still null here, because binding happens only after
			// the scan finds the device.
			if (mBluetoothLeService != null) {
				final boolean result = mBluetoothLeService.connect(mDeviceAddress);
				Log.e("", "Connect request result=" + result+"   "+mDeviceAddress);
			}	
			Log.e("bluetooth4Contorl", "bluetooth1101");
			} catch (Exception e) {
			}
		}
		
		
		
		
		
		private ServiceConnection mServiceConnection = new ServiceConnection() {
	        @Override
	        public void onServiceConnected(ComponentName componentName, IBinder service) {
	        	try {
	        		Log.e("bluetooth4Contorl", "bluetooth110");
		            if(mBluetoothLeService == null)
		            {
		            	mBluetoothLeService = ((bluetoothServiceAPMB.LocalBinder) service).getService();
		            }
		            // If the service cannot initialize, the activity finishes without connecting.
		            if (!mBluetoothLeService.initialize()) {
		                Log.e("", "Unable to initialize Bluetooth");
		                finish();
		                return;
		            }
		            // Automatically connects to the device upon successful start-up initialization.
		            mBluetoothLeService.connect(mDeviceAddress);
		            // Gives the service this activity's handler so it can post messages here.
		            mBluetoothLeService.setActivityHandler(mHandler);
		            Log.e("bluetooth4Contorl", "bluetooth120");
				} catch (Exception e) {
				}
	        }
	
	        @Override
	        public void onServiceDisconnected(ComponentName componentName) {
	        	if (mBluetoothLeService != null) {
	        		mBluetoothLeService.disconnect();
	        	}
	        	mBluetoothLeService = null;
	        	Log.e("bluetooth4Contorl", "bluetooth1201");
	        }
	    };
	    
		@SuppressLint("NewApi")
		private  BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
	        @SuppressLint("NewApi")
			@Override
	        public void onReceive(Context context, Intent intent) {
	        	try {
					final String action = intent.getAction();
					Log.e("bluetooth4Contorl", "bluetooth   mGattUpdateReceiver ");
					// These action strings must match the ones the service broadcasts, or the
					// receiver never fires.
					if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
					    Log.e("bluetooth4Contorl", "bluetooth11");
					    invalidateOptionsMenu();
					} else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {
					    Log.e("bluetooth4Contorl", "bluetooth 101");
					    invalidateOptionsMenu();
					} else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
					    Log.e("bluetooth4Contorl", "bluetooth 22");	     
				    if (mBluetoothLeService != null) {
				    	 // Service discovery closes the waiting dialog and enables notifications,
				    	 // so replies can reach the handler.
				    	 Util.SetHandMessage(mHandler, 7, "");
				        mBluetoothLeService.characteristicNT();
				    }		    
					} else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
						// Scans again only while no device has been taken yet, which covers the
						// case where the adapter was still off when StartECG scanned.
						if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1) == BluetoothAdapter.STATE_ON && bdevicestart) scanLeDevice(true);
					} else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {
					   
					    	
						    
					} else if (intent.getAction().equals("android.bluetooth.device.action.PAIRING_REQUEST")) {  
						
					}	
				} catch (Exception e) {
				}
	        }
	        	
	        
	    };
	       
	    static private IntentFilter makeGattUpdateIntentFilter() {
	        final String ACTION_PAIRING_REQUEST = "android.bluetooth.device.action.PAIRING_REQUEST";
	        final IntentFilter intentFilter = new IntentFilter();
	        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
	        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
	        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
	        intentFilter.addAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE");
	        intentFilter.addAction(BluetoothDevice.ACTION_FOUND);
	        intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
	        intentFilter.addAction(ACTION_PAIRING_REQUEST);
	        intentFilter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
	        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
	        return intentFilter;
	    }
	    
	    @Override
		protected void onDestroy() {
	    	// Passes false, so the teardown leaves the adapter switched on.
	    	super.onDestroy();
	    	displayData(false);
		}  
	    
	    /**
	     * True until the first matching device is taken. It also decides whether a re-scan may
	     * start and whether displayData unbinds the service.
	     */
	    boolean bdevicestart = true;
	    @SuppressLint("NewApi")
		private BluetoothAdapter.LeScanCallback mLeScanCallback =
		        new BluetoothAdapter.LeScanCallback() {
		
		    @Override
		    public void onLeScan(final BluetoothDevice device, final int rssi, byte[] scanRecord) {
		        // Scan results arrive off the UI thread, so device fields and bindService are
		        // handled on the UI thread.
		        runOnUiThread(new Runnable() {
		            @Override
		            public void run() {
		                try {
		                	if(device.equals("") || device == null) return;					
		        			if(device.getName().equals("Torvovik WBP") && bdevicestart) {
		        				// Cleared before binding so that later scan hits for the same name
		        				// cannot bind a second time.
		        				bdevicestart = false;
		        				mDevice = device;
		        	            mDeviceAddress = device.getAddress();   	
		    		            Intent gattServiceIntent = new Intent(ACT_Abpm_Calibration.this, bluetoothServiceAPMB.class);
		    		            boolean bl = bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE);
		    		            Log.e("bl", "bl  1  "+bl);
		    		            Util.SetHandMessage(mHandler, 99, "");
		        			}		
						} catch (Exception e) {
						}
		            }
		        });
		    }
		};
	
		/**
		 * Stops scanning, disables notifications and disconnects, then unregisters the receiver,
		 * cancels discovery and unbinds. Each field is nulled after release so a second call skips
		 * it. When falg is true the adapter is also switched off and BLbaseACT.gReboot is reset.
		 */
		private void displayData(boolean falg){
			System.out.println("  displayData  ");
			try {
				if(mLeScanCallback != null)		scanLeDevice(false); 
				if(mBluetoothLeService != null)		
				{
					
					mBluetoothLeService.disableNotification();
					mBluetoothLeService.disconnect();
					
					mBluetoothLeService = null;	
					System.out.println("mBluetoothLeService = null");
				}
				if(mGattUpdateReceiver != null)	
				{
					unregisterReceiver(mGattUpdateReceiver); 
					mGattUpdateReceiver = null;
					System.out.println("mGattUpdateReceiver = null");
				}		
				if(mBluetoothAdapter != null)
				{
					mBluetoothAdapter.cancelDiscovery();
					if(falg)
					{
						mBluetoothAdapter.disable();
						BLbaseACT.gReboot = false;
					}
					mBluetoothAdapter = null;
					System.out.println("mBluetoothAdapter = null");
				}
				// Unbinds only when a device was found, because bindService runs only in that
				// case.
				if(!bdevicestart) unbindService(mServiceConnection);
				mDeviceAddress = null;
			} catch (Exception e) {
				e.printStackTrace();
			}		
		}		
	
		@SuppressLint("NewApi") @TargetApi(18)
		private void scanLeDevice(final boolean enable) {
			// Does nothing once displayData has cleared the adapter, or when no adapter was
			// obtained.
			if(mBluetoothAdapter == null) return;
		    if (enable) {        
		        mBluetoothAdapter.startLeScan(mLeScanCallback);
		    }
		    else {
		    	mBluetoothAdapter.stopLeScan(mLeScanCallback);
		    }
		}
		
		
}
