/*
 * Drives the login screen of a fresh app and server, set up per test by AccountCase, through
 * tryout, the account dropdown, adding an account, registering, resetting a password and the
 * profile step after registering. Each test starts from the launcher, touches or clicks views, and
 * reaches the next screen with app.next or app.follow. It lets background work finish with
 * app.settle, then checks the account and histories tables, the JalsaNorData statics and the
 * server through the shared proxy. Server accounts are registered through that proxy only after
 * launch. A second click of the same kind is preceded by pause(), or the app would ignore it.
 */
package com.velmeren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cynorix.AddNumAct;
import com.cynorix.FlorgetPSActivity;
import com.cynorix.LoginActivity;
import com.cynorix.MainActivity;
import com.cynorix.RegisterActInfo;
import com.cynorix.RegisterActivity;
import com.data.JalsaNorData;
import com.quarevex.FragmentInfo;
import com.quarevex.FragmentMyView;
import com.quarevex.history.FragmentHistoryList;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

/** The login screen's jobs: tryout, the account dropdown, adding an account, register, forgotten password. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AccountCase {

	@Test
	public void tryoutOpensTheLocalHistoryOfTheTryoutAccount() throws Exception {
		AppRun.touch(launch().findViewById(R.id.tryout));
		Activity main = app.next();
		assertEquals(MainActivity.class, main.getClass());
		// gAccount holds the user name wrapped in single quotes, and the tryout also sets style
		// "6" and 30 s.
		assertEquals("'TorvovikAccont'", JalsaNorData.gAccount);
		assertEquals("6", JalsaNorData.gStyle);
		assertEquals(30, JalsaNorData.gSecond);
		// Exactly one account row for the tryout name, so the tryout creates it once.
		assertEquals(1, count("account", "user = ?", "TorvovikAccont"));
		assertEquals(FragmentHistoryList.class, shown(main, R.id.fragment_history).getClass());
		// the doctor page is not for the tryout account
		main.findViewById(R.id.imageButton4).performClick();
		app.settle(500);
		main.findViewById(R.id.doctorname).performClick();
		app.settle(500);
		// The my-page container still shows FragmentMyView, so the doctorname click changed
		// nothing.
		assertEquals(FragmentMyView.class, shown(main, R.id.fragment_my).getClass());
	}

	@Test
	public void dropdownPicksAnAccountWithItsPasswordForTheLoginAndDeletesOne() throws Exception {
		// Both accounts exist only locally. The history row lets the test check that deleting
		// alice also removes her records.
		account("alice", "pw-a");
		account("bob", "pw-b");
		ContentValues record = new ContentValues();
		record.put("user", "alice");
		insert("histories", record);
		Activity login = launch();
		// Only bob is known to the server, because the login at the end of this test is as bob.
		JalsaNorData.gPatientServiceProxy.register("bob", "pw-b", 1);
		// The login screen fills in alice, the first stored account.
		assertEquals("alice", text(login, R.id.user_name));

		ListView list = dropdown(login);
		// Row 1 of the dropdown is bob, and picking it fills both the name and the password.
		AppRun.touch(list.getAdapter().getView(1, null, list));
		assertEquals("bob", text(login, R.id.user_name));
		assertEquals("pw-b", text(login, R.id.password));

		// Row 0 is alice. With checkBox1 checked, confirming is expected to delete her account row
		// and her histories row, and to leave bob's account.
		list.getAdapter().getView(0, null, list).findViewById(R.id.close_row).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		((CheckBox) confirm.findViewById(R.id.checkBox1)).setChecked(true);
		confirm.findViewById(R.id.button1).performClick();
		app.settle(200);
		assertEquals(0, count("account", "user = ?", "alice"));
		assertEquals(0, count("histories", "user = ?", "alice"));
		assertEquals(1, count("account", "user = ?", "bob"));
		// The fields still hold bob's name and password from the pick.
		AppRun.touch(login.findViewById(R.id.login));
		assertEquals(MainActivity.class, app.next().getClass());
		assertEquals("'bob'", JalsaNorData.gAccount);
	}

	@Test
	public void addRowKeepsAnAccountTheServerKnowsAndOffersToRegisterAnother() throws Exception {
		Activity login = launch();
		JalsaNorData.gPatientServiceProxy.register("carol", "pw-c", 1);
		ListView list = dropdown(login);
		// The last dropdown row is the add row, and it opens AddNumAct.
		AppRun.touch(list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list));
		Activity add = app.follow();
		assertEquals(AddNumAct.class, add.getClass());
		type(add, R.id.user_name, "carol");
		type(add, R.id.password, "pw-c");
		AppRun.touch(add.findViewById(R.id.button1));
		// AddNumAct finishes itself once the server accepts the account. The row is then stored
		// with its password and a non-null facedata.
		app.until(add::isFinishing);
		assertEquals("pw-c", column("account", "password", "carol"));
		assertEquals(1, count("account", "user = ? and facedata is not null", "carol"));
		assertTrue(add.isFinishing());

		// Without this wait, the second touch of button1 within 800 ms would be ignored.
		pause();
		// dave is unknown to the server. The dialog's positive button starts RegisterActivity with
		// the typed name and password as the "user" and "ps" extras, and stores no account row.
		add = app.launch(AddNumAct.class, new Intent());
		type(add, R.id.user_name, "dave");
		type(add, R.id.password, "pw-d");
		AppRun.touch(add.findViewById(R.id.button1));
		app.settle(1000);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		app.settle(200);
		Intent register = shadowOf(context()).getNextStartedActivity();
		assertEquals(RegisterActivity.class.getName(), register.getComponent().getClassName());
		assertEquals("dave", register.getStringExtra("user"));
		assertEquals("pw-d", register.getStringExtra("ps"));
		assertEquals(0, count("account", "user = ?", "dave"));
	}

	@Test
	public void registerNeedsTheTermsThenOpensTheProfile() throws Exception {
		AppRun.touch(launch().findViewById(R.id.register));
		Activity register = app.follow();
		type(register, R.id.user_name, "erin");
		type(register, R.id.password, "pw-e");
		View button = register.findViewById(R.id.register);
		AppRun.touch(button);
		app.settle(1000);
		// Without the terms box checked, registering stores no account at all.
		assertEquals(0, count("account", null));

		((CheckBox) register.findViewById(R.id.checkBox1)).setChecked(true);
		pause();
		AppRun.touch(button);
		Activity main = app.next();
		assertEquals(1, count("account", "user = ? and facedata is not null", "erin"));
		// Code 0 from the login means the server took the new account with its password.
		assertEquals(0, JalsaNorData.gPatientServiceProxy.login("erin", "pw-e").getCode());
		app.settle(1000);
		assertEquals(MainActivity.class, main.getClass());
		// After registering, the main screen opens on the profile fragment.
		assertEquals(FragmentInfo.class, shown(main, R.id.fragment_my).getClass());
	}

	@Test
	public void forgottenPasswordIsResetWithTheCodeTheServerSends() throws Exception {
		Activity login = launch();
		JalsaNorData.gPatientServiceProxy.register("fay", "old", 1);
		type(login, R.id.user_name, "fay");
		AppRun.touch(login.findViewById(R.id.forgetps));
		Activity reset = app.follow();
		assertEquals(FlorgetPSActivity.class, reset.getClass());
		assertEquals("fay", text(reset, R.id.user_name));

		// The verification code is found only in System.out. The stream is restored in finally, so
		// a failing click cannot leave output captured.
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		PrintStream out = System.out;
		System.setOut(new PrintStream(log, true));
		try {
			reset.findViewById(R.id.button1).performClick();
			app.settle(1000);
		} finally {
			System.setOut(out);
		}
		// The send button stays disabled after one send.
		assertFalse(reset.findViewById(R.id.button1).isEnabled());
		Matcher code = Pattern.compile("verification code (\\d+)").matcher(log.toString());
		assertTrue(code.find());
		type(reset, R.id.codes, code.group(1));
		type(reset, R.id.password1, "new1");
		type(reset, R.id.password2, "new2");
		reset.findViewById(R.id.save).performClick();
		app.settle(1000);
		// Different passwords give this toast and keep the reset screen open.
		assertEquals("两次输入的密码不一致.", ShadowToast.getTextOfLatestToast());
		assertFalse(reset.isFinishing());

		type(reset, R.id.password2, "new1");
		pause();
		reset.findViewById(R.id.save).performClick();
		app.settle(1000);
		assertTrue(reset.isFinishing());
		assertEquals(0, JalsaNorData.gPatientServiceProxy.login("fay", "new1").getCode());
	}

	@Test
	public void profileStepStoresTheNamesAgeGenderAndAPickedSymptom() throws Exception {
		launch();
		JalsaNorData.gPatientServiceProxy.register("gus", "pw-g", 1);
		// as a register leaves them
		account("gus", "pw-g");
		RegisterActivity.RegisterAccount = "gus";
		RegisterActivity.RegisterPassWord = "pw-g";
		ActivityController<RegisterActInfo> step = Robolectric.buildActivity(RegisterActInfo.class).setup();
		Activity info = step.get();
		info.findViewById(R.id.name).performClick();
		AlertDialog name = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(name).getView()).setText("Gus");
		name.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		app.settle(200);
		info.findViewById(R.id.age).performClick();
		AlertDialog age = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(age).getView()).setText("42");
		age.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		app.settle(200);
		info.findViewById(R.id.gender).performClick();
		// Gender item 1 is later stored as "2".
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
		app.settle(200);

		info.findViewById(R.id.symptom).performClick();
		Activity select = app.follow();
		ListView words = (ListView) select.findViewById(R.id.edit_lv);
		// The symptom picker has 14 entries, and entry 1 is "Chest pain". Picking it closes the
		// picker.
		assertEquals(14, words.getAdapter().getCount());
		words.performItemClick(null, 1, 1);
		assertTrue(select.isFinishing());
		// Pausing and resuming the step screen makes it show the picked symptom.
		step.pause().resume();
		assertEquals("Chest pain", text(info, R.id.symptom));

		AppRun.touch(info.findViewById(R.id.button1));
		app.settle(1000);
		assertEquals("Gus", column("account", "firstname", "gus"));
		assertEquals("42", column("account", "age", "gus"));
		assertEquals("2", column("account", "gender", "gus"));
		assertEquals("Chest pain", column("account", "symptom", "gus"));
		// Saving the profile moves on to the main screen, logged in as gus.
		assertEquals(MainActivity.class, app.next().getClass());
		assertEquals("'gus'", JalsaNorData.gAccount);
	}

	/**
	 * Writes straight into the table, so no screen or server is involved.
	 */
	private static void account(String user, String password) {
		ContentValues values = new ContentValues();
		values.put("user", user);
		values.put("password", password);
		insert("account", values);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Opens the account dropdown: its list, the stored accounts and the add row. */
	private ListView dropdown(Activity login) throws Exception {
		// imgbtn opens a popup window whose content view is the account ListView.
		login.findViewById(R.id.imgbtn).performClick();
		app.settle(100);
		return (ListView) shadowOf(context()).getLatestPopupWindow().getContentView();
	}
}
