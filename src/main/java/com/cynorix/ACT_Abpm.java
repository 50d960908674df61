/*
 * Activity that scans for a Bluetooth LE device with a fixed name, binds the bluetoothServiceAPMB
 * service to it and exchanges byte frames with it. The service posts each received packet to
 * mHandler as what 88, and getData classifies it with IsDataCheck and dispatches on the resulting
 * command code: battery level, live readings, a final result, a record count, or record packets.
 * Record packets collect in mList_byte and are written to the histories table through
 * CardioProvider. Every outgoing write, toast and progress-dialog change goes through mHandler
 * codes (9 writes bytes, 8 toasts, 7 dismisses the dialog). onDestroy tears the connection down
 * through displayData.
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
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import bluetooth4.BLbaseACT;
import bluetooth4.bluetoothServiceAPMB;

import com.data.IsBoolean;
import com.data.Util;
import com.data.JalsaNorData;
import com.velmeren.R;
import com.jalsanor.provider.CardioProvider;
import com.jalsanor.provider.JalsaNorSQLiteOpenHelper;
import com.widget.BatteryView;
import com.widget.title.Title_wbp_edit;
import com.widget.title.Title_wbp_finish;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The annotation is needed because mHandler is an anonymous Handler subclass that holds a
 * reference to the activity.
 */
@SuppressLint("HandlerLeak")
public class ACT_Abpm extends BaseAct {
	/**
	 * Set in StartECG and cleared to null in displayData.
	 */
	private BluetoothAdapter mBluetoothAdapter;
	/**
	 * True while the button shows the start label; command 32 sets it false, and message 5 or a
	 * click sets it back to true.
	 */
	private boolean mBool_bt = true;

	/**
	 * Static, so it is shared by every instance of the activity; only connect assigns it.
	 */
	public static BluetoothSocket btSocket;
	private boolean mBool_getProgram = false;

	private Context context;

	private BatteryView mBatteryView;
	private TextView textView3, textView4, textView2, textView1;

	private ImageView imageView6, imageView7;
	private Button bt, huoq;
	/**
	 * mInt_ProgramTime is stored by send and later written to the QRS column, and it also serves
	 * as the selection argument when saveDataBase updates a row.
	 */
	private int mInt_ProgramTime = 0, mInt_Programdiff = 0;
	private String mSrc_id = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, so this order is
		// required.
		this.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_xueya);
		context = this;
		// Any failure while binding views or starting Bluetooth is only printed, so the activity
		// still opens.
		try {
			findView();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Acts as a timeout: after ten seconds it posts message 7, which closes the progress dialog
	 * even if the device never answered; an interrupt is ignored.
	 */
	public void setStart() {
		new Thread() {
			@Override
			public void run() {
				try {
					sleep(10 * 1000);
					Util.SetHandMessage(mHandler, 7, "");
				} catch (Exception e) {
				}
			};
		}.start();
	}

	private void findView() {
		// The progress dialog stays up until services are discovered, a reading arrives, or
		// setStart's timeout fires.
		IsBoolean.DialogShowMy(ACT_Abpm.this);

		textView3 = (TextView) findViewById(R.id.textView3);

		// textView4 is bound to the textView5 id.
		textView4 = (TextView) findViewById(R.id.textView5);

		textView2 = (TextView) findViewById(R.id.textView2);

		textView1 = (TextView) findViewById(R.id.textView1);

		mBatteryView = (BatteryView) findViewById(R.id.imageView5);

		imageView6 = (ImageView) findViewById(R.id.imageView6);

		imageView7 = (ImageView) findViewById(R.id.imageView7);

		// imageView6 stays visible until the scan finds the device, and message 99 then swaps the
		// two images.
		imageView7.setVisibility(View.INVISIBLE);
		imageView6.setVisibility(View.VISIBLE);

		bt = (Button) findViewById(R.id.button1);

		huoq = (Button) findViewById(R.id.huoq);

		bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				setStart();

				IsBoolean.DialogShowMy(ACT_Abpm.this);
				// Both branches send the same empty write; the else branch also puts the button
				// back into its start state.
				if (mBool_bt) {
					mBluetoothLeService.characteristicNT();
					mBluetoothLeService.characteristicNT2(new byte[] {});
				} else {
					mBool_bt = true;
					bt.setText(getResources().getString(R.string.wbpstart));
					mBluetoothLeService.characteristicNT();
					mBluetoothLeService.characteristicNT2(new byte[] {});
				}
			}
		});

		huoq.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				IsBoolean.DialogShowMy(ACT_Abpm.this);
				getProgram();
			}
		});
		StartECG();
		// The button stays hidden until the receiver sees services discovered and shows it.
		bt.setVisibility(View.INVISIBLE);
	}

	public void send(int time) {
		// The time is kept for saveDataBase; the empty frame itself goes out through message 9.
		mInt_ProgramTime = time;
		byte[] b = new byte[] {};

		Util.SetHandMessage(mHandler, 9, b);
	}

	public void getProgram() {
		byte[] b = new byte[] {};
		Util.SetHandMessage(mHandler, 9, b);
	}

	/**
	 * Holds record packets whose checksum matched; getDataIntsertSQL or a successful insert
	 * empties it.
	 */
	List<byte[]> mList_byte = new ArrayList<byte[]>();

	private void getData(byte[] by) {
		try {
			// Any packet shorter than an index read below throws, and the catch at the end turns
			// the exception message into a toast.
			int i = IsDataCheck(by);
			String src = Util.byte2HexStr(by);
			Log.e("act_abpm  value", src);
			switch (i) {
			case 1:
				Util.SetHandMessage(mHandler, 8, getResources().getString(R.string.c200027));
				break;
			case 17:
				Util.SetHandMessage(mHandler, 8, getResources().getString(R.string.finish));
				break;
			case 30:

				// Only a 19-byte packet has an effect here, and all it does is clear mSrc_id.
				if (by.length == 8 && by[6] == (byte) 0x80 && by[7] == (byte) 0x08) {
				} else if (by.length == 19) {
					mSrc_id = "";
					System.out.print("mSrc_id = " + mSrc_id);

				}

				break;
			case 31:
				// Builds a string from the second hex character of by[6] and both characters of
				// by[7]; for example, "01" and "00" give "100", which message 2 parses as a
				// decimal battery percentage.
				Util.SetHandMessage(mHandler, 2,
						Util.byte2HexStr(by[6]).substring(1, 2) + Util.byte2HexStr(by[7]).substring(0, 2));
				break;
			case 32:
				if (bt != null) {
					bt.setText(getResources().getString(R.string.wbpfinish));
				}
				mBool_bt = false;
				Util.SetHandMessage(mHandler, 7, "");

				// Sends the live readings: bytes 6 and 7 as a 16-bit value, so 0x00 0x78 gives
				// 120, plus byte 8 unsigned. Message 4 shows them in textView3 and textView4.
				Util.SetHandMessage(mHandler, 4, new int[] { btoint(by[6], by[7]), (int) (by[8] & 0xff) });
				break;
			case 33:
				// Result layout: bytes 8 and 9 as a 16-bit value, then bytes 10, 11 and 12
				// unsigned, then byte 6. Message 5 hands this array to the result dialog.
				int[] data = new int[] { (int) btoint(by[8], by[9]), (int) (by[10] & 0xff), (int) (by[11] & 0xff),
						(int) (by[12] & 0xff), (int) (by[6] & 0xff) };
				Util.SetHandMessage(mHandler, 5, data);
				break;
			case 34:
				get24data_no(by);
				break;
			case 35:

				// The packet is kept only if the checksum that Util.getbytehex computes for it
				// matches byte 19, so a record packet must be at least 20 bytes long.
				String b8 = Util.byte2HexStr(Util.getbytehex(by, 1));
				String b11 = Util.byte2HexStr(by[19]);
				if (b8.equals(b11)) {
					mList_byte.add(by);
					// Bytes 6 and 7 hold the record index. When it equals mInt_24no - 1, the last
					// expected record has arrived, so the batch is saved and a delete frame is
					// sent.
					if ((mInt_24no - 1) == btoint(by[6], by[7])) {
						getDataIntsertSQL();
						setDeleteProgramData();
					}
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			Util.SetHandMessage(mHandler, 8, e.getMessage());
		}
	}

	// Big-endian: combines four unsigned bytes into an int.
	public int btoint(byte a, byte b, byte c, byte d) {
		// For example, 00 00 01 2C gives 300. A first byte of 0x80 or above makes the result
		// negative, because the shift reaches the sign bit.
		return (int) (((a & 0xff) << 24) + ((b & 0xff) << 16) + ((c & 0xff) << 8) + (d & 0xff));
	}

	/**
	 * Returns an empty payload, which the receiver writes once services are discovered.
	 */
	private byte[] sendByteGetUid() {
		byte[] b = new byte[] {};

		return b;
	}

	/**
	 * Builds an 11-byte frame: four header bytes, the length 0x0b matching the array size, command
	 * 0x12, four bytes of time, and a Util.getbytehex checksum in the last byte.
	 */
	private byte[] sendByte() {
		byte[] b = new byte[11];
		b[0] = (byte) 0xfe;
		b[1] = (byte) 0x8d;
		b[2] = (byte) 0xd8;
		b[3] = (byte) 0xef;
		b[4] = (byte) 0x0b;
		b[5] = (byte) 0x12;
		// The time is the current epoch seconds minus the stored device offset; for example,
		// 1,000,000 minus 100 sends 999,900.
		int i = (int) (System.currentTimeMillis() / 1000) - (JalsaNorData.gInt_DeviceDiffTime);
		byte[] mb = Util.intToBytes2(i);
		for (int j = 0; j < 4; j++) {
			b[6 + j] = mb[j];
		}
		b[10] = Util.getbytehex(b);
		Util.SetHandMessage(handler, 9, b);
		String src = Util.byte2HexStr(b);
		Log.e("act_abpm3  value", src);
		return b;
	}

	/**
	 * mInt_24length is the record count the device reports; mInt_24no is the index one past its
	 * last record. Case 35 checks it, and saveDataBase resets it to 0.
	 */
	private int mInt_24length = 0, mInt_24no = 0;

	/**
	 * Answers a count packet with a 10-byte request frame (length 0x0a, command 0x16). The frame
	 * echoes the start index from bytes 6 and 7 and only the low count byte, by[9].
	 */
	private void get24data_no(byte[] by) {
		byte[] b = new byte[10];
		b[0] = (byte) 0xfe;
		b[1] = (byte) 0x8d;
		b[2] = (byte) 0xd8;
		b[3] = (byte) 0xef;
		b[4] = (byte) 0x0a;
		b[5] = (byte) 0x16;
		b[6] = by[6];
		b[7] = by[7];
		b[8] = by[9];
		b[9] = Util.getbytehex(b);
		String src = Util.byte2HexStr(b);
		Log.e("", src);
		mInt_24length = btoint(by[8], by[9]);
		Util.SetHandMessage(mHandler, 8, getResources().getString(R.string.datalength) + mInt_24length);
		if (mInt_24length > 0) {
			// For example, start index 5 and count 3 give mInt_24no = 8, so record index 7
			// triggers saving.
			mInt_24no = btoint(by[6], by[7]) + mInt_24length;
			Util.SetHandMessage(mHandler, 9, b);
		} else {
			// Message 7 only closes the dialog, so this text is not displayed.
			Util.SetHandMessage(mHandler, 7, "设备没有数据.");
		}
	}

	private int mInt_deletec = 0;

	/**
	 * Sends an empty write once the records have been saved.
	 */
	private void setDeleteProgramData() {
		byte[] b = new byte[] {};
		Util.SetHandMessage(mHandler, 9, b);
	}

	/**
	 * getIsExist fills this with the data blob of the newest matching row; saveDataBase prepends
	 * it when id is nonzero.
	 */
	private byte[] mByte_Isdata;

	private void saveDataBase(byte[] data, int id) {
		try {
			CardioProvider cp = new CardioProvider();
			// Resets the expected end index, so a later count packet starts a new batch.
			mInt_24no = 0;
			long time = System.currentTimeMillis() / 1000;
			ContentValues values1 = new ContentValues();
			if (JalsaNorData.gAccount.equals("'TorvovikAccont'")) {
				values1.put(JalsaNorSQLiteOpenHelper.Histories.USER, "TorvovikAccont");
			} else {
				// Takes the text between the first pair of quotes; for example, "'abc'" splits
				// into "" and "abc". An account with no quote makes spStr[1] throw, and the catch
				// turns that into a toast.
				String[] spStr = JalsaNorData.gAccount.split("'");
				if (spStr != null && spStr.length > 0)
					values1.put(JalsaNorSQLiteOpenHelper.Histories.USER, spStr[1]);
			}
			values1.put(JalsaNorSQLiteOpenHelper.Histories.STYLE, 10);
			values1.put(JalsaNorSQLiteOpenHelper.Histories.CREATED, time);
			values1.put(JalsaNorSQLiteOpenHelper.Histories.QRS, mInt_ProgramTime);
			values1.put(JalsaNorSQLiteOpenHelper.Histories.QT, mInt_Programdiff);
			values1.put(JalsaNorSQLiteOpenHelper.Histories.SYMPTOM, getResources().getString(R.string.statistics));

			if (id != 0) {
				// Append the new data to the stored record's data.
				byte[] by = new byte[mByte_Isdata.length + data.length];
				System.arraycopy(mByte_Isdata, 0, by, 0, mByte_Isdata.length);
				for (int i = 0; i < data.length; i++) {
					by[mByte_Isdata.length + i] = data[i];
				}
				values1.put(JalsaNorSQLiteOpenHelper.Histories.DATA, by);
				cp.updataSM("histories", values1, mInt_ProgramTime + "", null);
			} else {
				values1.put(JalsaNorSQLiteOpenHelper.Histories.DATA, data);
				long n = cp.insert("histories", null, values1);
				if (n > 0) {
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
	 * Inserts one style-9 row per record. The findings text looks like "120/80   HR72", and the
	 * user is gAccount with its first and last characters removed, so "'abc'" becomes "abc".
	 */
	private void saveDataBase1(int pbp, int qrs, int qt, int mTime) {
		CardioProvider cp = new CardioProvider();
		ContentValues values1 = new ContentValues();
		values1.put("sendstatus", 2);
		try {
			values1.put("findings", "" + pbp + "/" + qrs + "   HR" + qt + "");
			values1.put("stoplight", "");
		} catch (Exception e) {
		}
		values1.put("measure", "0");
		values1.put("user",
				JalsaNorData.gAccount.substring(1, JalsaNorData.gAccount.length() - 1));
		values1.put("created", mTime);
		values1.put("style", 9);
		// The insert result is only logged, so a failed row is not reported to the user.
		long rec = cp.insert("histories", null, values1);
		Log.i("", " insert" + " " + rec);
	}

	/**
	 * Saves every collected packet whose byte 8 is zero. Bytes 10 and 11, 12, 13, and the
	 * four-byte time in bytes 15 to 18 become a row. Other packets are skipped, and a toast
	 * follows if none qualified.
	 */
	private void getDataIntsertSQL() {
		if (mList_byte != null && mList_byte.size() > 0) {
			List<byte[]> list_15 = new ArrayList<byte[]>();
			for (int i = 0; i < mList_byte.size(); i++) {
				if (mList_byte.get(i)[8] == (byte) 0x00) {
					list_15.add(mList_byte.get(i));
					saveDataBase1(btoint(mList_byte.get(i)[10], mList_byte.get(i)[11]), mList_byte.get(i)[12] & 0xff,
							mList_byte.get(i)[13] & 0xff,
							btoint(mList_byte.get(i)[15], mList_byte.get(i)[16], mList_byte.get(i)[17],
									mList_byte.get(i)[18]));
				}
			}

			if (list_15 == null || list_15.size() <= 0) {
				Util.SetHandMessage(mHandler, 8, "当前设备没有正常记录数据");
			}
			mList_byte.clear();
		}

		// Runs even when nothing was collected, so the progress dialog always closes here.
		Util.SetHandMessage(mHandler, 7, "");

		if (!Title_wbp_edit.gBool_ProgramOrGetData) {
			Title_wbp_edit.gBool_ProgramOrGetData = true;
		}
	}

	// Big-endian: combines two unsigned bytes into an int.
	public int btoint(byte a, byte b) {
		// For example, 0x01 0x2C gives 300.
		return (int) (((a & 0xff) << 8) + (b & 0xff));
	}

	/**
	 * Every code except 88 reads element 0 of the "value" list and casts it to the type that case
	 * expects: a String for 2 and 8, an int[] for 4 and 5, a byte[] for 9.
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			ArrayList listint = bundle.getParcelableArrayList("value");
			switch (msg.what) {
			case 1:
				break;
			case 2:
				if (listint != null) {
					if (textView1 != null && listint != null) {
						// The string from case 31 is parsed as decimal; for example, "085" shows
						// as 85% and sets the battery view to 85.
						textView1.setText(Integer.valueOf((String) listint.get(0)) + "%");
						mBatteryView.setPower(Integer.valueOf((String) listint.get(0)));
					}

				}
				break;
			case 3:
				if (textView2 != null) {
					textView2.setText(getResources().getString(R.string.connection));
				}
				break;
			case 4:
				if (textView3 != null && listint != null && textView4 != null) {
					textView3.setText(((int[]) listint.get(0))[0] + "");
					textView4.setText(((int[]) listint.get(0))[1] + "");
				}
				break;

			case 5:
				if (listint != null) {
					textView3.setText("0");
					textView4.setText("0");
					// Puts the button back into its start state before showing the result dialog
					// anchored on textView4.
					mBool_bt = true;
					bt.setText(getResources().getString(R.string.wbpstart));
					Title_wbp_finish title_wbp_finish = new Title_wbp_finish(ACT_Abpm.this, (int) JalsaNorData.xdpi,
							(int) JalsaNorData.ydpi, 0, mHandler, (int[]) listint.get(0));
					title_wbp_finish.show(textView4);
				}
				break;
			case 6:
				IsBoolean.DialogShowMy(ACT_Abpm.this);
				break;
			case 7:

				IsBoolean.disShowProgress();

				break;
			case 8:
				if (listint != null) {
					Toast.makeText(getApplicationContext(), (String) listint.get(0), Toast.LENGTH_SHORT).show();
				}
				break;
			case 9:
				if (listint != null) {
					if (mBluetoothLeService != null) {
						// Each write calls characteristicNT and then characteristicNT2 with the
						// payload. If the service is not bound, the write is dropped without
						// notice.
						mBluetoothLeService.characteristicNT();
						mBluetoothLeService.characteristicNT2((byte[]) (listint.get(0)));
					}
				}

				break;
			case 88:
				// The service delivers raw packet bytes under this key.
				byte[] by = msg.getData().getByteArray("com.siso.ble.hrpservice.bslval");
				if (by != null) {
					getData(by);
				}
				break;
			case 100:
				finish();
				break;
			case 99:
				if (textView2 != null) {
					textView2.setText(getResources().getString(R.string.connection));
				}
				// The scan callback posts this once the device is found, and the image swap shows
				// that state.
				imageView7.setVisibility(View.VISIBLE);
				imageView6.setVisibility(View.INVISIBLE);
				break;
			default:

			}
		}
	};

	// Classifies a received packet by its header bytes and command code.
	private int IsDataCheck(byte[] by) {
		// Returns 1 by default. A packet longer than 7 bytes that passes the four-byte header test
		// yields 24, or the code read from byte 5. Anything failing the header test yields 99.
		// getData has no case for codes 0, 24 and 99, so it ignores them.
		int i = 1;
		if (by.length > 7 && Util.byte2HexStr(by[0]).equals("") && Util.byte2HexStr(by[1]).equals("")
				&& Util.byte2HexStr(by[2]).equals("") && Util.byte2HexStr(by[3]).equals("")) {
			if (Util.byte2HexStr(by[4]).equals("") && (getBytetoint(by[5]) == 0 && getBytetoint(by[6]) == 0)) {
				i = 24;
			} else {
				i = getBytetoint(by[5]);
			}
		} else if (by.length == 15 && Util.byte2HexStr(by[0]).equals("") && Util.byte2HexStr(by[1]).equals("")
				&& Util.byte2HexStr(by[2]).equals("") && Util.byte2HexStr(by[3]).equals("")) {

			if (!Util.byte2HexStr(by[6]).equals("")) {
				i = 0;
			}
		} else {
			i = 99;
		}
		return i;
	}

	/**
	 * A byte whose hex string is all digits is read as that decimal number; for example, 0x32
	 * gives 32, which is how command codes 30 to 35 arise. Any other byte returns its signed
	 * value, so 0xFE gives -2.
	 */
	private int getBytetoint(byte by) {
		Pattern p = Pattern.compile("[0-9]*");
		Matcher m = p.matcher(Util.byte2HexStr(by));

		if (m.matches()) {
			return Integer.valueOf(Util.byte2HexStr(by));
		} else {
			return by;
		}

	}

	/**
	 * Queries the user's history rows newest first. gAccount is spliced into the selection as-is,
	 * so it must already carry its SQL quotes. Returns false for a null or empty cursor.
	 */
	private boolean getIsExist() {
		boolean fag = false;
		CardioProvider cp = new CardioProvider();
		Cursor cursor = cp.query(
				CardioProvider.HISTORIES_URI,
				new String[] { JalsaNorSQLiteOpenHelper.Histories.ID, JalsaNorSQLiteOpenHelper.Histories.USER,
						JalsaNorSQLiteOpenHelper.Histories.QRS, JalsaNorSQLiteOpenHelper.Histories.CREATED,
						JalsaNorSQLiteOpenHelper.Histories.STOPLIGHT, JalsaNorSQLiteOpenHelper.Histories.FILENO,
						JalsaNorSQLiteOpenHelper.Histories.SYMPTOM, JalsaNorSQLiteOpenHelper.Histories.CHECKID,
						JalsaNorSQLiteOpenHelper.Histories.RECORDID, JalsaNorSQLiteOpenHelper.Histories.RR,
						JalsaNorSQLiteOpenHelper.Histories.DATA, JalsaNorSQLiteOpenHelper.Histories.QRS,
						JalsaNorSQLiteOpenHelper.Histories.FINDING, JalsaNorSQLiteOpenHelper.Histories.STYLE },

				"user = " + JalsaNorData.gAccount,
				null,
				JalsaNorSQLiteOpenHelper.Histories.CREATED + " DESC ");
		if (cursor != null && cursor.getCount() > 0) {
			mByte_Isdata = cursor.getBlob(cursor.getColumnIndex("data"));
			fag = true;
		}
		return fag;
	}

	private void connect(BluetoothDevice device) {

		UUID uuid = UUID.fromString("");
		// A failed connect is only printed, so btSocket may be left unconnected.
		try {
			btSocket = device.createRfcommSocketToServiceRecord(uuid);
			Log.d("BlueToothTestActivity", "");
			btSocket.connect();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("NewApi")
	private void StartECG() {
		try {
			final BluetoothManager bluetoothManager = (BluetoothManager)
					getSystemService(ACT_Abpm.this.BLUETOOTH_SERVICE);
			mBluetoothAdapter = bluetoothManager.getAdapter();
			// enable() returns before the adapter is on; the receiver's STATE_ON branch restarts
			// the scan once it is ready.
			if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
				if (mBluetoothAdapter != null) {
					mBluetoothAdapter.enable();
				}
			}
			registerAppReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());

			scanLeDevice(true);

			// When findView makes the first call, the service is not yet bound, so the connection
			// is made in onServiceConnected instead.
			if (mBluetoothLeService != null) {
				final boolean result = mBluetoothLeService.connect(mDeviceAddress);
				Log.e("", "Connect request result=" + result + "   " + mDeviceAddress);
			}
			Log.e("", "bluetooth1101");
		} catch (Exception e) {
		}
	}

	/**
	 * bdevicestart lets only the first matching device bind the service, and nothing in this class
	 * resets it. mBound records whether bindService succeeded so that displayData unbinds only
	 * then.
	 */
	boolean bdevicestart = true;
	private boolean mBound = false;
	@SuppressLint("NewApi")
	private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

		@Override
		public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
			// Runs on the UI thread. A device with no name throws inside the try and is skipped.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {

						if ((!device.equals(""))
								&& device.getName().equals("Torvovik WBP") &&bdevicestart) {
							bdevicestart =false;
							mDevice = device;
							mDeviceAddress = mDevice.getAddress();
							Intent gattServiceIntent = new Intent(ACT_Abpm.this, bluetoothServiceAPMB.class);
							boolean mbool = bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE);
							mBound = mbool;
							Log.e("", "" + mbool);
							Util.SetHandMessage(mHandler, 99, "");
						}
					} catch (Exception e) {
					}

				}
			});
		}

	};

	private BluetoothDevice mDevice;
	private String mDeviceAddress;
	private bluetoothServiceAPMB mBluetoothLeService;

	/**
	 * onServiceConnected keeps any instance it already holds and closes the activity if
	 * initialization fails. It then connects and registers mHandler so that packets reach getData.
	 */
	private ServiceConnection mServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName componentName, IBinder service) {
			try {
				Log.e("", "bluetooth110");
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
				Log.e("", "bluetooth120");
			} catch (Exception e) {
			}

		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			// Drops the reference, so message 9 writes are ignored until the service is bound
			// again.
			if (mBluetoothLeService != null) {
				mBluetoothLeService.disconnect();
			}
			mBluetoothLeService = null;
			Log.e("", "bluetooth1201");
		}
	};

	@SuppressLint("NewApi")
	private BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		@SuppressLint("NewApi")
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				final String action = intent.getAction();
				Log.e("", "bluetooth   mGattUpdateReceiver ");
				if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
					Log.e("", "bluetooth11");
					invalidateOptionsMenu();
				} else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {
					Log.e("", "bluetooth 101");
					invalidateOptionsMenu();
				} else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
					Log.e("", "bluetooth 22");
					if (mBluetoothLeService != null) {
						Util.SetHandMessage(mHandler, 7, "");
						mBluetoothLeService.characteristicNT();
						mBluetoothLeService.characteristicNT2(sendByteGetUid());
						bt.setVisibility(View.VISIBLE);
					}
				} else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {
				} else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
					if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
							BluetoothAdapter.ERROR) == BluetoothAdapter.STATE_ON) {
						scanLeDevice(true);
					}
				} else if (intent.getAction().equals("android.bluetooth.device.action.PAIRING_REQUEST")) {

				}
			} catch (Exception e) {

			}

		}

	};

	/**
	 * Several of these actions have no branch in the receiver.
	 */
	private static IntentFilter makeGattUpdateIntentFilter() {

		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE");
		intentFilter.addAction("android.bluetooth.device.action.FOUND");
		intentFilter.addAction("android.bluetooth.device.action.BOND_STATE_CHANGED");
		intentFilter.addAction("android.bluetooth.device.action.PAIRING_REQUEST");
		intentFilter.addAction("android.bluetooth.adapter.action.SCAN_MODE_CHANGED");
		intentFilter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
		return intentFilter;
	}

	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	@TargetApi(18)
	private void scanLeDevice(final boolean enable) {
		if (mBluetoothAdapter != null) {
			if (enable) {
				mBluetoothAdapter.startLeScan(mLeScanCallback);
			} else {
				mBluetoothAdapter.stopLeScan(mLeScanCallback);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		displayData(false);
	}

	/**
	 * Releases resources in order: scan, service binding, notifications and connection, receiver,
	 * then discovery. Nulling each field makes a second call skip the parts already released. With
	 * fal true, it also turns the adapter off and clears BLbaseACT.gReboot.
	 */
	private void displayData(boolean fal) {

		System.out.println("  displayData  ");
		try {
			if (mLeScanCallback != null)
				scanLeDevice(false);

			if (mBound) {
				mBound = false;
				this.unbindService(mServiceConnection);
			}
			if (mBluetoothLeService != null) {
				mBluetoothLeService.disableNotification();
				mBluetoothLeService.disconnect();
				mBluetoothLeService = null;
				System.out.println("mBluetoothLeService = null");
			}
			if (mGattUpdateReceiver != null) {
				this.unregisterReceiver(mGattUpdateReceiver);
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

}
