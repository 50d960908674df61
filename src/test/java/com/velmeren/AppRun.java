package com.velmeren;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.IBinder;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.cynorix.MainActivity;
import com.data.JalsaNorData;
import com.data.Update;
import com.jalsanor.provider.CardioProvider;
import com.quarevex.history.FragmentHistory;
import com.torvovik.jalsanor.webserviceproxy.PatientServiceProxy;
import com.velmeren.server.ClinicServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * Runs the app as its host does, inside a Robolectric test: the provider the manifest declares, the replacement
 * clinic server on a free loopback port with the app pointed at it, activities started as the app starts them.
 */
public class AppRun {

	public final ClinicServer server;
	public Activity current;

	public AppRun() throws Exception {
		// the statics a new process starts with: an earlier test's login leaves them set
		JalsaNorData.gAccount = JalsaNorData.gAutoLoginAccount = JalsaNorData.gAutoLoginPS = null;
		JalsaNorData.gConfigModel = null;
		JalsaNorData.token = null;
		JalsaNorData.gFaceData = null;
		JalsaNorData.gFaceurl = null;
		JalsaNorData.gIntFragmentClick = 0;
		JalsaNorData.gStyle = null;
		JalsaNorData.gSecond = 0;
		JalsaNorData.gHistoryClick = null;
		FragmentHistory.gBoolFragmentHistory = false;
		MainActivity.gMainActivityHandler = null;
		JalsaNorData.gPatientServiceProxy = new PatientServiceProxy();
		server = ClinicServer.start();
		JalsaNorData.gPatientServiceProxy.setBaseUrl(server.baseUrl());
		Robolectric.setupContentProvider(CardioProvider.class, CardioProvider.AUTHORITIES);
	}

	public <T extends Activity> T launch(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		current = controller.get();
		return controller.get();
	}

	/** Creates the service as the system would and hands its binder to every bindService for it. */
	public <T extends Service> T service(Class<T> type) {
		T service = Robolectric.buildService(type).create().get();
		IBinder binder = service.onBind(new Intent(RuntimeEnvironment.getApplication(), type));
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), type), binder);
		return service;
	}

	/** Lets the main looper and the app's worker threads run for the given span of the app's clock. */
	public void settle(long millis) throws InterruptedException {
		for (long t = 0; t < millis; t += 100) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Thread.sleep(25);
		}
		ShadowLooper.idleMainLooper();
	}

	/** Opens the activity the app started last, as the system would; null when it started none. */
	public Activity follow() {
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (next == null) {
			return null;
		}
		try {
			return launch(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Lets the app run until done holds, for at most a minute of wall time: its worker threads call the server in
	 * wall time, slowly on a loaded machine, while settle runs its clock faster.
	 */
	public void until(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 60000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			settle(100);
		}
	}

	/** Whether the app has started an activity that is not open yet. */
	public static boolean started() {
		return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
	}

	/** Lets the app run until it starts an activity (as until does), then opens it as follow does. */
	public Activity next() throws InterruptedException {
		until(AppRun::started);
		return follow();
	}

	/** On the login screen: registers the account on the server (as from another phone), types it and touches login. */
	public void logIn(String user) throws Exception {
		JalsaNorData.gPatientServiceProxy.register(user, "secret1", 1);
		((EditText) current.findViewById(R.id.user_name)).setText(user);
		((EditText) current.findViewById(R.id.password)).setText("secret1");
		touch(current.findViewById(R.id.login));
	}

	/** A finger put down on the view: the app listens for the touch on several buttons. */
	public static void touch(View view) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	/** Writes a PNG of the current activity's window into target/screens/. */
	public File shot(String name) throws Exception {
		View decor = current.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File file = new File("target/screens/" + name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/**
	 * Ends the uploader threads a login started, so that none of them serves the next test, then the app's other
	 * sleeping threads, then the server.
	 */
	public void stop() throws InterruptedException {
		Update.gstartThreadUp = false;
		for (Thread t : uploaders()) {
			for (int i = 0; i < 100 && t.isAlive(); i++) {
				t.interrupt();
				t.join(100);
			}
		}
		// the app's own threads still sleeping (a 60 s code countdown, a delayed step) would post to the main looper
		// while the next test sets up; an interrupt ends them
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (!t.getClass().getName().matches("(java|javax|jdk|sun|org|android|com\\.sun|com\\.velmeren)\\..*")) {
				t.interrupt();
				t.join(1000);
			}
		}
		server.stop();
	}

	/** The uploader threads (com.data.Update's) alive now. */
	public static List<Thread> uploaders() {
		List<Thread> found = new ArrayList<Thread>();
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getClass().getName().startsWith(Update.class.getName())) {
				found.add(t);
			}
		}
		return found;
	}
}
