package com.velmeren;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;

import com.cynorix.LogoActivity;
import com.jalsanor.provider.CardioProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Steps shared by the device tests (AccountCase gives each a fresh process and server): the app started and logged
 * in with a new account, the My tab open, the device menu reached as the user reaches it (My, 3-lead device, start
 * measurement: MainActivity message 12 opens BLbaseACT2), the Bluetooth services bound as the system binds them,
 * screens closed as the system closes them.
 */
class DeviceSteps {

	/** Robolectric's check of Android 14: a receiver for other than system broadcasts must name its export. */
	static final String STRICT_RECEIVERS = "robolectric.validateReceiverExportFlags";

	final AppRun app;
	final Activity main;

	DeviceSteps(AppRun app, String user) throws Exception {
		this.app = app;
		app.launch(LogoActivity.class, new Intent());
		app.next();
		app.logIn(user);
		main = app.next();
		app.settle(2000);
		main.findViewById(R.id.imageButton4).performClick();
		app.settle(1000);
	}

	/** The device menu, then its tile: the screen it opens. */
	Activity open(int tile) throws Exception {
		app.current = main;
		if (main.findViewById(R.id.lead3select) != null) {
			// from the settings page; after a device screen the user is back on the 3-lead page
			tap(main.findViewById(R.id.lead3select));
			app.settle(1000);
		}
		tap(main.findViewById(R.id.button3));
		app.settle(500);
		app.follow().findViewById(tile).performClick();
		app.settle(300);
		return app.follow();
	}

	/** A tap after the app's double-tap guard (IsBoolean.isFastDoubleClick, 800 ms of real time) has passed. */
	static void tap(View view) throws InterruptedException {
		Thread.sleep(1000);
		view.performClick();
	}

	/** The service the screens bind: one instance, as the system keeps one for all its clients. */
	static <T extends Service> T bindable(Class<T> type) {
		Application context = RuntimeEnvironment.getApplication();
		T service = Robolectric.setupService(type);
		shadowOf(context).setComponentNameAndServiceForBindService(new ComponentName(context, type),
				service.onBind(new Intent(context, type)));
		return service;
	}

	/** The system destroys a screen once it has finished and its pending messages have run. */
	void close(Activity activity) throws Exception {
		activity.finish();
		app.settle(300);
		ReflectionHelpers.callInstanceMethod(Activity.class, activity, "performDestroy");
		app.settle(300);
	}

	static boolean bound() {
		return !shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty();
	}

	static Cursor records(String style) {
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(CardioProvider.HISTORIES_URI, null,
				"style = ?", new String[] { style }, null);
		c.moveToFirst();
		return c;
	}
}
