/*
 * Lists the current account's stored history records and opens one when it is tapped. After the
 * view is inflated, findView resets rows marked sendstatus 9 to 0. onActivityCreated then starts
 * loader 0, whose cursor goes into the inherited cor field, and init builds the adapter and the
 * record-count label from it. If handling that cursor throws, a direct provider query stands in,
 * and this fragment owns that cursor and closes it. Pull-to-refresh, or resuming while the static
 * flag is set, restarts the loader. Tapping a row reads its id, style, stoplight and symptom and
 * hands them to the inherited startThread and setview.
 */
package com.quarevex.history;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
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
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.data.IsBoolean;
import com.data.JalsaNorData;
import com.quarevex.FragmentMain;
import com.cynorix.ECGShowHistoryAct;
import com.velmeren.R;
import com.jalsanor.provider.CardioProvider;
import com.jalsanor.provider.JalsaNorSQLiteOpenHelper.Histories;
import com.widget.LJListView;
import com.widget.MyListView;

public class FragmentHistoryList extends FragmentHistory implements
		LoaderManager.LoaderCallbacks<Cursor>, MyListView.OnRefreshLoadingMoreListener, LJListView.IXListViewListener {
	/**
	 * Set true by onRefresh and false in onCreateView. While it is true, every onResume sends
	 * message 0 to handler1, which reloads the list.
	 */
	public static boolean mbooFragmentHistoryListl = false;// 是否需要更新列表标志
	private Context mContext = null;
	private View mBaseView = null;
	private View mPopView = null;
	private ListView list;
	private LJListView my;
	private JalsaNorAdapter1 ada = null;
	/**
	 * Closed in onDestroy, or when a newer fallback replaces it and the adapter no longer uses it.
	 */
	private Cursor mFallbackCursor = null;// 直接查询得到的游标
	private TextView tx;
	private Handler mHandler = null;
	private ProgressBar progressBar = null;// 更新进度条

	@Override
	public void setHandler(Handler hand) {
		// onCreateView overwrites this field with a new Handler, so a handler passed in before the
		// view exists does not last.
		mHandler = hand;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mbooFragmentHistoryListl = false;
		mContext = getActivity();

		mBaseView = inflater.inflate(R.layout.fragment_history_list, null);
		System.out.println("onCreateView");
		JalsaNorData.gHistorySendClick = "FragmentHistoryList";
		JalsaNorData.gHistoryClick = "FragmentHistoryList";
		findView();// 找到列表
		mHandler = new Handler();
		// findView must run first, because it is what assigns progressBar.
		progressBar.setVisibility(View.INVISIBLE);// 进度条栏不可见
		return mBaseView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.d("Fragment 1", "onActivityCreated");
		initloader();
	}

	public void initloader() {
		try {
			System.out.println("initloader");
			// Loader id 0 with this fragment as callbacks. Any exception is only printed.
			getLoaderManager().initLoader(0, null, this);
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
	}

	// 更新列表
	public void restartLoader() {
		// Drops loader 0 and queries again. The adapter is notified at once, before the new cursor
		// arrives, so it redraws from the cursor it already holds. Errors are swallowed.
		try {
			System.out.println("restartLoader");
			getLoaderManager().restartLoader(0, null, this);
			if (ada != null)
				ada.notifyDataSetChanged();
		} catch (Exception e) {
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The reset runs on every resume, before any reload, so a reloaded list never shows
		// sendstatus 9.
		setset();
		if (mbooFragmentHistoryListl) {
			Message msg = Message.obtain(handler1, 0);
			msg.sendToTarget();
		}
		if (JalsaNorData.gboolbluetooth4ContorlClick) {
			JalsaNorData.gboolbluetooth4ContorlClick = false;
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// Only what 0 is handled; other codes are ignored.
			switch (msg.what) {

			case 0:
				restartLoader();
				break;
			}
		}

	};

	// 设置未发送的心电图状态为未发送修改这些心电图的数据库
	private void setset() {
		// Updates the histories table through a new provider instance: every row whose sendstatus
		// is "9" becomes 0, and rows with other values are left as they are.
		CardioProvider cp = new CardioProvider();
		ContentValues values = new ContentValues();
		values.put("sendstatus", 0);
		cp.updataSM("histories", values, "sendstatus =?",
				new String[] { String.valueOf(9) });
	}

	// 初始化列表栏
	private void init() {
		// With a null or empty cor no adapter is created and the label ends in 0. With 12 rows,
		// the label reads six spaces, the recordcount text, then 12.
		if (cor != null && cor.getCount() > 0) {
			ada = new JalsaNorAdapter1(mContext, cor, 1);
			my.setAdapter(ada);
			System.out.println("init2");
			tx.setText("      " + getResources().getString(R.string.recordcount)
					+ cor.getCount());
		} else {
			tx.setText("      " + getResources().getString(R.string.recordcount)
					+ "0");
		}

		// 点击列表中item所做的动作

		my.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Taps count only when this check returns true for its key.
				if (IsBoolean.isFastDoubleClick("R.id.myhistory")) {

					Log.e(" position ", " position " + position);

					Cursor cursor;
					// The item is treated as a Cursor and rewound to the first row, and the loop
					// below walks it forward.
					cursor = (Cursor) ada.getItem(position);
					cursor.moveToFirst();

					try {
						int num = 0;
						int stoplight = 3;
						String src = null;
						String symptom = "";
						// Each pass reads the current row and then advances, so the kept values
						// come from row position - 1. Position 2 reads rows 0 and 1 and keeps row
						// 1. At position 0 the loop never runs, src stays null, the equals call
						// throws, and the empty catch ends the tap.
						for (int i = 0; i < position; i++) {
							num = cursor.getInt(ada.COLUMN_INDEX_ID);
							src = cursor.getString(cursor
									.getColumnIndex(Histories.STYLE));
							stoplight = cursor.getInt(cursor
									.getColumnIndex(Histories.STOPLIGHT));
							symptom = cursor.getString(cursor
									.getColumnIndex(Histories.SYMPTOM));
							cursor.moveToNext();
						}

						// style为9时提示无法生成PDF报告
						if (!src.equals("9")) {

							// The style is published in a static field before anything opens.
							ECGShowHistoryAct.gECGShowHistoryActStyle = src;
							// A style "7" record opens only when its symptom is exactly "100%".
							if (ECGShowHistoryAct.gECGShowHistoryActStyle
									.equals("7")
									&& !symptom.equals("100%")) {
								return;
							}
							startThread();
							// stoplight 3 leads to setview(false, ...) and any other value to
							// setview(true, ...).
							if (stoplight != 3)
								setview(true, num, src);
							else
								setview(false, num, src);
						} else {
							// Sent to FragmentMain as what 5, with the text under the key
							// "message".
							Bundle bd = new Bundle();
							bd.putString("message", "暂时无法生成PDF报告!");
							Message msg = Message.obtain(
									FragmentMain.gFragmentMainHandler,
									5);
							msg.setData(bd);
							msg.sendToTarget();
						}

					} catch (Exception e1) {
					}
				}
			}
		});

	}

	// 初始化方法
	private void findView() {

		my = (LJListView) mBaseView.findViewById(R.id.listviewHis);
		my.setXListViewListener(this);

		tx = (TextView) mBaseView.findViewById(R.id.textView1);

		progressBar = (ProgressBar) mBaseView.findViewById(R.id.progressBar1);

		// Together with onResume, this resets sendstatus 9 both at view creation and at each
		// resume.
		setset();
	}

	/*
	 * 查询当前账户的历史记录
	 */
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {

		Log.e(" onCreateLoader ", " onCreateLoader ");

		// The selection is built by concatenating gAccount, with no selection args. It leaves out
		// style 901 and sorts newest first. If building the loader throws, null is returned, and
		// the error text goes to FragmentMain as what 5 only when gAccount is null.
		CursorLoader cl = null;
		try {
			cl = new CursorLoader(
					mContext,
					CardioProvider.HISTORIES_URI,
					new String[] { Histories.ID, Histories.USER,
							Histories.DATA, Histories.CREATED,
							Histories.STOPLIGHT, Histories.SYMPTOM,
							Histories.FINDING, Histories.STYLE },
					"user = " + JalsaNorData.gAccount + " and style <> 901",
					null, Histories.CREATED + " DESC");

		} catch (Exception e) {
			e.printStackTrace();
			if (JalsaNorData.gAccount == null) {
				Bundle bd = new Bundle();
				bd.putString("message", e.getMessage());
				Message msg = Message.obtain(FragmentMain.gFragmentMainHandler,
						5);
				msg.setData(bd);
				msg.sendToTarget();
			}
		}

		return cl;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		Log.e(" onLoadFinished ", " onLoadFinished ");

		try {
			// Reading the FINDING value only probes the cursor; the result is discarded. Any
			// exception here, including one from a null cursor, moves to the fallback query.
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				cursor.getString(cursor
						.getColumnIndex(Histories.FINDING));
				cor = cursor;
				init();
			} else {
				// init is skipped, so any adapter from an earlier load stays attached and only the
				// label changes.
				tx.setText("      "
						+ getResources().getString(R.string.recordcount) + "0");
			}

		} catch (Exception e) {
			CardioProvider cp = new CardioProvider();
			Cursor oldFallback = mFallbackCursor;

			// The fallback queries the provider directly on the service URI. It filters only on
			// user, so style 901 rows are included, and it sorts newest first.
			mFallbackCursor = cp.query(CardioProvider.HISTORIES_SERVICE_URI, new String[] {
					Histories.ID, Histories.USER, Histories.DATA,
					Histories.CREATED, Histories.STOPLIGHT, Histories.SYMPTOM,
					Histories.FINDING, Histories.STYLE },
					"user = " + JalsaNorData.gAccount, null, Histories.CREATED
							+ " DESC");
			cor = mFallbackCursor;

			init();
			// The previous fallback cursor is closed only after init has had a chance to rebind,
			// and only if the adapter is not still using it. An empty result leaves the old
			// adapter in place, so its cursor stays open.
			if (oldFallback != null && (ada == null || ada.getCursor() != oldFallback)) {
				oldFallback.close();
			}
		}
	};

	/**
	 * Empty, so the adapter keeps whatever cursor it already holds.
	 */
	@Override
	public void onLoaderReset(Loader<Cursor> arg0) {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Only the fallback cursor is closed here; cursors delivered by the loader are handled by
		// LoaderManager.
		if (mFallbackCursor != null) {
			mFallbackCursor.close();
			mFallbackCursor = null;
		}
	}

	/**
	 * Ends the list's refresh and load-more indicators and stamps the refresh time from the
	 * current time in seconds. It is called from onRefresh's delayed runnable and from
	 * MyAsyncTask.
	 */
	private void onLoad() {
		my.stopRefresh();
		my.stopLoadMore();
		long CONTINUE_TIME1 = System.currentTimeMillis();
		my.setRefreshTime(getDateToString1(CONTINUE_TIME1 / 1000));

	}

	/**
	 * doInBackground waits 2 seconds, then calls onLoad and sends message 0 so that handler1
	 * reloads the list.
	 */
	public class MyAsyncTask extends AsyncTask<Void, Void, Void> {
		private Context context;
		private int index;

		public MyAsyncTask(Context context, int index) {
			this.context = context;
			this.index = index;
		}

		@Override
		protected Void doInBackground(Void... arg0) {

			try {
				System.out.println("doInBackground");
				Thread.sleep(2000);

				onLoad();
				System.out.println("onRefresh");
				Message msg = Message.obtain(handler1, 0);
				msg.sendToTarget();

				System.out.println("doInBackground 2");

			} catch (InterruptedException e) {
				// An interrupted sleep skips both onLoad and the reload.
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

	@Override
	public void onRefresh() {
		// Clears the inherited gBoolFragmentHistory and sets the static flag, so the next resume
		// reloads too. After 2000 ms on mHandler, the loader restarts and then the indicators
		// stop.
		gBoolFragmentHistory = false;
		mbooFragmentHistoryListl = true;
		System.out.println("onRefresh");
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				restartLoader();
				onLoad();
				System.out.println("onRefresh");
			}
		}, 2000);

	}

	@Override
	public void onLoadMore() {

	}

}
