/*
 * Checks that mounting a drive with the three BOS3ECG files (EVT, INF, ECG/BOS3ECG.DCM) packs them
 * into one style-7 record, while a drive without the DCM file gives none. A temporary directory
 * stands in for each drive, filled by put and announced by mount. The packed file is checked by
 * its total length, its leading tag, and each header's label and content offsets.
 */
package com.velmeren;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.data.JalsaNorData;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Holter import: the files of a USB drive, announced by the media-mounted broadcast, packed into one record. */
@RunWith(RobolectricTestRunner.class)
public class HolterTest extends AccountCase {

	/**
	 * Creates the parent directories first, so nested names such as LOST.DIR/0001 or
	 * ECG/BOS3ECG.DCM can be written.
	 */
	private static File put(File drive, String name, String content) throws Exception {
		File f = new File(drive, name);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), content.getBytes());
		return f;
	}

	/**
	 * Sends the media-mounted broadcast with the directory's file Uri, which is how the import
	 * learns where the drive is.
	 */
	private static void mount(File drive) {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(drive)));
	}

	@Test
	public void importsThreeFilesAndIgnoresASmallerDrive() throws Exception {
		DeviceSteps steps = new DeviceSteps(app, "hank");
		Activity act = steps.open(R.id.holter);
		// Opening the Holter screen sets the global style to "7", the style used below to query
		// records.
		assertEquals("7", JalsaNorData.gStyle);
		// This drive lacks ECG/BOS3ECG.DCM, and after half a second there is still no style-7
		// record.
		File drive = Files.createTempDirectory("usb").toFile();
		put(drive, "BOS3ECG.EVT", "events");
		put(drive, "BOS3ECG.INF", "info");
		put(drive, "LOST.DIR/0001", "lost");
		mount(drive);
		steps.app.settle(500);
		assertEquals(0, DeviceSteps.records("7").getCount());

		File other = Files.createTempDirectory("usb").toFile();
		put(other, "BOS3ECG.EVT", "events2");
		put(other, "BOS3ECG.INF", "info2");
		// Only this drive has all three files; NOTES.TXT is present to show that files outside the
		// three are not packed.
		put(other, "ECG/BOS3ECG.DCM", "samples2");
		put(other, "NOTES.TXT", "notes");
		mount(other);
		steps.app.until(() -> DeviceSteps.records("7").getCount() > 0);
		Cursor record = DeviceSteps.records("7");
		assertEquals(1, record.getCount());
		assertEquals("0%", record.getString(record.getColumnIndex("symptom")));
		// The data column holds the packed file's path as UTF-8 bytes, not the packed bytes
		// themselves.
		byte[] packed = Files.readAllBytes(new File(new String(record.getBlob(record.getColumnIndex("data")), "UTF-8")).toPath());
		// Each file takes a 312-byte header (52 + 4 + 256) plus its content, so this is 3 × 312 +
		// 20 = 956 bytes.
		assertEquals(3 * (52 + 4 + 256) + "events2info2samples2".length(), packed.length);
		String tag = "$TORVOVIK HOLTER RECORDING!!!***@@@$$$$";
		assertEquals(tag, new String(packed, 0, tag.length(), "US-ASCII"));
		// each label is followed by its own file, whatever order the drive lists them in; the other file is left out
		int at = 0;
		for (String[] part : new String[][] { { "BOS3ECG.EVT", "events2" }, { "BOS3ECG.INF", "info2" }, { "BOS3ECG.DCM", "samples2" } }) {
			// The label starts 56 bytes into the header and the content 312 bytes in. Tracing it:
			// EVT has its label at 56 and its content at 312, and at becomes 319. INF has its
			// label at 375 and its content at 631, then 636. DCM has its label at 692 and its
			// content at 948, ending at 956.
			assertEquals(part[0], new String(packed, at + 56, part[0].length(), "US-ASCII"));
			assertEquals(part[1], new String(packed, at + 312, part[1].length(), "US-ASCII"));
			at += 312 + part[1].length();
		}
		steps.close(act);
	}
}
