/*
 * Checks the Chart tab's message, opinion and activity lists against data that each test puts on
 * the replacement server beforehand. The data goes in either through the test's own proxy (r.p) or
 * through server calls such as invite. Every test builds a ChartRun, which logs a fresh account
 * in. It then opens a page with open() and waits with r.until() for the list sizes it expects. The
 * @After method stops that run, so r must be set before anything else in a test.
 */
package com.velmeren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.data.ModelActivitys;
import com.data.ModelOpinion;
import com.quarevex.chart.FragmentChartHealthList;
import com.quarevex.chart.FragmentChartMsg;
import com.quarevex.chart.FragmentChartMyAct;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The Chart tab's lists: messages, doctors' opinions and the patient's activities, from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class ChartTabTest {

	/**
	 * Assigned at the start of each test; stop() ends its threads and its server.
	 */
	private ChartRun r;

	@After
	public void stop() throws Exception {
		r.stop();
	}

	/** Opens the Chart tab (messages first) and, when tab is not 0, the page behind that tab button. */
	private Object open(int tab) throws Exception {
		// The pgwb button opens the tab, whose fragment in fl_content holds the page buttons; the
		// chosen page lands in frame_chart.
		FragmentActivity a = (FragmentActivity) r.app.current;
		a.findViewById(R.id.pgwb).performClick();
		r.app.settle(500);
		if (tab != 0) {
			a.getSupportFragmentManager().findFragmentById(R.id.fl_content).getView().findViewById(tab).performClick();
			r.app.settle(500);
		}
		return a.getSupportFragmentManager().findFragmentById(R.id.frame_chart);
	}

	private ListView list(Object fragment) {
		return (ListView) ((android.support.v4.app.Fragment) fragment).getView().findViewById(R.id.listviewHis);
	}

	/** Taps the load-more footer, the list's last item, and waits until it has loaded. */
	private void loadMore(ListView list) throws Exception {
		// The footer is built from the adapter at the last position, so it is reachable even when
		// scrolled off screen; finishing the load leaves the libs_load_more text on it.
		TextView footer = (TextView) list.getAdapter().getView(list.getCount() - 1, null, list);
		footer.performClick();
		String done = r.app.current.getString(R.string.libs_load_more);
		r.until(() -> footer.getText().toString().equals(done));
	}

	/** Pulls the list's top down and lets go, and waits for the rows. */
	private void pull(ListView list, List<?> rows, int size) throws Exception {
		// Every event shares one timestamp; 12 move steps of 50 px drag the finger from y 10 to
		// 610 before release.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		for (int y = 60; y <= 610; y += 50) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 610, 0));
		// A refresh replaces the list, so the wait is on the size of a first page.
		r.until(() -> rows.size() == size);
	}

	private View row(ListView list, int position) throws Exception {
		list.setSelection(position);
		r.app.settle(200);
		// After setSelection the row's child index is its position minus the first visible one.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** Whether the server holds the patient's k-th newest message as answered. */
	private boolean answered(int k) {
		try {
			// Page 0 of 20 through the test's proxy, newest first; iDeal 1 marks an answered
			// message.
			return r.p.getMessage(0, 20, 0).getData().getMessages().get(k).getiDeal() == 1;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	@Test
	public void messagesLoadMoreRefreshAndAnswerInvitationsOnce() throws Exception {
		r = new ChartRun("msgs");
		// 21 invitations is one more than the first page of 20, so only load-more brings the last;
		// the mids set catches repeats.
		for (int i = 0; i < 21; i++) {
			r.app.server.invite("msgs", 1);
		}
		FragmentChartMsg msg = (FragmentChartMsg) open(0);
		ListView list = list(msg);
		r.until(() -> msg.mListMessage.size() == 20);
		assertEquals(20, msg.mListMessage.size());
		loadMore(list);
		Set<Long> mids = new HashSet<Long>();
		for (FragmentChartMsg.MessageInfo m : msg.mListMessage) {
			mids.add(m.getMid());
		}
		assertEquals(21, mids.size());

		// accept the newest invitation, decline the next one: each row's buttons go for good
		View first = row(list, 1);
		first.findViewById(R.id.button1).performClick();
		r.until(() -> answered(0));
		row(list, 2).findViewById(R.id.button2).performClick();
		r.until(() -> answered(1));
		assertEquals(View.INVISIBLE, row(list, 1).findViewById(R.id.button1).getVisibility());
		assertEquals(View.INVISIBLE, row(list, 2).findViewById(R.id.button1).getVisibility());
		assertEquals(View.VISIBLE, row(list, 3).findViewById(R.id.button1).getVisibility());
		// Accepting adds the inviting organization to the collect list; declining adds nothing, so
		// one entry remains.
		assertEquals(1, r.p.getCollectList(1, 10, 0).getData().getOrganizations().size());

		pull(list, msg.mListMessage, 20);
		assertEquals(20, msg.mListMessage.size());
		// After the refresh, the idel flags 1, 1, 0 show the two answered rows still marked from
		// the server.
		assertEquals(1, msg.mListMessage.get(0).getIdel());
		assertEquals(1, msg.mListMessage.get(1).getIdel());
		assertEquals(0, msg.mListMessage.get(2).getIdel());
	}

	@Test
	public void opinionsRefreshAndLoadMoreWithoutRepeats() throws Exception {
		r = new ChartRun("opin");
		r.record(1, 70);
		// Eleven opinions is one past the first page of 10, which shows newest first.
		for (int i = 0; i < 11; i++) {
			r.opinion("opinion " + i);
		}
		FragmentChartHealthList health = (FragmentChartHealthList) open(R.id.healthlist);
		ListView list = list(health);
		r.until(() -> health.mListMessage.size() == 10);
		assertEquals(10, health.mListMessage.size());
		assertEquals("opinion 10", health.mListMessage.get(0).getContent());
		loadMore(list);
		assertEquals(11, health.mListMessage.size());
		assertEquals("opinion 0", health.mListMessage.get(10).getContent());
		// The refresh drops back to 10; of the two load-mores, the second must add nothing, so 11
		// distinct ids remain.
		pull(list, health.mListMessage, 10);
		assertEquals(10, health.mListMessage.size());
		loadMore(list);
		loadMore(list);
		Set<Integer> ids = new HashSet<Integer>();
		for (ModelOpinion o : health.mListMessage) {
			ids.add(o.getId());
		}
		assertEquals(11, ids.size());
		assertEquals(11, health.mListMessage.size());
	}

	@Test
	public void addAnActivityWithDateAndNote() throws Exception {
		r = new ChartRun("acts");
		FragmentChartMyAct act = (FragmentChartMyAct) open(R.id.myactivity);
		r.app.settle(1000);
		assertEquals(0, act.mListMessage.size());
		act.getView().findViewById(R.id.add).performClick();
		r.app.settle(200);
		PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		((DatePicker) popup.getContentView().findViewById(R.id.datePicker1)).updateDate(2024, 2, 5);
		((EditText) popup.getContentView().findViewById(R.id.editText1)).setText("walked 5 km");
		popup.getContentView().findViewById(R.id.add).performClick();
		r.until(() -> act.mListMessage.size() == 1);

		assertTrue(!popup.isShowing());
		List<ModelActivitys> server = r.p.getActivities(0, 10, 0).getData().getActivities();
		assertEquals(1, server.size());
		assertEquals("walked 5 km", server.get(0).getDetail());
		TimeZone tz = TimeZone.getDefault();
		java.util.Calendar c = java.util.Calendar.getInstance(tz);
		c.clear();
		// DatePicker and Calendar months count from zero, so 2 is March; the server stores 10:00
		// local time on that day, in seconds.
		c.set(2024, 2, 5, 10, 0, 0);
		assertEquals(c.getTimeInMillis() / 1000, server.get(0).getStart_time());
		assertEquals(1, act.mListMessage.size());
		// The one activity plus two list items that are not activities.
		assertEquals(1 + 1 + 1, list(act).getCount());
	}
}
