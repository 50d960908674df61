package com.quarevex.history;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.database.Cursor;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.cynorix.ECGShowHistoryAct;
import com.jalsanor.provider.CardioProvider;
import com.velmeren.AccountCase;
import com.velmeren.AppRun;
import com.velmeren.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import me.maxwin.view.CustomListView;

/**
 * History tab, server list: first page, load more, pull for newer, a record downloaded on open with its report
 * (downloaded once), no doubled rows after the return.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerListTest {

	@Test
	public void pagesPullsAndOpens() throws Exception {
		AppRun app = Session.start("bob");
		try {
			for (int i = 0; i < 12; i++) {
				Session.upload(Records.lead16(10, 1), 1);
			}
			// the tab opened on the server list while it was empty; showing it again fetches the first page
			app.current.findViewById(R.id.historylocal).performClick();
			app.settle(500);
			app.current.findViewById(R.id.historyserver).performClick();
			app.settle(3000);
			CustomListView list = (CustomListView) app.current.findViewById(R.id.listviewHis);
			assertEquals(10, rows(list));
			list.getAdapter().getView(list.getCount() - 1, null, list).performClick(); // the footer: load more
			app.settle(3000);
			assertEquals(12, rows(list));
			long newest = Session.upload(Records.lead16(10, 1), 1);
			pull(list);
			app.settle(3000);
			assertEquals(10, rows(list));
			assertEquals(newest, ((FragmentHistory.AppInfo) list.getItemAtPosition(1)).getid());
			list.performItemClick(null, 1, 1);
			ActivityController<? extends Activity> view = Session.follow(app);
			app.settle(1000);
			assertEquals(FragmentHistoryViewSmps.class, ((ECGShowHistoryAct) view.get()).getSupportFragmentManager()
					.findFragmentById(R.id.fragment_view).getClass());
			Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(CardioProvider.HISTORIES_SERVICE_URI,
					new String[] { "data" }, "recordid = ?", new String[] { String.valueOf(newest) }, null);
			c.moveToFirst();
			assertEquals(4000, c.getBlob(0).length);
			c.close();
			// its report: downloaded once into JalsaNorPDF, then taken from there
			File report = null;
			for (int k = 0; k < 2; k++) {
				AccountCase.pause(); // the PDF button, touched again
				ECGShowHistoryAct.mTitleBarView.getRBt().performClick();
				ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
				ActivityController<? extends Activity> pdf = Session.follow(app);
				report = new File(pdf.get().getIntent().getStringExtra("fileUrl"));
				assertEquals(newest + "-1-", report.getName().substring(0, report.getName().indexOf('-', 3) + 1));
				assertEquals(k == 0 ? "%PDF" : "held", new String(Files.readAllBytes(report.toPath()), 0, 4, "ISO-8859-1"));
				Files.write(report.toPath(), "held".getBytes());
				Session.back(app, pdf, view);
			}
			Session.back(app, view, Session.main);
			list = (CustomListView) app.current.findViewById(R.id.listviewHis);
			assertEquals(10, rows(list));
		} finally {
			app.stop();
		}
	}

	static int rows(ListView list) {
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Pulls the list down past its header and lets go. */
	static void pull(ListView list) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 300, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 300, 0));
	}
}
