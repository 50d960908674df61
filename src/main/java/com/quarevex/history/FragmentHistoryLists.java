/*
 * Shows the signed-in account's ECG history records as a pull-to-refresh, load-more list read from
 * the local "historiesservice" table through CardioProvider. Refresh and load-more fetch pages of
 * records from the remote patient service on worker threads and insert or update rows in that
 * table. Each worker then posts message 0 to the fragment's handler, which rebuilds mList through
 * restartLoader on that handler's thread. gIntListIndex sets how many rows the list query returns
 * (ten per page), and isLoadorRefresh decides whether restartLoader replaces or extends mList.
 * Tapping a row downloads its raw data into the row if the data column is empty, then opens
 * ECGShowHistoryAct with the row id.
 */
package com.quarevex.history;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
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
import com.data.Util;
import com.data.JalsaNorData;
import com.data.XMLUtil;
import com.cynorix.ECGShowHistoryAct;
import com.velmeren.R;
import com.jalsanor.provider.CardioProvider;
import com.jalsanor.provider.JalsaNorSQLiteOpenHelper.Histories;
import com.jalsanor.provider.JalsaNorSQLiteOpenHelper.Historiesservice;
import com.widget.title.TitilBarBase;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.CustomListView;
import me.maxwin.view.XListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentHistoryLists extends FragmentHistory implements
		AdapterView.OnItemClickListener {
	/**
	 * Message codes handled by the handler below; msg.obj must then carry an ArrayList<AppInfo>
	 * that is appended to, or replaces, the adapter's list.
	 */
	private static final int LOAD_DATA_FINISH = 10;
	private static final int REFRESH_DATA_FINISH = 11;
	/** 是否跳转更新界面再切回来 */
	public static boolean mbooFragmentHistoryListl1 = false;
	private static int refreshCnt = 0;
	private XListView list;
	private TextView tx;
	private Context mContext = null;
	private View mBaseView = null;
	private View mPopView = null;
	private Cursor cor = null;
	private JalsaNorAdapter1 ada = null;
	private CustomListAdapter mAdapter;
	private CustomListView mListView;
	private TitilBarBase mTitleBarView;
	private final String broadcastFragmentHistoryList1 = "com.quarevex.FragmentHistoryList1";
	/**
	 * Handler supplied by the host through setHandler; it receives what 5 with a "message" string
	 * when a download fails, and what 2 with the row id when no Context is available to start the
	 * viewer.
	 */
	private Handler mHandler = null;
	/**
	 * Created in onCreateView on the calling thread; refresh and load-more post their work through
	 * it with zero delay, so the work runs after the current callback returns.
	 */
	private Handler mHandler1 = null;
	private int mIndex = 1;
	private boolean mBool = true;
	/**
	 * Details of the row last tapped, filled by the item click lookup; datatoInt1 later reads
	 * fidings, time and url from here.
	 */
	int num = 0;
	int rnum = 0;
	int time = 0;
	private String url = null;
	int stoplight = 3;
	String src = null;
	String fidings = null;
	private ProgressBar progressBar = null;
	private boolean bOnFresh = true;
	/**
	 * Rows backing the list, built by init and restartLoader; its size is also the count shown in
	 * tx.
	 */
	private List<AppInfo> mList = new ArrayList<AppInfo>();

	@Override
	public void setHandler(Handler hand) {
		mHandler = hand;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// findView must run before init, because init attaches the adapter and the click listener
		// to mListView.
		mContext = getActivity();
		mbooFragmentHistoryListl1 = false;
		mBaseView = inflater.inflate(R.layout.fragment_history_list1, null);
		JalsaNorData.gHistorySendClick = "FragmentHistoryList1";
		JalsaNorData.gHistoryClick = "FragmentHistoryList1";
		mHandler1 = new Handler();
		isLoadorRefresh = 0;
		findView();
		init();
		progressBar.setVisibility(View.INVISIBLE);
		return mBaseView;
	}

	/**
	 * Page count for the list query: the query limit is gIntListIndex * 10, so page 2 returns up
	 * to 20 rows.
	 */
	private int gIntListIndex = 1;
	private int start = 0;
	@Override
	public void onResume() {
		System.out.println("onResume" + gIntListIndex);
		super.onResume();
		// Reloads only when onRefresh1 or onLoadMore1 ran before the fragment left the screen.
		// Setting mode 0 first makes restartLoader replace mList instead of appending.
		if (mbooFragmentHistoryListl1) {
			isLoadorRefresh = 0;
			restartLoader();
		}
		// Allows one more full sync from onRefresh1 if the list is still empty.
		bOnFresh = true;
	}

	/**
	 * Rebuilds list rows from the newest gIntListIndex * 10 records of this account, ordered by
	 * record id descending. In load-more mode (1) it skips the cursor rows already in mList, so
	 * only the tail is added. For example, with 10 rows shown and page 2, cursor rows 10 to 19 are
	 * appended. Mode 0 clears mList, sets mode 3 and completes the pull-to-refresh. Any other mode
	 * appends and completes load-more. Called on the handler's thread after each sync and from
	 * onResume.
	 */
	public void restartLoader() {
		System.out.println("restartLoader");
		CardioProvider cp = new CardioProvider();
		Cursor c = cp.query(CardioProvider.HISTORIES_SERVICE_URI, new String[] {
				Historiesservice.ID, Historiesservice.USER,
				Historiesservice.DATA, Historiesservice.CREATED,
				Historiesservice.STOPLIGHT, Historiesservice.FILENO,
				Historiesservice.SYMPTOM, Historiesservice.CHECKID,
				Historiesservice.RECORDID,Historiesservice.RR,Historiesservice.FINDING,Historiesservice.STYLE }, "user = "
				+ JalsaNorData.gAccount, null, Historiesservice.RECORDID + " DESC "
				+ " limit " + (gIntListIndex * 10));
		if (c != null) {
			int start = 0;
			if (isLoadorRefresh == 1) {
				start = mList.size();
			}
			List<AppInfo> list = new ArrayList<AppInfo>();
			c.moveToFirst();
			for (int i = start; i < c.getCount(); i++) {
				c.moveToPosition(i);
				AppInfo ai = new AppInfo();
				ai.setid(c.getInt(c.getColumnIndex(Historiesservice.RECORDID)));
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
				// The finding column holds the JSON saved by the sync threads; its "findings"
				// string becomes the remark. If the text does not parse as JSON, the raw column
				// text is kept.
				String src = c.getString(c
						.getColumnIndex(Historiesservice.FINDING));
				if (src != null) {
					try {
						JSONObject jo = new JSONObject(src);
						src = jo.getString("findings");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// The stoplight value picks the row icon: 0 green, 1 red, 2 yellow, 3 gray with a
				// fixed remark. Any other value leaves both the icon and the remark unset.
				if (c.getInt(c.getColumnIndex(Histories.STOPLIGHT)) == 0) {
					ai.setAppIcon(getResources().getDrawable(
							R.drawable.green2));
					if (src != null && src.contains("HR")
							&& c.getInt(c.getColumnIndex(Histories.STOPLIGHT)) == 0
							&& getStyle(c.getString(c
									.getColumnIndex(Historiesservice.STYLE)))
									.equals("1")) {
						// For a green, style "1" record the remark is the findings text after
						// "HR", up to the first comma. Text without "HR" takes the plain remark
						// below.
						src = src.split("HR")[1];
						String finding1[] = src.split(",");
						ai.setRemark(getResources().getString(R.string.sinusrhythm)
								+ ":" + finding1[0]);
					} else {
						ai.setRemark(src);
					}
				} else if (c.getInt(c.getColumnIndex(Histories.STOPLIGHT)) == 1) {
					ai.setRemark(src);
					ai.setAppIcon(getResources().getDrawable(
							R.drawable.red2));
				} else if (c.getInt(c.getColumnIndex(Histories.STOPLIGHT)) == 2) {
					ai.setRemark(src);
					ai.setAppIcon(getResources().getDrawable(R.drawable.yellow2));
				} else if (c.getInt(c.getColumnIndex(Histories.STOPLIGHT)) == 3) {
					ai.setRemark(getResources().getString(R.string.stopgray));
					ai.setAppIcon(getResources().getDrawable(R.drawable.gray2));
				}
				list.add(ai);
			}
			c.close();
			if (isLoadorRefresh == 0) {
				mList.clear();
				isLoadorRefresh = 3;
				mList.addAll(list);
				mAdapter.notifyDataSetChanged();
				mListView.onRefreshComplete();
			} else {
				mList.addAll(list);
				mAdapter.notifyDataSetChanged();
				mListView.onLoadMoreComplete();
			}
		}
	}

	/**
	 * Fills mList from the local table when the view is created, using the same row mapping as
	 * restartLoader but reading every cursor row. An empty table starts a network sync through
	 * onRefresh1. A null cursor makes the getCount check at the else-if throw into the catch,
	 * which also calls onRefresh1.
	 */
	private void init() {
		CardioProvider cp = new CardioProvider();
		Cursor c = cp.query(CardioProvider.HISTORIES_SERVICE_URI, new String[] {
				Historiesservice.ID, Historiesservice.USER,
				Historiesservice.DATA, Historiesservice.CREATED,
				Historiesservice.STOPLIGHT, Historiesservice.FILENO,
				Historiesservice.SYMPTOM, Historiesservice.CHECKID,
				Historiesservice.RECORDID,
				Historiesservice.RR,Historiesservice.FINDING,Historiesservice.STYLE }, "user = "
				+ JalsaNorData.gAccount, null, Historiesservice.RECORDID + " DESC "
				+ " limit " + (gIntListIndex * 10));
		try {
			if (c != null && c.getCount() > 0) {
				c.moveToFirst();
				for (int i = 0; i < c.getCount(); i++) {
					AppInfo ai = new AppInfo();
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
					String src = c.getString(c
							.getColumnIndex(Historiesservice.FINDING));
					if (src != null) {
						try {
							JSONObject jo = new JSONObject(src);
							src = jo.getString("findings");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					if (c.getInt(c.getColumnIndex(Histories.STOPLIGHT)) == 0) {
						ai.setAppIcon(getResources().getDrawable(
								R.drawable.green2));
						if (src != null && src.contains("HR")
								&& c.getInt(c.getColumnIndex(Histories.STOPLIGHT)) == 0
								&& getStyle(c.getString(c
										.getColumnIndex(Historiesservice.STYLE)))
										.equals("1")) {
							// Same HR extraction as in restartLoader. Text without "HR" takes the
							// plain remark below.
							src = src.split("HR")[1];
							String finding1[] = src.split(",");
							ai.setRemark(getResources().getString(R.string.sinusrhythm)
									+ ":" + finding1[0]);
						} else {
							ai.setRemark(src);
						}
					} else if (c.getInt(c.getColumnIndex(Histories.STOPLIGHT)) == 1) {
						ai.setRemark(src);
						ai.setAppIcon(getResources().getDrawable(
								R.drawable.red2));
					} else if (c.getInt(c.getColumnIndex(Histories.STOPLIGHT)) == 2) {
						ai.setRemark(src);
						ai.setAppIcon(getResources()
								.getDrawable(R.drawable.yellow2));
					} else if (c.getInt(c.getColumnIndex(Histories.STOPLIGHT)) == 3) {
						ai.setRemark(getResources().getString(R.string.stopgray));
						ai.setAppIcon(getResources()
								.getDrawable(R.drawable.gray2));
					}
					mList.add(ai);
					c.moveToNext();
				}
			} else if (c.getCount() == 0) {
				onRefresh1();
			}
			if (mList != null) {
				// Message 3 refreshes the record count label on the handler's thread.
				Message msg = Message.obtain(handler, 3);
				msg.sendToTarget();
			}
		} catch (Exception e) {
			onRefresh1();
		}
		if (c != null) {
			c.close();
		}

		// From here on restartLoader and the handler change the adapter's data and call
		// notifyDataSetChanged on this adapter.
		mAdapter = new CustomListAdapter(mContext, mList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The click goes on only when IsBoolean.isFastDoubleClick returns true for this
				// key.
				if (!IsBoolean.isFastDoubleClick(("R.id.myhistory"))) {
					return;
				}
				Log.e(" position ", " position " + arg2);
				// List positions are offset by one from adapter positions, so position 1 maps to
				// adapter item 0.
				AppInfo ai = (AppInfo) mAdapter.getItem(arg2 - 1);

				CardioProvider cp = new CardioProvider();
				// Looks the tapped record up again by account and record id, to get its data blob,
				// file URL and stoplight, which AppInfo does not hold.
				Cursor c = cp.query(CardioProvider.HISTORIES_SERVICE_URI,
						new String[] { Historiesservice.ID,
								Historiesservice.USER, Historiesservice.DATA,
								Historiesservice.RR,
								Historiesservice.CREATED,
								Historiesservice.STOPLIGHT,
								Historiesservice.FILENO,
								Historiesservice.RECORDID,Historiesservice.SYMPTOM ,Historiesservice.FINDING,Historiesservice.STYLE},
								"user = " + JalsaNorData.gAccount + " and recordid = " + ai.getid(), null,
								 Historiesservice.RECORDID + " DESC");
				byte[] b = null;
				if (c != null) {
					c.moveToFirst();
					time = c.getInt(c.getColumnIndex(Historiesservice.CREATED));
					rnum = c.getInt(c.getColumnIndex(Historiesservice.RECORDID));
					num = c.getInt(c.getColumnIndex(Historiesservice.ID));
					src = c.getString(c.getColumnIndex(Historiesservice.STYLE));
					url = c.getString(c.getColumnIndex(Historiesservice.FILENO));
					stoplight = c.getInt(c
							.getColumnIndex(Historiesservice.STOPLIGHT));
					fidings = c.getString(c
							.getColumnIndex(Historiesservice.FINDING));
					b = c.getBlob(c.getColumnIndex(Historiesservice.DATA));
					c.close();
				}
				ECGShowHistoryAct.gECGShowHistoryActStyle = src;
				// With no stored data, the file at the row's fileno URL is downloaded on a worker
				// thread before the viewer opens. The final copies keep this row's values in case
				// another click overwrites the fields.
				if (b == null) {
					final int rowNum = num;
					final int rowStoplight = stoplight;
					final String rowSrc = src;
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
									values.put(Histories.DATA, b);
									// Stores the downloaded bytes in the data column of the row
									// with this ID, so the next tap on it skips the download.
									System.out.println(cp.updataSM("historiesservice",
											values, Histories.ID + " = " + rowNum,
											null));
									startThread();
									if (rowStoplight != 3) {
										setview(true, rowNum, rowSrc);
									} else {
										setview(false, rowNum, rowSrc);
									}
								}
								// Also runs when the download returned null; in that case the
								// viewer is not opened.
								setprobar(false);
							} catch (Exception e) {
								setprobar(false);
								Bundle bd = new Bundle();
								bd.putString("message", e.getMessage());
								// The error reaches the host only when setHandler supplied a
								// handler.
								Message msg = Message
										.obtain(mHandler, 5);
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
		});
	}
	
	/**
	 * When both a finding and data are present, writes the samples and the RR values through
	 * IsBoolean.ontry1, each under a name built from the record time. time holds seconds, so it is
	 * multiplied by 1000 for the date formatter.
	 */
	public void datatoInt1(byte[] mData) {// 十进制数据
		try {
			if(fidings!=null){
			if (mData != null) {
				if (mData.length > 0) {
					String sdd = "";
					int mNum;
					List<String> data = new ArrayList<String>();
					// Each pair of bytes becomes one value through btoint. With an odd byte count
					// the last byte is dropped, because the loop needs i + 1.
					for (int i = 0; i < mData.length - 1; i += 2) {
						mNum = btoint(mData[i], mData[i + 1]);
						sdd += mNum + ",";
					}
					IsBoolean.ontry1(sdd, "ECGData_"+Util.getDateToStringss(time*1000L));
					JSONObject joExt = new JSONObject(fidings);
					String qrs = joExt.getString("qrs");
					JSONArray json2=new JSONArray(qrs);
					String s = "url_file:\r\r<!--Orignial data download link--!>\n" + url + "\n\n";
					s += "findings:<!--Analysis conclusion--!>\n" + joExt.getString("findings")+ "\n\n";
					String srr = "";
					if(json2!=null){
						// Entry 0 of the "qrs" array is skipped; each later RR is multiplied by 50
						// and followed by a dot, so RR 16 becomes "800.".
						for (int i = 1; i < json2.length(); i++) {
							JSONObject joExt1 = (JSONObject) json2.get(i);
							srr +=Integer.valueOf(joExt1.get("RR").toString())*50 + ".";
						}
						srr += "\n\n";
					}
					IsBoolean.ontry1(srr, "RR_"+Util.getDateToStringss(time*1000L));
				}
			}
			}
		} catch (Exception e) {
			 // Any parse or write failure ends the method quietly.
			 e.getMessage();
		}
	}

	/**
	 * Joins two bytes little-endian as an unsigned 16-bit value: in is the low byte and in1 the
	 * high byte. For example, in 0x10 and in1 0x02 give 0x0210 = 528. The 0xff masks stop sign
	 * extension, so a byte of -1 counts as 255.
	 */
	public int btoint(byte in, byte in1) {
		int res = (in1 & 0x00ff) << 8;
		res += in & 0x00ff;
		return res;
	}

	/**
	 * Called from worker threads, so showing or hiding the bar goes through the handler (what 1
	 * shows it, what 2 hides it).
	 */
	private void setprobar(boolean bool) {
		if (bool) {
			Message msg = Message.obtain(handler, 1);
			msg.sendToTarget();
		} else {
			Message msg = Message.obtain(handler, 2);
			msg.sendToTarget();
		}
	}

	@Override
	public void setview(boolean bl, long init, String src) {
		Intent intent = new Intent();
		if (mContext != null) {
			Bundle bd = new Bundle();
			bd.putLong("id", init);
			intent.putExtras(bd);
			intent.setClass(mContext, ECGShowHistoryAct.class);
			startActivity(intent);
		} else {
			Bundle bd = new Bundle();
			bd.putLong("id", init);
			Message msg = Message.obtain(mHandler, 2);
			msg.setData(bd);
			msg.sendToTarget();
		}
	};
	private float scrolledY = 0;
	private int scrolledX = 0;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// Case 0 arrives after each network sync; the list reload and the count update run on
			// the handler's thread.
			switch (msg.what) {
			case 0:
				try {
					restartLoader();
					onLoad();
					// The count falls back to 10 only if mList is null.
					int num =10;
					if(mList!=null){
						num =mList.size();
					}
					if(tx!=null){
						tx.setText("  "+ getResources().getString(R.string.recordcount)
								+ num);
					}
				} catch (Exception e) {
					// On failure, ends whichever spinner matches the current mode, so the list
					// view does not stay in its loading state.
					if(isLoadorRefresh==0){
						mListView.onRefreshComplete();
					}else{
						mListView.onLoadMoreComplete();
					}
					e.getMessage();
				}
				break;
			case 1:
				progressBar.setVisibility(View.VISIBLE);
				break;
			case 2:
				progressBar.setVisibility(View.INVISIBLE);
				break;
			case 3:
				try {
					int num =10;
					if(mList!=null){
						num =mList.size();
					}
					if(tx!=null){
						tx.setText("  "+ getResources().getString(R.string.recordcount)
								+ num);
					}
				} catch (Exception e) {
				}
				break;
				case LOAD_DATA_FINISH:
					if(mAdapter!=null){
						mAdapter.mList.addAll((ArrayList<AppInfo>) msg.obj);
						mAdapter.notifyDataSetChanged();
					}
					mListView.onLoadMoreComplete();
					break;
				case REFRESH_DATA_FINISH:
					if(mAdapter!=null){
						mAdapter.mList = (ArrayList<AppInfo>) msg.obj;
						mAdapter.notifyDataSetChanged();
					}
					mListView.onRefreshComplete();
					break;
			}
		}

	};
	/**
	 * List mode read by restartLoader: 0 means refresh (replace), 1 means load more (append the
	 * tail), 3 is set after a replace has finished.
	 */
	private int isLoadorRefresh = 0;
	/**
	 * Newest and oldest record ids in the current page window, set by setid; 0 means no row has
	 * been seen yet.
	 */
	private int mListFirstId = 0;
	private int mListLastId = 0;

	private void findView() {
		mListView = (CustomListView) mBaseView.findViewById(R.id.listviewHis);
		// Pull-down runs onRefresh1 and scrolling to the end runs onLoadMore1; both sync with the
		// service and then reload through handler case 0.
		mListView.setOnRefreshListener(new CustomListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				onRefresh1();
			}
		});
		mListView.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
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
	 * Uses the same filter, order and limit as the list query, so the first cursor row has the
	 * newest record id and the last row has the oldest in the window. On an empty result both ids
	 * keep their previous values.
	 */
	private void setid() {
		CardioProvider cp = new CardioProvider();
		Cursor cor1 = cp.query(CardioProvider.HISTORIES_SERVICE_URI,
				new String[] { Historiesservice.ID, Historiesservice.CHECKID,
						Historiesservice.RECORDID }, "user = " + JalsaNorData.gAccount,
				null, Historiesservice.RECORDID + " DESC" + " limit "
						+ (gIntListIndex * 10));
		if (cor1.getCount() > 0) {
			cor1.moveToFirst();
			mListFirstId = cor1.getInt(cor1
					.getColumnIndex(Historiesservice.RECORDID));
			cor1.moveToLast();
			mListLastId = cor1.getInt(cor1
					.getColumnIndex(Historiesservice.RECORDID));
		}
		cor1.close();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	}

	/**
	 * Resets paging to the first page and sets the flag that makes onResume reload. With rows
	 * present it fetches the newest records. With an empty list it runs one full first-page sync,
	 * guarded by bOnFresh, which onResume sets again. Without JalsaNorData.gBoolNet no work is
	 * posted.
	 */
	public void onRefresh1() {
		gBoolFragmentHistory = false;
		mbooFragmentHistoryListl1 = true;
		gIntListIndex = 1;
		if ((mList != null) && mList.size() > 0) {
			if (JalsaNorData.gBoolNet) {
				mHandler1.postDelayed(new Runnable() {
					@Override
					public void run() {
						isLoadorRefresh = 0;
						setid();
						if (mListFirstId != 0) {
							// For index 0 the id is not passed to the service; it is only checked
							// here to be non-zero.
							startResetThreadId(mListFirstId, 0);
						}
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
	 * Moves to the next page and fetches the records after the oldest id in the enlarged window.
	 * For example, going from page 1 to 2, setid looks at up to 20 rows and uses the last one's
	 * record id. If no id was found, the page count is set back.
	 */
	public void onLoadMore1() {
		System.out.println("onLoadMore   0");
		gBoolFragmentHistory = false;
		mbooFragmentHistoryListl1 = true;
		System.out.println("onLoadMore");
		if (mList != null) {
			if (JalsaNorData.gBoolNet) {
				mHandler1.postDelayed(new Runnable() {
					@Override
					public void run() {
						isLoadorRefresh = 1;
						gIntListIndex++;
						setid();
						if (mListLastId != 0) {
							startResetThreadId(mListLastId, 1);
						} else {
							gIntListIndex--;
						}
						System.out.println("onLoadMore");
					}
				}, 0);
			}
		}
	}

	/**
	 * Fetches the first ten records from the remote service and merges them into the local table.
	 * For a record already stored for this account, only rr is updated from its consultation
	 * number. Otherwise a new row is inserted. Whatever the outcome, it posts message 0 at the end
	 * so the list reloads.
	 */
	private void startResetThread() {
		new Thread() {
			@Override
			public void run() {
				CardioProvider cp = new CardioProvider();
				try {
					ResultModel<RecordListResult> ls = JalsaNorData.gPatientServiceProxy.recordList(1, 10);
					Cursor c;
					if (ls.getCode() == 0) {
						for (int i = 0; i < ls.getData().getRecords().size(); i++) {
							c = cp.query(
									CardioProvider.HISTORIES_SERVICE_URI,
									new String[] { Historiesservice.ID,
											Historiesservice.USER, Historiesservice.DATA,
											Historiesservice.CREATED, Historiesservice.STOPLIGHT,
											Historiesservice.FILENO,Historiesservice.RR,
											Historiesservice.SYMPTOM,Historiesservice.FINDING,Historiesservice.STYLE }, "user = "
											+ JalsaNorData.gAccount + " and recordid = "
											+ ls.getData().getRecords().get(i).getId(),
									null, Historiesservice.RECORDID + " DESC");
							boolean exists = c != null && c.getCount() != 0;
							if (c != null) {
								c.close();
							}

							if (exists) {
								ContentValues values = new ContentValues();
								values.put("rr",
										ls.getData().getRecords().get(i).getConsultation_num());
								cp.updataSM(
										"historiesservice",
										values,
										"recordid =?",
										new String[] { String.valueOf(ls.getData().getRecords().get(i).getId()) });
							} else {
								ContentValues values = new ContentValues();
								values.put("recordid",
										ls.getData().getRecords().get(i).getId());
								values.put("fileno",
										ls.getData().getRecords().get(i).getFile_url());
								values.put("pdfno",
										ls.getData().getRecords().get(i).getFile_report());
								// The account string is used quoted in the SQL filters; its second
								// piece after splitting on the quote is the stored user, so
								// "'1001'" gives "1001".
								String[] spStr = JalsaNorData.gAccount.split("'");
								if (spStr != null && spStr.length > 1) {
									values.put(Histories.USER, spStr[1]);
								}
								String style = getStyle(ls.getData().getRecords().get(i).getType());
								values.put("style", style);
								long time = ls.getData().getRecords().get(i).getTested();
								values.put("created", time);
								values.put(Historiesservice.CHECKID,
										ls.getData().getRecords().get(i).getId());
								try {
									if (ls.getData().getRecords()
											.get(i).getExt() != null
											&& ls.getData().getRecords()
											.get(i).getExt().length() > 10) {
										// The record's ext JSON is parsed only when it is longer
										// than 10 characters. It supplies the saved findings and
										// the stoplight value.
										JSONObject joExt = new JSONObject(ls.getData().getRecords()
												.get(i).getExt());
										values.put("findings",
												joExt.toString());
										values.put("stoplight",
												joExt.getString("stop_light"));
										String avgbeats = joExt
												.optString("avgbeats");
										// optString gives an empty string when avgbeats is
										// missing, so the length check also covers absence. Styles
										// "1.6", "3" and "6" skip the interval fields.
										if (avgbeats != null && avgbeats.length() > 2
												&& !style.equals("1.6")&& !style.equals("3")&& !style.equals("6")) {
											// The first and last characters are removed before
											// parsing, so a single-object array such as [{...}] is
											// read as the object inside.
											JSONObject json2 = new JSONObject(
													avgbeats.substring(1,
															avgbeats.length() - 1));
											// f is 1000 / hz in integer division, so hz 500 gives
											// 2 and hz 250 gives 4. Each interval below is an
											// offset difference times f; for example, Qoff 100 and
											// TEoff 300 at hz 500 give qt 400.
											int f = 1000 / json2.getInt("hz");
											values.put("hr",
													json2.getInt("HR"));
											values.put("qt",
													Math.abs(
															(json2.getInt("Qoff") - json2
																	.getInt("TEoff"))
																	* f));
											values.put("pr",
													Math.abs(
															(json2.getInt("Poff") - json2
																	.getInt("Roff"))
																	* f));
											values.put("qrs",
													Math.abs(
															(json2.getInt("Qoff") - json2
																	.getInt("Joff"))
																	* f));
											values.put(
													"rr",
													ls.getData().getRecords()
															.get(i).getConsultation_num());
										}
									}
								} catch (Exception e) {
								}
								// Any failure while reading ext is ignored, and the row is still
								// inserted with the raw ext string as its measure value.
								values.put("measure", ls.getData().getRecords().get(i)
										.getExt());
								// 保存数据到数据库
								System.out.println(" res  insert  " + cp.insert("historiesservice", null,
										values));
							}
						}
					}
				} catch (Exception e) {
					IsBoolean.ontry("history1 " + e.getMessage());
					e.printStackTrace();
				}
				Message msg = Message.obtain(handler, 0);
				msg.sendToTarget();
			};
		}.start();
	}

	/**
	 * Same merge into the local table as startResetThread. The only difference is the service
	 * call: index 0 asks recordNewList for the newest ten records, and any other index asks
	 * recordNextList for the ten that follow the given record id.
	 */
	private void startResetThreadId(final int id, final int index) {
		new Thread() {
			@Override
			public void run() {
				CardioProvider cp = new CardioProvider();
				try {
					ResultModel<RecordListResult> ls = null;
					if (index == 0) {
						ls = JalsaNorData.gPatientServiceProxy.recordNewList(1, 10, 0L);
					} else {
						ls = JalsaNorData.gPatientServiceProxy.recordNextList(1, 10, id);
					}
					Cursor c;
					if (ls.getCode() == 0) {
						for (int i = 0; i < ls.getData().getRecords().size(); i++) {
							c = cp.query(
									CardioProvider.HISTORIES_SERVICE_URI,
									new String[] { Historiesservice.ID,
											Historiesservice.USER, Historiesservice.DATA,
											Historiesservice.CREATED, Historiesservice.STOPLIGHT,
											Historiesservice.FILENO,Historiesservice.RR,
											Historiesservice.SYMPTOM,Historiesservice.FINDING,Historiesservice.STYLE }, "user = "
											+ JalsaNorData.gAccount + " and recordid = "
											+ ls.getData().getRecords().get(i).getId(),
									null, Historiesservice.RECORDID + " DESC");
							boolean exists = c != null && c.getCount() != 0;
							if (c != null) {
								c.close();
							}

							if (exists) {
								ContentValues values = new ContentValues();
								values.put("rr",
										ls.getData().getRecords().get(i).getConsultation_num());
								cp.updataSM(
										"historiesservice",
										values,
										"recordid =?",
										new String[] { String.valueOf(ls.getData().getRecords().get(i).getId()) });
							} else {
								ContentValues values = new ContentValues();
								values.put("recordid",
										ls.getData().getRecords().get(i).getId());
								values.put("fileno",
										ls.getData().getRecords().get(i).getFile_url());
								values.put("pdfno",
										ls.getData().getRecords().get(i).getFile_report());
								String[] spStr = JalsaNorData.gAccount.split("'");
								if (spStr != null && spStr.length > 1) {
									values.put(Histories.USER, spStr[1]);
								}
								String style = getStyle(ls.getData().getRecords().get(i).getType());
								values.put("style", style);
								long time = ls.getData().getRecords().get(i).getTested();
								values.put("created", time);
								values.put(Historiesservice.CHECKID,
										ls.getData().getRecords().get(i).getId());
								try {
									if (ls.getData().getRecords()
											.get(i).getExt() != null
											&& ls.getData().getRecords()
													.get(i).getExt().length() > 10) {
										JSONObject joExt = new JSONObject(ls.getData().getRecords()
												.get(i).getExt());
										values.put("findings",
												joExt.toString());
										values.put("stoplight",
												joExt.getString("stop_light"));
										String avgbeats = joExt
												.optString("avgbeats");
										if (avgbeats != null && avgbeats.length() > 2
												&& !style.equals("1.6")&& !style.equals("3")&& !style.equals("6"))  {
											JSONObject json2 = new JSONObject(
													avgbeats.substring(1,
															avgbeats.length() - 1));
											int f = 1000 / json2.getInt("hz");
											values.put("hr",
													json2.getInt("HR"));
											values.put("qt",
													Math.abs(
															(json2.getInt("Qoff") - json2
																	.getInt("TEoff"))
																	* f));
											values.put("pr",
													Math.abs(
															(json2.getInt("Poff") - json2
																	.getInt("Roff"))
																	* f));
											values.put("qrs",
													Math.abs(
															(json2.getInt("Qoff") - json2
																	.getInt("Joff"))
																	* f));
											values.put(
													"rr",
													ls.getData().getRecords()
															.get(i).getConsultation_num());
										}
									}
								} catch (Exception e) {
								}
								values.put("measure", ls.getData().getRecords().get(i)
										.getExt());
								// 保存数据到数据库
								System.out.println(" res  insert  " + cp.insert("historiesservice", null,
										values));
							}
						}
					}
				} catch (Exception e) {
					IsBoolean.ontry("history1 id " + e.getMessage());
				}
				Message msg = Message.obtain(handler, 0);
				msg.sendToTarget();
			};
		}.start();
	}
	
	/**
	 * Maps a record type code to the style string stored with the row. Types 2 and 6 both give
	 * "6", and any code not listed, including 1, gives "1".
	 */
	private String getStyle(int url) {
		String fileno = "1";
		if(url==2){
			fileno = "6";
		}else if(url==4){
			fileno = "3";
		}else if(url==5){
			fileno = "1.5";
		}else if(url==3){
			fileno = "1.6";
		}else if(url==6){
			fileno = "6";
		}else if(url==8){
			fileno = "8";
		}else if(url==7){
			fileno = "7";
		}
		return fileno;
	}
	
	/**
	 * Runs on a worker thread and does nothing if 3lead_data.xml already exists in external
	 * storage. Otherwise it downloads the record's file, hex-encodes the 200 bytes starting at
	 * offset 100, and passes them with the file and record to XMLUtil. A download shorter than 300
	 * bytes makes arraycopy throw, and the exception is only printed.
	 */
	private void getXML(final RecordModel rm) {
		new Thread(){
			@Override
			public void run() {
				try {
					File file = new File(Environment.getExternalStorageDirectory()
							.toString() + "/3lead_data.xml");
					if (!file.exists()) {
						byte[] b = Util.getHttpData(rm.getFile_url());
						byte headerData[] = new byte[200];
						System.arraycopy(b, 100, headerData, 0, headerData.length);
						String data_len = new String(headerData, "ISO-8859-1");
						String valvePosition = Util.byte2HexStr(headerData);
						XMLUtil.XMLUtil(file, rm, valvePosition);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
		
	}

	
	/**
	 * Starts a full first-page sync thread, waits two seconds, then posts message 0. The sync
	 * thread posts its own message 0 when it finishes, so the list can be reloaded twice.
	 */
	class MyAsyncTask1 extends AsyncTask<Void, Void, Void> {
		private int index;
		private Context context;
		public MyAsyncTask1(Context context,int index) {
			this.context = context;
			this.index = index;
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				System.out.println("MyAsyncTask1 ");
				startResetThread();
				Thread.sleep(2000);
				Message msg = Message
						.obtain(handler, 0);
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
}
