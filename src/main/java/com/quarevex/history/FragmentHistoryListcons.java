/*
 * Shows a paged list of the patient's consultations, with pull-to-refresh, load-more, opening the
 * report of a finished consultation, and posting a comment through a popup. Refresh and load-more
 * both go through startResetThreadId, which fetches ten entries on a worker thread and hands them
 * to the UI-thread handler, which appends them to mListMessage and redraws. mListMessage is the
 * same list instance the adapter reads, so the fragment and the adapter share it. mId holds the
 * paging cursor and mGen the refresh generation; a refresh resets the first and bumps the second,
 * so pages from requests started before it are dropped. Submitting a comment sends the text to the
 * server and then triggers a refresh.
 */
package com.quarevex.history;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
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
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torvovik.jalsanor.webserviceproxy.models.ResultModel;
import com.torvovik.jalsanor.webserviceproxy.models.ServicePatientListResult;
import com.data.AliModel;
import com.data.IsBoolean;
import com.data.ModelConsultation;
import com.data.Util;
import com.data.JalsaNorData;
import com.quarevex.FragmentMain;
import com.velmeren.R;
import com.widget.title.TitilBarBase;
import com.widget.title.TitilPopupPL;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.CustomListView;
import me.maxwin.view.XListView;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentHistoryListcons extends FragmentHistory implements  AdapterView.OnItemClickListener{
	
	private static final int LOAD_DATA_FINISH = 10;
	private static final int REFRESH_DATA_FINISH = 11;
	private static int refreshCnt = 0;

	private Context mContext = null;
	private View mBaseView = null;
	private View mPopView = null;
	private Cursor cor = null;
	private TitilBarBase mTitleBarView;
	private ConListAdapter mAdapter;
	private FragmentHistory.JalsaNorAdapter1 ada = null;
	private Handler mHandler = null;
	private Handler mHandler1 = null;
	private int mIndex = 1;
	private boolean mBool = true;
	private String url = null;	
	private TitilPopupPL tp;
	private CustomListView mListView;
	private  XListView list;
	private TextView tx;
	
	public static boolean mbooFragmentHistoryListl1 = false;
	private final String broadcastFragmentHistoryList1 = "com.quarevex.FragmentHistoryList1";
	int num = 0,stoplight = 3;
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
	 * Backing list for the list view; it is appended to and cleared only on the UI thread (handler
	 * and mHandler1 runnables), so the adapter never sees a half-updated list.
	 */
	public List<ModelConsultation> mListMessage = new ArrayList<ModelConsultation>();
	/**
	 * Id of the last consultation loaded; 0 means start from the beginning, as every refresh does.
	 */
	private int mId = 0;
	/**
	 * Refresh generation. A fetch records it at start and discards its page if a refresh has
	 * bumped it in the meantime.
	 */
	private int mGen = 0;
	
	/**
	 * 更新的handler
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg){
					
			// Both message kinds carry their payload as a list under "value": case 1 a String
			// array, case 0 an Integer.
			Bundle bdl =msg.getData();
			ArrayList mList=new ArrayList();
			mList=bdl.getParcelableArrayList("value");
			bdl=null;
			switch(msg.what){
			//msg.what==1 评论
			case 1:
				if(tp!=null)
				tp.dismiss();
				
				// The array is ordered score, content, consultation id, matching startReset's
				// parameters (cid, con, score). The popup is dismissed first so it closes even if
				// parsing the values throws.
				String [] data=(String[]) mList.get(0);
				startReset(Integer.valueOf(data[2]),data[1],Float.valueOf(data[0]));
				break;
				
				//msg.what==0 刷新
			case 0:
				// 1 means the request was a refresh, anything else a load-more, so the matching
				// indicator on the list view is stopped.
				int index=(Integer) mList.get(0);
				mAdapter.notifyDataSetChanged();
				if(index==1)					
					mListView.onRefreshComplete();
				else
					mListView.onLoadMoreComplete();
				try{
					
					// Shows the total number of rows loaded so far; failures here are ignored so
					// the list update above still stands.
					if(tx!=null
							&&mListMessage!=null
							&&getResources()!=null
							)
						tx.setText("  "+getResources().getString(R.string.recordcount)+
								mListMessage.size());
					
				}catch(Exception e){}				
               break;				
			}
		}		
	};

	@Override
	public void setHandler(Handler hand) {
		mHandler = hand;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		mBaseView = inflater.inflate(R.layout.fragment_consultation_list, null);
		
		
		
		// Records this screen as the current history target in shared global state read elsewhere.
		JalsaNorData.gHistorySendClick = "FragmentHistoryListcons";
		JalsaNorData.gHistoryClick = "FragmentHistoryListcons";
		
		// Created here on the UI thread, before onRefresh1 uses it, so delayed refresh runnables
		// always run on the UI thread, even when onRefresh1 is called from startReset's worker
		// thread.
		mHandler1 = new Handler();
        findView();
        onRefresh1();
        progressBar.setVisibility(View.INVISIBLE);
        return mBaseView;
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	private boolean getbool() {
		for(int i =0;i<JalsaNorData.gDictList.size();i++){
			if(JalsaNorData.gDictList.get(i).equals(Build.MODEL))
				return true;
		}
		return false;
	}

	/**
	 *  注册控件事件
	 */
	private void findView() {
		mListView=(CustomListView) mBaseView.findViewById(R.id.listviewHis);
		tx = (TextView) mBaseView.findViewById(R.id.textView1);		
		progressBar = (ProgressBar) mBaseView.findViewById(R.id.progressBar1);
		mAdapter = new ConListAdapter(mContext, mListMessage);
		mListView.setAdapter(mAdapter);
		mListMessage.toString();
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
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// List positions are one ahead of mListMessage indexes, so a tap on position 1
				// reads element 0.
				int i = arg2-1;
				
				if(mListMessage!=null
						&&mListMessage.get(i)!=null
						&&mListMessage.get(i).getRecord()!=null){
					System.out.println("onItemClick:"+mListMessage.get(i).getRecord().getFile_url()+"  sS:S "+mListMessage.get(i).getState());
				
					// Only a finished consultation (state 2) that has a report url opens the
					// report. Any other case sends message 5 to the main fragment's handler with a
					// text that depends on whether the record has a file url.
					if(mListMessage.get(i).getReport_url()!=null
							&&mListMessage.get(i).getState()==2){
						createPDF(mListMessage.get(i).getReport_url(),true,mListMessage.get(i).getId());
					}else{
						String src = null;
						if(mListMessage.get(i).getRecord().getFile_url()==null)
							src = getResources().getString(R.string.pdfnf);
						else
							src = getResources().getString(R.string.consnof);
						Message ms = Message.obtain(FragmentMain.gFragmentMainHandler,5);
						Bundle bd = new Bundle();
						bd.putString("message",src);
						ms.setData(bd);
						ms.sendToTarget();
						
					}
				}
			}
			
		});
	}

	/**
	 * 刷新
	 */
	public void onRefresh1() {
		mHandler1.postDelayed(new Runnable() {
			@Override
			public void run() {				
				// Resetting the cursor to 0 and clearing the list before fetching makes the first
				// page replace the old rows instead of being appended after them.
				mId = 0;
				// Bumping the generation makes any fetch still in flight drop its page on arrival.
				mGen++;
				mListMessage.clear();
				mAdapter.notifyDataSetChanged();
				startResetThreadId(mId,0,1);
			}
		}, 100);
	}

	/**
	 * 加载更多
	 */
	public void onLoadMore1() {
		mHandler1.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Continues from the last id received. Example: if the last loaded entry had id
				// 57, the request asks for ten entries after 57.
				startResetThreadId(mId,0,0);
			}
		}, 100);
	}

	/**
	 * 描述：线程，获取会诊列表.
	 * 
	 * @param id
	 *            从该id之后开始获取
	 * @param index
	 *            传给服务端的参数
	 * @param index1
	 *            1 刷新 0 加载更多
	 */
	private void startResetThreadId(final int id,final int index,final int index1) {
		// Captured before the request so the UI-side check can tell whether a refresh happened
		// while this fetch was running.
		final int gen = mGen;
		new Thread() {
			public void run() {
				try {					
					// Arguments are the cursor id, a page size of 10, and the caller's index value
					// sent to the server.
					ResultModel<ServicePatientListResult> ls = JalsaNorData.gPatientServiceProxy.getConsultation(id,10,index);

					if (ls.getCode() == 0) {
						final List<ModelConsultation> page = new ArrayList<ModelConsultation>();
						for(int i=0;i<ls.getData().getConsultations().size();i++)
						{
							// Collected here and appended on the UI thread to the same list instance
							// the adapter holds, so the new rows appear once the handler calls
							// notifyDataSetChanged.
							page.add((ModelConsultation) ls.getData().getConsultations().get(i));
						}					
						// The append is posted to the same handler ahead of the completion message
						// sent below, so the rows are in the list before case 0 calls
						// notifyDataSetChanged.
						handler.post(new Runnable() {
							@Override
							public void run() {
								if (gen != mGen)
									return;
								mListMessage.addAll(page);
								// Stores the id of the last consultation received; the next load-more call
								// passes it so the server returns entries after it. An empty page leaves
								// mId at its old value.
								if (!page.isEmpty())
									mId = page.get(page.size()-1).getId();
							}
						});
					}
				} catch (Exception e) {
					IsBoolean.ontry("history1 id "+e.getMessage());
				}
				// Runs whether the request succeeded, returned a non-zero code or threw, so the
				// refresh or load-more indicator is always stopped.
				Util.SetHandMessage(handler,0,index1);
			}
		}.start();
	}

	/**
	 * 描述：线程，提交评论后重新刷新列表.
	 */
	private void startReset(final int cid,final String con, final float score){
		new Thread() {
		public void run() {
			// The server's message, or the exception text, is shown through the main fragment's
			// handler whatever the result code.
			Message msg = Message.obtain(gFragmentMainHandler,5);
			Bundle bd = new Bundle();
			try {
				
				ResultModel<AliModel> rm = JalsaNorData.gPatientServiceProxy.setCommentAdd(cid,	score,con);
				if(rm.getCode()==0){					
					bd.putString("message", rm.getMsg());
				}else{
					bd.putString("message", rm.getMsg());
				}
			} catch (Exception e) {
				bd.putString("message", e.getMessage());
			}
			
			msg.setData(bd);
			msg.sendToTarget();
			// Reloads the list from the start so the commented consultation shows its current
			// state.
			onRefresh1();
		}
	}.start();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	}

	/**
	 * ListView的适配器
	 */
	public class ConListAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		public List<ModelConsultation> mList;

		@Override
		public int getCount() {
			return mList.size();
		}

		/**
		 * Keeps the caller's list rather than copying it, so rows added to mListMessage appear
		 * after notifyDataSetChanged.
		 */
		public ConListAdapter(final Context pContext, final List<ModelConsultation> pList) {
			mInflater = LayoutInflater.from(pContext);
			if (pList != null) {
				mList = pList;
			} else {
				mList = new ArrayList<ModelConsultation>();
			}
		}

		


		@Override
		public Object getItem(final int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(final int position) {
			System.out.println("getItemId = " + position);
			return position;
		}

		@Override
		public View getView(final int position, final View convertView, final ViewGroup parent) {
			
			View view = convertView;
			ViewHolder viewHolder = null;
			try {
				// Returns no view when the list is empty.
				if(getCount() == 0){
					return null;
				}
				if (view == null) {
					viewHolder = new ViewHolder();
					view = mInflater.inflate(R.layout.history_item, null);					
					viewHolder.mImage = (ImageView) view.findViewById(R.id.imageView111);
					viewHolder.result = (TextView) view.findViewById(R.id.result);//结论
					viewHolder.time = (TextView) view.findViewById(R.id.datetime);//时间
					viewHolder.type = (TextView) view.findViewById(R.id.textView3);//类型
					viewHolder.jielun = (TextView) view.findViewById(R.id.textView2);
					viewHolder.remark = (TextView) view.findViewById(R.id.textView4);//状态
					viewHolder.jigou = (TextView) view.findViewById(R.id.textView1);//机构
					viewHolder.bt = (Button)view.findViewById(R.id.button2);
					// The click listener is attached once per inflated row. It reads the row
					// position from the button tag, so a recycled row opens the popup for the
					// consultation it currently shows. The popup receives this fragment's handler,
					// and its result arrives there as message 1.
					viewHolder.bt.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {		
							int pos = (Integer) v.getTag();
							System.out.println("position1       position2:"+pos);
							tp = new TitilPopupPL(mContext,(int)JalsaNorData.xdpi,(int)JalsaNorData.ydpi,mList.get(pos).getId(),handler);
							if(tp!=null)
							tp.show(v);									
						}
					});
					viewHolder.bt.setText(getResources().getString(R.string.pl));
					view.setTag(viewHolder);
				} else {
					viewHolder = (ViewHolder) view.getTag();
				}
				// 复用的行需要记录当前位置，评论按钮据此取会诊
				viewHolder.bt.setTag(position);
				ModelConsultation mc = mList.get(position);
					// Rows without a record use value 5, which getpic draws with the gray icon.
					if(mc.getRecord() != null)
						viewHolder.mImage.setImageDrawable(getpic(Integer.valueOf(mc.getRecord().getStoplight())));
					else
						viewHolder.mImage.setImageDrawable(getpic(5));
					if(mc.getDoctor_opinion()!=null && mc.getDoctor_opinion().length()>0)
						viewHolder.result.setText(getResources().getString(R.string.jl)+":"+mc.getDoctor_opinion());
					else
						viewHolder.result.setText(getResources().getString(R.string.jl)+":");
					
					viewHolder.time.setText(getDateToString1(mc.getCreated()));
					// The type code goes through Styletotype before getStyle. The test time is
					// left blank when there is no record.
					viewHolder.type.setText(getStyle(Styletotype(mc.getType())) + "\n"+getResources().getString(R.string.jctime)+":"+ (mc.getRecord() != null ? getDateToString1(mc.getRecord().getTested()) : ""));
					// getState also sets the button's visibility and the status colour, so it must
					// run on every bind, or recycled rows keep the previous row's state.
					viewHolder.remark.setText(getState(mc.getState(),viewHolder.remark,viewHolder.bt));
					viewHolder.jigou.setText(getResources().getString(R.string.orgin)+":"+mc.getOrganization().getName());					
			} catch (Exception e) {
			}	
			return view;
		}
	}	
	
	/**
	 * Maps the record's stoplight value to an icon: 0 green, 1 red, 2 yellow, anything else gray.
	 */
	private Drawable getpic(int pt){
		if(pt==0)
			return getResources().getDrawable(R.drawable.green2);
		else if(pt==1)
			return getResources().getDrawable(R.drawable.red2);
		else if(pt==2)
			return getResources().getDrawable(R.drawable.yellow2);
		else if(pt==3)
			return getResources().getDrawable(R.drawable.gray2);
		else
			return getResources().getDrawable(R.drawable.gray2);
	}
	/**
	 * Returns the string under key src in value, or "" when either argument is null or the key is
	 * missing or not convertible (JSONException).
	 */
	private String getJs(String src,JSONObject value){
		try {
			if(value==null)
				return "";
			if(src==null)
				return "";
				JSONObject joExt = new JSONObject();
				joExt = value;
				return joExt.getString(src);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}
	
	/**
	 * 描述：类，界面显示.
	 */
	private static class ViewHolder {
		/**
		 * Instantiates a new view holder.
		 */
		private ViewHolder() {
		}

		/** The m image. */
		private ImageView mImage;
		
		private TextView remark;
		
		private TextView result;
		
		private TextView jielun;
		
		private TextView time;
		
		private TextView type;
		
		private TextView jigou;
		
		private Button bt;
	}	

	/**
	 * Maps a consultation type code to the string getStyle expects: 2 and 6 give "6", 4 gives "3",
	 * 5 gives "1.5", 3 gives "1.6", and any other code gives "1".
	 */
	private String Styletotype(int url) {
		if (url == 2)
			return "6";
		else if (url == 4)
			return "3";
		else if (url == 5)
			return "1.5";
		else if (url == 3)
			return "1.6";
		else if (url == 6)
			return "6";
		else
			return "1";
	}

	/**
	 * State 2 shows the comment button and the orange finished text. Every other state hides the
	 * button with INVISIBLE, which keeps its layout space, and shows the blue in-progress text.
	 */
	private String getState(int index,TextView v,Button bt) {
		if(index==2){
			bt.setVisibility(View.VISIBLE);
			v.setTextColor(getResources().getColor(R.color.orange));
			return getResources().getString(R.string.finish);
		}	
		else{		
			bt.setVisibility(View.INVISIBLE);
			v.setTextColor(getResources().getColor(R.color.blue2));
			return getResources().getString(R.string.consing);
	}
	
	}	
	
}
