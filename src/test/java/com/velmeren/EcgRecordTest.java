package com.velmeren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import bluetooth4.HRPService;

import com.cynorix.ECGShowHistoryAct;
import com.cynorix.LogoActivity;
import com.cynorix.MainActivity;
import com.data.JalsaNorData;
import com.jalsanor.provider.CardioProvider;
import com.quarevex.ECG.FragmentECGLoading1;
import com.quarevex.ECG.FragmentECGfinish;
import com.torvovik.jalsanor.webserviceproxy.models.RecordModel;
import com.velmeren.devices.EcgStandIn;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * ECG recordings from the app's start against the recorder stand-in: the 3-lead page's button opens
 * the device menu, a tile opens the ECG screen, the finish screen saves the record, which opens in
 * the record viewer and goes to the clinic server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EcgRecordTest {

	static final String[] COLUMNS = { "_id", "user", "style", "created", "symptom", "sendstatus", "recordid",
			"fileno", "pdfno", "findings", "data" };
	private AppRun app;
	private EcgStandIn ecg;
	private Bitmap frame;
	private MainActivity main;

	/**
	 * Logs bob in from the launch screen, his recorder (the stand-in sending `device` packets) chosen
	 * and a 10 s test time in his account row, with `style` as his recorder's style when not null.
	 */
	AppRun login(String style, String device) throws Exception {
		app = new AppRun();
		app.service(HRPService.class);
		ecg = new EcgStandIn();
		ecg.setStyle(device);
		ecg.start();
		ContentValues v = new ContentValues();
		v.put("deviceaddress", ecg.getAddress());
		v.put("Duration", 10);
		if (style != null) {
			v.put("style", style);
		}
		main = login(app, v);
		return app;
	}

	/** Registers bob on the server and logs him in from the launch screen, his account row holding `account`. */
	static MainActivity login(AppRun app, ContentValues account) throws Exception {
		app.launch(LogoActivity.class, new Intent());
		app.next();
		account.put("user", "bob");
		account.put("password", "secret1");
		app.current.getContentResolver().insert(CardioProvider.ACCOUNT_URI, account);
		app.logIn("bob");
		MainActivity main = (MainActivity) app.next();
		app.settle(1000);
		return main;
	}

	/** My tab, the 3-lead page, its start button (message 12), then the tile of the device menu. */
	void openTile(int tile) throws Exception {
		app.current.findViewById(R.id.imageButton4).performClick();
		app.settle(500);
		app.current.findViewById(R.id.lead3select).performClick();
		app.settle(500);
		app.current.findViewById(R.id.button3).performClick();
		app.settle(500);
		app.follow();
		app.current.findViewById(tile).performClick();
		app.settle(100);
		app.follow();
	}

	/**
	 * Runs the app for up to ms of wall-clock time until done: the app's countdowns sleep in real
	 * time, so the looper's clock (and the recorder) follow the wall clock, and the window is drawn
	 * as a display would, since the running views keep data while drawing.
	 */
	boolean live(long ms, Callable<Boolean> done) throws Exception {
		long start = System.nanoTime() / 1000000, clock = SystemClock.uptimeMillis();
		while (!done.call()) {
			long elapsed = System.nanoTime() / 1000000 - start;
			if (elapsed > ms) {
				return false;
			}
			ShadowLooper.idleMainLooper(Math.max(0, clock + elapsed - SystemClock.uptimeMillis()), TimeUnit.MILLISECONDS);
			View decor = app.current.getWindow().getDecorView();
			if (frame == null) {
				frame = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
			}
			decor.draw(new Canvas(frame));
			Thread.sleep(40);
		}
		return true;
	}

	Fragment step() {
		return ((FragmentActivity) app.current).getSupportFragmentManager().findFragmentById(R.id.fragment_ecg);
	}

	/**
	 * Waits for the finish screen, names the patient (Title_paint_info) when one is given, ticks a
	 * symptom, types a note and confirms; returns the saved row.
	 */
	Cursor finish(String patient) throws Exception {
		assertTrue("finish screen", live(60000, () -> step() instanceof FragmentECGfinish));
		View finish = step().getView();
		if (patient != null) {
			finish.findViewById(R.id.textView3).performClick();
			View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
			((TextView) popup.findViewById(R.id.flatEditText1)).setText(patient);
			((TextView) popup.findViewById(R.id.flatEditText2)).setText("70");
			popup.findViewById(R.id.flatButton1).performClick();
			app.settle(100);
		}
		((CheckBox) finish.findViewById(R.id.checkBox1)).setChecked(true);
		((EditText) finish.findViewById(R.id.symptom)).setText("after stairs");
		AppRun.touch(finish.findViewById(R.id.button1));
		app.settle(500);
		app.follow();
		assertTrue(app.current instanceof ECGShowHistoryAct);
		Cursor c = row();
		assertEquals(c.getLong(0), app.current.getIntent().getLongExtra("id", 0));
		return c;
	}

	Cursor row() {
		Cursor c = app.current.getContentResolver().query(CardioProvider.HISTORIES_URI, COLUMNS, null, null, null);
		assertEquals(1, c.getCount());
		c.moveToFirst();
		return c;
	}

	void assertSaved(Cursor c, String style, long since, int length) {
		assertEquals("bob", c.getString(1));
		assertEquals(style, c.getString(2));
		assertTrue(c.getLong(3) >= since / 1000 - 1 && c.getLong(3) <= System.currentTimeMillis() / 1000 + 1);
		assertTrue(c.getString(4), c.getString(4).endsWith(":" + app.current.getString(R.string.strenuousactivity1)
				+ "after stairs;"));
		assertEquals(length, c.getBlob(10).length);
	}

	@After
	public void stop() throws Exception {
		ecg.stop();
		app.stop();
	}

	@Test
	public void style1SavedShownAndUploaded() throws Exception {
		login("1", "1");
		openTile(R.id.simple);
		assertTrue(MainActivity.mECGclick);
		assertEquals("1", JalsaNorData.gStyle);
		long since = System.currentTimeMillis();
		Cursor c = finish("Ann");
		// 15 s of 200 samples, less the first 4 s.
		assertSaved(c, "1", since, 15 * 400 - 800);
		assertTrue(c.getString(4).startsWith("Ann 女 70    "));
		byte[] data = c.getBlob(10);
		int low = 4096, high = 0;
		for (int i = 0; i < data.length; i += 2) {
			int v = (data[i] & 0xff) | (data[i + 1] & 0xff) << 8;
			low = Math.min(low, v);
			high = Math.max(high, v);
		}
		// The R waves of lead II (1.1 mV at 837 counts per mV, counting down) stand out of the line.
		assertTrue(high - low > 800 && high - low < 1200);
		c.close();

		assertTrue("uploaded", live(60000, () -> {
			Cursor r = row();
			boolean sent = r.getInt(5) == 2;
			r.close();
			return sent;
		}));
		c = row();
		assertTrue(c.getLong(6) > 0);
		assertNotNull(c.getString(7));
		assertTrue(c.getString(8).endsWith(".pdf"));
		assertTrue(c.getString(9), c.getString(9).contains("HR 72 bpm"));
		List<RecordModel> records = JalsaNorData.gPatientServiceProxy.recordList(1, 10).getData().getRecords();
		assertEquals(1, records.size());
		assertEquals(c.getLong(6), records.get(0).getId());
		assertEquals(1, records.get(0).getType());
		assertEquals(c.getLong(3), records.get(0).getTested());
		c.close();

		// Back on the main screen, a tab change ends the measurement state (message 13).
		app.current = main;
		main.findViewById(R.id.imageButton2).performClick();
		app.settle(500);
		assertFalse(MainActivity.mECGclick);
	}

	@Test
	public void style6SavedAndShown() throws Exception {
		// A new account's recorder is the six-lead one (the account column's default).
		login(null, "6");
		JalsaNorData.gStyle = "7"; // as the Holter screen leaves it
		openTile(R.id.simple);
		assertEquals("6", JalsaNorData.gStyle);
		long since = System.currentTimeMillis();
		Cursor c = finish(null);
		// The running view's filtered leads I and II, 3 bytes each a frame.
		assertSaved(c, "6", since, 15 * 960 - 5310);
		byte[] data = c.getBlob(10);
		int nonzero = 0;
		for (int i = data.length - 600; i < data.length; i++) {
			nonzero += data[i] != 0 ? 1 : 0;
		}
		assertTrue(nonzero > 300);
		c.close();
	}

	@Test
	public void style16SixLeadSequence() throws Exception {
		login(null, "1.6");
		openTile(R.id.isc);
		assertEquals("1.6", JalsaNorData.gStyle);
		long since = System.currentTimeMillis();
		// After each of the first five segments a prompt shows where the electrode goes next (V1,
		// V2, V4, V6, II); its button starts the next segment.
		for (int prompt = 1; prompt <= 5; prompt++) {
			assertTrue("prompt " + prompt, live(60000, () -> step() instanceof FragmentECGLoading1));
			FragmentECGLoading1 f = (FragmentECGLoading1) step();
			live(1500, () -> false);
			assertEquals(View.VISIBLE, f.surplus.getVisibility());
			f.surplus.performClick();
			live(100, () -> false);
		}
		Cursor c = finish(null);
		// The second half of each of the six 20 s segments.
		assertSaved(c, "1.6", since, 6 * 4000);
		byte[] data = c.getBlob(10);
		for (int s = 0; s < 6; s++) {
			int low = 4096, high = 0;
			for (int i = s * 4000; i < (s + 1) * 4000; i += 2) {
				int v = (data[i] & 0xff) | (data[i + 1] & 0xff) << 8;
				low = Math.min(low, v);
				high = Math.max(high, v);
			}
			assertTrue("segment " + s, high - low > 800 && high - low < 1200);
		}
		c.close();
	}

	@Test
	public void threeLeadSavedAndShown() throws Exception {
		login(null, "3");
		openTile(R.id.lead3);
		assertEquals("3", JalsaNorData.gStyle);
		long since = System.currentTimeMillis();
		assertTrue(live(60000, () -> step() instanceof FragmentECGfinish));
		assertTrue(((ProgressBar) app.current.findViewById(R.id.progerssBarView1)).getProgress() > 90);
		Cursor c = finish(null);
		// 10 s of 160 frames of leads I, II and III, 3 bytes each.
		assertSaved(c, "3", since, 10 * 160 * 9);
		byte[] data = c.getBlob(10);
		for (int i = 0; i < data.length; i += 9) {
			int one = value(data, i), two = value(data, i + 3), three = value(data, i + 6);
			assertTrue(Math.abs(three - (two - one)) <= 2);
		}
		c.close();
	}

	static int value(byte[] b, int i) {
		return ((b[i] & 0xff) | (b[i + 1] & 0xff) << 8 | (b[i + 2] & 0xff) << 16) - 0x800000;
	}
}
