package bluetooth4;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * Bound LE service with the same calls as bluetoothServiceAPMB, for the ECG device.
 */
public class bluetooth4Service extends bluetoothServiceBase {

	public class LocalBinder extends Binder {
		public bluetooth4Service getService() {
			return bluetooth4Service.this;
		}
	}

	private final IBinder mBinder = new LocalBinder();

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}
}
