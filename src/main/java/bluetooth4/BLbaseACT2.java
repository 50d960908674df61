/*
 * Shows eight tappable panels, each of which starts a measurement screen with an "id" extra and
 * closes this activity. onCreate sets the layout, then findView looks up each panel and gives it a
 * listener that calls setBlue with a fixed id and target class. The adapter and getDateToString1
 * match those in BLbaseACT and read this class's own Item, Item1 and mTime arrays.
 */
package bluetooth4;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.data.JalsaNorData;
import com.quarevex.FragmentMain;
import com.cynorix.ACT_Abpm;
import com.cynorix.ACT_Abpm24;
import com.cynorix.ACT_SPO2H;
import com.cynorix.HolterAct;
import com.velmeren.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class BLbaseACT2 extends FragmentActivity {

	private Handler hand;
	private Context context;

	/**
	 * Field initializers run in order, so this must stay above the arrays it sizes.
	 */
	private int mInt_indexnum = 6;

	private String[] Item = new String[mInt_indexnum];

	private String[] Item1 = new String[mInt_indexnum];

	public static boolean gReboot = false;

	private String[] mTime = new String[mInt_indexnum];

	public static int gRollIndex = 0;

	public TextView surplus;

	public ListView list;
	public RelativeLayout lead3, holter, spo2h, wbp24, wbp, hrv, isc, simple;
	private Button mBack = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// This must come before setContentView, because Android rejects window features requested
		// after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.fragment_ecg_prepare2);

		context = this;
		// If a panel id is missing from the layout, findViewById returns null and the listener
		// call throws. The catch then leaves the remaining panels without listeners.
		try {
			findView();
			init();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void setHand(Handler ha) {
		hand = ha;
	}

	private void init() {
	}

	private void findView() {
		simple = (RelativeLayout) findViewById(R.id.simple);
		isc = (RelativeLayout) findViewById(R.id.isc);
		hrv = (RelativeLayout) findViewById(R.id.hrv);
		lead3 = (RelativeLayout) findViewById(R.id.lead3);
		wbp24 = (RelativeLayout) findViewById(R.id.wbp24);
		wbp = (RelativeLayout) findViewById(R.id.wbp);
		spo2h = (RelativeLayout) findViewById(R.id.spo2h);
		holter = (RelativeLayout) findViewById(R.id.holter);

		// Ids 0 to 3 sent to bluetooth4Contorl are the same values BLbaseACT sends for its first
		// four rows.
		simple.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				setBlue(0, bluetooth4Contorl.class);
			}
		});
		isc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				setBlue(1, bluetooth4Contorl.class);
			}
		});
		hrv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				setBlue(2, bluetooth4Contorl.class);
			}
		});
		lead3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				setBlue(3, bluetooth4Contorl.class);
			}
		});
		// wbp24 sends id 1 to ACT_Abpm24, while wbp, spo2h and holter each send 0 to their own
		// screens.
		wbp24.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				setBlue(1, ACT_Abpm24.class);
			}
		});
		wbp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				setBlue(0, ACT_Abpm.class);
			}
		});
		spo2h.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				setBlue(0, ACT_SPO2H.class);
			}
		});
		holter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				setBlue(0, HolterAct.class);
			}
		});
	}

	/**
	 * Every panel launches through here. The id travels under the key "id" in an explicit intent
	 * to cls, and finish after startActivity closes this screen once the next one is started.
	 */
	private void setBlue(int id, Class<?> cls) {
		Intent intent = new Intent();
		Bundle bd = new Bundle();
		bd.putInt("id", id);
		intent.putExtras(bd);
		intent.setClass(BLbaseACT2.this, cls);
		startActivity(intent);
		finish();
	}

	/**
	 * Has six rows from Item.length. getItem and getItemId return fixed values, so only the
	 * position identifies a row.
	 */
	@SuppressLint("ResourceAsColor")
	public class JalsaNorAdapter3 extends BaseAdapter {

		private LayoutInflater mInflater;
		private Context mContext1;
		private ArrayList<HashMap<String, Object>> listItem;

		public JalsaNorAdapter3(Context c) {

			this.mInflater = LayoutInflater.from(c);
			mContext1 = c;

		}

		@Override
		public int getCount() {
			return Item.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * The holder is kept in the tag so recycled rows skip findViewById. Inflation uses
		 * JalsaNorData.gInflater.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;

			if (convertView == null) {

				convertView = JalsaNorData.gInflater.inflate(
						R.layout.list_item_prepare, null);

				holder = new ViewHolder();

				holder.item = (TextView) convertView
						.findViewById(R.id.textView1);
				holder.item1 = (TextView) convertView
						.findViewById(R.id.textView2);
				holder.time = (TextView) convertView
						.findViewById(R.id.textView3);

				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Each call resets all three texts so a recycled row drops the previous position's
			// values.
			holder.item.setText(Item[position]);
			holder.item1.setText(Item1[position]);
			holder.time.setText(mTime[position]);

			return convertView;
		}

		public final class ViewHolder {

			public TextView item, item1, time;

		}

	}

	/**
	 * Builds the relative-date label the same way as BLbaseACT.getDateToString1. The two "-"-split
	 * dates are compared field by field: a field-2 gap of 1 or 2 adds the twoday or threeday
	 * string, and a gap of 3 to 7 gives the weekday form.
	 */
	public String getDateToString1(long aTime) {
		System.out.println(aTime);
		// timestamps in seconds are converted to milliseconds
		if ((String.valueOf(aTime)).length() < 12) {
			// A 10-digit value such as 1234567890 becomes 1234567890000, while values of 12 digits
			// or more pass unchanged.
			aTime = aTime * 1000;
		}
		String ret1 = "0";
		long bTime = System.currentTimeMillis();
		long l = bTime - aTime;
		final String[] src = FragmentMain.getDateToString(aTime).split("-");
		final String[] src1 = FragmentMain.getDateToString(bTime).split("-");
		System.out.println(Integer.parseInt(src1[2])
				- Integer.parseInt(src[2]));
		// ret1 stays "0" when either split lacks exactly three parts.
		if (src.length == 3 && src1.length == 3) {
			if (src[2].equals(src1[2])
					&& (Integer.parseInt(src1[1]) == Integer.parseInt(src[1]))
					&& (Integer.parseInt(src1[0]) == Integer.parseInt(src[0]))) {
				ret1 = FragmentMain.getDateToStringHour(aTime);
			} else if ((Integer.parseInt(src1[2]) - Integer.parseInt(src[2]) == 1)
					&& (Integer.parseInt(src1[1]) == Integer.parseInt(src[1]))
					&& (Integer.parseInt(src1[0]) == Integer.parseInt(src[0]))) {
				ret1 = getResources().getString(R.string.twoday)
						+ FragmentMain.getDateToStringHour(aTime);
			} else if ((Integer.parseInt(src1[2]) - Integer.parseInt(src[2]) == 2)
					&& (Integer.parseInt(src1[1]) == Integer.parseInt(src[1]))
					&& (Integer.parseInt(src1[0]) == Integer.parseInt(src[0]))) {
				ret1 = getResources().getString(R.string.threeday)
						+ FragmentMain.getDateToStringHour(aTime);
			} else if (((Integer.parseInt(src1[2]) - Integer.parseInt(src[2]) > 2)
					&& (Integer.parseInt(src1[2]) - Integer.parseInt(src[2]) < 8)
					&& (Integer.parseInt(src1[1]) == Integer.parseInt(src[1]))
					&& (Integer.parseInt(src1[0]) == Integer.parseInt(src[0])))) {
				ret1 = FragmentMain.DateToWeek(new Date(aTime));
			} else {
				// Taken when field 0 or 1 differs or field 2 of now is smaller, since each earlier
				// branch needs both equal and a gap of 0 to 7.
				ret1 = FragmentMain.getDateToStringss(aTime);
			}

		}
		return ret1;

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back on key-down finishes and consumes the event. Other keys fall through to the default
		// handler.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
