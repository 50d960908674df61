package com.velmeren.devices;

/**
 * Stand-in for the ECG recorder that HRPService streams from (HRPCollectorActivity, bluetooth4Contorl). It
 * synthesises an ECG (P, Q, R, S and T waves at a set heart rate, leads I and II, III = II - I) and, while the app
 * has notifications on, sends the packets com.data.ByteToInt decodes for the chosen style, at that style's pace:
 * "1", "1.5", "1.6": ten 2-byte unsigned little-endian samples of one lead, 200 samples/s (20 packets of 20 bytes
 * per second); "6": packet number little-endian, then three frames of lead I and lead II, 24-bit little-endian,
 * 160 frames/s; "3": packet number big-endian, then two frames of leads I, II and III, 24-bit little-endian,
 * 160 frames/s. Styles "1" to "6" count down as the voltage rises and "3" counts up, as the app's views draw
 * them. Packet numbers start at 0 when notifications are turned on. The app writes nothing to it. The style is
 * not told by the app, so the test sets it to match JalsaNorData.gStyle; HRPService picks the device by address
 * (JalsaNorData.gDevice).
 */
public class EcgStandIn extends BleStandIn {

	public static final String NAME = "ECG Recorder";
	public static final String ADDRESS = "00:11:22:33:44:E1";
	/** Offsets from the R peak (s), widths (s) and heights (mV) of P, Q, R, S, T; T moves with sqrt(RR). */
	private static final double[] AT = { -0.16, -0.035, 0, 0.035, 0.26 };
	private static final double[] WIDTH = { 0.022, 0.010, 0.011, 0.012, 0.045 };
	private static final double[] LEAD_I = { 0.08, -0.05, 0.70, -0.10, 0.20 };
	private static final double[] LEAD_II = { 0.15, -0.10, 1.10, -0.25, 0.30 };

	private String mStyle = "1";
	private int mHeartRate = 72;
	private long mElapsedMs = 0;
	private long mFrames = 0;
	private int mPacket = 0;

	public EcgStandIn() {
		this(NAME, ADDRESS);
	}

	public EcgStandIn(String name, String address) {
		super(name, address);
	}

	public void setStyle(String style) {
		mStyle = style;
		mFrames = mElapsedMs * rate() / 1000;
	}

	public void setHeartRate(int bpm) {
		mHeartRate = bpm;
	}

	/** Frames (samples of every lead) per second. */
	private int rate() {
		return (mStyle.equals("6") || mStyle.equals("3")) ? 160 : 200;
	}

	private int framesPerPacket() {
		return mStyle.equals("6") ? 3 : mStyle.equals("3") ? 2 : 10;
	}

	@Override
	protected void onNotifying(boolean on) {
		mPacket = 0;
	}

	@Override
	public void advance(long ms) {
		mElapsedMs += ms;
		long due = mElapsedMs * rate() / 1000;
		int per = framesPerPacket();
		while (mFrames + per <= due) {
			if (isNotifying()) {
				notifyApp(packet(mFrames));
				mPacket = (mPacket + 1) & 0xFFFF;
			}
			mFrames += per;
		}
	}

	@Override
	protected void onWrite(byte[] value) {
	}

	/** Millivolts of lead I (lead 0) or II (lead 1) at t seconds. */
	public double millivolts(int lead, double t) {
		double rr = 60.0 / mHeartRate;
		// The R peak sits 0.3 RR into each beat; the neighbouring beats add their tails.
		long beat = (long) Math.floor(t / rr);
		double[] height = lead == 0 ? LEAD_I : LEAD_II;
		double v = 0;
		for (long b = beat - 1; b <= beat + 1; b++) {
			double x = t - (b + 0.3) * rr;
			for (int w = 0; w < 5; w++) {
				double at = w == 4 ? AT[w] * Math.sqrt(rr) : AT[w];
				double d = (x - at) / WIDTH[w];
				v += height[w] * Math.exp(-d * d / 2);
			}
		}
		return v;
	}

	private byte[] packet(long frame) {
		byte[] p = new byte[20];
		int per = framesPerPacket();
		if (mStyle.equals("6") || mStyle.equals("3")) {
			if (mStyle.equals("6")) {
				p[0] = (byte) mPacket;
				p[1] = (byte) (mPacket >> 8);
			} else {
				p[0] = (byte) (mPacket >> 8);
				p[1] = (byte) mPacket;
			}
			// Counts per mV: the PDF's 18350 for "6", the three-lead views' scale (GAIN 160, gFloat3) for "3".
			double scale = mStyle.equals("6") ? 18350 : 9690;
			// The recorder counts down as the voltage rises (the app's views for "6" draw larger counts
			// lower); the three-lead recorder counts up (its views draw them higher).
			int sign = mStyle.equals("6") ? -1 : 1;
			int leads = mStyle.equals("6") ? 2 : 3;
			int k = 2;
			for (int f = 0; f < per; f++) {
				double t = (frame + f) / (double) rate();
				double one = millivolts(0, t);
				double two = millivolts(1, t);
				double[] lead = { one, two, two - one };
				for (int l = 0; l < leads; l++) {
					int v = 0x800000 + (int) Math.round(lead[l] * scale * sign);
					p[k++] = (byte) v;
					p[k++] = (byte) (v >> 8);
					p[k++] = (byte) (v >> 16);
				}
			}
		} else {
			// 837 counts per mV: 10 small squares in ECGRuningViewSmp (GAIN 200, gFloat1). Counts go down
			// as the voltage rises: the app's one-lead views draw larger counts lower.
			for (int f = 0; f < per; f++) {
				int v = 2048 - (int) Math.round(millivolts(1, (frame + f) / 200.0) * 837);
				p[2 * f] = (byte) v;
				p[2 * f + 1] = (byte) (v >> 8);
			}
		}
		return p;
	}
}
