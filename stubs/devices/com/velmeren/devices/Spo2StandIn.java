package com.velmeren.devices;

/**
 * Stand-in for the "Samo4 pulse oximeter" (bluetoothServiceSPO2H; ACT_SPO2H, ByteToIntSPO2H). While the app has
 * notifications on it sends, 25 times a second, 10 bytes with no header or checksum: four pleth samples
 * (100 samples/s) as 16-bit little-endian values, negatives written as value + 65535 (the app reads a value above
 * 60000 as value - 65535), then SpO2 % and pulse rate. The pleth is synthesised from the pulse rate (systolic peak
 * and a smaller diastolic wave per beat); SpO2 and pulse are the wearer's, set by the test. The app writes nothing
 * to it.
 */
public class Spo2StandIn extends BleStandIn {

	public static final String NAME = "Samo4 pulse oximeter";
	public static final String ADDRESS = "00:11:22:33:44:C1";
	public static final int RATE = 100;

	private int mSpO2 = 98;
	private int mPulse = 75;
	/** Pleth height in app units (drawn as a third of a pixel each) */
	private int mAmplitude = 300;
	private long mElapsedMs = 0;
	private long mSamples = 0;

	public Spo2StandIn() {
		this(NAME, ADDRESS);
	}

	public Spo2StandIn(String name, String address) {
		super(name, address);
	}

	public void setWearer(int spo2, int pulse) {
		mSpO2 = spo2;
		mPulse = pulse;
	}

	public void setAmplitude(int amplitude) {
		mAmplitude = amplitude;
	}

	/** Pleth sample at t seconds, about -0.3 to 0.7 of the amplitude. */
	public int pleth(double t) {
		double phase = t * mPulse / 60.0;
		phase -= Math.floor(phase);
		double up = (phase - 0.15) / 0.07;
		double back = (phase - 0.45) / 0.08;
		return (int) Math.round(mAmplitude * (Math.exp(-up * up) + 0.35 * Math.exp(-back * back) - 0.3));
	}

	@Override
	public void advance(long ms) {
		mElapsedMs += ms;
		long due = mElapsedMs * RATE / 1000;
		while (mSamples + 4 <= due) {
			if (isNotifying()) {
				byte[] p = new byte[10];
				for (int i = 0; i < 4; i++) {
					int v = pleth((mSamples + i) / (double) RATE);
					if (v < 0) {
						v += 65535;
					}
					p[2 * i] = (byte) v;
					p[2 * i + 1] = (byte) (v >> 8);
				}
				p[8] = (byte) mSpO2;
				p[9] = (byte) mPulse;
				notifyApp(p);
			}
			mSamples += 4;
		}
	}

	@Override
	protected void onWrite(byte[] value) {
	}
}
