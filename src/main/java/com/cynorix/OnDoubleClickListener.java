/*
 * Callback that tells a double click on a view from a single click.
 */
package com.cynorix;

import android.view.View;

/**
 * 双击监听器
 */
public interface OnDoubleClickListener {

	public void OnDoubleClick(View view);

	public void OnSingleClick(View view);
}
