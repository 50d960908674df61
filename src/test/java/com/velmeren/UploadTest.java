package com.velmeren;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Environment;

import com.data.JalsaNorData;
import com.jalsanor.provider.CardioProvider;
import com.torvovik.jalsanor.webserviceproxy.models.RecordModel;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The uploader (com.data.Update, started by the login) with rows other screens write: a Holter
 * file over 1 MB goes in chunks, and a chunk or record the clinic fails to take is sent again on a
 * later pass; a resumed upload sends the file's tail; rows it can't send don't hold back the ones it
 * can.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UploadTest {

	private AppRun app;

	@Before
	public void start() throws Exception {
		app = new AppRun();
		EcgRecordTest.login(app, new ContentValues());
	}

	@After
	public void stop() throws Exception {
		app.stop();
	}

	long insert(ContentValues v) {
		v.put("user", "bob");
		v.put("created", System.currentTimeMillis() / 1000);
		return Long.parseLong(app.current.getContentResolver().insert(CardioProvider.HISTORIES_URI, v)
				.getLastPathSegment());
	}

	Cursor row(long id) {
		Cursor c = app.current.getContentResolver().query(CardioProvider.HISTORIES_URI,
				new String[] { "sendstatus", "recordid", "checkid" }, "_id = ?", new String[] { String.valueOf(id) }, null);
		c.moveToFirst();
		return c;
	}

	/** Waits up to a minute for the uploader to write the server's record id into the row. */
	Cursor awaitSent(long id) throws Exception {
		for (int i = 0; i < 240; i++) {
			Cursor c = row(id);
			if (c.getLong(1) > 0) {
				return c;
			}
			c.close();
			app.settle(500);
		}
		return row(id);
	}

	/** A Holter row as HolterAct leaves it: the path of the file (1.2 MB) built from the USB stick. */
	ContentValues holter(byte[] file) throws Exception {
		new Random(7).nextBytes(file);
		File f = new File(Environment.getExternalStorageDirectory(), "JalsaNorPDF/holter1");
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(file);
		}
		ContentValues v = new ContentValues();
		v.put("style", "7");
		v.put("data", f.getPath().getBytes("UTF-8"));
		v.put("symptom", "0%");
		return v;
	}

	/** The row is sent and is the server's only record, of type 7, holding `file`. */
	void assertUploaded(Cursor c, byte[] file) throws Exception {
		assertEquals(2, c.getInt(0));
		List<RecordModel> records = JalsaNorData.gPatientServiceProxy.recordList(1, 10).getData().getRecords();
		assertEquals(1, records.size());
		assertEquals(c.getLong(1), records.get(0).getId());
		assertEquals(7, records.get(0).getType());
		try (InputStream in = new URL(records.get(0).getFile_url()).openStream()) {
			assertArrayEquals(file, in.readAllBytes());
		}
		c.close();
	}

	@Test
	public void aLoginDuringTheUploadersSleepLeavesOneUploader() throws Exception {
		app.current.findViewById(R.id.button1).performClick(); // History's switch button
		app.settle(1000);
		app.current.findViewById(R.id.logout).performClick();
		app.next();
		app.logIn("bob");
		app.next();
		// the uploader of the first login ends when it wakes, at most one pass and one sleep later
		for (int i = 0; i < 300 && AppRun.uploaders().size() > 1; i++) {
			Thread.sleep(100);
		}
		assertEquals(1, AppRun.uploaders().size());
	}

	@Test
	public void largeFileGoesInChunks() throws Exception {
		byte[] file = new byte[1200000];
		Cursor c = awaitSent(insert(holter(file)));
		assertEquals(file.length, c.getInt(2));
		assertUploaded(c, file);
	}

	@Test
	public void failedChunkIsResentFromItsOffset() throws Exception {
		app.server.failCall("file_append", 1);
		byte[] file = new byte[1200000];
		assertUploaded(awaitSent(insert(holter(file))), file);
	}

	/** A Holter row whose pass stopped 500 bytes short of the end: the server holds the rest under the row's file id. */
	ContentValues resumed(byte[] file) throws Exception {
		ContentValues v = holter(file);
		String id = JalsaNorData.gPatientServiceProxy.startUpFile().getData().getFile_id();
		JalsaNorData.gPatientServiceProxy.UpFile(new ByteArrayInputStream(file, 0, file.length - 500), id, 0);
		v.put("checkid", file.length - 500);
		v.put("fileno", id);
		return v;
	}

	@Test
	public void resumedUploadSendsTheTail() throws Exception {
		byte[] file = new byte[1200000];
		assertUploaded(awaitSent(insert(resumed(file))), file);
	}

	@Test
	public void failedTailOfAResumedUploadIsResent() throws Exception {
		byte[] file = new byte[1200000];
		ContentValues v = resumed(file);
		app.server.failCall("file_append", 0);
		assertUploaded(awaitSent(insert(v)), file);
	}

	@Test
	public void failedRecordAddIsRetried() throws Exception {
		app.server.failCall("record_add", 0);
		byte[] file = new byte[1200000];
		assertUploaded(awaitSent(insert(holter(file))), file);
	}

	@Test
	public void rowsThatCannotBeSentDoNotBlockOthers() throws Exception {
		ContentValues v = new ContentValues();
		v.put("style", "1");
		v.put("data", new byte[5200]);
		long ecg = insert(v);
		// Newer rows without data: an SpO2 result (ACT_SPO2H) and a 24-hour blood-pressure schedule
		// (ACT_Abpm24), whose checkid is no offset.
		v = new ContentValues();
		v.put("style", 12);
		v.put("findings", "血氧:98      HR:72");
		long spo2 = insert(v);
		v = new ContentValues();
		v.put("style", 901);
		v.put("checkid", "BSWBP1000000");
		long schedule = insert(v);
		Cursor c = awaitSent(ecg);
		assertEquals(2, c.getInt(0));
		c.close();
		assertEquals(0, row(spo2).getInt(0));
		assertEquals(0, row(schedule).getInt(0));
		assertEquals(1, JalsaNorData.gPatientServiceProxy.recordList(1, 10).getData().getRecords().size());
	}
}
