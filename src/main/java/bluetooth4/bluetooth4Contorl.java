package bluetooth4;

import android.content.ComponentName;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ProgressBar;

import com.cynorix.ECGShowHistoryAct;
import com.data.ByteToInt;
import com.data.JalsaNorData;
import com.jalsanor.provider.CardioProvider;
import com.jalsanor.provider.JalsaNorSQLiteOpenHelper.Accounts;
import com.jalsanor.provider.JalsaNorSQLiteOpenHelper.Histories;
import com.quarevex.ECG.FragmentECGfinish;
import com.velmeren.R;

/**
 * ECG screen of the device menus (BLbaseACT rows 0-3, BLbaseACT2 tiles simple / isc / hrv / lead3).
 * The capture is HRPCollectorActivity's; the menu has already chosen the test, so the collector's
 * own list (FragmentECGPrepare) is skipped. The three-lead recorder (id 3) sends numbered packets
 * of leads I, II and III, which ByteToInt.GetStyleResult31 gathers into JalsaNorData.gData3; this
 * class takes those packets from the collector's service, shows the progress in the title bar,
 * and saves gData3 as a style "3" record (9-byte frames).
 */
public class bluetooth4Contorl extends HRPCollectorActivity implements ByteToInt.Listener {

	/**
	 * The account's style and test time, given back when the screen closes: the tile and the
	 * collector (1.6 and 1.5 have their own times) change them for this test only.
	 */
	private String mAccountStyle;
	private int mAccountSecond;
	private ByteToInt mByteToInt3;
	/** The collector's handler, which still gets every message of the service but the data. */
	private Handler mCollectorHandler;
	private ServiceConnection mThreeConnection;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// "id" follows the rows of FragmentECGPrepare, as its message 21 "posi" does: 1 → "1.6",
		// 2 → "1.5"; 3 is the three-lead recorder. The conventional test (0) records with the
		// account's recorder, as the collector does: "6" (six leads from I and II), else "1".
		int id = getIntent().getIntExtra("id", 0);
		mAccountStyle = JalsaNorData.gStyle;
		// The account row's style, as the login reads it: another screen (Holter: "7") may have
		// left gStyle changed.
		Cursor account = getContentResolver().query(CardioProvider.ACCOUNT_URI, new String[] { Accounts.STYLE },
				"user = ?", new String[] { String.valueOf(JalsaNorData.gAccount).replace("'", "") }, null);
		if (account != null) {
			if (account.moveToFirst()) {
				mAccountStyle = account.getString(0);
			}
			account.close();
		}
		mAccountSecond = JalsaNorData.gSecond;
		String style = (id == 1) ? "1.6" : (id == 2) ? "1.5" : (id == 3) ? "3"
				: "6".equals(mAccountStyle) ? "6" : "1";
		// The collector reads gStyle once in onCreate to choose its first screen: "6" goes straight
		// to the connect countdown, as a choice in FragmentECGPrepare does. Every later read
		// (buffer size, decoder, saving) sees the chosen style.
		JalsaNorData.gStyle = "6";
		super.onCreate(savedInstanceState);
		JalsaNorData.gStyle = style;
		if (id == 3) {
			// The account's test time at 160 frames a second.
			JalsaNorData.gData3 = new byte[JalsaNorData.gSecond * 160 * 9];
			JalsaNorData.gCapacityIndex = 0;
			mByteToInt3 = new ByteToInt();
			mByteToInt3.setHandler(mThreeHandler);
			mByteToInt3.setListener(this);
			mThreeConnection = new ServiceConnection() {
				public void onServiceConnected(ComponentName className, IBinder rawBinder) {
					// Bound after the collector's own connection, so its handler is already set.
					HRPService service = ((HRPService.LocalBinder) rawBinder).getService();
					mCollectorHandler = service.mActivityHandler;
					service.setActivityHandler(mThreeHandler);
				}

				public void onServiceDisconnected(ComponentName classname) {
				}
			};
			bindService(new Intent(this, HRPService.class), mThreeConnection, Context.BIND_AUTO_CREATE);
		}
	}

	@Override
	public void onDestroy() {
		if (mThreeConnection != null) {
			unbindService(mThreeConnection);
		}
		JalsaNorData.gStyle = mAccountStyle;
		JalsaNorData.gSecond = mAccountSecond;
		super.onDestroy();
	}

	public void notifyDataChanged() {
	}

	private Handler mThreeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			switch (msg.what) {
			case HRPService.HRP_VALUE_MSG:
				byte[] value = data.getByteArray(HRPService.EXTRA_DATA);
				if (value != null) {
					mByteToInt3.GetStyleResult31(value);
				}
				break;
			case 31:
				ProgressBar pro = (ProgressBar) findViewById(R.id.progerssBarView1);
				pro.setVisibility(View.VISIBLE);
				pro.setIndeterminate(false);
				pro.setProgress((int) data.getFloat("progress"));
				break;
			case ECG_DATAFULL:
				FragmentECGfinish fragmentFinish = new FragmentECGfinish();
				fragmentFinish.setFinishHandlde(mThreeHandler);
				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				ft.replace(R.id.fragment_ecg, fragmentFinish);
				ft.commit();
				break;
			case 19:
				ContentValues values = new ContentValues();
				values.put(Histories.USER, JalsaNorData.gAccount.replace("'", ""));
				values.put(Histories.DATA, JalsaNorData.gData3);
				values.put(Histories.STYLE, "3");
				values.put(Histories.CREATED, System.currentTimeMillis() / 1000);
				values.put(Histories.SYMPTOM, data.getString("src"));
				long id = ContentUris.parseId(getContentResolver().insert(CardioProvider.HISTORIES_URI, values));
				ECGShowHistoryAct.gECGShowHistoryActStyle = "3";
				JalsaNorData.gHistoryClick = "FragmentHistoryList";
				JalsaNorData.gboolbluetooth4ContorlClick = true;
				Intent intent = new Intent(bluetooth4Contorl.this, ECGShowHistoryAct.class);
				intent.putExtra("id", id);
				startActivity(intent);
				finish();
				break;
			default:
				Message m = Message.obtain(msg);
				m.setTarget(mCollectorHandler);
				m.sendToTarget();
				break;
			}
		}
	};
}
