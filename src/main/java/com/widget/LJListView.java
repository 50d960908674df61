package com.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.velmeren.R;

import me.maxwin.view.CustomListView;

/**
 * Pull-to-refresh list with one listener for both pulls: item 0 is the refresh header, so the
 * rows start at position 1. stopRefresh / stopLoadMore end the two states.
 */
public class LJListView extends CustomListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	public LJListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setXListViewListener(final IXListViewListener l) {
		setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				l.onRefresh();
			}
		});
		setOnLoadListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				l.onLoadMore();
			}
		});
	}

	public void stopRefresh() {
		onRefreshComplete();
	}

	public void stopLoadMore() {
		onLoadMoreComplete();
	}

	/**
	 * Shown under the header text.
	 */
	public void setRefreshTime(String time) {
		setNote(getResources().getString(R.string.libs_refresh_time, time));
	}

	/**
	 * Refreshes as if the list had been pulled down.
	 */
	public void onFresh() {
		startRefresh();
	}
}
