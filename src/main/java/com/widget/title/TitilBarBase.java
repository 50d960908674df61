/*
 * Builds a title bar by inflating one layout into this RelativeLayout and caching its five
 * buttons, title text, progress bar, spinner and search field. Each constructor stores the context
 * and calls Init, so the cached views exist before any setter or getter runs. Callers change text
 * and visibility through the Set methods, or take a view from a getter to attach their own
 * listeners.
 */
package com.widget.title;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.velmeren.R;

import consultation.DeletableEditText;

public class TitilBarBase extends RelativeLayout {
	/**
	 * Context passed to the constructor; Init uses it to inflate the layout.
	 */
	Context mContext;

	public TitilBarBase(Context context) {
		super(context);
		mContext = context;
		Init();
	}

	public TitilBarBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		Init();
	}

	public TitilBarBase(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		Init();
	}

	private void Init() {
		// Passing this as the root attaches the inflated views as children, which findView then
		// looks up by id.
		LayoutInflater.from(mContext).inflate(R.layout.title_bar_base, this);
		findView();
	}

	private void findView() {
		leftBt = (Button) findViewById(R.id.button1);
		centerBt = (Button) findViewById(R.id.button3);
		center1Bt = (Button) findViewById(R.id.button4);
		rightBt = (Button) findViewById(R.id.button2);
		Bt = (Button) findViewById(R.id.button5);
		text = (TextView) findViewById(R.id.textView1);
		pro = (ProgressBar) findViewById(R.id.progerssBarView1);
		spinner = (Spinner) findViewById(R.id.spinner1);
		search_view = (DeletableEditText) findViewById(R.id.search_view);
		// The search field starts hidden; SetVisible() with no arguments shows it.
		search_view.setVisibility(View.INVISIBLE);
	}

	private Button leftBt;
	private Button centerBt;
	private Button rightBt;
	private Button center1Bt;
	private TextView text;
	private Button Bt;
	private ProgressBar pro;
	private Spinner spinner;
	private DeletableEditText search_view;

	public DeletableEditText getEditText() {
		return search_view;
	}

	/**
	 * Arguments are View visibility constants, applied in order to left, center, center1, right,
	 * the progress bar, then Bt; the spinner is always hidden here.
	 */
	public void SetVisible(int LeftVisibility, int centerVisibility,
			int center1Visibilter, int rightVisibility, int proVisibility,
			int btvisibility) {
		leftBt.setVisibility(LeftVisibility);
		centerBt.setVisibility(centerVisibility);
		center1Bt.setVisibility(center1Visibilter);
		rightBt.setVisibility(rightVisibility);
		pro.setVisibility(proVisibility);
		Bt.setVisibility(btvisibility);
		spinner.setVisibility(View.INVISIBLE);
	}

	/**
	 * Same as SetVisible, except that the spinner is always made visible.
	 */
	public void SetVisible1(int LeftVisibility, int centerVisibility,
			int center1Visibilter, int rightVisibility, int proVisibility,
			int btvisibility) {
		leftBt.setVisibility(LeftVisibility);
		centerBt.setVisibility(centerVisibility);
		center1Bt.setVisibility(center1Visibilter);
		rightBt.setVisibility(rightVisibility);
		pro.setVisibility(proVisibility);
		Bt.setVisibility(btvisibility);
		spinner.setVisibility(View.VISIBLE);
	}

	public void SetVisible() {
		search_view.setVisibility(View.VISIBLE);
	}

	public void SetVisible1() {
		search_view.setVisibility(View.INVISIBLE);
	}

	public void SetString(String src) {
		text.setText(src);
	}

	/**
	 * The int is a string resource id, which setText(int) resolves.
	 */
	public void SetStringLBt(int src) {
		leftBt.setText(src);
	}

	public void SetStringcenterBt(String src) {
		centerBt.setText(src);
	}

	public void SetStringRBt(String src) {
		rightBt.setText(src);
	}

	/**
	 * The argument is compared with 0 rather than passed through: 0 makes the right button
	 * INVISIBLE, and any other value makes it VISIBLE.
	 */
	public void SetBtV(int src) {
		if (src == 0)
			rightBt.setVisibility(View.INVISIBLE);
		else
			rightBt.setVisibility(View.VISIBLE);

	}

	public void SetStringRBt(int src) {
		rightBt.setText(src);
	}

	public void SetStringRSP(int src) {
	}

	/**
	 * Returns the same spinner as getSpinner.
	 */
	public Spinner getRSP() {
		return spinner;
	}

	public void SetStringcenter1Bt(String src) {
		center1Bt.setText(src);
	}

	public void SetBt(String src) {
		Bt.setText(src);
	}

	public Button getLBt() {
		return leftBt;
	}

	public Button getRBt() {
		return rightBt;
	}

	public Button getcenterBt() {
		return centerBt;
	}

	public Button getcenter1Bt() {
		return center1Bt;
	}

	public Button getBt() {
		return Bt;
	}

	public Spinner getSpinner() {
		return spinner;
	}

}
