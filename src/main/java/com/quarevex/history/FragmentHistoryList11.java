/*
 * Shows one account's stored history records in a pull-to-refresh list and syncs new records from
 * the patient service proxy on worker threads. init reads the first rows from the historiesservice
 * table through CardioProvider and builds the adapter. Pulling down calls onRefresh1 and pulling
 * up calls onLoadMore1; both post to mHandler1, read the first and last recordid with setid and
 * start a sync thread. Each sync thread inserts the records not yet stored and then sends message
 * 0 to handler, which runs restartLoader on the handler's thread to replace or extend mList. The
 * shared fields isLoadorRefresh and gIntListIndex decide whether that reload replaces or appends
 * and how many rows it reads; tapping a row loads its DATA blob, downloading it first if needed,
 * and opens ECGShowHistoryAct.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torvovik.jalsanor.webserviceproxy.models.RecordListResult;
import com.torvovik.jalsanor.webserviceproxy.models.ResultModel;
import com.data.IsBoolean;
import com.data.Util;
import com.data.JalsaNorData;
import com.cynorix.ECGShowHistoryAct;
import com.velmeren.R;
import com.jalsanor.provider.CardioProvider;
import com.jalsanor.provider.JalsaNorSQLiteOpenHelper.Histories;
import com.jalsanor.provider.JalsaNorSQLiteOpenHelper.Historiesservice;
import com.widget.title.TitilBarBase;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.CustomListView;
import me.maxwin.view.CustomListView.OnLoadMoreListener;
import me.maxwin.view.CustomListView.OnRefreshListener;
import me.maxwin.view.XListView;

import org.json.JSONException;
import org.json.JSONObject;

import static com.data.JalsaNorData.gAccount;

/**
 * History list for the current account: records cached in historiesservice are shown newest
 * recordid first, ten per page, and refreshed or extended from JalsaNorData.gPatientServiceProxy.
 */
@SuppressWarnings("deprecation")
public class FragmentHistoryList11 extends FragmentHistory implements
		OnItemClickListener {

	private static int refreshCnt = 0;
	private XListView list;
	private CustomListAdapter mAdapter;
	private Context mContext = null;
	private View mBaseView = null,	mPopView = null;

	private Cursor cor = null;
	private JalsaNorAdapter1 ada = null;
	/**
	 * mHandler is supplied from outside through setHandler and gets message 5 with a download
	 * error text, or message 2 with the row id when no context is available; mHandler1 is created
	 * in onCreateView and only queues the refresh and load-more work.
	 */
	private Handler mHandler = null, mHandler1 = null ;
	private int mIndex = 1;
	private boolean mBool = true;
	/**
	 * FILENO of the last tapped row, used as the download address when its DATA blob is empty.
	 */
	private String url = null;
	
	/**
	 * Static flag cleared in onCreateView and set by onRefresh1 and onLoadMore1; while it is true,
	 * onResume rebuilds the list with restartLoader.
	 */
	public static boolean mbooFragmentHistoryListl1 = false;
	private final String broadcastFragmentHistoryList1 = "com.quarevex.FragmentHistoryList1";
	
	 /**
	  * num, stoplight and src hold the local ID, STOPLIGHT and STYLE of the last tapped row,
	  * written by the click listener; stoplight starts at 3.
	  */
	 int num = 0;
	int stoplight = 3;
	String src = null;
	private ProgressBar progressBar = null;
	private int start = 0;
	/**
	 * Items behind the list; init passes this list to CustomListAdapter, and each change here is
	 * followed by notifyDataSetChanged.
	 */
	private List<AppInfo> mList = new ArrayList<AppInfo>();
	private int scrolledX = 0;
	private float scrolledY = 0.0F;
	/**
	 * 下拉刷新刷新
	 */
	private static final int REFRESH_DATA_FINISH = 11;

	/**
	 * 上拉加载
	 */
	private static final int LOAD_DATA_FINISH = 10;

	 @Override
		public void setHandler(Handler hand) {
		mHandler = hand;
		}
	 
	/**
	 * mHandler1 is created before init because init can call onRefresh1, which posts to it;
	 * findView runs before init because init uses mListView. isLoadorRefresh starts at 0 so the
	 * first reload replaces the list.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		mbooFragmentHistoryListl1 = false;
		mBaseView = inflater.inflate(R.layout.fragment_history_list1, null);
		JalsaNorData.gHistorySendClick = "FragmentHistoryList1";
		JalsaNorData.gHistoryClick = "FragmentHistoryList1";
		mHandler1 = new Handler() ;
			isLoadorRefresh = 0 ;
			findView();	
			init();
			progressBar.setVisibility(ProgressBar.INVISIBLE);
		return mBaseView;
	}

	@Override
	public void onResume() {
		System.out.println("onResume"+gIntListIndex);
		super.onResume();
		if (mbooFragmentHistoryListl1) {
			restartLoader();
		}
		// Set again on each resume so that a refresh with an empty list may fetch the first server
		// page again.
		bOnFresh= true ;
	}

	/**
	 * Rereads up to gIntListIndex*10 rows, highest recordid first, and rebuilds or extends mList.
	 * In load-more state (1) it skips the rows already shown: with 10 items shown and
	 * gIntListIndex 2, the query returns up to 20 rows and only rows 10 to 19 are appended. In any
	 * other state every returned row replaces the list.
	 */
	public void restartLoader() {
		System.out.println("restartLoader");
		CardioProvider cp = new CardioProvider();
		// The limit rides on the sort clause, so with gIntListIndex 2 the order text ends in
		// "limit 20".
		Cursor c = cp.query(CardioProvider.HISTORIES_SERVICE_URI,
				new String[] { Historiesservice.ID, Historiesservice.USER,
						Historiesservice.DATA, Historiesservice.CREATED,
						Historiesservice.STOPLIGHT, Historiesservice.FILENO,
						Historiesservice.SYMPTOM, Historiesservice.CHECKID,
						Historiesservice.RECORDID, Historiesservice.RR,
						Historiesservice.FINDING, Historiesservice.STYLE },
				"user = ?",
				new String[] { accountUser() },
				Historiesservice.RECORDID + " DESC "
						+" limit "+gIntListIndex*10);
		if (c != null) {
			int start = 0 ;
			if(isLoadorRefresh == 1){
				start = mList.size();
			}
			List<AppInfo> list = new ArrayList<FragmentHistory.AppInfo>();
			AppInfo ai;
			c.moveToFirst();
			for (int i = start; i < c.getCount(); i++) {
				// moveToPosition is needed because the loop can start past the first row.
				c.moveToPosition(i);
				ai = new AppInfo();
				ai.setid(c.getInt(c
						.getColumnIndex(Historiesservice.RECORDID)));
				ai.setResult(getResources().getString(R.string.symptom)
						+ ":"
						+ getSymptoms(c.getString(c
								.getColumnIndex(Historiesservice.SYMPTOM))));
				ai.setTime(getDateToString1(c.getLong(c
						.getColumnIndex(Historiesservice.CREATED))));
				ai.setType(getStyle(c.getString(c
						.getColumnIndex(Historiesservice.STYLE))));
				ai.setRr(c.getInt(c
						.getColumnIndex(Historiesservice.RR)));

				// FINDING holds JSON text whose "findings" field becomes the remark; if parsing
				// fails, the raw column text is kept.
				String src = c.getString(c.getColumnIndex(Historiesservice.FINDING));
				if ( src != null ){
					try
					{
						JSONObject jsonobject=new JSONObject(src);
						src = jsonobject.getString("findings");

					} catch(JSONException e)
					{
						e.printStackTrace();
					}
				}
						// STOPLIGHT 0, 1, 2 and 3 choose the green, red, yellow and gray icons; 3
						// also replaces the remark with a fixed string; any other value leaves
						// icon and remark unset.
						if (c.getInt(c
								.getColumnIndex(Histories.STOPLIGHT)) == 0) {
							ai.setAppIcon(getResources().getDrawable(
									R.drawable.green2));
							// For style "1" with "HR" in the findings, the remark is the sinus
							// rhythm label plus the text after the first "HR" up to the next
							// comma; for "Sinus, HR 72 bpm, normal" that is " 72 bpm".
							if (( src != null && c.getInt(c
									.getColumnIndex(Histories.STOPLIGHT)) == 0)
									&& (getStyle(c.getString(c
											.getColumnIndex(Historiesservice.STYLE))).equals("1") ) && src.contains("HR") )
							{
								String[] finding = src.split("HR");
								src = finding[1];
								finding = src.split(",");
								ai.setRemark(getResources().getString(
										R.string.sinusrhythm)
										+ ":"
										+ finding[0]);
							}
							else {
								ai.setRemark(src);
							}
					} else if (c.getInt(c
							.getColumnIndex(Histories.STOPLIGHT)) == 1) {
						ai.setRemark(src);
						ai.setAppIcon(getResources().getDrawable(R.drawable.red2));
					} else if (c.getInt(c
							.getColumnIndex(Histories.STOPLIGHT)) == 2) {
						ai.setRemark(src);
						ai.setAppIcon(getResources().getDrawable(R.drawable.yellow2));
					} else if (c.getInt(c
							.getColumnIndex(Histories.STOPLIGHT)) == 3) {
						ai.setRemark(getResources().getString(R.string.stopgray));
						ai.setAppIcon(getResources().getDrawable(R.drawable.gray2));
					}
				list.add(ai);
			}
			c.close();
			// A refresh, or a reload that is not a load more, replaces the list instead of
			// appending to it, then sets the state to 3, which is neither refresh (0) nor load
			// more (1).
			if ( isLoadorRefresh != 1 ){
				mList.clear();
				isLoadorRefresh = 3;
				mList.addAll(list);
				mAdapter.notifyDataSetChanged();
				// onRefreshComplete ends the pull-down gesture here, while onLoadMoreComplete
				// below ends the pull-up one.
				mListView.onRefreshComplete();
			}
			else {
				mList.addAll(list);
				mAdapter.notifyDataSetChanged();
				mListView.onLoadMoreComplete();
			}
		}
	}

	 private TitilBarBase mTitleBarView;
	/**
	 * Builds the first screen from local rows. When the table has no rows for this account, or
	 * reading them throws, it starts a server fetch through onRefresh1. It sends message 3 so the
	 * record count is shown. The adapter and the row click listener are attached only after mList
	 * is filled.
	 */
	private void init() {
		CardioProvider cp = new CardioProvider();
		Cursor c = cp.query(CardioProvider.HISTORIES_SERVICE_URI,
				new String[] { Historiesservice.ID, Historiesservice.USER,
						Historiesservice.DATA, Historiesservice.CREATED,
						Historiesservice.STOPLIGHT, Historiesservice.FILENO,
						Historiesservice.SYMPTOM, Historiesservice.CHECKID,
						Historiesservice.RECORDID, Historiesservice.RR,
						Historiesservice.FINDING, Historiesservice.STYLE },
				"user = ?", new String[] { accountUser() },
				Historiesservice.RECORDID + " DESC " +" limit "+gIntListIndex*10);
		mList.clear();
		AppInfo ai;
		String src = null;
		try {
		if (c != null && c.getCount() > 0) {

			c.moveToFirst();
			for (int i = 0; i < c.getCount(); i++) {
				ai = new AppInfo();
				ai.setid(c.getInt(c
						.getColumnIndex(Historiesservice.RECORDID)));
				ai.setResult(getResources().getString(R.string.symptom)
						+ ":"
						+ getSymptoms(c.getString(c
								.getColumnIndex(Historiesservice.SYMPTOM))));
				ai.setTime(getDateToString1(c.getLong(c
						.getColumnIndex(Historiesservice.CREATED))));
				ai.setType(getStyle(c.getString(c
						.getColumnIndex(Historiesservice.STYLE))));
				ai.setRr(c.getInt(c
						.getColumnIndex(Historiesservice.RR)));
				
				src = c.getString(c.getColumnIndex(Historiesservice.FINDING));
				if ( src != null ){
					try
					{
						JSONObject jsonobject=new JSONObject(src);
						src = jsonobject.getString("findings");

					} catch(JSONException e)
					{
						e.printStackTrace();
					}
				}
						if (c.getInt(c
								.getColumnIndex(Histories.STOPLIGHT)) == 0) {
							ai.setAppIcon(getResources().getDrawable(
									R.drawable.green2));
							if (( src != null && c.getInt(c
									.getColumnIndex(Histories.STOPLIGHT)) == 0)
									&& (getStyle(c.getString(c
											.getColumnIndex(Historiesservice.STYLE))).equals("1") ) && src.contains("HR") ){
								String[] finding = src.split("HR");
								src = finding[1];
								finding = src.split(",");
								ai.setRemark(getResources().getString(
										R.string.sinusrhythm)
										+ ":"
										+ finding[0]);
							}
							else{
								ai.setRemark(src);
							}
					} else if (c.getInt(c
							.getColumnIndex(Histories.STOPLIGHT)) == 1) {
						ai.setRemark(src);
						ai.setAppIcon(getResources().getDrawable(R.drawable.red2));
					} else if (c.getInt(c
							.getColumnIndex(Histories.STOPLIGHT)) == 2) {
						ai.setRemark(src);
						ai.setAppIcon(getResources().getDrawable(R.drawable.yellow2));
					} else if (c.getInt(c
							.getColumnIndex(Histories.STOPLIGHT)) == 3) {
						ai.setRemark(getResources().getString(R.string.stopgray));
						ai.setAppIcon(getResources().getDrawable(R.drawable.gray2));
					}
				mList.add(ai);
				// Unlike restartLoader, this loop starts at row 0 and steps with moveToNext.
				c.moveToNext();
			}
		} else if (c.getCount() == 0) {
			onRefresh1();
		}
		if (mList != null) {
			// Message 3 makes handler write the current mList size into the count text.
			Message msg = Message.obtain(handler, 3);
			msg.sendToTarget();
		}
		}catch(Exception e){
			onRefresh1();
		}
		if (c != null)
			c.close();
		mAdapter = new CustomListAdapter(mContext, mList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (IsBoolean.isFastDoubleClick("R.id.myhistory")) {
					Log.e(" position ", " position " + position);
					final AppInfo ai = (AppInfo) mAdapter
							.getItem(position - 1);
					final CardioProvider cp = new CardioProvider();
					// Reads the tapped row again by recordid to get its local ID, STYLE, FILENO,
					// STOPLIGHT and DATA blob.
					Cursor c = cp.query(CardioProvider.HISTORIES_SERVICE_URI,
							new String[] { Historiesservice.ID,
									Historiesservice.USER, Historiesservice.DATA,
									Historiesservice.RR,
									Historiesservice.CREATED,
									Historiesservice.STOPLIGHT,Historiesservice.FILENO,
									Historiesservice.RECORDID,
									Historiesservice.SYMPTOM,
									Historiesservice.FINDING, Historiesservice.STYLE},
							"user = ? and recordid = ?",
							new String[] { accountUser(), String.valueOf(ai.getid()) },
							Historiesservice.RECORDID + " DESC");

				byte[] b = null;
					if (c != null) {
						c.moveToFirst();
						num = c.getInt(c.getColumnIndex(Historiesservice.ID));
						FragmentHistoryList11.this.src = c.getString(c.getColumnIndex(Historiesservice.STYLE));
						url = c.getString(c.getColumnIndex(Historiesservice.FILENO));
						stoplight = c.getInt(c.getColumnIndex(Historiesservice.STOPLIGHT));
						b = c.getBlob(c.getColumnIndex(Historiesservice.DATA));
						c.close();
					}
					// The row's style is placed in a static field of ECGShowHistoryAct before that
					// screen is opened.
					ECGShowHistoryAct.gECGShowHistoryActStyle = FragmentHistoryList11.this.src;
				// With no stored blob the data is downloaded on a new thread; the row values are
				// copied into finals first so the thread keeps them even if a later tap overwrites
				// the fields.
				if (b == null) {
						final int rowNum = num;
						final int rowStoplight = stoplight;
						final String rowStyle = FragmentHistoryList11.this.src;
						final String rowUrl = url;
						new Thread() {
							@Override
							public void run() {
								try {
									setprobar(true);
									byte[] b = Util.getHttpData(rowUrl);
									if (b != null) {
										CardioProvider cp = new CardioProvider();
										ContentValues values = new ContentValues();
										// The downloaded bytes go into the DATA column of the row
										// whose local ID is rowNum, so a later tap on it skips the
										// download; a null download stores nothing and opens
										// nothing.
										values.put(Histories.DATA, b);
										System.out
												.println(cp
														.updataSM(
																"historiesservice",
																values,
																Histories.ID
																		+ " = "
																		+ rowNum,
																null));
										startThread();
										if ( rowStoplight != 3 ){
											setview(true, rowNum, rowStyle);
										}else {
											setview(false, rowNum, rowStyle);
										}
									}
									setprobar(false);
								} catch (Exception e) {
									
									// A failed download hides the progress bar and, when mHandler
									// is set, sends it message 5 with the exception text under
									// "message".
									setprobar(false);
									Bundle bd = new Bundle();
									bd.putString("message", e.getMessage());
									Message	msg = Message.obtain(mHandler, 5);
									msg.setData(bd);
									if (msg != null && bd != null && mHandler != null)
										msg.sendToTarget();
								}
							}
						}.start();
				} else {
						startThread();
						if ( stoplight != 3 ){
							setview(true, num, FragmentHistoryList11.this.src);
						} else {
							setview(false, num, FragmentHistoryList11.this.src);
						}
				}
	}}
	});
	}

	/**
	 * Sends message 1 to show and 2 to hide the progress bar, so the worker thread never touches
	 * the view itself; Android views must be changed on the thread that created them.
	 */
	private void setprobar(boolean bool){
		if ( bool ){ 
			Message msg = Message.obtain(handler, 1 );
			msg.sendToTarget();
		}
		else { 
			Message msg = Message.obtain(handler, 2 );
			msg.sendToTarget();
		}
	}
	/**
	 * Opens ECGShowHistoryAct with the local row id under key "id"; without a context it hands
	 * that id to mHandler as message 2.
	 */
	@Override
	public void setview(boolean hasStoplight, long id, String src) {
		Intent intent = new Intent();
		if (mContext != null) {
			Bundle bd = new Bundle();
			bd.putLong("id", id);
			intent.putExtras(bd);
			intent.setClass(mContext, ECGShowHistoryAct.class);
			startActivity(intent);
		} else {
			Bundle bd = new Bundle();
			bd.putLong("id", id);
			Message msg = Message.obtain(mHandler, 2);
			msg.setData(bd);
			msg.sendToTarget();
		}
	}

	private CustomListView mListView = null;
	private TextView tx = null;
	/**
	 * Connects the pull-down gesture to onRefresh1 and the pull-up gesture to onLoadMore1.
	 */
	private void findView() {
		mListView = (CustomListView) mBaseView.findViewById(R.id.listviewHis);
		mListView.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				onRefresh1();
			}
		});
		mListView.setOnLoadListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				Log.e("FragmentMain", "onLoad");
				onLoadMore1();
			}
		});
		tx = (TextView) mBaseView.findViewById(R.id.textView1);
		progressBar = (ProgressBar) mBaseView.findViewById(R.id.progressBar1);
	}

	/**
	 * Reads the current window of up to gIntListIndex*10 rows; mListFirstId becomes the highest
	 * recordid and mListLastId the lowest. With 15 stored rows holding recordids 115 down to 101
	 * and gIntListIndex 2, first is 115 and last is 101. With no rows both keep their previous
	 * values.
	 */
	private void setid() {
		CardioProvider cp = new CardioProvider();
		Cursor cor1 = cp.query(CardioProvider.HISTORIES_SERVICE_URI,
				new String[] { Historiesservice.ID, Historiesservice.CHECKID,
						Historiesservice.RECORDID }, "user = ?",
				new String[] { accountUser() }, Historiesservice.RECORDID + " DESC"
						+" limit "+gIntListIndex*10);

		if (cor1.getCount() > 0) {
			cor1.moveToFirst();
			mListFirstId = (int) cor1.getInt(cor1
					.getColumnIndex(Historiesservice.RECORDID));
			cor1.moveToLast();
			mListLastId = (int) cor1.getInt(cor1
					.getColumnIndex(Historiesservice.RECORDID));
		}
		cor1.close();
	}

	/**
	 * With items shown, this fetches records newer than the highest stored recordid. With an empty
	 * list it fetches the first server page, but only while bOnFresh is set. Nothing runs while
	 * JalsaNorData.gBoolNet is false.
	 */
	public void onRefresh1() {
		gBoolFragmentHistory = false;
		mbooFragmentHistoryListl1 = true;
		// Back to one page, so the reload after this refresh reads at most 10 rows.
		gIntListIndex = 1;
		if ( !JalsaNorData.gBoolNet ){
			// Without network the spinner is closed at once and nothing else is started.
			mListView.onRefreshComplete();
		}
		if ( (mList != null) && ( mList.size()>0 ) ) {
			if ( JalsaNorData.gBoolNet){
				mHandler1.postDelayed(new Runnable() {
					@Override
					public void run() {
						isLoadorRefresh = 0;
						setid();
						// A first id of 0 means no row has been found yet, so no request is made.
						if (mListFirstId != 0) {
							startResetThreadId(mListFirstId, 0);
						}
						System.out.println("onRefresh");
					}
				}, 0);
			}
		} else {
			// bOnFresh limits the empty-list fetch to once per resume; the posted task clears it.
			if (bOnFresh) {
				if ( JalsaNorData.gBoolNet){
					mHandler1.postDelayed(new Runnable() {
						@Override
						public void run() {
							isLoadorRefresh = 0;
							bOnFresh = false;
							startResetThread();
							System.out.println("onRefresh1");
						}
					}, 0);
				}
			}
		}
	}

	private void onLoad() {
	}

	/**
	 * Moves one page further and asks the server for records older than the lowest recordid in the
	 * new window. With 10 rows stored holding recordids 120 down to 111, gIntListIndex becomes 2
	 * and the request uses 111; after the insert, restartLoader reads up to 20 rows and appends
	 * rows 10 to 19. If no last id exists, the page count is moved back.
	 */
	public void onLoadMore1() {
		System.out.println("onLoadMore   0");
		gBoolFragmentHistory = false;
		mbooFragmentHistoryListl1 = true;
		System.out.println("onLoadMore");
		if ((mList != null) && (  JalsaNorData.gBoolNet ) ) {
			mHandler1.postDelayed(new Runnable() {
				@Override
				public void run() {
					isLoadorRefresh = 1;
					gIntListIndex++;
					setid();
					if(mListLastId != 0 )
						startResetThreadId( mListLastId, 1);
					else gIntListIndex--;
					System.out.println("onLoadMore");
				}
			}, 0);
		} else {
			// With no network the load-more state is ended right away.
			mListView.onLoadMoreComplete();
		}
	}

	/** 使用异步来更新UI */
	class MyAsyncTask1 extends AsyncTask<Void, Void, Void> {
		private Context context;
		private int index = 0;

		public MyAsyncTask1(Context context, int gid) {
			this.context = context;
			index = gid;
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				System.out.println("MyAsyncTask1 ");
				// startResetThread returns as soon as its own thread starts, so the two-second
				// sleep does not wait for the sync to finish.
				startResetThread();
				Thread.sleep(2000);
				Message msg = Message.obtain(handler, 0);
				msg.sendToTarget();
			} catch (Exception e1) {
				e1.printStackTrace();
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

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// num starts at LOAD_DATA_FINISH, 10, and is shown as the count only if mList is null.
			int num = LOAD_DATA_FINISH;
			switch (msg.what) {
			case REFRESH_DATA_FINISH:
				if (mAdapter != null) {
					mAdapter.mList = (ArrayList) msg.obj;
					mAdapter.notifyDataSetChanged();
				}
				mListView.onRefreshComplete();
				break;
			case LOAD_DATA_FINISH:
				if (mAdapter != null) {
					mAdapter.mList.addAll((ArrayList) msg.obj);
					mAdapter.notifyDataSetChanged();
				}
				mListView.onLoadMoreComplete();
				break;
			case 0:
				try  {
				restartLoader();
				onLoad();
				if ( mList!= null)
					num = mList.size();
				if ( tx != null )
				tx.setText("  "+getResources().getString(R.string.recordcount) +num);
				} catch( Exception e ){
					// If the reload throws, whichever gesture isLoadorRefresh names is ended so
					// the list spinner does not stay on.
					if ( isLoadorRefresh == 0 ){ 
						mListView.onRefreshComplete();
					} else {
						mListView.onLoadMoreComplete();
					}
					String strerror = e.getMessage();
				}
				break;
			case 3:
				try  {
				if ( mList!= null)
					num = mList.size();
				if ( tx != null )
				tx.setText("  "+getResources().getString(R.string.recordcount) +num);
				} catch( Exception e ){
				}
				
				break;
			case 1 :
				progressBar.setVisibility(ProgressBar.VISIBLE);
				break;
			case 2 :
				progressBar.setVisibility(ProgressBar.INVISIBLE);
				break;
				default:
					break;
			}
		}

	};

	// 开始线程
	private void startResetThread() {
		new Thread() {
			@Override
			public void run() {
				CardioProvider cp = new CardioProvider();
				try {
					ResultModel<RecordListResult> ls = JalsaNorData.gPatientServiceProxy
							.recordList(1, 10);
					if (ls.getCode() == 0) {
						for (int i = 0; i < ls.getData().getRecords().size(); i++) {
							Cursor c = cp
									.query(CardioProvider.HISTORIES_SERVICE_URI,
											new String[] { Historiesservice.ID,
													Historiesservice.USER,
													Historiesservice.DATA,
													Historiesservice.CREATED,
													Historiesservice.STOPLIGHT,
													Historiesservice.FILENO,
													Historiesservice.RR,
													Historiesservice.SYMPTOM,
													Historiesservice.FINDING,
													Historiesservice.STYLE },
											"user = ? and recordid = ?",
											new String[] { accountUser(), String.valueOf(ls.getData().getRecords().get(i).getId()) },
											Historiesservice.RECORDID + " DESC");
							// This check keeps repeated syncs from storing a recordid twice for
							// the same account.
							boolean stored = (c != null) && (c.getCount() != 0);
							if (c != null)
								c.close();
							if (stored)
								continue;
							ContentValues values = new ContentValues();
							values.put("recordid", ls.getData().getRecords().get(i).getId());
							values.put("fileno", ls.getData().getRecords().get(i).getFile_url());
							values.put("pdfno", ls.getData().getRecords().get(i).getFile_report());
							// USER is set the same way accountUser reads it, the text between the
							// first and second apostrophe of gAccount; with no apostrophe the
							// column is left out.
							String[] spStr = gAccount.split("'");
							if ((spStr != null) && (spStr.length > 1)) {
								values.put(Histories.USER, spStr[1]);
							}
							String style = getStyle(ls.getData().getRecords().get(i).getType()); // 格式
							values.put("style", style);
							long time = ls.getData().getRecords().get(i).getTested();
							values.put("created", time);
							values.put(Historiesservice.CHECKID, ls.getData().getRecords().get(i).getId());
							try {
							// ext is parsed only when longer than 10 characters; the whole JSON is
							// stored under findings, where restartLoader later reads its
							// "findings" field, and stop_light becomes the stoplight.
							if (ls.getData().getRecords().get(i).getExt() != null
									&& ls.getData().getRecords().get(i).getExt().length() > 10) {
								JSONObject joExt = new JSONObject(ls.getData().getRecords().get(i).getExt());
								values.put("findings", joExt.toString());
								values.put("stoplight", joExt.getString("stop_light"));
								String avgbeats = joExt.optString("avgbeats");
								// avgbeats is skipped for styles "1.6", "3" and "6"; substring
								// drops its first and last character, so a value like [{...}]
								// becomes {...}.
								if (avgbeats != null && avgbeats.length() > 2 && !style.equals("1.6")
										&& !style.equals("3")&& !style.equals("6")) {
									JSONObject json2 = new JSONObject(
											avgbeats.substring(1, avgbeats.length() - 1));

									// f is whole milliseconds per sample from integer division: hz
									// 250 gives 4, so an RR of 200 samples is stored as 800; hz
									// 300 gives 3.
									int f = (int) 1000 / json2.getInt("hz");
									values.put("rr", json2.getInt("RR") * f);
									values.put("hr", json2.getInt("HR"));
									values.put("qt", Math.abs((json2.getInt("Qoff") - json2.getInt("TEoff")) * f));
									values.put("pr", Math.abs((json2.getInt("Poff") - json2.getInt("Roff")) * f));
									values.put("qrs", Math.abs((json2.getInt("Qoff") - json2.getInt("Joff")) * f));
									values.put("rr", ls.getData().getRecords().get(i).getConsultation_num());
									
								}
							}
							} catch (Exception e) {
								String strerror = e.getMessage();
							}
							values.put("measure", ls.getData().getRecords().get(i).getExt());
							System.out.println(" res  insert  " + cp.insert("historiesservice", null, values));
						}
					}
				} catch (Exception e) {
					IsBoolean.ontry("history1 "+e.getMessage());
					e.printStackTrace();
				}
				Message msg = Message.obtain(handler, 0);
				msg.sendToTarget();
			}
		}.start();
	}

	/**
	 * Allows the empty-list server fetch in onRefresh1; cleared when that fetch is queued and set
	 * again in onResume.
	 */
	private boolean bOnFresh = true;
	/**
	 * 0 means refresh, 1 means load more, and restartLoader sets 3 after it replaces the list.
	 */
	private int isLoadorRefresh = 0 ;
 	// 开始线程
	private void startResetThreadId(final int id, final int index) {
		new Thread() {
			@Override
			public void run() {
				CardioProvider cp = new CardioProvider();
				try {
					ResultModel<RecordListResult> ls ;
					if ( index == 0)
					ls = JalsaNorData.gPatientServiceProxy.recordNewList( 1, 10, id);
					else ls = JalsaNorData.gPatientServiceProxy.recordNextList( 1, 10, id);
					if (ls.getCode() == 0) {
						for (int i = 0; i < ls.getData().getRecords().size(); i++) {
							Cursor c = cp
									.query(CardioProvider.HISTORIES_SERVICE_URI,
											new String[] { Historiesservice.ID,
													Historiesservice.USER,
													Historiesservice.DATA,
													Historiesservice.CREATED,
													Historiesservice.STOPLIGHT,
													Historiesservice.FILENO,
													Historiesservice.RR,
													Historiesservice.SYMPTOM,
													Historiesservice.FINDING,
													Historiesservice.STYLE },
											"user = ? and recordid = ?",
											new String[] { accountUser(), String.valueOf(ls.getData().getRecords().get(i).getId()) },
											Historiesservice.RECORDID + " DESC");
							boolean stored = (c != null) && (c.getCount() != 0);
							if (c != null)
								c.close();
							if (stored)
								continue;
							ContentValues values = new ContentValues();
							values.put("recordid", ls.getData().getRecords().get(i).getId());
							values.put("fileno", ls.getData().getRecords().get(i).getFile_url());
							values.put("pdfno", ls.getData().getRecords().get(i).getFile_report());
							String[] spStr = gAccount.split("'");
							if ((spStr != null) && (spStr.length > 1)) {
								values.put(Histories.USER, spStr[1]);
							}
							String style = getStyle(ls.getData().getRecords().get(i).getType()); // 格式
							values.put("style", style);
							long time = ls.getData().getRecords().get(i).getTested();
							values.put("created", time);
							values.put(Historiesservice.CHECKID, ls.getData().getRecords().get(i).getId());
							try {
							if (ls.getData().getRecords().get(i).getExt() != null
									&& ls.getData().getRecords().get(i).getExt().length() > 10) {
								JSONObject joExt = new JSONObject(ls.getData().getRecords().get(i).getExt());
								values.put("findings", joExt.toString());
								values.put("stoplight", joExt.getString("stop_light"));
								String avgbeats = joExt.optString("avgbeats");
								if (avgbeats != null && avgbeats.length() > 2 && !style.equals("1.6")
										&& !style.equals("3")&& !style.equals("6")) {
									JSONObject json2 = new JSONObject(
											avgbeats.substring(1, avgbeats.length() - 1));

									int f = (int) 1000 / json2.getInt("hz");
									values.put("rr", json2.getInt("RR") * f);
									values.put("hr", json2.getInt("HR"));
									values.put("qt", Math.abs((json2.getInt("Qoff") - json2.getInt("TEoff")) * f));
									values.put("pr", Math.abs((json2.getInt("Poff") - json2.getInt("Roff")) * f));
									values.put("qrs", Math.abs((json2.getInt("Qoff") - json2.getInt("Joff")) * f));
									values.put("rr", ls.getData().getRecords().get(i).getConsultation_num());
									
								}
							}
							} catch (Exception e) {
								String strerror = e.getMessage();
							}
							values.put("measure", ls.getData().getRecords().get(i).getExt());
							System.out.println(" res  insert  " + cp.insert("historiesservice", null, values));
						}
					}
				} catch (Exception e) {
					IsBoolean.ontry("history1 id "+e.getMessage());
				}


				Message msg = Message.obtain(handler, 0);
				msg.sendToTarget();
			}
		}.start();
	}

	/**
	 * mListFirstId and mListLastId are filled by setid; gIntListIndex counts the 10-row pages
	 * shown and sets every query limit.
	 */
	private int mListFirstId = 0, mListLastId = 0 , gIntListIndex = 1 ;
	/**
	 * Returns the text between the first and second apostrophe of gAccount, or gAccount itself if
	 * it has none; "a'b'c" gives "b".
	 */
	private String accountUser() {
		String[] spStr = gAccount.split("'");
		return (spStr.length > 1) ? spStr[1] : gAccount;
	}

	/**
	 * Maps a record type to a style string: 2 and 6 give "6", 4 gives "3", 5 gives "1.5", 3 gives
	 * "1.6", and any other type, such as 1 or 7, gives "1".
	 */
	private String getStyle(int type) {
		return (type == 2 ) ? "6" :  (type == 4 ) ? "3" : (type == 5 ) ? "1.5":(type == 3 ) ? "1.6": (type == 6 ) ? "6": "1";
	}

	/**
	 * This callback does nothing; row taps are handled by the listener set on mListView in init.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
	}

}
