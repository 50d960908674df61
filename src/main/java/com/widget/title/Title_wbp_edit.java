/*
 * Builds a popup for setting a day schedule: start and end times from two time pickers, plus two
 * intervals stepped through a fixed list. It also lists the stored schedules for the current
 * account. Pressing the confirm button posts a fixed command frame to the outside handler. The
 * full schedule frame comes from sendByte, which also stamps mInt_time; saveDataBase later anchors
 * both stored times to that day, so sendByte must run first. Work that must reach the UI thread,
 * such as reloading, counting and hiding progress, goes through mHandler by its what codes.
 */
package com.widget.title;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;

import com.data.IsBoolean;
import com.data.Util;
import com.data.JalsaNorData;
import com.velmeren.R;
import com.jalsanor.provider.CardioProvider;
import com.jalsanor.provider.JalsaNorSQLiteOpenHelper.Histories;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.CustomListView;

public class Title_wbp_edit extends PopupWindow {
	/**
	 * bt1/bt2 step the first interval up and down, and bt3/bt4 do the same for the second; bt is
	 * the confirm button.
	 */
	private Button bt1, bt2, bt3, bt4;
	private Button bt;
	private Context context;
	private final int[] mLocation = new int[2];
	private int popupGravity = Gravity.NO_GRAVITY;
	private TimePicker tp1, tp2;
	private CustomListView mView_list;
	private DatePicker mDatePicker;

	public HistoryListAdapter mAdapter;
	private String mSrc_id = "";
	/**
	 * Both lists hold six values, so the indexes below stay between 0 and 5 and every entry fits
	 * in a signed byte when framed (120 is below 127).
	 */
	private String[] mSrcList_jg1 = { "15", "30", "45", "60", "90", "120" };
	private String[] mSrcList_jg2 = { "15", "30", "45", "60", "90", "120" };
	/**
	 * These start at index 0 ("15") and index 1 ("30"); the buttons change them, and sendByte and
	 * saveDataBase read them.
	 */
	private int mInt_jg1 = 0;
	private int mInt_jg2 = 1;
	private int mInt_listCount = 0;
	private TextView textView1, textView2, textView3;
	private EditText edt;
	/**
	 * Dispatch by what: 0 saves, 1 reloads the list, 2 refreshes the adapter, 3 shows the record
	 * count, 6 shows the dialog and 7 hides progress.
	 */
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			data.getParcelableArrayList("value");

			switch (msg.what) {

			case 0: {
				saveDataBase();
			}
				break;
			case 1:
				setupdateList();
				break;
			case 2:
				mAdapter.notifyDataSetChanged();
				break;
			case 3:
				if (textView3 != null && list != null) {
					textView3.setText(mContext.getResources().getString(
							R.string.recordcount)
							+ list.size());
				}

				break;
			case 6:
				IsBoolean.DialogShowMy(mContext);
				break;
			case 7: {
				IsBoolean.disShowProgress();
			}
				break;
			}
		};
	};
	private Context mContext;
	/**
	 * The outside handler, which gets frames as what 9, the created time as what 10 and error text
	 * as what 8.
	 */
	private Handler handler;

	/**
	 * One stored row; rr and qt hold epoch seconds, pr and hr hold interval minutes, c holds the
	 * created seconds.
	 */
	public class HistoryInfo {
		int rr;
		int hr;
		int qt;
		int pr;
		int c;
		String sym;
		String style;

		public int getRr() {
			return rr;
		}

		public void setRr(int rr) {
			this.rr = rr;
		}

		public int getHr() {
			return hr;
		}

		public void setHr(int hr) {
			this.hr = hr;
		}

		public int getQt() {
			return qt;
		}

		public void setQt(int qt) {
			this.qt = qt;
		}

		public int getPr() {
			return pr;
		}

		public void setPr(int pr) {
			this.pr = pr;
		}

		public int getC() {
			return c;
		}

		public void setC(int c) {
			this.c = c;
		}

		public String getSym() {
			return sym;
		}

		public void setSym(String sym) {
			this.sym = sym;
		}

		public String getStyle() {
			return style;
		}

		public void setStyle(String style) {
			this.style = style;
		}
	}

	/**
	 * Shared by reference with the adapter, so setupdateList's clear-and-refill changes what the
	 * adapter shows.
	 */
	private List<HistoryInfo> list = new ArrayList<HistoryInfo>();
	private class HistoryViewHolder {
		private Button cancle;

		private TextView message;

		private TextView stutas;

		private TextView top;

		private TextView time;
	}

	/**
	 * Binds HistoryInfo rows to list items through a view holder kept in each item's tag.
	 */
	public class HistoryListAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public List<HistoryInfo> mList;

		/**
		 * Keeps the given list itself rather than a copy; null becomes an empty list.
		 */
		public HistoryListAdapter(Context pContext, List<HistoryInfo> pList) {
			mInflater = LayoutInflater.from(pContext);
			if (pList != null) {
				mList = pList;
			} else {
				mList = new ArrayList<HistoryInfo>();
			}
		}

		public int getCount() {
			return mList.size();
		}

		public Object getItem(int position) {
			return mList.get(position);
		}

		/**
		 * The id is just the position, so ids are not stable across reloads.
		 */
		public long getItemId(int position) {
			System.out.println("getItemId = " + position);
			return position;
		}

		/**
		 * Returns null when the list is empty; any exception is swallowed, and convertView is
		 * returned as it stands.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			View reView = null;
			try {
				if (getCount() == 0)
					return reView;
				HistoryViewHolder holder = null;
				
				 if (convertView == null) {
					 holder = new HistoryViewHolder();
				 convertView = mInflater.inflate(R.layout.act_abpm_listitme, null);
				holder.top = (TextView)
				convertView.findViewById(R.id.textView1);
				holder.message = (TextView)
				convertView.findViewById(R.id.textView2);
				holder.time = (TextView)
				convertView.findViewById(R.id.textView3);
				holder.stutas = (TextView)
				convertView.findViewById(R.id.textView4);
				
				holder.cancle = (Button)
				convertView.findViewById(R.id.button2);
				// The per-row button is inflated but hidden, so lvButtonListener is never attached
				// here.
				holder.cancle.setVisibility(View.INVISIBLE);
				 
				convertView.setTag(holder);
				} else {
				holder = (HistoryViewHolder) convertView.getTag();
				}
				 
				 HistoryInfo hi = mList.get(position);
				 String info = "";
				 // The cast to long comes before multiplying by 1000, since 1,700,000,000 × 1000
				 // would overflow an int.
				 info = mContext.getResources().getString(R.string.daystime) + Util.getDateToStringss((long) hi.getRr() * 1000) + "\n";
				 info = info +  mContext.getResources().getString(R.string.timeinterval) + hi.getPr() + "m\n";
				 String info1 = mContext.getResources().getString(R.string.nstime) + Util.getDateToStringss((long) hi.getQt() * 1000) + "\n";
				 info1 = info1 +  mContext.getResources().getString(R.string.timeinterval) + hi.getHr() + "m\n  ";
				 
				 String info2 = Util.getDateToString1(hi.getC());
				 
				holder.top.setText(hi.getSym());
				holder.message.setText(info + info1);
				holder.time.setText(info2);
				holder.stutas.setText("");
			} catch (Exception e) {
			}

			reView = convertView;

			return reView;
		}

	}

	/**
	 * w and h size the popup, hand receives the frames and errors, and s is stored as CHECKID on
	 * each save; length is not used.
	 */
	public Title_wbp_edit(Context context, int w, int h, int length,
			Handler hand, String s) {
		mContext = context;
		mSrc_id = s;
		handler = hand;
		// 设置pop的属性
		setFocusable(true);
		setTouchable(true);
		// Focusable and outside-touchable together let a tap outside close the popup; the empty
		// BitmapDrawable below backs this.
		setOutsideTouchable(true);
		setWidth(w);
		setHeight(h);
		setBackgroundDrawable(new BitmapDrawable());
		View popView = LayoutInflater.from(context).inflate(
				R.layout.wbp_title_edit, null);

		this.setContentView(popView);

		findView();

	}

	/**
	 * Shows at x = JalsaNorData.xdpi and y = 0 from the top-left, then reloads the list right
	 * away.
	 */
	public void show(View v) {
		v.getLocationOnScreen(mLocation);
		showAtLocation(v, popupGravity, (int) JalsaNorData.xdpi, 0);
		setupdateList();
	}

	private void init() {

	}

	private void findView() {
		bt1 = (Button) getContentView().findViewById(R.id.button1);
		bt2 = (Button) getContentView().findViewById(R.id.button2);
		bt3 = (Button) getContentView().findViewById(R.id.button3);
		bt4 = (Button) getContentView().findViewById(R.id.button4);
		bt = (Button) getContentView().findViewById(R.id.enj);
		mView_list = (CustomListView) getContentView()
				.findViewById(R.id.list);

		textView1 = (TextView) getContentView().findViewById(R.id.textView1);
		textView2 = (TextView) getContentView().findViewById(R.id.textView2);
		textView3 = (TextView) getContentView().findViewById(R.id.count);
		tp1 = (TimePicker) getContentView().findViewById(R.id.timePicker1);
		tp1.setIs24HourView(true);
		// The defaults are 08:00 and 20:00 in 24-hour view.
		tp1.setCurrentHour(8);
		tp1.setCurrentMinute(0);
		resizeTimerPicker(tp1);
		tp2 = (TimePicker) getContentView().findViewById(R.id.timePicker2);
		tp2.setIs24HourView(true);
		tp2.setCurrentHour(20);
		tp2.setCurrentMinute(0);
		resizeTimerPicker(tp2);
		bt1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clamped at index 5: pressing up at "120" keeps "120", and pressing down at "15"
				// keeps "15".
				if (mInt_jg1 < 5)
					mInt_jg1++;
				textView1.setText(mSrcList_jg1[mInt_jg1]);
			}
		});
		bt3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mInt_jg2 < 5)
					mInt_jg2++;
				textView2.setText(mSrcList_jg2[mInt_jg2]);
			}
		});
		bt2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mInt_jg1 > 0)
					mInt_jg1--;
				textView1.setText(mSrcList_jg1[mInt_jg1]);
			}
		});
		bt4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mInt_jg2 > 0)
					mInt_jg2--;
				textView2.setText(mSrcList_jg2[mInt_jg2]);
			}
		});
		bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Shows the dialog, clears the shared flag and sends the fixed program frame; the
				// schedule itself is not sent from here.
				if (tp1.getCurrentHour() != null
						&& tp1.getCurrentMinute() != null) {

					IsBoolean.DialogShowMy(mContext);
					gBool_ProgramOrGetData = false;
					getProgram();
				}

			}
		});
	}

	/**
	 * Inserts one style-901 row from the current picker state, then reloads on success or reports
	 * what 8 to the outside handler.
	 */
	private void saveDataBase() {
		try {
			// Reset because gettimeS appends each formatted time to mSrc_me.
			mSrc_me = "";
			long data = System.currentTimeMillis();
			CardioProvider cp = new CardioProvider();
			ContentValues values = new ContentValues();
			// An account of "'abc'" splits on apostrophes into ["", "abc"], so index 1 is the bare
			// name; any exception from this block is reported as what 8 with its message.
			if (JalsaNorData.gAccount.equals("'TorvovikAccont'")) {
				values.put(Histories.USER, "TorvovikAccont");
			} else {
				String[] spStr = JalsaNorData.gAccount.split("'");
				if (spStr != null && spStr.length > 0) {
					values.put(Histories.USER, spStr[1]);
				}
			}
			// Both times take their date from mInt_time, which sendByte sets; if it is still 0,
			// the date is that of epoch second 0.
			values.put(Histories.RR, Integer.valueOf(gettimeS(mInt_time,
					String.valueOf(tp1.getCurrentHour()),
					String.valueOf(tp1.getCurrentMinute()))));
			values.put(Histories.QT, Integer.valueOf(gettimeS(mInt_time,
					String.valueOf(tp2.getCurrentHour()),
					String.valueOf(tp2.getCurrentMinute()))));
			// The second interval goes to HR and the first to PR. The list item prints PR next to
			// rr and HR next to qt.
			values.put(Histories.HR, Integer.valueOf(mSrcList_jg2[mInt_jg2]));
			values.put(Histories.PR, Integer.valueOf(mSrcList_jg1[mInt_jg1]));
			values.put(Histories.STYLE, 901);
			// CREATED is the send time in seconds and is the sort key of the list.
			values.put(Histories.CREATED, mInt_time);
			values.put(Histories.CHECKID, mSrc_id);
			values.put(Histories.SYMPTOM, mContext.getResources().getString(R.string.dataing));
			long b1 = cp.insert("histories", null,
					values);
			if (b1 > 0) {
				Util.SetHandMessage(mHandler, 1, "");
			} else {
				Util.SetHandMessage(handler, 8, "SQL error");
			}
		} catch (Exception e) {
			Util.SetHandMessage(handler, 8,
					e.getMessage());
		}
	}

	/**
	 * Loads the account's style-901 rows, newest created first, into list and rebinds the adapter
	 * when any row exists.
	 */
	private void setupdateList() {
		CardioProvider cp = new CardioProvider();
		Cursor cur = cp.query(
				CardioProvider.HISTORIES_URI,
				new String[] { Histories.ID, Histories.USER, Histories.DATA,
						Histories.CREATED, Histories.STOPLIGHT,
						Histories.FILENO, Histories.SYMPTOM, Histories.CHECKID,
						Histories.RECORDID, Histories.RR, Histories.MEASURE,
						Histories.PR, Histories.QT, Histories.HR,
						Histories.FINDING, Histories.STYLE },
				"user = ? and style = 901", new String[] { getAccountName() },
				Histories.CREATED + " DESC ");

		if (cur != null) {
			list.clear();
			// The loop runs getCount times from the first row, so an empty cursor adds nothing.
			cur.moveToFirst();
			for (int i = 0; i < cur.getCount(); i++) {
				HistoryInfo hi = new HistoryInfo();
				hi.setRr(cur.getInt(cur.getColumnIndex(Histories.RR)));
				hi.setHr(cur.getInt(cur.getColumnIndex(Histories.HR)));
				hi.setQt(cur.getInt(cur.getColumnIndex(Histories.QT)));
				hi.setPr(cur.getInt(cur.getColumnIndex(Histories.PR)));
				hi.setC(cur.getInt(cur.getColumnIndex(Histories.CREATED)));
				hi.setSym(cur.getString(cur.getColumnIndex(Histories.SYMPTOM)));
				hi.setStyle(cur.getString(cur.getColumnIndex(Histories.STYLE)));
				cur.moveToNext();
				list.add(hi);
			}
			cur.close();
			// With zero rows no new adapter is set, and the earlier adapter is not notified of the
			// cleared list.
			if (list != null && list.size() > 0) {
				mAdapter = new HistoryListAdapter(mContext, list);
				mView_list.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();
				mView_list.onRefreshComplete();
			}
		}

		// Queued in order: hide progress first, then update the count text.
		Util.SetHandMessage(mHandler, 7, "");
		Util.SetHandMessage(mHandler, 3, "");
	}
	private int mInt_time;

	/**
	 * Same apostrophe split as saveDataBase; an account with no apostrophe is returned whole.
	 */
	private String getAccountName() {
		String account = JalsaNorData.gAccount;
		String[] spStr = account.split("'");
		if (spStr.length > 1) {
			return spStr[1];
		}
		return account;
	}

	/**
	 * Formats a×1000 ms and then overwrites characters 11–12, 14–15 and 17–18 with hour, minute
	 * and "00", so the date string must put them there. With hour "8" and minute "5", these become
	 * "08", "05" and "00", and Util.getTime then converts the result.
	 */
	private String gettimeS(int a, String s1, String s2) {
		String s = Util.getDateToStringss((long) a * 1000);
		s = s.substring(0, 11) + geth(s1) + s.substring(13);
		s = s.substring(0, 14) + getm(s2) + s.substring(16);
		s = s.substring(0, 17) + String.valueOf("00") + s.substring(19);
		mSrc_me += s;
		return Util.getTime(s);
	}

	/**
	 * Pads one digit to two, so "8" becomes "08"; longer input is returned unchanged.
	 */
	private String geth(String s) {
		if (s.length() == 1) {
			return "0" + s;
		}
		return s;
	}

	private String getm(String s) {
		if (s.length() == 1) {
			return "0" + s;
		}
		return s;
	}

	/**
	 * Lays out a 17-byte frame: bytes 6–11 hold start hour, start minute, first interval, end
	 * hour, end minute and second interval; bytes 12–15 hold the time; byte 16 holds the check
	 * byte.
	 */
	public void sendByte() {
		byte value[] = new byte[17];
		value[0] = (byte) 0xfe;
		value[1] = (byte) 0x8d;
		value[2] = (byte) 0xd8;
		value[3] = (byte) 0xef;
		value[4] = (byte) 0x11;
		value[5] = (byte) 0x1e;
		value[6] = (byte) ((int) tp1.getCurrentHour());
		value[7] = (byte) ((int) tp1.getCurrentMinute());

		value[8] = (byte) Integer.valueOf(mSrcList_jg1[mInt_jg1]).intValue();
		value[9] = (byte) ((int) tp2.getCurrentHour());
		value[10] = (byte) ((int) tp2.getCurrentMinute());
		value[11] = (byte) Integer.valueOf(mSrcList_jg2[mInt_jg2]).intValue();
		// Seconds are stored for saveDataBase, while the device gets them shifted by
		// gInt_DeviceDiffTime.
		mInt_time = (int) (System.currentTimeMillis() / 1000);
		byte[] t = Util.intToBytes2(mInt_time - JalsaNorData.gInt_DeviceDiffTime);
		for (int i = 0; i < 4; i++)
			value[i + 12] = t[i];

		// Computed over the whole array while byte 16 is still 0, and then written into it.
		value[16] = Util.getbytehex(value);
		Util.SetHandMessage(handler, 9, value);
		String shex = Util.byte2HexStr(value);
		Log.e("act_abpm3  value", shex);
	}

	/**
	 * Posts a fixed 7-byte frame to the outside handler as what 9.
	 */
	public void getProgram() {
		byte value[] = new byte[7];
		value[0] = (byte) 0xfe;
		value[1] = (byte) 0x8d;
		value[2] = (byte) 0xd8;
		value[3] = (byte) 0xef;
		value[4] = (byte) 0x07;
		value[5] = (byte) 0x20;
		value[6] = (byte) 0x87;
		Util.SetHandMessage(handler, 9, value);
	}
	private int mInt_ProgramTime = 0;

	/**
	 * Records i and posts another fixed 7-byte frame.
	 */
	public void send(int i) {
		mInt_ProgramTime = i;
		byte value[] = new byte[7];
		value[0] = (byte) 0xfe;
		value[1] = (byte) 0x8d;
		value[2] = (byte) 0xd8;
		value[3] = (byte) 0xef;
		value[4] = (byte) 0x07;
		value[5] = (byte) 0x13;
		value[6] = (byte) 0x94;
		Util.SetHandMessage(handler, 9, value);
	}

	/**
	 * Acts only when the clicked view's id equals mid, then asks for the day that starts at the
	 * row's created time.
	 */
	class lvButtonListener implements View.OnClickListener {

		private int position;
		private int mid;

		lvButtonListener(int pos, int id) {
			position = pos;
			mid = id;
		}

		@Override
		public void onClick(View v) {
			if (mid == v.getId()) {
				IsBoolean.DialogShowMy(mContext);
				// The device-side start is created minus the offset; the end adds 86400 seconds,
				// one day.
				int time = mAdapter.mList.get(position).getC() - JalsaNorData.gInt_DeviceDiffTime;

				sendgetdata(Util.intToBytes2(time), Util
						.intToBytes2(time + 86400),
						mAdapter.mList.get(position).getC());
			}

		}
	}

	/**
	 * Fills a 15-byte frame with the first four bytes of each time array, then its check byte, and
	 * posts it as what 9 and g as what 10.
	 */
	private void sendgetdata(byte[] s, byte[] s1, int g) {
		byte value[] = new byte[15];
		value[0] = (byte) 0xfe;
		value[1] = (byte) 0x8d;
		value[2] = (byte) 0xd8;
		value[3] = (byte) 0xef;
		value[4] = (byte) 0x0f;
		value[5] = (byte) 0x14;
		// Arrays longer than four bytes are cut, and shorter ones leave zeros.
		for (int i = 0; i < s.length; i++) {
			if (i < 4) {
				value[i + 6] = s[i];
			}
		}
		for (int i = 0; i < s1.length; i++) {
			if (i < 4) {
				value[i + 10] = s1[i];
			}
		}
		value[14] = Util.getbytehex(value);
		Util.SetHandMessage(handler, 9, value);
		Util.SetHandMessage(handler, 10, g);
		String shex = Util.byte2HexStr(value);
		Log.e("act_abpm3  value", shex);
	}

	/**
	 * Collects the formatted start and end times from gettimeS during one save.
	 */
	private String mSrc_me = "";
	/**
	 * Static, so it is shared by every instance; the confirm button sets it to false.
	 */
	public static boolean gBool_ProgramOrGetData = true;

	/**
	 * Runs saveDataBase on the caller's thread, not through mHandler.
	 */
	public void success() {
		saveDataBase();
	}

	public void successSQL() {
		Util.SetHandMessage(mHandler, 1, "");

	}

	/**
	 * Searches direct children and recurses only into LinearLayouts. The first nested LinearLayout
	 * that yields pickers returns its own list, dropping any found at this level.
	 */
	private List<NumberPicker> findNumberPicker(ViewGroup viewGroup) {
		List<NumberPicker> npList = new ArrayList<NumberPicker>();
		View child = null;
		if (null != viewGroup) {
			for (int i = 0; i < viewGroup.getChildCount(); i++) {
				child = viewGroup.getChildAt(i);
				if (child instanceof NumberPicker) {
					npList.add((NumberPicker) child);
				} else if (child instanceof LinearLayout) {
					List<NumberPicker> result = findNumberPicker((ViewGroup) child);
					if (result.size() > 0) {
						return result;
					}
				}
			}
		}
		return npList;
	}
	/**
	 * 从NumberPicker中获取EditText
	 */
	private EditText findEditText(NumberPicker np) {
		// Checks only direct children and returns the first EditText, or null.
		if (null != np) {
			for (int i = 0; i < np.getChildCount(); i++) {
				View child = np.getChildAt(i);
				if (child instanceof EditText) {
					return (EditText) child;
				}
			}
		}
		return null;
	}
 
	/**
	 * Makes each picker's text unfocusable, centred and size 10.
	 */
	private void setNumberPickerTextSize(ViewGroup viewGroup) {
		List<NumberPicker> npList = findNumberPicker(viewGroup);
		if (null != npList) {
			for (NumberPicker np : npList) {
				EditText et = findEditText(np);
				et.setFocusable(false);
				et.setGravity(Gravity.CENTER);
				et.setTextSize(10);
			}
		}
	}
	private void resizeTimerPicker(TimePicker mTimePicker) {
		List<NumberPicker> npList = findNumberPicker(mTimePicker);
		for (NumberPicker np : npList) {
			// Width is given in pixels
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(100,
			        LinearLayout.LayoutParams.WRAP_CONTENT );
			// Each picker gets 10 px side margins, which also sets the spacing between hour and
			// minute.
			params.setMargins(10, 0, 10, 0);
			np.setLayoutParams(params);
		}
	}
}
