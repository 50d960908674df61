/*
 * Logs in with a pending style-1 record, opens the "my" tab, and exercises its rows through clicks
 * and the shadowed dialogs they open. The rows cover the uploader, logout, test time, calling the
 * clinic, the doctor, the version download, the password change and the profile. Results are read
 * back from the account and histories tables, from globals such as JalsaNorData.gSecond and
 * Update.gstartThreadUp, and from the server through gPatientServiceProxy.
 */
package com.velmeren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.cynorix.LoginActivity;
import com.cynorix.MainActivity;
import com.data.JalsaNorData;
import com.data.Update;
import com.quarevex.FragmentInfo;
import com.quarevex.FragmentMyAccount;
import com.quarevex.FragmentMyDoc;
import com.quarevex.FragmentMyView;
import com.torvovik.jalsanor.webserviceproxy.models.UserModel;
import com.velmeren.server.ClinicServer;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The "my" tab: its rows, the profile and face, password change, logout, and the uploader a login starts. */
@RunWith(RobolectricTestRunner.class)
public class MyPageTest extends AccountCase {

	/**
	 * The main screen that myPage() opens, used by row() and the checks.
	 */
	private MainActivity main;

	/** Logs in and opens the "my" tab; a pending record of the account waits for the uploader. */
	private void myPage() throws Exception {
		// The row is inserted before the login, so it is already waiting when the uploader starts;
		// created is in milliseconds here.
		ContentValues record = new ContentValues();
		record.put("user", "alice");
		record.put("style", "1");
		record.put("created", System.currentTimeMillis());
		record.put("data", new byte[4000]);
		insert("histories", record);
		main = loggedIn("alice", "secret1");
		main.findViewById(R.id.imageButton4).performClick();
		app.settle(500);
		// The "my" tab's own container shows FragmentMyView; rows replace it with the fragment
		// they open.
		assertEquals(FragmentMyView.class, shown(main, R.id.fragment_my).getClass());
		pause();
	}

	/**
	 * Clicks a row and settles half a second, so the dialog or fragment it opens is there for the
	 * next step.
	 */
	private void row(int id) throws Exception {
		main.findViewById(id).performClick();
		app.settle(500);
	}

	@Test
	public void uploaderSendsTheAccountsRecordsAndLogoutStopsIt() throws Exception {
		myPage();
		// Waits up to 150 rounds of 100 ms settle plus 200 ms sleep for a row to reach sendstatus
		// 2. The check then also requires a server record id above 0.
		for (int i = 0; i < 150 && count("histories", "sendstatus = 2") == 0; i++) {
			app.settle(100);
			Thread.sleep(200);
		}
		assertEquals(1, count("histories", "sendstatus = 2 and user = ? and recordid > 0", "alice"));

		// On this tab R.id.button logs out: the uploader flag clears, the saved login is deleted
		// and the login screen follows.
		row(R.id.button);
		assertFalse(Update.gstartThreadUp);
		assertEquals(0, count("login", null));
		assertTrue(main.isFinishing());
		assertEquals(LoginActivity.class, app.next().getClass());
	}

	@Test
	public void rowsSetTheTestTimeShowTheDoctorAndCallTheClinic() throws Exception {
		myPage();
		row(R.id.testtime);
		// List position 3 of the test-time dialog stores 60 in the account's Duration and in
		// gSecond.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 3, 3);
		assertEquals("60", column("account", "Duration", "alice"));
		assertEquals(60, JalsaNorData.gSecond);

		pause();
		row(R.id.lianxi);
		// The contact dialog's view is a TextView with the clinic number, and a click starts
		// ACTION_CALL with a tel: Uri.
		TextView phone = (TextView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		phone.performClick();
		Intent call = shadowOf(context()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4000000000", call.getDataString());

		pause();
		row(R.id.doctorname);
		assertEquals(FragmentMyDoc.class, shown(main, R.id.fragment_my).getClass());
	}

	@Test
	public void versionRowDownloadsTheNewVersionForTheInstaller() throws Exception {
		myPage();
		ClinicServer.putAppVersion("9.9", new byte[30000]);
		// From this row the download goes to JalsaNorDown/remecal.apk, without the version suffix
		// the launcher uses. Key "0102" is the key the launcher test installs.
		File apk = signedArchive("JalsaNorDown/remecal.apk", "0102");
		row(R.id.download);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent install = null;
		// Polls up to 50 times at 100 ms for the installer intent, which is the only activity this
		// flow starts.
		for (int i = 0; i < 50 && install == null; i++) {
			app.settle(100);
			install = shadowOf(context()).getNextStartedActivity();
		}
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(apk.getPath(), install.getData().getPath());
		assertEquals(30000, apk.length());
	}

	@Test
	public void passwordChangeNeedsTwoEqualNewPasswordsThenLogsOut() throws Exception {
		myPage();
		row(R.id.myaccount);
		assertEquals(FragmentMyAccount.class, shown(main, R.id.fragment_my).getClass());
		// On this fragment the user_name field takes the old password, and password and password1
		// take the new one twice.
		type(main, R.id.user_name, "secret1");
		type(main, R.id.password, "secret2");
		type(main, R.id.password1, "secret3");
		row(R.id.save);
		// Different new passwords give the pinput toast, and the screen stays open.
		assertEquals(main.getString(R.string.pinput), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());

		pause();
		type(main, R.id.password1, "secret2");
		row(R.id.save);
		// Equal new passwords log out, and the login screen that follows has the new password
		// filled in. The server accepts it, with code 0.
		Activity login = app.next();
		assertTrue(main.isFinishing());
		assertEquals(0, count("login", null));
		assertFalse(Update.gstartThreadUp);
		assertEquals("secret2", ((TextView) login.findViewById(R.id.password)).getText().toString());
		assertEquals(0, JalsaNorData.gPatientServiceProxy.login("alice", "secret2").getCode());
	}

	@Test
	public void profileKeepsNamesGenderBirthdayEmailAndFace() throws Exception {
		myPage();
		row(R.id.personalinfo);
		FragmentInfo info = (FragmentInfo) shown(main, R.id.fragment_my);
		answer(R.id.email, "alice@example.com");
		answer(R.id.name, "Alice");
		pause();
		answer(R.id.lastname, "Berg");
		row(R.id.gender);
		// Gender list position 0 is saved as "1".
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
		row(R.id.birthday);
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The month is zero-based, so 4 is May and the stored birthday reads back as 1980-05-17.
		date.updateDate(1980, 4, 17);
		date.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		app.settle(500);

		// the face: the gallery's pick, then the crop app's picture, handed back as the system does
		row(R.id.face);
		// The face dialog's negative button starts the gallery pick. Its Uri is passed on to a
		// crop request, whose result carries a 150 × 150 bitmap in the "data" extra.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		app.settle(200);
		IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		Bitmap picture = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.RED);
		shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", picture));
		app.settle(500);

		// Saving writes the profile to the account table, including faceno and facedata for the
		// cropped face.
		row(R.id.button);
		app.settle(1000);
		assertEquals("Alice", column("account", "firstname", "alice"));
		assertEquals("Berg", column("account", "lastname", "alice"));
		assertEquals("1", column("account", "gender", "alice"));
		assertEquals("1980-05-17", FragmentInfo.getTimeStampToDate(Integer.parseInt(column("account", "birthday", "alice"))));
		assertNotNull(column("account", "faceno", "alice"));
		assertEquals(1, count("account", "user = ? and facedata is not null", "alice"));

		// saved again without retyping the e-mail
		pause();
		row(R.id.personalinfo);
		// Saving again without reopening the e-mail dialog keeps the e-mail in the sn column. The
		// server's user then matches every saved field.
		row(R.id.button);
		app.settle(1000);
		assertEquals("alice@example.com", column("account", "sn", "alice"));
		UserModel server = JalsaNorData.gPatientServiceProxy.login("alice", "secret1").getData().getUser();
		assertEquals("Alice", server.getFirst_name());
		assertEquals("Berg", server.getSecond_name());
		assertEquals(1, server.getSex());
		assertEquals(column("account", "birthday", "alice"), String.valueOf(server.getBirthday()));
		assertEquals(column("account", "faceno", "alice"), server.getFace_url());
	}

	/** Opens a profile row's text dialog and confirms the text. */
	private void answer(int row, String text) throws Exception {
		row(row);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(text);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		app.settle(500);
	}
}
