/*
 * Read-only holder of one wallet entry; money is a float, so amounts carry binary rounding, for
 * example 0.1 is not stored exactly.
 */
package com.data;

/**
 * 钱包记录: type 0/1 为入账, 其余为支出; success 1 为成功; created 为秒.
 */
public class WalletHistoryModel
{
	private int id;
	private String verdict;
	private long created;
	private int success;
	private int type;
	private float money;

	public int getId()
	{
		return id;
	}

	public String getVerdict()
	{
		return verdict;
	}

	public long getCreated()
	{
		return created;
	}

	public int getSuccess()
	{
		return success;
	}

	public int getType()
	{
		return type;
	}

	public float getMoney()
	{
		return money;
	}
}
