/*
 * Lists the user's recorded activities with pull-to-refresh and load-more, and submits new entries
 * chosen in a TitlePopupAct. onResume and the pull gesture call onRefresh1, which clears
 * mListMessage and fetches from cursor 0, while load-more continues from mId. The worker fetches
 * 10 rows, posts them to handler to be added on the UI thread, then sends a what 0 message that
 * redraws the list and ends both indicators. A popup choice arrives as what 1 and goes to
 * startReset. startReset submits the choice on another thread, reports the server text to
 * gFragmentMainHandler and then refreshes the list.
 */
package com.quarevex.chart;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torvovik.jalsanor.webserviceproxy.models.ResultModel;
import com.torvovik.jalsanor.webserviceproxy.models.ServicePatientListResult;
import com.data.AliModel;
import com.data.IsBoolean;
import com.data.ModelActivitys;
import com.data.Util;
import com.data.JalsaNorData;
import com.quarevex.history.FragmentHistory;
import com.velmeren.R;
import com.widget.title.TitilBarBase;
import com.widget.title.TitlePopupAct;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.CustomListView;
import me.maxwin.view.XListView;

public class FragmentChartMyAct extends FragmentChart implements
		AdapterView.OnItemClickListener {
	private Context mContext = null;
	private View mBaseView = null;
	private View mPopView = null;

	private static final int REFRESH_DATA_FINISH = 11;
	private static final int LOAD_DATA_FINISH = 10;
	private static int refreshCnt = 0;
	public static boolean mbooFragmentHistoryListl1 = false;

	private TitilBarBase mTitleBarView;

	private Button add;

	private XListView list;

	private CustomListView mListView;

	private ActivityListAdapter mAdapter;

	private Cursor cor = null;
	private Handler mHandler = null;
	private Handler mHandler1 = null;
	private int mIndex = 1;
	private boolean mBool = true;
	private final String broadcastFragmentHistoryList1 = "com.quarevex.FragmentHistoryList1";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mContext = getActivity();
		mBaseView = inflater.inflate(R.layout.fragment_consultation_myact, null);
		try {

			findView();

		} catch (Exception e) {
		}
		return mBaseView;
	}

	private FragmentHistory.JalsaNorAdapter1 ada = null;

	private TitlePopupAct titlePopup;
	private TextView tx;

	public class ActivityListAdapter extends BaseAdapter {
		public List<ModelActivitys> mList;
		private LayoutInflater mInflater;

		public ActivityListAdapter(Context pContext,
				List<ModelActivitys> pList) {
			mInflater = LayoutInflater.from(pContext);
			if (pList != null) {
				mList = pList;
			} else {
				mList = new ArrayList<ModelActivitys>();
			}
		}

		public int getCount() {
			return mList.size();
		}

		public Object getItem(int position) {
			return mList.get(position);
		}

		public long getItemId(int position) {
			System.out.println("getItemId = " + position);
			return position;
		}

		/**
		 * Rows reuse the message item layout: only top, message and time are filled, the buttons
		 * stay hidden from inflation, and the sender view is left as inflated.
		 */
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (this.getCount() == 0) {
				return null;
			}
			// A new holder is made on each call but is replaced by the cached one when the row is
			// recycled.
			MessageViewHolder holder = new MessageViewHolder();
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.fragment_message_listitme, null);

				holder.top = (TextView) convertView.findViewById(R.id.textView1);
				holder.message = (TextView) convertView
						.findViewById(R.id.textView2);
				holder.time = (TextView) convertView
						.findViewById(R.id.textView3);
				holder.sended = (TextView) convertView
						.findViewById(R.id.textView4);
				holder.ok = (Button) convertView.findViewById(R.id.button1);
				holder.cancle = (Button) convertView.findViewById(R.id.button2);
				holder.ok.setVisibility(View.INVISIBLE);
				holder.cancle.setVisibility(View.INVISIBLE);
				convertView.setTag(holder);
			} else {
				holder = (MessageViewHolder) convertView.getTag();
			}
			ModelActivitys mc = mList.get(position);

			holder.top.setText("开始时间:" + getDateToString2(mc.getStart_time()));
			holder.message.setText("详细:" + mc.getDetail());
			holder.time.setText("记录时间:" + getDateToString1(mc.getCreated()));
			holder.time.setGravity(Gravity.RIGHT);
			return convertView;
		}
	}

	/** 类MessageViewHolder */

	private static class MessageViewHolder {
		private TextView top;
		private TextView message;
		private TextView time;
		private TextView sended;
		private Button ok;
		private Button cancle;

	}

	private String url = null;

	@Override
	public void onResume() {
		// Every resume reloads from the first page, so earlier loaded pages are discarded.
		super.onResume();
		onRefresh1();
	}

	private void findView() {
		add = (Button) mBaseView.findViewById(R.id.add);
		mListView = (CustomListView) mBaseView.findViewById(R.id.listviewHis);
		tx = (TextView) mBaseView.findViewById(R.id.textView1);
		progressBar = (ProgressBar) mBaseView.findViewById(R.id.progressBar1);
		// progressBar and tx start hidden. mAdapter wraps mListMessage itself, so later clear and
		// addAll calls change what the list shows.
		progressBar.setVisibility(View.INVISIBLE);
		tx.setVisibility(View.INVISIBLE);
		mAdapter = new ActivityListAdapter(mContext, mListMessage);
		mListView.setAdapter(mAdapter);
		mListView.setOnRefreshListener(new CustomListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				onRefresh1();
			}
		});
		mListView.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				onLoadMore1();
			}
		});
		add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (titlePopup != null) {
					titlePopup.show(v);
				}

			}
		});
		// The popup is sized from JalsaNorData.xdpi and half of ydpi, and it reports back through
		// handler with what 1.
		titlePopup = new TitlePopupAct(mContext,
				(int) JalsaNorData.xdpi, (int) (JalsaNorData.ydpi / 2), 0,
				handler);
	}

	private void setinput() {

	}

	/**
	 * Only bol 0 does anything: it requests a wallet token off the UI thread and drops the result.
	 * Errors are printed.
	 */
	public void setWallet(final int bol, final String conten) {
		new Thread() {
			@Override
			public void run() {
				try {

					if (bol == 0) {
						JalsaNorData.gPatientServiceProxy.getWalletToken();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	int num = 0;
	int stoplight = 3;
	String src = null;

	private ProgressBar progressBar = null;
	private boolean bOnFresh = true;
	private int gIntListIndex = 1;
	private int start = 0;

	private List<FragmentHistory.AppInfo> mList = new ArrayList<FragmentHistory.AppInfo>();
	private int mListFirstId = 0;
	private int mListLastId = 0;
	private int scrolledX = 0;
	private float scrolledY = 0.0F;

	/**
	 * Runs immediately on the calling thread: onResume, the pull gesture, or the runnable posted
	 * by startReset. The generation bump makes pages from earlier fetches get dropped.
	 */
	public void onRefresh1() {
		mGeneration++;
		mId = 0;
		mListMessage.clear();
		mAdapter.notifyDataSetChanged();
		startResetThreadId(mId, 0, 0);
	}

	public void onLoadMore1() {
		// Example: if the first page's last item had id 42, mId is 42 and this asks
		// getActivities(42, 10, 0). Label 1 is sent, but handler ends both indicators either way.
		startResetThreadId(mId, 0, 1);
	}

	/**
	 * Shared with mAdapter. It is cleared and filled only on the UI thread.
	 */
	public List<ModelActivitys> mListMessage = new ArrayList<ModelActivitys>();
	/**
	 * Paging cursor: 0 after a refresh, then the id of the last activity received.
	 */
	private int mId = 0;
	private int mGeneration = 0;

	private void startResetThreadId(final int Id, final int start,
			final int lable) {
		// Captured on the calling thread and compared inside the posted runnable. A refresh in
		// between makes the page be dropped.
		final int generation = mGeneration;
		new Thread() {
			@Override
			public void run() {
				try {
					ResultModel<ServicePatientListResult> ls = JalsaNorData.gPatientServiceProxy
							.getActivities(Id, 10, start);
					if (ls.getCode() == 0) {
						// The rows join the shown list on the UI thread, before the reply message.
						final List<ModelActivitys> page = ls.getData().getActivities();
						// The cursor is the id of the last item of the page; if the page is empty,
						// get(-1) throws, the exception is logged, and the handler is still notified.
						final int lastId = page.get(page.size() - 1).getId();
						handler.post(new Runnable() {
							public void run() {
								if (generation != mGeneration) {
									return;
								}
								mId = lastId;
								mListMessage.addAll(page);
							}
						});
						// This reads mId on the worker thread, possibly before the posted runnable
						// has set it, so the logged value can be the previous cursor.
						Log.e("", "mId:" + mId);
					}

				} catch (Exception e) {
					IsBoolean.ontry("history1 id " + e.getMessage());
				}

				// This sits outside the try, so the list is redrawn and the indicators end even on
				// failure or a non-zero code.
				Util.SetHandMessage(handler, 0, lable);
			}
		}.start();

	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			ArrayList list = new ArrayList();
			list = data.getParcelableArrayList("value");
			switch (msg.what) {
			case 0:
				int p = (Integer) list.get(0);
				// Both the refresh and the load-more indicator are ended whatever the label, so
				// one reply stops whichever is running.
				mAdapter.notifyDataSetChanged();
				mListView.onRefreshComplete();
				mListView.onLoadMoreComplete();
				if (tx != null) {
					tx.setText("  ");
				}
				break;
			case 1:
				if (titlePopup != null) {
					titlePopup.dismiss();
				}
				// The popup sends a String array. value[0] must be a decimal integer, or
				// Integer.valueOf throws here on the UI thread; value[1] is the content.
				String[] value = (String[]) list.get(0);
				startReset(Integer.valueOf(value[0]), value[1]);

				break;
			}
		}

	};

	/**
	 * Runs on its own thread. Whatever the outcome, a message with what 5 carrying text under the
	 * message key goes to gFragmentMainHandler: the server's msg, or the exception message on
	 * failure.
	 */
	private void startReset(final int time, final String content) {
		new Thread() {

			public void run() {

				Message msg = Message.obtain(gFragmentMainHandler, 5);
				Bundle bd = new Bundle();
				try {

					ResultModel<AliModel> ls = JalsaNorData.gPatientServiceProxy
							.getActHistory(time, content);
					if (ls.getCode() == 0) {
						bd.putString("message", ls.getMsg());
					} else {
						bd.putString("message", ls.getMsg());
					}
				} catch (Exception e) {
					bd.putString("message", e.getMessage());

				}
				msg.setData(bd);
				msg.sendToTarget();
				// The refresh is posted to the UI thread so the list reloads after the submit,
				// whether it succeeded or not.
				handler.post(new Runnable() {
					public void run() {
						onRefresh1();
					}
				});

			}
		}.start();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

	}
}
