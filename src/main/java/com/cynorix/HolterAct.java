/*
 * Watches for storage volumes being mounted and packs the ECG recording found on them into one
 * local file, then records that file in the history provider. A media receiver registered in
 * onCreate shows each event as a toast through mHandler and stores the volume path in
 * mSrcfilepath. On mount it reads the volume's usage on the main thread, then on a worker thread
 * calls getUSBFile and then DataInsert. getUSBFile fills mFileList and HolterFileName, and
 * DataInsert reads HolterFileName, so that order must hold. The receiver is unregistered in
 * onDestroy.
 */
package com.cynorix;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.text.format.Formatter;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.data.IsBoolean;
import com.data.Util;
import com.data.JalsaNorData;
import com.velmeren.R;
import com.jalsanor.provider.CardioProvider;
import com.jalsanor.provider.JalsaNorSQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HolterAct extends BaseAct {
	// TextView
	private TextView text1, text2;
	private ProgressBar pro;
	/**
	 * Registered in initloading4 and unregistered in onDestroy, so it lives exactly as long as the
	 * activity.
	 */
	private USBBroadCastReceiver mBroadcastReceiver; // 广播接收器

	private File sdDir = null;
	private File sdDir1 = null;
	private File sdDir2 = null;
	/**
	 * Overwritten by every media broadcast, including eject, so it always holds the path from the
	 * latest event.
	 */
	private String mSrcfilepath = "";
	/**
	 * Shared accumulator for the recursive getFile; only getUSBFile clears it, so it must be
	 * cleared before each scan.
	 */
	List<File> mFileList = new ArrayList<File>();
	/**
	 * Path of the packed file written by getUSBFile, or null when nothing was written; DataInsert
	 * stores its bytes in the history row.
	 */
	String HolterFileName = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.holter_act);
		// findView must run before initloading4, because a broadcast can arrive once the receiver
		// is registered and getUSBStorage then writes to text2.
		findView();
		initloading4();

		getSDPath();

	}

	/**
	 * 找到ID
	 */
	private void findView() {

		text1 = (TextView) findViewById(R.id.textView1);
		text2 = (TextView) findViewById(R.id.textView2);

		pro = (ProgressBar) findViewById(R.id.progressBar1);
		pro.setVisibility(View.INVISIBLE);
		// text2 only gets its size figures later, when getUSBStorage runs after a mount.
		text1.setText("手机存储空间:"
				+ Formatter.formatFileSize(HolterAct.this,
						Util.getTotalInternalMemorySize()));
		text2.setText("设备存储空间:");
	}

	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			Bundle bd = msg.getData();
			switch (msg.what) {
			case 0:
				Toast toast = Toast.makeText(getApplicationContext(),
						bd.getString("messageblue"), Toast.LENGTH_SHORT);
				// 第一个参数是toast提示信息显示的位置，后两个参数是toast在x轴和y轴的偏移量
				toast.setGravity(Gravity.CENTER, 0, 200);
				toast.show();
				break;

			default:
				break;
			}
		};
	};

	/**
	 * The three directories are set only when external storage is mounted; otherwise they stay
	 * null and the prints show "null".
	 */
	public void getSDPath() {
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();// 获取跟目录
			sdDir1 = Environment.getDataDirectory();
			sdDir2 = Environment.getRootDirectory();
		}

		System.out.println("getExternalStorageDirectory(): "
				+ sdDir);
		System.out.println("getDataDirectory(): " + sdDir1);
		System.out.println("getRootDirectory(): " + sdDir2);

	}

	/**
	 * Sets the global style to "7", posts a start-up toast and registers the receiver for four
	 * media actions.
	 */
	private void initloading4() {
		JalsaNorData.gStyle = "7";

		Message msg = Message.obtain(mHandler, 0);
		Bundle bd = new Bundle();
		bd.putString("messageblue", "initloading4");
		msg.setData(bd);
		msg.sendToTarget();

		IntentFilter iFilter = new IntentFilter();
		// 设置广播的类型，当检测到有U盘设备插入时自动接收处理
		iFilter.addAction(Intent.ACTION_MEDIA_EJECT);// 存储设备请求弹出
		iFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);// 存储设备已挂载
		iFilter.addAction(Intent.ACTION_MEDIA_REMOVED);// 存储设备已经被移除
		iFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);// 存储设备已被卸载
		// 在intent-filter中添加过滤器intent-filter>scheme的scheme类型为file
		iFilter.addDataScheme("file");
		mBroadcastReceiver = new USBBroadCastReceiver();
		registerReceiver(mBroadcastReceiver, iFilter); // 注册监听函数

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mBroadcastReceiver);
	}

	/**
	 * Lists mount points by running mount. It skips lines containing "secure" or "asec" and keeps
	 * the second space-separated column of lines containing "fat" or "fuse". For example,
	 * "/dev/block/vold/8:1 /mnt/usb vfat rw" gives "/mnt/usb\n". It returns an empty string when
	 * nothing matches or the command fails.
	 */
	public String getESD() {

		String dir = new String();
		try {
			// 运行mount命令，获取命令的输出，得到系统中挂载的所有目录

			Process proc = Runtime.getRuntime().exec("mount");

			InputStream is = proc.getInputStream();

			InputStreamReader isr = new InputStreamReader(is);

			BufferedReader br = new BufferedReader(isr);

			String line;

			while ((line = br.readLine()) != null) {

				if (line.contains("secure"))
					continue;

				if (line.contains("asec"))
					continue;

				if (line.contains("fat")) {

					String columns[] = line.split(" ");

					if (columns != null && columns.length > 1) {

						dir = dir.concat(columns[1] + "\n");

					}

				} else if (line.contains("fuse")) {

					String columns[] = line.split(" ");

					if (columns != null && columns.length > 1) {

						dir = dir.concat(columns[1] + "\n");

					}

				}

			}

			br.close();
			proc.destroy();

		} catch (FileNotFoundException e) {

			e.printStackTrace();

		} catch (IOException e) {

			e.printStackTrace();

		}

		return dir;

	}

	// USB的挂载与卸载的状态监听
	private class USBBroadCastReceiver extends BroadcastReceiver {
		// 重载onReceive方法
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Stored before the mount branch runs, because getUSBStorage and getUSBFile both read
			// the volume path from this field.
			mSrcfilepath = intent.getData().getPath().trim();

			Message msg = Message.obtain(mHandler, 0);
			Bundle bd = new Bundle();
			bd.putString("messageblue",
					"连接:" + intent.getData().getPath());
			msg.setData(bd);
			msg.sendToTarget();

			// 判断是何事件
			if (action.equals(Intent.ACTION_MEDIA_EJECT)) {
				msg = Message.obtain(mHandler, 0);
				Bundle bd1 = new Bundle();
				bd1.putString("messageblue", "移除");
				msg.setData(bd1);
				msg.sendToTarget();
				// ---U盘移除---
			} else if (action.equals(Intent.ACTION_MEDIA_MOUNTED)) {
				// ---已连接U盘--

				// The storage label is set here, on the main thread; copying the recordings can
				// take seconds, so the copy and the record run on a thread of their own.
				final String storage = getUSBStorage(HolterAct.this);
				new Thread() {
					@Override
					public void run() {
						Message msg = Message.obtain(mHandler, 0);
						Bundle bd1 = new Bundle();

						// String concatenation runs from left to right, so getUSBFile finishes and
						// sets HolterFileName before DataInsert reads it.
						String src = storage + "    length "
								+ getUSBFile() + "/n 0 " + "/n " + DataInsert();
						bd1.putString("messageblue", "挂载  " + src);
						msg.setData(bd1);
						msg.sendToTarget();
					}
				}.start();

			}
		}
	}

	/**
	 * Shows used and available space of the mounted volume and returns them as "used / available".
	 * Used space is total blocks minus available blocks, times the block size. Example: block size
	 * 4096, 1000 blocks, 250 available gives 3,072,000 used and 1,024,000 available. If StatFs
	 * fails, both strings stay null and the result is "null / null".
	 */
	public String getUSBStorage(Context context) {
		String totalSizeStr = null;
		String availSizeStr = null;
		try {
			File path = new File(mSrcfilepath);

			IsBoolean.ontry1("getUSBStorage  ", "HolterAct");

			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long totalBlocks = stat.getBlockCount();
			long availableBlocks = stat.getAvailableBlocks();

			long totalSize = blockSize * totalBlocks;
			long availSize = blockSize * availableBlocks;
			long usedtotalSize = totalSize - availSize;

			totalSizeStr = Formatter.formatFileSize(context, usedtotalSize);
			availSizeStr = Formatter.formatFileSize(context, availSize);

			text2.setText("设备存储空间:" + totalSizeStr + "/" + availSizeStr);

		} catch (Exception ex) {
		}
		return totalSizeStr + " / " + availSizeStr;
	}

	/**
	 * Formats the current local time as "yyyy-MM-dd HH:mm:ss".
	 */
	private String gettime() {
		long time = System.currentTimeMillis();

		Date d = new Date(time);

		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		return sf.format(d);

	}

	/**
	 * Big-endian split: the subtraction binds tighter than the shift, so byte i gets bits 24 - 8i.
	 * Example: 1,000,000 = 0x000F4240 gives 00 0F 42 40.
	 */
	public byte[] intToBytes2(int n) {
		byte[] b = new byte[4];
		for (int i = 0; i < 4; i++) {
			b[i] = (byte) (n >> 24 - i * 8);
		}
		return b;
	}

	/**
	 * Walks the tree depth-first. It appends each regular file to mFileList, skips any entry named
	 * LOST.DIR at any depth, and recurses into everything else. It returns null when listFiles
	 * gives null, for example when the path is not a readable directory; recursive calls ignore
	 * the return value.
	 */
	public List<File> getFile(File file) {
		File[] fileArray = file.listFiles();
		IsBoolean.ontry1("getUSBFile  fileArray:" + fileArray, "HolterAct");
		if (fileArray != null) {

			for (int i = 0; i < fileArray.length; i++) {
				if (fileArray[i].getName().equals("LOST.DIR")) {

				} else if (fileArray[i].isFile()) {
					mFileList.add(fileArray[i]);
				} else {
					getFile(fileArray[i]);
				}
			}
		} else {
			return null;
		}

		return mFileList;
	}

	public int getUSBFile() {

		File f = new File(mSrcfilepath);
		byte[] bt1 = new byte[52];
		byte[] bt2 = new byte[4];
		byte[] bt3 = new byte[256];
		IsBoolean.ontry1("getUSBFile  f:" + f, "HolterAct");
		if (f == null) {
			return 0;
		}
		// Each mount collects its own files; a drive without an EVT, INF and DCM file makes no
		// record.
		mFileList.clear();
		HolterFileName = null;
		getFile(f);
		// At least three files must have been collected before matching is attempted; otherwise no
		// file is written and 0 is returned.
		if (mFileList.size() < 3) {
			return 0;
		}

		List<String> list = new ArrayList<String>();

		List<String> list1 = new ArrayList<String>();

		list1.add("BOS3ECG.EVT");
		list1.add("BOS3ECG.INF");
		list1.add("BOS3ECG.DCM");

		// Each name in list1 takes the first collected file with its extension, whatever order
		// the drive lists its files in; other files are left out.
		for (String name : list1) {
			for (File each : mFileList) {
				// The suffix is taken from the target name, for example ".EVT", and compared with
				// the upper-cased file name, so "rec01.evt" matches.
				if (each.getName().toUpperCase().endsWith(name.substring(name.lastIndexOf('.')))) {
					list.add(each.toString());
					break;
				}
			}
		}
		if (list.size() < 3) {
			return 0;
		}

		String folderPath = Environment.getExternalStorageDirectory()
				.toString();
		File folder = new File(folderPath, "JalsaNorPDF");
		if (!folder.exists()) {
			folder.mkdir();
		}
		// A new file is created for every mount, named "holter" followed by the current
		// milliseconds, so mounts never overwrite each other.
		File file1 = new File(folder, "holter" + System.currentTimeMillis());

		IsBoolean.ontry1("getUSBFile  file1:" + file1, "HolterAct");

		HolterFileName = file1.toString();
		RandomAccessFile file = null;
		try {
			String src = "$TORVOVIK HOLTER RECORDING!!!***@@@$$$$";
			// The marker fills the start of the 52-byte header and the remaining bytes stay zero.
			// bt3 is reused for each name; all three names have the same length, so each one fully
			// overwrites the one before.
			System.arraycopy(src.getBytes(), 0, bt1, 0, src.getBytes().length);

			file = new RandomAccessFile(file1, "rw");

			IsBoolean.ontry1("getUSBFile  file:" + file, "HolterAct");
			// 每个文件写入：52字节标记 + 4字节长度 + 256字节文件名，然后是文件内容
			for (int n = 0; n < 3; n++) {
				list.get(n).length();
				FileInputStream fisLen = new FileInputStream(list.get(n)
						.toString());
				// The stored length comes from available() on a fresh stream, which is read before
				// the contents and written into the 4-byte length field.
				int length = fisLen.available();
				fisLen.close();

				IsBoolean.ontry1("getUSBFile  length:" + length, "HolterAct");

				System.arraycopy(intToBytes2(length), 0, bt2, 0,
						intToBytes2(length).length);

				IsBoolean.ontry1("getUSBFile  bt2:" + bt2.length, "HolterAct");
				System.arraycopy(list1.get(n).getBytes(), 0, bt3, 0, list1
						.get(n).getBytes().length);

				IsBoolean.ontry1("getUSBFile  bt3:" + bt3.length, "HolterAct");

				file.write(bt1);
				file.write(bt2);
				file.write(bt3);

				// Contents under 1,000,000 bytes are read into a single buffer of the same size.
				if (length < 1000000) {

					FileInputStream fis1 = null;
					try {

						IsBoolean.ontry1("getUSBFile  length < 1000000",
								"HolterAct");

						fis1 = new FileInputStream(
								list.get(n).toString());

						IsBoolean.ontry1("getUSBFile  fis", "HolterAct");

						int length1 = fis1.available();

						IsBoolean.ontry1("getUSBFile  length1" + length1,
								"HolterAct");

						byte[] buffer = new byte[length1];

						IsBoolean.ontry1("getUSBFile  buffer" + buffer,
								"HolterAct");

						fis1.read(buffer);

						IsBoolean.ontry1("getUSBFile  read(buffer)" + buffer,
								"HolterAct");

						file.write(buffer);
						IsBoolean.ontry1("getUSBFile  write(buffer)" + buffer,
								"HolterAct");
						fis1.close();

						IsBoolean
								.ontry1("getUSBFile  fis.close()", "HolterAct");

					} catch (Exception e) {
						if (fis1 != null) {
							fis1.close();
						}
						throw e;
					}

				} else {
					// 大文件按1000000字节分块复制
					int last = length / 1000000;

					InputStream brfrom = null;
					try {
						brfrom = new FileInputStream(list.get(n));
						byte[] buffer2 = new byte[1000000];
						brfrom.read(buffer2, 0, 1000000);
						file.write(buffer2);
						for (int i = 1; i < last; i++) {
							byte[] buffer1 = new byte[1000000];
							brfrom.read(buffer1, 0, 1000000);
							file.write(buffer1);
						}
						byte[] buffer2lastbyte = new byte[length - 1000000
								* last];
						brfrom.read(buffer2lastbyte, 0, length - 1000000
								* last);
						file.write(buffer2lastbyte);

						brfrom.close();

					} catch (Exception e) {
						e.printStackTrace();
						if (brfrom != null) {
							brfrom.close();
						}
						throw e;
					}

				}

			}

			file.close();

		} catch (Exception ex) {
			ex.printStackTrace();
			if (file != null) {
				try {
					file.close();
				} catch (IOException e) {
				}
			}
			file1.delete();
			HolterFileName = null;
			return 0;
		}
		IsBoolean.ontry1("getUSBFile  file1:" + file1.length(), "HolterAct");
		// Each entry adds 312 header bytes (52 + 4 + 256). Contents of 100, 200 and 300 bytes
		// therefore give 1536.
		return (int) file1.length();
	}

	/**
	 * Inserts a history row with style 7, the creation time in seconds and the packed file's path
	 * as bytes. It returns the new row's URI as a string, or an empty string if anything throws;
	 * in that case the exception message is posted as a toast instead.
	 */
	private String DataInsert() {
		String insert = "";
		try {
			long time = System.currentTimeMillis();
			ContentValues values = new ContentValues();
			if (JalsaNorData.gAccount.equals("'TorvovikAccont'")) {
				values.put(JalsaNorSQLiteOpenHelper.Histories.USER, "TorvovikAccont");
			} else {
				// The account is expected in quotes: "'abc'" splits into "" and "abc", and element
				// 1 is used. A value without a quote leaves only one element, so indexing element
				// 1 throws and the catch below handles it.
				String[] spStr = JalsaNorData.gAccount.split("'");
				if (spStr != null && spStr.length > 0) {

					values.put(JalsaNorSQLiteOpenHelper.Histories.USER, spStr[1]);
					Log.i("", "   DataInsert  " + spStr[1]);
				}
			}
			values.put(JalsaNorSQLiteOpenHelper.Histories.STYLE, 7);
			values.put(JalsaNorSQLiteOpenHelper.Histories.CREATED, time / 1000);
			values.put(JalsaNorSQLiteOpenHelper.Histories.SYMPTOM, "0%");
			// When getUSBFile wrote nothing, HolterFileName is null, so this line throws and no
			// row is inserted.
			values.put("data", HolterFileName.getBytes());

			IsBoolean.ontry1("DataInsert  insert1:", "HolterAct");

			insert = getContentResolver().insert(
					CardioProvider.HISTORIES_URI, values)
					.toString();

			IsBoolean.ontry1("DataInsert  insert2:", "HolterAct");
		} catch (Exception ex) {
			Message msg = Message.obtain(mHandler, 0);
			Bundle bd = new Bundle();
			bd.putString("messageblue", ex.getMessage());
			msg.setData(bd);
			msg.sendToTarget();
		}

		return insert;
	}

}
