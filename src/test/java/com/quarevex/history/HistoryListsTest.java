/*
 * Three Robolectric tests of the History tab. The first seeds local records for the tryout account
 * and for another user, enters through the tryout button, and checks four things: the local list,
 * a pull that picks up a newly saved record, that no interrupted upload status remains, and which
 * fragment the oldest row opens. The second starts two refreshes of the consultation list at once
 * and expects no duplicate row. The third checks a consultation's conclusion before and after the
 * server answers, posts a rated comment, and opens the consultation's PDF report.
 */
package com.quarevex.history;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cynorix.LogoActivity;
import com.jalsanor.provider.CardioProvider;
import com.velmeren.AppRun;
import com.velmeren.R;
import com.velmeren.server.ClinicServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** History tab: the tryout account's local list with its unsent records; the consultations with a comment and report. */
@RunWith(RobolectricTestRunner.class)
public class HistoryListsTest {

	@Test
	public void tryoutSeesItsLocalRecords() throws Exception {
		AppRun app = Session.fresh();
		try {
			long now = System.currentTimeMillis() / 1000;
			// This sendstatus 9 row must lose that status by the check after the pull, and its
			// created time of now - 3 makes it the oldest.
			Records.insert("TorvovikAccont", "1", Records.lead16(10, 1), "sendstatus", 9, "created", now - 3);
			Records.insert("TorvovikAccont", "1.6", Records.six16(), "sendstatus", 0, "created", now - 2);
			// Another account's record, so the tryout list counts only 2.
			Records.insert("someone", "1", Records.lead16(10, 1));
			app.launch(LogoActivity.class, new Intent());
			app.next();
			AppRun.touch(app.current.findViewById(R.id.tryout));
			app.next();
			app.settle(3000);
			ListView list = (ListView) app.current.findViewById(R.id.listviewHis);
			assertEquals(2, ServerListTest.rows(list));
			// a record saved meanwhile shows after a pull
			Records.insert("TorvovikAccont", "6", Records.six24(10), "sendstatus", 0);
			ServerListTest.pull(list);
			app.settle(3000);
			assertEquals(3, ServerListTest.rows(list));
			Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(CardioProvider.HISTORIES_URI,
					new String[] { "_id" }, "sendstatus = 9", null, null);
			assertEquals(0, c.getCount()); // an interrupted upload waits again
			c.close();
			// With the header at position 0, position 3 is the third row, the lead16 record
			// stamped now - 3.
			list.performItemClick(null, 3, 3); // the oldest
			assertEquals(FragmentHistoryViewSmps.class, RecordViewTest.fragment(Session.follow(app)));
		} finally {
			app.stop();
		}
	}

	@Test
	public void aSecondRefreshWhileTheFirstRunsListsEachConsultationOnce() throws Exception {
		AppRun app = Session.start("gus");
		try {
			// Uploading and then applying gives gus one consultation on the server.
			Session.apply(Session.upload(Records.lead16(10, 1), 1));
			app.current.findViewById(R.id.historycons).performClick();
			app.settle(3000);
			FragmentHistoryListcons cons = (FragmentHistoryListcons) ((FragmentActivity) app.current)
					.getSupportFragmentManager().findFragmentById(R.id.fragment_history);
			cons.onRefresh1(); // the refresh after a comment
			cons.onRefresh1(); // and a pull while it still runs
			app.settle(3000);
			// One row, although the two refreshes overlapped.
			assertEquals(1, ServerListTest.rows((ListView) app.current.findViewById(R.id.listviewHis)));
		} finally {
			app.stop();
		}
	}

	@Test
	public void consultationsTakeACommentAndShowTheReport() throws Exception {
		AppRun app = Session.start("erin");
		try {
			int cid = Session.apply(Session.upload(Records.lead16(10, 1), 1));
			app.current.findViewById(R.id.historycons).performClick();
			app.settle(3000);
			ListView list = (ListView) app.current.findViewById(R.id.listviewHis);
			assertEquals(1, ServerListTest.rows(list));
			// Before the server answers, nothing follows the colon of the conclusion label.
			assertEquals("结论:", ((TextView) list.getChildAt(1).findViewById(R.id.result)).getText().toString());
			// the answer shows after a pull
			ClinicServer.running().answerConsultation(cid, "Sinus rhythm");
			ServerListTest.pull(list);
			app.settle(3000);
			assertEquals("结论:Sinus rhythm", ((TextView) list.getChildAt(1).findViewById(R.id.result)).getText().toString());
			list.getChildAt(1).findViewById(R.id.button2).performClick();
			// The comment button opens a popup window, found as the application's latest one.
			android.view.View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
			((RatingBar) popup.findViewById(R.id.ratingBar1)).setRating(4);
			((EditText) popup.findViewById(R.id.editText1)).setText("clear answer");
			popup.findViewById(R.id.button1).performClick();
			app.settle(3000);
			assertEquals("comment saved", ShadowToast.getTextOfLatestToast());
			list = (ListView) app.current.findViewById(R.id.listviewHis);
			list.performItemClick(null, 1, 1);
			ActivityController<? extends Activity> pdf = Session.follow(app);
			File report = new File(pdf.get().getIntent().getStringExtra("fileUrl"));
			// The report is named after the consultation id, and its bytes must begin with the PDF
			// signature %PDF.
			assertEquals("consultation" + cid + ".pdf", report.getName());
			assertEquals("%PDF", new String(Files.readAllBytes(report.toPath()), 0, 4, "ISO-8859-1"));
		} finally {
			app.stop();
		}
	}
}
