package com.quarevex.history;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.widget.ListView;

import com.cynorix.ECGShowHistoryAct;
import com.data.IntModel;
import com.lowagie.text.pdf.PdfReader;
import com.torvovik.pdf.Second;
import com.velmeren.AppRun;
import com.velmeren.R;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The PDF reports: the local one (Second) from samples, shown and mailed; the server's, downloaded once and shown. */
@RunWith(RobolectricTestRunner.class)
public class PdfReportTest {

	/** Blue segments "x1 y1 m x2 y2 l" of a page: the frame and the traces. */
	static List<float[]> traces(PdfReader reader, int page) throws Exception {
		String content = new String(reader.getPageContent(page), "ISO-8859-1");
		Matcher m = Pattern.compile("0 0 1 RG\\s+([-\\d.]+) ([-\\d.]+) m\\s+([-\\d.]+) ([-\\d.]+) l").matcher(content);
		List<float[]> out = new ArrayList<float[]>();
		while (m.find()) {
			out.add(new float[] { Float.parseFloat(m.group(1)), Float.parseFloat(m.group(2)), Float.parseFloat(m.group(3)),
					Float.parseFloat(m.group(4)) });
		}
		return out;
	}

	@Test
	public void secondDrawsPagesAndTracesOfTheSamples() throws Exception {
		// six leads at 160/s: 1120 samples a row, two rows a page; 3000 samples make two pages
		List<IntModel> samples = new ArrayList<IntModel>();
		for (int i = 0; i < 3000; i++) {
			samples.add(new IntModel(new int[] { i == 100 ? 3800 : 0, 0, 0, 0, 0, 0 }));
		}
		FragmentHistoryViewBase.mStyle = "6";
		FragmentHistoryViewBase.gMeasure = null;
		FragmentHistoryViewBase.gFinding = null;
		Second second = new Second();
		second.SetCursor("Name:Alice", "Gender:F", "Age:47");
		second.StratSendPDF(samples, new int[6], 38000);
		PdfReader reader = new PdfReader(second.fileName.getPath());
		assertEquals(2, reader.getNumberOfPages());
		assertTrue(new String(reader.getPageContent(1), "ISO-8859-1").contains(ucs2("Name:Alice")));
		List<float[]> page1 = traces(reader, 1);
		// the frame's 4 lines, then a segment per sample and lead
		assertEquals(4 + 2240 * 6, page1.size());
		assertEquals(4 + (3000 - 2240) * 6, traces(reader, 2).size());
		// lead I lies on y 80 down from the top (762 up from the bottom); sample 100 is 3800 * 120 / 38000 = 12 pt
		// off it, drawn downward as the app's screens draw larger samples; the segment of sample j ends at
		// x 40 + (j + 1) * 510 / 1120
		float[] spike = page1.get(4 + 100 * 6);
		assertEquals(40 + 101 * 510f / 1120, spike[2], 0.01);
		assertEquals(842 - 80 - 12, spike[3], 0.01);
		assertEquals(842 - 80, page1.get(4 + 200 * 6)[3], 0.01);
		// each lead's first segment, in both rows, lies level on the lead's own band
		for (int k = 0; k < 6; k++) {
			assertEquals(page1.get(4 + k)[3], page1.get(4 + k)[1], 0.01);
			assertEquals(page1.get(4 + 1120 * 6 + k)[3], page1.get(4 + 1120 * 6 + k)[1], 0.01);
		}
		reader.close();
	}

	/** Text as MyText writes it into a page: two bytes a character. */
	static String ucs2(String s) throws Exception {
		return new String(s.getBytes("UTF-16BE"), "ISO-8859-1");
	}

	@Test
	public void reportsAreShownAndMailed() throws Exception {
		AppRun app = Session.start("dora");
		try {
			Robolectric.setupContentProvider(FileProvider.class, "com.velmeren.fileprovider");
			Session.profile("dora");
			Records.insert("dora", "6", Records.six24(20));
			app.current.findViewById(R.id.historylocal).performClick();
			app.settle(2000);
			((ListView) app.current.findViewById(R.id.listviewHis)).performItemClick(null, 1, 1);
			ActivityController<? extends Activity> view = Session.follow(app);
			app.settle(1000);
			ECGShowHistoryAct.mTitleBarView.getRBt().performClick();
			ActivityController<? extends Activity> pdf = Session.follow(app);
			File file = new File(pdf.get().getIntent().getStringExtra("fileUrl"));
			assertEquals(new File(Environment.getExternalStorageDirectory(), "ecgvendor.pdf"), file);
			PdfReader reader = new PdfReader(file.getPath());
			String page = new String(reader.getPageContent(1), "ISO-8859-1");
			// 20 s at 160/s: two pages of six leads, the patient line of the account
			assertEquals(2, reader.getNumberOfPages());
			assertTrue(page.contains(ucs2(":Alice")));
			assertTrue(page.contains(ucs2("AVF")));
			reader.close();
			pdf.get().findViewById(R.id.button2).performClick();
			Intent mail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(Intent.ACTION_SEND, mail.getAction());
			assertTrue((mail.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
			Uri uri = mail.getParcelableExtra(Intent.EXTRA_STREAM);
			assertEquals("content", uri.getScheme());
			InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(uri);
			assertArrayEquals(Files.readAllBytes(file.toPath()), in.readAllBytes());
		} finally {
			app.stop();
		}
	}
}
