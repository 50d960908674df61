/*
 * Shows opinions fetched page by page from the patient service in a list with pull-to-refresh and
 * load-more. Resuming or pulling down resets the cursor mId to 0, raises mGeneration, empties
 * mListMessage and asks for the first page with index 0. Reaching the end asks for the page after
 * mId with index 1. Each request runs on a new thread, hands its rows to the UI-thread handler for
 * appending, then sends message 0 with the index, so the handler refreshes the adapter and ends
 * the matching indicator. onCreateView is overridden, so the parent's tab buttons are not built.
 */
package com.quarevex.chart;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.data.IsBoolean;
import com.data.ModelOpinion;
import com.data.Util;
import com.data.JalsaNorData;
import com.quarevex.history.FragmentHistory;
import com.velmeren.R;
import com.widget.title.TitilBarBase;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.CustomListView;
import me.maxwin.view.XListView;

public class FragmentChartHealthList extends FragmentChart
		implements
			AdapterView.OnItemClickListener {
	private Context mContext = null;
	private View mBaseView = null;
	private View mPopView = null;

	private Cursor cor = null;
	private FragmentHistory.JalsaNorAdapter1 ada = null;
	private XListView list;
	private CustomListView mListView;
	private OpinionListAdapter mAdapter;
	private Handler mHandler = null;
	private Handler mHandler1 = null;
	private int mIndex = 1;
	private boolean mBool = true;
	private String url = null;
	public static boolean mbooFragmentHistoryListl1 = false;
	private TitilBarBase mTitleBarView;
	private final String broadcastFragmentHistoryList1 = "com.quarevex.FragmentHistoryList1";

	int num=0;
	int stoplight=3;
	
	String src =null;
	private ProgressBar progressBar=null;
	private TextView tx; 
	public FragmentChartHealthList() {
	}
	private static int refreshCnt = 0;
	private boolean bOnFresh = true;
	private int gIntListIndex = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();

		mBaseView = inflater.inflate(R.layout.fragment_consultation_list, null);
		
		try {
			findView();
		} catch (Exception e) {
		}
		return mBaseView;
	}

	public void onResume() {
		super.onResume();
		// Each return to the screen reloads from the first page.
		onRefresh1();
	}

	private static final int LOAD_DATA_FINISH = 10;
	private static final int REFRESH_DATA_FINISH = 11;
	/**
	 * Row views keep one of these as their tag, so recycled rows skip the view lookups.
	 */
	private static class MessageViewHolder {
		
		private TextView top;

		private TextView message;
		private TextView time;
		private TextView sended;
		private Button ok;
		private Button cancle;

	}
	private int start = 0;
	private List<FragmentHistory.AppInfo> mList = new ArrayList<FragmentHistory.AppInfo>();
	private int mListFirstId = 0;
	private int mListLastId = 0;
	private int scrolledX = 0;
	private float scrolledY = 0.0F;
	
	private void findView() {
		mListView = (CustomListView) mBaseView.findViewById(R.id.listviewHis);
		tx = (TextView)mBaseView.findViewById(R.id.textView1);
		progressBar =(ProgressBar)mBaseView.findViewById(R.id.progressBar1);
		progressBar.setVisibility(View.INVISIBLE);
		tx.setVisibility(View.INVISIBLE);
		// The adapter keeps the same list object as mListMessage, so rows added to it or cleared
		// from it appear after notifyDataSetChanged.
		mAdapter = new OpinionListAdapter(mContext, mListMessage);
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
	}

	public void onRefresh1() {

		// Resetting mId restarts paging. Raising mGeneration makes rows from older requests that
		// are still in flight get dropped on arrival: a load-more begun under generation 3 that
		// finishes after this call sees 4 and appends nothing.
		mId = 0;
		mGeneration++;
		mListMessage.clear();
		// Clearing and notifying here empties the view at once instead of after the network reply.
		mAdapter.notifyDataSetChanged();
		startResetThreadId(mId, 0);
		

		
	};
	public void onLoadMore1() {

		// Uses the id of the last row loaded so far as the cursor; right after a refresh that has
		// not returned yet it is still 0.
		startResetThreadId(mId, 1);
				
	};
	/**
	 * Id of the last opinion appended; written only inside the posted UI-thread step.
	 */
	private int mId = 0;
	private int mGeneration = 0;
	public List<ModelOpinion> mListMessage = new ArrayList<ModelOpinion>();

	/**
	 * The service call runs off the main thread, and rows are appended, on the UI thread, only
	 * when the result code is 0; the last one becomes the cursor of the next load-more. Any
	 * exception, including a null result or an empty page, is only logged.
	 */
	private void startResetThreadId(final int id, final int index) {
		// Captured when the request starts, so the UI-thread step can tell whether a refresh has
		// happened since.
		final int gen = mGeneration;
		new Thread() {
			@Override
			public void run() {
				try

				{
					ResultModel<ServicePatientListResult> ls = JalsaNorData.gPatientServiceProxy
							.getOpinion(id, 10, index);
					if (ls.getCode() == 0) {
						final List<ModelOpinion> page = ls.getData().getOpinion();
						// As in FragmentChartMyAct: an empty page throws here and is only logged.
						final int lastId = page.get(page.size() - 1).getId();
						handler.post(new Runnable() {
							public void run() {
								// A refresh started after this request, so these rows would mix
								// into the new list; they are discarded and mId is left unchanged.
								if (gen != mGeneration)
									return;
								mId = lastId;
								mListMessage.addAll(page);
							}
						});
					}
					
				} catch (Exception e)

				{
					IsBoolean.ontry("history1 id " + e.getMessage());
				}

				// Sent after the try block, so the indicator is ended even when the call failed or
				// returned a non-zero code. The rows were posted earlier; if this message goes
				// through the same handler, they are already in the list when case 0 runs.
				Util.SetHandMessage(handler, 0, index);
			};
		}.start();
	}

	/**
	 * Case 0 reads value.get(0) as the Integer index of the request: 0 ends the pull-down refresh
	 * and any other value ends load-more.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			ArrayList array = new ArrayList();
			ArrayList value = array;
			value = data.getParcelableArrayList("value");
			switch (msg.what) {
				case 0 :
					int index = (Integer) value.get(0);
					mAdapter.notifyDataSetChanged();
					if (index == 0)
						mListView.onRefreshComplete();
					else
						mListView.onLoadMoreComplete();
					if(tx!=null)
					{
						tx.setText("  ");
					}
					
					break;
				
			}
		};
	};
	
	public class OpinionListAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		public List<ModelOpinion> mList;

		/**
		 * A null list gives the adapter its own empty list, which is then not shared with the
		 * fragment.
		 */
		public OpinionListAdapter(Context pContext, List<ModelOpinion> pList) {
			mInflater = LayoutInflater.from(pContext);
			if (pList != null) {
				mList = pList;
			} else {
				mList = new ArrayList<ModelOpinion>();
			}
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			System.out.println("getItemId = " + position);
			// The position itself serves as the row id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (getCount() == 0) {
				return null;
			}
			// A fresh holder is made on each call but kept only when a new row is inflated;
			// recycled rows return the holder stored in their tag.
			MessageViewHolder holder = new MessageViewHolder();
			View v = convertView;

			ModelOpinion mc = mList.get(position);

			if (v == null) {
				v = mInflater.inflate(R.layout.fragment_message_listitme, null);
				holder.top = (TextView) v.findViewById(R.id.textView1);
				holder.message = (TextView) v.findViewById(R.id.textView2);
				holder.time = (TextView) v.findViewById(R.id.textView3);
				holder.sended = (TextView) v.findViewById(R.id.textView4);
				holder.ok = (Button) v.findViewById(R.id.button1);
				holder.cancle = (Button) v.findViewById(R.id.button2);
				// The two buttons are hidden once when a row is inflated, and recycled rows keep
				// them hidden.
				holder.ok.setVisibility(View.INVISIBLE);
				holder.cancle.setVisibility(View.INVISIBLE);
				v.setTag(holder);
			} else {
				holder = (MessageViewHolder) v.getTag();
			}
			// Opinions without a doctor show an empty title line.
			if(mc.getDoctor()!=null)
			{
				holder.top.setText(String.valueOf(mc.getDoctor().getFirst_name())+String.valueOf(mc.getDoctor().getSecond_name()));
			}
			else
			{
				holder.top.setText("");
			}
			// Content and time are set on every call, so a recycled row shows the opinion at the
			// current position.
			holder.message.setText(mc.getContent());
			holder.time.setText(getDateToString1(mc.getCreated()));

			return v;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		
	}

}
