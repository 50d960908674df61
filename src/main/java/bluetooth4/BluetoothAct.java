/*
 * Activity built on BaseAct that, when created, asks for a window without a title bar and stores
 * itself as its context.
 */
package bluetooth4;

import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import com.cynorix.BaseAct;

public class BluetoothAct extends BaseAct {

	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去除标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		context = this;
	}

}
