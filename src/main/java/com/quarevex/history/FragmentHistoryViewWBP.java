/*
 * Shows one stored recording as a list and as a chart popup by decoding the inherited gData byte
 * array as consecutive 10-byte records. init turns each record into a WBP24ListInfo row for
 * WBP24ListAdapter and an IntModel point for Title_wbp_qst. It tracks the largest of each record's
 * first three values to size the chart's y axis. findView must run before init, because init
 * writes into the views findView binds. Taps open the popup, send message 0 to the inherited
 * handler, or open fragment 9 when the network flag is set.
 */
package com.quarevex.history;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.data.IntModel;
import com.data.IsBoolean;
import com.data.Util;
import com.data.JalsaNorData;
import com.cynorix.ECGShowHistoryAct;
import com.velmeren.R;
import com.widget.title.Title_wbp_qst;

import java.util.ArrayList;
import java.util.List;

public class FragmentHistoryViewWBP extends FragmentHistoryViewBase {

	private Button bt;
	private ListView list;
	public WBP24ListAdapter mAdapter;
	private Context mContext = null;
	private View mBaseView = null;
	private TextView text1, text2, text3, text4;
	private ImageView img;
	int index = 0;
	private Title_wbp_qst titlePopup;
	private List<WBP24ListInfo> mList_adp = new ArrayList<WBP24ListInfo>();
	private int mInt_24created = 0;
	private List<IntModel> mList_data = new ArrayList<IntModel>();
	protected int mF_yMax = 0;
	protected int mF_xMax = 0;
	private float mF_xoffset = 0;
	private float mF_yoffset = 0;
	/**
	 * Holds the first and last record timestamps as strings, passed to the chart popup as x-axis
	 * labels.
	 */
	private String[] mS_Array_X = new String[2];;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		gFragmentHistoryViewBaseContext = mContext = getActivity();
		mBaseView = inflater.inflate(R.layout.fragment_historyview_wbp, null);

		gBackIndex = 0;
		// Exceptions from findView or init are printed and the inflated view is still returned, so
		// a bad record leaves the screen partly filled rather than failing creation.
		try {
			findView();
			init();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return mBaseView;

	}

	private void init() {

		if (ECGShowHistoryAct.gECGShowHistoryActID != 0) {
			intiView();
		}
		// The start time adds JalsaNorData.gInt_DeviceDiffTime to gProgramTime and multiplies by
		// 1000L, so the value is a long before formatting.
		text3.setText(getResources().getString(R.string.measuringst) + ":"
				+ getDateToStringss((gProgramTime + JalsaNorData.gInt_DeviceDiffTime) * 1000L) + "\r"
				+ getResources().getString(R.string.timeinterval)
				+ (gProgramDiff)) ;

		// In each record byte 0 is not read, bytes 1-2 form a 16-bit value, bytes 3, 4 and 5 are
		// single unsigned bytes, and bytes 6-9 form a 32-bit timestamp. Bytes past the last
		// multiple of 10 are ignored, e.g. 25 bytes give 2 records.
		if (gData != null && gData.length > 0) {
			mList_adp.clear();
			mList_data.clear();
			mS_Array_X[0] = ""
					+ btoint(gData[6], gData[7], gData[8], gData[9]);
			// (gData.length / 10 - 1) * 10 is the offset of the last whole record, e.g. 40 bytes
			// give (4 - 1) * 10 = 30.
			mS_Array_X[1] = ""
					+ btoint(gData[(gData.length / 10 - 1) * 10 + 6],
							gData[(gData.length / 10 - 1) * 10 + 7],
							gData[(gData.length / 10 - 1) * 10 + 8],
							gData[(gData.length / 10 - 1) * 10 + 9]);
			// Only the first three values of each record are compared here, so value[3] never
			// sizes the y axis.
			int[] value_max = new int[3];
			for (int i = 0; i < gData.length / 10; i++) {
				WBP24ListInfo wi = new WBP24ListInfo();
				int[] value = new int[] {
						btoint(gData[i * 10 + 1], gData[i * 10 + 2]),
						(gData[i * 10 + 3] & 0xFF), (gData[i * 10 + 4] & 0xFF),
						(gData[i * 10 + 5] & 0xFF), };
				for (int j = 0; j < 3; j++) {
					if (value_max[j] < value[j]) {
						value_max[j] = value[j];
					}

					if (value_max[j] > mF_yMax) {
						mF_yMax = value_max[j];
					}
				}

				mList_data.add(new IntModel(value));
				wi.setPr(value[0]);
				wi.setQt(value[1]);
				wi.setHr(value[2]);
				wi.setRr(value[3]);
				// The byte at offset 5 feeds rr as a number and both sym and style as a hex
				// string.
				wi.setSym(Util.byte2HexStr(gData[i * 10 + 5]));
				wi.setC(btoint(gData[i * 10 + 6], gData[i * 10 + 7],
						gData[i * 10 + 8], gData[i * 10 + 9]));
				wi.setStyle(Util.byte2HexStr(gData[i * 10 + 5]));
				mList_adp.add(wi);
			}
			// 最大值
			mF_yMax = (mF_yMax / 10 + 2) * 10;
			mF_xMax = mList_adp.size();
			mAdapter = new WBP24ListAdapter(mContext, mList_adp);
			list.setAdapter(mAdapter);
			if (text4 != null && mList_adp != null)
				text4.setText("记录总数" + ":" +mList_adp.size());
		}
		// x step is JalsaNorData.xdpi minus a 40 dp margin, divided by the record count. y step is
		// half of JalsaNorData.ydpi minus 40 dp, divided by mF_yMax.
		mF_xoffset = (JalsaNorData.xdpi - Util.dip2px(mContext, 40)) / mF_xMax;
		mF_yoffset = ((JalsaNorData.ydpi / 2) - Util.dip2px(mContext, 40))
				/ mF_yMax;
		titlePopup = new Title_wbp_qst(mContext, (int) JalsaNorData.xdpi,
				(int) JalsaNorData.ydpi, mList_data, mF_xMax, mF_yMax,
				mF_xoffset, mF_yoffset, mS_Array_X);
	}

	/**
	 * Combines two bytes big-endian as unsigned, e.g. 0x01 and 0x2C give 256 + 44 = 300; the range
	 * is 0 to 65535.
	 */
	@Override
	public int btoint(byte b2, byte b1) {

		int s0 = (b2 & 0xff) << 8;
		int s1 = (b1 & 0xff);
		return s0 + s1;

	}
	/**
	 * Combines four bytes big-endian, e.g. 0x00 0x00 0x01 0x00 gives 256. A first byte of 0x80 or
	 * more lands in the int sign bit and makes the result negative.
	 */
	public int btoint(byte b3, byte b2, byte b1, byte b0) {
		int iOutcome;

		iOutcome = (b3 & 0xFF) << 24;
		iOutcome += (b2 & 0xFF) << 16;
		iOutcome += (b1 & 0xFF) << 8;
		iOutcome += (b0 & 0xFF);

		return iOutcome;
	}
	private void findView() {
		text1 = (TextView) mBaseView.findViewById(R.id.textView1);
		text2 = (TextView) mBaseView.findViewById(R.id.textView2);
		text3 = (TextView) mBaseView.findViewById(R.id.textView3);
		text4 = (TextView) mBaseView.findViewById(R.id.count);
		bt = (Button) mBaseView.findViewById(R.id.button1);
		img =(ImageView)mBaseView.findViewById(R.id.imageView1);
		list = (ListView) mBaseView.findViewById(R.id.list);
		mHisTitleBarView.SetStringLBt(R.string.back);
		mHisTitleBarView.SetVisible1(0, 4, 4, 4, 4, 4);
		setInti(img,null,text1,text3,null,text2);
		text1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				if (IsBoolean.isFastDoubleClick("text2.start")) {
					if(!JalsaNorData.gAccount.equals("'DemoAccont'")){
						if (JalsaNorData.gBoolNet) {
							InitFragment(9, 0);
						} else
							IsBoolean.NetShowDialog(mContext);
					}
				}
				
			}
		});
		bt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (IsBoolean.isFastDoubleClick("mHisTitleBarViewl.start")) {
					if (titlePopup != null)
						titlePopup.show(v);
				}
			}
		});
		// Posts message 0 to the inherited mHandler, guarded by the same isFastDoubleClick key as
		// the chart button.
		mHisTitleBarView.getLBt().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (IsBoolean.isFastDoubleClick("mHisTitleBarViewl.start")) {
					Message m = Message.obtain(mHandler, 0);
					m.sendToTarget();
				}
			}
		});

		// A View keeps one click listener, so this one is what text1 runs. When isFastDoubleClick
		// allows the tap and the account is not the demo one, it opens fragment 9 if the network
		// flag is set and shows the network dialog otherwise.
		text1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (IsBoolean.isFastDoubleClick("mHisTitleBarViewl.start")
						&& !JalsaNorData.gAccount.equals("'DemoAccont'")) {
					if (JalsaNorData.gBoolNet)
						InitFragment(9, 0);
					else
						IsBoolean.NetShowDialog(mContext);
				}
			}
		});

	}

	/**
	 * Pads strings of up to two characters with one trailing space, e.g. "72" becomes "72 ", and
	 * returns longer strings unchanged.
	 */
	private String getWSP(String s) {
		if (s.length() <= 2) {
			return s + " ";
		}
		return s;
	}

	/**
	 * Keeps the list it is given rather than a copy, so it reads the same objects as mList_adp; a
	 * null list becomes an empty one.
	 */
	public class WBP24ListAdapter extends BaseAdapter {
		// 视图列表
		private LayoutInflater mInflater;
		// 数据源
		public List<WBP24ListInfo> mList;

		public WBP24ListAdapter(Context pContext, List<WBP24ListInfo> pList) {
			mInflater = LayoutInflater.from(pContext);
			if (pList != null) {
				mList = pList;
			} else {
				mList = new ArrayList<WBP24ListInfo>();
			}
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int index) {
			return mList.get(index);
		}

		@Override
		public long getItemId(int position) {
			System.out.println("getItemId = " + position);
			return position;
		}

		/**
		 * Reuses convertView through its WBP24ListHolder tag, so findViewById runs only when a row
		 * is first inflated. Returns null for an empty list, and any exception leaves the row as
		 * filled so far and still returns convertView.
		 */
		@Override
		public View getView(final int index, View convertView, ViewGroup parent) {

			try {
				if (getCount() == 0)
					return null;
				WBP24ListHolder holder = null;
				if (convertView == null) {
					holder = new WBP24ListHolder();
					convertView = mInflater.inflate(R.layout.act_wbp_listitme, null);
					holder.dp = (TextView) convertView.findViewById(R.id.textView1);
					holder.sp = (TextView) convertView.findViewById(R.id.textView2);
					holder.time = (TextView) convertView.findViewById(R.id.textView5);
					holder.hr = (TextView) convertView.findViewById(R.id.textView3);
					holder.stutas = (TextView) convertView.findViewById(R.id.textView4);
					convertView.setTag(holder);
				} else
					holder = (WBP24ListHolder) convertView.getTag();
				final WBP24ListInfo hi = mList.get(index);
				// The record timestamp plus the device offset, scaled by 1000L before formatting.
				String time = Util.getDateToStringS((hi.getC() + JalsaNorData.gInt_DeviceDiffTime) * 1000L);
				holder.dp.setText(getWSP(hi.getPr() + ""));
				holder.sp.setText(getWSP(hi.getQt() + ""));
				holder.time.setText(time);
				holder.time.setTextColor(getResources().getColor(R.color.blue2));
				holder.hr.setText(getWSP(hi.getHr() + ""));
				// The posture text comes from rr, the byte at offset 5, through getWBPstyle.
				holder.stutas.setText(getWBPstyle(hi.getRr()) + "");

			} catch (Exception e) {
			}
			return convertView;

		}

	}

	/**
	 * Maps codes 1 to 4 to posture labels; 0 and any other value give the unknown label.
	 */
	private String getWBPstyle(int rr) {
		String s = "未知";
		switch (rr) {
		case 0:
			s = "未知";
			break;
		case 1:
			s = "卧躺 ";
			break;
		case 2:
			s = "平躺  ";
			break;
		case 3:
			s = "侧躺 ";
			break;
		case 4:
			s = "站立或坐着";
			break;

		default:
			break;
		}
		return s;
	}


	private class WBP24ListHolder {
		private TextView dp,sp,time,hr,stutas;
		private Button cancle;
	}

	/**
	 * One decoded record: pr holds the 16-bit value, qt, hr and rr the bytes at offsets 3, 4 and
	 * 5, and c the 32-bit timestamp.
	 */
	public class WBP24ListInfo {

		int pr, qt, hr, rr, c;
		String sym, style;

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

	class lvButtonListener implements OnClickListener {
		private int position;
		private int mid;

		lvButtonListener(int pos, int id) {
			position = pos;
			mid = id;
		}

		@Override
		public void onClick(View v) {
			int vid = v.getId();

		}
	}

}
