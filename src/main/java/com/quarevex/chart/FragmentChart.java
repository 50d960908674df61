/*
 * Tab bar of four buttons; each handler passes a code from 21 to 24 to the inherited InitFragment
 * and disables its own button while enabling the others. On creation the first tab, code 21, is
 * selected. Exceptions during setup are swallowed, and the view is returned anyway.
 */
package com.quarevex.chart;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.quarevex.FragmentMain;
import com.velmeren.R;
import com.widget.title.TitilBarBase;

public class FragmentChart extends FragmentMain {
	private Context mContext = null;
	private View mBaseView = null;

	public Button message = null;
	public Button pgwb = null;
	public Button healthlist = null;
	public Button myactivity=null;
	public static TitilBarBase mMyTitleBarView=null;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		mBaseView = inflater.inflate(R.layout.fragment_chart, null);
		try {
			findView();
			init();
		} catch (Exception e) {
		}
		return mBaseView;
	}

	/**
	 * findView already disabled message, so the new step here is InitFragment(21, 0).
	 */
	private void init() {
		SetEnabled(message);
		InitFragment(21, 0);
	}

	private void findView() {
		message = (Button) mBaseView.findViewById(R.id.message);
		pgwb = (Button) mBaseView.findViewById(R.id.pgwb);
		healthlist = (Button) mBaseView.findViewById(R.id.healthlist);
		myactivity= (Button) mBaseView.findViewById(R.id.myactivity);
		SetEnabled(message);

		message.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SetEnabled(v);
				InitFragment(21, 0);
			}
		});
		pgwb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SetEnabled(v);
				InitFragment(22, 0);
			}
		});
		healthlist.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SetEnabled(v);
				InitFragment(23, 0);
			}
		});

		myactivity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SetEnabled(v);
				InitFragment(24, 0);
			}
		});
	}

	/**
	 * Enabling all four first and then disabling v leaves exactly one disabled tab; a view that is
	 * not one of the four leaves all of them enabled.
	 */
	private void SetEnabled(View v) {
		message.setEnabled(true);
		pgwb.setEnabled(true);
		healthlist.setEnabled(true);
		myactivity.setEnabled(true);
		v.setEnabled(false);
	}
}
