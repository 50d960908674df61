/*
 * Runs the update in three steps: checkUpdateInfo asks the user, the download button opens a
 * progress dialog and starts a background download, and mHandler turns that thread's messages into
 * progress, dismissal and the install call. Call setapkUrl before the user accepts, because the
 * thread reads apkUrl when it connects. Call setString, if at all, before checkUpdateInfo.
 * interceptFlag is volatile because it is the only link from the cancel button to the download
 * thread.
 */
package com.cynorix;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.data.IsBoolean;
import com.velmeren.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * New-version dialog: asks, downloads the APK with a progress dialog and installs it, as
 * LogoActivity does at launch. Create it on the main thread.
 */
public class UpdateManager {

	/**
	 * Message codes sent by the download thread to mHandler; DOWN_UPDATE carries the whole percent
	 * in arg1.
	 */
	private static final int DOWN_UPDATE = 1;
	private static final int DOWN_OVER = 2;
	private static final int DOWN_ERROR = 3;

	private Context mContext;
	private String mTitle;
	private String mNegative;
	private String mPositive;
	private String mMessage;
	private String mCancel;
	private String apkUrl = null;

	private ProgressDialog mProgressDialog = null;
	private File apkFile = null;
	private volatile boolean interceptFlag = false;

	public UpdateManager(Context context) {
		mContext = context;
		mTitle = context.getResources().getString(R.string.rjbbgx);
		mNegative = context.getResources().getString(R.string.yhzs);
		mPositive = context.getResources().getString(R.string.xiaz);
		mMessage = context.getResources().getString(R.string.yxdrjb);
		mCancel = context.getResources().getString(R.string.cancel);
	}

	/**
	 * Texts of the dialogs: title and message of the question, its "later" and "download"
	 * buttons, and the button that stops the download.
	 */
	public void setString(String title, String negative, String positive, String message,
			String cancel) {
		mTitle = title;
		mNegative = negative;
		mPositive = positive;
		mMessage = message;
		mCancel = cancel;
	}

	public void setapkUrl(String url) {
		apkUrl = url;
	}

	/**
	 * Asks whether to download the new version.
	 */
	public void checkUpdateInfo() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(mTitle);
		builder.setMessage(mMessage);
		builder.setPositiveButton(mPositive, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				showDownloadDialog();
			}
		});
		builder.setNegativeButton(mNegative, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}

	private void showDownloadDialog() {
		// Reset here so a download started after an earlier cancel is not stopped at once.
		interceptFlag = false;
		mProgressDialog = new ProgressDialog(mContext);
		mProgressDialog.setTitle(mTitle);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.setMax(100);
		// Back and outside taps do nothing, so the cancel button is the only way to set
		// interceptFlag.
		mProgressDialog.setCancelable(false);
		mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, mCancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The loop checks this before each read, so the thread stops after at most
						// the chunk in progress and then deletes the partial file.
						interceptFlag = true;
					}
				});
		mProgressDialog.show();
		downloadApk();
	}

	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_UPDATE:
				mProgressDialog.setProgress(msg.arg1);
				break;
			case DOWN_OVER:
				mProgressDialog.dismiss();
				// apkFile is assigned on the download thread before DOWN_OVER is sent, so it is
				// set by the time this runs.
				LogoActivity.installApk(mContext, apkFile);
				break;
			case DOWN_ERROR:
				mProgressDialog.dismiss();
				break;
			}
		}
	};

	/**
	 * Fetches apkUrl into <external storage>/JalsaNorDown/remecal.apk, reporting whole percents.
	 */
	private void downloadApk() {
		new Thread() {
			public void run() {
				try {
					File folder = new File(Environment.getExternalStorageDirectory()
							.toString(), "JalsaNorDown");
					if (!folder.exists()) {
						// This is mkdir, not mkdirs, so a missing parent leaves the folder absent;
						// FileOutputStream then throws, and the catch sends DOWN_ERROR.
						folder.mkdir();
					}
					apkFile = new File(folder, "remecal.apk");
					HttpURLConnection conn = (HttpURLConnection) new URL(apkUrl)
							.openConnection();
					conn.setDoInput(true);
					conn.connect();
					// This is -1 when the server sends no length; no progress messages go out
					// then, and the bar stays at 0 until the dismissal.
					long length = conn.getContentLength();
					// The nested finally blocks close out, then in, then disconnect, even when a
					// read or write throws; the exception still reaches the catch.
					try {
						InputStream in = conn.getInputStream();
						try {
							FileOutputStream out = new FileOutputStream(apkFile);
							try {
								byte[] buffer = new byte[1024 * 4];
								long count = 0;
								int progress = -1;
								int len;
								while (!interceptFlag && (len = in.read(buffer)) != -1) {
									out.write(buffer, 0, len);
									count += len;
									// A message goes out only when the whole percent changes. For
									// 1,000,000 bytes, the first 4096-byte chunk gives 0, which
									// differs from -1 and is sent; the second gives 0 and is not;
									// the third gives 1. count is long so count*100 cannot
									// overflow past about 21 MB.
									if (length > 0 && (int) (count * 100 / length) != progress) {
										progress = (int) (count * 100 / length);
										Message.obtain(mHandler, DOWN_UPDATE, progress, 0).sendToTarget();
									}
								}
							} finally {
								out.close();
							}
						} finally {
							in.close();
						}
					} finally {
						conn.disconnect();
					}
					// After a cancel no message is sent, because the button has already dismissed
					// the dialog.
					if (interceptFlag) {
						apkFile.delete();
					} else {
						mHandler.sendEmptyMessage(DOWN_OVER);
					}
				} catch (IOException e) {
					IsBoolean.ontry("UpdateManager " + e.getMessage());
					mHandler.sendEmptyMessage(DOWN_ERROR);
				}
			}
		}.start();
	}
}
