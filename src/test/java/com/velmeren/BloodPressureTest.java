/*
 * Drives the recorder's screens against a simulated recorder and checks three things: what the app
 * writes to the recorder, which rows it leaves in CardioProvider, and what the screens show. Each
 * test opens a screen through DeviceSteps from the main screen. It then lets the app's clock run
 * with settle() between steps, closes the screen and asserts that no service binding is left. The
 * recorder is started in setUp and stopped in tearDown, so each test gets its own.
 */
package com.velmeren;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import bluetooth4.bluetoothServiceAPMB;

import com.cynorix.ACT_Abpm24;
import com.data.Util;
import com.jalsanor.provider.CardioProvider;
import com.velmeren.devices.WbpStandIn;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The "Torvovik WBP" recorder: 24-hour ABPM, the wrist measurement screen, the calibration screens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BloodPressureTest extends AccountCase {

	/**
	 * Built fresh for each test in setUp, for the account named there; its app and main screen are
	 * used throughout.
	 */
	private DeviceSteps steps;
	private Wbp wbp;

	/** The recorder with the frames it sends unasked: a battery report and an error report. */
	private static class Wbp extends WbpStandIn {
		/**
		 * Wraps the payload in a frame under the given command and pushes it to the app as a
		 * notification, as the recorder does when nothing asked for it.
		 */
		void send(int cmd, int... payload) {
			notifyApp(frame(cmd, payload));
		}
	}

	@Before
	public void setUp() throws Exception {
		// System properties are JVM-wide, so this one is cleared in tearDown to keep it from
		// reaching later test classes.
		System.setProperty(DeviceSteps.STRICT_RECEIVERS, "true");
		steps = new DeviceSteps(app, "walt");
		wbp = new Wbp();
		DeviceSteps.bindable(bluetoothServiceAPMB.class);
		wbp.start();
	}

	@After
	public void tearDown() {
		wbp.stop();
		System.clearProperty(DeviceSteps.STRICT_RECEIVERS);
	}

	/** Opens the 24-hour screen and sends its schedule to the recorder. */
	private Activity program() throws Exception {
		Activity act = steps.open(R.id.wbp24);
		// The wait lets the screen connect before the send button is pressed; the later wait lets
		// the schedule reach the recorder.
		steps.app.settle(3000);
		act.findViewById(R.id.enj).performClick();
		steps.app.settle(2000);
		return act;
	}

	/** Opens the 24-hour screen again and accepts its offer to fetch the readings. */
	private Activity fetch() throws Exception {
		Activity act = steps.open(R.id.wbp24);
		steps.app.settle(3000);
		// Only a screen opened again after the recorder has readings offers this dialog; its
		// positive button accepts the fetch.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		steps.app.settle(3000);
		return act;
	}

	@Test
	public void abpm24SetsTheScheduleThenFetchesAndDeletesTheReadings() throws Exception {
		Activity act = program();
		long[] program = wbp.getProgram();
		// The first six program values match the schedule row checked below: 08:00 start, 15
		// interval, 20:00, 30.
		assertArrayEquals(new long[] { 8, 0, 15, 20, 0, 30 }, Arrays.copyOf(program, 6));
		Cursor schedule = DeviceSteps.records("901");
		assertEquals(1, schedule.getCount());
		// rr and qt hold seconds, hence the multiplication to milliseconds; only the time suffix
		// is checked, so the date never matters.
		assertTrue(Util.getDateToStringss(schedule.getLong(schedule.getColumnIndex("rr")) * 1000).endsWith(" 08:00:00"));
		assertTrue(Util.getDateToStringss(schedule.getLong(schedule.getColumnIndex("qt")) * 1000).endsWith(" 20:00:00"));
		assertEquals(15, schedule.getInt(schedule.getColumnIndex("pr")));
		assertEquals(30, schedule.getInt(schedule.getColumnIndex("hr")));
		View row = ((ACT_Abpm24) act).mAdapter.getView(0, null, null);
		String shown = ((TextView) row.findViewById(R.id.textView2)).getText().toString();
		assertTrue(shown, shown.contains("15m\n夜间开始"));
		TextView interval = (TextView) act.findViewById(R.id.textView1);
		String before = interval.getText().toString();
		// The first unasked frame must leave the interval label as it was.
		wbp.send(0x31, 0x08, 0x50);
		steps.app.settle(300);
		assertEquals(before, interval.getText().toString());
		wbp.send(0x15, 0xEC, 0, 0, 0, 0, 0, 0, 0); // 15 bytes
		steps.app.settle(300);
		// The second frame must raise the c200027 toast.
		assertEquals(act.getString(R.string.c200027), ShadowToast.getTextOfLatestToast());
		steps.close(act);
		assertFalse(DeviceSteps.bound());

		// The recorder takes readings as its clock moves; taken is counted before the fetch, which
		// deletes them.
		wbp.advance(3 * 3600 * 1000L);
		int taken = wbp.getReadingCount();
		assertTrue(taken >= 6);
		fetch();
		Cursor record = DeviceSteps.records("10");
		assertEquals(1, record.getCount());
		// The fetched record carries the seventh program value, which ties the readings to this
		// schedule.
		assertEquals(program[6], record.getLong(record.getColumnIndex("qrs")));
		byte[] data = record.getBlob(record.getColumnIndex("data"));
		// Each reading takes 10 bytes. The systolic value is big-endian in bytes 1 and 2 of the
		// first reading, so 0x00 then 0x78 gives 120.
		assertEquals(taken * 10, data.length);
		int systolic = (data[1] & 0xFF) << 8 | (data[2] & 0xFF);
		assertTrue(systolic == 120 || systolic == 108);
		assertEquals(0, wbp.getReadingCount());
	}

	@Test
	public void abpm24AppendsOnlyToThisAccountsRowOfTheProgram() throws Exception {
		steps.close(program());
		// walt and sara each hold a row of this program
		ContentValues row = new ContentValues();
		// Both accounts get a row of style 10 for the same program, each holding its own name as
		// data; after the fetch the other account's row must still hold exactly its name.
		row.put("style", 10);
		row.put("qrs", wbp.getProgram()[6]);
		row.put("created", 1);
		for (String user : new String[] { "walt", "sara" }) {
			row.put("user", user);
			row.put("data", user.getBytes());
			steps.main.getContentResolver().insert(CardioProvider.HISTORIES_URI, row);
		}
		wbp.advance(3 * 3600 * 1000L);
		Cursor sara = fetch().getContentResolver().query(CardioProvider.HISTORIES_URI, new String[] { "data" },
				"user = 'sara'", null, null);
		assertTrue(sara.moveToFirst());
		assertArrayEquals("sara".getBytes(), sara.getBlob(0));
		sara.close();
	}

	@Test
	public void wristMeasurementConnectsButItsBlankCommandsDoNothing() throws Exception {
		Activity act = steps.open(R.id.wbp);
		steps.app.settle(3000);
		// The button only shows once the screen has connected.
		assertEquals(View.VISIBLE, act.findViewById(R.id.button1).getVisibility());
		act.findViewById(R.id.button1).performClick();
		steps.app.settle(3000);
		// A zero-length last write, no reading and no style 9 row together show the button sent
		// nothing.
		assertEquals(0, shadowOf(wbp.getGatt()).getLatestWrittenBytes().length);
		assertEquals(0, wbp.getReadingCount());
		assertEquals(0, DeviceSteps.records("9").getCount());
		steps.close(act);
		assertFalse(DeviceSteps.bound());
	}

	@Test
	public void calibrationTakesZeroAndAFullSpanAbove255() throws Exception {
		// The offset set here comes back as the 7 mmHg on the cuff label after button4.
		wbp.setSensorOffset(7);
		DeviceSteps.tap(steps.main.findViewById(R.id.calibration));
		steps.app.settle(300);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Activity act = steps.app.follow();
		steps.app.settle(2000);
		act.findViewById(R.id.button4).performClick();
		steps.app.settle(1000);
		TextView cuff = (TextView) act.findViewById(R.id.textView1);
		assertTrue(cuff.getText().toString().endsWith(" 7mmHg"));
		act.findViewById(R.id.button1).performClick();
		steps.app.settle(1000);
		// an empty value field sends nothing: the zero frame stays the last one written
		act.findViewById(R.id.button3).performClick();
		steps.app.settle(500);
		assertArrayEquals(new byte[] { (byte) 0xFE, (byte) 0x8D, (byte) 0xD8, (byte) 0xEF, 0x09, 0x2C, 0x00, 0x00, 0x79 },
				shadowOf(wbp.getGatt()).getLatestWrittenBytes());
		// 300 does not fit in one byte, so the span above 255 is checked end to end, on the label.
		wbp.setCuffPressure(300);
		((EditText) act.findViewById(R.id.editText1)).setText("300");
		act.findViewById(R.id.button3).performClick();
		steps.app.settle(1000);
		assertTrue(cuff.getText().toString().endsWith(" 300mmHg"));
		// The back key goes first, as a user would leave, before close checks the binding.
		act.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		steps.close(act);
		assertFalse(DeviceSteps.bound());

		DeviceSteps.tap(steps.main.findViewById(R.id.calibration));
		steps.app.settle(300);
		// Item 0 opens the other calibration screen; button8 must put the recorder in mode 0x24.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		act = steps.app.follow();
		steps.app.settle(2000);
		assertEquals(act.getString(R.string.connection), ((TextView) act.findViewById(R.id.textView3)).getText().toString());
		act.findViewById(R.id.button8).performClick();
		steps.app.settle(500);
		assertEquals(0x24, wbp.getMode());
	}
}
