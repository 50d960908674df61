/*
 * Stand-in for me.maxwin.view.CustomListView of an outside pull-to-refresh library that can't be
 * had here: a ListView with the listener interfaces and the calls the app makes.
 * A refresh header is always item 0 (the app's click handlers subtract 1 from the position); it
 * is never reported as clicked. With an OnRefreshListener set, pulling the top of the list down
 * past the header's height and letting go calls onRefresh and keeps the header shown until
 * onRefreshComplete. Setting an OnLoadMoreListener adds a load-more footer, also not clickable as
 * an item: tapping it, or ending a scroll with it in view, calls onLoadMore once until
 * onLoadMoreComplete. Both ...Complete calls may be made at any time.
 */
package me.maxwin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velmeren.R;

public class CustomListView extends ListView implements AbsListView.OnScrollListener {

	public static interface OnRefreshListener {
		void onRefresh();
	}

	public static interface OnLoadMoreListener {
		void onLoadMore();
	}

	private static final int DONE = 0;
	private static final int PULL = 1;
	private static final int RELEASE = 2;
	private static final int REFRESHING = 3;

	private OnRefreshListener mRefreshListener;
	private OnLoadMoreListener mLoadListener;

	// the list measures a header of height 0 as unbounded, so the text sits in a box that wraps it
	private LinearLayout mHeaderBox;
	private TextView mHeader;
	private TextView mFooter;
	// height of the header while refreshing; pulling past it arms the refresh
	private int mHeaderHeight;
	private float mPull;
	private float mLastY = -1;
	private int mState = DONE;
	private boolean mLoading;
	// second line of the header, e.g. the last refresh time
	private String mNote;

	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeaderHeight = (int) (56 * getResources().getDisplayMetrics().density);
		mHeader = new TextView(context);
		mHeader.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		mHeader.setPadding(0, 0, 0, mHeaderHeight / 8);
		mHeaderBox = new LinearLayout(context);
		mHeaderBox.addView(mHeader);
		setHeaderHeight(0);
		updateHeader();
		addHeaderView(mHeaderBox, null, false);
		setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mRefreshListener = listener;
	}

	public void setOnLoadListener(OnLoadMoreListener listener) {
		mLoadListener = listener;
		if (mFooter == null) {
			mFooter = new TextView(getContext());
			mFooter.setGravity(Gravity.CENTER);
			mFooter.setMinHeight(mHeaderHeight);
			mFooter.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
			mFooter.setText(R.string.libs_load_more);
			addFooterView(mFooter, null, false);
		}
	}

	public void onRefreshComplete() {
		mState = DONE;
		mPull = 0;
		setHeaderHeight(0);
		updateHeader();
	}

	public void onLoadMoreComplete() {
		mLoading = false;
		if (mFooter != null) {
			mFooter.setText(R.string.libs_load_more);
		}
	}

	/**
	 * Shows the header in its refreshing state and calls the refresh listener, if any.
	 */
	protected void startRefresh() {
		mState = REFRESHING;
		mPull = mHeaderHeight;
		setHeaderHeight(mHeaderHeight);
		updateHeader();
		setSelection(0);
		if (mRefreshListener != null) {
			mRefreshListener.onRefresh();
		}
	}

	protected void setNote(String note) {
		mNote = note;
		updateHeader();
	}

	private void startLoadMore() {
		if (mLoadListener != null && !mLoading) {
			mLoading = true;
			mFooter.setText(R.string.libs_loading);
			mLoadListener.onLoadMore();
		}
	}

	private void setHeaderHeight(int height) {
		mHeader.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
	}

	private void updateHeader() {
		int text = R.string.libs_pull_to_refresh;
		if (mState == RELEASE) {
			text = R.string.libs_release_to_refresh;
		} else if (mState == REFRESHING) {
			text = R.string.libs_refreshing;
		}
		String s = getResources().getString(text);
		mHeader.setText(mNote == null ? s : s + "\n" + mNote);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mRefreshListener != null && mState != REFRESHING) {
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mLastY = ev.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				// the down may have gone to a child of a row
				if (mLastY < 0) {
					mLastY = ev.getRawY();
				}
				float dy = ev.getRawY() - mLastY;
				mLastY = ev.getRawY();
				if (getFirstVisiblePosition() == 0 && (mPull > 0 || dy > 0)) {
					mPull = Math.max(0, mPull + dy / 2);
					mState = mPull >= mHeaderHeight ? RELEASE : PULL;
					setHeaderHeight((int) mPull);
					updateHeader();
					setSelection(0);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mLastY = -1;
				if (mState == RELEASE) {
					startRefresh();
				} else if (mState == PULL) {
					onRefreshComplete();
				}
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && mFooter != null
				&& getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
