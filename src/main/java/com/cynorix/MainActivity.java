package com.cynorix;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Toast;

import bluetooth4.BLbaseACT2;

import com.data.IsBoolean;
import com.data.JalsaNorData;
import com.data.Update;
import com.quarevex.FragmentMain;
import com.quarevex.FragmentMy;
import com.velmeren.R;
import com.jalsanor.provider.CardioProvider;

import java.util.ArrayList;

/**
 * Main screen: one FragmentMain (the three tabs) in the window's content view, and the handler
 * every fragment posts to through FragmentMain.gFragmentMainHandler.
 */
public class MainActivity extends BaseAct {

	/**
	 * The handler of the current main screen; LoginActivity posts its offline notice here.
	 */
	public static Handler gMainActivityHandler = null;

	/**
	 * While true, a tab change sends what 13 (stop the measurement).
	 */
	public static boolean mECGclick = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		gMainActivityHandler = mHandler;
		Update.gUpdatehand = mHandler;
		// FragmentMain clicks its first tab in onCreateView, and the tabs post to this handler,
		// so it is set before the fragment is added. It replaces fl_content inside its own
		// layout, which is why it does not live in a container named fl_content.
		FragmentMain fragmentMain = new FragmentMain();
		fragmentMain.setHandler(mHandler);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(android.R.id.content, fragmentMain).commit();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			showExitSystem(context);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Messages of the fragments (what 0, 3, 5, 12, 13, 15, 16, 23) and of the uploader (17, 19).
	 * "value" is the list Util.SetHandMessage puts in the Bundle.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			ArrayList list = data.getParcelableArrayList("value");
			Intent intent;
			switch (msg.what) {
			case 0:
				// Device choice asked for below Android 4.2, where no picker exists.
				Toast.makeText(getApplicationContext(), R.string.scr_no_picker,
						Toast.LENGTH_SHORT).show();
				break;
			case 3:
				// Logged out; the login screen is already started.
				finish();
				break;
			case 5:
				showToast(data.getString("message"));
				break;
			case 12:
				// Start a measurement: the device menu opens every device screen.
				mECGclick = true;
				intent = new Intent();
				intent.setClass(MainActivity.this, BLbaseACT2.class);
				startActivity(intent);
				break;
			case 13:
				mECGclick = false;
				JalsaNorData.gECGStart = false;
				break;
			case 15:
				showToast(data.getString("msg"));
				break;
			case 16:
				// Log out from the settings page, which sits in FragmentMy.
				Fragment fragment = getSupportFragmentManager().findFragmentById(
						R.id.fl_content);
				if (fragment instanceof FragmentMy) {
					((FragmentMy) fragment).register();
				}
				break;
			case 17:
				// The server no longer accepts the session: log in again with the saved account.
				CardioProvider cp = new CardioProvider();
				Cursor c = cp.select();
				if (c != null && c.getCount() > 0) {
					c.moveToFirst();
					LoginService(getApplicationContext(), c.getString(c.getColumnIndex("user")),
							c.getString(c.getColumnIndex("password")), false, null);
				}
				if (c != null) {
					c.close();
				}
				break;
			case 19:
				IsBoolean.ontry("Update error");
				break;
			case 23:
				if (list != null) {
					intent = new Intent();
					intent.putExtra("fileUrl", (String) list.get(0));
					intent.setClass(MainActivity.this, PDFViewACT.class);
					startActivity(intent);
				}
				break;
			}
		}
	};
}
