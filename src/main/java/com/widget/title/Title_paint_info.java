/*
 * Shows a popup for choosing or adding a person record. At construction it reads every row of the
 * paintinfo table through the provider and lists each as "firstname gender age". Tapping a row
 * sends that row's map to the handler with code 1 and dismisses. The button path needs both text
 * fields filled. It then sends the same three-part string with code 0, inserts the row and
 * dismisses; if a field is blank, it sends code 2 with a prompt instead. The radio buttons set the
 * gender used by the button path.
 */
package com.widget.title;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.data.Util;
import com.velmeren.R;
import com.jalsanor.provider.CardioProvider;

import java.util.ArrayList;
import java.util.HashMap;

public class Title_paint_info extends PopupWindow {
	private Context mContext;
	private Handler mHandler;
	private final int[] mLocation = new int[2];
	private int popupGravity = Gravity.NO_GRAVITY;
	/**
	 * Starts as the value radioButton1 sets, so submitting without tapping a radio button stores
	 * that value.
	 */
	private String gender = "女";
	// 输入框
	private TextView flatEditText1, flatEditText2;
	private RadioButton mRadioButton1, mRadioButton2;
	private Button bt;
	private ListView list;

	/**
	 * Filled once in init; each map holds the single key value.
	 */
	private ArrayList<HashMap<String, String>> mylist = new ArrayList<HashMap<String, String>>();
	/**
	 * Columns queried in init; only firstname, gender and age are displayed.
	 */
	String[] mSrc_ListItem = { "firstname", "lastname", "age", "gender", "ext" };

	@SuppressLint("Instantiatable")
	public Title_paint_info(Context context, int width, int height,
			Handler hand) {
		mContext = context;
		mHandler = hand;
		this.setFocusable(true);
		this.setTouchable(true);
		this.setOutsideTouchable(true);
		this.setWidth(width);
		this.setHeight(height);
		this.setBackgroundDrawable(new BitmapDrawable());

		this.setContentView(LayoutInflater.from(mContext).inflate(
				R.layout.title_paint_info, null));

		bt = (Button) this.getContentView().findViewById(R.id.flatButton1);
		list = (ListView) this.getContentView().findViewById(R.id.list);
		flatEditText1 = (TextView) this.getContentView().findViewById(
				R.id.flatEditText1);
		flatEditText2 = (TextView) this.getContentView().findViewById(
				R.id.flatEditText2);

		mRadioButton1 = (RadioButton) this.getContentView().findViewById(
				R.id.radioButton1);
		mRadioButton2 = (RadioButton) this.getContentView().findViewById(
				R.id.radioButton2);

		bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Both fields must hold text other than spaces; because of trim, a field of only
				// spaces counts as blank.
				if (flatEditText1.getText() != null
						&& !flatEditText1.getText().toString().trim()
								.equals("")
						&& flatEditText2.getText() != null
						&& !flatEditText2.getText().toString().trim()
								.equals("")) {
					String src = "";
					// The second field goes after the gender and is stored as age, so fields "A"
					// and "30" send "A <gender> 30".
					src = flatEditText1.getText().toString().trim()
							+ " "
							+ gender
							+ " "
							+ flatEditText2.getText().toString().trim();
					Util.SetHandMessage(mHandler, 0, src);

					// 储存

					CardioProvider cp = new CardioProvider();
					ContentValues values = new ContentValues();
					values.put("firstname", flatEditText1.getText().toString()
							.trim());
					values.put("gender", gender);
					values.put("age", flatEditText2.getText().toString().trim());
					// Only firstname, gender and age are stored; the other queried columns are not
					// set here.
					cp.insert("paintinfo", "", values);
					dismiss();
				} else {
					Util.SetHandMessage(mHandler, 2, "请填写完整信息!");
				}
			}
		});
		mRadioButton1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				gender = "女";
			}
		});
		mRadioButton2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				gender = "男";
			}
		});
		init();

	}

	@SuppressWarnings("deprecation")
	private void init() {
		CardioProvider cp = new CardioProvider();
		Cursor c = cp.select("paintinfo", mSrc_ListItem, "", "");
		// With no rows or a null cursor no adapter is set, but the click listener below is still
		// installed.
		if (c != null && c.getCount() > 0) {
			c.moveToFirst();
			// Reads one row per pass and then advances; getCount fixes the number of passes.
			for (int i = 0; i < c.getCount(); i++) {
				String src = c.getString(c.getColumnIndex("firstname")) + " "
						+ c.getString(c.getColumnIndex("gender")) + " "
						+ c.getString(c.getColumnIndex("age"));
				HashMap<String, String> map1 = new HashMap<String, String>();
				map1.put("value", src);
				mylist.add(map1);
				c.moveToNext();
			}
			SimpleAdapter listAdapter = new SimpleAdapter(mContext, mylist,
					R.layout.list_item_paint_info, new String[] { "value" },
					new int[] { R.id.value });
			list.setAdapter(listAdapter);
		}
		if (c != null) {
			c.close();
		}
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// Sends the HashMap itself, whose value entry holds the displayed string; position
				// indexes mylist because the adapter was built from it in order.
				Util.SetHandMessage(mHandler, 1, mylist.get(position));
				dismiss();
			}
		});
	}

	public void show(View view) {
		view.getLocationOnScreen(mLocation);
		// Placed at 0, 0 in the anchor's window.
		showAtLocation(view, popupGravity,
				0, 0);
	}
}
