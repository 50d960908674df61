package com.velmeren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.Instrumentation;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.quarevex.chart.FragmentChartPGWB;

import java.util.Calendar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The statistics pages (Chart tab, pgwb button, a style row) over /record/statistics: a page per month with data,
 * the 1/3/6/12 month buttons, the zoom popup of a row.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartStatisticsTest {

	private ChartRun r;

	@After
	public void stop() throws Exception {
		r.stop();
	}

	private Fragment at(int container) {
		return ((FragmentActivity) r.app.current).getSupportFragmentManager().findFragmentById(container);
	}

	/** The Chart tab (the main screen's pgwb button). */
	private void openChartTab() throws Exception {
		r.app.current.findViewById(R.id.pgwb).performClick();
		r.app.settle(500);
	}

	/** The Chart tab's pgwb (statistics) button, then the style row. */
	private void pickStyle(int row) throws Exception {
		at(R.id.fl_content).getView().findViewById(R.id.pgwb).performClick();
		r.app.settle(500);
		ListView styles = (ListView) at(R.id.frame_chart).getView().findViewById(R.id.list);
		styles.performItemClick(styles.getChildAt(row), row, 0);
	}

	private void openStyle(int row) throws Exception {
		pickStyle(row);
		// the new page shows a wait dialog that stays up until the statistics are in
		r.app.settle(100);
		Dialog wait = ShadowDialog.getLatestDialog();
		r.until(() -> !wait.isShowing());
	}

	private ViewPager pager() {
		return (ViewPager) at(R.id.frame_chart1).getView().findViewById(R.id.tabpager);
	}

	/** Days back to the 15th of the month `months` before this one. */
	private static double midMonth(int months) {
		Calendar c = Calendar.getInstance();
		long now = c.getTimeInMillis();
		c.add(Calendar.MONTH, -months);
		c.set(Calendar.DAY_OF_MONTH, 15);
		return (now - c.getTimeInMillis()) / 86400000.0;
	}

	@Test
	public void monthsOfRecordsMonthButtonsAndZoom() throws Exception {
		r = new ChartRun("stats");
		r.record(0.001, 70);
		r.record(0.002, 90);
		r.record(midMonth(1), 60);
		r.record(midMonth(3), 100);
		r.record(midMonth(3) + 1, 100); // the same month, after a month without records
		openChartTab();
		openStyle(0);
		assertEquals(3, pager().getAdapter().getCount());

		View base = at(R.id.frame_chart).getView();
		int[] buttons = { R.id.pgwb, R.id.healthlist, R.id.myactivity, R.id.message };
		for (int b : buttons) {
			Fragment before = at(R.id.frame_chart1);
			base.findViewById(b).performClick();
			r.app.settle(1000);
			assertFalse(base.findViewById(b).isEnabled());
			assertNotSame(before, at(R.id.frame_chart1));
			assertTrue(at(R.id.frame_chart1) instanceof FragmentChartPGWB);
			assertEquals(3, pager().getAdapter().getCount());
		}

		ListView rows = (ListView) pager().getChildAt(0).findViewById(R.id.listView1);
		rows.performItemClick(rows.getChildAt(1), 1, 0);
		r.app.settle(500);
		PopupWindow zoom = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(zoom.isShowing());
		BitmapDrawable shown = (BitmapDrawable) ((ImageView) zoom.getContentView().findViewById(R.id.iv_photo)).getDrawable();
		assertNotNull(shown);
		assertEquals(rows.getChildAt(1).getHeight(), shown.getBitmap().getHeight());
	}

	@Test
	public void stSeriesAndAnAccountWithoutRecords() throws Exception {
		r = new ChartRun("nothing");
		openChartTab();
		openStyle(1);
		assertEquals(null, at(R.id.frame_chart1));
		at(R.id.frame_chart).getView().findViewById(R.id.pgwb).performClick();
		r.app.settle(1000);
		assertEquals(0, pager().getAdapter().getCount());

		// no record this month: last month's still make a page
		r.record(midMonth(1), 75);
		r.record(midMonth(1) + 1, 85);
		Thread.sleep(800); // the style list takes no second click within 0.8 s (wall clock)
		openStyle(1);
		assertEquals(1, pager().getAdapter().getCount());

		// the app goes to the background (its state saved) while a page's statistics load: no crash, and the
		// chart is in place
		Fragment before = at(R.id.frame_chart1);
		Thread.sleep(800);
		pickStyle(1);
		// saving runs the pending page change, which starts the fetch
		new Instrumentation().callActivityOnSaveInstanceState(r.app.current, new Bundle());
		r.until(() -> at(R.id.frame_chart1) != before);
		assertEquals(1, pager().getAdapter().getCount());
	}
}
