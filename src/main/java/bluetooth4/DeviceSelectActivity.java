package bluetooth4;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * The device chooser for API 17, which has no LE scan: the same list, filled by classic discovery.
 */
public class DeviceSelectActivity extends bluetooth4Select {

	@Override
	protected void scan(boolean start) {
		if (start) {
			registerReceiver(mFoundReceiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
			mBluetoothAdapter.startDiscovery();
		} else {
			mBluetoothAdapter.cancelDiscovery();
			unregisterReceiver(mFoundReceiver);
		}
	}

	private final BroadcastReceiver mFoundReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			addDevice((BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE));
		}
	};
}
