/*
 * Robolectric tests that drive the wallet screens as a user would, starting from login. The tests
 * prepare the server first, either through app.server or by calling JalsaNorData's patient service
 * proxy directly. They then use the static helpers to click through the screens and wait on
 * balance text, list row counts and toasts. Every helper reads and replaces app.current, so login
 * must run before wallet(), and wallet() must run before the balance, rows and loadMore helpers.
 */
package com.velmeren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.PayActivity;
import com.cynorix.FlorgetWalltePSActivity;
import com.cynorix.LogoActivity;
import com.data.JalsaNorData;
import com.quarevex.FragmentMyWallte;
import com.torvovik.jalsanor.webserviceproxy.MD5;
import com.torvovik.jalsanor.webserviceproxy.PatientServiceProxy;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The wallet, reached from the start: My tab, wallet row. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WalletTest {

	/**
	 * The last dialog answer() filled in, so that the next call waits for a newer dialog instead
	 * of filling in the same one again.
	 */
	private static AlertDialog answered;

	/** From LogoActivity to the main screen, logged in as a user registered on the server. */
	static void login(AppRun app, String user) throws Exception {
		app.launch(LogoActivity.class, new Intent());
		app.next();
		app.logIn(user);
		app.next();
		app.settle(2000);
	}

	/** Waits for the next dialog the app shows, types into its text field and presses its OK button. */
	static void answer(AppRun app, String text) throws Exception {
		// The latest dialog stays the latest until another one opens, so a plain non-null check
		// would match the dialog that was already answered.
		app.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog() != answered);
		answered = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(answered).getView()).setText(text);
		answered.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** My tab, wallet row; the wallet activity is kept under its controller so that it can pause and resume. */
	static ActivityController<FragmentMyWallte> wallet(AppRun app) throws Exception {
		app.current.findViewById(R.id.imageButton4).performClick();
		app.settle(1000);
		app.current.findViewById(R.id.wallet3).performClick();
		app.until(AppRun::started);
		// Robolectric only records the started intent, so the wallet activity is built from that
		// intent here.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(FragmentMyWallte.class.getName(), next.getComponent().getClassName());
		ActivityController<FragmentMyWallte> wallet = Robolectric.buildActivity(FragmentMyWallte.class, next).setup();
		app.current = wallet.get();
		// the wait dialog closes once the wallet token check has set the screen up
		app.until(() -> !ShadowDialog.getLatestDialog().isShowing());
		return wallet;
	}

	static String balance(AppRun app) {
		return ((TextView) app.current.findViewById(R.id.textView1)).getText().toString();
	}

	static void balance(AppRun app, String total) throws Exception {
		// The text has a label before ": "; with twelve deposits of 10 the check is that it ends
		// with ": 120.0".
		app.until(() -> balance(app).endsWith(": " + total));
		// Asserting after the wait puts the actual text in the failure message.
		assertTrue(balance(app), balance(app).endsWith(": " + total));
	}

	static int rows(AppRun app) {
		ListView list = (ListView) app.current.findViewById(R.id.listviewcons);
		// Returns -1 while the screen has no such list; the footer (load more) and any header are
		// not counted as rows.
		return list == null ? -1 : list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	static void rows(AppRun app, int n) throws Exception {
		app.until(() -> rows(app) == n);
		assertEquals(n, rows(app));
	}

	static void loadMore(AppRun app) throws Exception {
		ListView list = (ListView) app.current.findViewById(R.id.listviewcons);
		// The last adapter position is the footer; its view is taken as a TextView and clicked
		// like a row.
		TextView footer = (TextView) list.getAdapter().getView(list.getCount() - 1, null, list);
		footer.performClick();
		// The footer text returns to the load-more string once the next page has arrived, so that
		// is the signal that loading is done.
		app.until(() -> footer.getText().toString().equals(app.current.getString(R.string.libs_load_more)));
	}

	@Test
	public void firstUseBalanceBuyHistoryServicesRecharge() throws Exception {
		AppRun app = new AppRun();
		try {
			login(app, "wendy");
			for (int i = 0; i < 12; i++) {
				app.server.deposit("wendy", 10);
			}
			ActivityController<FragmentMyWallte> wallet = wallet(app);
			// first use: only the button that sets the wallet password
			assertFalse(app.current.findViewById(R.id.textView1).isShown());
			app.current.findViewById(R.id.collect).performClick();
			answer(app, "246810");
			balance(app, "120.0");
			app.current.findViewById(R.id.servicepackage).performClick();
			rows(app, 4);
			ListView list = (ListView) app.current.findViewById(R.id.listviewcons);
			// 200 for the rhythm package: more than the balance, nothing is paid
			list.performItemClick(null, 3, 3);
			answer(app, "246810");
			app.until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("200022"));
			assertTrue(ShadowToast.getTextOfLatestToast().contains("200022"));
			// Position 2 costs the whole 120, so the balance drops to 0.0.
			list.performItemClick(null, 2, 2);
			answer(app, "246810");
			balance(app, "0.0");
			// the history: twelve deposits and the one purchase, ten a page
			app.current.findViewById(R.id.filtrate).performClick();
			rows(app, 10);
			loadMore(app);
			rows(app, 13);
			app.current.findViewById(R.id.payservicepackage).performClick();
			rows(app, 3);
			// recharge: the payment stand-in answers unpaid and the balance stays
			app.current.findViewById(R.id.comranking).performClick();
			answer(app, "50");
			app.until(AppRun::started);
			Intent pay = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
			// PayActivity is already finishing by the end of setup(), so no payment is made.
			assertTrue(Robolectric.buildActivity(PayActivity.class, pay).setup().get().isFinishing());
			// Pausing and resuming makes the wallet read the balance again, which shows that the
			// failed recharge did not change it.
			wallet.pause().resume();
			app.settle(2000);
			balance(app, "0.0");
		} finally {
			app.stop();
		}
	}

	@Test
	public void changePasswordWithTheLoggedCode() throws Exception {
		AppRun app = new AppRun();
		try {
			login(app, "vera");
			PatientServiceProxy p = JalsaNorData.gPatientServiceProxy;
			// The password is set through the proxy, so the collect button opens the
			// change-password screen instead of the set-password dialog.
			p.IsWallet("246810");
			wallet(app);
			app.current.findViewById(R.id.collect).performClick();
			app.next();
			assertTrue(app.current instanceof FlorgetWalltePSActivity);
			ByteArrayOutputStream log = new ByteArrayOutputStream();
			PrintStream out = System.out;
			Pattern sms = Pattern.compile("SMS to vera: verification code (\\d+)");
			// The server prints the verification code to System.out, so output is captured until
			// the code shows up. The finally block restores the stream even if the wait fails.
			System.setOut(new PrintStream(log, true));
			try {
				app.current.findViewById(R.id.button1).performClick();
				app.until(() -> sms.matcher(log.toString()).find());
			} finally {
				System.setOut(out);
			}
			Matcher code = sms.matcher(log.toString());
			assertTrue(code.find());
			((EditText) app.current.findViewById(R.id.codes)).setText(code.group(1));
			((EditText) app.current.findViewById(R.id.password1)).setText("135790");
			((EditText) app.current.findViewById(R.id.password2)).setText("135790");
			app.current.findViewById(R.id.save).performClick();
			app.until(app.current::isFinishing);
			assertTrue(app.current.isFinishing());
			// the new password pays (the free trial package), the old one no more
			int trial = p.getService_package(1, 10).getData().getService_package().get(0).getId();
			String token = p.getWalletToken().getData().getToken();
			// Payment hashes are MD5(MD5(password) + token) with a newly fetched token. The old
			// password now gets 200021, and the new one gets 0.
			assertEquals(200021, p.getService_package_buy(trial, MD5.getMD5(MD5.getMD5("246810") + token)).getCode());
			token = p.getWalletToken().getData().getToken();
			assertEquals(0, p.getService_package_buy(trial, MD5.getMD5(MD5.getMD5("135790") + token)).getCode());
		} finally {
			app.stop();
		}
	}

	@Test
	public void servicesLoadMorePageByPage() throws Exception {
		AppRun app = new AppRun();
		try {
			login(app, "ulla");
			PatientServiceProxy p = JalsaNorData.gPatientServiceProxy;
			p.IsWallet("246810");
			int trial = p.getService_package(1, 10).getData().getService_package().get(0).getId();
			// Buying the free trial 21 times gives one more purchase than the 20-row first page of
			// this list.
			for (int i = 0; i < 21; i++) {
				String token = p.getWalletToken().getData().getToken();
				p.getService_package_buy(trial, MD5.getMD5(MD5.getMD5("246810") + token));
			}
			wallet(app);
			app.current.findViewById(R.id.payservicepackage).performClick();
			rows(app, 20);
			loadMore(app);
			rows(app, 21);
			// a second load-more after the short last page fetches it again in place
			loadMore(app);
			assertEquals(21, rows(app));
		} finally {
			app.stop();
		}
	}
}
