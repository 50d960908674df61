package com.velmeren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.data.JalsaNorData;
import com.jalsanor.provider.CardioProvider;
import com.velmeren.devices.EcgStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The device settings: the device chosen from a scan kept in the account row; the 3-lead GPRS device's IMEI. */
@RunWith(RobolectricTestRunner.class)
public class DeviceSettingsTest extends AccountCase {

	/**
	 * Returns the deviceaddress column of the first account row for the user.
	 */
	private static String accountDevice(String user) {
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(CardioProvider.ACCOUNT_URI, null,
				"user = ?", new String[] { user }, null);
		c.moveToFirst();
		return c.getString(c.getColumnIndex("deviceaddress"));
	}

	/**
	 * Taps the devices entry after the double-tap guard has passed and returns the screen it
	 * opens.
	 */
	private static Activity choose(DeviceSteps steps) throws Exception {
		DeviceSteps.tap(steps.main.findViewById(R.id.devicesl));
		steps.app.settle(300);
		return steps.app.follow();
	}

	@Test
	public void chosenDeviceIsKeptInTheAccount() throws Exception {
		DeviceSteps steps = new DeviceSteps(app, "dora");
		EcgStandIn ecg = new EcgStandIn();
		// A second recorder with its own name and address, so that the picked row can be told
		// apart.
		EcgStandIn other = new EcgStandIn("ECG Recorder", "00:11:22:33:44:E2");
		try {
			Activity act = choose(steps);
			ecg.advertise();
			other.advertise();
			steps.app.settle(300);
			((ListView) act.findViewById(R.id.list)).performItemClick(null, 1, 1);
			steps.app.settle(300);
			// Picking a device closes the list screen.
			assertTrue(act.isFinishing());
			assertEquals(other.getAddress(), accountDevice("dora"));

			// Android 4.2 has no LE scan: the classic discovery's ACTION_FOUND fills the list
			JalsaNorData.gVersion = 17;
			act = choose(steps);
			assertEquals("bluetooth4.DeviceSelectActivity", act.getClass().getName());
			RuntimeEnvironment.getApplication().sendBroadcast(
					new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, ecg.getDevice()));
			steps.app.settle(300);
			((ListView) act.findViewById(R.id.list)).performItemClick(null, 0, 0);
			steps.app.settle(300);
			assertEquals(ecg.getAddress(), accountDevice("dora"));
			// The choice also lands in the global gDevice.
			assertEquals(ecg.getAddress(), JalsaNorData.gDevice);
		} finally {
			// Set back in finally so that a failure does not leave later code on the old version.
			JalsaNorData.gVersion = 35;
		}
	}

	@Test
	public void threeLeadPageBindsShowsAndUnbindsAnImei() throws Exception {
		DeviceSteps steps = new DeviceSteps(app, "lena");
		DeviceSteps.tap(steps.main.findViewById(R.id.lead3select));
		steps.app.settle(1000);
		DeviceSteps.tap(steps.main.findViewById(R.id.button2));
		// The bind button's dialog holds an EditText for the IMEI.
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(ask).getView()).setText("860000000000001");
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TextView shown = (TextView) steps.main.findViewById(R.id.face1);
		// The label fills in only once the bind call has returned.
		steps.app.until(() -> shown.length() > 0);
		assertEquals("860000000000001", shown.getText().toString());
		assertEquals(1, JalsaNorData.gPatientServiceProxy.getImei().getData().getImei().size());

		// Tapping the shown IMEI asks for confirmation. The positive button unbinds it, and both
		// the label and the server's list empty.
		DeviceSteps.tap(steps.main.findViewById(R.id.face));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		steps.app.until(() -> shown.length() == 0);
		assertEquals("", shown.getText().toString());
		assertEquals(0, JalsaNorData.gPatientServiceProxy.getImei().getData().getImei().size());
	}
}
