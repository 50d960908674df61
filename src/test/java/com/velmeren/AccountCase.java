package com.velmeren;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import com.cynorix.LoginActivity;
import com.cynorix.LogoActivity;
import com.cynorix.MainActivity;
import com.data.JalsaNorData;
import com.jalsanor.provider.CardioProvider;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/**
 * Shared steps of the start and account tests: a fresh app and server per test, the statics a new process would
 * have, and the user's way from the launcher to the main screen. Not a test itself.
 */
public abstract class AccountCase {

	protected AppRun app;

	@Before
	public void freshProcess() throws Exception {
		app = new AppRun();
	}

	@After
	public void stop() throws Exception {
		app.stop();
	}

	/** The launcher, as the system starts it; returns the screen it moves on to. */
	protected Activity launch() throws Exception {
		app.launch(LogoActivity.class, new Intent());
		return app.next();
	}

	/** The app ignores a second click of the same kind within 800 ms of wall time (IsBoolean.isFastDoubleClick). */
	public static void pause() throws InterruptedException {
		Thread.sleep(850);
	}

	protected static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** From the login screen with the typed account; returns the screen that follows. */
	protected Activity login(String user, String password) throws Exception {
		Activity login = app.current;
		assertEquals(LoginActivity.class, login.getClass());
		type(login, R.id.user_name, user);
		type(login, R.id.password, password);
		AppRun.touch(login.findViewById(R.id.login));
		return app.next();
	}

	/** Launches the app, registers the account on the server (as from another phone) and logs in: the main screen. */
	protected MainActivity loggedIn(String user, String password) throws Exception {
		launch();
		JalsaNorData.gPatientServiceProxy.register(user, password, 1);
		MainActivity main = (MainActivity) login(user, password);
		app.settle(2000);
		return main;
	}

	/** The fragment shown in the container. */
	protected static Object shown(Activity a, int container) {
		return ((FragmentActivity) a).getSupportFragmentManager().findFragmentById(container);
	}

	/**
	 * The file under external storage, as the package manager will read it once downloaded: this app's package
	 * signed with the given key; the installed app is signed with key "0102".
	 */
	protected static File signedArchive(String path, String key) {
		File apk = new File(Environment.getExternalStorageDirectory(), path);
		PackageInfo archive = new PackageInfo();
		archive.packageName = context().getPackageName();
		archive.signatures = new Signature[] { new Signature(key) };
		shadowOf(context().getPackageManager()).setPackageArchiveInfo(apk.getPath(), archive);
		shadowOf(context().getPackageManager()).getInternalMutablePackageInfo(context().getPackageName()).signatures =
				new Signature[] { new Signature("0102") };
		return apk;
	}

	protected static String column(String table, String column, String user) {
		Cursor c = CardioProvider.mOpenHelper.getReadableDatabase().query(table, new String[] { column }, "user = ?",
				new String[] { user }, null, null, null);
		try {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}

	protected static int count(String table, String where, String... args) {
		Cursor c = CardioProvider.mOpenHelper.getReadableDatabase().query(table, null, where, args, null, null, null);
		try {
			return c.getCount();
		} finally {
			c.close();
		}
	}

	protected static void insert(String table, ContentValues values) {
		CardioProvider.mOpenHelper.getWritableDatabase().insert(table, null, values);
	}

	protected static Application context() {
		return RuntimeEnvironment.getApplication();
	}
}
