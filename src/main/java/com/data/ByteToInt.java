/*
 * Each packet starts with a two-byte number followed by its payload. GetStyleResult6 and
 * GetStyleResult3 queue packets in mList, and GetStyleResult31 queues them in mList3. A packet
 * numbered with a multiple of 5 triggers a copy through setData or setData1 at the shared
 * JalsaNorData.gCapacityIndex. The first full buffer sends a store message to mHandler, and
 * setData1 also posts progress. No copy happens until setListener is called, and setHandler must
 * be called before setData1 runs or the buffer fills.
 */
package com.data;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * This class collects numbered packets, sorts them by number and copies their bytes into the
 * JalsaNorData buffers.
 */
public class ByteToInt {
	/**
	 * mList feeds setData (styles 6, 3 and 1); mList3 feeds setData1.
	 */
	private List<DataSortModel> mList = new ArrayList<DataSortModel>();
	private List<DataSortModel> mList3 = new ArrayList<DataSortModel>();
	private List<DataSortModel> mListInted = new ArrayList<DataSortModel>();
	public int gListCount = 0;
	private Listener mListener;
	/**
	 * Static, so HeartRateData's value is shared by all instances.
	 */
	public static int mCapacity = 0;
	public int mCa = 0;
	public byte[] mData = null;
	/**
	 * Static baseline taken from GetECGCountY; all zeros until it is set.
	 */
	private static int[] mBase = new int[6];
	private Handler mHandler = null;
	private boolean mboolfull = false;
	/**
	 * Numbers of the packets copied so far; cleared only when a full buffer is stored.
	 */
	private List<Integer> listxh = new ArrayList<Integer>();
	boolean boolstart3 = true;
	int mintnum = 0;
	String dataSrc = "";

	public boolean GetStyleResult6(byte[] mybyte1) {
		System.out.println("GetStyleResult6");

		int btoint = 0;
		byte[] mybyte2 = new byte[2];
		mybyte2[0] = mybyte1[0];
		mybyte2[1] = mybyte1[1];
		// The number is little-endian: bytes 0x01, 0x02 give 513.
		int num = bytetoint(mybyte2, 2);

		int cout = 0;
		byte[] mByte2 = new byte[18];
		// The payload is bytes 2–19, so mybyte1 needs at least 20 bytes. Each 3-byte group ending
		// at i is read little-endian; e.g. 01 02 03 gives 0x030201.
		for (int i = 0; i < 18; i++) {
			mByte2[i] = mybyte1[i + 2];
			if (i % 3 == 2) {
				btoint = ((mByte2[i] & 0xFF) << 16)
						+ ((mByte2[i - 1] & 0xFF) << 8) + (mByte2[i - 2] & 0xFF);
				if (btoint == 6440961 || btoint == 6440962) {
					cout++;
				}
			}
		}
		DataSortModel datamodel = new DataSortModel(mByte2, num);
		mList.add(datamodel);
		// Only a number divisible by 5 flushes the queue; other packets wait.
		if (num % 5 == 0) {
			Comparator comp = new Comparator() {
				public int compare(Object o1, Object o2) {
					DataSortModel p1 = (DataSortModel) o1;
					DataSortModel p2 = (DataSortModel) o2;
					if (p1.getNum() < p2.getNum()) {
						return -1;
					} else if (p1.getNum() == p2.getNum()) {
						return 0;
					} else if (p1.getNum() > p2.getNum()) {
						return 1;
					}
					return 0;
				}
			};
			Collections.sort(mList, comp);
			// Only the ends are tested. With gListCount 10, numbers 11–15 (size 5) pass, while 11,
			// 12, 13, 15 give 15 − 10 = 5 ≠ 4 and stay queued for a later flush.
			if ((mList.get(0).getNum() - gListCount == 1 && mList
					.get(mList.size() - 1).getNum() - gListCount == mList
					.size())) {
				if (mListener != null) {
					return setData();
				}
			} else if (gListCount == 0) {
				// When gListCount is 0, any batch is copied, whatever its numbers.
				if (mListener != null) {
					return setData();
				}
			}
		}
		return false;
	}

	public boolean GetStyleResult3(byte[] mybyte1) {
		System.out.println("GetStyleResult6");
		int btoint = 0;

		byte[] mybyte2 = new byte[2];
		mybyte2[0] = mybyte1[0];
		mybyte2[1] = mybyte1[1];
		// Unlike GetStyleResult6, the number is big-endian: 0x01, 0x02 give 258.
		int num = bytetoint3(mybyte2, 2);
		// Records the first number seen and clears boolstart3, which turns on the neighbour check
		// in GetStyleResult31.
		if (boolstart3) {
			mintnum = num;
			boolstart3 = false;
		}
		int cout = 0;
		byte[] mByte2 = new byte[18];
		for (int i = 0; i < 18; i++) {
			mByte2[i] = mybyte1[i + 2];
			if (i % 3 == 2) {
				btoint = ((mByte2[i] & 0xFF) << 16)
						+ ((mByte2[i - 1] & 0xFF) << 8) + (mByte2[i - 2] & 0xFF);
				if (btoint == 6440961 || btoint == 6440962) {
					cout++;
				}
			}
		}

		DataSortModel datamodel = new DataSortModel(mByte2, num);
		mList.add(datamodel);
		if (num % 5 == 0) {
			Comparator comp = new Comparator() {
				public int compare(Object o1, Object o2) {
					DataSortModel p1 = (DataSortModel) o1;
					DataSortModel p2 = (DataSortModel) o2;
					if (p1.getNum() < p2.getNum()) {
						return -1;
					} else if (p1.getNum() == p2.getNum()) {
						return 0;
					} else if (p1.getNum() > p2.getNum()) {
						return 1;
					}
					return 0;
				}
			};

			Collections.sort(mList, comp);
			if ((mList.get(0).getNum() - gListCount == 1 && mList
					.get(mList.size() - 1).getNum() - gListCount == mList
					.size())) {
				if (mListener != null) {
					return setData();
				}
			} else if (gListCount == 0) {
				if (mListener != null) {
					return setData();
				}
			}
		}
		return false;
	}

	private boolean mStyle31 = true;
	public boolean bstoreData = true;

	public boolean GetStyleResult31(byte[] mybyte1) {
		int btoint = 0;

		byte[] mybyte2 = new byte[2];
		mybyte2[0] = mybyte1[0];
		mybyte2[1] = mybyte1[1];
		int num = bytetoint3(mybyte2, 2);

		// 首包序号为 0 之前的数据全部丢弃
		if (num == 0 && mStyle31) {
			mStyle31 = false;
		} else if (mStyle31) {
			return false;
		}
		// While boolstart3 is false, only mintnum or mintnum ± 1 is accepted. The first accepted
		// packet resets dataSrc and sets boolstart3, so later packets skip this test.
		if (!boolstart3
				&& (num != mintnum && num != mintnum + 1 && num + 1 != mintnum)) {
			return false;
		} else if (!boolstart3) {
			dataSrc = "";
			boolstart3 = true;
		}
		int cout = 0;
		System.out.println("num  " + num);
		dataSrc += num + ":\n";
		int datelength = 18;
		// An 11-byte packet carries 9 payload bytes. Any other length is read as 18, so it must be
		// at least 20 bytes.
		if (mybyte1.length == 11) {
			datelength = 9;
		}
		byte[] mByte2 = new byte[datelength];
		for (int i = 0; i < datelength; i++) {
			mByte2[i] = mybyte1[i + 2];

			if (i % 3 == 2) {
				btoint = ((mByte2[i] & 0xFF) << 16)
						+ ((mByte2[i - 1] & 0xFF) << 8) + (mByte2[i - 2] & 0xFF);
				if (btoint == 6440961 || btoint == 6440962) {
					cout++;
				}
			}
		}
		DataSortModel datamodel = new DataSortModel(mByte2, num);
		mList3.add(datamodel);
		if (num % 5 == 0) {
			Comparator comp = new Comparator() {
				public int compare(Object o1, Object o2) {
					DataSortModel p1 = (DataSortModel) o1;
					DataSortModel p2 = (DataSortModel) o2;
					if (p1.getNum() < p2.getNum()) {
						return -1;
					} else if (p1.getNum() == p2.getNum()) {
						return 0;
					} else if (p1.getNum() > p2.getNum()) {
						return 1;
					}
					return 0;
				}
			};
			Collections.sort(mList3, comp);

			if ((mList3.get(0).getNum() - gListCount == 1 && mList3
					.get(mList3.size() - 1).getNum() - gListCount == mList3
					.size())) {
				if (mListener != null) {
					return setData1();
				}
			} else if (gListCount == 0) {
				if (mListener != null) {
					return setData1();
				}
			}
		}
		return false;
	}

	/**
	 * Queues the whole packet with number 0 and copies it at once, without sorting.
	 */
	public boolean GetStyleResult1(byte[] mybyte) {
		DataSortModel datamodel = new DataSortModel(mybyte, 0);
		mList.add(datamodel);
		if (mListener != null) {
			return setData();
		}

		return false;
	}

	public void setHandler(Handler hand) {
		mHandler = hand;
	}

	/**
	 * Copies queued payloads in order into gData until gCapacityIndex reaches gCapacity. When the
	 * buffer is full, the rest of the batch is not copied and true is returned; if bstoreData is
	 * still set, the store message is sent and the queue is cleared. Otherwise the listener is
	 * notified, the queue is cleared and false is returned.
	 */
	private boolean setData() {

		for (int i = 0; i < mList.size(); i++) {
			listxh.add(mList.get(i).getNum());
			for (int j = 0; j < mList.get(i).getData().length; j++) {
				if (JalsaNorData.gCapacityIndex < JalsaNorData.gCapacity) {
					JalsaNorData.gData[JalsaNorData.gCapacityIndex++] = mList
							.get(i).getData()[j];
				} else {
					if (bstoreData) {
						try {
							storeData("");
							System.out
									.println("setData   setData   setData   setData   setData");
							dataSrc = "";
							listxh.clear();
							mList.clear();
						} catch (Exception ex) {
						}
					}
					return true;
				}
			}
		}
		mListener.notifyDataChanged();
		mList.clear();
		return false;
	}

	/**
	 * Like setData but fills gData3 up to its length. On success it also posts message 31 with the
	 * fill percentage and returns true.
	 */
	private boolean setData1() 
	{
		for (int i = 0; i < mList3.size(); i++) 
		{
			listxh.add(mList3.get(i).getNum());
			for (int j = 0; j < mList3.get(i).getData().length; j++)
			{
				if (JalsaNorData.gCapacityIndex < JalsaNorData.gData3.length)
				{
					JalsaNorData.gData3[JalsaNorData.gCapacityIndex++] = mList3.get(i).getData()[j];
				}
				else
				{
					if (bstoreData)
					{
						try
						{
						storeData("DataFull");
						System.out.println("setData1   setData1   setData1   setData1   setData1");
						dataSrc = "";
						 listxh.clear();
						 mList3.clear();
						}
						catch (Exception ex) 
						{
						}
						}
						return true;
				}
			}
		}
		mListener.notifyDataChanged();
		Message msg = Message.obtain(mHandler, 31);
		// The integer division happens before widening to float: 999 of 1000 gives 99.0, not 99.9.
		float pro = JalsaNorData.gCapacityIndex * 100
				/ JalsaNorData.gData3.length;
		Bundle bd = new Bundle();
		bd.putFloat("progress", pro);
		msg.setData(bd);
		msg.sendToTarget();
		mList3.clear();
		return true;
	}
	

	/**
	 * bstoreData is cleared here, so only the first full buffer sends message 14 with datastr
	 * under key "storeData".
	 */
	private void storeData(String datastr) 
	{
		if (bstoreData)
		{
		bstoreData = false;
		Bundle bd = new Bundle();
		bd.putString("storeData", datastr);
		Message msg = Message.obtain(mHandler, 14);
		msg.setData(bd);
		msg.sendToTarget();
		}
	}

	public List<DataSortModel> getListint() {
		return mListInted;
	}

	/**
	 * Reads 3 bytes little-endian, giving the same result as bytetoint1 because the shifted parts
	 * do not overlap: 01 02 03 gives 197121.
	 */
	public int bytoint(byte[] mybyte1) {
		int d = (mybyte1[2] & 0xFF) << 16;
		int e = (mybyte1[1] & 0xFF) << 8;
		int f = mybyte1[0] & 0xFF;
		return d + e + f;
	}

	/**
	 * d is the low byte and f the high one.
	 */
	public int btoint(byte d, byte e, byte f) {

		return ((f & 0xFF) << 16) + ((e & 0xFF) << 8) + (d & 0x000000FF);
	}

	public int btoint(byte d, byte e) {

		return ((e & 0x000000FF) << 8) + (d & 0x000000FF);
	}

	public int bytetoint1(byte[] mybyte1) {
		int f = mybyte1[0] & 0xFF;
		int e = (mybyte1[1] & 0xFF) << 8;
		int d = (mybyte1[2] & 0xFF) << 16;
		return d | e | f;
	}

	public int bytetoint(byte[] mybyte1, int end) {
		int e = (mybyte1[1] & 0xFF) << 8;
		int f = mybyte1[0] & 0xFF;
		return e + f;
	}

	public int bytetoint3(byte[] mybyte1, int end) {
		int e = mybyte1[1] & 0xFF;
		int f = (mybyte1[0] & 0xFF) << 8;
		return e + f;
	}

	public void setListener(Listener lis) {
		mListener = lis;
	}

	/**
	 * Sizes mData to gSecend × 480 bytes for style "6", else × 400, so gSecend 10 gives 4800 or
	 * 4000. gStyle must be non-null.
	 */
	public void HeartRateData(int SportsState) {
		if (JalsaNorData.gStyle.equals("6")) {
			mCapacity = JalsaNorData.gSecend * 480;
		} else {
			mCapacity = JalsaNorData.gSecend * 400;
		}
		mData = new byte[mCapacity];
	}

	public int[] GetECGCountY(int h1, int h2) {
		int[] mSaveValue1 = new int[6];
		mSaveValue1[0] = h1;
		mSaveValue1[1] = h2;
		mSaveValue1[2] = mSaveValue1[1] - mSaveValue1[0];
		// Example: h1 = 10, h2 = 30 gives [10, 30, 20, -20, -5, 25].
		mSaveValue1[3] = -(mSaveValue1[0] + mSaveValue1[1]) / 2;
		mSaveValue1[4] = (mSaveValue1[0] - mSaveValue1[2]) / 2;
		mSaveValue1[5] = (mSaveValue1[1] + mSaveValue1[2]) / 2;

		// mBase is replaced on each call until it holds a nonzero [0] or [5]. setBase keeps the
		// returned array itself, so later changes the caller makes to it also show in mBase.
		if (mBase[0] == 0 && mBase[5] == 0) {
			Log.e("data", " setBase(mSaveValue1)     ");
			setBase(mSaveValue1);
		}
		return mSaveValue1;
	}

	private void setBase(int[] base) {
		mBase = base;
	}

	/**
	 * Called after each batch that is copied without filling the buffer.
	 */
	public interface Listener {
		void notifyDataChanged();
	}
}
