package com.quarevex.history;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.jalsanor.provider.CardioProvider;
import com.velmeren.devices.EcgStandIn;

import org.robolectric.RuntimeEnvironment;

/** Records as the app's savers write them into the histories table (HRPCollectorActivity.DataInsert, ACT_Abpm24). */
class Records {

	static final EcgStandIn ECG = new EcgStandIn();

	/** Style "1"/"1.5": one lead, 16-bit little-endian, 200 samples/s. */
	static byte[] lead16(int seconds, int lead) {
		byte[] b = new byte[seconds * 400];
		for (int i = 0; i < seconds * 200; i++) {
			put(b, 2 * i, 2048 + (int) Math.round(ECG.millivolts(lead, i / 200.0) * 837), 2);
		}
		return b;
	}

	/** Style "1.6": six 10 s blocks of one lead each (I, V1, V2, V4, V6, II). */
	static byte[] six16() {
		byte[] b = new byte[24000];
		for (int k = 0; k < 6; k++) {
			System.arraycopy(lead16(10, k == 5 ? 1 : 0), 0, b, 4000 * k, 4000);
		}
		return b;
	}

	/** Style "6": frames of lead I and II, 24-bit little-endian, as FragmentECGRuningSix stores them (filtered - raw). */
	static byte[] six24(int seconds) {
		byte[] b = new byte[seconds * 160 * 6];
		for (int i = 0; i < seconds * 160; i++) {
			put(b, 6 * i, (int) Math.round(-ECG.millivolts(0, i / 160.0) * 18350), 3);
			put(b, 6 * i + 3, (int) Math.round(-ECG.millivolts(1, i / 160.0) * 18350), 3);
		}
		return b;
	}

	/** Style "3": frames of leads I, II, III, 24-bit little-endian. */
	static byte[] three24(int seconds) {
		byte[] b = new byte[seconds * 160 * 9];
		for (int i = 0; i < seconds * 160; i++) {
			double one = ECG.millivolts(0, i / 160.0), two = ECG.millivolts(1, i / 160.0);
			double[] l = { one, two, two - one };
			for (int k = 0; k < 3; k++) {
				put(b, 9 * i + 3 * k, 0x800000 + (int) Math.round(l[k] * 9690), 3);
			}
		}
		return b;
	}

	/** Style "8" (server type 8): frames of three 12-bit values, low byte first, in 6 bytes. */
	static byte[] three12(int seconds) {
		byte[] b = new byte[seconds * 160 * 6];
		for (int i = 0; i < seconds * 160; i++) {
			double one = ECG.millivolts(0, i / 160.0), two = ECG.millivolts(1, i / 160.0);
			double[] l = { one, two, two - one };
			for (int k = 0; k < 3; k++) {
				put(b, 6 * i + 2 * k, 2048 + (int) Math.round(l[k] * 600), 2);
			}
		}
		return b;
	}

	/** Style "10": 10-byte ABPM records: SBP (2 bytes big-endian), DBP, HR, posture, device time (4 bytes big-endian). */
	static byte[] wbp(int count, int start) {
		byte[] b = new byte[count * 10];
		for (int i = 0; i < count; i++) {
			b[i * 10 + 1] = 0;
			b[i * 10 + 2] = (byte) (120 + i);
			b[i * 10 + 3] = (byte) (80 + i);
			b[i * 10 + 4] = (byte) (70 + i);
			int t = start + i * 1800;
			for (int k = 0; k < 4; k++) {
				b[i * 10 + 6 + k] = (byte) (t >> (24 - 8 * k));
			}
		}
		return b;
	}

	static void put(byte[] b, int at, int v, int n) {
		for (int k = 0; k < n; k++) {
			b[at + k] = (byte) (v >> (8 * k));
		}
	}

	static void update(long id, Object... columns) {
		ContentValues v = new ContentValues();
		for (int i = 0; i < columns.length; i += 2) {
			v.put((String) columns[i], String.valueOf(columns[i + 1]));
		}
		RuntimeEnvironment.getApplication().getContentResolver().update(CardioProvider.HISTORIES_URI, v, "_id = ?",
				new String[] { String.valueOf(id) });
	}

	/** Inserts a row for user; extra holds further columns as name, value pairs. Returns its _id. */
	static long insert(String user, String style, byte[] data, Object... extra) {
		ContentValues v = new ContentValues();
		v.put("user", user);
		v.put("style", style);
		v.put("data", data);
		v.put("created", System.currentTimeMillis() / 1000);
		v.put("sendstatus", 2);
		for (int i = 0; i < extra.length; i += 2) {
			v.put((String) extra[i], String.valueOf(extra[i + 1]));
		}
		Uri uri = RuntimeEnvironment.getApplication().getContentResolver().insert(CardioProvider.HISTORIES_URI, v);
		return Long.parseLong(uri.getLastPathSegment());
	}
}
