/*
 * Read-only holder: getList returns the stored list itself, which this class never assigns.
 */
package com.data;

import java.util.List;

/**
 * 钱包类接口的返回; list 为钱包记录.
 */
public class AliModel
{
	private List<WalletHistoryModel> list;

	public List<WalletHistoryModel> getList()
	{
		return list;
	}
}
