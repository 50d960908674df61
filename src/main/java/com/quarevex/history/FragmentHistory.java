package com.quarevex.history;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.data.IsBoolean;
import com.data.Util;
import com.data.JalsaNorData;
import com.quarevex.FragmentMain;
import com.cynorix.ECGShowHistoryAct;
import com.cynorix.PDFViewACT;
import com.velmeren.R;
import com.jalsanor.provider.JalsaNorSQLiteOpenHelper.Histories;
import com.widget.title.TitilBarBase;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * History tab. Its own layout holds the container fragment_history, where the record lists are
 * shown: 6 the records on this phone, 7 the records on the server, 77 the consultations. The
 * tryout account starts on the local list, every other account on the server list. The list
 * fragments extend this class for the row types and helpers below; they all inflate their own
 * layouts, so onCreateView here only runs for the tab itself.
 */
public class FragmentHistory extends FragmentMain {

	/**
	 * Set by the tryout login and cleared by the lists' refresh and load-more.
	 */
	public static boolean gBoolFragmentHistory = false;

	protected Cursor cor = null;

	private View mBaseView = null;

	private TitilBarBase mTitleBarView;

	private Button local = null;
	private Button server = null;
	private Button cons = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mBaseView = inflater.inflate(R.layout.fragment_history_host, null);
		try {
			findView();
			init();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mBaseView;
	}

	private void init() {
		// The transaction is only scheduled here; fragment_history is in the tree when it runs.
		if ("'TorvovikAccont'".equals(JalsaNorData.gAccount)) {
			SetEnabled(local);
			InitFragment(6, 0);
		} else {
			SetEnabled(server);
			InitFragment(7, 0);
		}
	}

	private void findView() {
		mTitleBarView = (TitilBarBase) mBaseView.findViewById(R.id.titilBarBase1);
		mTitleBarView.SetVisible(View.VISIBLE, View.INVISIBLE, View.INVISIBLE,
				View.INVISIBLE, View.INVISIBLE, View.INVISIBLE);
		mTitleBarView.SetString(getResources().getString(R.string.scr_history));
		mTitleBarView.SetStringLBt(R.string.scr_switch_user);
		// Account switch and logout; its back button returns to this tab.
		mTitleBarView.getLBt().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (IsBoolean.isFastDoubleClick("FragmentHistory.switch")) {
					InitFragment(11, 0);
				}
			}
		});
		local = (Button) mBaseView.findViewById(R.id.historylocal);
		server = (Button) mBaseView.findViewById(R.id.historyserver);
		cons = (Button) mBaseView.findViewById(R.id.historycons);
		local.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SetEnabled(v);
				InitFragment(6, 0);
			}
		});
		server.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SetEnabled(v);
				InitFragment(7, 0);
			}
		});
		cons.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SetEnabled(v);
				InitFragment(77, 0);
			}
		});
	}

	/**
	 * The shown list's button is the disabled one.
	 */
	private void SetEnabled(View v) {
		local.setEnabled(true);
		server.setEnabled(true);
		cons.setEnabled(true);
		v.setEnabled(false);
	}

	/**
	 * Called before a record opens. There is nothing to prepare: the record viewer loads the row
	 * itself.
	 */
	public static void startThread() {
	}

	/**
	 * Opens the record viewer on row id (long extra "id"); the row's table and style are read by
	 * the viewer from JalsaNorData.gHistoryClick and ECGShowHistoryAct.gECGShowHistoryActStyle.
	 */
	public void setview(boolean hasStoplight, long id, String style) {
		Context context = getActivity();
		if (context != null) {
			Intent intent = new Intent();
			Bundle bd = new Bundle();
			bd.putLong("id", id);
			intent.putExtras(bd);
			intent.setClass(context, ECGShowHistoryAct.class);
			startActivity(intent);
		}
	}

	/**
	 * Downloads the report of consultation cid once (JalsaNorPDF/consultation<cid>.pdf) and shows
	 * it in PDFViewACT, whose send button mails it; b is not needed for that.
	 */
	public void createPDF(final String url, boolean b, final int cid) {
		final Context context = getActivity();
		if (context == null) {
			return;
		}
		IsBoolean.DialogShowMy(context);
		new Thread() {
			public void run() {
				String extStorageDirectory = Environment.getExternalStorageDirectory()
						.toString();
				File folder = new File(extStorageDirectory, "JalsaNorPDF");
				if (!folder.exists()) {
					folder.mkdir();
				}
				File file = new File(folder, "Torvovik");
				String message = null;
				try {
					File file1 = new File(folder, "consultation" + cid + ".pdf");
					if (!file1.exists()) {
						file.createNewFile();
						file = Util.DownloadFile(url, file, folder, file1.toString());
					} else {
						file = file1;
					}
					if (file == null) {
						message = context.getResources().getString(R.string.pdfnf);
					}
				} catch (Exception e) {
					IsBoolean.ontry("pdf " + e.getMessage());
					message = e.getMessage() != null ? e.getMessage()
							: context.getResources().getString(R.string.pdfnf);
				}
				IsBoolean.disShowProgress();
				if (message == null) {
					Intent intent = new Intent();
					Bundle bd = new Bundle();
					bd.putLong("cid", cid);
					bd.putString("fileUrl", file.toString());
					intent.putExtras(bd);
					intent.setClass(context, PDFViewACT.class);
					context.startActivity(intent);
				} else {
					Message msg = Message.obtain(gFragmentMainHandler, 5);
					Bundle bd = new Bundle();
					bd.putString("message", message);
					msg.setData(bd);
					msg.sendToTarget();
				}
			}
		}.start();
	}

	/**
	 * Label of a record style (histories.style), shown as the row type.
	 */
	public String getStyle(String style) {
		if ("1.6".equals(style)) {
			return getResources().getString(R.string.simpleBLE1_6);
		} else if ("1.5".equals(style)) {
			return getResources().getString(R.string.simpleBLE1_5);
		} else if ("3".equals(style) || "8".equals(style) || "3.5".equals(style)
				|| "3.6".equals(style)) {
			return getResources().getString(R.string.threeBLE);
		} else if ("6".equals(style)) {
			return getResources().getString(R.string.satelliteholter);
		} else if ("7".equals(style)) {
			return "Holter";
		} else if ("9".equals(style)) {
			return "WBP";
		} else if ("10".equals(style)) {
			return "WBP/24";
		} else if ("12".equals(style)) {
			return "SPO2H";
		}
		return getResources().getString(R.string.simpleBLE);
	}

	/**
	 * The symptom text of a row; rows fetched from the server have none.
	 */
	public String getSymptoms(String symptom) {
		if (symptom == null) {
			return "";
		}
		return symptom;
	}

	private Drawable getStoplightIcon(int stoplight) {
		if (stoplight == 0) {
			return getResources().getDrawable(R.drawable.green2);
		} else if (stoplight == 1) {
			return getResources().getDrawable(R.drawable.red2);
		} else if (stoplight == 2) {
			return getResources().getDrawable(R.drawable.yellow2);
		}
		return getResources().getDrawable(R.drawable.gray2);
	}

	/**
	 * One row of the server list.
	 */
	public static class AppInfo {
		private int id;
		private String result;
		private String time;
		private String type;
		private int rr;
		private Drawable appIcon;
		private String remark;

		/** Record id on the server. */
		public void setid(int id) {
			this.id = id;
		}

		public int getid() {
			return id;
		}

		public void setResult(String result) {
			this.result = result;
		}

		public String getResult() {
			return result;
		}

		public void setTime(String time) {
			this.time = time;
		}

		public String getTime() {
			return time;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getType() {
			return type;
		}

		/** Number of consultations on the record. */
		public void setRr(int rr) {
			this.rr = rr;
		}

		public int getRr() {
			return rr;
		}

		public void setAppIcon(Drawable appIcon) {
			this.appIcon = appIcon;
		}

		public Drawable getAppIcon() {
			return appIcon;
		}

		public void setRemark(String remark) {
			this.remark = remark;
		}

		public String getRemark() {
			return remark;
		}
	}

	/**
	 * Shows AppInfo rows in history_item. It keeps the caller's list, so the caller changes it and
	 * calls notifyDataSetChanged.
	 */
	public class CustomListAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		public List<AppInfo> mList;

		public CustomListAdapter(Context context, List<AppInfo> list) {
			mInflater = LayoutInflater.from(context);
			if (list != null) {
				mList = list;
			} else {
				mList = new ArrayList<AppInfo>();
			}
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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				view = mInflater.inflate(R.layout.history_item, null);
			}
			AppInfo ai = mList.get(position);
			((ImageView) view.findViewById(R.id.imageView111)).setImageDrawable(ai.getAppIcon());
			((TextView) view.findViewById(R.id.result)).setText(ai.getResult());
			((TextView) view.findViewById(R.id.datetime)).setText(ai.getTime());
			((TextView) view.findViewById(R.id.textView3)).setText(ai.getType());
			((TextView) view.findViewById(R.id.textView4)).setText(ai.getRemark());
			((TextView) view.findViewById(R.id.textView1)).setText(getResources().getString(
					R.string.consultation) + ":" + ai.getRr());
			((TextView) view.findViewById(R.id.textView2)).setText("");
			view.findViewById(R.id.button2).setVisibility(View.GONE);
			return view;
		}
	}

	/**
	 * Shows rows of histories or historiesservice (columns _id, created, stoplight, symptom,
	 * findings, style) in history_item.
	 */
	public class JalsaNorAdapter1 extends CursorAdapter {

		private LayoutInflater mInflater;

		public final int COLUMN_INDEX_ID;

		@SuppressLint("NewApi")
		public JalsaNorAdapter1(Context context, Cursor c, int flags) {
			super(context, c, flags);
			mInflater = LayoutInflater.from(context);
			COLUMN_INDEX_ID = c.getColumnIndex(Histories.ID);
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			int stoplight = cursor.getInt(cursor.getColumnIndex(Histories.STOPLIGHT));
			String findings = cursor.getString(cursor.getColumnIndex(Histories.FINDING));
			// Findings of an uploaded record are the server's JSON; show its conclusion text.
			if (findings != null) {
				try {
					findings = new JSONObject(findings).getString("findings");
				} catch (JSONException e) {
				}
			}
			if (stoplight == 3) {
				findings = getResources().getString(R.string.stopgray);
			}
			((ImageView) view.findViewById(R.id.imageView111))
					.setImageDrawable(getStoplightIcon(stoplight));
			((TextView) view.findViewById(R.id.result)).setText(getResources().getString(
					R.string.symptom)
					+ ":"
					+ getSymptoms(cursor.getString(cursor.getColumnIndex(Histories.SYMPTOM))));
			((TextView) view.findViewById(R.id.datetime)).setText(getDateToString1(cursor
					.getLong(cursor.getColumnIndex(Histories.CREATED))));
			((TextView) view.findViewById(R.id.textView3)).setText(getStyle(cursor
					.getString(cursor.getColumnIndex(Histories.STYLE))));
			((TextView) view.findViewById(R.id.textView4)).setText(findings);
			((TextView) view.findViewById(R.id.textView1)).setText("");
			((TextView) view.findViewById(R.id.textView2)).setText("");
			view.findViewById(R.id.button2).setVisibility(View.GONE);
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			return mInflater.inflate(R.layout.history_item, parent, false);
		}
	}
}
