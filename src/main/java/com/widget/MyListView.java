/*
 * A plain ListView that only declares a listener interface for refresh and load-more events.
 */
package com.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class MyListView extends ListView {

	public interface OnRefreshLoadingMoreListener {
		void onRefresh();

		void onLoadMore();
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
