/*
 * Keeps one GATT link and serializes its descriptor and characteristic writes. A call to connect
 * opens the link; onConnectionStateChange then stores the GATT through connectionChanged, calls
 * the onGattConnected hook and asks for service discovery, whose success calls
 * onGattServicesDiscovered. Once services are known, characteristicNT, characteristicNT2 and
 * disableNotification queue operations, and nextOperation starts them until one waits; its write
 * callback calls operationDone to start the next. mQueue, mBusy and mNotifying are shared between
 * callers and GATT callbacks, so every method touching them is synchronized. Notified bytes go
 * through onGattData, which subclasses may override.
 */
package bluetooth4;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.LinkedList;
import java.util.UUID;

/**
 * One GATT connection shared by the LE services of this package. No service or characteristic UUID
 * is known, so notifications are enabled on every characteristic that can notify or indicate, and
 * frames are written to the first characteristic that can be written. GATT operations run one at
 * a time from a queue, because the activities enable notification again before every write.
 */
public abstract class bluetoothServiceBase extends Service {

	public static final String TAG = "bluetoothService";
	/**
	 * These actions are sent only by the default on* hooks below; a subclass that overrides a hook
	 * without calling super, as HRPService does, sends handler messages instead and no broadcast.
	 */
	public static final String ACTION_GATT_CONNECTED = "com.example.bluetooth.le.ACTION_GATT_CONNECTED";
	public static final String ACTION_GATT_DISCONNECTED = "com.example.bluetooth.le.ACTION_GATT_DISCONNECTED";
	public static final String ACTION_GATT_SERVICES_DISCOVERED = "com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED";
	public static final String ACTION_DATA_AVAILABLE = "com.example.bluetooth.le.ACTION_DATA_AVAILABLE";
	/** Key of the received bytes in every data message */
	public static final String EXTRA_DATA = "com.siso.ble.hrpservice.bslval";
	/** Client Characteristic Configuration descriptor 0x2902 */
	private static final UUID CCC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	/**
	 * Kinds held in the first slot of each queued Object[] {kind, characteristic, frame}; the
	 * frame slot is used only by OP_WRITE.
	 */
	private static final int OP_ENABLE = 0;
	private static final int OP_DISABLE = 1;
	private static final int OP_WRITE = 2;

	protected BluetoothAdapter mBluetoothAdapter;
	protected BluetoothGatt mBluetoothGatt;
	protected Handler mActivityHandler;
	private final LinkedList<Object[]> mQueue = new LinkedList<Object[]>();
	/**
	 * True while a started write waits for its callback; nextOperation starts nothing else until
	 * operationDone clears it.
	 */
	private boolean mBusy = false;
	/**
	 * Set once an enable is queued; cleared by disableNotification, disconnect and any connection
	 * change, which lets characteristicNT queue again.
	 */
	private boolean mNotifying = false;

	@Override
	public void onCreate() {
		super.onCreate();
		initialize();
	}

	@Override
	public void onDestroy() {
		disconnect();
		super.onDestroy();
	}

	/**
	 * Safe to call again: the adapter is looked up only while it is null, and false means
	 * connect(String) will refuse every address.
	 */
	public boolean initialize() {
		if (mBluetoothAdapter == null) {
			BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
			if (bluetoothManager != null) {
				mBluetoothAdapter = bluetoothManager.getAdapter();
			}
		}
		return mBluetoothAdapter != null;
	}

	public void setActivityHandler(Handler h) {
		mActivityHandler = h;
	}

	/** The address is null until the activity's scan has found its device. */
	public boolean connect(String address) {
		if (mBluetoothAdapter == null || address == null) {
			return false;
		}
		return connect(mBluetoothAdapter.getRemoteDevice(address), false);
	}

	public synchronized boolean connect(BluetoothDevice device, boolean autoConnect) {
		if (device == null) {
			return false;
		}
		// The same device again only reconnects the GATT that is already open.
		if (mBluetoothGatt != null && device.getAddress().equals(mBluetoothGatt.getDevice().getAddress())) {
			return mBluetoothGatt.connect();
		}
		// Only one link is kept: the queue and flags of the old one are reset and its GATT closed
		// before the new one opens.
		disconnect();
		mBluetoothGatt = device.connectGatt(this, autoConnect, mGattCallback);
		Log.d(TAG, "connectGatt " + device.getAddress());
		return mBluetoothGatt != null;
	}

	public synchronized void disconnect() {
		mQueue.clear();
		mBusy = false;
		mNotifying = false;
		if (mBluetoothGatt != null) {
			BluetoothGatt gatt = mBluetoothGatt;
			// The field is cleared first so that nextOperation, which stops on a null GATT, starts
			// nothing on the closing link.
			mBluetoothGatt = null;
			gatt.disconnect();
			gatt.close();
		}
	}

	/** Enables notification on every notifying characteristic; later calls do nothing until it is disabled. */
	public synchronized void characteristicNT() {
		if (mBluetoothGatt == null || mNotifying) {
			return;
		}
		for (BluetoothGattService service : mBluetoothGatt.getServices()) {
			for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
				if ((c.getProperties() & (BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_INDICATE)) != 0) {
					mQueue.add(new Object[] { OP_ENABLE, c, null });
					// If getServices is still empty (before discovery) nothing is queued and
					// mNotifying stays false, so a later call tries again.
					mNotifying = true;
				}
			}
		}
		nextOperation();
	}

	/** Writes one frame to the first writable characteristic. */
	public synchronized void characteristicNT2(byte[] frame) {
		if (mBluetoothGatt == null || frame == null) {
			return;
		}
		for (BluetoothGattService service : mBluetoothGatt.getServices()) {
			for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
				if ((c.getProperties() & (BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) != 0) {
					mQueue.add(new Object[] { OP_WRITE, c, frame });
					// One operation per frame; when no characteristic can be written, the frame is
					// dropped without error.
					nextOperation();
					return;
				}
			}
		}
	}

	public synchronized void disableNotification() {
		if (mBluetoothGatt == null || !mNotifying) {
			return;
		}
		// Cleared before queueing, so a following characteristicNT can enable again even before
		// these writes finish.
		mNotifying = false;
		for (BluetoothGattService service : mBluetoothGatt.getServices()) {
			for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
				if ((c.getProperties() & (BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_INDICATE)) != 0) {
					mQueue.add(new Object[] { OP_DISABLE, c, null });
				}
			}
		}
		nextOperation();
	}

	/**
	 * Starts queued operations until one waits for its callback. mBusy is set before the call,
	 * because the callback may come back inside it.
	 */
	@SuppressWarnings("deprecation")
	private synchronized void nextOperation() {
		while (!mBusy && mBluetoothGatt != null && !mQueue.isEmpty()) {
			Object[] op = mQueue.poll();
			int kind = (Integer) op[0];
			BluetoothGattCharacteristic c = (BluetoothGattCharacteristic) op[1];
			if (kind == OP_WRITE) {
				// A characteristic that allows both write kinds gets a write with response; only a
				// WRITE_NO_RESPONSE-only characteristic skips the reply.
				if ((c.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE) == 0) {
					c.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
				} else {
					c.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
				}
				c.setValue((byte[]) op[2]);
				mBusy = true;
				if (!mBluetoothGatt.writeCharacteristic(c)) {
					// A write the stack refuses is dropped and the loop moves straight on to the
					// next operation.
					mBusy = false;
				}
			} else {
				// This sets local delivery only; the CCC descriptor write below tells the device
				// itself.
				mBluetoothGatt.setCharacteristicNotification(c, kind == OP_ENABLE);
				BluetoothGattDescriptor d = c.getDescriptor(CCC);
				// A characteristic without a CCC descriptor gets no write, so mBusy stays false
				// and the loop continues at once.
				if (d != null) {
					if (kind == OP_DISABLE) {
						d.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
					} else if ((c.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
						d.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
					} else {
						d.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
					}
					mBusy = true;
					if (!mBluetoothGatt.writeDescriptor(d)) {
						mBusy = false;
					}
				}
			}
		}
	}

	/**
	 * Called whatever the status, so a failed write still lets the queue advance.
	 */
	private synchronized void operationDone() {
		mBusy = false;
		nextOperation();
	}

	private synchronized void connectionChanged(BluetoothGatt gatt, boolean connected) {
		// Pending operations belonged to the previous link; on a drop the GATT is kept, not
		// closed, for connect to reuse.
		mQueue.clear();
		mBusy = false;
		mNotifying = false;
		if (connected) {
			mBluetoothGatt = gatt;
		}
	}

	protected void sendMessage(Handler h, int what, Bundle data) {
		if (h != null) {
			// With a null handler the message is silently dropped.
			Message msg = Message.obtain(h, what);
			if (data != null) {
				msg.setData(data);
			}
			msg.sendToTarget();
		}
	}

	protected void onGattConnected() {
		sendBroadcast(new Intent(ACTION_GATT_CONNECTED));
	}

	protected void onGattDisconnected() {
		sendBroadcast(new Intent(ACTION_GATT_DISCONNECTED));
	}

	protected void onGattServicesDiscovered() {
		sendBroadcast(new Intent(ACTION_GATT_SERVICES_DISCOVERED));
	}

	/** Every notification goes to the activity as message 88. */
	protected void onGattData(byte[] value) {
		Bundle b = new Bundle();
		b.putByteArray(EXTRA_DATA, value);
		// Subclasses overriding this hook, like HRPService with message 4, replace both the
		// message and the broadcast.
		sendMessage(mActivityHandler, 88, b);
		sendBroadcast(new Intent(ACTION_DATA_AVAILABLE));
	}

	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			Log.d(TAG, "onConnectionStateChange " + status + " " + newState);
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				connectionChanged(gatt, true);
				onGattConnected();
				// Services are only known after this finishes, so the activity enables
				// notifications when told that discovery succeeded.
				gatt.discoverServices();
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				connectionChanged(gatt, false);
				onGattDisconnected();
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			Log.d(TAG, "onServicesDiscovered " + status);
			// A failed discovery reports nothing, leaving characteristicNT with no services to
			// work on.
			if (status == BluetoothGatt.GATT_SUCCESS) {
				onGattServicesDiscovered();
			}
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
			operationDone();
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			operationDone();
		}

		// Up to API 32 the value is read from the characteristic.
		@Override
		@SuppressWarnings("deprecation")
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			byte[] value = characteristic.getValue();
			if (value != null) {
				// A copy is passed on, because the characteristic's value array may be overwritten
				// by the next notification.
				onGattData(value.clone());
			}
		}

		// From API 33 the value comes with the call.
		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
			if (value != null) {
				onGattData(value.clone());
			}
		}
	};
}
