/*
 * Shows a six-row list of measurement choices, three of them with the time of the account's newest
 * matching history record, and opens a different screen for the tapped row. onCreate runs
 * findView, which fills the label arrays and wires the back button, and then init, which fills
 * mTime from CardioProvider and attaches the adapter. The inner adapter reads the activity's Item,
 * Item1 and mTime arrays by row position, so they must be filled before the list draws. Tapping a
 * row starts the chosen screen and finishes this one.
 */
package bluetooth4;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.data.IsBoolean;
import com.data.JalsaNorData;
import com.quarevex.FragmentMain;
import com.cynorix.ACT_Abpm;
import com.cynorix.ACT_SPO2H;
import com.velmeren.R;
import com.jalsanor.provider.CardioProvider;
import com.jalsanor.provider.JalsaNorSQLiteOpenHelper.Histories;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class BLbaseACT extends FragmentActivity {

	private Handler hand;
	private Context context;

	/**
	 * Sets the size of all three arrays and so the row count. Field initializers run in
	 * declaration order, so this must stay above the arrays or they would be sized 0. findView
	 * writes up to index 5 whenever this exceeds 3, so only 3, or 6 and up, keep those writes in
	 * bounds.
	 */
	private int mInt_indexnum = 6;

	/**
	 * Holds the row labels by list position. Item1 holds each row's second line and mTime its time
	 * text. mTime stays null for rows 3 to 5 and for any style with no history.
	 */
	private String[] Item = new String[mInt_indexnum];

	private String[] Item1 = new String[mInt_indexnum];

	public static boolean gReboot = false;

	private String[] mTime = new String[mInt_indexnum];

	public static int gRollIndex = 0;

	public TextView surplus;

	public ListView list;

	private Button mBack = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// This must come before setContentView, because Android rejects window features requested
		// after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.fragment_ecg_prepare);

		context = this;
		// findView has to run first because init uses list. An exception in either is only
		// printed, which leaves the later setup undone.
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

		CardioProvider cp = new CardioProvider();
		// Sorted by CREATED descending, so the first row is the newest record of style '1.6' and
		// its time feeds row 1. Style '1.5' feeds row 2 and style '1' feeds row 0, each in its own
		// slot.
		Cursor cor = cp
				.query(CardioProvider.HISTORIES_URI,
						new String[] { Histories.ID, Histories.USER,
								Histories.DATA, Histories.CREATED,
								Histories.STOPLIGHT, Histories.SYMPTOM,
								Histories.FINDING, Histories.STYLE },
						"user = " + JalsaNorData.gAccount
								+ " and style = '1.6'", null, Histories.CREATED
								+ " DESC ");
		// An empty result leaves mTime[1] null. The cursor is closed either way, guarded only
		// against a null cursor.
		if (cor != null && cor.getCount() > 0) {
			cor.moveToFirst();
			mTime[1] = getDateToString1(cor.getLong(cor
					.getColumnIndex(Histories.CREATED)));
		}
		if (cor != null) {
			cor.close();
		}
		Cursor cor1 = cp
				.query(CardioProvider.HISTORIES_URI,
						new String[] { Histories.ID, Histories.USER,
								Histories.DATA, Histories.CREATED,
								Histories.STOPLIGHT, Histories.SYMPTOM,
								Histories.FINDING, Histories.STYLE },
						"user = " + JalsaNorData.gAccount
								+ " and style = '1.5'", null, Histories.CREATED
								+ " DESC ");
		if (cor1 != null && cor1.getCount() > 0) {
			cor1.moveToFirst();
			mTime[2] = getDateToString1(cor1.getLong(cor1
					.getColumnIndex(Histories.CREATED)));
		}
		if (cor1 != null) {
			cor1.close();
		}

		Cursor cor2 = cp
				.query(CardioProvider.HISTORIES_URI,
						new String[] { Histories.ID, Histories.USER,
								Histories.DATA, Histories.CREATED,
								Histories.STOPLIGHT, Histories.SYMPTOM,
								Histories.FINDING, Histories.STYLE },
						"user = " + JalsaNorData.gAccount
								+ " and style = '1'", null, Histories.CREATED
								+ " DESC ");
		if (cor2 != null && cor2.getCount() > 0) {
			cor2.moveToFirst();
			mTime[0] = getDateToString1(cor2.getLong(cor2
					.getColumnIndex(Histories.CREATED)));
		}
		if (cor2 != null) {
			cor2.close();
		}

		// Attached only after all three time slots are filled, so the first draw already has the
		// times.
		final JalsaNorAdapter3 w3 = new JalsaNorAdapter3(context);
		list.setAdapter(w3);

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Nothing launches unless IsBoolean.isFastDoubleClick returns true for this key.
				if (IsBoolean.isFastDoubleClick("R.id.listsurplus")) {

					Intent intent = new Intent();
					Bundle bd = new Bundle();

					// arg2 is the row position. Row 4 opens ACT_Abpm and row 5 opens ACT_SPO2H
					// without extras. Rows 0 to 3 send their position as "id" to
					// bluetooth4Contorl, so tapping row 1 sends id 1. Every branch finishes this
					// activity.
					if (arg2 == 4) {

						intent.setClass(context, ACT_Abpm.class);
						startActivity(intent);
						finish();
					} else if (arg2 == 5) {

						intent.setClass(context, ACT_SPO2H.class);
						startActivity(intent);
						finish();
					} else {
						bd.putInt("id", arg2);
						intent.putExtras(bd);
						intent.setClass(context, bluetooth4Contorl.class);
						startActivity(intent);
						finish();

					}
				}
			}
		});
	}

	private void findView() {

		mBack = (Button) findViewById(R.id.back);
		list = (ListView) findViewById(R.id.list);

		Item[0] = getResources().getString(R.string.convention);
		Item[1] = getResources().getString(R.string.ischemia);
		Item[2] = getResources().getString(R.string.Burden);

		Item1[0] = getResources().getString(R.string.convention1);
		Item1[1] = getResources().getString(R.string.ischemia1);
		Item1[2] = getResources().getString(R.string.Burden1);

		if (mInt_indexnum > 3) {
			Item[3] = "Holter Patch";
			Item[4] = "WBP/24";
			Item[5] = "SPO2H";

			Item1[3] = "Holter Patch";
			Item1[4] = "WBP/24";
			Item1[5] = "SPO2H";
		}

		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	/**
	 * The row count comes from Item.length. getItem and getItemId return fixed values, so clicks
	 * are told apart only by position.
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;

			if (convertView == null) {

				// Uses the shared JalsaNorData.gInflater rather than mInflater, so that must be
				// set before the list draws.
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

			// All three fields are set on every call because a recycled row still shows the text
			// of the position it last held.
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
	 * Builds a label relative to now by splitting the FragmentMain.getDateToString output for both
	 * times on "-" and comparing the three fields. Equal fields give the hour text. When field 2
	 * of now is larger by 1 or 2, the twoday or threeday string is added. A gap of 3 to 7 gives
	 * DateToWeek, and anything else gives getDateToStringss. "0" is returned when either split
	 * lacks three parts.
	 */
	public String getDateToString1(long aTime) {
		System.out.println(aTime);
		// timestamps in seconds are converted to milliseconds
		if ((String.valueOf(aTime)).length() < 12) {
			// For example, 1700000000 has 10 digits and becomes 1700000000000, while a 13-digit
			// value is left alone.
			aTime = aTime * 1000;
		}
		String ret1 = "0";
		long bTime = System.currentTimeMillis();
		long l = bTime - aTime;
		final String[] src = FragmentMain.getDateToString(aTime).split("-");
		final String[] src1 = FragmentMain.getDateToString(bTime).split("-");
		System.out.println(Integer.parseInt(src1[2])
				- Integer.parseInt(src[2]));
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
				ret1 = FragmentMain.getDateToStringss(aTime);
			}

		}
		return ret1;

	}

	/**
	 * Back on key-down closes the screen and consumes the event. Other keys go to the default
	 * handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
