/*
 * Shows the signed-in account's stored recordings as a pull-to-refresh list, newest first, backed
 * by a CursorLoader on the local history table. Refresh and load-more fetch pages of ten records
 * from the patient web service on a worker thread and insert rows whose record id is not yet
 * stored; message 0 to the internal handler then restarts the loader and stops the list
 * indicators. Tapping a row opens the history viewer with that row's id. If the row has no
 * waveform blob yet, the file is first downloaded over HTTP and saved into the row.
 */
package com.quarevex.history;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torvovik.jalsanor.webserviceproxy.models.RecordListResult;
import com.torvovik.jalsanor.webserviceproxy.models.RecordModel;
import com.torvovik.jalsanor.webserviceproxy.models.ResultModel;
import com.data.IsBoolean;
import com.data.JalsaNorData;
import com.cynorix.ECGShowHistoryAct;
import com.velmeren.R;
import com.jalsanor.provider.CardioProvider;
import com.jalsanor.provider.JalsaNorSQLiteOpenHelper;
import com.widget.LJListView;
import com.widget.MyListView;
import com.widget.title.TitilBarBase;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class FragmentHistoryList1 extends FragmentHistory implements
		LoaderManager.LoaderCallbacks<Cursor>, MyListView.OnRefreshLoadingMoreListener, LJListView.IXListViewListener {

	/** 所Fragment里的Context */
	private Context mContext = null;

	/** Fragment的最上层View */
	private View mBaseView = null;

	private View mPopView = null;

	/**
	 * Cursor from the most recent load. The adapter wraps it, and init reads its count.
	 */
	private Cursor cor=null;
	private JalsaNorAdapter1 ada = null;
	/**
	 * Host handler passed in through setHandler. It receives what 2 with an id when no Context is
	 * available, and what 5 with an error message when a download fails.
	 */
	private Handler mHandler = null;
	/**
	 * Created in onCreateView, so its posted runnables run on the thread that built the view.
	 */
	private Handler mHandler1 = null;
   private  int  mIndex=1;
	private TitilBarBase mTitleBarView = null;
	private TextView tx;
	private boolean mBool=true;


	/**
	 * url, num, stoplight and src hold the values of the last tapped row. A stoplight of 3 leads
	 * to setview(false, ...), and any other value leads to setview(true, ...).
	 */
	private String url=null;
	int num=0;
	int stoplight=3;
	String src=null;
	
	private ProgressBar progressBar=null;
	
	/**
	 * Runs UI work that worker threads request. Message 0 reloads the cursor and stops both list
	 * indicators, 1 shows the progress bar and 2 hides it.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				restartLoader();
				onLoad();
				break;
			case 1:
				   progressBar.setVisibility(View.VISIBLE);
				break;
			case 2:
				progressBar.setVisibility(View.INVISIBLE);
				break;
			}
		}

	};

	@SuppressLint("NewApi")
	@Override
	public void setHandler(Handler hand) {
		mHandler = hand;
	}

	/**
	 * Static flag, cleared in onCreateView and set in onRefresh. While it is true, onResume
	 * restarts the loader before refreshing the list.
	 */
	public static boolean mbooFragmentHistoryListl1 = false;

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mContext = getActivity();
		mbooFragmentHistoryListl1 = false;
		// 初始化控件
		mBaseView = inflater
				.inflate(R.layout.fragment_history_list, null);

		// Both globals are set to this fragment's name each time its view is built.
		JalsaNorData.gHistorySendClick = "FragmentHistoryList1";
		JalsaNorData.gHistoryClick = "FragmentHistoryList1";
	
		findView();
		
		mHandler1 = new Handler();

		progressBar.setVisibility(View.INVISIBLE);
		
		return mBaseView;
	}

	@Override
	public void onActivityCreated(Bundle ssavedInstanceState) {
		super.onActivityCreated(ssavedInstanceState);
		Log.d("Fragment 1", "onActivityCreated");
		// Loader id 0 with this fragment as the callbacks. Its creation runs through
		// onCreateLoader and its result arrives in onLoadFinished.
		getLoaderManager().initLoader(0, null, this);
		

	}

	@Override
	public void onResume() {
		System.out.println("onResume" + gIntListIndex);
		super.onResume();
		// 更新显示的数据
		if (mbooFragmentHistoryListl1) {

			restartLoader();
		}
		// Re-arms the one-time first-page fetch that onRefresh performs while no adapter exists.
		bOnFresh = true;
		list.onFresh();
	}

	private final String broadcastFragmentHistoryList1 = "com.quarevex.FragmentHistoryList1";

	/**
	 * 控件部分定义
	 */
	private LJListView list = null;

	public void restartLoader() {
		try {
			System.out.println("restartLoader");
			// Re-queries with the same loader id. Any exception here, for example when the
			// fragment is detached, is swallowed.
			getLoaderManager().restartLoader(0, null, this);

			if (ada != null) {
				ada.notifyDataSetChanged();
			}
		} catch (Exception e1) {

		}

	}

	/**
	 * Binds the current cursor to a new adapter and shows the record count, for example "  " +
	 * label + 12 for twelve rows. The click listener is attached even when cor is null.
	 */
	private void init() {

		if (cor != null) {
			ada = new JalsaNorAdapter1(mContext, cor, 1);
			list.setAdapter(ada);
			System.out.println("init2");
			tx.setText("  "
					+ getResources().getString(R.string.recordcount)
					+ cor.getCount());
		}
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tap proceeds only when IsBoolean.isFastDoubleClick returns true for this
				// key.
				if (IsBoolean.isFastDoubleClick("R.id.myhistory")) {

					Log.e(" position ", " position " + position);
						Cursor cursor = (Cursor) ada.getItem(position);
						cursor.moveToFirst();
								
						// the list's first position is its header, so row position - 1 is read
						byte[] b = null;
						// Starts at the first row and reads one row per iteration, so the values
						// left afterwards come from the last row visited. For position 3, rows 0,
						// 1 and 2 are read and the row-2 values remain.
						for (int i=0;i<position;i++)
						{
							num = cursor.getInt(ada.COLUMN_INDEX_ID);
							src=cursor.getString(cursor
									.getColumnIndex(JalsaNorSQLiteOpenHelper.Historiesservice.STYLE));
							url=cursor.getString(cursor
									.getColumnIndex(JalsaNorSQLiteOpenHelper.Historiesservice.FILENO));
							stoplight = cursor.getInt(cursor
									.getColumnIndex(JalsaNorSQLiteOpenHelper.Historiesservice.STOPLIGHT));
							b = cursor
									.getBlob(cursor
											.getColumnIndex(JalsaNorSQLiteOpenHelper.Historiesservice.DATA));
							cursor.moveToNext();
						}
						
						
						ECGShowHistoryAct.gECGShowHistoryActStyle = src;

						if (b == null) {
							// Copied into finals because the anonymous thread needs them, and the
							// fields can be overwritten by another tap before the download ends.
							final String fUrl = url;
							final int fNum = num;
							final String fSrc = src;
							final int fStoplight = stoplight;

							new Thread() {
								public void run() {
									try {
										// Runs on the worker thread, so the progress bar is
										// toggled through handler messages instead of directly.
										setprobar(true);
										byte[] dd = null;
										dd = getHttpData(fUrl);

										if (dd != null) {
											CardioProvider cp = new CardioProvider();
											ContentValues values1 = new ContentValues();
											values1
													.put(
															JalsaNorSQLiteOpenHelper.Histories.DATA,
															dd);

											// Stores the downloaded bytes in the row whose ID
											// matches, so later taps on that row take the blob
											// branch and skip the download.
											System
													.out.println(cp
															.updataSM(
																	"historiesservice",
																	values1,
																	JalsaNorSQLiteOpenHelper.Histories.ID
																			+ " = "
																			+ fNum,
																	null));
											startThread();
											if (fStoplight != 3) {
												setview(true, fNum, fSrc);
											} else {
												setview(false, fNum, fSrc);

											}
										}
										setprobar(false);

									} catch (Exception e) {
										setprobar(false);
										Bundle bd = new Bundle();
										bd.putString("message", e
												.getMessage());
										// Message.obtain accepts a null target. The null check
										// below keeps sendToTarget from running without a handler.
										Message msg = Message.obtain(
												mHandler, 5);
										msg.setData(bd);
										if (msg != null && bd != null
												&& mHandler != null) {
											msg.sendToTarget();
										}
									}

								}
							}.start();

						} else {	
							startThread();

							if (stoplight != 3) {
								setview(true, num, src);
							} else {
								setview(false, num, src);

							}
						}
				}
			}
		});
	}
	/**
	 * Maps true to message 1 (show) and false to message 2 (hide), so the visibility change
	 * happens on the handler's thread.
	 */
	private  void  setprobar(boolean  bool)
	{
		if (bool)
		{
			Message msg = Message.obtain(handler, 1);
			msg.sendToTarget();
		}else
		{
			Message msg = Message.obtain(handler, 2);
			msg.sendToTarget();
		}
	}
	@Override
	public void setview(boolean flag, long id,String src) {
		Intent intent = new Intent();
		if (mContext != null) {

			Bundle bd = new Bundle();
			
			bd.putLong("id", id);
			
			intent.putExtras(bd);
			intent.setClass(mContext,
					ECGShowHistoryAct.class);
			startActivity(intent);
		} else {
			Bundle bd = new Bundle();
			bd.putLong("id", id);

			Message msg = Message.obtain(mHandler, 2);
			msg.setData(bd);
			msg.sendToTarget();
		}
	}

	private void findView() {
		list = (LJListView) mBaseView
				.findViewById(R.id.listviewHis);
		list.setXListViewListener(this);
		tx = (TextView) mBaseView.findViewById(R.id.textView1);
		
		progressBar=(ProgressBar)mBaseView.findViewById(R.id.progressBar1);
	}

	@SuppressLint("NewApi")
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {

		Loader<Cursor> loader = null;
		Log.e(" onCreateLoader ", " onCreateLoader1 ");

		try {
			// Selects nine columns for the account in JalsaNorData.gAccount, newest CREATED first.
			// If construction throws, null is returned.
			loader = new CursorLoader(mContext,
					CardioProvider.HISTORIES_SERVICE_URI, new String[] {
							JalsaNorSQLiteOpenHelper.Historiesservice.ID,
							JalsaNorSQLiteOpenHelper.Historiesservice.USER,
							JalsaNorSQLiteOpenHelper.Historiesservice.DATA,
							JalsaNorSQLiteOpenHelper.Historiesservice.CREATED,
							JalsaNorSQLiteOpenHelper.Historiesservice.STOPLIGHT,
							JalsaNorSQLiteOpenHelper.Historiesservice.FILENO,
							JalsaNorSQLiteOpenHelper.Historiesservice.SYMPTOM,
							JalsaNorSQLiteOpenHelper.Historiesservice.FINDING,
							JalsaNorSQLiteOpenHelper.Historiesservice.STYLE },
					"user = " + JalsaNorData.gAccount, null,
					JalsaNorSQLiteOpenHelper.Historiesservice.CREATED
							+ " DESC ");
		} catch (Exception e1) {
			e1.printStackTrace();
			System.out.println(e1.getMessage());
		}

		return loader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {

		try {
			// An empty result leaves cor and the adapter unchanged. A null cursor or a failed
			// FINDING column read falls through to the catch block.
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				cursor
						.getString(cursor
								.getColumnIndex(JalsaNorSQLiteOpenHelper.Histories.FINDING));

				cor = cursor;
				init();
			}
		} catch (Exception e) {
			CardioProvider cp = new CardioProvider();
			// Fallback: queries the provider directly with the same columns and filter, then
			// rebuilds the adapter from that cursor.
			cor = cp.query(CardioProvider.HISTORIES_SERVICE_URI,
					new String[] { JalsaNorSQLiteOpenHelper.Historiesservice.ID,
							JalsaNorSQLiteOpenHelper.Historiesservice.USER,
							JalsaNorSQLiteOpenHelper.Historiesservice.DATA,
							JalsaNorSQLiteOpenHelper.Historiesservice.CREATED,
							JalsaNorSQLiteOpenHelper.Historiesservice.STOPLIGHT,
							JalsaNorSQLiteOpenHelper.Historiesservice.FILENO,
							JalsaNorSQLiteOpenHelper.Historiesservice.SYMPTOM,
							JalsaNorSQLiteOpenHelper.Historiesservice.FINDING,
							JalsaNorSQLiteOpenHelper.Historiesservice.STYLE },
					"user = " + JalsaNorData.gAccount, null,
					JalsaNorSQLiteOpenHelper.Histories.CREATED + " DESC");
			init();

		}
		System.out.println("onLoadFinished           ");
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {

	}

	private boolean bOnFresh = true;

	/**
	 * Volatile because startResetThread writes it on a worker thread and the main thread reads it.
	 */
	private volatile int gIntListIndex = 1;

	@Override
	public void onRefresh() {
		gBoolFragmentHistory = false;
		
		mbooFragmentHistoryListl1 = true;
		// 下拉的回调
		System.out.println("onRefresh");
		// With an adapter present, each refresh fetches the page at gIntListIndex. Without one,
		// page 1 is fetched only once until onResume re-arms bOnFresh. Nothing is fetched while
		// gBoolNet is false.
		if (ada != null) {
			if (JalsaNorData.gBoolNet) {
				mHandler1.postDelayed(new Runnable() {
					@Override
					public void run() {
						
						startResetThread(gIntListIndex);
						System.out.println("onRefresh");
					}
				}, 0);
			}

		} else {

			if (bOnFresh) {
				if (JalsaNorData.gBoolNet) {

					mHandler1.postDelayed(new Runnable() {
						@Override
						public void run() {
							bOnFresh = false;
							startResetThread(1);
							System.out.println("onRefresh");
						}
					}, 0);

				}
			}

		}
	}

	@Override
	public void onLoadMore() {
		// 加载的回调
		System.out.println("onLoadMore");
		// The two-second delay comes before the fetch thread starts. The list indicator stops only
		// when that thread posts message 0.
		mHandler1.postDelayed(new Runnable() {
			@Override
			public void run() {
				// startResetThread advances the index past the page it fetched, so each load-more
				// requests the next page.
				startResetThread(gIntListIndex);
				System.out.println("onLoadMore");
			}
		}, 2000);
	}

	
	/**
	 * Asks the service for page mIndex at ten records per page and inserts each record that has no
	 * local row for this user and record id. Message 0 is sent at the end even after an exception,
	 * so the indicators always stop.
	 */
	private void startResetThread(final int mIndex) {
		new Thread() {

			public void run() {

				CardioProvider cp = new CardioProvider();

				try {

					ResultModel<RecordListResult> ls = JalsaNorData.gPatientServiceProxy
							.recordList(mIndex, 10);
					// Set before the result code is checked, so a failed page still advances the
					// index.
					gIntListIndex = mIndex + 1;
					if (ls.getCode() == 0) {
						for (int i = 0; i < ls.getData().getRecords().size(); i++) {
							Cursor c = cp
									.query(
											CardioProvider.HISTORIES_SERVICE_URI,
											new String[] {
													JalsaNorSQLiteOpenHelper.Historiesservice.ID,
													JalsaNorSQLiteOpenHelper.Historiesservice.USER,
													JalsaNorSQLiteOpenHelper.Historiesservice.DATA,
													JalsaNorSQLiteOpenHelper.Historiesservice.CREATED,
													JalsaNorSQLiteOpenHelper.Historiesservice.STOPLIGHT,
													JalsaNorSQLiteOpenHelper.Historiesservice.FILENO,
													JalsaNorSQLiteOpenHelper.Historiesservice.SYMPTOM,
													JalsaNorSQLiteOpenHelper.Historiesservice.FINDING,
													JalsaNorSQLiteOpenHelper.Historiesservice.STYLE },
											"user = " + JalsaNorData.gAccount
													+ " and "
													+ "recordid = "
													+ ((RecordModel) ls.getData().getRecords()
															.get(i)).getId(),
											null,
											JalsaNorSQLiteOpenHelper.Historiesservice.RECORDID
													+ " DESC");

							// The duplicate check needs only the row count, so the cursor is
							// closed right away.
							boolean bNoRow = c == null || c.getCount() == 0;
							if (c != null) {
								c.close();
							}
							if (bNoRow) {

								ContentValues values = new ContentValues();
								JSONObject joExt = new JSONObject(((RecordModel) ls.getData()
										.getRecords().get(i)).getExt());
								values
										.put("recordid", Long.valueOf(((RecordModel) ls.getData()
												.getRecords().get(i)).getId()));
								values.put("fileno", ((RecordModel) ls.getData().getRecords()
										.get(i)).getFile_url());
								values.put("pdfno", ((RecordModel) ls.getData().getRecords()
										.get(i)).getFile_report());

								// The user value is the text after the first single quote. For
								// "'abc'", split gives ["", "abc"] and "abc" is stored. An account
								// without a quote stores no user.
								String[] spStr = JalsaNorData.gAccount
										.split("'");
								if (spStr != null && spStr.length > 1) {
									values.put(
											JalsaNorSQLiteOpenHelper.Histories.USER,
											spStr[1]);
								}
								values.put("style", getStyle(((RecordModel) ls.getData()
										.getRecords().get(i)).getType()));

								long time = ((RecordModel) ls.getData().getRecords().get(i))
										.getCreated();

								values.put("created", time);
								values.put("findings", joExt
										.getString("findings"));
								// Joins six ext fields into one string, for example
								// "RR:800/./qrs:90/./POFF:..././JOFF:..././TOFF:..././QOFF:...". A
								// missing key makes getString throw, which abandons the rest of
								// the page.
								values.put("measure", "RR:"
										+ joExt.getString("RR") + "/./qrs:"
										+ joExt.getString("qrs") + "/./POFF:"
										+ joExt.getString("POFF") + "/./JOFF:"
										+ joExt.getString("JOFF") + "/./TOFF:"
										+ joExt.getString("TOFF") + "/./QOFF:"
										+ joExt.getString("QOFF"));
								values.put("stoplight", joExt
										.getString("stop_light"));

								System.out.println(" res  insert  "
										+ cp.insert("historiesservice", null,
												values));

							}
						}

					}
				} catch (Exception e) {

					e.printStackTrace();
				}

				Message msg = Message.obtain(handler, 0);
				msg.sendToTarget();

			}
		}.start();

	}

	private String getStyle(int type) {
		// Type 2 maps to "6". Every other type maps to "1".
		if (type == 2) {
			return "6";
		}
		return "1";
	}

	private byte[] urlToByte(String url) throws Exception {
		URL uri = new URL(url);
		URLConnection ucon = uri.openConnection();
		InputStream is = ucon.getInputStream();
		byte[] b = InputStream2Bytes(is);

		return b;

	}

	/**
	 * 网络输入流转化为byte[]
	 */
	public byte[] InputStream2Bytes(InputStream is) {

		ByteArrayOutputStream out = new ByteArrayOutputStream();

		byte[] readByte = new byte[1024];
		int len;
		try {

			while ((len = is.read(readByte, 0, 1024)) != -1) {

				out.write(readByte, 0, len);
			}
			return out.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Downloads the whole body into memory with a 6000 ms connect timeout and no read timeout. The
	 * finally block closes the stream and disconnects even when reading fails. Errors propagate to
	 * the caller.
	 */
	public static byte[] getHttpData(String filePath) throws Exception {

		byte[] data;
		int position = 0, len = 0;
		// 使用URL
		URL myFileURL = new URL(filePath);

		// 获得连接
		HttpURLConnection conn = (HttpURLConnection) myFileURL.openConnection();
		// 设置超时时间为6000毫秒
		conn.setConnectTimeout(6000);
		// 设置是否允许使用 URL 连接进行输入
		conn.setDoInput(true);
		// 设置是否允许有缓存
		conn.setUseCaches(false);

		// 连接设置获得数据流
		InputStream is = conn.getInputStream();
		// 按实际读取的数据长度存储数据
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {

		// 创建数据缓冲池

		byte[] buffer = new byte[1024];

		// 将数据读取到buffer中

		while ((len = is.read(buffer)) != -1) {
			// 解析数据到data中
			out.write(buffer, 0, len);
			position += len;

		}

		} finally {
			// 关闭流
			is.close();
			conn.disconnect();
		}

		data = out.toByteArray();

		return data;

	}

	/**
	 * Ends both the pull-to-refresh and the load-more indicators, whichever one started the fetch.
	 */
	private void onLoad() {
		list.stopRefresh();
		list.stopLoadMore();
	}

	/**
	 * Requests page 1 in the background, then sends message 0 again after two seconds, separately
	 * from the message the fetch thread itself sends.
	 */
	class MyAsyncTask1 extends AsyncTask<Void, Void, Void> {
		private Context context;
		private int index = 0;

		public MyAsyncTask1(Context context, int index) {
			this.context = context;
			this.index = index;
		}

		@Override
		protected Void doInBackground(Void... params) {

			try {
				System.out.println("MyAsyncTask1");
				// Returns as soon as the fetch thread starts. The sleep is not tied to that thread
				// finishing.
				startResetThread(1);
				Thread.sleep(2000);
				Message msg = Message.obtain(handler, 0);
				msg.sendToTarget();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

		}
	}
}
