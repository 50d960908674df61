/*
 * These Robolectric tests drive chart screens with native graphics on, against records that a
 * ChartRun seeds, and check fragments, provider rows, reflected fields and drawn pixels. Each test
 * first assigns the ChartRun in r, launches a screen through r.app, and then waits with until or
 * settle before it asserts. The drawn helper renders a laid-out view into a bitmap; tests call it
 * either for the pixels or only so that the views run their drawing code before fields are read.
 */
package com.velmeren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cynorix.ImageAct;
import com.cynorix.PDFViewACT;
import com.cynorix.ViewPageZFAct;
import com.eltetec.ActChartQST;
import com.eltetec.FragmentChartQstBase;
import com.eltetec.FragmentChartQstSTBase;
import com.eltetec.FragmentChartSDBase;
import com.eltetec.FragmentChartZFBase;
import com.jalsanor.provider.CardioProvider;
import com.quarevex.FragmentMain;
import com.widget.title.TitilBarBase;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The chart screens nothing in the app opens, started from their intents on records made for them (ActChartQST,
 * ViewPageZFAct with ImageAct), and the ChartPanel demo of the consultation history page.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartViewsTest {

	private ChartRun r;

	@After
	public void stop() throws Exception {
		r.stop();
	}

	/**
	 * The view must already be laid out, because a zero width or height makes createBitmap throw.
	 * The result is a full-size ARGB copy of what the view draws.
	 */
	private static Bitmap drawn(View v) {
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		return b;
	}

	/**
	 * Reads the status column of every row of the provider's "qst" table and counts the rows equal
	 * to status. For example, four seeded days that are all in state 1 give qstRows(1) == 4. The
	 * cursor is closed before returning.
	 */
	private int qstRows(int status) {
		Cursor c = new CardioProvider().select("qst", new String[] { "status" }, null, null);
		int n = 0;
		while (c.moveToNext()) {
			n += c.getInt(0) == status ? 1 : 0;
		}
		c.close();
		return n;
	}

	private Object chart(ActChartQST a) {
		return a.getSupportFragmentManager().findFragmentById(R.id.qst_base);
	}

	@Test
	public void qstChartsStatusesAndAPointOpensItsReport() throws Exception {
		r = new ChartRun("qst");
		int[] bpm = { 70, 90, 60, 80 };
		for (int d = 0; d < bpm.length; d++) {
			// One record per index, with heart rates 70, 90, 60 and 80, and the first argument
			// stepping by one.
			r.record(d + 0.001, bpm[d]);
		}
		ActChartQST a = r.app.launch(ActChartQST.class, new Intent());
		r.until(() -> chart(a) != null);
		assertEquals(4, qstRows(1));
		assertEquals(4, ((List<?>) ReflectionHelpers.getField(a, "mList_QSTModel")).size()); // a day each
		assertTrue(chart(a) instanceof FragmentChartQstBase);
		a.findViewById(R.id.table).performClick();
		r.app.settle(1000);
		assertTrue(chart(a) instanceof FragmentChartZFBase);
		a.findViewById(R.id.sd).performClick();
		r.app.settle(1000);
		assertTrue(chart(a) instanceof FragmentChartSDBase);
		// button2 switches to the ST chart, and the rows are then expected in status 3. button1
		// below switches back to status 1.
		a.findViewById(R.id.button2).performClick();
		r.until(() -> chart(a) instanceof FragmentChartQstSTBase);
		assertEquals(4, qstRows(3));
		assertTrue(chart(a) instanceof FragmentChartQstSTBase);
		a.findViewById(R.id.button1).performClick();
		r.until(() -> chart(a) instanceof FragmentChartQstBase);
		assertEquals(4, qstRows(1));
		a.findViewById(R.id.year).performClick();
		r.app.settle(1000);

		// a finger on a point of the upper trend: the picker of that day's records, then the report
		View line = a.findViewById(R.id.ECGeditLine1);
		// Drawing the whole window first gives the line view its size and plotted points before it
		// is touched.
		drawn(a.getWindow().getDecorView());
		Dialog picker = null;
		// Scans the view in 20 px steps and sends a down and up pair at each spot until a picker
		// appears. settle(0) runs the handlers that the tap posted.
		for (int x = 0; x < line.getWidth() && picker == null; x += 20) {
			for (int y = 0; y < line.getHeight() && picker == null; y += 20) {
				long t = SystemClock.uptimeMillis();
				line.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
				line.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
				r.app.settle(0);
				Dialog d = ShadowDialog.getLatestDialog();
				// The latest dialog counts only if it is showing and holds R.id.list, so other
				// dialogs are skipped.
				picker = d != null && d.isShowing() && d.getWindow().findViewById(R.id.list) != null ? d : null;
			}
		}
		assertNotNull(picker);
		ListView choices = (ListView) picker.getWindow().findViewById(R.id.list);
		assertTrue(choices.getAdapter().getItem(0).toString().startsWith("HR:"));
		choices.performItemClick(choices.getChildAt(0), 0, 0);
		Activity pdf = r.app.next();
		assertTrue(pdf instanceof PDFViewACT);
		// The report path comes from the "fileUrl" extra, and the file must begin with the four
		// ASCII bytes "%PDF".
		byte[] file = Files.readAllBytes(new File(pdf.getIntent().getStringExtra("fileUrl")).toPath());
		assertEquals("%PDF", new String(file, 0, 4, "US-ASCII"));
	}

	@Test
	public void qstHistogramOfTwoMonthsCountsEachRecordOnce() throws Exception {
		r = new ChartRun("zfq");
		r.record(0.001, 70);
		r.record(40, 70);
		ActChartQST a = r.app.launch(ActChartQST.class, new Intent());
		r.until(() -> chart(a) != null);
		a.findViewById(R.id.year).performClick();
		r.app.settle(1000);
		a.findViewById(R.id.table).performClick();
		r.app.settle(1000);
		// The histogram's mList_data is read only after a draw has run.
		drawn(a.getWindow().getDecorView());
		int records = 0;
		// Each bar's element 1 is its record count, so a sum of 2 means both records were counted
		// and neither was counted twice.
		for (int[] bar : ReflectionHelpers.<List<int[]>>getField(a.findViewById(R.id.ECGeditLine1), "mList_data")) {
			records += bar[1];
		}
		assertEquals(2, records);
	}

	/** Opens ViewPageZFAct, taps the range button if one is given and opens the first row in ImageAct; gives the picture ImageAct shows. */
	private Bitmap zoomOfFirstRow(int range) throws Exception {
		ViewPageZFAct zf = r.app.launch(ViewPageZFAct.class, new Intent());
		r.app.settle(1000);
		// A range of 0 means no button is tapped, so the screen's initial range is used.
		if (range != 0) {
			zf.findViewById(range).performClick();
			r.app.settle(500);
		}
		drawn(zf.getWindow().getDecorView());
		// The rows are looked up in the pager's first page.
		ListView rows = (ListView) ((ViewPager) zf.findViewById(R.id.tabpager)).getChildAt(0).findViewById(R.id.listView1);
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		r.app.settle(500);
		Activity image = r.app.follow();
		assertTrue(image instanceof ImageAct);
		// The picture handed to ImageAct through gPagebtm must be as tall as the first row.
		assertEquals(rows.getChildAt(0).getHeight(), ViewPageZFAct.gPagebtm.getHeight());
		return ViewPageZFAct.gPagebtm;
	}

	@Test
	public void healthIndexOfTheUsersRecordsAndItsPicture() throws Exception {
		r = new ChartRun("zf");
		Bitmap empty = zoomOfFirstRow(0);
		// Seconds, like the created column, so that each record below falls one more day back
		// (86400 s).
		long now = System.currentTimeMillis() / 1000;
		for (int i = 0; i < 3; i++) {
			ContentValues c = new ContentValues();
			c.put("user", "zf");
			c.put("created", now - i * 86400L);
			c.put("style", "1");
			c.put("rr", 750 + 100 * i);
			c.put("hr", 80 - 10 * i);
			r.app.current.getContentResolver().insert(CardioProvider.HISTORIES_URI, c);
		}
		// The first row's picture must change once the three records exist.
		assertFalse(empty.sameAs(zoomOfFirstRow(0)));
		// the 3-month button takes in a record of 60 days ago
		ContentValues old = new ContentValues();
		old.put("user", "zf");
		old.put("created", now - 60 * 86400L);
		old.put("style", "1");
		old.put("rr", 1950);
		r.app.current.getContentResolver().insert(CardioProvider.HISTORIES_URI, old);
		// Without a range tap the 60-day record is left out, so the default picture and the pgwb
		// picture differ.
		assertFalse(zoomOfFirstRow(0).sameAs(zoomOfFirstRow(R.id.pgwb)));
	}

	@Test
	public void chartPanelDemoDrawsItsLines() throws Exception {
		r = new ChartRun("panel");
		FragmentActivity a = (FragmentActivity) r.app.current;
		((TitilBarBase) a.findViewById(R.id.titilBarBase1)).getLBt().performClick();
		r.app.settle(1000);
		((FragmentMain) a.getSupportFragmentManager().findFragmentById(R.id.fl_content)).InitFragment(12, 0);
		r.app.settle(1000);
		View panel = a.findViewById(R.id.listviewdia);
		Bitmap b = drawn(panel);
		// Counts the pixels that are exactly opaque pure green across the whole panel.
		int green = 0;
		for (int x = 0; x < b.getWidth(); x++) {
			for (int y = 0; y < b.getHeight(); y++) {
				green += b.getPixel(x, y) == 0xFF00FF00 ? 1 : 0;
			}
		}
		assertTrue(green > 100);
		// panel > body > horizontal scroll > content > data; data holds a head and a plot per chart.
		// "Rate" begins at (0, 100); its labels run 500 at the top down to 0 in 60 px rows of 100,
		// so the point sits 4.5 rows down (270 px), mid first column (50 px)
		ViewGroup data = (ViewGroup) ((ViewGroup) ((ViewGroup) ((ViewGroup) panel).getChildAt(0)).getChildAt(0))
				.getChildAt(0);
		Bitmap rate = drawn(((ViewGroup) data.getChildAt(1)).getChildAt(1));
		// Six label rows of 60 px give 360 px.
		assertEquals(6 * 60, rate.getHeight());
		assertEquals(0xFF00FF00, rate.getPixel(50, 270));
		// At 90 px, which is 1.5 rows down, there is no green, so the green at 270 is the point
		// and not a fill.
		assertTrue(rate.getPixel(50, 90) != 0xFF00FF00);
	}
}
