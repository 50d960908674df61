package bluetooth4;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * Bound LE service for the "Torvovik WBP" wrist blood-pressure / 24-hour ABPM device (ACT_Abpm,
 * ACT_Abpm24, ACT_Abpm_Calibration, ACT_Abpm_Calibration2). The activity scans, then passes the
 * address to connect; notifications come back as message 88.
 */
public class bluetoothServiceAPMB extends bluetoothServiceBase {

	public class LocalBinder extends Binder {
		public bluetoothServiceAPMB getService() {
			return bluetoothServiceAPMB.this;
		}
	}

	private final IBinder mBinder = new LocalBinder();

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}
}
