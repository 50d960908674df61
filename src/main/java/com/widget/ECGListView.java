/*
 * A plain ListView subclass that adds only the two-argument layout constructor.
 */
package com.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ECGListView extends ListView {

	public ECGListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
