/*
 * Stand-in for me.maxwin.view.XListView of an outside pull-to-refresh library that can't be had
 * here. The app only declares fields of this type and never creates one, so it is a plain
 * ListView.
 */
package me.maxwin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class XListView extends ListView {

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
