/*
 * Runs at app launch. onCreate stores input, display and SDK values in the shared JalsaNorData
 * statics, then start() fetches the phone configuration and the latest version on a worker thread.
 * Results reach the main thread through the hand Handler, which either retries the check or shows
 * an update dialog. Whether or not an update exists or is accepted, findView() waits two seconds
 * and then opens MainActivity or LoginActivity, based on the saved account. An accepted update
 * downloads on another thread, shows its progress in notification 100 through completeHandler, and
 * is installed only if its package name and signatures match this app.
 */
package com.cynorix;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.torvovik.jalsanor.webserviceproxy.models.ResultModel;
import com.torvovik.jalsanor.webserviceproxy.models.VersionModel;
import com.torvovik.www.app.CrashApplication;
import com.data.IsBoolean;
import com.data.Util;
import com.data.JalsaNorData;
import com.velmeren.R;
import com.jalsanor.provider.CardioProvider;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Launch screen: records device and display values into JalsaNorData, checks the server for a
 * newer app version, then moves on to the main or login screen.
 */
public class LogoActivity extends BaseAct {

	/**
	 * Filled by init() on each launch with localized day names; index 0 is Sunday.
	 */
	public static String[] WEEK = new String[7];
	public static String[] WEEK1 = new String[3];
	/**
	 * onCreate replaces this with the installed versionName; if the package lookup throws, it
	 * keeps its previous value.
	 */
	public static String localVersion = "1.0.0";

	private File fileInstall;
	private File fileInstall1;
	// 更新版本要用到的一些信息
	private UpdateManager mUpdateManager;
	/**
	 * Download directory for update APKs; start() deletes it when no newer version is offered, so
	 * old downloads are cleared.
	 */
	private File folder = new File(Environment.getExternalStorageDirectory()
			.toString(), "JalsaNorDown");

	private ImageView mImageView;
	TextView textView1;// 软件版本号显示

	/**
	 * Logo显示界面
	 * 
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.logo_activity);

		// Fills the JalsaNorData display and service values before the update check starts.
		init();

		// 记录网络连接状态
		if (!IsBoolean.isNetConnect(LogoActivity.this)) {
			JalsaNorData.gBoolNet = false;
		} else {
			JalsaNorData.gBoolNet = true;
		}

		textView1 = (TextView) findViewById(R.id.textView1);
		System.out.println("Product Model: " + android.os.Build.MODEL + ","
				+ android.os.Build.VERSION.SDK + ","
				+ android.os.Build.VERSION.RELEASE);

		try {
			PackageInfo info = getApplicationContext().getPackageManager()
					.getPackageInfo(this.getPackageName(), 0);
			localVersion = info.versionName;
			// The proxy gets its appId before start(), so the requests made on the worker thread
			// come after it is set.
			JalsaNorData.gPatientServiceProxy.setAppId(JalsaNorData.appId);// 设置配置的appId
			start();

		} catch (Exception e) {
			e.printStackTrace();
		}

		textView1.setText(localVersion);

	}

	public void start() {
		new Thread() {
			public void run() {
				try {
					
					// The network calls run on this worker thread. A failed config is reported to
					// hand as message 1 and an offered update as message 2.
					JalsaNorData.gConfigModel = JalsaNorData.gPatientServiceProxy
							.getConfig("1", "70002");// 获取手机配置
					
					// A null config or a nonzero code sends message 1, and the handler then calls
					// start() again, so a failing config fetch retries until it succeeds.
					if (JalsaNorData.gConfigModel == null
							|| JalsaNorData.gConfigModel.getCode() != 0) {
						Message ms = Message.obtain(hand, 1);
						ms.sendToTarget();
					}

					if (JalsaNorData.gConfigModel != null
							&& JalsaNorData.gConfigModel.getCode() == 0) {
						ResultModel<VersionModel> ls = JalsaNorData.gPatientServiceProxy
								.versionGet(CrashApplication.localVersionName);
						
						// An update is offered only when the call succeeds and version_no is
						// neither null nor the literal text "null". The URL and the version go to
						// the handler as a two-element String array.
						if (ls.getCode() == 0
								&& (ls.getData().getVersion_no() != null)
								&& !ls.getData().getVersion_no().equals("null")) {
							Util.SetHandMessage(hand,
									2,
									new String[] { ls.getData()
											.getFile_url(),ls.getData().getVersion_no()});
						} else {

							if (folder.exists()) {
								deleteFile(folder);
							}
							findView();
						}
					}
				} catch (Exception e) {
					// Any exception, including a failed version call, skips the update and moves
					// on to the next screen.
					findView();

				}
			}
		}.start();
	}

	public Handler hand = new Handler() {
		public void handleMessage(Message msg) {
			// Message 2 carries its String array as the first element of the "value" parcelable
			// list in the bundle; the other cases ignore list.
			Bundle bd = msg.getData();
			ArrayList list = bd.getParcelableArrayList("value");

			switch (msg.what) {
			case 0:
				mUpdateManager = new UpdateManager(LogoActivity.this); // 创建
																		// UpdateManager
																		// 对象
				mUpdateManager.setapkUrl(msg.getData().getString("url"));
				mUpdateManager.checkUpdateInfo(); // checkUpdateInfo
													// 对象执行实现一些检测更新的信息
				break;
			case 1:
				// Re-runs the whole config and version check, and each failure shows another
				// toast.
				start();
				Toast.makeText(getApplicationContext(), "Network Failure",
						Toast.LENGTH_SHORT).show();
				break;
			case 2:
				if (list != null) {
					
					// Index 0 is the APK URL and index 1 the version number, in the order start()
					// packed them.
					showNoticeDialog(((String[]) list.get(0))[0], ((String[]) list.get(0))[1]);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Both buttons end in findView(): the positive one through downLoadNewApk after the download
	 * starts, the negative one directly, so the app moves on either way.
	 */
	private void showNoticeDialog(final String src, final String v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.rjbbgx));
		builder.setMessage(getResources().getString(R.string.yxdrjb));

		builder.setPositiveButton(getResources().getString(R.string.xiaz),
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						downLoadNewApk(src, v); // 进入到这里代表用户选择升级,
					}

				});
		builder.setNegativeButton(getResources().getString(R.string.yhzs),
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						findView();
					}
				});

		builder.show();
	}

	/**
	 * Routes the user from the first saved row in CardioProvider. An account other than
	 * "TorvovikAccount" counts as logged in: its credentials are copied into JalsaNorData and
	 * passed to LoginService before MainActivity opens. That account name, or no saved row, opens
	 * LoginActivity.
	 */
	private void findView() {
		mImageView = (ImageView) findViewById(R.id.logoimageView);
		// Through the handler: start()'s worker thread calls this, and a view not yet attached
		// to its window may drop a runnable posted from another thread.
		hand.postDelayed(new Runnable() {
			@Override
			public void run() {
				{
					Intent intent = new Intent();
					CardioProvider cp = new CardioProvider();
					Cursor c = cp.select();
					if (c.getCount() > 0) {
						c.moveToFirst();
						JalsaNorData.gAccount = JalsaNorData.gAutoLoginAccount = c
								.getString(c.getColumnIndex("user"));
						JalsaNorData.gAutoLoginPS = c.getString(c
								.getColumnIndex("password"));
						// 登录状态为已登录
						if (!JalsaNorData.gAccount.equals("TorvovikAccount")) {
							JalsaNorData.gIntFragmentClick = 0;
							intent.setClass(LogoActivity.this,
									MainActivity.class);

							LoginService(
									context,
									c.getString(c.getColumnIndex("user")),
									JalsaNorData.gAutoLoginPS, false, null);

						} else {
							// 跳转到登录界面
							intent.setClass(LogoActivity.this,
									LoginActivity.class);
						}
						startActivity(intent);
						// finish() removes the logo screen so Back does not return to it.
						finish();
					} else {
						intent.setClass(LogoActivity.this, LoginActivity.class);
						startActivity(intent);
						finish();
					}
					// The cursor is closed only after both branches have read from it.
					c.close();
				}
			}

		}, 2000);
	}

	/**
	 * 初始化參數
	 */
	private void init() {
		JalsaNorData.gManager = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// VERSION.SDK holds the API level as a string and is parsed to an int here.
		JalsaNorData.gVersion = Integer.valueOf(android.os.Build.VERSION.SDK);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// heightPixels here and getHeight() below both measure the default display, so gPenSize is
		// their ratio, for example 1920 / 1920 = 1.
		int screenHeight = dm.heightPixels;
		WindowManager wm = (WindowManager) getWindowManager();
		JalsaNorData.xdpi = wm.getDefaultDisplay().getWidth();
		JalsaNorData.ydpi = wm.getDefaultDisplay().getHeight();
		// 笔的粗细
		JalsaNorData.gPenSize = JalsaNorData.ydpi / screenHeight;
		// 格子的大小
		JalsaNorData.gGirdSize = (JalsaNorData.xdpi - Util.dip2px(context, 20))

		/ 100f;
		// With a 1080-pixel width and dip2px returning 60 for 20 dp, gGirdSize is (1080 - 60) /
		// 100 = 10.2. That gives gFloat1 = 1641.4, gFloat3 = 15200.0 and gFloat6 = 1346 × 10.2 =
		// 13729.2; gFloat1 and gFloat3 shrink as the grid cell grows.
		JalsaNorData.gFloat1 = (float) (1641.4 * (10.2 / JalsaNorData.gGirdSize));
		JalsaNorData.gFloat6 = 1346.0F * JalsaNorData.gGirdSize;
		JalsaNorData.gFloat3 = (float) (15200.0 * (10.2 / JalsaNorData.gGirdSize));

		System.out
				.println(JalsaNorData.gFloat1 + "    asd    "
						+ JalsaNorData.gFloat6 + "  JalsaNorData.gGirdSize  "
						+ JalsaNorData.gGirdSize + "    "
						+ Util.dip2px(this, 10)
						+ " Math.sqrt(100)  =  " + 10.2/JalsaNorData.gGirdSize
						+ "  JalsaNorData.gFloat3  " + JalsaNorData.gFloat3);

		// 设置系统服务
		JalsaNorData.gInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		WEEK[0] = this.getResources().getString(R.string.sunday);
		WEEK[1] = this.getResources().getString(R.string.monday);
		WEEK[2] = this.getResources().getString(R.string.tuesday);
		WEEK[3] = this.getResources().getString(R.string.wednesday);
		WEEK[4] = this.getResources().getString(R.string.thursday);
		WEEK[5] = this.getResources().getString(R.string.friday);
		WEEK[6] = this.getResources().getString(R.string.saturday);
		WEEK1[0] = this.getResources().getString(R.string.twoday);
		WEEK1[1] = this.getResources().getString(R.string.threeday);
		WEEK1[2] = this.getResources().getString(R.string.tuesday);
	}

	/**
	 * downLoadNewApk sets manager and notify before any progress message can arrive, and
	 * completeHandler reads both.
	 */
	private NotificationManager manager;

	private Notification notify;

	// 声明并且实例化一个Handler
	private Handler completeHandler = new Handler() {
		// 覆写这个方法，接收并且处理消息
		public void handleMessage(Message msg) {
			// A value below 100 is a percentage drawn into notification 100. A value of 100 means
			// the download finished, so the notification is cancelled and fileInstall is
			// installed.
			if (msg.what < 100) {
				// 当前的百分比
				notify.contentView.setTextViewText(
						R.id.notify_updata_values_tv,
						msg.what + "%");
				// 主要是设置进度条的进度
				notify.contentView.setProgressBar(R.id.notify_updata_progress,
						100, msg.what, false);
				// 注意：下面的这个id要和上面的Notification的id一致，否者会出现，看不到进度
				manager.notify(100, notify);

			} else {
				notify.contentView.setTextViewText(
						R.id.notify_updata_values_tv, "下载完成");
				notify.contentView.setProgressBar(R.id.notify_updata_progress,
						100, msg.what, false);
				// 关闭通知
				manager.cancel(100);
				// 下载完成之后就去安装
				installApk(context, fileInstall);
			}
		}
	};

	/**
	 * 从服务器中下载APK
	 */
	private void downLoadNewApk(String apkUri, String version) {
		// Posts notification 100 with the custom progress layout, creates JalsaNorDown if it is
		// missing, and creates an empty file named from the version. It then starts the background
		// download and moves on with findView() without waiting for it.
		try {
			manager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			notify = new Notification();
			// 设置通知在状态栏显示的图标
			notify.icon = R.drawable.ic_launcher;
			// 设置自定义的Notification布局
			notify.contentView = new RemoteViews(context.getPackageName(),
					R.layout.view_notify_item);
			manager.notify(100, notify);
			// 如果文件夹不存在，则创建它
			if (!folder.exists()) {
				folder.mkdir();
			}
			// For example, version 2.1 gives remecal2.1.apk. createNewFile is needed because
			// downLoadSchedule sends -1 instead of downloading when the file does not exist.
			fileInstall = new File(folder, "remecal" + version + ".apk");
			fileInstall.createNewFile();
			downLoadSchedule(apkUri, completeHandler, context, fileInstall);
			findView();
		} catch (IOException e) {
            e.printStackTrace();
		}
	}

	/**
	 * 下载进度显示类
	 * 
	 * @param uri
	 *            下载链接
	 * @param handler
	 *            进度显示Handler
	 * @param context
	 *            上下文
	 * @param file
	 *            输出到磁盘的路径
	 * */
	public void downLoadSchedule(final String uri, final Handler handler,
			final Context context, final File file) {
		if (!file.exists())
			handler.sendEmptyMessage(-1);
		else
			new Thread() {
				public void run() {
					super.run();
					URL url;
					InputStream in = null;
					FileOutputStream out = null;
					try {
						url = new URL(uri);
						HttpURLConnection conn = (HttpURLConnection) url
								.openConnection();
						conn.setDoInput(true);
						conn.connect();
						in = conn.getInputStream();
						// getContentLength returns -1 when the server gives no length; then the
						// loop reports no progress.
						long length = conn.getContentLength();
						byte[] buffer = new byte[1024 * 4];
						int len = 0;
						out = new FileOutputStream(file);
						int temp = 0;
						while ((len = in.read(buffer)) != -1) {
							out.write(buffer, 0, len);
							if (length <= 0)
								continue;
							// Percentage of bytes written so far, read from file.length() after
							// each write; for example, 300000 of 1200000 bytes gives 25.
							int schedule = (int) (file.length() * 100 / length);
							if (temp != schedule) {
								// Only percentages divisible by 10, 4 or 7 and different from the
								// last one sent are reported. So 28 and 30 are sent but 29 and 31
								// are not, and 100 qualifies.
								if (schedule % 10 == 0 || schedule % 4 == 0
										|| schedule % 7 == 0) {
									temp = schedule;
									handler.sendEmptyMessage(schedule);
								}
							}
						}
						out.flush();
						out.close();
						in.close();
						// With a known length, the loop has already sent 100 when the file reached
						// full size, so this only covers an unknown length.
						if (length <= 0)
							handler.sendEmptyMessage(100);
					} catch (IOException e) {
                        e.printStackTrace();
					} finally {
						// Covers the exception path, where the try did not reach its own closes;
						// null streams are skipped.
						closeQuietly(out);
						closeQuietly(in);
					}

				}
			}.start();
	}

	private static void closeQuietly(Closeable c) {
		if (c == null)
			return;
		try {
			c.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** 安装apk */
	static void installApk(Context context, File file) {
		// Installation stops silently when the downloaded archive is not this app's package signed
		// with the same certificates.
		if (!hasMatchingSignature(context, file)) {
			return;
		}
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction("android.intent.action.VIEW");
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	/** 检查apk的包名和签名是否与当前应用一致 */
	private static boolean hasMatchingSignature(Context context, File file) {
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(file.getPath(),
					PackageManager.GET_SIGNATURES);
			// Rejects an archive the package manager cannot parse, one without signatures, or one
			// that declares another package name.
			if (archive == null || archive.signatures == null
					|| archive.signatures.length == 0
					|| !context.getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(
					context.getPackageName(), PackageManager.GET_SIGNATURES);
			// Arrays.equals compares position by position, so both signature arrays must have the
			// same length and equal entries in the same order.
			return Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 递归删除文件
	 * 
	 * @param file
	 */
	public void deleteFile(File file) {
		// Recursive: a directory's children are deleted first, because File.delete() fails on a
		// non-empty directory, and the final delete then removes the emptied directory.
		if (file.exists()) {
			if (file.isFile()) {
				file.delete();
			} else if (file.isDirectory()) {
				File files[] = file.listFiles();
				for (int i = 0; i < files.length; i++) {
					deleteFile(files[i]);
				}
			}
			file.delete();
		}
	}
}
