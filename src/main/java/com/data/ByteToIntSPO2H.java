package com.data;

/**
 * Keeps the latest array from setData, increments mInt_index on each call and notifies the
 * listener, which must be set first.
 */
public class ByteToIntSPO2H {
	private Listener mListener;

	public int[] mList_data;
	public int mInt_index = 1;

	public boolean setData(int[] data) {
		mList_data = data;
		mInt_index += 1;
		mListener.notifyDataChanged();
		return false;
	}

	public void setListener(Listener lis) {
		mListener = lis;
	}

	public interface Listener {
		void notifyDataChanged();
	}

}
