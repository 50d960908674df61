/*
 * Runs a Robolectric session as fay and readies a second account, gus, with one record uploaded to
 * the server. gus is also saved in the local account table with a PNG face. The test then opens
 * the switch screen through the title button, picks gus, and checks that the history list shows
 * gus's record and that the login table now holds gus. Last, it logs out. signIn sets the service
 * proxy's token and user id from a login reply, and login reads the user of the first login row.
 */
package com.quarevex.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ListView;

import com.cynorix.LoginActivity;
import com.data.JalsaNorData;
import com.data.Update;
import com.jalsanor.provider.CardioProvider;
import com.torvovik.jalsanor.webserviceproxy.models.LoginResult;
import com.torvovik.jalsanor.webserviceproxy.models.ResultModel;
import com.velmeren.AppRun;
import com.velmeren.R;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The History tab's switch button: another saved account takes over with its records; logout ends the session. */
@RunWith(RobolectricTestRunner.class)
public class AccountSwitchTest {

	@Test
	public void switchesAccountThenLogsOut() throws Exception {
		AppRun app = Session.start("fay");
		try {
			// gus, saved on this phone earlier, has one record on the server
			JalsaNorData.gPatientServiceProxy.register("gus", "secret1", 1);
			signIn("gus");
			Session.upload(Records.lead16(10, 1), 1);
			// Signing back in as fay makes the proxy act for fay again before the switch.
			signIn("fay");
			ContentValues a = new ContentValues();
			a.put("user", "gus");
			a.put("password", "secret1");
			ByteArrayOutputStream face = new ByteArrayOutputStream();
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, face);
			a.put("facedata", face.toByteArray()); // as registering stores it
			RuntimeEnvironment.getApplication().getContentResolver().insert(CardioProvider.ACCOUNT_URI, a);
			int toasts = ShadowToast.shownToastCount();
			app.current.findViewById(R.id.button1).performClick(); // the title's switch button
			app.settle(1000);
			ListView accounts = (ListView) app.current.findViewById(R.id.listView1);
			// Two rows: fay's and the gus row inserted above.
			assertEquals(2, accounts.getCount());
			// fay's row, made at login, binds with its default face: no error, and only fay is marked
			assertEquals(toasts, ShadowToast.shownToastCount());
			assertEquals(View.VISIBLE, accounts.getChildAt(0).findViewById(R.id.imageView2).getVisibility());
			assertEquals(View.INVISIBLE, accounts.getChildAt(1).findViewById(R.id.imageView2).getVisibility());
			// Position 1 is the second row, which belongs to gus.
			accounts.performItemClick(null, 1, 1);
			app.settle(4000);
			assertEquals("'gus'", JalsaNorData.gAccount);
			assertEquals(1, ServerListTest.rows((ListView) app.current.findViewById(R.id.listviewHis)));
			assertEquals("gus", login());
			// Set to true so that the logout can be seen to clear it.
			Update.gstartThreadUp = true;
			app.current.findViewById(R.id.button1).performClick();
			app.settle(1000);
			app.current.findViewById(R.id.logout).performClick();
			app.settle(1000);
			assertEquals(null, login());
			assertFalse(Update.gstartThreadUp);
			assertTrue(app.current.isFinishing());
			assertEquals(LoginActivity.class, app.next().getClass());
		} finally {
			app.stop();
		}
	}

	static void signIn(String user) throws Exception {
		// Every account in these tests uses the password secret1.
		ResultModel<LoginResult> r = JalsaNorData.gPatientServiceProxy.login(user, "secret1");
		JalsaNorData.gPatientServiceProxy.setToken(r.getData().getToken());
		JalsaNorData.gPatientServiceProxy.setUserId(String.valueOf(r.getData().getUser().getId()));
	}

	/** The user of the login table's row, as auto-login reads it. */
	static String login() {
		Cursor c = new CardioProvider().select();
		// Null when the login table has no row, as after logout.
		String user = c.moveToFirst() ? c.getString(c.getColumnIndex("user")) : null;
		c.close();
		return user;
	}
}
