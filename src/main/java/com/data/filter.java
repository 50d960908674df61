package com.data;

import java.util.Arrays;

/**
 * Baseline (wander) estimate of an ECG channel: the median of the last WINDOW samples. The median
 * of a window of several beats lies on the isoelectric line, and it belongs to the middle of the
 * window, so output n is the baseline of input n - DELAY. Callers subtract it from the input
 * sample DELAY places back (ECGRuningViewSix, ECGHistoryView).
 * BLFilterRTCH1 and BLFilterRTCH2 filter two channels sample by sample, each with its own state;
 * BLFilter filters a whole array.
 */
public class filter
{
	public static final int DELAY = 300;
	public static final int WINDOW = 2 * DELAY + 1;

	private Median mCh1 = new Median();
	private Median mCh2 = new Median();

	/**
	 * Takes the next sample of channel 1 and returns the current baseline. flag is not used;
	 * every caller passes 0.
	 */
	public int BLFilterRTCH1(int sample, int flag)
	{
		return mCh1.next(sample);
	}

	/**
	 * As BLFilterRTCH1 for channel 2.
	 */
	public int BLFilterRTCH2(int sample, int flag)
	{
		return mCh2.next(sample);
	}

	/**
	 * Offline form: out[n] is the median of in[n - WINDOW + 1 .. n] (fewer at the start), taking
	 * every k-th sample back from n, which keeps long records fast.
	 */
	public void BLFilter(int[] in, int len, int[] out, int k)
	{
		int[] window = new int[WINDOW / k + 1];
		for (int n = 0; n < len; n++)
		{
			int count = 0;
			for (int i = n; i >= 0 && i > n - WINDOW; i -= k)
			{
				window[count++] = in[i];
			}
			Arrays.sort(window, 0, count);
			out[n] = window[count / 2];
		}
	}

	/**
	 * Running median: the last WINDOW samples in arrival order (ring) and sorted (sorted).
	 */
	private static class Median
	{
		private int[] ring = new int[WINDOW];
		private int[] sorted = new int[WINDOW];
		private int count = 0;
		private int pos = 0;

		int next(int sample)
		{
			if (count == WINDOW)
			{
				int i = Arrays.binarySearch(sorted, 0, count, ring[pos]);
				System.arraycopy(sorted, i + 1, sorted, i, count - i - 1);
				count--;
			}
			ring[pos] = sample;
			pos = (pos + 1) % WINDOW;
			int i = Arrays.binarySearch(sorted, 0, count, sample);
			if (i < 0)
			{
				i = -i - 1;
			}
			System.arraycopy(sorted, i, sorted, i + 1, count - i);
			sorted[i] = sample;
			count++;
			return sorted[count / 2];
		}
	}
}
