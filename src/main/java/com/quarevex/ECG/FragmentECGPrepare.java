/*
 * Lists three ECG test types, each with a title, a subtitle and the time of the current account's
 * newest history record of a matching style. The records come from CardioProvider. Row 0 uses
 * style '1', row 1 uses '1.6' and row 2 uses '1.5'. findView must run before init because it fills
 * the Item arrays that the adapter reads. Tapping a row sends message 21 with the row in "posi",
 * and the back button sends message 22, both to the handler set through setHand.
 */
package com.quarevex.ECG;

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
import android.widget.ListView;
import android.widget.TextView;

import com.data.IsBoolean;
import com.data.JalsaNorData;
import com.velmeren.R;
import com.jalsanor.provider.CardioProvider;
import com.jalsanor.provider.JalsaNorSQLiteOpenHelper.Histories;

import java.util.ArrayList;
import java.util.HashMap;

public class FragmentECGPrepare extends FragmentECG{

	private Context mContext = null;
	
	private View mBaseView = null;
	
	private Button mBack = null;
	
	public ListView list;
	
	public TextView surplus;
	
	private Handler hand;
	
	/**
	 * Sizes all three parallel arrays; the adapter's count is Item.length, so the list always has
	 * exactly this many rows.
	 */
	private int mInt_indexnum = 3;
	private String[] Item = new String[mInt_indexnum];
	private String[] Item1 = new String[mInt_indexnum];
	/**
	 * An entry stays null when the account has no record of that style, and the row's time text is
	 * then empty.
	 */
	private String[] mTime = new String[mInt_indexnum];
	
	
	/**
	 *  进行界面初始化
	 **/
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
		
		mContext = this.getActivity();
		mBaseView = inflater.inflate(R.layout.fragment_ecg_prepare, null);
		
		try {
			findView();
			init();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return mBaseView;
	}
	
	public void setHand(Handler h){
		hand = h;
	}

	/**
	 * 初始化界面数据
	 */
	private void init()
	{
		// Queried directly on a new provider instance instead of through a ContentResolver.
		CardioProvider cp = new CardioProvider();
		// Rows are sorted by CREATED descending, so the first row is the newest record of style
		// 1.6 for gAccount.
		Cursor cor = cp.query(CardioProvider.HISTORIES_URI, 
	    		  new String[]{
		 				Histories.ID, 
		 				Histories.USER, 
		 				Histories.DATA, 
		 				Histories.CREATED, 
		 				Histories.STOPLIGHT, 
		 				Histories.SYMPTOM, 
		 				Histories.FINDING,
		 				Histories.STYLE
		 				},"user = ? and style = \'1.6\'", new String[]{String.valueOf(JalsaNorData.gAccount)}, Histories.CREATED +" DESC ");
		if(null!=cor){
			// An empty cursor leaves mTime[1] null; the cursor is closed in both cases.
			if(cor.getCount()>0){
				cor.moveToFirst();
				mTime[1] = getDateToString1(cor.getLong(cor.getColumnIndex(Histories.CREATED)));
			}
			cor.close();
		}
		
		Cursor cor1 = cp.query(CardioProvider.HISTORIES_URI, 
	    		  new String[]{
		 				Histories.ID, 
		 				Histories.USER, 
		 				Histories.DATA, 
		 				Histories.CREATED, 
		 				Histories.STOPLIGHT, 
		 				Histories.SYMPTOM, 
		 				Histories.FINDING,
		 				Histories.STYLE
		 				},"user = ? and style = \'1.5\'", new String[]{String.valueOf(JalsaNorData.gAccount)}, Histories.CREATED +" DESC ");
		if(null!=cor1){
			if(cor1.getCount()>0){
				cor1.moveToFirst();
				mTime[2] = getDateToString1(cor1.getLong(cor1.getColumnIndex(Histories.CREATED)));
			}
			cor1.close();
		}
		
		Cursor cor2 = cp.query(CardioProvider.HISTORIES_URI, 
	    		  new String[]{
		 				Histories.ID, 
		 				Histories.USER, 
		 				Histories.DATA, 
		 				Histories.CREATED, 
		 				Histories.STOPLIGHT, 
		 				Histories.SYMPTOM, 
		 				Histories.FINDING,
		 				Histories.STYLE
		 				},"user = ? and style = \'1\'", new String[]{String.valueOf(JalsaNorData.gAccount)}, Histories.CREATED +" DESC ");
		if(null!=cor2){
			if(cor2.getCount()>0){
				cor2.moveToFirst();
				mTime[0] = getDateToString1(cor2.getLong(cor2.getColumnIndex(Histories.CREATED)));
			}
			cor2.close();
		}
		// The adapter is created after all three times are filled, so the first render already
		// shows them.
		JalsaNorAdapter3 w3 = new JalsaNorAdapter3(mContext);
		list.setAdapter(w3);
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if(IsBoolean.isFastDoubleClick("R.id.listsurplus")){
					// "posi" carries the clicked row, 0 to 2, in the same order as Item; the
					// receiver uses this position and not the item id, which is always 0.
					Message msg = Message.obtain(hand,21);
					Bundle bd = new Bundle();
					bd.putInt("posi", arg2);
					msg.setData(bd);
					msg.sendToTarget();
				}
			}
		});
		
	}


	/**
	 * mBaseView -> 获取控件
	 */
	private void findView()
	{
		mBack = (Button)mBaseView.findViewById(R.id.back);
		list = (ListView)mBaseView.findViewById(R.id.list);
		
		Item[0] = this.getResources().getString(R.string.convention);
		Item[1] = this.getResources().getString(R.string.ischemia);
		Item[2] = this.getResources().getString(R.string.Burden);
		Item1[0] = this.getResources().getString(R.string.convention1);
		Item1[1] = this.getResources().getString(R.string.ischemia1);
		Item1[2] = this.getResources().getString(R.string.Burden1);
		
		mBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Message 22 carries no data; only its what code tells the handler that back was
				// pressed.
				Message msg = Message.obtain(hand,22);
				msg.sendToTarget();
			}
		});
		
    }
	
	
	@SuppressLint("ResourceAsColor")
	public class JalsaNorAdapter3 extends BaseAdapter {

		private LayoutInflater mInflater;
		private Context mContext1;
	    private ArrayList<HashMap<String, Object>> listItem;
	    
		public JalsaNorAdapter3(Context context) {
			mInflater = LayoutInflater.from(context);
			mContext1 = context;
		}

		
		public int getCount() {
			return Item.length;
		}

		public Object getItem(int arg0) {
			return null;
		}

		public long getItemId(int arg0) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			// Only a newly inflated row gets a ViewHolder; recycled rows reuse the holder stored
			// in their tag, which skips findViewById.
			if (convertView == null) {
				
				// Inflates through JalsaNorData.gInflater rather than mInflater.
				convertView = JalsaNorData.gInflater.inflate(R.layout.list_item_prepare, null);
				holder = new ViewHolder();
				holder.item = (TextView) convertView.findViewById(R.id.textView1);
				holder.item1 = (TextView) convertView.findViewById(R.id.textView2);
				holder.time = (TextView) convertView.findViewById(R.id.textView3);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.item.setText(Item[position]);
			holder.item1.setText(Item1[position]);
			// Written for recycled rows too, so a row never keeps the time of the row it
			// previously showed.
			holder.time.setText(mTime[position]);
			
			return convertView;
		}

		public final class ViewHolder {
			public TextView item;
			public TextView item1;
			public TextView time;
		}

	}

}
