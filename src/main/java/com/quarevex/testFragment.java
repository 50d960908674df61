/*
 * Shows a history screen with a list of six ECG trace views, a lock button, a back button and a
 * mail button that hands a PDF to an email app. onCreateView inflates the layout, findView binds
 * the views and applies the hide flags, and init sets the listeners and loads the stored data blob
 * for the history row whose ID is mId. Callers must use setid, setVisible and setVisible1 before
 * the view is created, because those values are read only during creation. The public fields mail,
 * doctername and name are set from outside and supply sendMail's recipient, subject and body.
 */
package com.quarevex;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.data.IsBoolean;
import com.data.JalsaNorData;
import com.velmeren.R;
import com.jalsanor.provider.CardioProvider;
import com.jalsanor.provider.JalsaNorSQLiteOpenHelper;
import com.widget.DialogBase;
import com.widget.run.ECGRuningViewSmp;

import java.io.File;
import java.util.Locale;

public class testFragment extends Fragment implements View.OnTouchListener, GestureDetector.OnGestureListener {
	private Context mContext = null;
	private View mBaseView = null;
	private Button lockButton;
	private Button mailButton;
	private Button backButton;

	private static final String[] citys = { "杭州", "北京", "成都", "大连", "深圳", "南京" };

	public String mail = null;
	public String tomail = null;
	public String doctername = null;
	public String name = null;

	private ListView list = null;

	int index = 0;
	private int mId = 0;
	/**
	 * Set by setVisible; hides the back button and makes the lock button consume its touches.
	 */
	private boolean hideOne = false;
	/**
	 * Set by setVisible1; hides both the back and mail buttons.
	 */
	private boolean hideTwo = false;

	private JalsaNorAdapter adapter = null;
	/**
	 * Data blob of the history row read in init; it stays null when no row has ID mId.
	 */
	private byte[] mData = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = getActivity();
		mBaseView = inflater.inflate(R.layout.fragment_historyview, null);
		findView();

		init();

		return mBaseView;
	}

	private void init() {

		adapter = new JalsaNorAdapter();
		list.setAdapter(adapter);
		lockButton.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning hideOne consumes the touch when it is set, so the lock button then
				// does not react; otherwise the event proceeds normally.
				return hideOne;
			}
		});

		mailButton.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (IsBoolean.isFastDoubleClick("button2")) {
					// The dialog is shared through JalsaNorData.gDialog and is built and shown
					// only when none exists; it is dismissed after sendMail in either case.
					if (JalsaNorData.gDialog == null) {
						JalsaNorData.gDialog = new DialogBase(mContext, R.style.TorvovikDialog);
						JalsaNorData.gDialog.setContentView(R.layout.dialog_cardio);
						JalsaNorData.gDialog.show();
					}
					sendMail();

					JalsaNorData.gDialog.dismiss();
				}
				return false;
			}
		});

		backButton.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				IsBoolean.isFastDoubleClick("button");
				return false;
			}
		});

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
		
		// Queries through a new CardioProvider instance directly rather than through a
		// ContentResolver. The selection is the ID column, " = " and mId (mId 3 gives ID = 3), and
		// rows are sorted newest first by CREATED.
		CardioProvider cp = new CardioProvider();
		Cursor c = cp.query(CardioProvider.HISTORIES_URI, new String[] { JalsaNorSQLiteOpenHelper.Histories.ID,
				JalsaNorSQLiteOpenHelper.Histories.USER, JalsaNorSQLiteOpenHelper.Histories.DATA,
				JalsaNorSQLiteOpenHelper.Histories.CREATED, JalsaNorSQLiteOpenHelper.Histories.STOPLIGHT,
				JalsaNorSQLiteOpenHelper.Histories.FINDING, JalsaNorSQLiteOpenHelper.Histories.STYLE },
				new StringBuilder(String.valueOf(JalsaNorSQLiteOpenHelper.Histories.ID)).append(" = ").append(mId)
				.toString(), null, new StringBuilder(
				String.valueOf(JalsaNorSQLiteOpenHelper.Histories.CREATED)).append(" DESC").toString());
		// On an empty cursor moveToFirst fails and the count check keeps getBlob from running,
		// leaving mData null.
		c.moveToFirst();
		if (c.getCount() > 0) {
			mData = c.getBlob(c.getColumnIndex("data"));
		}
		c.close();
		Log.i("1", "");
	}

	private void findView() {
		lockButton = (Button) mBaseView.findViewById(R.id.button1);
		mailButton = (Button) mBaseView.findViewById(R.id.button3);
		backButton = (Button) mBaseView.findViewById(R.id.button2);
		list = (ListView) mBaseView.findViewById(R.id.listView1);

		if (hideOne) {
			backButton.setVisibility(View.INVISIBLE);
		}
		if (hideTwo) {
			backButton.setVisibility(View.INVISIBLE);
			mailButton.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Supplies a fixed six rows, each a new ECGRuningViewSmp given its position as data; items and
	 * ids carry no content.
	 */
	private class JalsaNorAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return 6;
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
			// A new view is built on each call rather than reusing convertView. Minimum height is
			// gGirdSize*40+10, so a grid size of 5 gives 210 pixels, and minimum width is xdpi
			// truncated to int.
			ECGRuningViewSmp ecg = new ECGRuningViewSmp(mContext);
			ecg.setData(position);
			ecg.setMinimumHeight((int) (JalsaNorData.gGirdSize * 40 + 10));
			ecg.setMinimumWidth((int) (JalsaNorData.xdpi));
			return ecg;
		}
	}

	public void setVisible() {
		this.hideOne = true;
	}

	public void setVisible1() {
		this.hideTwo = true;
	}

	public void setid(int id) {
		this.mId = id;
	}

	/**
	 * 发邮件
	 */
	private void sendMail() {
		// Every language code except "zh" gets the English subject and body; "zh" gets the Chinese
		// ones.
		String lan = Locale.getDefault().getLanguage();
		String heartemailconect = null;
		String heartemailtezt = null;

		Log.d("", "lan    " + lan);

		if (!lan.trim().equals("zh")) {
			heartemailconect = "ECG telemonitoring from：";
			heartemailtezt = "Doctor!         Hello Attached is a copy of my ECG, is guided by a single remote monitoring equipment acquisition. "
					+ "Trouble to help me see if there are unusual circumstances. Thank you!";
		} else if (lan.trim().equals("zh")) {
			heartemailconect = "心电图远程监护来自：";
			heartemailtezt = "医生！您好                     附件是我的一份心电图，是用单导远程监护设备采集的。麻烦帮我看下是否有异常情况。谢谢 !";

		}
		// Attaches torvovik.pdf from the external storage root by file URI; the file's existence
		// is not checked here.
		String path = Environment.getExternalStorageDirectory().getPath() + File.separator + "torvovik.pdf";
		Log.d("", "path    " + path);
		File file = new File(path);
		Intent intent = new Intent(Intent.ACTION_SEND);
		Log.d("", "intent    " + intent);
		intent.putExtra(Intent.EXTRA_EMAIL, new String[] { mail });
		Log.d("", "intent2    " + intent);
		// String concatenation turns a null name or doctername into the text "null" in the subject
		// or body.
		intent.putExtra(Intent.EXTRA_SUBJECT, heartemailconect + name);
		intent.putExtra(Intent.EXTRA_TEXT, doctername + heartemailtezt);
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		// Only activities that handle ACTION_SEND for application/pdf can receive this intent; if
		// none exists, startActivity throws ActivityNotFoundException.
		intent.setType("application/pdf");
		startActivity(intent);
	}

	/**
	 * The gesture callbacks and onTouch below all report events as unhandled and do nothing else.
	 */
	@Override
	public boolean onDown(MotionEvent e) {

		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
}
