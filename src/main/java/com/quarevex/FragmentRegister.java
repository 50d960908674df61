/*
 * Collects a user name and password for sign-up and registers them with the remote patient
 * service. onCreateView inflates the layout, findView binds the widgets and disables the register
 * button, and Init wires the listeners. The agreement checkbox and the user-name watcher both call
 * setEnabled, which enables the button only when the box is checked and UidVerify accepts the name
 * as an email or mobile number. A register touch that passes the click and network checks runs
 * newThread. That thread calls the service off the UI thread, stores a successful account through
 * the content provider, and then swaps in FragmentRegisterInfo with the shared handler.
 */
package com.quarevex;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.torvovik.jalsanor.webserviceproxy.CommonServiceProxy;
import com.torvovik.jalsanor.webserviceproxy.models.RegisterResult;
import com.torvovik.jalsanor.webserviceproxy.models.ResultModel;
import com.data.IsBoolean;
import com.data.JalsaNorData;
import com.velmeren.R;
import com.jalsanor.provider.CardioProvider;
import com.jalsanor.provider.JalsaNorSQLiteOpenHelper;
import com.widget.DialogBase;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FragmentRegister extends Fragment
 {
	private Context mContext = null;
	private View mBaseView = null;
	private FragmentManager fm = null;

	public DialogBase dialog = null;

	CommonServiceProxy patient = null;

	Bundle mBundle = null;
	private CheckBox agreeBox;
	private CheckBox showPasswordBox;
	private Button register;
	private Button back;
	Handler mHand = null;
	/**
	 * Mirrors the agreement checkbox; setEnabled reads it together with UidVerify.
	 */
	Boolean agreed = false;

	/**
	 * Written by the background thread in newThread and read there again to decide whether to move
	 * to the next screen.
	 */
	private ResultModel<RegisterResult> registerResult;
	
	TextView userName,password;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		fm = getFragmentManager();
		mBaseView = inflater.inflate(R.layout.register_fragment, null);
		// A failure while binding views or listeners is only printed, so the view is still
		// returned, possibly without working listeners.
		try {
			findView();
			Init();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mBaseView;
	}

	private void findView() {
		back = (Button) mBaseView.findViewById(R.id.button2);
		register = (Button) mBaseView.findViewById(R.id.register);
		
		agreeBox = (CheckBox) mBaseView.findViewById(R.id.checkBox1);
		
		userName = (TextView) mBaseView.findViewById(R.id.user_name);
		password = (TextView) mBaseView.findViewById(R.id.password);
		// The button starts disabled; only setEnabled turns it on, once the terms are accepted and
		// the name is valid.
		register.setEnabled(false);
	}

	private void Init() {

		Cursor c = mContext.getContentResolver().query(CardioProvider.ACCOUNT_URI, new String[] {
				JalsaNorSQLiteOpenHelper.Accounts.ID, JalsaNorSQLiteOpenHelper.Accounts.USER,
				JalsaNorSQLiteOpenHelper.Accounts.PASS }, null, null, null);
		if (c.getCount() > 0 && c.moveToFirst()) {

			c.getString(c.getColumnIndex("user"));
		}
		c.close();

		agreeBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					agreed = true;
					setEnabled();
				} else {
					agreed = false;
					setEnabled();
				}
			}
		});
		// The null check lets Init run when showPasswordBox has not been assigned; when present,
		// the box switches the password field between visible and masked text.
		if (showPasswordBox != null) {
		showPasswordBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					password.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				} else {
					password.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
			}
		});
		}

		back.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				IsBoolean.isFastDoubleClick("R.id.back");
				return false;
			}
		});

		// onTouch runs for every motion event of a press (down, move, up), and returning false
		// leaves the event to the button's normal handling. Registration starts only when
		// IsBoolean.isFastDoubleClick returns true for this key, the network check passes and the
		// name is valid.
		register.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (IsBoolean.isFastDoubleClick("R.id.register")) {
					if (IsBoolean.isNetConnect(mContext) && UidVerify()) {
						newThread();
					}
				}
				return false;
			}
		});

		// Only user-name edits re-run setEnabled; password edits do not change whether the button
		// is enabled.
		userName.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				setEnabled();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	public void setEnabled() {
		if (agreed && UidVerify()) {
			register.setEnabled(true);
		} else {
			register.setEnabled(false);
		}
	}

	public boolean UidVerify(){
		String mail = "^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
		String uid = userName.getText().toString().trim();
		if (uid.matches(mail)||phone(uid)) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Matches exactly 11 digits: 13 plus any digit, 15 plus any digit but 4, or 18 plus a
	 * character from [0,5-9], then eight more digits. For example, "15412345678" fails on the 4.
	 */
	private boolean phone(String mobiles){
		Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");  
		Matcher m = p.matcher(mobiles);  
		return m.matches();
	}

	/**
	 * Replaces the fl_register container's content with a new FragmentRegisterInfo that receives
	 * this fragment's mHand, so setHandler must be called first for the next screen to get a
	 * handler.
	 */
	public void FragmentReplace() {
		FragmentManager fm = getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();

		FragmentRegisterInfo fragmentRegisterInfo = new FragmentRegisterInfo();
		fragmentRegisterInfo.setHandler(mHand);
		ft.replace(R.id.fl_register, fragmentRegisterInfo, null);
		ft.commit();
	}

	public void setHandler(Handler h) {
		mHand = h;
	}

	/**
	 * Runs the network registration on a new thread so the service call does not block the UI
	 * thread.
	 */
	private void newThread()
	{
		new Thread()
		{
			@Override
			public void run()
			{
				try
				{
					// The app id is set on the shared proxy before each register call.
					JalsaNorData.gPatientServiceProxy.setAppId(JalsaNorData.appId);
					registerResult = JalsaNorData.gPatientServiceProxy.register(userName.getText().toString().trim(), password.getText().toString().trim(), 1);
					// Only an account the server registered is stored, in its own row; a rejected
					// name and password are not kept.
					if (registerResult!=null&&registerResult.getCode()==0) {
						ContentValues values = new ContentValues();
						values.put("user", userName.getText().toString().trim());
						values.put("password", password.getText().toString().trim());
						// Looks up an existing row for this user so that a repeat registration
						// updates that row instead of inserting a second one.
						Cursor cursor =mContext.getContentResolver().query(CardioProvider.ACCOUNT_URI, new String[] {
								JalsaNorSQLiteOpenHelper.Accounts.ID, JalsaNorSQLiteOpenHelper.Accounts.USER,
								JalsaNorSQLiteOpenHelper.Accounts.PASS }, JalsaNorSQLiteOpenHelper.Accounts.USER + " = ?",
								new String[] { userName.getText().toString().trim() }, null);
						if (cursor.getCount()>0) {
							mContext.getContentResolver().update(CardioProvider.ACCOUNT_URI, values,JalsaNorSQLiteOpenHelper.Accounts.USER + " = ?",
									new String[] { userName.getText().toString().trim() });
						}else {
							mContext.getContentResolver().insert(CardioProvider.ACCOUNT_URI, values);
						}
						cursor.close();
						
					}
				}
				catch (Exception e)
				{
					// If the service call throws, registerResult keeps whatever it held before,
					// and the check below uses that value.
					e.printStackTrace();
				}

				// The screen advances only on code 0, the same condition under which the account
				// was stored.
				if (registerResult!=null&&registerResult.getCode()==0) {
					FragmentReplace();
				}
				
			}
		}.start();

	}
}
