package com.torvovik.www.app;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Application class of the app. It keeps the package's versionName for the version checks of
 * LogoActivity and FragmentMyView.
 */
public class CrashApplication extends Application {

	/**
	 * versionName of the installed package, set in onCreate before any activity runs.
	 */
	public static String localVersionName = null;

	@Override
	public void onCreate() {
		super.onCreate();
		try {
			PackageInfo info = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			localVersionName = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
