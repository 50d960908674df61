/*
 * Shows a pull-to-refresh, load-more list of service packages and lets the user buy one with a
 * wallet password. onResume and pull-to-refresh clear the list and bump a generation counter.
 * startResetThreadId then fetches 20-item pages on a worker thread and appends them on the main
 * thread through mHandler1, while mId counts the full pages loaded so load-more asks for the next
 * one. Tapping a row opens a password dialog whose OK button starts buy, which fetches a wallet
 * token and then posts the purchase. Worker threads report back through the handler field: code 0
 * stops the list's refresh or load-more spinner, and code 14 shows a toast.
 */
package com.quarevex;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torvovik.jalsanor.webserviceproxy.MD5;
import com.torvovik.jalsanor.webserviceproxy.models.ResultModel;
import com.torvovik.jalsanor.webserviceproxy.models.ServicePackModel;
import com.torvovik.jalsanor.webserviceproxy.models.ServicePackage;
import com.torvovik.jalsanor.webserviceproxy.models.ServicePatientListResult;
import com.torvovik.jalsanor.webserviceproxy.models.TokenModel;
import com.data.IsBoolean;
import com.data.Util;
import com.data.JalsaNorData;
import com.velmeren.R;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.CustomListView;

public class FragmentMyWallte_page extends Fragment {
    protected static final String TAG = "FragmentMain";
    
    private Context mContext = null;
    private View mBaseView = null;

    private FragmentManager fm = null;

	private ConListAdapter mAdapter;
	
    private CustomListView mListView;


    /**
     * Backing data for the list; the adapter holds this same list object, and every change made to
     * it here is followed by notifyDataSetChanged.
     */
    public List<ServicePackage> mListMessage = new ArrayList<ServicePackage>();
    
    /**
     * Outer handler supplied through setHand; buy sends it code 10 after a successful purchase.
     */
    public Handler mHandler_base=null;    
    
    private EditText shareView = null;
    
    public static final int WEEKDAYS = 7;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
    	mContext = getActivity();
    	
    	mBaseView = inflater.inflate(R.layout.wallte_page, null);
    	
		try {
		    // Created before findView wires the refresh and load-more listeners, because
		    // onRefresh1 and onLoadMore1 post their work through it.
		    mHandler1= new Handler();
		    findView();
		}
		catch (Exception e){
            e.printStackTrace();
    	    System.out.println("mData is null");
		}
		
		return mBaseView;
    }

    public void setHand(Handler mhand){
    	mHandler_base=mhand;
    }
    
    private void findView(){
		mListView = (CustomListView)mBaseView.findViewById(R.id.listviewcons);

		// The adapter wraps mListMessage itself rather than a copy, so later changes to the field
		// show up once notifyDataSetChanged is called.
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
		
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// the list's first row is the pull-to-refresh header
				int index=position-1;
				puypackage(mListMessage.get(index).getId());
			}
		});		
	}

    /**
     * Asks for the wallet password in a dialog with a plain EditText; the shareView field keeps
     * that EditText so the OK callback can read what was typed.
     */
    private void puypackage(final int id){
    	shareView = null;
        shareView = new EditText(mContext);	
     
    	new AlertDialog.Builder(mContext)
        .setTitle(getResources().getString(R.string.srqbmm))
        .setIcon(android.R.drawable.ic_dialog_info)
        .setView(shareView)
        .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Util.SetHandMessage(handler, 1, "");
    			
            	// Whitespace is trimmed before hashing, so " 1234 " and "1234" produce the same
            	// hash.
            	String sr=shareView.getText().toString().trim();  	
            	buy(sr, id);        		
                dialog.dismiss();
            }
        })
        .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        })
        .show();
    }
    
    /**
     * Runs the two network calls off the main thread: first it fetches a wallet token, then it
     * buys package id with the hashed password. Every outcome ends in a code-14 message whose text
     * the handler shows as a toast: success, an error code or an exception. Only success also
     * notifies mHandler_base with code 10.
     */
    private void buy(final String src, final int id){
    	new Thread(){
    		public void run(){
    			try {
    				ResultModel<TokenModel> obs=JalsaNorData.gPatientServiceProxy.getWalletToken();
    				
    				if(obs!=null && obs.getCode()==0){
    					// password is sent as MD5(MD5(password) + wallet token)
    					ResultModel<Object> ob=JalsaNorData.gPatientServiceProxy.getService_package_buy(id, MD5.getMD5( MD5.getMD5(src)+obs.getData().getToken()) );
    					if(ob!=null && ob.getCode()==0){
    						Util.SetHandMessage(handler, 14, Util.getEorroCode(ob.getCode(), mContext));
    						Util.SetHandMessage(mHandler_base, 10, "");
    					}else{
    						Util.SetHandMessage(handler, 14, Util.getEorroCode(ob.getCode(), mContext));
    					}
    				}else{
    					Util.SetHandMessage(handler, 14, Util.getEorroCode(obs.getCode(), mContext));
    				}
    			} catch (Exception e){
    				Util.SetHandMessage(handler, 14, e.getMessage() );
    			}		
    		}
    	}.start();
    }

	/**
	 * Draws each package into a recycled history_item row and caches the row's views in a
	 * ViewHolder stored as its tag.
	 */
	public class ConListAdapter extends BaseAdapter {
		public List<ServicePackage> mList;

		private LayoutInflater mInflater;

		public ConListAdapter(Context pContext, List<ServicePackage> pList) {
			mInflater = LayoutInflater.from(pContext);
			if(pList != null) {
				mList = pList;			
			}
			else {
				mList = new ArrayList<ServicePackage>();
			}
		}

		public int getCount() {
			return mList.size();
		}

		public Object getItem(int position) {
			return mList.get(position);
		}

		/**
		 * Returns the position as the id; the item click handler ignores the id and indexes
		 * mListMessage directly.
		 */
		public long getItemId(int position) {
			System.out.println("getItemId = " + position);
			return position;
		}
		
		public View getView(int position, View view, ViewGroup parent) {
			try {
				// With no data this returns null instead of a row.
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
			
				
				ServicePackage mc = mList.get(position);
				// A package without an organization gets an empty label.
				holder.type.setText(mc.getOrganization()!=null ? mc.getOrganization().getName() : "");
				holder.time.setText(Util.getDateToString1(mc.getCreated()));
				// The result text stacks one line per included type from getTypeCount, then the
				// validity days, so the view must be allowed to wrap.
				String mstr=getTypeCount(mc.getTypes());
				holder.result.setText(mstr+"\n"+"有效天数:     "+mc.getExpired_day());
				holder.result.setSingleLine(false);
				holder.jigou.setTextColor(getResources().getColor(R.color.green2));
				holder.jigou.setText(getResources().getString(R.string.je)+":¥"+mc.getPrice());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return view;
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
	 * Starts over from page 1. Incrementing mGen makes any fetch still in flight discard its
	 * result, and the list is emptied at once so the old rows vanish before the new page arrives.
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
	
	/**
	 * Loads the page after the last full one; mId is not changed here but in the append step, once
	 * a full page has arrived.
	 */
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
	 * Requests page id + 1 with 20 items, so mId 0 asks for page 1. The generation is captured
	 * before the thread starts so the main-thread runnable can tell whether a refresh happened in
	 * the meantime. The completion message carrying type (0 for refresh, 1 for load-more) is sent
	 * even when the fetch fails, so the list's spinner still stops.
	 */
	private void startResetThreadId(int id,int type){
		final int gen=mGen;
		new Thread() {
			public void run() {
				try {
					ResultModel<ServicePatientListResult> ls=JalsaNorData.gPatientServiceProxy.getService_package(id + 1,20);
					
					if(ls.getCode()==0){
						// Copies the returned list on the worker thread, so the main-thread
						// runnable appends a fixed snapshot.
						final List<ServicePackage> data=new ArrayList<ServicePackage>(ls.getData().getService_package());
						mHandler1.post(new Runnable() {
							public void run() {
								if(gen!=mGen)
									return;
								for (int i = 0; i < data.size(); i++) {
									mListMessage.add(data.get(i));
								}
								
								// mId advances only when the list now holds at least (mId+1)*20
								// items. With mId 0, a 20-item page gives size 20 > 19 and mId
								// becomes 1. A 13-item page leaves mId at 0, so the next load-more
								// clears those 13 rows and asks for page 1 again.
								if(mListMessage.size()>(mId+1)*20-1)
									mId++;
								mAdapter.notifyDataSetChanged();
							}
						});
					}
				} 
				catch (Exception e) {
					IsBoolean.ontry("history1 id "+e.getMessage());
				}
				Util.SetHandMessage(handler, 0, type);
			}
		}.start();
	}    
	
    private Handler mHandler1=null;
    
    /**
     * Number of full 20-item pages held in mListMessage; the next load-more requests page mId + 1.
     */
    private int mId=0;
    
    /**
     * Generation counter; each refresh increments it, and fetch results tagged with an older value
     * are dropped.
     */
    private int mGen=0;
    
    @Override
    public void onResume(){
    	super.onResume();
    	// Reloads from page 1 every time the fragment resumes.
    	onRefresh1();
    }
    
    /**
     * Each message carries its payload as element 0 of the bundle's "value" list.
     */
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
					// Type 0 came from a refresh and anything else from load-more; it selects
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
			    case 14:
			    {
			    	if(mList!=null){
			    		Toast.makeText(mContext, (String)mList.get(0), Toast.LENGTH_SHORT).show();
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
	 * Builds one line per item, name then count, each ending in a newline: [(A,3),(B,5)] gives "A
	 * 3\nB    5\n". A null or empty list yields an empty string.
	 */
	private String getTypeCount(List<ServicePackModel> list){
		if(list!=null && list.size()>0){
			String temp="";
			for(int i=0;i<list.size();i++){
				temp=temp+list.get(i).getName()+"    "+list.get(i).getCount()+"\n";
	        }
			
			return temp;
		}else{
			return "";
		}
	}
	
  //获取状态
    private String getVerdict(int type1){
    	// Maps status codes 0, 1 and 2 to message strings; any other value gives an empty string.
    	String mstater="";
    	
    	switch (type1) {
		case 0:
			mstater=getResources().getString(R.string.paypagemess);
			break;
        case 1:
			mstater=getResources().getString(R.string.paysimplemess);
			break;
        case 2:
			mstater=getResources().getString(R.string.payinmess);
			break;
		}
		
		return mstater;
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

}
