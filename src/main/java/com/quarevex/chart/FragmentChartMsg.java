/*
 * Shows a pull-to-refresh, load-more list of server messages and lets the user confirm or cancel
 * messages of type 3. onCreateView binds an adapter to mListMessage and starts a refresh. Both
 * refresh and load-more go through startResetThreadId: it fetches a page of 20 on a worker thread,
 * posts the rows to handler, then sends handler a what 0 message that redraws the list and ends
 * the matching indicator. mId is the paging cursor, and mGeneration lets rows from fetches started
 * before the latest refresh be dropped. Both are read and written inside Handler runnables, not on
 * the worker threads.
 */
package com.quarevex.chart;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.torvovik.jalsanor.webserviceproxy.models.ResultModel;
import com.torvovik.jalsanor.webserviceproxy.models.ServicePatientListResult;
import com.data.IsBoolean;
import com.data.Util;
import com.data.JalsaNorData;
import com.quarevex.history.FragmentHistory;
import com.velmeren.R;
import com.widget.LJListView;
import com.widget.title.TitilBarBase;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.CustomListView;

public class FragmentChartMsg extends FragmentHistory implements
		AdapterView.OnItemClickListener {
	public static TitilBarBase mMyTitleBarView;
	/**
	 * Backing list shared with mAdapter: findView hands this same instance to MessageListAdapter,
	 * so clear and addAll here change the rows shown once notifyDataSetChanged runs.
	 */
	public List<MessageInfo> mListMessage = new ArrayList<FragmentChartMsg.MessageInfo>();
	/**
	 * Paging cursor: 0 after a refresh, then the mid of the last row received, passed as Id to the
	 * next getMessage call.
	 */
	private int mId = 0;
	/**
	 * Bumped by each refresh. A fetch keeps the value it started with, and its rows are dropped if
	 * the two differ when they reach the UI thread.
	 */
	private int mGeneration = 0;
	private Handler mHandler = null;
	private Handler mHandler1 = null;
	private LJListView my;
	private FragmentHistory.JalsaNorAdapter1 ada = null;

	@Override
	public void setHandler(Handler hand) {
		// onCreateView replaces this with a fresh Handler, so a value stored before the view is
		// created does not survive.
		mHandler = hand;
	}

	private View mPopView = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mContext = getActivity();
		mBaseView = inflater.inflate(R.layout.fragment_message_list, null);
		mHandler = new Handler();
		// mHandler1 must exist before onRefresh1, which posts to it. Any exception in view setup
		// or the first refresh is swallowed and the inflated layout is returned anyway.
		try {
			mHandler1 = new Handler();
			findView();
			onRefresh1();
		} catch (Exception e) {
		}
		return mBaseView;
	}

	private CustomListView mListView;
	private MessageListAdapter mAdapter;

	/** 类MessageInfo */

	public class MessageInfo {
		/**
		 * id holds the server's message type, which picks the label and, at 3, the buttons. mid is
		 * the message's own id, used as the paging cursor and sent by setCGJJ. idel 1 marks the
		 * message as dealt with. time is the created value passed to getDateToString1.
		 */
		private long id;
		private String message;
		private String sended;
		private int time;
		private long mid;
		private int idel;

		public int getIdel() {
			return idel;
		}

		public void setIdel(int idel) {
			this.idel = idel;
		}

		public long getMid() {
			return mid;
		}

		public void setMid(long mid) {
			this.mid = mid;
		}

		public int getTime() {
			return time;
		}

		public void setTime(int time) {
			this.time = time;
		}

		public String getMessage() {
			return message;
		}

		public void setMessage(String message) {
			this.message = message;
		}

		public String getSended() {
			return sended;
		}

		public void setSended(String sended) {
			this.sended = sended;
		}

		public long getId() {
			return id;
		}

		public void setId(long id) {
			this.id = id;
		}

	}

	/** 类MessageListAdapter */

	public class MessageListAdapter extends BaseAdapter {
		public List<MessageInfo> mList;
		private LayoutInflater mInflater;

		public MessageListAdapter(Context pContext, List<MessageInfo> pList) {
			mInflater = LayoutInflater.from(pContext);
			if (pList != null) {
				// The given list is kept as is, so the fragment and adapter share one list.
				mList = pList;
			} else {
				mList = new ArrayList<MessageInfo>();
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

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			try {
				// An empty list returns null instead of a row.
				if (this.getCount() == 0) {
					return null;
				}
				MessageViewHolder holder;

				// A new row is inflated with both buttons hidden and its views cached in a holder
				// on the tag; a recycled row reuses that holder.
				if (convertView == null) {
					holder = new MessageViewHolder();
					convertView = mInflater.inflate(
							R.layout.fragment_message_listitme, null);

					holder.top = (TextView) convertView
							.findViewById(R.id.textView1);
					holder.message = (TextView) convertView
							.findViewById(R.id.textView2);
					holder.time = (TextView) convertView
							.findViewById(R.id.textView3);
					holder.sended = (TextView) convertView
							.findViewById(R.id.textView4);
					holder.ok = (Button) convertView.findViewById(R.id.button1);
					holder.cancle = (Button) convertView
							.findViewById(R.id.button2);
					holder.ok.setVisibility(View.INVISIBLE);
					holder.cancle.setVisibility(View.INVISIBLE);
					convertView.setTag(holder);
				} else {
					holder = (MessageViewHolder) convertView.getTag();
				}

				MessageInfo ai = mList.get(position);
				// getMessageSrc gives null for types outside 0 to 9, and string concatenation then
				// shows the text null after the colon.
				holder.top.setText(getResources().getString(
						R.string.messagetype)
						+ ":" + getMessageSrc(ai.getId()));
				// A null message is shown as empty instead of being expanded, because getMessage
				// would throw on it.
				String src = ai.getMessage() == null ? null : getMessage(
						ai.getMessage(), ai.getSended());
				holder.message.setText(src);
				holder.time.setText(getDateToString1(ai.getTime()));
				holder.sended.setText("发送者:" + ai.getSended());
				// Example: a row with id 3 and idel 0 shows both buttons. Idel 1 or any other type
				// falls to the else branch.
				if (ai.getId() == 3 && ai.getIdel() != 1) {
					holder.ok.setVisibility(View.VISIBLE);
					holder.ok.setText(getResources().getString(R.string.ok));
					holder.cancle.setVisibility(View.VISIBLE);
					holder.cancle.setText(getResources().getString(
							R.string.cancel));
					holder.ok.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// 1 confirms and 0 cancels the message with this mid; the item counts as
							// dealt with at once, without waiting for the server reply.
							setCGJJ(1, mList.get(position).getMid());
							mList.get(position).setIdel(1);
							mAdapter.notifyDataSetChanged();
							v.setVisibility(View.INVISIBLE);
						}
					});

					holder.cancle.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							setCGJJ(0, mList.get(position).getMid());
							mList.get(position).setIdel(1);
							mAdapter.notifyDataSetChanged();
							v.setVisibility(View.INVISIBLE);
						}
					});
				} else {
					// recycled rows must not keep the buttons of a previous item
					holder.ok.setVisibility(View.INVISIBLE);
					holder.cancle.setVisibility(View.INVISIBLE);
				}
			} catch (Exception ee) {

			}
			return convertView;
		}
	}

	/**
	 * Sends the confirm (1) or cancel (0) choice for message num on a new thread, so the network
	 * call stays off the UI thread. Nothing from the reply reaches the list, and a failure is only
	 * logged, so the row stays marked as dealt with.
	 */
	private void setCGJJ(final int bool, final long num) {
		new Thread() {
			@Override
			public void run() {

				try {
					ResultModel<ServicePatientListResult> ls;
					ls = JalsaNorData.gPatientServiceProxy
							.setMessage(bool, num);
					ls.getCode();
				} catch (Exception e) {
					IsBoolean.ontry("history1 id " + e.getMessage());
				}
			}
		}.start();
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

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * True when the device model appears in JalsaNorData.gDictList.
	 */
	private boolean getbool() {
		for (int i = 0; i < JalsaNorData.gDictList.size(); i++) {
			if (JalsaNorData.gDictList.get(i).equals(Build.MODEL)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Must run before any refresh: onRefresh1 and handler use the mAdapter and mListView set here.
	 */
	private void findView() {

		mListView = (CustomListView) mBaseView.findViewById(R.id.listviewHis);

		mAdapter = new MessageListAdapter(mContext, mListMessage);

		mListView.setAdapter(mAdapter);

		getbool();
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

	}

	/**
	 * The reset runs as a runnable on mHandler1, not on the caller's stack. The generation bump
	 * makes any fetch still in flight drop its rows, and label 1 later tells handler to end the
	 * refresh indicator.
	 */
	public void onRefresh1() {
		mHandler1.postDelayed(new Runnable() {
			public void run() {
				mGeneration++;
				mId = 0;
				mListMessage.clear();
				mAdapter.notifyDataSetChanged();
				startResetThreadId(mId, 0, 1);
			}
		}, 00);
	}

	/**
	 * Continues from the current cursor; label 0 ends the load-more indicator. Example: after a
	 * refresh whose last row had mid 57, mId is 57 and this asks getMessage(57, 20, 0).
	 */
	public void onLoadMore1() {
		mHandler1.postDelayed(new Runnable() {
			public void run() {
				startResetThreadId(mId, 0, 0);
			}
		}, 0);
	}

	private void startResetThreadId(final int Id, final int start,
			final int lable) {
		// Captured on the calling thread and compared again inside the posted runnable.
		final int gen = mGeneration;

		new Thread() {
			@Override
			public void run() {
				try {
					ResultModel<ServicePatientListResult> ls;
					// Every caller passes start 0, so the request made is getMessage(Id, 20, 0).
					if (start == 0) {
						ls = JalsaNorData.gPatientServiceProxy
								.getMessage(Id, 20, start);
					} else {
						ls = JalsaNorData.gPatientServiceProxy
								.getMessage(Id, 20, 0);
					}
					// Only code 0 adds rows; any other code leaves the list as it was. The rows
					// join the shown list on the UI thread, before the reply message below.
					final List<MessageInfo> page = new ArrayList<MessageInfo>();
					if (ls.getCode() == 0) {
						if (ls.getData().getMessages().size() > 0) {
							for (int szz = 0; szz < ls.getData().getMessages()
									.size(); szz++) {
								MessageInfo ai = new MessageInfo();
								ai.setTime(ls.getData().getMessages().get(szz)
										.getCreated());
								ai.setId(ls.getData().getMessages().get(szz)
										.getType());
								ai.setMessage(ls.getData().getMessages()
										.get(szz).getContent());
								ai.setSended(ls.getData().getMessages()
										.get(szz).getFrom_name());
								ai.setMid(ls.getData().getMessages().get(szz)
										.getId());
								ai.setIdel(ls.getData().getMessages().get(szz)
										.getiDeal());
								page.add(ai);
							}
						}
					}
					handler.post(new Runnable() {
						public void run() {
							// A refresh made after this fetch began changed mGeneration, so these
							// rows belong to a cleared list and are dropped. Example: gen 2
							// against mGeneration 3.
							if (gen != mGeneration) {
								return;
							}
							mListMessage.addAll(page);
							if (!page.isEmpty()) {
								// The next cursor is the last row's mid, narrowed from long to
								// int. An empty page leaves mId as it was, so the next load
								// repeats the same request.
								mId = (int) page.get(page.size() - 1).getMid();
							}
						}
					});

				} catch (Exception e) {
					IsBoolean.ontry("history1 id " + e.getMessage());
				}

				// This sits outside the try, so the indicator is ended even when the call throws
				// or returns a non-zero code. handleMessage reads the label as the first element
				// of the value list.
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
				// p is the label: 1 ends a refresh, any other value ends a load more.
				int p = (Integer) list.get(0);
				mAdapter.notifyDataSetChanged();

				if (p == 1) {
					mListView.onRefreshComplete();
				} else {
					mListView.onLoadMoreComplete();
				}

				break;
			}
		}
	};

	private Context mContext = null;
	private View mBaseView = null;

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

	}

	/**
	 * The long type is cast to int and matched against 0 to 9; any other value, negatives
	 * included, gives null.
	 */
	private String getMessageSrc(long id) {
		String result = null;
		switch ((int) id) {
		case 0:
			result = getResources().getString(R.string.type0);
			break;
		case 1:
			result = getResources().getString(R.string.type1);
			break;
		case 2:
			result = getResources().getString(R.string.type2);
			break;
		case 3:
			result = getResources().getString(R.string.type3);
			break;
		case 4:
			result = getResources().getString(R.string.type4);
			break;
		case 5:
			result = getResources().getString(R.string.type5);
			break;
		case 6:
			result = getResources().getString(R.string.type6);
			break;
		case 7:
			result = getResources().getString(R.string.type7);
			break;
		case 8:
			result = getResources().getString(R.string.type8);
			break;
		case 9:
			result = getResources().getString(R.string.type9);
			break;

		default:
			break;
		}
		return result;
	}

	/**
	 * Expands the known template keys into localized text around the sender name: key0 puts the
	 * sender between two strings, the others append text after it. Unknown keys give null, and a
	 * null message throws NullPointerException, so getView does not pass one.
	 */
	private String getMessage(String message, String sourd) {

		if (message.equals("message.template.key0")) {
			String name = getResources().getString(R.string.key0);
			String key00 = getResources().getString(R.string.key00);
			String code = name + sourd + key00;
			return code;
		} else if (message.equals("message.template.key3")) {
			String name = getResources().getString(R.string.key3);
			return sourd + name;
		} else if (message.equals("message.template.key4")) {
			String name = getResources().getString(R.string.key4);
			return sourd + name;
		}

		else if (message.equals("message.template.key5")) {
			String name = getResources().getString(R.string.key5);
			return sourd + name;
		}

		else if (message.equals("message.template.key8")) {
			String name = getResources().getString(R.string.key8);
			return sourd + name;
		} else if (message.equals("message.template.key9")) {
			String name = getResources().getString(R.string.key9);
			return sourd + name;
		}
		return null;
	}

}
