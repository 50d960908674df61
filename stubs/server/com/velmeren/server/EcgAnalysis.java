/*
 * Stand-in for the clinic service's ECG analysis, which is beyond a replacement. What this computes, plainly:
 * - the samples are decoded as the app stores them (record type from Update.java): types 1 and 5 one lead of
 *   16-bit little-endian samples, 200/s; type 3 six equal blocks of such samples, leads I, V1, V2, V4, V6, II;
 *   type 2 frames of two signed 24-bit little-endian values (leads I and II), 160/s; type 4 frames of three
 *   24-bit little-endian values, 160/s (the three-lead views draw 160 samples per 25 mm). Other types (7 Holter, 0)
 *   are stored but not analysed (stop_light 3).
 * - R peaks: squared slope, integrated over 0.1 s, above 0.3 of its 98th percentile; in each such stretch the
 *   sample farthest from the 1 s local mean; peaks closer than 0.25 s keep the larger one.
 * - HR and RR from the mean of the RR intervals between 0.27 s and 2.5 s; SDNN and RMSSD from the same intervals.
 * - An average beat over the beats; on it the isoelectric level is the flattest 20 ms before the QRS; Q onset and
 *   J point where the slope falls below a tenth of the QRS slope and the level is back near the isoelectric one;
 *   P and T as the largest deflections before and after the QRS, their onset and end where they fall back to a
 *   fraction of their height; PR, QRS, QT from those points, QTc by Bazett, ST as the level 60 ms after J (in mV).
 * - stop_light: 0 green, 2 yellow (HR below 50 or above 100, RR irregular, QTc above 460 ms), 1 red (HR below 40
 *   or above 130, QTc above 500 ms), 3 grey (not analysed).
 * Frequency-domain HRV (psi, vlf, lf, hf, hfnu) is not computed. This is a measurement, not a diagnosis.
 */
package com.velmeren.server;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class EcgAnalysis {

	static final class Result {
		boolean ok;
		int hz, beats, hr, rr, pr, qrs, qt, qtc, stopLight = 3;
		float sdnn, rmssd;
		int[] rrMs = new int[0];
		Map<String, Float> st = new LinkedHashMap<String, Float>();
		List<String> findings = new ArrayList<String>();
		int[] trace = new int[0];
		String ext;
	}

	private static final class Lead {
		final String name;
		final int[] x;

		Lead(String name, int[] x) {
			this.name = name;
			this.x = x;
		}
	}

	/** Average beat and its points (sample indices within the beat). */
	private static final class Beat {
		int[] r;
		double meanRr;
		double[] a;
		int p, q, rIdx, j, tp, te;
		double iso;
		float st;
	}

	static Result analyse(int type, byte[] data) {
		Result res = new Result();
		List<Lead> leads = new ArrayList<Lead>();
		res.hz = decode(type, data, leads);
		Beat b = leads.isEmpty() ? null : beat(leads.get(0).x, res.hz);
		if (!leads.isEmpty()) {
			res.trace = leads.get(0).x;
		}
		if (b == null) {
			res.findings.add(leads.isEmpty() ? "Not analysed: record type " + type + " is stored only"
					: "Not analysed: no regular R peaks found");
			res.ext = new Gson().toJson(ClinicServer.m("stop_light", 3, "findings", String.join("\n", res.findings)));
			return res;
		}
		int hz = res.hz;
		res.ok = true;
		res.beats = b.r.length;
		res.hr = (int) Math.round(60.0 * hz / b.meanRr);
		res.rr = ms(b.meanRr, hz);
		res.pr = ms(b.q - b.p, hz);
		res.qrs = ms(b.j - b.q, hz);
		res.qt = ms(b.te - b.q, hz);
		res.qtc = (int) Math.round(res.qt / Math.sqrt(res.rr / 1000.0));
		List<Integer> rr = new ArrayList<Integer>();
		List<Map<String, Object>> qrs = new ArrayList<Map<String, Object>>();
		for (int k = 0; k < b.r.length; k++) {
			int d = k + 1 < b.r.length ? b.r[k + 1] - b.r[k] : 0;
			qrs.add(ClinicServer.m("offset", b.r[k], "RR", d));
			if (d >= 0.27 * hz && d <= 2.5 * hz) {
				rr.add(ms(d, hz));
			}
		}
		res.rrMs = rr.stream().mapToInt(Integer::intValue).toArray();
		double sum = 0, sq = 0, succ = 0;
		for (int v : res.rrMs) {
			sum += v;
		}
		double mean = sum / res.rrMs.length;
		for (int k = 0; k < res.rrMs.length; k++) {
			sq += (res.rrMs[k] - mean) * (res.rrMs[k] - mean);
			if (k > 0) {
				succ += (res.rrMs[k] - res.rrMs[k - 1]) * (double) (res.rrMs[k] - res.rrMs[k - 1]);
			}
		}
		res.sdnn = (float) Math.sqrt(sq / res.rrMs.length);
		res.rmssd = res.rrMs.length > 1 ? (float) Math.sqrt(succ / (res.rrMs.length - 1)) : 0;
		for (String n : new String[] { "I", "II", "V1", "V2", "V4", "V6" }) {
			res.st.put(n, 0f);
		}
		// ST in mV, at the counts per mV the app's views draw (16-bit samples 837, type 2 18350, type 4 9690)
		float perMv = type == 2 ? 18350 : type == 4 ? 9690 : 837;
		res.st.put("I", b.st / perMv);
		for (Lead l : leads.subList(1, leads.size())) {
			Beat o = beat(l.x, hz);
			if (o != null && res.st.containsKey(l.name)) {
				res.st.put(l.name, o.st / perMv);
			}
		}
		boolean irregular = res.sdnn / mean > 0.15;
		if (res.hr < 40 || res.hr > 130 || res.qtc > 500) {
			res.stopLight = 1;
		} else if (res.hr < 50 || res.hr > 100 || irregular || res.qtc > 460) {
			res.stopLight = 2;
		} else {
			res.stopLight = 0;
		}
		res.findings.add("HR " + res.hr + " bpm, RR " + res.rr + " ms");
		res.findings.add("PR " + res.pr + " ms, QRS " + res.qrs + " ms, QT " + res.qt + " ms, QTc " + res.qtc + " ms");
		res.findings.add(res.hr < 50 ? "Slow heart rate (below 50 bpm)"
				: res.hr > 100 ? "Fast heart rate (above 100 bpm)" : "Heart rate within 50-100 bpm");
		if (irregular) {
			res.findings.add("Irregular RR intervals");
		}
		if (res.qtc > 460) {
			res.findings.add("Long QTc");
		}
		res.findings.add("Measured automatically from " + res.beats + " beats");
		int[] beatData = new int[b.a.length];
		double iso = b.iso;
		for (int k = 0; k < beatData.length; k++) {
			beatData[k] = (int) Math.round(b.a[k] - iso);
		}
		Map<String, Object> avg = ClinicServer.m("hz", hz, "HR", res.hr, "RR", (int) Math.round(b.meanRr), "Poff", b.p,
				"Qoff", b.q, "Roff", b.rIdx, "Joff", b.j, "TPoff", b.tp, "TEoff", b.te, "BeatData", beatData);
		res.ext = new Gson().toJson(ClinicServer.m("stop_light", res.stopLight, "findings",
				String.join("\n", res.findings), "avgbeats", List.of(avg), "qrs", qrs));
		return res;
	}

	private static int ms(double samples, int hz) {
		return (int) Math.round(samples * 1000.0 / hz);
	}

	/** Fills `leads` as the app stores the record type; returns the sample rate. */
	private static int decode(int type, byte[] b, List<Lead> leads) {
		if (type == 1 || type == 5) {
			leads.add(new Lead("I", u16(b, 0, b.length)));
			return 200;
		}
		if (type == 3) {
			int blk = b.length / 6;
			String[] names = { "I", "V1", "V2", "V4", "V6", "II" };
			for (int k = 0; k < 6; k++) {
				leads.add(new Lead(names[k], u16(b, k * blk, blk)));
			}
			return 200;
		}
		if (type == 2 || type == 4) {
			int width = type == 2 ? 2 : 3, n = b.length / (3 * width);
			for (int c = 0; c < width; c++) {
				int[] x = new int[n];
				for (int i = 0; i < n; i++) {
					int o = (i * width + c) * 3;
					x[i] = (b[o] & 0xff) | (b[o + 1] & 0xff) << 8 | (b[o + 2] & 0xff) << 16;
					if (type == 2) {
						x[i] = x[i] << 8 >> 8; // the app writes signed differences here
					}
				}
				leads.add(new Lead(c == 0 ? "I" : c == 1 ? "II" : "III", x));
			}
			return 160;
		}
		return 200;
	}

	private static int[] u16(byte[] b, int from, int len) {
		int[] x = new int[len / 2];
		for (int i = 0; i < x.length; i++) {
			x[i] = (b[from + 2 * i] & 0xff) | (b[from + 2 * i + 1] & 0xff) << 8;
		}
		return x;
	}

	/** R peaks, then the average beat and its points; null when fewer than two usable beats are found. */
	private static Beat beat(int[] x, int hz) {
		int n = x.length;
		if (n < 2 * hz) {
			return null;
		}
		int w = Math.max(1, (int) Math.round(0.1 * hz)), h = hz / 2, refractory = (int) (0.25 * hz);
		double[] m = new double[n];
		double s = 0;
		for (int i = 0; i < n; i++) {
			double d = i > 0 && i < n - 1 ? x[i + 1] - x[i - 1] : 0;
			s += d * d;
			if (i >= w) {
				double e = i - w > 0 && i - w < n - 1 ? x[i - w + 1] - x[i - w - 1] : 0;
				s -= e * e;
			}
			m[i] = s / w;
		}
		double[] sorted = m.clone();
		Arrays.sort(sorted);
		double thr = 0.3 * sorted[(int) (0.98 * (n - 1))];
		if (thr <= 0) {
			return null;
		}
		long[] ps = new long[n + 1];
		for (int i = 0; i < n; i++) {
			ps[i + 1] = ps[i] + x[i];
		}
		List<Integer> peaks = new ArrayList<Integer>();
		List<Double> amps = new ArrayList<Double>();
		for (int i = 0; i < n;) {
			if (m[i] <= thr) {
				i++;
				continue;
			}
			int a = i;
			while (i < n && m[i] > thr) {
				i++;
			}
			int best = -1;
			double bestAmp = -1;
			for (int j = Math.max(0, a - w); j < Math.min(n, i); j++) {
				int lo = Math.max(0, j - h), hi = Math.min(n, j + h);
				double amp = Math.abs(x[j] - (ps[hi] - ps[lo]) / (double) (hi - lo));
				if (amp > bestAmp) {
					bestAmp = amp;
					best = j;
				}
			}
			int last = peaks.size() - 1;
			if (last >= 0 && best - peaks.get(last) < refractory) {
				if (bestAmp > amps.get(last)) {
					peaks.set(last, best);
					amps.set(last, bestAmp);
				}
			} else {
				peaks.add(best);
				amps.add(bestAmp);
			}
		}
		double rrSum = 0;
		int rrN = 0;
		for (int k = 1; k < peaks.size(); k++) {
			int d = peaks.get(k) - peaks.get(k - 1);
			if (d >= 0.27 * hz && d <= 2.5 * hz) {
				rrSum += d;
				rrN++;
			}
		}
		if (rrN == 0) {
			return null;
		}
		Beat b = new Beat();
		b.r = peaks.stream().mapToInt(Integer::intValue).toArray();
		b.meanRr = rrSum / rrN;
		double rrS = b.meanRr / hz;
		int pre = (int) Math.round(Math.min(0.3, 0.35 * rrS) * hz), post = (int) Math.round(Math.min(0.5, 0.65 * rrS) * hz);
		int len = pre + post + 1, used = 0;
		b.a = new double[len];
		for (int r : b.r) {
			if (r - pre < 0 || r + post >= n) {
				continue;
			}
			double mean = (ps[r + post + 1] - ps[r - pre]) / (double) len;
			for (int k = 0; k < len; k++) {
				b.a[k] += x[r - pre + k] - mean;
			}
			used++;
		}
		if (used == 0) {
			return null;
		}
		double[] a = b.a;
		for (int k = 0; k < len; k++) {
			a[k] /= used;
		}
		double[] d = new double[len];
		for (int k = 1; k < len - 1; k++) {
			d[k] = (a[k + 1] - a[k - 1]) / 2;
		}
		int R = pre, q6 = (int) Math.round(0.06 * hz), q12 = (int) Math.round(0.12 * hz);
		int up = argMax(d, Math.max(1, R - q6), R, 0, true), dn = argMax(d, R, Math.min(len - 2, R + q6), 0, true);
		double slope = Math.max(Math.abs(d[up]), Math.abs(d[dn]));
		if (slope == 0) {
			return null;
		}
		int q = up;
		while (q > Math.max(1, R - q12) && Math.abs(d[q]) > 0.1 * slope) {
			q--;
		}
		// isoelectric level: the mean of the flattest 20 ms in the 100 ms before Q
		int iw = Math.max(1, (int) Math.round(0.02 * hz)), flat = Math.max(1, q - iw);
		double flatSum = Double.MAX_VALUE;
		for (int k = Math.max(1, q - (int) Math.round(0.1 * hz)); k + iw <= q; k++) {
			double f = 0;
			for (int i = k; i < k + iw; i++) {
				f += Math.abs(d[i]);
			}
			if (f < flatSum) {
				flatSum = f;
				flat = k;
			}
		}
		double iso = 0;
		for (int i = flat; i < flat + iw && i < len; i++) {
			iso += a[i] / iw;
		}
		double ramp = Math.abs(a[R] - iso);
		while (q > Math.max(1, R - q12) && Math.abs(a[q] - iso) > 0.02 * ramp) {
			q--;
		}
		int j = dn;
		while (j < Math.min(len - 2, R + q12) && !(Math.abs(d[j]) <= 0.15 * slope && Math.abs(a[j] - iso) < 0.25 * ramp)) {
			j++;
		}
		while (j < Math.min(len - 2, R + q12) && Math.abs(d[j]) > 0.05 * slope) {
			j++;
		}
		int t0 = j + (int) Math.round(0.04 * hz);
		int tp = t0 < len - 2 ? argMax(a, t0, len - 2, iso, false) : Math.min(j + 1, len - 1);
		double tamp = Math.abs(a[tp] - iso);
		int te = tp;
		while (te < len - 1 && Math.abs(a[te] - iso) > 0.15 * tamp) {
			te++;
		}
		int p0 = Math.max(1, q - (int) Math.round(0.25 * hz)), p1 = q - (int) Math.round(0.04 * hz);
		int p = p1 > p0 ? argMax(a, p0, p1, iso, false) : Math.max(0, q - (int) Math.round(0.12 * hz));
		double pamp = Math.abs(a[p] - iso);
		while (p > p0 && Math.abs(a[p] - iso) > 0.3 * pamp) {
			p--;
		}
		b.p = p;
		b.q = q;
		b.rIdx = R;
		b.j = j;
		b.tp = tp;
		b.te = te;
		b.iso = iso;
		b.st = (float) (a[Math.min(len - 1, j + (int) Math.round(0.06 * hz))] - iso);
		return b;
	}

	/** Index in [from, to] of the largest |v - ref| (of |v| when abs). */
	private static int argMax(double[] v, int from, int to, double ref, boolean abs) {
		int best = from;
		for (int k = from; k <= to; k++) {
			if (Math.abs(v[k] - (abs ? 0 : ref)) > Math.abs(v[best] - (abs ? 0 : ref))) {
				best = k;
			}
		}
		return best;
	}
}
