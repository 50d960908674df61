package com.velmeren.devices;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the "Torvovik WBP" wrist blood-pressure / 24-hour ABPM recorder (bluetoothServiceAPMB; ACT_Abpm24,
 * ACT_Abpm_Calibration, ACT_Abpm_Calibration2). Frames: app to device FE 8D D8 EF LEN CMD payload CHK, device to
 * app EF D8 8D FE LEN CMD payload CHK, LEN = whole frame, CHK = 0 - sum of the bytes before it; a frame with
 * another header, length or checksum is ignored. It holds a clock (device seconds = epoch s - 946656000), a
 * program (day from h1:m1 to h2:m2 measured every i1 minutes, the rest every i2, from the program start), the
 * stored readings, the cuff calibration and the measuring mode. The wearer's pressure and pulse are set by the
 * test; readings at night (outside the day part) dip by a tenth. Answers:
 * 19 UID -> 30 with the 12-byte UID; 20 -> 36 h1 m1 i1 h2 m2 i2 start(BE32); 14 -> 34 first index, count (BE16);
 * 14 with a range S..E (BE32) -> 34 for the readings in it; 16 sH sL cL -> one 35 packet per reading
 * (iH iL F r0..r9, r1-2 systolic BE16, r3 diastolic, r4 pulse, r5 posture, r6-9 time BE32); 17 01 deletes them;
 * 1E h1 m1 i1 h2 m2 i2 T sets program and clock; 12 T sets the clock; 2B/2E enter/leave calibration, in which the
 * cuff is reported (37) every half second; 2C 0 and 2C 250 take the zero and the span, 2D v the span at v mmHg;
 * 21/22 (and 29 when idle) start a measurement: the cuff inflates to systolic + 30 at 20 mmHg/s and deflates at
 * 6 mmHg/s, reported every half second as 32 (pressure BE16, pulse) and 37, ending with 33 (0, 0, systolic BE16,
 * diastolic, pulse, posture) and a stored reading; 29 while measuring and 2A cancel it; 23-26 set the mode,
 * 27/28 the scales. Every command but 19, 20, 14 and 16 is acknowledged with EF D8 8D FE 08 CMD 80 CHK.
 */
public class WbpStandIn extends BleStandIn {

	public static final String NAME = "Torvovik WBP";
	public static final String ADDRESS = "00:11:22:33:44:B1";
	/** JalsaNorData.gInt_DeviceDiffTime: 2000-01-01 00:00 UTC+8 */
	public static final int DEVICE_DIFF_TIME = 946656000;
	private static final int REPORT_MS = 500;

	private final String mUid;
	private long mClockMs = (System.currentTimeMillis() / 1000 - DEVICE_DIFF_TIME) * 1000L;
	/** h1, m1, i1, h2, m2, i2 */
	private final int[] mProgram = new int[6];
	private long mProgramStart = 0;
	private long mNextReading = -1;
	/** Stored readings {systolic, diastolic, pulse, posture, time}; the first has index mFirst. */
	private final List<long[]> mReadings = new ArrayList<long[]>();
	private int mFirst = 0;
	private int mSystolic = 120, mDiastolic = 80, mPulse = 70, mPosture = 0;
	private int mMode = 0x26, mScale = 0, mBar = 0;
	/** Cuff: pressure applied from outside (calibration rig), sensor offset, and the calibration. */
	private double mOutside = 0, mSensorOffset = 0, mZero = 0, mSpan = 1;
	private boolean mCalibrating = false;
	/** Measurement: 0 idle, 1 inflating, 2 deflating; cuff pressure of the pump in mmHg. */
	private int mMeasure = 0;
	private double mPump = 0;
	private long mSinceReport = 0;

	public WbpStandIn() {
		this(NAME, ADDRESS, "WBP000000001");
	}

	public WbpStandIn(String name, String address, String uid) {
		super(name, address);
		mUid = uid;
	}

	public void setWearer(int systolic, int diastolic, int pulse) {
		mSystolic = systolic;
		mDiastolic = diastolic;
		mPulse = pulse;
	}

	public void setPosture(int posture) {
		mPosture = posture;
	}

	/** Pressure on the cuff from outside, in true mmHg (calibration). */
	public void setCuffPressure(int mmHg) {
		mOutside = mmHg;
	}

	/** Error of the uncalibrated sensor, in mmHg. */
	public void setSensorOffset(int mmHg) {
		mSensorOffset = mmHg;
	}

	/** Device clock in device seconds. */
	public long getClock() {
		return mClockMs / 1000;
	}

	/** {h1, m1, i1, h2, m2, i2, program start} */
	public long[] getProgram() {
		return new long[] { mProgram[0], mProgram[1], mProgram[2], mProgram[3], mProgram[4], mProgram[5], mProgramStart };
	}

	public int getReadingCount() {
		return mReadings.size();
	}

	public int getMode() {
		return mMode;
	}

	/** A reading taken earlier, stored as the device would have. */
	public void addReading(long deviceSeconds, int systolic, int diastolic, int pulse, int posture) {
		mReadings.add(new long[] { systolic, diastolic, pulse, posture, deviceSeconds });
	}

	/** What the cuff sensor shows for a true pressure, after calibration. */
	private int shown(double mmHg) {
		return (int) Math.round((mmHg + mSensorOffset - mZero) * mSpan);
	}

	private double cuff() {
		return mMeasure != 0 ? mPump : mOutside;
	}

	@Override
	public void advance(long ms) {
		long end = mClockMs + ms;
		while (mClockMs < end) {
			long step = Math.min(end - mClockMs, mMeasure != 0 || mCalibrating ? REPORT_MS - mSinceReport : end - mClockMs);
			mClockMs += step;
			takeDueReadings();
			if (mMeasure != 0) {
				pump(step);
			}
			if (mMeasure != 0 || mCalibrating) {
				mSinceReport += step;
				if (mSinceReport >= REPORT_MS) {
					mSinceReport = 0;
					report();
				}
			}
		}
	}

	private void takeDueReadings() {
		while (mNextReading >= 0 && mNextReading <= mClockMs / 1000) {
			long t = mNextReading;
			boolean day = isDay(t);
			double dip = day ? 1 : 0.9;
			mReadings.add(new long[] { Math.round(shown(mSystolic) * dip), Math.round(shown(mDiastolic) * dip),
					Math.round(mPulse * dip), mPosture, t });
			int interval = day ? mProgram[2] : mProgram[5];
			mNextReading = interval > 0 ? t + interval * 60L : -1;
		}
	}

	/** Device seconds count from local midnight, so the minute of the day is plain arithmetic. */
	private boolean isDay(long t) {
		int minute = (int) ((t / 60) % 1440);
		int from = mProgram[0] * 60 + mProgram[1];
		int to = mProgram[3] * 60 + mProgram[4];
		return from <= to ? (minute >= from && minute < to) : (minute >= from || minute < to);
	}

	private void pump(long ms) {
		if (mMeasure == 1) {
			mPump += 20 * ms / 1000.0;
			if (mPump >= mSystolic + 30) {
				mMeasure = 2;
			}
		} else {
			mPump -= 6 * ms / 1000.0;
			if (mPump <= mDiastolic - 10) {
				mMeasure = 0;
				mPump = 0;
				int sys = shown(mSystolic);
				int dia = shown(mDiastolic);
				mReadings.add(new long[] { sys, dia, mPulse, mPosture, mClockMs / 1000 });
				notifyApp(frame(0x33, 0, 0, sys >> 8, sys, dia, mPulse, mPosture));
			}
		}
	}

	private void report() {
		int p = Math.max(0, shown(cuff()));
		if (mMeasure != 0) {
			// The pulse shows once the cuff is below systolic.
			notifyApp(frame(0x32, p >> 8, p, mMeasure == 2 && mPump < mSystolic ? mPulse : 0));
		}
		notifyApp(frame(0x37, p >> 8, p));
	}

	@Override
	protected void onWrite(byte[] b) {
		if (b.length < 7 || (b[0] & 0xFF) != 0xFE || (b[1] & 0xFF) != 0x8D || (b[2] & 0xFF) != 0xD8
				|| (b[3] & 0xFF) != 0xEF || (b[4] & 0xFF) != b.length || checksum(b, b.length - 1) != b[b.length - 1]) {
			return;
		}
		int cmd = b[5] & 0xFF;
		int n = b.length - 7;
		switch (cmd) {
		case 0x19:
			byte[] uid = mUid.getBytes();
			int[] id = new int[12];
			for (int i = 0; i < 12 && i < uid.length; i++) {
				id[i] = uid[i];
			}
			answer(frame(0x30, id));
			return;
		case 0x20:
			answer(frame(0x36, mProgram[0], mProgram[1], mProgram[2], mProgram[3], mProgram[4], mProgram[5],
					(int) (mProgramStart >> 24), (int) (mProgramStart >> 16), (int) (mProgramStart >> 8), (int) mProgramStart));
			return;
		case 0x14:
			int start = mFirst;
			int count = mReadings.size();
			if (n == 8) {
				long from = be32(b, 6);
				long to = be32(b, 10);
				count = 0;
				start = -1;
				for (int i = 0; i < mReadings.size(); i++) {
					long t = mReadings.get(i)[4];
					if (t >= from && t <= to) {
						start = start < 0 ? mFirst + i : start;
						count++;
					}
				}
				start = start < 0 ? mFirst + mReadings.size() : start;
			}
			answer(frame(0x34, start >> 8, start, count >> 8, count));
			return;
		case 0x16:
			if (n == 3) {
				int from = ((b[6] & 0xFF) << 8) | (b[7] & 0xFF);
				for (int i = from; i < from + (b[8] & 0xFF); i++) {
					if (i - mFirst >= 0 && i - mFirst < mReadings.size()) {
						long[] r = mReadings.get(i - mFirst);
						answer(frame(0x35, i >> 8, i, 0, 0, (int) (r[0] >> 8), (int) r[0], (int) r[1], (int) r[2], (int) r[3],
								(int) (r[4] >> 24), (int) (r[4] >> 16), (int) (r[4] >> 8), (int) r[4]));
					}
				}
			}
			return;
		case 0x17:
			if (n == 1 && b[6] == 1) {
				mFirst += mReadings.size();
				mReadings.clear();
			}
			break;
		case 0x1E:
			if (n != 10) {
				return;
			}
			for (int i = 0; i < 6; i++) {
				mProgram[i] = b[6 + i] & 0xFF;
			}
			mClockMs = be32(b, 12) * 1000L;
			mProgramStart = be32(b, 12);
			int first = isDay(mProgramStart) ? mProgram[2] : mProgram[5];
			mNextReading = first > 0 ? mProgramStart + first * 60L : -1;
			break;
		case 0x12:
			if (n != 4) {
				return;
			}
			mClockMs = be32(b, 6) * 1000L;
			break;
		case 0x13:
			break;
		case 0x2B:
			mCalibrating = true;
			mSinceReport = 0;
			break;
		case 0x2E:
			mCalibrating = false;
			break;
		case 0x2C:
		case 0x2D:
			if (n != 2) {
				return;
			}
			int ref = ((b[6] & 0xFF) << 8) | (b[7] & 0xFF);
			double raw = mOutside + mSensorOffset;
			if (cmd == 0x2C && ref == 0) {
				mZero = raw;
			} else if (raw != mZero) {
				mSpan = ref / (raw - mZero);
			}
			break;
		case 0x21:
		case 0x22:
			measure(true);
			break;
		case 0x29:
			measure(mMeasure == 0);
			break;
		case 0x2A:
			measure(false);
			break;
		case 0x23:
		case 0x24:
		case 0x25:
		case 0x26:
			mMode = cmd;
			break;
		case 0x27:
		case 0x28:
			if (n != 1) {
				return;
			}
			if (cmd == 0x27) {
				mScale = b[6] & 0xFF;
			} else {
				mBar = b[6] & 0xFF;
			}
			break;
		case 0x2F:
			break;
		default:
			return;
		}
		answer(frame(cmd, 0x80));
	}

	private void measure(boolean on) {
		if (on && mMeasure == 0) {
			mMeasure = 1;
			mPump = 0;
			mSinceReport = 0;
		} else if (!on) {
			mMeasure = 0;
			mPump = 0;
		}
	}

	private static long be32(byte[] b, int at) {
		return ((b[at] & 0xFFL) << 24) | ((b[at + 1] & 0xFF) << 16) | ((b[at + 2] & 0xFF) << 8) | (b[at + 3] & 0xFF);
	}

	private static byte checksum(byte[] b, int end) {
		int sum = 0;
		for (int i = 0; i < end; i++) {
			sum += b[i] & 0xFF;
		}
		return (byte) (0x100 - (sum & 0xFF));
	}

	/** EF D8 8D FE LEN CMD payload CHK, each payload int taken as its low byte. */
	protected static byte[] frame(int cmd, int... payload) {
		byte[] f = new byte[payload.length + 7];
		f[0] = (byte) 0xEF;
		f[1] = (byte) 0xD8;
		f[2] = (byte) 0x8D;
		f[3] = (byte) 0xFE;
		f[4] = (byte) f.length;
		f[5] = (byte) cmd;
		for (int i = 0; i < payload.length; i++) {
			f[6 + i] = (byte) payload[i];
		}
		f[f.length - 1] = checksum(f, f.length - 1);
		return f;
	}
}
