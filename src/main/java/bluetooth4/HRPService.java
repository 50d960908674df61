package bluetooth4;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.data.JalsaNorData;

/**
 * ECG stream for HRPCollectorActivity. It scans for the device chosen in bluetooth4Select (the
 * account's deviceaddress, held in JalsaNorData.gDevice) and reports it once as message 5; the
 * activity then connects. Messages: 1 connected (followed by 20), 2 disconnected, 3 services
 * discovered, 4 data, 5 device found, 27 no device chosen yet.
 */
public class HRPService extends bluetoothServiceBase {

	public static final int HRP_CONNECT_MSG = 1;
	public static final int HRP_DISCONNECT_MSG = 2;
	public static final int HRP_READY_MSG = 3;
	public static final int HRP_VALUE_MSG = 4;
	public static final int GATT_DEVICE_FOUND_MSG = 5;
	public static final int HRP_PROFILE_CONNECTED = 20;
	public static final int DEVICE_SELECT_MSG = 27;

	public class LocalBinder extends Binder {
		public HRPService getService() {
			return HRPService.this;
		}
	}

	private final IBinder mBinder = new LocalBinder();
	private Handler mDeviceListHandler;
	/** The handler already sent to the device chooser, so a repeated scan does not open it again. */
	private Handler mSelectHandler;
	private boolean mScanning = false;

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public void onDestroy() {
		scan(false);
		super.onDestroy();
	}

	public void setDeviceListHandler(Handler h) {
		mDeviceListHandler = h;
	}

	@SuppressWarnings("deprecation")
	public void scan(boolean start) {
		if (!start) {
			if (mScanning) {
				mScanning = false;
				mBluetoothAdapter.stopLeScan(mLeScanCallback);
			}
			return;
		}
		if (JalsaNorData.gDevice == null || JalsaNorData.gDevice.length() == 0) {
			if (mSelectHandler != mDeviceListHandler) {
				mSelectHandler = mDeviceListHandler;
				sendMessage(mDeviceListHandler, DEVICE_SELECT_MSG, null);
			}
			return;
		}
		if (!mScanning) {
			mScanning = mBluetoothAdapter.startLeScan(mLeScanCallback);
			Log.d(TAG, "startLeScan " + mScanning);
		}
	}

	/** A single connection is kept, so the device is the one connected. */
	public void enableHRNotification(BluetoothDevice device) {
		characteristicNT();
	}

	@Override
	protected void onGattConnected() {
		sendMessage(mActivityHandler, HRP_CONNECT_MSG, null);
		sendMessage(mActivityHandler, HRP_PROFILE_CONNECTED, null);
	}

	@Override
	protected void onGattDisconnected() {
		sendMessage(mActivityHandler, HRP_DISCONNECT_MSG, null);
	}

	@Override
	protected void onGattServicesDiscovered() {
		sendMessage(mActivityHandler, HRP_READY_MSG, null);
	}

	@Override
	protected void onGattData(byte[] value) {
		Bundle b = new Bundle();
		b.putByteArray(EXTRA_DATA, value);
		sendMessage(mActivityHandler, HRP_VALUE_MSG, b);
	}

	private final BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
			if (mScanning && device != null && device.getAddress().equalsIgnoreCase(JalsaNorData.gDevice)) {
				scan(false);
				Bundle b = new Bundle();
				b.putParcelable(BluetoothDevice.EXTRA_DEVICE, device);
				b.putInt("RSSI", rssi);
				sendMessage(mDeviceListHandler, GATT_DEVICE_FOUND_MSG, b);
			}
		}
	};
}
