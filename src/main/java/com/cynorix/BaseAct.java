package com.cynorix;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.torvovik.jalsanor.webserviceproxy.models.LoginResult;
import com.torvovik.jalsanor.webserviceproxy.models.ResultModel;
import com.data.IsBoolean;
import com.data.JalsaNorData;
import com.data.Update;
import com.quarevex.FragmentMain;
import com.velmeren.R;
import com.jalsanor.provider.CardioProvider;
import com.jalsanor.provider.JalsaNorSQLiteOpenHelper;

import java.io.ByteArrayOutputStream;

/**
 * Base of the app's activities: dialogs, toasts, the face loader and the login shared by the
 * launch, login and register screens. onCreate sets no content view, so subclasses can still call
 * requestWindowFeature after super.onCreate.
 */
public class BaseAct extends FragmentActivity {

	protected Context context = null;

	/**
	 * Set by getdrawable before it sends what 1.
	 */
	public Bitmap mBaseActbitmap = null;

	/**
	 * Quoted name of the account whose face is shown.
	 */
	public String FaceAccount = null;

	/**
	 * Wait dialog of DialogShowMy(Context) and showProgress; disShowProgress closes it.
	 */
	protected AlertDialog dlg = null;

	/**
	 * Nothing assigns it, so messages sent to it through Util.SetHandMessage are dropped.
	 */
	protected Handler handler = null;

	/**
	 * The uploader; one per process, started by the first login.
	 */
	private static Update mUpdate = null;

	// Question prepared by SetDialogShow, shown by mHandlerbase what 1.
	private Context mRegisterContext = null;
	private Handler mRegisterHandler = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
	}

	/**
	 * Runs on the main thread whoever sends to it. 0 toasts the Bundle string "msg" (if any), 1
	 * shows the question prepared by SetDialogShow.
	 */
	public Handler mHandlerbase = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				showToast(msg.getData().getString("msg"));
				break;
			case 1:
				showRegisterDialog();
				break;
			}
		}
	};

	public void showToast(String text) {
		if (text != null) {
			Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
		}
	}

	public void showToast(int resId) {
		Toast.makeText(getApplicationContext(), resId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Registers a receiver for the app's own broadcasts (the Bluetooth services' GATT actions).
	 * From targetSdk 34 such a receiver must say whether it is exported, or registering throws.
	 */
	public void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(receiver, filter, RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	/**
	 * Modal wait dialog on dialog_cardio: the caption and the progress bar only.
	 */
	public void DialogShowMy(Context c) {
		dlg = new AlertDialog.Builder(c).create();
		dlg.setCancelable(false);
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.dialog_cardio);
		window.findViewById(R.id.dialogtextView).setVisibility(View.INVISIBLE);
		TextView textView = (TextView) window.findViewById(R.id.textView1);
		textView.setText(R.string.scr_waiting);
		window.findViewById(R.id.checkBox1).setVisibility(View.INVISIBLE);
		window.findViewById(R.id.button1).setVisibility(View.INVISIBLE);
		window.findViewById(R.id.button2).setVisibility(View.INVISIBLE);
	}

	/**
	 * The wait dialog with the text resId as its caption. Call it on the main thread.
	 */
	public void showProgress(Context c, int resId) {
		DialogShowMy(c);
		TextView textView = (TextView) dlg.getWindow().findViewById(R.id.textView1);
		textView.setText(resId);
	}

	/**
	 * Closes the wait dialog; may be called from any thread.
	 */
	public void disShowProgress() {
		mHandlerbase.post(new Runnable() {
			@Override
			public void run() {
				if (dlg != null && dlg.isShowing()) {
					dlg.dismiss();
				}
			}
		});
	}

	/**
	 * IsBoolean's confirm dialog, answering what 0. With a handler, OK sends it what 0 with the
	 * Bundle boolean "bool" (check box state) and a cancel button is shown; with none, OK only
	 * closes. The two flags change nothing (every caller passes false).
	 */
	public void DialogShowMy(Context c, String title, String text, String checkText,
			final Handler h, boolean b1, boolean b2) {
		AlertDialog dialog = IsBoolean.DialogShowMy(c, title, text, checkText, h, b1, b2, 0);
		if (h == null) {
			dialog.getWindow().findViewById(R.id.button2).setVisibility(View.GONE);
		}
	}

	/**
	 * Prepares the question "register this account?"; it shows when mHandlerbase gets what 1, so
	 * both may be called from a worker thread. The answer goes to h as what 0 with the Bundle
	 * boolean "bool".
	 */
	public void SetDialogShow(Context c, Handler h) {
		mRegisterContext = c;
		mRegisterHandler = h;
	}

	private void showRegisterDialog() {
		if (mRegisterContext == null) {
			return;
		}
		final Handler h = mRegisterHandler;
		new AlertDialog.Builder(mRegisterContext)
				.setTitle(R.string.scr_register_title)
				.setMessage(R.string.scr_register_message)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						sendBool(h, true);
					}
				})
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						sendBool(h, false);
					}
				}).show();
	}

	private void sendBool(Handler h, boolean bool) {
		if (h != null) {
			Message msg = Message.obtain(h, 0);
			Bundle bd = new Bundle();
			bd.putBoolean("bool", bool);
			msg.setData(bd);
			msg.sendToTarget();
		}
	}

	/**
	 * Asks before leaving; OK finishes this activity.
	 */
	public void showExitSystem(Context c) {
		new AlertDialog.Builder(c)
				.setTitle(R.string.scr_exit_title)
				.setMessage(R.string.scr_exit_message)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				})
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * Loads a face on a worker thread into mBaseActbitmap, then sends h what 1: the stored bytes,
	 * else the picture at faceUrl, else the default avatar. As FragmentMain.getdrawable, a URL
	 * ending in "?0" means the account has no face.
	 */
	public void getdrawable(final Handler h, final String faceUrl, final byte[] faceData) {
		new Thread() {
			@Override
			public void run() {
				try {
					if (faceData != null) {
						if (faceUrl != null && faceUrl.endsWith("?0")) {
							mBaseActbitmap = BitmapFactory.decodeResource(getResources(),
									R.drawable.ic_torvovik);
						} else {
							mBaseActbitmap = BitmapFactory.decodeByteArray(faceData, 0,
									faceData.length);
						}
					} else if (faceUrl != null) {
						mBaseActbitmap = FragmentMain.getHttpBitmap(faceUrl);
					} else {
						mBaseActbitmap = BitmapFactory.decodeResource(getResources(),
								R.drawable.ic_torvovik);
					}
					Message msg = Message.obtain(h, 1);
					msg.sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * PNG bytes of the bitmap, as FragmentInfo stores faces.
	 */
	public byte[] getLoacalBitmapData2(Bitmap bitmap) {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
		return os.toByteArray();
	}

	/**
	 * Logs user in; returns at once and may be called from any thread. The server call runs on a
	 * thread of its own. On success the token and user go to the proxy and JalsaNorData, the
	 * account is made current, (user, password) is kept in table login for the next launch's
	 * auto-login, and the uploader is started.
	 * Without a handler (auto-login, register) the account is made current before this returns,
	 * since the caller opens MainActivity at once; a failed server call then leaves the app
	 * working offline on the local data. With a handler (login screen) the account changes only
	 * on success, and the handler gets 6 and 7 around the call (when showUi), then 2 on success
	 * or 3 with the Bundle string "message".
	 */
	public void LoginService(final Context c, final String user, final String password,
			final boolean showUi, final Handler h) {
		if (h == null) {
			setAccount(c, user, password);
			startUpdate(c);
		}
		new Thread() {
			@Override
			public void run() {
				boolean success = false;
				String message = null;
				if (showUi && h != null) {
					Message.obtain(h, 6).sendToTarget();
				}
				try {
					JalsaNorData.gPatientServiceProxy.setAppId(JalsaNorData.appId);
					ResultModel<LoginResult> ls = JalsaNorData.gPatientServiceProxy
							.login(user, password);
					if (ls != null && ls.getCode() == 0) {
						JalsaNorData.gPatientServiceProxy.setToken(ls.getData().getToken());
						JalsaNorData.gPatientServiceProxy.setUserId(String.valueOf(ls
								.getData().getUser().getId()));
						JalsaNorData.token = ls.getData().getToken();
						JalsaNorData.userId = ls.getData().getUser();
						JalsaNorData.gFaceurl = ls.getData().getUser().getFace_url();
						setAccount(c, user, password);
						saveLogin(user, password);
						startUpdate(c);
						success = true;
					} else if (ls != null) {
						message = ls.getMsg();
					}
				} catch (Exception e) {
					IsBoolean.ontry("LoginService " + e.getMessage());
					message = e.getMessage();
				}
				if (h != null) {
					if (showUi) {
						Message.obtain(h, 7).sendToTarget();
					}
					if (success) {
						Message.obtain(h, 2).sendToTarget();
					} else {
						if (message == null) {
							message = c.getResources().getString(R.string.scr_login_failed);
						}
						Message msg = Message.obtain(h, 3);
						Bundle bd = new Bundle();
						bd.putString("message", message);
						msg.setData(bd);
						msg.sendToTarget();
					}
				}
			}
		}.start();
	}

	/**
	 * Makes user the current account: gAccount in quotes, the rest from its account row, which
	 * is inserted first if absent. The row's faceno replaces gFaceurl, as in FragmentDia's
	 * account switch.
	 */
	private void setAccount(Context c, String user, String password) {
		JalsaNorData.gAccount = "'" + user + "'";
		String[] projection = new String[] { JalsaNorSQLiteOpenHelper.Accounts.ID,
				JalsaNorSQLiteOpenHelper.Accounts.STYLE,
				JalsaNorSQLiteOpenHelper.Accounts.DEVICEADDRESS,
				JalsaNorSQLiteOpenHelper.Accounts.DURATION,
				JalsaNorSQLiteOpenHelper.Accounts.FIRSTNAME,
				JalsaNorSQLiteOpenHelper.Accounts.LASTNAME,
				JalsaNorSQLiteOpenHelper.Accounts.FACENO,
				JalsaNorSQLiteOpenHelper.Accounts.FACEDATA };
		Cursor cc = c.getContentResolver().query(CardioProvider.ACCOUNT_URI, projection,
				"user = ?", new String[] { user }, null);
		if (cc == null || cc.getCount() == 0) {
			if (cc != null) {
				cc.close();
			}
			ContentValues values = new ContentValues();
			values.put(JalsaNorSQLiteOpenHelper.Accounts.USER, user);
			values.put(JalsaNorSQLiteOpenHelper.Accounts.PASS, password);
			// The default face, as RegisterActivity stores it.
			values.put(JalsaNorSQLiteOpenHelper.Accounts.FACEDATA, getLoacalBitmapData2(
					BitmapFactory.decodeResource(c.getResources(), R.drawable.ic_torvovik)));
			c.getContentResolver().insert(CardioProvider.ACCOUNT_URI, values);
			cc = c.getContentResolver().query(CardioProvider.ACCOUNT_URI, projection,
					"user = ?", new String[] { user }, null);
		}
		if (cc != null && cc.getCount() > 0) {
			cc.moveToFirst();
			JalsaNorData.gStyle = cc.getString(cc.getColumnIndex("style"));
			JalsaNorData.gDevice = cc.getString(cc.getColumnIndex("deviceaddress"));
			JalsaNorData.gSecond = cc.getInt(cc
					.getColumnIndex(JalsaNorSQLiteOpenHelper.Accounts.DURATION));
			// A name not filled in yet reads as empty, as before any login.
			String first = cc.getString(cc.getColumnIndex("firstname"));
			String last = cc.getString(cc.getColumnIndex("lastname"));
			JalsaNorData.gFirstName = first == null ? "" : first;
			JalsaNorData.gLastName = last == null ? "" : last;
			JalsaNorData.gFaceData = cc.getBlob(cc.getColumnIndex("facedata"));
			JalsaNorData.gFaceurl = cc.getString(cc
					.getColumnIndex(JalsaNorSQLiteOpenHelper.Accounts.FACENO));
			cc.close();
		}
	}

	/**
	 * Keeps the one row of table login (read by LogoActivity for auto-login) and the account
	 * row's password at what the server has just accepted.
	 */
	private void saveLogin(String user, String password) {
		CardioProvider cp = new CardioProvider();
		ContentValues values = new ContentValues();
		values.put(JalsaNorSQLiteOpenHelper.LOGIN.USER, user);
		values.put(JalsaNorSQLiteOpenHelper.LOGIN.PASSWORD, password);
		if (cp.updataSM("login", values, null, null) == 0) {
			cp.insert("login", null, values);
		}
		ContentValues values1 = new ContentValues();
		values1.put(JalsaNorSQLiteOpenHelper.Accounts.PASS, password);
		cp.updataSM("account", values1, "user = ?", new String[] { user });
	}

	/**
	 * Starts the uploader unless it runs already. Its messages go to MainActivity's handler
	 * (MainActivity also sets Update.gUpdatehand when it is created later).
	 */
	private static synchronized void startUpdate(Context c) {
		if (mUpdate == null || !Update.gstartThreadUp) {
			mUpdate = new Update();
			mUpdate.setgUpdatehand(MainActivity.gMainActivityHandler, c.getApplicationContext());
			mUpdate.startThreadUp();
		}
	}
}
