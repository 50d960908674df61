/*
 * Runs a Bluetooth LE session with a blood pressure recorder and keeps its schedules and
 * downloaded records in the histories table. The activity scans for a device by name, binds
 * bluetoothServiceAPMB and routes all traffic through mHandler. Outgoing frames start with FE 8D
 * D8 EF and are posted as message 9, which writes them through the service. Incoming frames arrive
 * as message 88, are classified by IsDataCheck and acted on in getData. Pressing the finish button
 * sends a program request, and a later reply, via IsSetTime, writes the schedule from the two time
 * pickers and interval indexes. Record frames pile up in mList_byte until the last index arrives,
 * then are packed into 10-byte records and stored.
 */
package com.cynorix;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import bluetooth4.BLbaseACT;
import bluetooth4.bluetoothServiceAPMB;

import com.data.IsBoolean;
import com.data.Util;
import com.data.JalsaNorData;
import com.velmeren.R;
import com.jalsanor.provider.CardioProvider;
import com.jalsanor.provider.JalsaNorSQLiteOpenHelper.Histories;
import com.widget.title.Title_wbp_edit;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.maxwin.view.CustomListView;

/**
 * Fields are declared both here and after onDestroy; the handler, BLE callbacks, dialogs and click
 * listeners all read and write them.
 */
public class ACT_Abpm24 extends BaseAct {
	private BluetoothDevice mDevice;
	private bluetoothServiceAPMB mBluetoothLeService;
	/**
	 * Set only by connect, which opens an RFCOMM socket to the given device.
	 */
	public static BluetoothSocket btSocket;
	private TextView textView1, textView2, textView3;
	private Button bt1, bt2, bt3, bt4, bt, huoq;
	private BluetoothAdapter mBluetoothAdapter;
	private String mDeviceAddress;
	private Context context;
	private TimePicker tp1, tp2;
	/**
	 * mInt_time holds the phone epoch seconds captured by sendTimeByte; saveDataBase stores it as
	 * CREATED and takes the day for the RR and QT times from it.
	 */
	private	int mInt_StyleIndex = 0, mInt_time;
	/**
	 * Cleared when a code 32 frame arrives; nothing else in this class reads it.
	 */
	private boolean mBool_bt = true;
	/**
	 * Given a fixed id when a 19-byte code 30 frame arrives, then stored as CHECKID of the
	 * schedule row.
	 */
	private String mSrc_id = "";
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle b = msg.getData();
			ArrayList list = new ArrayList();
			// Null when the bundle has no "value" entry, which the cases that read it check first.
			list = b.getParcelableArrayList("value");
			switch (msg.what) {
			case 0:
				break;
			case 1:
				break;
			case 2:
				if (textView1 != null && list != null) {
					textView1.setText((String) list.get(0));
				}
				break;
			case 3:
				if (textView2 != null) {

				}
				break;
			case 6:
				// Message 6 shows the progress dialog and message 7 hides it; most protocol steps
				// post 7 when a reply ends a wait.
				IsBoolean.DialogShowMy(ACT_Abpm24.this);
				break;
			case 7:
				IsBoolean.disShowProgress();

				break;
			case 8:

				if (list != null) {
					Toast.makeText(getApplicationContext(), (String) list.get(0),
							Toast.LENGTH_SHORT).show();
				}
				break;
			case 9:

				if (list != null) {
					// Each write first enables notification and then sends the frame; if the
					// service is not bound yet, nothing is sent.
					if (mBluetoothLeService != null) {
						mBluetoothLeService.characteristicNT();
						mBluetoothLeService.characteristicNT2((byte[]) list.get(0));
					}
				}

				break;
			case 10:

				if (list != null) {
					// Stores the address posted by sendgetdata as message 10.
					mInt_deletec = (Integer) list.get(0);
				}
				break;
			case 11:

				// Posted by saveDataBase after a successful insert so the new schedule row appears
				// in the list.
				setupdateList();

				break;
			case 12:
				mAdapter.notifyDataSetChanged();
				break;
			case 13:
				saveDataBase();
				break;

			case 88:
				// The service delivers every notified frame here; getData does the dispatch.
				byte[] dataValue = msg.getData().getByteArray(
						"com.siso.ble.hrpservice.bslval");
				if (dataValue != null)
					getData(dataValue);
				break;
			case 99:
				// Saves the schedule here only when the layout has no textView2.
				if (textView2 == null) {
					saveDataBase();
				}

				break;
			default:
				break;
			}
		}
	};

	/**
	 * requestWindowFeature has to run before setContentView, or the window feature request throws.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.wbp_title_edit);
		this.context = this;

		try {
			// findView also starts Bluetooth; an exception is only printed, so any later step of
			// setup is skipped.
			this.findView();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 返回值判断

	private void getData(byte[] by) {
		// Classifies the frame with IsDataCheck and acts on the code. Any exception, such as an
		// index past the end of a short frame, is shown as a toast through message 8.
		try {
			int datanum = IsDataCheck(by);

			String src = Util.byte2HexStr(by);
			Log.e("act_abpm" + "  value", src);
			switch (datanum) {
			case 0:
				break;
			case 1:
				// Code 1 is a 15-byte frame whose byte 6 is EC.
				Util.SetHandMessage(mHandler, 8, getResources().getString(
						R.string.c200027));
				break;
			case 17:

				// A code 17 reply ends the program request begun by the finish button by writing
				// the schedule.
				IsSetTime();

				break;
			case 24:
				// Code 24 comes from a frame with byte 4 0B and bytes 5 and 6 both 0.
				get24data_no(by);

				break;
			case 30:
				// An 8-byte code 30 reply saves the schedule only when bytes 6 and 7 are -128 and
				// 8; a 19-byte one fixes mSrc_id and requests the program.
				if (by.length == 8) {
					if (by[6] == -128 && by[7] == 8) {
						saveDataBase();
					}
				} else if (by.length == 19) {
					mSrc_id = "BSWBP1000000";
					getProgram();
					System.out.print("mSrc_id = " + mSrc_id);
				}
				break;
			case 31:
				// The battery frame: this screen shows no battery level, so it is left alone.
				break;
			case 32:

				// Marks the session finished and posts message 4 with the 16-bit value from bytes
				// 6-7 and unsigned byte 8.
				if (bt != null) {
					bt.setText(getResources().getString(R.string.wbpfinish));
				}
				mBool_bt = false;
				Util.SetHandMessage(mHandler, 7, "");
				Util.SetHandMessage(mHandler, 4,
						new int[] { btoint(by[6], by[7]), (by[8] & 0x000000FF) });
				break;

			case 33:

				// Bytes 8-9 form a 16-bit value, so 0x01 and 0x2C give 300; bytes 10 and 11 are
				// read unsigned.
				int[] value = new int[3];
				value[0] = btoint(by[8], by[9]);
				value[1] = by[10] & 0x000000FF;
				value[2] = by[11] & 0x000000FF;
				Util.SetHandMessage(mHandler, 5, value);

				break;
			// 获取历史记录返回值

			case 34:
				Util.SetHandMessage(mHandler, 7, "");

				// get24data_no builds the record request and fills mInt_24length and mInt_24no;
				// the count in bytes 8-9 then picks the download dialog or, when it is 0, the
				// schedule write.
				get24data_no(by);

				if (btoint(by[8], by[9]) > 0) {
					setinput(btoint(by[8], by[9]), by);
				} else {
					IsSetTime();
					Util.SetHandMessage(mHandler, 8, "当前设备没有数据.");
				}
				break;
			case 35:
				// The frame must be at least 20 bytes, with byte 19 compared as hex text with
				// Util.getbytehex(by, 1); a mismatched frame is dropped without a retry.
				String computedSum = Util.byte2HexStr(Util.getbytehex(by, 1));
				String receivedSum = Util.byte2HexStr(by[19]);

				if (computedSum.equals(receivedSum)) {
					mList_byte.add(by);

					// The last record has index mInt_24no - 1: with start index 5 and count 3,
					// mInt_24no is 8 and the frame whose bytes 6-7 read 7 triggers storage and the
					// delete command.
					if ((mInt_24no - 1) == btoint(by[6], by[7])) {
						getDataIntsertSQL();
						setDeleteProgramData();
					}
				}

				break;
			case 36:
				if (by.length > 16) {
					// Bytes 12-15 are read big-endian as the program time that keys the stored
					// rows; byte 8 is read unsigned.
					mInt_ProgramTime = btoint(by[12], by[13], by[14], by[15]);
					mInt_Programdiff = by[8] & 0x000000FF;
					mBool_getProgram = false;
					send_program();
				}
				break;
			}
		} catch (Exception e2) {
			// getMessage can be null, so the toast text may be empty or "null".
			Util.SetHandMessage(mHandler, 8, e2.getMessage());
		}
	}

	private void IsSetTime() {
		// The flag is cleared before sending, so each press of the finish button writes the
		// schedule at most once.
		if (mBool_ProgramOrGetData) {
			mBool_ProgramOrGetData = false;
			sendTimeByte();
		}
	}

	// /获取设备内部程序
	public void getProgram() {
		// Builds a fixed 7-byte frame whose byte 4 equals the frame length, as in every frame
		// built here, and posts it as message 9.
		byte[] b = new byte[7];
		b[0] = (byte) 0xFE;
		b[1] = (byte) 0x8D;
		b[2] = (byte) 0xD8;
		b[3] = (byte) 0xEF;
		b[4] = (byte) 0x07;
		b[5] = (byte) 0x20;
		b[6] = (byte) 0x87;
		Util.SetHandMessage(mHandler, 9, b);
	}

	/**
	 * send_program and send_getdata build the same bytes.
	 */
	public void send_program() {
		byte[] b = new byte[7];
		b[0] = (byte) 0xFE;
		b[1] = (byte) 0x8D;
		b[2] = (byte) 0xD8;
		b[3] = (byte) 0xEF;
		b[4] = (byte) 0x07;
		b[5] = (byte) 0x14;
		b[6] = (byte) 0x93;
		Util.SetHandMessage(mHandler, 9, b);
	}

	public void send_getdata() {
		byte[] b = new byte[7];
		b[0] = (byte) 0xFE;
		b[1] = (byte) 0x8D;
		b[2] = (byte) 0xD8;
		b[3] = (byte) 0xEF;
		b[4] = (byte) 0x07;
		b[5] = (byte) 0x14;
		b[6] = (byte) 0x93;
		Util.SetHandMessage(mHandler, 9, b);
	}

	/**
	 * Builds a fixed 7-byte frame and posts it for writing as message 9.
	 */
	private void sendGetByteOver() {
		// FE 8D D8 EF 07 17 90
		byte[] b = new byte[7];
		b[0] = (byte) 0xFE;
		b[1] = (byte) 0x8D;
		b[2] = (byte) 0xD8;
		b[3] = (byte) 0xEF;
		b[4] = (byte) 0x07;
		b[5] = (byte) 0x17;
		b[6] = (byte) 0x90;
		Util.SetHandMessage(mHandler, 9, b);
	}

	/**
	 * Returns the frame instead of posting it; the GATT receiver writes it directly once services
	 * are discovered.
	 */
	private byte[] sendByteGetUid() {
		byte[] b = new byte[7];
		b[0] = (byte) 0xFE;
		b[1] = (byte) 0x8D;
		b[2] = (byte) 0xD8;
		b[3] = (byte) 0xEF;
		b[4] = (byte) 0x07;
		b[5] = (byte) 0x19;
		b[6] = (byte) 0x8E;
		return b;
	}

	/**
	 * Byte 10 comes from Util.getbytehex over the whole array while byte 10 is still 0. The frame
	 * is both posted and returned.
	 */
	private byte[] sendByte() {
		byte[] b = new byte[11];
		b[0] = (byte) 0xFE;
		b[1] = (byte) 0x8D;
		b[2] = (byte) 0xD8;
		b[3] = (byte) 0xEF;
		b[4] = (byte) 0x0B;
		b[5] = (byte) 0x12;
		int time = (int) (System.currentTimeMillis() / 1000);
		// Device time is phone epoch seconds minus JalsaNorData.gInt_DeviceDiffTime. Only the
		// first four bytes of Util.intToBytes2 are copied.
		byte[] timebyte = Util.intToBytes2(time - JalsaNorData.gInt_DeviceDiffTime);
		for (int i = 0; i < 4; i++) {
			b[i + 6] = timebyte[i];
		}
		b[10] = Util.getbytehex(b);

		Util.SetHandMessage(mHandler, 9, b);
		String src = Util.byte2HexStr(b);
		Log.e("act_abpm3" + "  value", src);
		return b;
	}

	/**
	 * Fills the shared mArrayByte_program_no, copying start index bytes 6-7 and count byte 9 from
	 * the reply; the download dialog sends this array, so a newer reply replaces what it sends.
	 */
	private void get24data_no(byte[] by) {
		mArrayByte_program_no[0] = (byte) 0xFE;
		mArrayByte_program_no[1] = (byte) 0x8D;
		mArrayByte_program_no[2] = (byte) 0xD8;
		mArrayByte_program_no[3] = (byte) 0xEF;
		mArrayByte_program_no[4] = (byte) 0x0A;
		mArrayByte_program_no[5] = (byte) 0x16;
		mArrayByte_program_no[6] = by[6];
		mArrayByte_program_no[7] = by[7];
		mArrayByte_program_no[8] = by[9];
		mArrayByte_program_no[9] = Util.getbytehex(mArrayByte_program_no);
		String src = Util.byte2HexStr(mArrayByte_program_no);
		Log.e("get24data" + "  value", src);

		// Bytes 8-9 as 0x00 and 0x05 give a count of 5; mInt_24no becomes start index plus count.
		mInt_24length = btoint(by[8], by[9]);
		Util.SetHandMessage(mHandler, 8, getResources().getString(
				R.string.datalength)
				+ mInt_24length);
		mInt_24no = btoint(by[6], by[7]) + mInt_24length;

	}

	/**
	 * Posted only after all records of a download have been handled by getDataIntsertSQL.
	 */
	private void setDeleteProgramData() {
		byte[] b = new byte[8];
		b[0] = (byte) 0xFE;
		b[1] = (byte) 0x8D;
		b[2] = (byte) 0xD8;
		b[3] = (byte) 0xEF;
		b[4] = (byte) 0x08;
		b[5] = (byte) 0x17;
		b[6] = (byte) 0x01;
		b[7] = (byte) 0x8E;
		Util.SetHandMessage(mHandler, 9, b);
	}

	/**
	 * Returns 24 when by[4] is 0x0B and bytes 5 and 6 both read as 0. Otherwise it returns byte 5
	 * decoded by getBytetoint. A 15-byte frame gives 1 when byte 6 is EC (an error), else 0. Other
	 * frames of 7 bytes or fewer, or without the EF D8 8D FE header, give 99.
	 */
	private int IsDataCheck(byte[] by) {
		// Byte 5 goes through getBytetoint, so 0x30 reads as 30 and so does 0x1E, while 0x20 reads
		// as 20.
		int tag = 0;
		// Frames of 8 to 14 or 16 and more bytes are checked here; 7 bytes or fewer give 99.
		if (by.length > 7 && by.length != 15) {
			if (Util.byte2HexStr(by[0]).equals("EF")
					&& Util.byte2HexStr(by[1]).equals("D8")
					&& Util.byte2HexStr(by[2]).equals("8D")
					&& Util.byte2HexStr(by[3]).equals("FE")) {
				if (Util.byte2HexStr(by[4]).equals("0B")) {
					if (getBytetoint(by[5]) == 0 && getBytetoint(by[6]) == 0) {
						tag = 24;
					} else {
						tag = getBytetoint(by[5]);
					}
				} else {
					tag = getBytetoint(by[5]);
				}

			} else {
				tag = 99;
			}
		} else if (by.length == 15) {

			if (Util.byte2HexStr(by[0]).equals("EF")
					&& Util.byte2HexStr(by[1]).equals("D8")
					&& Util.byte2HexStr(by[2]).equals("8D")
					&& Util.byte2HexStr(by[3]).equals("FE")) {

				if (Util.byte2HexStr(by[6]).equals("EC")) {
					tag = 1;
				} else {
					tag = 0;
				}
			}

		} else {
			tag = 99;
		}
		return tag;
	}

	/**
	 * Big-endian 32-bit value; bytes 00 01 00 00 give 65536.
	 */
	public int btoint(byte b0, byte b1, byte b2, byte b3) {
		return (((b0) & 0xff) << 24) | (((b1) & 0xff) << 16)
				| (((b2) & 0xff) << 8) | ((b3) & 0xff);
	}

	/**
	 * Big-endian 16-bit value; 0x01 and 0x2C give 300.
	 */
	public int btoint(byte b0, byte b1) {
		return (((b0)) & 0xff) << 8 | ((b1)) & 0xff;
	}

	// Hex digits that are all decimal are read as a decimal number
	private int getBytetoint(byte by) {
		// The byte is sign-extended, so one whose hex text has a letter comes back negative: 0xEC
		// gives -20, while 0x17 gives 17.
		int no = by;
		String tempStr = Util.byte2HexStr((byte) no);
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher isNum = pattern.matcher(tempStr);
		if (isNum.matches()) {
			no = Integer.valueOf(Util.byte2HexStr((byte) no));
		} else {
			return no;
		}
		return no;
	}

	private void init() {

	}

	/**
	 * Sets the pickers to 08:00 and 20:00 in 24-hour mode, wires the buttons, loads the saved
	 * schedules, shows progress and starts the Bluetooth scan. Message 6 is posted after
	 * setupdateList has already posted its message 7.
	 */
	private void findView() {

		this.bt1 = (Button) this.findViewById(R.id.button1);
		this.bt2 = (Button) this.findViewById(R.id.button2);
		this.bt3 = (Button) this.findViewById(R.id.button3);
		this.bt4 = (Button) this.findViewById(R.id.button4);
		this.bt = (Button) this.findViewById(R.id.enj);
		this.huoq = (Button) this.findViewById(R.id.huoq);
		this.mView_list = (CustomListView) this.findViewById(R.id.list);
		this.textView1 = (TextView) this.findViewById(R.id.textView1);
		this.textView2 = (TextView) this.findViewById(R.id.textView2);
		this.textView3 = (TextView) this.findViewById(R.id.count);
		this.tp1 = (TimePicker) this.findViewById(R.id.timePicker1);
		this.tp1.setIs24HourView(true);
		this.tp1.setCurrentHour(8);
		this.tp1.setCurrentMinute(0);
		resizeTimerPicker(tp1);
		this.tp2 = (TimePicker) this.findViewById(R.id.timePicker2);
		this.tp2.setIs24HourView(true);
		this.tp2.setCurrentHour(20);
		this.tp2.setCurrentMinute(0);
		resizeTimerPicker(tp2);

		bt1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// The index stays within 0 to 5, the six entries of mSrcList_jg1; from 5 another
				// press keeps "120".
				if (mInt_jg1 < 5) {
					mInt_jg1++;
				}
				textView1.setText(mSrcList_jg1[mInt_jg1]);

			}
		});

		bt3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (mInt_jg2 < 5) {
					mInt_jg2++;
				}
				textView2.setText(mSrcList_jg2[mInt_jg2]);

			}
		});

		bt2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (mInt_jg1 > 0)
					mInt_jg1--;
				textView1.setText(mSrcList_jg1[mInt_jg1]);

			}
		});

		bt4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (mInt_jg2 > 0)
					mInt_jg2--;
				textView2.setText(mSrcList_jg2[mInt_jg2]);

			}
		});

		bt.setOnClickListener(new View.OnClickListener() {
			// Sets the flag before sending so the reply can pass IsSetTime and write the schedule.
			public void onClick(View v) {
				if (tp1.getCurrentHour() == null
						|| tp1.getCurrentMinute() == null) {

				} else {

					IsBoolean.DialogShowMy(context);
					mBool_ProgramOrGetData = true;
					send_program();
				}
			};
		});

		// The button is hidden and its listener does nothing in either branch.
		huoq.setVisibility(View.INVISIBLE);
		huoq.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (tp1.getCurrentHour() == null
						|| tp1.getCurrentMinute() == null) {

				} else {
				}

			};
		});

		setupdateList();
		Util.SetHandMessage(mHandler, 6, "");

		StartECG();

	}

	/**
	 * Stores a downloaded record batch as a style 10 row keyed by account and mInt_ProgramTime.
	 * The account is kept in quotes, so "'name'" splits into "" and "name" and element 1 is used;
	 * an account without a quote makes that index throw, and the catch shows the message.
	 */
	private void saveDataBase(byte[] as, int no) {

		try {
			CardioProvider cp = new CardioProvider();
			mInt_24no = 0;
			ContentValues values = new ContentValues();
			long date = System.currentTimeMillis() / 1000;// 记录当前的时间
			if (JalsaNorData.gAccount.equals("'TorvovikAccont'")) {
				values.put(Histories.USER, "TorvovikAccont");
			} else {
				String[] spStr = JalsaNorData.gAccount.split("'");
				if (spStr != null && spStr.length > 0) {
					values.put(Histories.USER, spStr[1]);
				}
			}
			values.put(Histories.STYLE, 10);
			values.put(Histories.CREATED, date);

			values.put(Histories.QRS, mInt_ProgramTime);
			values.put(Histories.QT, mInt_Programdiff);

			values.put(Histories.SYMPTOM,
					getResources().getString(R.string.statistics));

			// A non-zero no means a row for this program exists: the new records are appended
			// after mByte_Isdata and that row is updated, then mList_byte is emptied. Otherwise a
			// row is inserted, and mList_byte is emptied only if the insert succeeds.
			if (no != 0) {

				// The new records follow the stored blob: 20 stored bytes plus 30 new make a
				// 50-byte value.
				byte[] byte_temp1 = new byte[as.length + mByte_Isdata.length];
				System.arraycopy(mByte_Isdata, 0, byte_temp1, 0, mByte_Isdata.length);
				for (int i = 0; i < as.length; i++) {

					byte_temp1[i + mByte_Isdata.length] = as[i];
				}

				values.put(Histories.DATA, byte_temp1);
				// Uses the same user and qrs condition as getIsExist, so it updates the row that
				// getIsExist just read.
				cp.updataSM("histories", values, "user = ? and qrs = "
						+ mInt_ProgramTime, new String[] { getAccountUser() });
				mList_byte.clear();
			} else {
				values.put(Histories.DATA, as);
				long tag = cp.insert("histories", null, values);
				if (tag > 0) {

					mList_byte.clear();
				} else {
					Util.SetHandMessage(mHandler, 8, "SQL delete error");
				}
			}
		} catch (Exception e) {
			Util.SetHandMessage(mHandler, 8, e.getMessage());
		}
	}

	/**
	 * Inserts a style 9 row with sendstatus 2, readings in findings, and a user made by dropping
	 * the first and last character of gAccount.
	 */
	private void saveDataBase1(int abpmhigh, int abpmlow, int hr, int time) {

		CardioProvider cp = new CardioProvider();
		ContentValues values = new ContentValues();
		values.put("sendstatus", 2);
		try {
			values.put("findings", abpmhigh + "/" + abpmlow + "   HR"
					+ hr + "   平均压 0      脉冲压 0");
			values.put("stoplight", "血压");
		} catch (Exception e) {
		}

		values.put("measure", "0");

		values.put("user", JalsaNorData.gAccount.substring(1,
				JalsaNorData.gAccount.length() - 1));
		values.put("created", time);
		values.put("style", 9);
		long tag = cp.insert("histories", null, values);
		Log.i("", " insert " + tag);
	}

	/**
	 * Keeps the frames whose byte 8 is 0 and copies bytes 9-18 of each, so three kept frames make
	 * 30 bytes. It then updates the existing row or inserts a new one. Progress is hidden and the
	 * global flag set even when nothing was received.
	 */
	private void getDataIntsertSQL() {
		byte[] byte_temp;
		if (mList_byte != null && mList_byte.size() > 0) {
			List<byte[]> list1 = new ArrayList<byte[]>();
			for (int i = 0; i < mList_byte.size(); i++) {
				// Frames got here only after case 35 read byte 19, so bytes 9-18 exist.
				if (mList_byte.get(i)[8] == 0) {
					byte[] byte_1 = new byte[10];
					for (int j = 0; j < 10; j++) {
						byte_1[j] = mList_byte.get(i)[j + 9];
					}
					list1.add(byte_1);
				}
			}
			if (list1 != null && list1.size() > 0) {
				byte_temp = new byte[list1.size() * 10];
				for (int i = 0; i < list1.size(); i++) {
					for (int j = 0; j < 10; j++) {
						byte_temp[i * 10 + j] = list1.get(i)[j];
					}
				}
				if (getIsExist()) {

					saveDataBase(byte_temp, 1);
				} else {
					saveDataBase(byte_temp, 0);
				}
			} else {
				Util.SetHandMessage(mHandler, 8, "当前设备没有正常记录数据");
			}
		}
		Util.SetHandMessage(mHandler, 7, "");
		if (Title_wbp_edit.gBool_ProgramOrGetData == false) {
			Title_wbp_edit.gBool_ProgramOrGetData = true;
		}
	}

	/**
	 * Returns whether a row for this account and program time exists, and as a side effect loads
	 * its data blob into mByte_Isdata. saveDataBase with a non-zero no relies on that blob, so
	 * this must run first.
	 */
	private boolean getIsExist() {
		CardioProvider cp = new CardioProvider();
		Cursor c = cp.query(
				CardioProvider.HISTORIES_URI,
				new String[] { Histories.ID, Histories.USER, Histories.QRS,
						Histories.CREATED, Histories.STOPLIGHT,
						Histories.FILENO, Histories.SYMPTOM, Histories.CHECKID,
						Histories.RECORDID, Histories.RR, Histories.DATA,
						Histories.FINDING, Histories.STYLE },
				"user = ? and qrs = " + mInt_ProgramTime,
				new String[] { getAccountUser() },
				Histories.CREATED + " DESC ");
		if (c != null && c.getCount() > 0) {
			c.moveToFirst();
			mByte_Isdata = c.getBlob(c.getColumnIndex("data"));
			c.close();
			return true;
		}
		if (c != null) {
			c.close();
		}
		return false;
	}

	/**
	 * Strips one pair of surrounding single quotes: "'abc'" gives "abc"; any other value, null
	 * included, is returned unchanged.
	 */
	private String getAccountUser() {
		String account = JalsaNorData.gAccount;
		if (account != null && account.length() >= 2
				&& account.startsWith("'") && account.endsWith("'")) {
			return account.substring(1, account.length() - 1);
		}
		return account;
	}

	/**
	 * The dialog cannot be dismissed outside its buttons; OK writes the request frame get24data_no
	 * last built, which starts the download of record frames.
	 */
	private void setinput(final int num, byte[] by) {

		AlertDialog.Builder customBuilder1 = new AlertDialog.Builder(ACT_Abpm24.this);
		customBuilder1
				.setTitle("当前设备有" + num + "条数据,是否获取？")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setPositiveButton(getResources().getString(R.string.ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								Util.SetHandMessage(mHandler, 9,
										mArrayByte_program_no);
								dialog.dismiss();

							}
						})
				.setNegativeButton(getResources().getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// 取消
								dialog.dismiss();
							}
						}).setCancelable(false).show();

	}

	/**
	 * Searches depth first. The first nested LinearLayout that yields pickers returns its list at
	 * once, dropping pickers already found at the current level.
	 */
	private List<NumberPicker> findNumberPicker(ViewGroup viewGroup) {
		List<NumberPicker> npList = new ArrayList<NumberPicker>();
		if (null != viewGroup) {
			for (int i = 0; i < viewGroup.getChildCount(); i++) {
				View child = viewGroup.getChildAt(i);
				if (child instanceof NumberPicker) {
					npList.add((NumberPicker) child);
				} else if (child instanceof LinearLayout) {
					List<NumberPicker> result = findNumberPicker((ViewGroup) child);
					if (result.size() > 0) {
						return result;
					}
				}
			}
		}
		return npList;
	}

	/**
	 * Returns the first direct EditText child, or null when there is none or np is null.
	 */
	private EditText findEditText(NumberPicker np) {
		if (null != np) {
			for (int i = 0; i < np.getChildCount(); i++) {
				View child = np.getChildAt(i);
				if (child instanceof EditText) {
					return (EditText) child;
				}
			}
		}
		return null;
	}

	/**
	 * Makes each picker's text field unfocusable, centred and 10sp.
	 */
	@SuppressWarnings("unused")
	private void setNumberPickerTextSize(ViewGroup viewGroup) {
		List<NumberPicker> npList = findNumberPicker(viewGroup);
		if (npList != null) {
			for (NumberPicker np : npList) {
				EditText et = findEditText(np);
				et.setFocusable(false);
				et.setGravity(Gravity.CENTER);
				et.setTextSize(10f);
			}

		}
	}

	/**
	 * Gives every picker found a fixed 100 px width and 10 px side margins, replacing its layout
	 * params.
	 */
	private void resizeTimerPicker(TimePicker tp) {
		List<NumberPicker> npList = findNumberPicker(tp);
		for (NumberPicker np : npList) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(100,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(10, 0, 10, 0); // 两边的间距
			np.setLayoutParams(params);
		}
	}

	/**
	 * Inserts the schedule as a style 901 row, the style setupdateList reads back. mSrc_me is
	 * reset because gettimeS appends to it. RR and QT hold the start and end times on the day of
	 * mInt_time, which stays 0 until sendTimeByte runs. PR and HR hold the interval minutes, so
	 * index 1 stores 30.
	 */
	private void saveDataBase() {

		try {
			mSrc_me = "";
			long date = System.currentTimeMillis();// 记录当前的时间
			CardioProvider cp = new CardioProvider();
			ContentValues values = new ContentValues();
			if (JalsaNorData.gAccount.equals("'TorvovikAccont'")) {
				values.put(Histories.USER, "TorvovikAccont");
			} else {
				String[] spStr = JalsaNorData.gAccount.split("'");
				if (spStr != null && spStr.length > 0) {
					values.put(Histories.USER, spStr[1]);
				}
			}
			values.put(Histories.RR,
					Integer.valueOf(gettimeS(mInt_time, tp1.getCurrentHour() + "",
							tp1.getCurrentMinute() + "")));
			values.put(Histories.QT,
					Integer.valueOf(gettimeS(mInt_time, tp2.getCurrentHour() + "",
							tp2.getCurrentMinute() + "")));
			values.put(Histories.HR, Integer.valueOf(mSrcList_jg2[mInt_jg2]));
			values.put(Histories.PR, Integer.valueOf(mSrcList_jg1[mInt_jg1]));
			values.put(Histories.STYLE, 901);
			values.put(Histories.CREATED, mInt_time);
			values.put(Histories.CHECKID, mSrc_id);
			values.put(Histories.SYMPTOM, context.getResources().getString(
					R.string.dataing));
			long tag = cp.insert("histories", null, values);
			if (tag > 0) {

				// Reloads the list so the new row shows.
				Util.SetHandMessage(mHandler, 11, "");
			} else {
				Util.SetHandMessage(mHandler, 8, "SQL error");
			}
		} catch (Exception e) {
			Util.SetHandMessage(mHandler, 8, e.getMessage());
		}
	}

	/**
	 * Loads this account's style 901 rows newest first into the shared list. The adapter holds
	 * this same list object, so clearing it changes what an existing adapter holds even when no
	 * new adapter is set.
	 */
	private void setupdateList() {
		CardioProvider cp = new CardioProvider();
		Cursor c = cp
				.query(CardioProvider.HISTORIES_URI,
						new String[] { Histories.ID, Histories.USER,
								Histories.DATA, Histories.CREATED,
								Histories.STOPLIGHT, Histories.FILENO,
								Histories.SYMPTOM, Histories.CHECKID,
								Histories.RECORDID, Histories.RR,
								Histories.MEASURE, Histories.PR, Histories.QT,
								Histories.HR, Histories.FINDING,
								Histories.STYLE },
						"user = ? and style = 901",
						new String[] { getAccountUser() }, Histories.CREATED
								+ " DESC ");
		if (c != null) {
			list.clear();
			// Stops when the position reaches the row count; with no rows moveToFirst fails and 0
			// is not greater than 0, so the loop does not run.
			for (c.moveToFirst(); c.getCount() > c.getPosition(); c.moveToNext()) {
				HistoryInfo ahi = new HistoryInfo();
				ahi.setRr(c.getInt(c.getColumnIndex(Histories.RR)));
				ahi.setHr(c.getInt(c.getColumnIndex(Histories.HR)));
				ahi.setQt(c.getInt(c.getColumnIndex(Histories.QT)));
				ahi.setPr(c.getInt(c.getColumnIndex(Histories.PR)));
				ahi.setC(c.getInt(c.getColumnIndex(Histories.CREATED)));
				ahi.setSym(c.getString(c.getColumnIndex(Histories.SYMPTOM)));
				ahi.setStyle(c.getString(c.getColumnIndex(Histories.STYLE)));

				list.add(ahi);
			}
			c.close();

			if (list != null && list.size() > 0) {
				mAdapter = new HistoryListAdapter(context, list);
				mView_list.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();
				mView_list.onRefreshComplete();
			}
		}
		Util.SetHandMessage(mHandler, 7, "");
		Util.SetHandMessage(mHandler, 3, "");

	}

	// Replaces hour, minute and second of the given day's date string
	private String gettimeS(int time, String h, String m) {
		String strtime = Util.getDateToStringss((long) time * 1000);
		String order = null;
		String temp = null;
		String ts = null;
		order = strtime;
		temp = geth(h);
		ts = order.substring(0, 11) + temp + order.substring(13);
		order = ts;
		temp = getm(m);
		ts = order.substring(0, 14) + temp + order.substring(16);
		order = ts;
		temp = "00";
		ts = order.substring(0, 17) + temp + order.substring(19);
		mSrc_me += ts;

		return Util.getTime(ts);
	}

	/**
	 * Pads one digit to two: "7" gives "07".
	 */
	private String geth(String h) {
		if (h.length() == 1) {
			h = "0" + h;
		}
		return h;
	}

	private String getm(String h) {
		if (h.length() == 1) {
			h = "0" + h;
		}
		return h;
	}

	// 发送时间
	public void sendTimeByte() {
		// Bytes 6-11 carry start hour and minute, first interval, end hour and minute, second
		// interval; 120 still fits a byte. The phone time is kept in mInt_time for the saved row.
		// Byte 16 comes from Util.getbytehex over the array while byte 16 is still 0.
		byte[] b = new byte[17];
		b[0] = (byte) 0xFE;
		b[1] = (byte) 0x8D;
		b[2] = (byte) 0xD8;
		b[3] = (byte) 0xEF;
		b[4] = (byte) 0x11;
		b[5] = (byte) 0x1E;
		b[6] = (byte) (tp1.getCurrentHour().intValue() & 0xff);
		b[7] = (byte) (tp1.getCurrentMinute().intValue() & 0xff);
		b[8] = (byte) (Integer.valueOf(mSrcList_jg1[mInt_jg1]).intValue() & 0xff);
		b[9] = (byte) (tp2.getCurrentHour().intValue() & 0xff);
		b[10] = (byte) (tp2.getCurrentMinute().intValue() & 0xff);
		b[11] = (byte) (Integer.valueOf(mSrcList_jg2[mInt_jg2]).intValue() & 0xff);
		int time = (int) (System.currentTimeMillis() / 1000);
		mInt_time = time;
		byte[] timebyte = Util.intToBytes2(time - JalsaNorData.gInt_DeviceDiffTime);
		for (int i = 0; i < 4; i++) {
			b[i + 12] = timebyte[i];
		}

		b[16] = Util.getbytehex(b);
		Util.SetHandMessage(mHandler, 9, b);
		String src = Util.byte2HexStr(b);
		Log.e("act_abpm3" + "  value", src);

	}

	/**
	 * Records sign as the program time that keys stored rows, then posts a fixed frame.
	 */
	public void send(int sign) {
		mInt_ProgramTime = sign;
		byte[] b = new byte[7];

		b[0] = (byte) 0xFE;
		b[1] = (byte) 0x8D;
		b[2] = (byte) 0xD8;
		b[3] = (byte) 0xEF;
		b[4] = (byte) 0x07;
		b[5] = (byte) 0x13;
		b[6] = (byte) (0x94);

		Util.SetHandMessage(mHandler, 9, b);

	}

	/**
	 * Copies at most four bytes of each array into bytes 6-9 and 10-13; shorter arrays leave
	 * zeros. The address is posted as message 10, which stores it.
	 */
	@SuppressWarnings("unused")
	private void sendgetdata(byte[] brr, byte[] brec, int addr) {
		byte[] b = new byte[15];
		b[0] = (byte) 0xFE;
		b[1] = (byte) 0x8D;
		b[2] = (byte) 0xD8;
		b[3] = (byte) 0xEF;
		b[4] = (byte) 0x0F;
		b[5] = (byte) 0x14;
		for (int i = 0; i < brr.length; i++) {
			if (i < 4) {
				b[i + 6] = brr[i];
			}
		}

		for (int i = 0; i < brec.length; i++) {
			if (i < 4) {
				b[i + 10] = brec[i];
			}
		}

		b[14] = Util.getbytehex(b);
		Util.SetHandMessage(mHandler, 9, b);
		Util.SetHandMessage(mHandler, 10, addr);
		String src = Util.byte2HexStr(b);
		Log.e("act_abpm3" + "  value", src);

	}

	// 连接蓝牙
	private void connect(BluetoothDevice btDev) {

		// The UUID is the standard Serial Port Profile UUID; connect blocks, and an IOException is
		// only printed.
		UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
		UUID uuid = SPP_UUID;
		try {
			btSocket = btDev.createRfcommSocketToServiceRecord(uuid);
			Log.d("BlueToothTestActivity", "开始连接...");
			btSocket.connect();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starts discovery but does not connect itself on the first run: the service is bound only
	 * from the scan callback, and the connect comes through onServiceConnected.
	 */
	@SuppressLint("NewApi")
	private void StartECG() {

		try {

			// For API level 18 and above, get a reference to BluetoothAdapter
			// through
			// BluetoothManager.
			final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
			mBluetoothAdapter = bluetoothManager.getAdapter();

			// Turns Bluetooth on if it is currently disabled.
			if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
				if (mBluetoothAdapter != null) {
					mBluetoothAdapter.enable();
				}

			}
			registerAppReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());// 注册蓝牙GATT广播接受者

			scanLeDevice(true);
			if (mBluetoothLeService != null) {
				final boolean result = mBluetoothLeService
						.connect(mDeviceAddress);
				Log.e("", "Connect request result=" + result + "   "
						+ mDeviceAddress);
			}
			Log.e("bluetooth4Contorl", "bluetooth1101");
		} catch (Exception e) {
		}
	}

	/**
	 * Reuses a service already held, initialises it and finishes the activity when that fails. The
	 * connect uses the address saved by the scan callback, and setActivityHandler lets the service
	 * send frames to mHandler.
	 */
	private ServiceConnection mServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName componentName,
				IBinder service) {
			try {
				Log.e("bluetooth4Contorl", "bluetooth110");
				if (mBluetoothLeService == null) {
					mBluetoothLeService = ((bluetoothServiceAPMB.LocalBinder) service).getService();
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
			}

		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			// Disconnects before dropping the reference so the GATT link is closed too.
			if (mBluetoothLeService != null) {
				mBluetoothLeService.disconnect();
			}
			mBluetoothLeService = null;
			Log.e("bluetooth4Contorl", "bluetooth1201");
		}
	};

	// 实例化广播接收器
	@SuppressLint("NewApi")
	private BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {

		// After service discovery it hides progress, enables notification and writes the
		// sendByteGetUid frame. When the adapter turns on it starts the scan. Other actions only
		// log or do nothing.
		@SuppressLint("NewApi")
		@Override
		public void onReceive(Context context, Intent intent) {

			try {
				final String action = intent.getAction();
				Log.e("bluetooth4Contorl", "bluetooth   mGattUpdateReceiver ");
				if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
					Log.e("bluetooth4Contorl", "bluetooth11");
					invalidateOptionsMenu();
				} else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED"
						.equals(action)) {
					Log.e("bluetooth4Contorl", "bluetooth 101");
					invalidateOptionsMenu();
				} else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED"
						.equals(action)) {
					Log.e("bluetooth4Contorl", "bluetooth 22");
					// After service discovery it hides progress, enables notification and writes
					// the sendByteGetUid frame; this starts the exchange.
					if (mBluetoothLeService != null) {
						Util.SetHandMessage(mHandler, 7, "");

						mBluetoothLeService.characteristicNT();

						mBluetoothLeService.characteristicNT2(sendByteGetUid());
					}

				} else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE"
						.equals(action)) {

				} else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
					// A scan started while the adapter was off is started again here once it is
					// on.
					if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
							BluetoothAdapter.ERROR) == BluetoothAdapter.STATE_ON) {
						scanLeDevice(true);
					}
				} else if (intent
						.getAction()
						.equals("android.bluetooth.device.action.PAIRING_REQUEST")) {
				}
			} catch (Exception e) {
			}

		}
	};
	/**
	 * bdevicestart lets only the first matching device bind the service and is not set back to
	 * true here; mBound records the bind result so displayData unbinds only after a bind.
	 */
	boolean bdevicestart = true;
	private boolean mBound = false;
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

		@Override
		public void onLeScan(final BluetoothDevice device, int rssi,
				byte[] scanRecord) {
			// The scan callback can run off the main thread; the work is posted to it so the
			// fields and bindService are handled there.
			ACT_Abpm24.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						// getName can return null for a device without a name; the exception is
						// caught and that result ignored.
						if (!(device.equals("")) && device != null) {
							if (device.getName().equals("Torvovik WBP")
									&& bdevicestart) {
								bdevicestart = false;
								mDevice = device;
								mDeviceAddress = device.getAddress();
								Intent gattServiceIntent = new Intent(
										ACT_Abpm24.this, bluetoothServiceAPMB.class);
								boolean bool = bindService(gattServiceIntent,
										mServiceConnection,
										Context.BIND_AUTO_CREATE);
								mBound = bool;
								Log.e("bl", "bl  1  " + bool);

								// Message 99 follows the bind; the handler saves the schedule then
								// only if textView2 is null.
								Util.SetHandMessage(
										mHandler,
										99,
										getResources().getString(
												R.string.waitreturnregister));
							}
						}
					} catch (Exception e) {

					}

				}
			});
		}
	};

	@SuppressLint("NewApi")
	@TargetApi(18)
	private void scanLeDevice(final boolean enable) {
		// Does nothing without an adapter, as after displayData has cleared it.
		if (mBluetoothAdapter != null) {
			if (enable) {
				mBluetoothAdapter.startLeScan(mLeScanCallback);
			} else {
				mBluetoothAdapter.stopLeScan(mLeScanCallback);
			}
		}
	}

	/**
	 * Adds the service's GATT actions and several system Bluetooth actions; onReceive handles the
	 * GATT actions and adapter state changes.
	 */
	private static IntentFilter makeGattUpdateIntentFilter() {
		final IntentFilter intentFilter = new IntentFilter();

		intentFilter
				.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
		intentFilter
				.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
		intentFilter
				.addAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE");
		intentFilter.addAction(BluetoothDevice.ACTION_FOUND);
		intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
		intentFilter.addAction("android.bluetooth.device.action.PAIRING_REQUEST");
		intentFilter
				.addAction("android.bluetooth.adapter.action.SCAN_MODE_CHANGED");
		intentFilter
				.addAction("android.bluetooth.adapter.action.STATE_CHANGED");

		return intentFilter;
	}

	/**
	 * Passes false, so the adapter is released but not turned off.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		displayData(false);
	}

	/**
	 * Stops the scan, unbinds, disconnects, unregisters the receiver and cancels discovery, in
	 * that order; an exception skips every later step. Fields are nulled so a second call skips
	 * most steps. True also disables the adapter and clears BLbaseACT.gReboot.
	 */
	private void displayData(boolean fal) {
		System.out.println("  displayData  ");
		try {
			if (mLeScanCallback != null) {
				scanLeDevice(false);
			}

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
			if (mGattUpdateReceiver != null) {
				unregisterReceiver(mGattUpdateReceiver);
				mGattUpdateReceiver = null;
				System.out.println("mGattUpdateReceiver = null");
			}
			if (mBluetoothAdapter != null) {
				mBluetoothAdapter.cancelDiscovery();
				if (fal) {
					mBluetoothAdapter.disable();
					BLbaseACT.gReboot = false;
				}
				mBluetoothAdapter = null;
				System.out.println("mBluetoothAdapter = null");

			}
			mDeviceAddress = null;

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Replaced by setupdateList each time saved rows are found.
	 */
	public HistoryListAdapter mAdapter;
	private CustomListView mView_list;
	private int mInt_24length = 0;
	private int mInt_24no = 0;
	/**
	 * The 10-byte record request, rebuilt by get24data_no and sent by the download dialog.
	 */
	private byte[] mArrayByte_program_no = new byte[10];
	/**
	 * Data blob of the existing row, loaded by getIsExist and extended by saveDataBase.
	 */
	private byte[] mByte_Isdata;
	/**
	 * Interval minutes chosen by index; both arrays hold six entries, matching the 0 to 5 range
	 * the buttons keep.
	 */
	private String[] mSrcList_jg1 = { "15", "30", "45", "60", "90", "120" };
	private String[] mSrcList_jg2 = { "15", "30", "45", "60", "90", "120" };

	/**
	 * Start at "15" for the first interval and "30" for the second.
	 */
	private int mInt_jg1 = 0;
	private int mInt_jg2 = 1;
	/**
	 * Key of the stored record rows, set from a code 36 reply or by send.
	 */
	private int mInt_ProgramTime = 0;
	private int mInt_Programdiff = 0;
	private boolean mBool_getProgram = false;
	/**
	 * Set by the finish button and cleared by IsSetTime, so the schedule is written once per
	 * press.
	 */
	public boolean mBool_ProgramOrGetData = false;
	/**
	 * Collects checksum-valid record frames until the last index arrives; saveDataBase clears it
	 * after storing.
	 */
	List<byte[]> mList_byte = new ArrayList<byte[]>();

	private int mInt_deletec, mInt_listCount;

	/**
	 * Collects the time strings gettimeS builds; saveDataBase resets it first.
	 */
	private String mSrc_me = "";

	// 记录信息自定义类
	private List<HistoryInfo> list = new ArrayList<HistoryInfo>();

	/**
	 * One schedule row: rr and qt are start and end times in epoch seconds, pr and hr the matching
	 * interval minutes, c the creation time.
	 */
	public class HistoryInfo {

		int rr;
		int hr;
		int qt;
		int pr;
		int c;
		String sym;
		String style;

		public int getRr() {
			return rr;
		}

		public void setRr(int rr) {
			this.rr = rr;
		}

		public int getHr() {
			return hr;
		}

		public void setHr(int hr) {
			this.hr = hr;
		}

		public int getQt() {
			return qt;
		}

		public void setQt(int qt) {
			this.qt = qt;
		}

		public int getPr() {
			return pr;
		}

		public void setPr(int pr) {
			this.pr = pr;
		}

		public int getC() {
			return c;
		}

		public void setC(int cg) {
			this.c = cg;
		}

		public String getSym() {
			return sym;
		}

		public void setSym(String sym) {
			this.sym = sym;
		}

		public String getStyle() {
			return style;
		}

		public void setStyle(String style) {

			this.style = style;
		}

	}

	/**
	 * Shows schedule rows over the list it is given, or an empty one for null.
	 */
	public class HistoryListAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		public List<HistoryInfo> mList;

		public HistoryListAdapter(Context pContext, List<HistoryInfo> pList) {
			mInflater = LayoutInflater.from(pContext);

			if (pList != null) {
				this.mList = pList;
			} else {
				this.mList = new ArrayList<HistoryInfo>();
			}
		}

		public int getCount() {// 这个方法返回将在ListView中展示的内容个数
			return this.mList.size();
		}

		public Object getItem(int position) {
			return this.mList.get(position);
		}

		/**
		 * The row position doubles as its id.
		 */
		public long getItemId(int position) {
			System.out.println("getItemId = " + position);
			return position;
		}

		/**
		 * Reuses a row view through its holder tag. The text pairs the start time with the PR
		 * interval and the end time with the HR interval, matching how saveDataBase stored them.
		 */
		@SuppressLint("NewApi")
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			try {
				if (getCount() == 0)
					return null;
				// 获取要展示的数据
				HistoryViewHolder holder;
				if (convertView == null) {
					holder = new HistoryViewHolder();
					convertView = mInflater.inflate(R.layout.act_abpm_listitme, null);
					holder.top = (TextView) convertView
							.findViewById(R.id.textView1);
					holder.message = (TextView) convertView
							.findViewById(R.id.textView2);
					holder.time = (TextView) convertView
							.findViewById(R.id.textView3);
					holder.stutas = (TextView) convertView
							.findViewById(R.id.textView4);
					holder.cancle = (Button) convertView
							.findViewById(R.id.button2);

					holder.cancle.setVisibility(View.INVISIBLE);
					convertView.setTag(holder);
				} else {
					holder = (HistoryViewHolder) convertView.getTag();
				}

				// 给一些关键控件重新设置文字
				final HistoryInfo item1 = mList.get(position);

				// RR and QT hold seconds and are multiplied by 1000 before formatting.
				String src = context.getResources().getString(
						R.string.daystime)
						+ Util.getDateToStringss((long) item1.getRr() * 1000);
				src += "\n" + context.getResources().getString(
						R.string.timeinterval)
						+ item1.getPr() + "m\n";
				String src4 = context.getResources().getString(
						R.string.nstime)
						+ Util.getDateToStringss((long) item1.getQt() * 1000);
				src4 += "\n" + context.getResources().getString(
						R.string.timeinterval)
						+ item1.getHr() + "m\n  ";
				String src3 = Util.getDateToString1(item1.getC());
				holder.top.setText(item1.getSym());

				holder.message.setText(src + src4);
				holder.time.setText(src3);
				holder.stutas.setText("");
			} catch (Exception e) {

			}

			// After an exception the view is returned as far as it was filled, which may be null.
			return convertView;
		}
	}

	/**
	 * Caches the row's views so a reused row skips findViewById.
	 */
	private class HistoryViewHolder {

		private TextView top;
		private TextView message;
		private TextView time;
		private TextView stutas;
		private Button cancle;

	}

}
