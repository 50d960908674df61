/*
 * Callback that hands an ECGListView and an int position to its implementer.
 */
package com.widget;

public interface OnZidingyiListener
{
	void onZDYClick(ECGListView ecgListView ,int position);
}
