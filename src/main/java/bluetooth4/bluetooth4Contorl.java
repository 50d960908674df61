package bluetooth4;

import android.os.Bundle;

import com.data.JalsaNorData;

/**
 * ECG screen of the device menus (BLbaseACT rows 0-3, BLbaseACT2 tiles simple / isc / hrv / lead3).
 * The capture itself is HRPCollectorActivity's; the menu has already chosen the test, so the
 * collector's own list (FragmentECGPrepare) is skipped.
 */
public class bluetooth4Contorl extends HRPCollectorActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// "id" follows the rows of FragmentECGPrepare, as its message 21 "posi" does: 0 → "1",
		// 1 → "1.6", 2 → "1.5". Row 3 records with the collector's multi-lead style "6".
		int id = getIntent().getIntExtra("id", 0);
		String style = (id == 1) ? "1.6" : (id == 2) ? "1.5" : (id == 3) ? "6" : "1";
		// The collector reads gStyle once in onCreate to choose its first screen: "6" goes straight
		// to the connect countdown, as a choice in FragmentECGPrepare does. Every later read
		// (buffer size, decoder, saving) sees the chosen style.
		JalsaNorData.gStyle = "6";
		super.onCreate(savedInstanceState);
		JalsaNorData.gStyle = style;
	}
}
