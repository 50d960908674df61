package com.velmeren.devices;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.UUID;

/**
 * Stand-in base for the Bluetooth LE devices the app talks to, on top of Robolectric's Bluetooth
 * shadows. The device lives in the adapter's device cache under its address (so
 * getRemoteDevice(address) in the app returns it), answers LE scans with its name, and on
 * connectGatt offers one service with a notify characteristic (with its 0x2902 descriptor) and a
 * write characteristic. The app's GattCallback is wrapped so the device sees what the app writes
 * (ShadowBluetoothGatt only records it) and whether it enabled notifications; notifications go to
 * the app's onCharacteristicChanged. Answers are posted to the main looper, as a radio would
 * deliver them later. Time: advance(ms) runs the device for a span; start() lets it follow the
 * main looper's clock (ShadowLooper.idleFor).
 */
@SuppressWarnings("deprecation")
public abstract class BleStandIn {

	public static final UUID SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
	public static final UUID NOTIFY = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
	public static final UUID WRITE = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
	public static final UUID CCC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
	/** Step of the device clock under start(), and the advertising interval while unconnected (ms) */
	public static final int TICK_MS = 10;
	public static final int ADVERTISE_MS = 1000;

	protected final BluetoothAdapter mAdapter;
	protected final BluetoothDevice mDevice;
	protected final BluetoothGattService mService;
	protected final BluetoothGattCharacteristic mNotify;
	protected final BluetoothGattCharacteristic mWrite;
	protected final Handler mHandler = new Handler(Looper.getMainLooper());
	public int rssi = -60;

	private BluetoothGatt mGatt;
	private BluetoothGattCallback mAppCallback;
	private boolean mConnected = false;
	private boolean mNotifying = false;
	private boolean mRunning = false;
	private long mLastTick;
	private long mTickMs = TICK_MS;
	private long mSinceAdvertise = ADVERTISE_MS;

	protected BleStandIn(String name, String address) {
		mAdapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(mAdapter).setEnabled(true);
		mDevice = mAdapter.getRemoteDevice(address);
		shadowOf(mDevice).setName(name);
		mService = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		mNotify = new BluetoothGattCharacteristic(NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY,
				BluetoothGattCharacteristic.PERMISSION_READ);
		mNotify.addDescriptor(new BluetoothGattDescriptor(CCC,
				BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
		mWrite = new BluetoothGattCharacteristic(WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE
				| BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE);
		mService.addCharacteristic(mNotify);
		mService.addCharacteristic(mWrite);
		shadowOf(mDevice).setGattConnectionInterceptor(new org.robolectric.shadows.ShadowBluetoothDevice.BluetoothGattConnectionInterceptor() {
			@Override
			public void onNewGattConnection(BluetoothGatt gatt) {
				accept(gatt);
			}
		});
	}

	public BluetoothDevice getDevice() {
		return mDevice;
	}

	public String getAddress() {
		return mDevice.getAddress();
	}

	public boolean isConnected() {
		return mConnected;
	}

	/** True while the app has notifications enabled through the 0x2902 descriptor. */
	public boolean isNotifying() {
		return mConnected && mNotifying;
	}

	/** The app's GATT client, for ShadowBluetoothGatt (getLatestWrittenBytes ...). */
	public BluetoothGatt getGatt() {
		return mGatt;
	}

	/** One advertisement: every LeScanCallback the app has registered hears the device. */
	public void advertise() {
		byte[] nameBytes = mDevice.getName().getBytes();
		byte[] record = new byte[5 + nameBytes.length];
		record[0] = 2;
		record[1] = 0x01;
		record[2] = 0x06;
		record[3] = (byte) (nameBytes.length + 1);
		record[4] = 0x09;
		System.arraycopy(nameBytes, 0, record, 5, nameBytes.length);
		for (BluetoothAdapter.LeScanCallback cb : new ArrayList<BluetoothAdapter.LeScanCallback>(shadowOf(mAdapter).getLeScanCallbacks())) {
			cb.onLeScan(mDevice, rssi, record);
		}
	}

	/** Lets the device follow the main looper's clock: it advertises while unconnected and runs advance(). */
	public void start() {
		start(TICK_MS);
	}

	/** As start(), stepping every tickMs (a coarse step for long spans, e.g. a 24-hour ABPM program). */
	public void start(long tickMs) {
		if (!mRunning) {
			mRunning = true;
			mTickMs = tickMs;
			mLastTick = SystemClock.uptimeMillis();
			mHandler.post(mTick);
		}
	}

	public void stop() {
		mRunning = false;
		mHandler.removeCallbacks(mTick);
	}

	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			if (!mRunning) {
				return;
			}
			long now = SystemClock.uptimeMillis();
			long span = now - mLastTick;
			mLastTick = now;
			if (!mConnected) {
				mSinceAdvertise += span;
				if (mSinceAdvertise >= ADVERTISE_MS) {
					mSinceAdvertise = 0;
					advertise();
				}
			}
			if (span > 0) {
				advance(span);
			}
			mHandler.postDelayed(this, mTickMs);
		}
	};

	/** Runs the device for ms milliseconds of its own time, sending what falls due. */
	public abstract void advance(long ms);

	/** A frame the app wrote to the write characteristic. */
	protected abstract void onWrite(byte[] value);

	/** Called when the app turns notifications on or off. */
	protected void onNotifying(boolean on) {
	}

	/** A notification to the app, if it has them enabled. */
	protected boolean notifyApp(byte[] value) {
		if (!isNotifying() || shadowOf(mGatt).isClosed()) {
			return false;
		}
		mNotify.setValue(value);
		mAppCallback.onCharacteristicChanged(mGatt, mNotify, value.clone());
		return true;
	}

	/** A notification sent after the current call returns, like an answer over the air. */
	protected void answer(final byte[] value) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				notifyApp(value);
			}
		});
	}

	private void accept(final BluetoothGatt gatt) {
		mGatt = gatt;
		mNotifying = false;
		mAppCallback = shadowOf(gatt).getGattCallback();
		shadowOf(gatt).addDiscoverableService(mService);
		shadowOf(gatt).allowCharacteristicNotification(mNotify);
		shadowOf(gatt).setGattCallback(new Relay(mAppCallback));
		// connectGatt has not returned yet; the link comes up afterwards.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mGatt == gatt && !shadowOf(gatt).isClosed()) {
					shadowOf(gatt).notifyConnection(mDevice.getAddress());
				}
			}
		});
	}

	/** Passes every callback to the app's, watching the link, the 0x2902 writes and the app's writes. */
	private class Relay extends BluetoothGattCallback {
		private final BluetoothGattCallback app;

		Relay(BluetoothGattCallback app) {
			this.app = app;
		}

		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			if (gatt == mGatt) {
				mConnected = newState == BluetoothProfile.STATE_CONNECTED;
				if (!mConnected && mNotifying) {
					mNotifying = false;
					onNotifying(false);
				}
			}
			app.onConnectionStateChange(gatt, status, newState);
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
			byte[] v = descriptor.getValue();
			if (gatt == mGatt && CCC.equals(descriptor.getUuid()) && descriptor.getCharacteristic() == mNotify
					&& v != null && v.length > 0) {
				boolean on = (v[0] & 0x03) != 0;
				if (on != mNotifying) {
					mNotifying = on;
					onNotifying(on);
				}
			}
			app.onDescriptorWrite(gatt, descriptor, status);
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			if (gatt == mGatt && characteristic == mWrite && characteristic.getValue() != null) {
				onWrite(characteristic.getValue().clone());
			}
			app.onCharacteristicWrite(gatt, characteristic, status);
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			app.onServicesDiscovered(gatt, status);
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			app.onCharacteristicRead(gatt, characteristic, status);
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value, int status) {
			app.onCharacteristicRead(gatt, characteristic, value, status);
		}

		@Override
		public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
			app.onDescriptorRead(gatt, descriptor, status);
		}

		@Override
		public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status, byte[] value) {
			app.onDescriptorRead(gatt, descriptor, status, value);
		}

		@Override
		public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
			app.onReliableWriteCompleted(gatt, status);
		}

		@Override
		public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
			app.onReadRemoteRssi(gatt, rssi, status);
		}

		@Override
		public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
			app.onMtuChanged(gatt, mtu, status);
		}

		@Override
		public void onPhyUpdate(BluetoothGatt gatt, int txPhy, int rxPhy, int status) {
			app.onPhyUpdate(gatt, txPhy, rxPhy, status);
		}

		@Override
		public void onPhyRead(BluetoothGatt gatt, int txPhy, int rxPhy, int status) {
			app.onPhyRead(gatt, txPhy, rxPhy, status);
		}

		@Override
		public void onServiceChanged(BluetoothGatt gatt) {
			app.onServiceChanged(gatt);
		}
	}
}
