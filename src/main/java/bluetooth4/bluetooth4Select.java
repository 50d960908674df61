package bluetooth4;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.data.JalsaNorData;
import com.velmeren.R;
import com.jalsanor.provider.CardioProvider;
import com.jalsanor.provider.JalsaNorSQLiteOpenHelper.Accounts;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Lists the Bluetooth LE devices in range; the one tapped becomes the ECG device of the account
 * (account.deviceaddress and JalsaNorData.gDevice), which HRPService then scans for.
 */
public class bluetooth4Select extends Activity {

	protected BluetoothAdapter mBluetoothAdapter;
	private List<BluetoothDevice> mDevices = new ArrayList<BluetoothDevice>();
	private List<HashMap<String, String>> mItems = new ArrayList<HashMap<String, String>>();
	private SimpleAdapter mAdapter;
	private TextView mState;
	/** Made at the first LE scan: API 17 (DeviceSelectActivity) has no LeScanCallback class. */
	private BluetoothAdapter.LeScanCallback mLeScanCallback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.device_select);

		Button back = (Button) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mState = (TextView) findViewById(R.id.textView2);
		ListView list = (ListView) findViewById(R.id.list);
		mAdapter = new SimpleAdapter(this, mItems, android.R.layout.simple_list_item_2,
				new String[] { "name", "address" }, new int[] { android.R.id.text1, android.R.id.text2 });
		list.setAdapter(mAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				saveDevice(mDevices.get(position));
			}
		});

		// BluetoothManager only exists from API 18.
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (mBluetoothAdapter == null) {
			Toast.makeText(this, getResources().getString(R.string.bt_not_available), Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		// Turned on the way the device screens do it: enable() returns before the adapter is on, so
		// then the scan starts when mStateReceiver hears it is on.
		registerReceiver(mStateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
		if (!mBluetoothAdapter.isEnabled()) {
			mBluetoothAdapter.enable();
		} else {
			startScan();
		}
	}

	@Override
	protected void onDestroy() {
		if (mBluetoothAdapter != null) {
			unregisterReceiver(mStateReceiver);
			if (mScanning) {
				scan(false);
			}
		}
		super.onDestroy();
	}

	/** Whether a scan was started, so that onDestroy stops only one that runs. */
	private boolean mScanning;

	private void startScan() {
		mScanning = true;
		scan(true);
	}

	private final BroadcastReceiver mStateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR) == BluetoothAdapter.STATE_ON) {
				startScan();
			}
		}
	};

	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	protected void scan(boolean start) {
		if (mLeScanCallback == null) {
			mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
				@Override
				public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
					addDevice(device);
				}
			};
		}
		if (start) {
			mBluetoothAdapter.startLeScan(mLeScanCallback);
		} else {
			mBluetoothAdapter.stopLeScan(mLeScanCallback);
		}
	}

	/** Adds a device once, on the UI thread. */
	protected void addDevice(final BluetoothDevice device) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (device == null || mDevices.contains(device)) {
					return;
				}
				mDevices.add(device);
				HashMap<String, String> item = new HashMap<String, String>();
				String name = device.getName();
				item.put("name", (name == null || name.length() == 0) ? getResources().getString(R.string.bt_unknown_device) : name);
				item.put("address", device.getAddress());
				mItems.add(item);
				mAdapter.notifyDataSetChanged();
				mState.setText(getResources().getString(R.string.bt_select_device));
			}
		});
	}

	/** Keeps the address in the account row (the row holds the bare user name). */
	private void saveDevice(BluetoothDevice device) {
		String address = device.getAddress();
		ContentValues values = new ContentValues();
		values.put(Accounts.DEVICEADDRESS, address);
		getContentResolver().update(CardioProvider.ACCOUNT_URI, values, Accounts.USER + " = ?",
				new String[] { JalsaNorData.gAccount.replace("'", "") });
		JalsaNorData.gDevice = address;
		Toast.makeText(this, getResources().getString(R.string.bt_device_saved) + address, Toast.LENGTH_SHORT).show();
		finish();
	}
}
