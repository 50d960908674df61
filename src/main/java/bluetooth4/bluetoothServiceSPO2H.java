package bluetooth4;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * Bound LE service for the "Samo4 pulse oximeter" (ACT_SPO2H). The activity scans, then passes the
 * address to connect; notifications come back as message 88.
 */
public class bluetoothServiceSPO2H extends bluetoothServiceBase {

	public class LocalBinder extends Binder {
		public bluetoothServiceSPO2H getService() {
			return bluetoothServiceSPO2H.this;
		}
	}

	private final IBinder mBinder = new LocalBinder();

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}
}
