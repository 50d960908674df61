/*
 * Drives the launcher flow through LogoActivity, LoginActivity and MainActivity, checking the
 * screen chosen in each case. The cases are a fresh database, a saved login, a wrong password, no
 * network, and the update offer. The update cases serve version 9.9 from ClinicServer, and
 * download() presses "download" and collects every activity started meanwhile. The install intent
 * is then told apart from the login intent.
 */
package com.velmeren;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ProgressBar;

import com.cynorix.LoginActivity;
import com.cynorix.MainActivity;
import com.data.JalsaNorData;
import com.quarevex.FragmentMy;
import com.quarevex.chart.FragmentChart;
import com.quarevex.history.FragmentHistory;
import com.velmeren.server.ClinicServer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The launcher: config and version check, the update dialog, offline start, login and auto-login. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends AccountCase {

	@Test
	public void freshDatabaseLogsInToThreeTabsAndLogsInAgainOnTheNextLaunch() throws Exception {
		// With no saved login, the first screen is the login screen.
		assertEquals(LoginActivity.class, launch().getClass());
		MainActivity main = loggedIn("alice", "secret1");
		assertEquals(FragmentHistory.class, shown(main, R.id.fl_content).getClass());
		// The pgwb button switches the content area to the chart and imageButton4 to the "my" tab,
		// with each click settled before the check.
		main.findViewById(R.id.pgwb).performClick();
		app.settle(500);
		assertEquals(FragmentChart.class, shown(main, R.id.fl_content).getClass());
		main.findViewById(R.id.imageButton4).performClick();
		app.settle(500);
		assertEquals(FragmentMy.class, shown(main, R.id.fl_content).getClass());

		// next launch, in a new process: the saved login opens the main screen and logs in again
		JalsaNorData.gAccount = null;
		// Clearing the account and token imitates a new process, so the values seen below come
		// from the saved login alone.
		JalsaNorData.token = null;
		assertEquals(MainActivity.class, launch().getClass());
		// The account global holds the name wrapped in single quotes.
		assertEquals("'alice'", JalsaNorData.gAccount);
		// The re-login runs after the main screen opens, so the token is only checked after a
		// settle.
		app.settle(1000);
		assertNotNull(JalsaNorData.token);
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		launch();
		// The account is registered after launch and before typing, so only the password is wrong.
		JalsaNorData.gPatientServiceProxy.register("alice", "secret1", 1);
		type(app.current, R.id.user_name, "alice");
		type(app.current, R.id.password, "secret2");
		AppRun.touch(app.current.findViewById(R.id.login));
		app.until(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("wrong password", ShadowToast.getTextOfLatestToast());
		// No next screen opens, and no row is written to the login table.
		assertNull(app.follow());
		assertEquals(0, count("login", null));
	}

	@Test
	public void laterGoesOnToTheLoginScreen() throws Exception {
		// Serving 9.9 makes the launcher show the update dialog, and its negative button lets the
		// launch go on.
		ClinicServer.putAppVersion("9.9", new byte[] { 1, 2, 3 });
		AlertDialog dialog = updateDialog();
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertEquals(LoginActivity.class, app.next().getClass());
	}

	@Test
	public void downloadHandsTheFileWithThisAppsSignatureToTheInstaller() throws Exception {
		List<Intent> started = download("0102");
		// started holds the login intent and the install intent, so 1 − indexOf(login) picks the
		// other one: with login at 0 it is 1, and with login at 1 it is 0.
		Intent install = started.get(1 - started.indexOf(login));
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getPath(), install.getData().getPath());
	}

	@Test
	public void downloadSignedByAnotherKeyIsNotInstalled() throws Exception {
		// An archive signed with a different key is not handed to the installer, so the login
		// screen is the only started activity.
		assertEquals(1, download("0a0b").size());
	}

	@Test
	public void withoutNetworkTheSavedAccountGoesOnOffline() throws Exception {
		// The saved user and password are all the offline start needs, since the network is
		// reported absent and the server is stopped.
		ContentValues values = new ContentValues();
		values.put("user", "alice");
		values.put("password", "secret1");
		insert("login", values);
		shadowOf((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		app.server.stop();
		assertEquals(MainActivity.class, launch().getClass());
		assertFalse(JalsaNorData.gBoolNet);
		assertEquals("'alice'", JalsaNorData.gAccount);
	}

	/**
	 * Launches LogoActivity and waits until a dialog exists; that dialog is the update offer
	 * because a newer version is served.
	 */
	private AlertDialog updateDialog() throws Exception {
		app.launch(com.cynorix.LogoActivity.class, new Intent());
		app.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	/**
	 * The path the download writes to, set by download() and read by the install checks.
	 */
	private File apk;
	/**
	 * The login screen's intent found among the started activities, used to tell it apart from the
	 * install intent.
	 */
	private Intent login;

	/**
	 * Offers version 9.9, whose archive is signed with the given key, and presses "download"; returns the screens
	 * started meanwhile, the login screen among them (kept in login).
	 */
	private List<Intent> download(String key) throws Exception {
		// The fixed seed makes the 50000 served bytes the same on every run.
		byte[] served = new byte[50000];
		new Random(7).nextBytes(served);
		ClinicServer.putAppVersion("9.9", served);
		apk = signedArchive("JalsaNorDown/remecal9.9.apk", key);

		updateDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).runOneTask(); // the dialog's button message
		NotificationManager nm = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification 100 is taken while the download runs, because it is cancelled once the
		// download finishes.
		Notification progress = shadowOf(nm).getNotification(100);
		// Polls every 100 ms, up to 50 times, until the file equals the served bytes. The extra
		// 2.5 s that follow give the install step time to run.
		for (int i = 0; i < 50 && !Arrays.equals(served, Files.readAllBytes(apk.toPath())); i++) {
			app.settle(100);
		}
		app.settle(2500);
		assertArrayEquals(served, Files.readAllBytes(apk.toPath()));
		assertNull(shadowOf(nm).getNotification(100));
		// Inflating the kept RemoteViews shows that the last progress shown was 100.
		ProgressBar bar = (ProgressBar) progress.contentView.apply(context(), null).findViewById(R.id.notify_updata_progress);
		assertEquals(100, bar.getProgress());
		List<Intent> started = new ArrayList<Intent>();
		// Drains every started activity. The install intent is implicit and has no component,
		// hence the null check before comparing class names.
		for (Intent i; (i = shadowOf(context()).getNextStartedActivity()) != null;) {
			started.add(i);
			if (LoginActivity.class.getName().equals(i.getComponent() == null ? null : i.getComponent().getClassName())) {
				login = i;
			}
		}
		// the launcher went on meanwhile
		assertNotNull(login);
		return started;
	}
}
