package com.velmeren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import bluetooth4.bluetoothServiceSPO2H;

import com.cynorix.ACT_SPO2H;
import com.velmeren.devices.Spo2StandIn;
import com.widget.run.ECGRuningViewSPO2H;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The "Samo4 pulse oximeter": live SpO2, pulse and pleth wave, saved as a style-12 record. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OximeterTest extends AccountCase {

	@Test
	public void showsLiveValuesAndWaveAndSavesTheMedians() throws Exception {
		// The strict-receivers property is cleared in finally so it does not leak into other
		// tests.
		System.setProperty(DeviceSteps.STRICT_RECEIVERS, "true");
		DeviceSteps steps = new DeviceSteps(app, "olga");
		Spo2StandIn oximeter = new Spo2StandIn();
		try {
			// Sets SpO2 96 and pulse 58.
			oximeter.setWearer(96, 58);
			// The oximeter's service is made bindable before the screen opens, because the screen
			// binds on open.
			DeviceSteps.bindable(bluetoothServiceSPO2H.class);
			oximeter.start();
			ACT_SPO2H act = (ACT_SPO2H) steps.open(R.id.spo2h);
			steps.app.settle(1000);
			// the display draws the invalidated wave between the device's notifications (0.6 px a sample)
			ECGRuningViewSPO2H wave = (ECGRuningViewSPO2H) act.findViewById(R.id.view);
			Bitmap frame = Bitmap.createBitmap(wave.getWidth(), wave.getHeight(), Bitmap.Config.ARGB_8888);
			// One hundred steps of 10 ms idling, each redrawn into the same bitmap, so the wave
			// keeps growing between notifications.
			for (int i = 0; i < 100; i++) {
				ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
				wave.draw(new Canvas(frame));
			}
			assertEquals("HR:58", ((TextView) act.findViewById(R.id.textView1)).getText().toString());
			assertEquals("血氧:96", ((TextView) act.findViewById(R.id.textView2)).getText().toString());
			int columns = 0;
			// Counts columns with any non-zero pixel. The break counts a column once, and over 100
			// such columns shows the wave spans the view.
			for (int x = 0; x < frame.getWidth(); x++) {
				for (int y = 0; y < frame.getHeight(); y++) {
					if (frame.getPixel(x, y) != 0) {
						columns++;
						break;
					}
				}
			}
			assertTrue(columns > 100);
			assertEquals(View.VISIBLE, act.findViewById(R.id.button1).getVisibility());
			// After a second at 98 and 61, the saved findings still hold 96 and 58, the values
			// shown for most of the session.
			oximeter.setWearer(98, 61);
			steps.app.settle(1000);
			act.findViewById(R.id.button1).performClick();
			steps.app.settle(300);
			assertTrue(act.isFinishing());
			Cursor record = DeviceSteps.records("12");
			assertEquals(1, record.getCount());
			assertEquals("血氧:96      HR:58", record.getString(record.getColumnIndex("findings")));
			steps.close(act);
			// Closing the screen leaves the service unbound.
			assertFalse(DeviceSteps.bound());
		} finally {
			oximeter.stop();
			System.clearProperty(DeviceSteps.STRICT_RECEIVERS);
		}
	}
}
