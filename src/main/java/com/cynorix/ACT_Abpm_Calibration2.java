/*
 * Runs a measurement and calibration screen that scans for a Bluetooth LE device with a fixed
 * name, binds bluetoothServiceAPMB to it and sends it fixed command frames. Each outgoing frame
 * goes through handler message 9, which calls characteristicNT and then characteristicNT2 on the
 * bound service. Byte arrays arriving as message 88 are parsed by getData and IsDataCheck. Startup
 * runs onCreate, then findView, then StartECG; the scan callback binds the service, and
 * mServiceConnection connects it to the scanned address. displayData undoes the scan, the binding,
 * the receiver and the adapter reference when the activity is destroyed.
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
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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

public class ACT_Abpm_Calibration2 extends BaseAct{

	private Context context;
	private BluetoothAdapter mBluetoothAdapter;
	private String mDeviceAddress;
	private BluetoothDevice mDevice;
	private Button bt5,bt6,bt7,bt8,bt9,bt10;
	private Button bt11,bt12,bt13,bt14;
	private RadioGroup rg1,rg2;
	private RadioButton rb1,rb2,rb3,rb4,rb5,rb6;
    /**
     * Static, so one socket is shared by every instance and outlives this activity; only connect
     * assigns it.
     */
    public static BluetoothSocket btSocket;
    /**
     * Hold the frames last picked in rg1 and rg2; bt11 and bt12 send whatever is stored here at
     * click time, and findView fills both with choice 1 before any listener can fire.
     */
    private byte[] mByte_rb,mByte_rb1;
    private TextView textView3,textView4;
    private ImageView img1,img2;
    /**
     * Every callback in this activity reports through this handler, so the cases run on the main
     * thread and may touch views.
     */
    public  Handler mHandler = new Handler(){    	
		    public void handleMessage(Message msg){
		    	ArrayList list1 = new ArrayList();
		    	Bundle bundle = msg.getData();
		    	switch (msg.what) {
		    	// Sent by the receiver once services are discovered; a non-null "value" list is
		    	// what triggers dismissing the dialog and showing the connected label.
		    	case 0:
		    		list1 = bundle.getParcelableArrayList("value");
		    		if ((list1 != null)) {
		    			IsBoolean.disShowProgress();
		    			textView3.setText(getResources().getString(R.string.connection));
		    		}	    	
		    		break;		
		    	case 6: 
		    		IsBoolean.DialogShowMy(ACT_Abpm_Calibration2.this);
		    		break;
		    	case 7: 
		    		IsBoolean.disShowProgress();
		    		break;
		    	// Shows the first list entry as a String, so senders of code 8 must pass text, as
		    	// getData does with the exception message.
		    	case 8: //error
		    		list1 = bundle.getParcelableArrayList("value");
		    		if ((list1 != null)) {
		    			Toast.makeText(getApplicationContext(), (String)list1.get(0), Toast.LENGTH_SHORT).show();
		    		}
		    		break;
		    	// Casts the first list entry to byte[]; every code 9 sent in this activity carries
		    	// a byte array, and nothing is sent until the service is bound.
		    	case 9:
		    		list1 = bundle.getParcelableArrayList("value");
					if (list1 != null && mBluetoothLeService != null) {
						mBluetoothLeService.characteristicNT();
						mBluetoothLeService.characteristicNT2((byte[])list1.get(0));
					}
					break;
		    	// Reads the raw bytes under a fixed key rather than the "value" list used by the
		    	// other cases.
		    	case 88: //read
					byte[] sensorValues = msg.getData().getByteArray("com.siso.ble.hrpservice.bslval");
					if (sensorValues != null) {
						getData(sensorValues);
					} 
					break;
				// Swaps the two images once a matching device has been found.
				case 99:
					img2.setVisibility(View.VISIBLE);
					img1.setVisibility(View.INVISIBLE);
					break;
		    	}	    	
		    }
    };
    
    
    @Override 
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, or the platform rejects the
		// feature request.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_xueya_cali2);
		context = ACT_Abpm_Calibration2.this;
		try {			
			// Message 6 shows the dialog through IsBoolean; case 0 later calls disShowProgress
			// once the device's services are found.
			Util.SetHandMessage(mHandler, 6, "");
			findView();
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    private void findView(){	
    	bt5 = (Button)findViewById(R.id.button5);
    	bt6 = (Button)findViewById(R.id.button6);
    	bt7 = (Button)findViewById(R.id.button7);
    	bt8 = (Button)findViewById(R.id.button8);
    	bt9 = (Button)findViewById(R.id.button9);
    	bt10 = (Button)findViewById(R.id.button10);
    	bt11 = (Button)findViewById(R.id.button11);
    	bt12 = (Button)findViewById(R.id.button12);
    	rg1 = (RadioGroup)findViewById(R.id.orderBy);
    	rb1 = (RadioButton)findViewById(R.id.orderBy1);
    	rb2 = (RadioButton)findViewById(R.id.orderBy2);
    	rb3 = (RadioButton)findViewById(R.id.orderBy3);
    	rb4 = (RadioButton)findViewById(R.id.orderBy4);
    	rb5 = (RadioButton)findViewById(R.id.orderBy5);
    	rb6 = (RadioButton)findViewById(R.id.orderBy6);
    	rg2 = (RadioGroup)findViewById(R.id.orderByg);
    	bt13 = (Button)findViewById(R.id.button13);
    	bt14 = (Button)findViewById(R.id.button14);
    	textView3 = (TextView)findViewById(R.id.textView3);
    	textView4 = (TextView)findViewById(R.id.textView4);
    	img1 = (ImageView)findViewById(R.id.imageView1);
    	img2 = (ImageView)findViewById(R.id.imageView2);
    	// img2 stays hidden until message 99 reports a found device.
    	img2.setVisibility(View.INVISIBLE);
    	// Each frame is built once here and kept inside its listener, so these buttons always send
    	// the same bytes.
    	setonclick(bt5, sendBt5());//血压参数测量
    	setonclick(bt6, sendBt6());//抬腕直接测量
    	setonclick(bt7, sendBt7());//规律测量
    	setonclick(bt8, sendBt8());//睡眠测量
    	setonclick(bt9, sendBt9());//智能测量
    	setonclick(bt10, sendBt10());//盲测模式    	
    	setonclick(bt13, sendBt13());//胸带心率同步
    	// The cancel frame is sent and the cuff pressure label is cleared in the same click.
    	bt14.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {				
				Util.SetHandMessage(mHandler, 9, sendBt14());//取消测量
				if (textView4 != null) {
					textView4.setText("");
				}
			}
		});
    	bt11.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {				
				Util.SetHandMessage(mHandler, 9, mByte_rb);//血压标度
			   
			}
		});
    	bt12.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {				
				Util.SetHandMessage(mHandler, 9, mByte_rb1);//柱状图
			   
			}
		});
    	// Changing a selection only stores the frame in mByte_rb; nothing is sent until bt11 is
    	// pressed.
    	rg1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() { 
    		
    		public void onCheckedChanged(RadioGroup group, int checkedId) { 
    		     if (checkedId == rb1.getId()) {
    		        	 sendBt11(1);    		         	
    		     } 
    		     if (checkedId == rb2.getId()) {
    		        	 sendBt11(2); 	
    		     } 
    		     if (checkedId == rb3.getId()) {
   		        	 sendBt11(3); 	
   		     } 
    		 } 
    		 }); 
    	// Both defaults are set before the user can press bt11 or bt12, so neither sends a null
    	// frame.
    	sendBt11(1);//血压标度
    	
    	sendBt12(1);//柱状图
    	
    	rg2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() { 
    		
    		public void onCheckedChanged(RadioGroup group, int checkedId) { 
    		     if (checkedId == rb4.getId()) {
    		        	 sendBt12(1);    		         	
    		     } 
    		     if (checkedId == rb5.getId()) {
    		        	 sendBt12(2); 	
    		     } 
    		     if (checkedId == rb6.getId()) {
   		        	 sendBt12(3); 	
   		     } 
    		 } 
    		 });
    	
    	// Runs last because the scan and service callbacks it starts reach mHandler, which needs
    	// textView3, textView4 and both images already bound.
    	StartECG();
	}
    /**
     * The listener records v's own id, so its id check passes for the view it is attached to.
     */
    private void setonclick(View v,byte[] by) {
    	v.setOnClickListener(new lvButtonListener(by,v.getId()));
    }
    /**
     * Only frame type 37 changes the screen; any exception is passed to message 8 and shown as a
     * toast.
     */
    private void getData(byte[] value){
		try {
			int frameType = IsDataCheck(value);
			String mData1= Util.byte2HexStr(value);	
			Log.e("act_abpm  value", mData1);
			switch (frameType) {
			case 37:	
				if (textView4 != null) {
					// Bytes 6 and 7 form a big-endian value, e.g. 0x00 and 0x78 give 120, shown as
					// the cuff text followed by "120mmHg".
					textView4.setText((getResources().getString(R.string.cuff)+" "+btoint(value[6],value[7])+"mmHg"));
				}
				break;
			}						
		} catch (Exception e) {
			Util.SetHandMessage(mHandler, 8, e.getMessage());
		}
	}
    
	/**
	 * Big-endian join of four bytes; masking each with 0xFF stops sign extension, so
	 * 0x00,0x00,0x01,0x2C gives 300 and 0xFF as the first byte yields a negative int.
	 */
	public int btoint(byte in,byte in1,byte in2,byte in3){  
	       
	        int value;  
	        
	        value=((in&0xFF)<<24)+((in1&0xFF)<<16)+((in2&0xFF)<<8)+(in3&0xFF);
	 
	        return value;  
	       } 
    /**
     * All outgoing frames start with FE 8D D8 EF, the reverse of the header IsDataCheck expects on
     * incoming frames.
     */
    private byte[] sendBt5(){//血压参数测量
    	byte[] bt = new byte[]{(byte) 0xFE,(byte) 0x8D,(byte) 0xD8,(byte) 0xEF,0x07,0x21,(byte) 0x86};   	
        return bt;
    }
    private byte[] sendBt6(){//抬腕直接测量
    	byte[] bt = new byte[]{(byte) 0xFE,(byte) 0x8D,(byte) 0xD8,(byte) 0xEF,0x07,0x22,(byte) 0x85};	
        return bt;
    }
    private byte[] sendBt7(){//规律测量
    	byte[] bt = new byte[]{(byte) 0xFE,(byte) 0x8D,(byte) 0xD8,(byte) 0xEF,0x07,0x26,(byte) 0x81};	
        return bt;
    }
    private byte[] sendBt8(){//睡眠测量
    	byte[] bt = new byte[]{(byte) 0xFE,(byte) 0x8D,(byte) 0xD8,(byte) 0xEF,0x07,0x24,(byte) 0x83};	
        return bt;
    }
    private byte[] sendBt9(){//智能测量
    	byte[] bt = new byte[]{(byte) 0xFE,(byte) 0x8D,(byte) 0xD8,(byte) 0xEF,0x07,0x25,(byte) 0x82};
        return bt;
    }
    private byte[] sendBt10(){//盲测模式
    	byte[] bt = new byte[]{(byte) 0xFE,(byte) 0x8D,(byte) 0xD8,(byte) 0xEF,0x07,0x23,(byte) 0x84};
        return bt;
    }
    /**
     * Values 1 to 3 pick a frame; any other value leaves the default frame with zero tail bytes,
     * which is still stored.
     */
    private byte[] sendBt11(int i){//血压标度
    	byte[] bt = new byte[]{(byte) 0xFE,(byte) 0x8D,(byte) 0xD8,(byte) 0xEF,0x08,0x00,0x00,0x00};
    	switch (i) {
		case 1: 
			bt = new byte[]{(byte) 0xFE,(byte) 0x8D,(byte) 0xD8,(byte) 0xEF,0x08,0x27,0x32,0x4D};
			break;
		case 2: 
			bt = new byte[]{(byte) 0xFE,(byte) 0x8D,(byte) 0xD8,(byte) 0xEF,0x08,0x27,(byte) 0x96,(byte) 0xE9};
			break;
		case 3: 
			bt = new byte[]{(byte) 0xFE,(byte) 0x8D,(byte) 0xD8,(byte) 0xEF,0x08,0x27,(byte) 0xFA,(byte) 0x85};
			break;

		}
    	// Storing the frame is the effect callers rely on; the rg1 listener ignores the return
    	// value.
    	mByte_rb = bt;
        return bt;
    }
    private byte[] sendBt12(int i){//柱状图
    	byte[] bt = new byte[]{(byte) 0xFE,(byte) 0x8D,(byte) 0xD8,(byte) 0xEF,0x08,0x00,0x00,0x00};
    	switch (i) {
		case 1: 
			bt = new byte[]{(byte) 0xFE,(byte) 0x8D,(byte) 0xD8,(byte) 0xEF,0x08,0x28,0x32,0x4C};
			break;
		case 2: 
			bt = new byte[]{(byte) 0xFE,(byte) 0x8D,(byte) 0xD8,(byte) 0xEF,0x08,0x28,(byte) 0x96,(byte) 0xE8};
			break;
		case 3: 
			bt = new byte[]{(byte) 0xFE,(byte) 0x8D,(byte) 0xD8,(byte) 0xEF,0x08,0x28,(byte) 0xFA,(byte) 0x84};
			break;

		}
    	mByte_rb1 = bt;
        return bt;
    }
    private byte[] sendBt13(){
    	byte[] bt = new byte[]{(byte) 0xFE,(byte) 0x8D,(byte) 0xD8,(byte) 0xEF,0x07,0x2F,(byte) 0x78};
        return bt;
    }
    /**
     * Sent by bt14; the back key uses the frame from sendBt15 instead.
     */
    private byte[] sendBt14(){//取消/测量
    	byte[] bt = new byte[]{(byte) 0xFE,(byte) 0x8D,(byte) 0xD8,(byte) 0xEF,0x07,0x29,(byte) 0x7E};
        return bt;
    }
    private byte[] sendBt15(){
    	byte[] bt = new byte[]{(byte) 0xFE,(byte) 0x8D,(byte) 0xD8,(byte) 0xEF,0x07,0x2A,(byte) 0x7D};
        return bt;
    }
    /**
     * Big-endian join of two unsigned bytes, e.g. 0x01 and 0x2C give 300.
     */
    public int btoint(byte in,byte in1){
        
        int value;  
        
        value=((in&0xFF)<<8)+(in1&0xFF);  
 
        return value;  
       } 
	/**
	 * Returns 0, 1, 37 or 99 from the header, length and marker bytes; incoming frames must start
	 * EF D8 8D FE, and anything else, including frames of seven bytes or fewer, gives 99.
	 */
	private int IsDataCheck(byte[] value){
		int frameType = 0;
		// A length over 7 guarantees indices 4 to 7 exist for the checks below and for getData's
		// reads of bytes 6 and 7.
		if (value.length > 7 && value.length != 15 && Util.byte2HexStr(value[0]).equals("EF") && Util.byte2HexStr(value[1]).equals("D8") 
				&& Util.byte2HexStr(value[2]).equals("8D") && Util.byte2HexStr(value[3]).equals("FE")) {
			
			if (Util.byte2HexStr(value[5]).equals("2F")) {//2f
				frameType = 0;
			}
			else

			if (Util.byte2HexStr(value[5]).equals("2A") && Util.byte2HexStr(value[7]).equals("FC")) {
				frameType = 1;
			}
			
			else if (Util.byte2HexStr(value[5]).equals("37") && Util.byte2HexStr(value[4]).equals("09")) {
				frameType = 37;
			}
			else frameType = 99;
		}else if (value.length == 15 && Util.byte2HexStr(value[0]).equals("EF") && Util.byte2HexStr(value[1]).equals("D8") 
				&& Util.byte2HexStr(value[2]).equals("8D") && Util.byte2HexStr(value[3]).equals("FE")) {
			
			// Fifteen-byte frames are classified only by byte 6, so every header-valid 15-byte
			// frame yields either 1 or 0.
			if (Util.byte2HexStr(value[6]).equals("EC")) {//ec
				frameType = 1;
			}else frameType = 0;
		}
		else {
			frameType = 99;
		}
		return frameType;
	}
	/**
	 * If the byte's hex text is all digits it is parsed as a decimal number, so text "25" gives
	 * 25; a byte whose text holds a letter keeps its signed value, so 0xAB gives -85.
	 */
	private int getBytetoint(byte value){
		int i = (int) value;
		Pattern p = Pattern.compile("[0-9]*"); 
        Matcher m = p.matcher(Util.byte2HexStr((byte)i));
        if (m.matches() ){
        	i = Integer.valueOf(Util.byte2HexStr((byte) i));  
        }
		return i;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// Only the back key's down event sends the sendBt15 frame and closes the screen; every
		// other key goes to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN){
			Util.SetHandMessage(mHandler, 9, sendBt15());//取消测量
			finish();			
		}else
			result = super.onKeyDown(keyCode, event);
		return result;
	} 

	/**
	 * Opens an RFCOMM socket with the well-known Serial Port Profile UUID; connect() blocks the
	 * calling thread, and a failure is only printed, leaving btSocket set but unconnected.
	 */
	private void connect(BluetoothDevice btDev) { 
	        UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"); 
	        try {           
	        btSocket = btDev.createRfcommSocketToServiceRecord(SPP_UUID); 
	        Log.d("BlueToothTestActivity", "开始连接..."); 
	        btSocket.connect(); 
	        } catch (IOException e) { 
	        e.printStackTrace(); 
	        } 
	}
	/**
	 * Turns the adapter on if needed, registers the receiver and starts the LE scan; every
	 * exception is swallowed, so a failure here leaves the screen with no connection and no
	 * message.
	 */
	@SuppressLint("NewApi") 
	private void StartECG(){
		try {
			final BluetoothManager bluetoothManager =  
					(BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE); 
			mBluetoothAdapter = bluetoothManager.getAdapter();
			// If the adapter exists but is turned off, enable is requested here. The scan below
			// is started again by the receiver once the adapter reports it is on.
			if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled())
			{
				if (mBluetoothAdapter != null) {
					mBluetoothAdapter.enable();
				}
			}
			registerAppReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());

			scanLeDevice(true);
			// On first start the service is normally not bound yet, so the connection is made
			// later in onServiceConnected.
			if (mBluetoothLeService != null) {
				final boolean result = mBluetoothLeService.connect(mDeviceAddress);
				Log.e("","Connect request result=" + result + "   "+mDeviceAddress);
			}
			Log.e("bluetooth4Contorl", "bluetooth1101");
		} catch (Exception e){}		

	}
	
	private bluetoothServiceAPMB mBluetoothLeService;
	//回调---发现服务、连接
	private ServiceConnection mServiceConnection = new ServiceConnection() {
		// Keeps an existing service reference, finishes the activity if the service cannot
		// initialize, then connects to the address saved by the scan callback.
		public void onServiceConnected(ComponentName componentName, IBinder service) {
			try {
				Log.e("bluetooth4Contorl", "bluetooth110");				
				if (mBluetoothLeService == null) {
					mBluetoothLeService = ((bluetoothServiceAPMB.LocalBinder) service)
							.getService();
				}
				
				if (!mBluetoothLeService.initialize()) {
					Log.e("", "Unable to initialize Bluetooth");
					finish();
					return;
				}
	
				mBluetoothLeService.connect(mDeviceAddress);//连接
				// Giving the service mHandler lets it post messages such as 88 back to this
				// activity.
				mBluetoothLeService.setActivityHandler(mHandler);
				Log.e("bluetooth4Contorl", "bluetooth120");
			} catch (Exception e) {
				
			}
		}

		// Clearing the reference makes handler case 9 and displayData skip the service afterwards.
		public void onServiceDisconnected(ComponentName componentName) {
			if (mBluetoothLeService != null) {
				mBluetoothLeService.disconnect();
			}
			mBluetoothLeService = null;			
			Log.e("bluetooth4Contorl", "bluetooth1201");
		}
	};
	
	@SuppressLint("NewApi") 
	private BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		@SuppressLint("NewApi") 
		@Override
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
					// When services are discovered, message 0 dismisses the progress dialog and
					// shows the connected label, and characteristicNT is called. Nothing happens if
					// the service is not bound.
					if (mBluetoothLeService != null) {
						Util.SetHandMessage(mHandler, 0,"");
						mBluetoothLeService.characteristicNT();
					}
				} else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
					// Restarts the scan once the adapter reports STATE_ON, which covers the case
					// where StartECG had to enable it first.
					if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR) == BluetoothAdapter.STATE_ON) {
						scanLeDevice(true);
					}
				} else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {
				}
				else if (intent.getAction().equals("android.bluetooth.device.action.PAIRING_REQUEST")) {
				}
			} catch(Exception e) {}
		}
	};
	/**
	 * Cleared on the first matching scan result so the service is bound only once.
	 */
	boolean bdevicestart = true;
	/**
	 * True only when bindService succeeded, so displayData unbinds exactly what was bound.
	 */
	private boolean mBound = false;
	@SuppressLint("NewApi") 
	private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

		@Override
		public void onLeScan(final BluetoothDevice device, final int rssi, byte[] scanRecord) {

			// The scan is not stopped after a match; results keep arriving until displayData stops
			// the scan.
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					// A device without a name makes getName() return null, and the resulting
					// exception is swallowed by the catch, so such devices are skipped.
					try {
						// bdevicestart lets only the first device named "Torvovik WBP" bind the
						// service. Later scan results with the same name are ignored. This runs on
						// the UI thread, so the flag and the device fields are only touched there.
						if (!device.equals("") && device != null && device.getName().equals("Torvovik WBP") && bdevicestart ) {
							bdevicestart = false;
							mDevice = device;
							mDeviceAddress = device.getAddress();
							Intent gattServiceIntent = new Intent(ACT_Abpm_Calibration2.this, bluetoothServiceAPMB.class);
							boolean b = bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE);
							mBound = b;
							Log.e("bl","bl  1  "+b);
							Util.SetHandMessage(mHandler, 99, "");
						}
					} catch (Exception ee) {}
				}
			});
		}
	};

	/**
	 * Does nothing once displayData has cleared mBluetoothAdapter, so late calls after destroy are
	 * harmless.
	 */
	@SuppressLint("NewApi") 
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	private void scanLeDevice(final boolean enable) {
		if (mBluetoothAdapter != null) {
			if (enable) {
				mBluetoothAdapter.startLeScan(mLeScanCallback);
			} else {
				mBluetoothAdapter.stopLeScan(mLeScanCallback);
			}
		}
	}
	/**
	 * Adds the four service actions plus platform bond, scan and state actions. The receiver acts
	 * on the service actions and on the adapter state change.
	 */
	private static IntentFilter makeGattUpdateIntentFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE");

		intentFilter.addAction(BluetoothDevice.ACTION_FOUND);// 搜索到新设备
		intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);// 配对状态改变
		intentFilter.addAction("android.bluetooth.device.action.PAIRING_REQUEST");// 配对请求
		intentFilter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
		intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);

		return intentFilter;

	}

	/**
	 * Passes false so the adapter stays on and BLbaseACT.gReboot is left unchanged.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		displayData(false);
	}
	/**
	 * Tears down in order: stop the scan, unbind, disconnect the service, unregister the receiver,
	 * then release the adapter; fal decides whether Bluetooth is also switched off.
	 */
	private void displayData(boolean fal) {
		System.out.println("  displayData  ");
		try {
			if (mLeScanCallback != null) {
				scanLeDevice(false);
			}
			// Resetting mBound first keeps a second call from unbinding twice.
			if (mBound) {
				mBound = false;
				unbindService(mServiceConnection);
			}
			if (mBluetoothLeService != null) {
				mBluetoothLeService.disableNotification();
				mBluetoothLeService.disconnect();
				mBluetoothLeService = null;
				System.out.println("mBluetoothLeService = null");
			}
			// The receiver is nulled after unregistering, since unregistering the same receiver
			// twice throws.
			if (mGattUpdateReceiver != null) {
				unregisterReceiver(mGattUpdateReceiver);
				mGattUpdateReceiver = null;
				System.out.println("mGattUpdateReceiver = null");
			}
			if (mBluetoothAdapter != null) {
				mBluetoothAdapter.cancelDiscovery();
				// Only a true argument disables the adapter and resets BLbaseACT.gReboot.
				if (fal) {
					mBluetoothAdapter.disable();
					BLbaseACT.gReboot = false;
				}
				mBluetoothAdapter = null;
				System.out.println("mBluetoothAdapter = null");
			}
			mDeviceAddress = null;
		} catch (Exception ee) {
			ee.printStackTrace();
		}
	}  
	
	/**
	 * Pairs a fixed frame with the id of the view it was made for and sends the frame as message 9
	 * when that view is clicked.
	 */
	class lvButtonListener implements View.OnClickListener {
		private byte[] mby = null;
		private int mid;
		lvButtonListener(byte[] b,int i){
			mby = b;
			mid = i;
		}
		@Override
		public void onClick(View v){
			// The id check lets the same listener ignore clicks from any view other than the one
			// it was built for.
			if(mid == v.getId()){
				String mData1= Util.byte2HexStr(mby);
				Log.e("act_abpm  value", mData1);
				Util.SetHandMessage(mHandler, 9, mby);
			}
		}
	}
}
