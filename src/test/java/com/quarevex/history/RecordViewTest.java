package com.quarevex.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cynorix.ECGShowViewSix2Act;
import com.quarevex.FragmentEdit;
import com.velmeren.AppRun;
import com.velmeren.R;
import com.widget.showecg.ECGShowViewSix2list;
import com.widget.showecg.ECGShowViewSmps;

import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The local list opens each record style in its view and decoder, again after a return to the viewer; a double
 * tap opens the full view; the measurement popup, the edit screen and the blood-pressure chart show; a BP row
 * opens nothing; one lead of a six-lead record opens in full from its intent.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordViewTest {

	@Test
	public void eachStyleOpensItsView() throws Exception {
		AppRun app = Session.start("carol");
		try {
			String ext = Session.add(Records.lead16(10, 1), 1).getExt();
			// newest first: the rows come back in this order
			Object[][] rows = {
					{ "1", Records.lead16(10, 1), FragmentHistoryViewSmps.class, null },
					{ "1.5", Records.lead16(10, 1), FragmentHistoryViewSmps.class, null },
					{ "1.6", Records.six16(), FragmentHistoryViewSmp1_6.class, "ECGShowViewSix1Act" },
					{ "6", Records.six24(10), FragmentHistoryViewSmp1_6.class, "ECGShowViewSix1Act" },
					{ "3", Records.three24(10), FragmentHistoryViewThree.class, "ECGShowViewThree" },
					{ "8", Records.three12(10), FragmentHistoryViewThree.class, "ECGShowViewSix1Act" },
					{ "10", Records.wbp(20, 500000000), FragmentHistoryViewWBP.class, null },
					{ "7", "/sdcard/JalsaNorPDF/holter1".getBytes(), FragmentHistoryViewSmps.class, null },
					{ "12", null, FragmentHistoryViewSmps.class, null },
					{ "9", null, null, null } };
			long now = System.currentTimeMillis() / 1000;
			for (int i = 0; i < rows.length; i++) {
				long id = Records.insert("carol", (String) rows[i][0], (byte[]) rows[i][1], "created", now - i,
						"symptom", "100%", "qrs", 500000000, "qt", 30);
				if (i == 0) {
					Records.update(id, "measure", ext, "findings", ext, "stoplight", new JSONObject(ext).getInt("stop_light"));
				}
			}
			app.current.findViewById(R.id.historylocal).performClick();
			app.settle(2000);
			for (int i = 0; i < rows.length; i++) {
				ListView list = (ListView) app.current.findViewById(R.id.listviewHis);
				list.performItemClick(null, i + 1, i + 1);
				app.settle(1000);
				if (rows[i][2] == null) {
					assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
					assertEquals("暂时无法生成PDF报告!", ShadowToast.getTextOfLatestToast());
					continue;
				}
				ActivityController<? extends Activity> view = Session.follow(app);
				app.settle(1000);
				Session.draw(view.get());
				assertEquals((String) rows[i][0], rows[i][2], fragment(view));
				view.pause().resume(); // back from another screen: the same view again
				app.settle(500);
				assertEquals((String) rows[i][0], rows[i][2], fragment(view));
				if (rows[i][0].equals("6")) { // lead II of the first R peak, 0.25 s in, as stored: signed
					assertEquals(Math.round(-Records.ECG.millivolts(1, 0.25) * 18350),
							FragmentHistoryViewBase.mListData1.get(40).getData()[1]);
				}
				if (i == 0) {
					String hr = new JSONObject(ext).getJSONArray("avgbeats").getJSONObject(0).getInt("HR") + " bpm";
					view.get().findViewById(R.id.imagebt).performClick();
					View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
					assertEquals("HR: " + hr, ((TextView) popup.findViewById(R.id.textView3)).getText().toString());
					// a slow drag, 5 px a step over 0.8 s, is no long press: the trace's midline stays
					View trace = view.get().findViewById(R.id.eCGDATAView1);
					long t = SystemClock.uptimeMillis();
					trace.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
					for (int k = 1; k <= 4; k++) {
						Thread.sleep(200);
						trace.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100 - 5 * k, 100 + 5 * k, 0));
					}
					trace.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 80, 120, 0));
					Field midline = ECGShowViewSmps.class.getDeclaredField("mLongY");
					midline.setAccessible(true);
					assertEquals(0f, midline.getFloat(trace), 0f);
					// a long press on the trace opens the edit screen with the record's measurements
					view.get().findViewById(R.id.eCGDATAView1).performLongClick();
					app.settle(1000);
					assertEquals(FragmentEdit.class, fragment(view));
					assertTrue(((TextView) view.get().findViewById(R.id.fragment_view).findViewById(R.id.textView2))
							.getText().toString().startsWith(hr));
				}
				if (rows[i][0].equals("10")) {
					view.get().findViewById(R.id.button1).performClick();
					assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
				}
				if (rows[i][3] != null) {
					View ecg = view.get().findViewById(R.id.eCGShowView11);
					ecg.performClick();
					ecg.performClick();
					app.settle(1000);
					ActivityController<? extends Activity> full = Session.follow(app);
					app.settle(1000);
					Session.draw(full.get());
					assertEquals((String) rows[i][0], rows[i][3], full.get().getClass().getSimpleName());
					Session.back(app, full, view);
					assertEquals((String) rows[i][0], rows[i][2], fragment(view));
				}
				Session.back(app, view, Session.main);
			}
			// one lead of a six-lead record in full, as the record's lead list opens it, scrolled by its seekbar
			ECGShowViewSix2list.mData = Records.six24(20);
			Intent lead = new Intent(RuntimeEnvironment.getApplication(), ECGShowViewSix2Act.class).putExtra("Index", 1L);
			ECGShowViewSix2Act six2 = Robolectric.buildActivity(ECGShowViewSix2Act.class, lead).setup().get();
			Session.draw(six2);
			((SeekBar) six2.findViewById(R.id.seekbar)).setProgress(500);
			app.settle(500);
			Session.draw(six2);
			assertEquals(500, six2.mprogress);
		} finally {
			app.stop();
		}
	}

	static Class<?> fragment(ActivityController<? extends Activity> c) {
		return ((FragmentActivity) c.get()).getSupportFragmentManager().findFragmentById(R.id.fragment_view).getClass();
	}
}
