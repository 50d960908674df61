/*
 * Shows a pull-to-refresh, load-more list of wallet history entries. A worker thread requests
 * pages of ten from getAliPayHistory and keeps entries whose getSuccess() is 1. Each page is
 * appended to mListMessage on the main thread through mHandler1. The adapter shares that list, and
 * a message to handler then ends either the refresh or the load-more of the list, depending on the
 * index passed along. mId is the cursor between requests: a refresh resets it to 0, and each
 * answered page moves it to that page's last entry id.
 */
package com.quarevex;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvovik.jalsanor.webserviceproxy.models.ResultModel;
import com.data.AliModel;
import com.data.IsBoolean;
import com.data.Util;
import com.data.JalsaNorData;
import com.data.WalletHistoryModel;
import com.velmeren.R;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.CustomListView;

public class FragmentMyWallte_consumption extends Fragment {
    protected static final String TAG = "FragmentMain";
    public static final int WEEKDAYS = 7;
    private CustomListView mListView;
    private Context mContext=null;
    private View mBaseView=null;
    public List<WalletHistoryModel> mListMessage=new ArrayList<WalletHistoryModel>();
    private ConListAdapter mAdapter;
    public Handler mHandler_base=null;
    private Handler mHandler1=null;
    private int mId = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mContext = getActivity();

        mBaseView = inflater.inflate(R.layout.wallte_con, null);
        try {
            // Created in onCreateView on the main thread, so it exists before onResume starts the
            // first refresh, and its posts run where views may change.
            mHandler1 = new Handler();
            findView();
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("mData is null");
        }
        return mBaseView;
    }


    public void  setHand(Handler mHandler_base){
         this.mHandler_base=mHandler_base;

    }
    private void findView(){
        mListView = (CustomListView) mBaseView.findViewById(R.id.listviewcons);
        mAdapter = new ConListAdapter(mContext,mListMessage);
        // 设置Adapter
        mListView.setAdapter(mAdapter);
        // 设置下拉刷新监听器
        mListView.setOnRefreshListener(new CustomListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                onRefresh1();
            }
        });

        // 设置加载更多监听器
        mListView.setOnLoadListener(new CustomListView.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                onLoadMore1();
            }
        });
    }



    private void init(){
        onRefresh1();
    }

    // 下拉刷新
    public void onRefresh1() {
        // Cleared at once on the main thread, so a refresh replaces the list rather than appending
        // to it. The adapter is notified when the new page or the completion message arrives.
        mListMessage.clear();
        mHandler1.postDelayed(new Runnable() {
            public void run() {


                mId = 0;
                startResetThreadId(mId,0);


            }
        }, 0);
    }

    // 加载更多
    public void onLoadMore1() {

        mHandler1.postDelayed(new Runnable() {
            public void run() {


                // Continues from mId, the id of the last fetched entry. Successive loads append
                // rather than replace.
                startResetThreadId(mId,1);

            }
        }, 0);
    }


    /**
     * If a page returns no entries, reading the last element throws, the catch logs it, and mId
     * keeps its previous value.
     */
    private void startResetThreadId(final int id,final int index) {

        // index only travels to the final message: 0 ends a refresh and 1 ends a load-more.
        new Thread() {
            @Override
            public void run() {
                try {
                    ResultModel<AliModel> ls = JalsaNorData.gPatientServiceProxy.getAliPayHistory(id,10);

                    // A non-zero code adds nothing and leaves mId unchanged, but the completion
                    // message is still sent.
                    if(ls.getCode()==0){
                        final List<WalletHistoryModel> page = new ArrayList<WalletHistoryModel>();
                        // Filtering can leave fewer than ten rows even when more exist, while mId
                        // is taken from the last unfiltered entry. For example, a page ending with
                        // id 41 sets mId to 41 whatever was kept.
                        for(int i=0;i<ls.getData().getList().size();i++){
                            if(ls.getData().getList().get(i).getSuccess()==1)
                               page.add(ls.getData().getList().get(i));
                        }
                        // The list is shared with the adapter, so it is changed only on the main
                        // thread, together with the notify call.
                        mHandler1.post(new Runnable() {
                            public void run() {
                                mListMessage.addAll(page);
                                mAdapter.notifyDataSetChanged();
                            }
                        });
                        mId=ls.getData().getList().get(ls.getData().getList().size() - 1).getId();
                    }

                } catch (Exception e) {
                    IsBoolean.ontry("history1 id "+e.getMessage());
                }
                // Sent after the try block, so message 0 arrives after success, a failed code or
                // an exception alike.
                Util.SetHandMessage(handler,0,index);
            }
        }.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        onRefresh1();
    }
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            ArrayList list = data.getParcelableArrayList("value");

            switch (msg.what) {
                case 0:
                    // Reads index back from the payload's "value" list as an Integer; 0 means the
                    // fetch came from a refresh.
                    int index = (Integer) list.get(0);
                    mAdapter.notifyDataSetChanged();
                    if (index == 0)
                        mListView.onRefreshComplete();
                    else
                        mListView.onLoadMoreComplete();
                    break;
                case 4:
                    IsBoolean.disShowProgress();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Maps 0, 1 and 2 to three message strings; any other value yields the empty string.
     */
    private String getVerdict(int r){
        String msg = "";
        switch (r) {
            case 0:
                msg =
                        getResources().getString(R.string.paypagemess);
                break;
            case 1:
                msg =
                        getResources().getString(R.string.paysimplemess);
                break;
            case 2:
                msg =
                        getResources().getString(R.string.payinmess);
                break;
            default:
                break;
        }
        return msg;
    }
    /**
     * Colours t red when r is 0 and green otherwise; both branches return the czsucc string.
     */
    private String getState(int r,TextView t){
        if(r==0) {
            t.setTextColor(getResources().getColor(R.color.red));
            return getResources().getString(R.string.czsucc);
        }
           else {
            t.setTextColor(getResources().getColor(R.color.green));
            return getResources().getString(R.string.czsucc);
        }

    }
    /**
     * Holds the very list it is given, so rows added to mListMessage appear once
     * notifyDataSetChanged runs. A null list is replaced by an empty one.
     */
    public class ConListAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        public List<WalletHistoryModel> mList;
        public ConListAdapter(Context pContext, List<WalletHistoryModel> pList){
            this.mInflater = LayoutInflater.from(pContext);
            if(pList!=null)
                this.mList =pList;
            else
                this.mList =new ArrayList<WalletHistoryModel>();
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
            System.out.println("getItemId = "+position);
            return position;
        }

        /**
         * Inflates history_item only when no recycled row is offered, and caches the row's views
         * in a ViewHolder tag. Any exception while binding is swallowed and the row is returned as
         * far as it was filled.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view=null;
            try {
                if (getCount() == 0) {
                    return view;
                }
                 ViewHolder holder=null;
                if (convertView == null) {

                    holder = new ViewHolder();
                    convertView = mInflater.inflate(R.layout.history_item, null);
                    holder.mImage = (ImageView) convertView.findViewById(R.id.imageView111);
                    holder.result = (TextView) convertView.findViewById(R.id.result);
                    holder.time = (TextView) convertView.findViewById(R.id.datetime);
                    holder.type = (TextView) convertView.findViewById(R.id.textView3);
                    holder.jielun = (TextView) convertView.findViewById(R.id.textView2);
                    holder.remark = (TextView) convertView.findViewById(R.id.textView4);
                    holder.jigou = (TextView) convertView.findViewById(R.id.textView1);

                    convertView.setTag(holder);

                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                WalletHistoryModel mc = mList.get(position);
                holder.type.setText(mc.getVerdict());
                holder.time.setText(Util.getDateToString1(mc.getCreated()));
                // The state text is still computed and coloured, but the view stays hidden.
                holder.result.setVisibility(View.INVISIBLE);
                holder.result.setText(getState(mc.getSuccess(), holder.result));
                // Types 0 and 1 show the amount in green with no sign. Any other type shows it in
                // red after a minus, so type 2 with money 15 reads as the je string followed by
                // ":¥ -15".
                if (mc.getType() == 0 || mc.getType() == 1) {
                    holder.jigou.setTextColor(getResources().getColor(R.color.green2) );
                    holder.jigou.setText(getResources().getString(R.string.je) + ":¥" + "" + mc.getMoney());
                } else {
                    holder.jigou.setTextColor(getResources().getColor(R.color.red)) ;
                    holder.jigou.setText(getResources().getString(R.string.je) + ":¥ -" + "" + mc.getMoney());
                }
            } catch (Exception e) {

            }
            view=convertView;
            return view;
        }

    }
    private static class ViewHolder {
        private TextView time;
        private TextView result;
        private TextView jigou;
        private TextView jielun;
        private TextView remark;
        private TextView type;
        private ImageView mImage;
    }

}
