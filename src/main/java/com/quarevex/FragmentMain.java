/*
 * Runs the main tabbed screen: three image buttons (history, chart and profile) each swap a
 * section fragment into the shared content area, and InitFragment is the one numbered dispatcher
 * that maps an index to a fragment class and target container, for this class and for subclasses
 * such as FragmentMy. The tab whose section is shown is disabled and the previous one is
 * re-enabled, so the tabs behave like radio buttons. Side events are reported as Handler messages
 * to the static gFragmentMainHandler that setHandler last stored, and a worker thread loads the
 * avatar bitmap and signals a caller-supplied handler when done. The remaining static helpers
 * format timestamps into absolute or relative labels and round bitmap corners.
 */
package com.quarevex;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import bluetooth4.bluetooth4Service;

import com.data.ByteToInt;
import com.data.IsBoolean;
import com.data.Util;
import com.data.JalsaNorData;
import com.quarevex.ECG.FragmentECG;
import com.quarevex.ECG.FragmentECGLoading;
import com.quarevex.ECG.FragmentECGPrepare;
import com.quarevex.ECG.FragmentECGRuningSix;
import com.quarevex.ECG.FragmentECGRuningSmp;
import com.quarevex.chart.FragmentChart;
import com.quarevex.chart.FragmentChartHealthList;
import com.quarevex.chart.FragmentChartMsg;
import com.quarevex.chart.FragmentChartMyAct;
import com.quarevex.chart.FragmentChartPGWBStyle;
import com.quarevex.history.FragmentHistory;
import com.quarevex.history.FragmentHistoryList;
import com.quarevex.history.FragmentHistoryListcons;
import com.quarevex.history.FragmentHistoryLists;
import com.quarevex.history.FragmentHistoryView;
import com.cynorix.LogoActivity;
import com.cynorix.MainActivity;
import com.velmeren.R;
import com.widget.title.TitilBarBase;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class FragmentMain extends Fragment {

	public static Bitmap drawable = null;

	/**
	 * Static, so one handler is shared by every instance and subclass; it receives message codes
	 * 12, 13 and 23 from this class and 3 from FragmentMy.
	 */
	public static Handler gFragmentMainHandler = null;

	/**
	 * Written by the getdrawable worker thread just before it posts message 0, so readers should
	 * wait for that message before using it.
	 */
	public static Bitmap mFragmentMainBitmap = null;

	private Context mContext = null;

	private View mBaseView = null;

	// 标题栏
	private TitilBarBase mTitleBarView;

	private View mButton = null;

	private long mExitTime = 0;
	private boolean mConnected = false;

	// 时间判断
	public static final int WEEKDAYS = 7;

	private ByteToInt mByteToInt;

	/**
	 * Static and reassigned by every Init, so these always refer to the views of the most recently
	 * created instance.
	 */
	public static ImageView imageHistory;

	public static ImageView imagePGWB;

	public static ImageView imageMy;

	private BluetoothAdapter mBluetoothAdapter;

	private bluetooth4Service mBluetoothLeService;

	private boolean mScanning;

	private String mDeviceAddress;

	protected static final String TAG = "FragmentMain";
	private boolean mBoolServiceConnection = false;

	private boolean mECGclick = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		fm = getFragmentManager();
		mBaseView = inflater.inflate(R.layout.fragment_main, null);
		try {
			// Any failure while wiring the tabs is printed and swallowed, so the inflated view is
			// still returned, possibly with no listeners.
			Init();
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("mData is null");
		}

		return mBaseView;
	}

	/**
	 * Stores into a static field, so the new handler replaces the old one for all instances at
	 * once.
	 */
	public void setHandler(Handler hand) {
		gFragmentMainHandler = hand;
	}

	/**
	 * 初始化数据
	 */
	private void Init() {
		imageHistory = (ImageView) mBaseView.findViewById(R.id.imageButton2);
		imagePGWB = (ImageView) mBaseView.findViewById(R.id.pgwb);
		imageMy = (ImageView) mBaseView.findViewById(R.id.imageButton4);
		mByteToInt = new ByteToInt();
		imageHistory.setOnClickListener(newsOnClickListener);
		imagePGWB.setOnClickListener(newsOnClickListener2);
		imageMy.setOnClickListener(newsOnClickListener1);
		// Chooses the starting tab: a value of 0 opens history (index 5) and anything else opens
		// profile (index 13); performClick runs the listener synchronously, so the double-click
		// gate applies here too.
		if (JalsaNorData.gIntFragmentClick == 0) {
			imageHistory.performClick();
		} else {
			imageMy.performClick();
		}
	}

	/**
	 * A new SimpleDateFormat is built on each call, so no formatter is shared between threads;
	 * output uses the default time zone, e.g. time 0 in a UTC zone gives "1970-01-01".
	 */
	public static String getDateToString(long time) {
		Date d = new Date(time);
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
		return sf.format(d);
	}

	public static String getDateToStringss(long time) {
		Date d = new Date(time);
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sf.format(d);
	}

	public static String getDateToStringHour(long time) {
		Date d = new Date(time);
		SimpleDateFormat sf = new SimpleDateFormat("HH:mm:ss");
		return sf.format(d);
	}

	/**
	 * 创建ECG
	 * 
	 * @param v
	 */
	private void StartECG(View v) {
		// Sets the global ECG flag and records v so that setButton(boolean), reached through
		// InitFragment case 1, disables it; message 12 is posted only after the ECG fragment
		// transaction is committed.
		JalsaNorData.gECGStart = true;
		mButton = v;
		InitFragment(1, 0);
		 Message msg = Message.obtain(gFragmentMainHandler, 12);
		 msg.sendToTarget();
	}
	/**
	 * The tab currently disabled as selected; null until the first selection.
	 */
	private View currentButton;

	/**
	 * Re-enables the previous tab only when its id differs from v, then disables v; message 13 is
	 * posted only when bl is true and MainActivity.mECGclick is set.
	 */
	private void setButton(View v, boolean bl) {
		if ((currentButton != null)) {
			if (currentButton.getId() != v.getId()) {

				currentButton.setEnabled(true);
			}
		}
		v.setEnabled(false);
		currentButton = v;
		if (bl && MainActivity.mECGclick) {
			Message msg = Message.obtain(gFragmentMainHandler, 13);
			msg.sendToTarget();
		}
	}

	/**
	 * Same selection rule as setButton(View, boolean) but uses mButton, which each tab listener
	 * and StartECG set before calling InitFragment.
	 */
	private void setButton(boolean bl) {
		if ((currentButton != null)) {
			if (currentButton.getId() != mButton.getId()) {

				currentButton.setEnabled(true);
			}
		}
		if (mButton != null) {
			mButton.setEnabled(false);
		}
		currentButton = mButton;
		if (bl && MainActivity.mECGclick) {
			Message msg = Message.obtain(gFragmentMainHandler, 13);
			msg.sendToTarget();
		}
	}

	/**
	 * Clips the bitmap to a rounded rectangle: an opaque rounded shape is drawn first, then the
	 * source is drawn with SRC_IN, so only pixels inside the shape keep their colour. pixels is
	 * used as both the x and y corner radius; e.g. a 100x100 input with pixels 8 gives a 100x100
	 * ARGB_8888 output whose corners are transparent outside an 8 px arc.
	 */
	public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		RectF rectF = new RectF(rect);
		float roundPx = pixels;
		paint.setAntiAlias(true);
		// Clears the canvas to fully transparent, so everything outside the rounded shape stays
		// transparent after SRC_IN.
		canvas.drawARGB(0, 0, 0, 0);
		// Only this colour's alpha (0xff, fully opaque) matters, because SRC_IN keeps the source
		// colour wherever the destination has alpha.
		paint.setColor(0xff424242);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/**
	 * 获取网络图片
	 * 
	 * @param url
	 * @return
	 */
	public static Bitmap getHttpBitmap(String url) throws Exception {
		URL myFileURL = null;
		Bitmap bitmap = null;

		// Only a connect timeout of 6000 ms is set, not a read timeout; any IO failure propagates
		// to the caller as an exception.
		myFileURL = new URL(url);
		// 获得连接
		HttpURLConnection conn = (HttpURLConnection) myFileURL
				.openConnection();
		// 设置超时时间为6000毫秒
		conn.setConnectTimeout(6000);
		// 连接设置获得数据流
		conn.setDoInput(true);
		// 不使用缓存
		conn.setUseCaches(false);
		// 得到数据流
		InputStream is = conn.getInputStream();
		// 解析得到图片
		bitmap = BitmapFactory.decodeStream(is);
		// 关闭数据流
		is.close();
		// Downloaded images get 8 px rounded corners; the local and resource paths in getdrawable
		// are not rounded.
		return toRoundCorner(bitmap, 8);
	}

	/**
	 * Treats url as a file path; a missing file returns null after printing the stack trace, and
	 * the stream is closed in finally even when decoding fails.
	 */
	public static Bitmap getLoacalBitmap(String url) {
		Bitmap bitmap = null;
		try {
			FileInputStream fis = new FileInputStream(url);
			try {
				bitmap = BitmapFactory.decodeStream(fis); // /把流转化为Bitmap图片
			} finally {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			bitmap = null;
		}
		return bitmap;

	}

	/**
	 * 获取图片，多线程下载
	 */
	public void getdrawable(final Handler hand) {
		// Chooses the avatar source on a background thread. Stored face bytes are decoded unless
		// the face URL ends in "?0", in which case the bundled default image is used. With no
		// bytes, the URL is downloaded, and with neither, the default image is used. Any exception
		// is printed and message 0 is not sent, so hand is never notified.
		new Thread() {
			@Override
			public void run() {
				try {
					if (JalsaNorData.gFaceData != null) {
						if (JalsaNorData.gFaceurl != null
								&& JalsaNorData.gFaceurl.substring(
										JalsaNorData.gFaceurl.length() - 2,
										JalsaNorData.gFaceurl.length()).equals(
										"?0")) {
							mFragmentMainBitmap = BitmapFactory
									.decodeResource(getResources(),
											R.drawable.ic_torvovik);
						} else
							mFragmentMainBitmap = BitmapFactory
									.decodeByteArray(JalsaNorData.gFaceData, 0,
											JalsaNorData.gFaceData.length);
					} else {
						if (JalsaNorData.gFaceurl != null) {
							// The network call stays on this worker thread, off the UI thread.
							mFragmentMainBitmap = getHttpBitmap(JalsaNorData.gFaceurl);
						} else {
							mFragmentMainBitmap = BitmapFactory
									.decodeResource(getResources(),
											R.drawable.ic_torvovik);
						}
					}
					// Posted only after mFragmentMainBitmap has been assigned, so the handler sees
					// the new bitmap.
					Message msg = Message.obtain(hand, 0);
					msg.sendToTarget();
					System.out.println("getdrawable           1");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * 数据流转换为字节数组
	 */
	public byte[] InputStreamTOByte(InputStream in) throws IOException {
		// Copies the stream in 1024-byte chunks until read returns -1; an empty stream yields an
		// empty array. The stream is not closed here, so the caller keeps ownership of it.
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] data = new byte[1024];
		int count = -1;
		while ((count = in.read(data, 0, 1024)) != -1) {
			outStream.write(data, 0, count);
		}

		return outStream.toByteArray();
	}

	/**
	 * Maps an index to a new fragment and container. Indexes 1, 5, 9, 11, 13 and 19 replace a
	 * section and call setButton(true) to mark the tab, and 18 replaces fl_content without
	 * touching the tabs. The rest fill inner containers such as fragment_ecg, fragment_history or
	 * fragment_my, which must exist in the current view hierarchy when the transaction runs. An
	 * unlisted index such as 20 or 25 leaves the transaction uncommitted, so nothing changes;
	 * value is used only by index 10.
	 */
	public void InitFragment(int fragmentIndex, int value) {
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		switch (fragmentIndex) {
		case 1:
			FragmentECG fragmentECG = new FragmentECG();
			ft.replace(R.id.fl_content, fragmentECG);
			// commit schedules the replace asynchronously, so setButton below runs before the new
			// fragment's view exists.
			ft.commit();

			setButton(true);
			break;
		case 2:
			FragmentECGLoading fragmentECGLoading = new FragmentECGLoading();
			ft.replace(R.id.fragment_ecg, fragmentECGLoading);
			ft.commit();
			break;
		case 3:
			FragmentECGRuningSmp fragmentECGRuning = new FragmentECGRuningSmp();
			ft.replace(R.id.fragment_ecg, fragmentECGRuning);
			ft.commit();
			break;
		case 4:
			FragmentECGRuningSix fragmentECGRuningSix = new FragmentECGRuningSix();
			ft.replace(R.id.fragment_ecg, fragmentECGRuningSix);
			ft.commit();
			break;
		case 5:
			FragmentHistory fragment = new FragmentHistory();
			ft.replace(R.id.fl_content, fragment);
			ft.commit();

			setButton(true);
			break;
		case 6:
			System.out.println("doInBackground 1");
			FragmentHistoryList fragmentHistoryList = new FragmentHistoryList();
			ft.replace(R.id.fragment_history, fragmentHistoryList);
			ft.commit();
			break;
		case 7:
			FragmentHistoryLists fragmentHistoryList1 = new FragmentHistoryLists();
			ft.replace(R.id.fragment_history, fragmentHistoryList1);
			ft.commit();
			break;
		case 8:
			FragmentHistoryView fragmentHistoryView = new FragmentHistoryView();
			ft.replace(R.id.fragment_history, fragmentHistoryView);
			ft.commit();
			break;
		case 9:
			FragmentConsultation fragmentConsultation = new FragmentConsultation();
			ft.replace(R.id.fragment_view, fragmentConsultation);
			ft.commit();
			setButton(true);
			break;
		case 10:
			FragmentConsultationItemValue fragmentConsultationItemValue = new FragmentConsultationItemValue();
			// The only case that forwards value, passed to the new fragment before it is attached.
			fragmentConsultationItemValue.setValue(value);
			ft.replace(R.id.fragment_view, fragmentConsultationItemValue);
			ft.commit();
			break;
		case 11:
			FragmentDia fragment1 = new FragmentDia();
			ft.replace(R.id.fl_content, fragment1);
			ft.commit();

			setButton(true);
			break;
		case 12:
			FragmentDiaView fragmentDiaView = new FragmentDiaView();
			ft.replace(R.id.fragment_dia, fragmentDiaView);
			ft.commit();
			break;
		case 13:
			FragmentMy fragmentMy = new FragmentMy();
			ft.replace(R.id.fl_content, fragmentMy);
			ft.commit();
			setButton(true);
			break;
		case 14:
			FragmentMyView fragmentMyView = new FragmentMyView();
			ft.replace(R.id.fragment_my, fragmentMyView);
			ft.commit();
			break;
		case 15:
			FragmentInfo fragmentInfo = new FragmentInfo();
			ft.replace(R.id.fragment_my, fragmentInfo);
			ft.commit();
			break;
		case 16:
			FragmentMyDoc fragmentmydoc = new FragmentMyDoc();
			ft.replace(R.id.fragment_my, fragmentmydoc);
			ft.commit();
			break;
		case 17:
			FragmentMyAccount fragmentMyAccount = new FragmentMyAccount();
			ft.replace(R.id.fragment_my, fragmentMyAccount);
			ft.commit();
			break;
		case 18:
			FragmentECGPrepare fragmentECGPrepare = new FragmentECGPrepare();
			ft.replace(R.id.fl_content, fragmentECGPrepare);
			ft.commit();
			break;
		case 19:
			FragmentChart fragment2 = new FragmentChart();
			ft.replace(R.id.fl_content, fragment2);
			ft.commit();
			setButton(true);
			break;
		case 21:
			FragmentChartMsg fragmentChartMsg = new FragmentChartMsg();
			ft.replace(R.id.frame_chart, fragmentChartMsg);
			ft.commit();
			break;
		case 22:
			FragmentChartPGWBStyle fragmentChartPGWBStyle = new FragmentChartPGWBStyle();
			ft.replace(R.id.frame_chart, fragmentChartPGWBStyle);
			ft.commit();
			break;
		case 23:
			FragmentChartHealthList fragmentChartHealthList = new FragmentChartHealthList();
			ft.replace(R.id.frame_chart, fragmentChartHealthList);
			ft.commit();
			break;
		case 24:
			FragmentChartMyAct fragmentChartMyAct = new FragmentChartMyAct();
			ft.replace(R.id.frame_chart, fragmentChartMyAct);
			ft.commit();
			break;
		case 26:
			FragmentMy3Lead mFragmentMy3Lead = new FragmentMy3Lead();
			ft.replace(R.id.fragment_my, mFragmentMy3Lead);
			ft.commit();
			break;
		case 77:
			FragmentHistoryListcons fragmentHistoryList1l = new FragmentHistoryListcons();
			ft.replace(R.id.fragment_history, fragmentHistoryList1l);
			ft.commit();
			break;

		}

	}

	/**
	 * Chart tab: mButton is recorded before InitFragment(19) so setButton disables this view; the
	 * work runs only when isFastDoubleClick returns true for this listener's key.
	 */
	private View.OnClickListener newsOnClickListener2 = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (IsBoolean.isFastDoubleClick("newsOnClickListener2")) {
				mButton = v;
				InitFragment(19, 0);
			}

		}
	};
	/**
	 * Picks a help PDF asset from the language code, copies it to a folder on external storage and
	 * posts message 23 with the copied file's path.
	 */
	private View.OnClickListener newsOnClickListener3 = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (IsBoolean.isFastDoubleClick("newsOnClickListener3")) {
				mButton = v;
				try {
					Locale locale2 = getResources().getConfiguration().locale;
					String language2 = locale2.getLanguage();
					String sFile = "en.pdf";
					// Matches on the ending of the language code, e.g. "zh" selects zh.pdf, while
					// an unlisted code such as "fr" falls back to en.pdf.
					if (language2.endsWith("zh")) {
						sFile = "zh.pdf";
					} else if (language2.endsWith("tr")) {
						sFile = "tr.pdf";
					} else if (language2.endsWith("it")) {
						sFile = "it.pdf";
					} else if (language2.endsWith("es")) {
						sFile = "es.pdf";
					} else {
						sFile = "en.pdf";
					}
					// A missing asset throws here and lands in the outer catch before any file is
					// created.
					InputStream inStream = getResources().getAssets().open(sFile);
					IsBoolean.ontry(sFile + "  1  " + inStream);
					int bytesum = 0;
					int byteread = 0;
					try {

						String BoHaiPDF = Environment
								.getExternalStorageDirectory().toString();

						File boHaiPDF = new File(BoHaiPDF, "JalsaNorPDFHELP");

						// mkdir creates only this last directory level, and its result is not
						// checked.
						if (!boHaiPDF.exists()) {
							boHaiPDF.mkdir();
						}

						File newPDF = new File(boHaiPDF, "TorvovikHelp.pdf");

						// Opening a FileOutputStream truncates any existing file, so each copy
						// overwrites the previous one.
						FileOutputStream fs = new FileOutputStream(newPDF);
						try {
							byte[] buffer = new byte[1444];
							while ((byteread = inStream.read(buffer)) != -1) {
								// bytesum totals the bytes copied so far, for the log line only.
								bytesum += byteread;
								System.out.println(bytesum);
								fs.write(buffer, 0, byteread);
							}
						} finally {
							fs.close();
						}
						IsBoolean.ontry(sFile + "  2  " + inStream);
						IsBoolean.ontry(newPDF.toString());
						// Sent after fs is closed, so the receiver gets the path of a fully
						// written file.
						Util.SetHandMessage(gFragmentMainHandler,
								23, newPDF.toString());
						inStream.close();
					} catch (Exception e) {
						IsBoolean.ontry(e.getMessage());
						System.out.println("复制单个文件操作出错");
						e.printStackTrace();
					} finally {
						inStream.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}
	};
	/**
	 * Profile tab: records the view, then opens section 13.
	 */
	private View.OnClickListener newsOnClickListener1 = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (IsBoolean.isFastDoubleClick("newsOnClickListener1")) {
				mButton = v;
				InitFragment(13, 0);
			}
		}
	};

	/**
	 * History tab: records the view, then opens section 5.
	 */
	private View.OnClickListener newsOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (IsBoolean.isFastDoubleClick("newsOnClickListener")) {
				mButton = v;
				InitFragment(5, 0);
			}
		}
	};

	/**
	 * Set in onCreateView; InitFragment calls getFragmentManager() itself rather than using this
	 * field.
	 */
	private FragmentManager fm = null;

	private FragmentECGRuningSix fragmentECGRuingL = null;
	private FragmentECGRuningSmp fragmentECGRuing = null;
	private FragmentECG fragmentECG = null;

	/**
	 * Builds a relative label for a timestamp. Values with fewer than 12 digits are treated as
	 * seconds and scaled to ms, e.g. 1500000000 becomes 1500000000000 (a ms value below
	 * 100000000000, before 1973, would be scaled too). With the same year and month, a day gap of
	 * 0 gives only the time, 1 gives R.string.twoday plus the time, 2 gives R.string.threeday plus
	 * the time, and 3 to 7 gives the weekday plus the time. Any other case, including a different
	 * month or a future day, gives the full date and time.
	 */
	public String getDateToString1(long time) {
		System.out.println(time);
		if (String.valueOf(time).length() < 12) {
			time = time * 1000;
		}

		long dtime = System.currentTimeMillis();
		long l = dtime - time;
		String[] src = getDateToString(time).split("-");
		String[] src1 = getDateToString(dtime).split("-");
		System.out.println("getDateToString1:" + getDateToString(time));
		if (src.length == 3 && src1.length == 3) {
			// The day parts compare equal as strings because both come from the same zero-padded
			// "dd" pattern.
			if (src[2].equals(src1[2])
					&& Integer.parseInt(src1[1]) == Integer.parseInt(src[1])
					&& Integer.parseInt(src1[0]) == Integer.parseInt(src[0])) {
				return getDateToStringHour(time);
			} else if (Integer.parseInt(src1[2]) - Integer.parseInt(src[2]) == 1
					&& Integer.parseInt(src1[1]) == Integer.parseInt(src[1])
					&& Integer.parseInt(src1[0]) == Integer.parseInt(src[0])) {
				return getResources().getString(R.string.twoday)
						+ getDateToStringHour(time);

			} else if (Integer.parseInt(src1[2]) - Integer.parseInt(src[2]) == 2
					&& Integer.parseInt(src1[1]) == Integer.parseInt(src[1])
					&& Integer.parseInt(src1[0]) == Integer.parseInt(src[0])) {
				return getResources().getString(R.string.threeday)
						+ getDateToStringHour(time);

			} else if ((Integer.parseInt(src1[2]) - Integer.parseInt(src[2]) > 2)
					&& ((Integer.parseInt(src1[2]) - Integer
							.parseInt(src[2])) < 8)
					&& Integer.parseInt(src1[1]) == Integer.parseInt(src[1])
					&& Integer.parseInt(src1[0]) == Integer.parseInt(src[0])) {
				return DateToWeek(new Date(time)) + getDateToStringHour(time);

			} else {
				return getDateToStringss(time);
			}
		}
		// Reached only if either formatted date does not split into three parts.
		return "0";
	}
	/**
	 * Applies the same rules as getDateToString1, except the final fallback returns only
	 * "yyyy-MM-dd" without the time.
	 */
	public String getDateToString2(long time) {
		System.out.println(time);
		if (String.valueOf(time).length() < 12) {
			time = time * 1000;
		}

		long dtime = System.currentTimeMillis();
		long l = dtime - time;
		String[] src = getDateToString(time).split("-");
		String[] src1 = getDateToString(dtime).split("-");
		System.out.println("getDateToString1:" + getDateToString(time));
		if (src.length == 3 && src1.length == 3) {
			if (src[2].equals(src1[2])
					&& Integer.parseInt(src1[1]) == Integer.parseInt(src[1])
					&& Integer.parseInt(src1[0]) == Integer.parseInt(src[0])) {
				return getDateToStringHour(time);
			} else if (Integer.parseInt(src1[2]) - Integer.parseInt(src[2]) == 1
					&& Integer.parseInt(src1[1]) == Integer.parseInt(src[1])
					&& Integer.parseInt(src1[0]) == Integer.parseInt(src[0])) {
				return getResources().getString(R.string.twoday)
						+ getDateToStringHour(time);

			} else if (Integer.parseInt(src1[2]) - Integer.parseInt(src[2]) == 2
					&& Integer.parseInt(src1[1]) == Integer.parseInt(src[1])
					&& Integer.parseInt(src1[0]) == Integer.parseInt(src[0])) {
				return getResources().getString(R.string.threeday)
						+ getDateToStringHour(time);

			} else if ((Integer.parseInt(src1[2]) - Integer.parseInt(src[2]) > 2)
					&& ((Integer.parseInt(src1[2]) - Integer
							.parseInt(src[2])) < 8)
					&& Integer.parseInt(src1[1]) == Integer.parseInt(src[1])
					&& Integer.parseInt(src1[0]) == Integer.parseInt(src[0])) {
				return DateToWeek(new Date(time)) + getDateToStringHour(time);

			} else {
				return getDateToString(time);
			}
		}
		return "0";
	}

	/**
	 * 日期转换为星期
	 * 
	 * @param date
	 * @return
	 */
	public static String DateToWeek(Date date) {
		// Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so dayIndex - 1 indexes
		// LogoActivity.WEEK, e.g. Monday gives 2 and returns WEEK[1]; WEEK is expected to hold
		// seven entries in that order.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);

		int dayIndex = calendar.get(Calendar.DAY_OF_WEEK);// 下标从1开始，对应周日至周六
		if (dayIndex < 1 || dayIndex > WEEKDAYS) {
			return null;
		}
		return LogoActivity.WEEK[dayIndex - 1];
	}
}
