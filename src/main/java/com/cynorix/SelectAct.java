/*
 * Shows a filterable list of terms from Buzzword for the "num" extra and passes the tapped term
 * back through the static RegisterActInfo.resSymptom field. The field is cleared when the screen
 * opens, so a caller that finds it null knows nothing was picked. Typing in the search view
 * narrows the list through the ListView text filter.
 */
package com.cynorix;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SearchView;

import com.data.Buzzword;
import com.velmeren.R;

import java.util.List;

public class SelectAct extends BaseAct {
	private SearchView mysv;
	private ListView mylv;
	private List<String> list;
	public static String report = "";
	private String res;
	private Handler mhand = new Handler(){
		public void handleMessage(Message msg) {
			int w = msg.what;			
		}
	};
	private Buzzword buzzword;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.popwin);
		
		Bundle bundle = new Bundle();
		bundle = getIntent().getExtras();
		// Requires extras on the starting intent; an absent "num" reads as 0.
		int i = bundle.getInt("num");		
		buzzword = new Buzzword(i);
		
		mylv=(ListView)findViewById(R.id.edit_lv);
		mysv = (SearchView)findViewById(R.id.edit_sv);
		
		RegisterActInfo.resSymptom=null;
		
		mylv.setAdapter(new ArrayAdapter(this,
                android.R.layout.simple_list_item_1, buzzword.getList()));		
		 mylv.setTextFilterEnabled(true);
		 mylv.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> parent, 
						View view, int position, long id) {					
					// When res is empty, the pick replaces the result and closes the screen;
					// otherwise it is appended after a "|" separator and the list stays open.
					if (TextUtils.isEmpty(res)) {
						RegisterActInfo.resSymptom=mylv.getAdapter().getItem(position).toString();
						finish();
					} else {
						String res = RegisterActInfo.resSymptom;
						RegisterActInfo.resSymptom=res+"|"+mylv.getAdapter().getItem(position).toString();
					}					
				}
			});
		 mysv.setIconifiedByDefault(false);
		 mysv.setOnQueryTextListener(new SearchView.OnQueryTextListener(){
				@Override
				public boolean onQueryTextSubmit(String query) {
					return false;
				}
				@Override
				public boolean onQueryTextChange(String newText) {
					// An empty query removes the filter so that the full list shows again.
					if(TextUtils.isEmpty(newText)){
						mylv.clearTextFilter();
					}else{
						mylv.setFilterText(newText);
					}					
					return true;
				}				
			});		
			mysv.setSubmitButtonEnabled(true);
			mysv.setQueryHint("查找");
	}
}
