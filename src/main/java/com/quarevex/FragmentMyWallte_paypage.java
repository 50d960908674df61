/*
 * Shows the patient's service entitlements in a pull-to-refresh, load-more list. Each row gives
 * the organization, the expiry time, the remaining and total uses, and a label for the service
 * type. Refresh and onResume clear the list and bump a generation counter. startResetThreadId
 * fetches a 20-item page on a worker thread and hands the result to the main thread through
 * mHandler1, where rows are appended, mId is advanced for full pages, and a code-0 message tells
 * the handler which spinner to stop. getStyle turns numeric type codes into display labels.
 */
package com.quarevex;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvovik.jalsanor.webserviceproxy.models.PatientServiceList;
import com.torvovik.jalsanor.webserviceproxy.models.ResultModel;
import com.torvovik.jalsanor.webserviceproxy.models.ServicePackModel1;
import com.torvovik.jalsanor.webserviceproxy.models.ServicePatientListResult;
import com.data.IsBoolean;
import com.data.Util;
import com.data.JalsaNorData;
import com.velmeren.R;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.CustomListView;

public class FragmentMyWallte_paypage extends Fragment {
    protected static final String TAG = "FragmentMain";
    
    private Context mContext = null;
    private View mBaseView = null;

    private FragmentManager fm = null;

	private ConListAdapter mAdapter;
	
    private CustomListView mListView;


    /**
     * Shared with the adapter by reference; each change made here is followed by
     * notifyDataSetChanged.
     */
    public List<PatientServiceList> mListMessage = new ArrayList<PatientServiceList>();
    
    public static final int WEEKDAYS = 7;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
    	mContext = getActivity();
    	
    	mBaseView = inflater.inflate(R.layout.wallte_paypage, null);
    	
		try {
		    // Must exist before findView runs, since refresh and load-more post their work to it.
		    mHandler1= new Handler();
		    findView();
		}
		catch (Exception e){
            e.printStackTrace();
    	    System.out.println("mData is null");
		}
		
		return mBaseView;
    }

    private void findView(){
		mListView = (CustomListView)mBaseView.findViewById(R.id.listviewcons);

		mAdapter = new ConListAdapter(mContext,mListMessage);
		
		mListView.setAdapter(mAdapter);
		
		mListView.setOnRefreshListener(new CustomListView.OnRefreshListener() {
			public void onRefresh() {
				onRefresh1();
			}
		});
		
		mListView.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
			public void onLoadMore() {
				onLoadMore1();
			}
		});	
	}


	/**
	 * Fills recycled history_item rows from PatientServiceList entries and keeps the found views
	 * in a ViewHolder tag.
	 */
	public class ConListAdapter extends BaseAdapter {
		public List<PatientServiceList> mList;

		private LayoutInflater mInflater;

		public ConListAdapter(Context pContext, List<PatientServiceList> pList) {
			mInflater = LayoutInflater.from(pContext);
			if(pList != null) {
				mList = pList;			
			}
			else {
				mList = new ArrayList<PatientServiceList>();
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
		
		public View getView(int position, View view, ViewGroup parent) {
			try {
				if (getCount() == 0) {
					return null;
				}
				ViewHolder holder = null;
				if (view == null) {

					holder = new ViewHolder();
					view = mInflater.inflate(R.layout.history_item,
							null);

					holder.mImage = (ImageView) view.findViewById(R.id.imageView111);
					holder.result = (TextView) view.findViewById(R.id.result);
					holder.time = (TextView) view.findViewById(R.id.datetime);
					holder.type = (TextView) view.findViewById(R.id.textView3);	
					holder.jielun = (TextView) view.findViewById(R.id.textView2);		
					holder.remark = (TextView) view.findViewById(R.id.textView4);	
					holder.jigou = (TextView) view.findViewById(R.id.textView1);	
					
					view.setTag(holder);
				} else {
					holder = (ViewHolder) view.getTag();
				}
			
				
				PatientServiceList mc = mList.get(position);
				
				holder.type.setSingleLine(false);
				// A missing organization and a null name both give an empty label, the latter
				// through getSRCnull.
				holder.type.setText(mc.getOrganization() == null ? "" : getSRCnull(mc.getOrganization().getName()));
				
				holder.time.setText("有效时间:"+Util.getDateToString1(mc.getExpired_time()));
				
				// Shows count over total_count, e.g. count 3 and total 10 give "3/10" after the
				// prefix.
				holder.result.setText("剩余次数:"+mc.getCount()+"/"+mc.getTotal_count());
				holder.jigou.setSingleLine(false);

	        	// The int type is turned into a string so getStyle can match it, e.g. 7 becomes
	        	// "7" and shows Holter.
	        	holder.jigou.setText(getStyle(mc.getType()+""));
	        			
			} catch (Exception e) {
			}
			
			return view;
		}
		
		

	}
	
	private String getSRCnull(String src){
		if(src==null){
			return "";
		}else{
			return src;
		}
	}
    
	private static class ViewHolder {
		private ImageView mImage;

		private TextView type;

		private TextView time;
		
		private TextView jielun;
		
		private TextView result;
		
		private TextView remark;
		
		private TextView jigou;
	}
	
	
	/**
	 * Restarts at page 1; incrementing mGen makes any fetch still running drop its result when
	 * that result reaches the main thread.
	 */
	public void onRefresh1() {
		mGen++;
		mListMessage.clear();
		mAdapter.notifyDataSetChanged();
		mHandler1.postDelayed(new Runnable() {
			@Override
			public void run() {

				mId=0;
				startResetThreadId(mId,0);

			}
		}, 0);
	}//读取新消息
	
	public void onLoadMore1() {	
		mHandler1.postDelayed(new Runnable() {
			public void run() {
				// a short last page is fetched again in place, not appended twice
				mListMessage.subList(mId * 20, mListMessage.size()).clear();
				mAdapter.notifyDataSetChanged();
				startResetThreadId(mId,1);
			}
		}, 0);
	}//读取更多

	/**
	 * The worker thread only makes the network call; an exception just leaves the result null. All
	 * result handling runs in the runnable posted to mHandler1, which sends the completion message
	 * with type after trying to append, so the spinner stops for both refresh (0) and load-more
	 * (1) even on failure or a stale generation.
	 */
	private void startResetThreadId(int id,int type){
		final int gen=mGen;
		new Thread() {
			public void run() {
				ResultModel<ServicePatientListResult> result=null;
				try {
					result=JalsaNorData.gPatientServiceProxy.getPaitentServiceList(id + 1,20);
				} 
				catch (Exception e) {
					IsBoolean.ontry("history1 id "+e.getMessage());
				}
				final ResultModel<ServicePatientListResult> ls=result;
				mHandler1.post(new Runnable() {
					public void run() {
						try {
							// Appends only if no refresh has happened since this fetch began and
							// the call returned code 0.
							if(gen==mGen && ls!=null && ls.getCode()==0){
								for (int i = 0; i < ls.getData().getPatientService().size(); i++) {
									mListMessage.add(ls.getData().getPatientService().get(i));
								}
								
								// A page counts as complete only at (mId+1)*20 rows. With mId 1,
								// 40 rows move mId to 2, while 35 rows keep it at 1, so those 15
								// are refetched on the next load-more.
								if(mListMessage.size()>(mId+1)*20-1)
									mId++;
								mAdapter.notifyDataSetChanged();
							}
						} 
						catch (Exception e) {
							IsBoolean.ontry("history1 id "+e.getMessage());
						}
						Util.SetHandMessage(handler, 0, type);
					}
				});
			}
		}.start();
	}    
	
    private Handler mHandler1=null;
    
    /**
     * Number of full 20-item pages loaded; load-more requests page mId + 1.
     */
    private int mId=0;
    
    /**
     * Generation counter; each refresh increments it so older fetch results are discarded.
     */
    private int mGen=0;
    
    @Override
    public void onResume(){
    	super.onResume();
    	// Reloads from page 1 every time the fragment resumes.
    	onRefresh1();
    }
    
    private Handler handler = new Handler() {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg)
		{
			Bundle b = msg.getData();
			@SuppressWarnings("rawtypes")
			ArrayList mList = b.getParcelableArrayList("value");

			switch (msg.what)
			{
			    case 0:
				{
					// Type 0 came from a refresh and anything else from load-more; it decides
					// which spinner to close.
					int type = (Integer) mList.get(0);
					
					mAdapter.notifyDataSetChanged();
					if(type==0){
						mListView.onRefreshComplete();
					}else{
						mListView.onLoadMoreComplete();
					}
					break;
				}
			case 4:// 关闭滚动条
				IsBoolean.disShowProgress();
				break;
			}
		}
    };
    
	/**
	 * One line per item: type label, then last count over count, e.g. type 7 with 2 of 5 gives
	 * "Holter    2/5\n". Returns null, not an empty string, for a null or empty list.
	 */
	private String getTypeCount(List<ServicePackModel1> list){
		if(list!=null && list.size()>0){
			String temp="";
			for(int i=0;i<list.size();i++){
				temp=temp+getStyle(list.get(i).getType()+"")+"    "+list.get(i).getLastcount()+"/"+list.get(i).getCount()+"\n";
	        }
			
			return temp;
		}else{
			return null;
		}
	}
    
    //获取状态
    private String getState(int type,TextView name){
    	// Colours name red for type 0 and green otherwise, and returns the czsucc string in both
    	// cases.
    	String mstater="";
    	if(type==0){
    		name.setTextColor(getResources().getColor(R.color.red));
    		mstater=getResources().getString(R.string.czsucc);
    	}
    	else{
    		name.setTextColor(getResources().getColor(R.color.green));
    		mstater=getResources().getString(R.string.czsucc);
    	}
    	
		return mstater;
    }
    
	/**
	 * Maps a type code string to a label. Codes 3, 4, 5, 6 and 8 use string resources, with 5 and
	 * 8 sharing one; 7, 9, 10 and 12 use fixed text; any other code falls back to the simpleBLE
	 * resource.
	 */
	public String getStyle(String id){   

		String temp;
		if(id.equals("3")){
			temp= getResources().getString(R.string.simpleBLE1_6)+"";
		}else if(id.equals("4")){
			temp= getResources().getString(R.string.simpleBLE1_5)+"";
		}else if(id.equals("5")){
			temp= getResources().getString(R.string.threeBLE)+"";
		}else if (id.equals("7")){
			temp= "Holter"+"";
		}	
		else if (id.equals("9")){
			temp= "WBP"+"";
		}	
		else if (id.equals("6")){
			temp= getResources().getString(R.string.satelliteholter)+"";
		}
		else if (id.equals("10")){
			temp= "WBP/24"+"";
		}
		else if (id.equals("12")){
			temp= "SPO2H"+"";
		}	
		else if (id.equals("8")){
			temp= getResources().getString(R.string.threeBLE)+"";
		}else {
			temp= getResources().getString(R.string.simpleBLE)+"";
		}
			
		return temp;
	 }

}
