/*
 * Shows a three-row list of label strings and, when a row is tapped, swaps the chart area for a
 * FragmentChartPGWBbase set to that row's index. onCreateView inflates the layout, then findView
 * fills the labels, attaches the inner adapter and installs the tap handler. The adapter draws
 * each row straight from the outer Item array, which is shared state between the fragment and the
 * adapter.
 */
package com.quarevex.chart;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.data.IsBoolean;
import com.data.JalsaNorData;
import com.velmeren.R;

import java.util.ArrayList;
import java.util.HashMap;

public class FragmentChartPGWBStyle extends FragmentChart {
	
	private Context mContext = null;
	private View mBaseView = null;
	/**
	 * The fixed length of 3 is what getCount reports, so adding a row means growing this array and
	 * filling the new slot in findView.
	 */
	private String Item[]= new String[3];   
	private String Item1[]= new String[3];   
	private String mTime[]= new String[3];   
	public ListView list ;

	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = getActivity();
		
		mBaseView = inflater.inflate(R.layout.viewpagerzf_fragment_style, null);
		findView();
		
		return mBaseView;
	}
	
	/**
	 * Replaces whatever sits in frame_chart with a fresh FragmentChartPGWBbase. SetIndex gets the
	 * tapped position (0, 1 or 2) before the commit, so the shown chart follows the row.
	 */
	private void init(int index){

		FragmentTransaction ft = getFragmentManager().beginTransaction();    	
		FragmentChartPGWBbase fragmentECG = new FragmentChartPGWBbase();
		fragmentECG.SetIndex(index);
		ft.replace(R.id.frame_chart, fragmentECG);
		ft.commit();	
	}
	
	/**
	 * Needs mBaseView already inflated, because the list is looked up inside it. The labels are
	 * filled before the adapter is attached, so rows render from them.
	 */
	private void findView(){

		list = (ListView) mBaseView.findViewById(R.id.list);   
		Item[0] = getResources().getString(R.string.convention);
		Item[1] = getResources().getString(R.string.ischemia);
		Item[2] = getResources().getString(R.string.Burden);

		JalsaNorAdapter3 w3 = new JalsaNorAdapter3(mContext);  
		list.setAdapter(w3);   
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The chart is switched only when this check returns true for the given key;
				// otherwise the tap is ignored.
				if (IsBoolean.isFastDoubleClick("R.id.listsurplus")) {
					init(position);
				}
			}
		});
	}
	
	@SuppressLint("ResourceAsColor")
   public class JalsaNorAdapter3 extends BaseAdapter {
    	
    	private LayoutInflater mInflater;
    	private Context mContext1;
        private ArrayList<HashMap<String, Object>> listItem;
    	
    	public JalsaNorAdapter3(Context context){
    		mInflater = LayoutInflater.from(context);
    		mContext1 = context;
    	}
    	
    	

		@Override
		public int getCount() {
			return Item.length;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		/**
		 * Recycles rows. A new row is inflated with the shared JalsaNorData.gInflater and its
		 * holder is stored as the tag, so a reused row only has its text reset. For example,
		 * position 1 shows Item[1].
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			ViewHolder holder;
			if (convertView == null) {
				convertView = JalsaNorData.gInflater.inflate(R.layout.list_item_prepare, null);
				holder = new ViewHolder();
				
				holder.item = (TextView) convertView.findViewById(R.id.textView1);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.item.setText(Item[position]);
			
			return convertView;
		}
		
		
	 /**
	  * Only item is ever assigned and read; item1 and time stay null.
	  */
	 public final class ViewHolder {
		  public TextView item;
		  public TextView item1;
		  public TextView time;
	}
   }

}
