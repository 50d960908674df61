package com.data;

/**
 * One beat of the finding's qrs list: its offset, its RR and the RR scaled to the display.
 */
public class QRSModel
{
	private int offset;
	private int RR;
	private int mRR;

	public int getOffset()
	{
		return offset;
	}

	public void setOffset(int offset)
	{
		this.offset = offset;
	}

	public int getRR()
	{
		return RR;
	}

	public void setRR(int rR)
	{
		RR = rR;
	}

	public int getmRR()
	{
		return mRR;
	}

	public void setmRR(int mRR)
	{
		this.mRR = mRR;
	}
}
