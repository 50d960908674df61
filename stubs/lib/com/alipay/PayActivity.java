/*
 * Stand-in for com.alipay.PayActivity, the screen of an outside payment service that can't be had
 * here. It takes the amount from the String extra "pee" as typed, tells the user that the payment
 * service is unavailable and the amount is not paid, answers RESULT_CANCELED and closes: the
 * balance stays as it was, which the caller (FragmentMyWallte) reads as not paid.
 */
package com.alipay;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.velmeren.R;

public class PayActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String pee = getIntent().getStringExtra("pee");
		Toast.makeText(this, getString(R.string.libs_pay_unavailable, pee == null ? "" : pee.trim()),
				Toast.LENGTH_LONG).show();
		setResult(RESULT_CANCELED);
		finish();
	}
}
