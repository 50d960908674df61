/*
 * Runs the profile section, extending FragmentMain to reuse its InitFragment dispatcher and static
 * handler. On creation it fills its inner container with the profile view. register logs the user
 * out: it deletes stored login data, clears the update-thread flag, opens the login screen, posts
 * message 3 and resets the cached face URL and names.
 */
package com.quarevex;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.data.JalsaNorData;
import com.data.Update;
import com.cynorix.LoginActivity;
import com.velmeren.R;
import com.jalsanor.provider.CardioProvider;
import com.widget.title.TitilBarBase;

public class FragmentMy extends FragmentMain {

	public static TitilBarBase mMyTitleBarView;

	private Context mContext = null;

	private View mBaseView = null;
	private View mPopView = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		mBaseView = inflater.inflate(R.layout.fragment_my, null);
		try {
			findView();
			init();
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("mData is null");
		}
		return mBaseView;
	}

	/**
	 * 初始化数据
	 */
	private void init() {
		
		// The commit is asynchronous, so the fragment_my container in the layout inflated above
		// exists by the time the replace runs.
		InitFragment(14, 0);
	}

	/**
	 * 初始化组件
	 */
	private void findView() {

	}

	public void register() {
		CardioProvider cp = new CardioProvider();
		// Deletes from the login table with no selection; the printed value is the provider's
		// returned count.
		System.out.println("delete login  " +cp.delete("login", null, null));
		Update.gstartThreadUp = false;
		Intent intent = new Intent();
		intent.setClass(mContext, LoginActivity.class);
		startActivity(intent);
		Message msg = Message.obtain(gFragmentMainHandler, 3);
		msg.sendToTarget();
		JalsaNorData.gFaceurl = null;
		JalsaNorData.gFirstName = "";
		JalsaNorData.gLastName = "";
		System.out.println("JalsaNorData.gFaceData = InputStreamTOByte(isBm)");
	}
}
