/*
 * Runs the sign-up screen: the user enters a name and password, and the agree box controls whether
 * the register button is enabled. A touch on that button sends the credentials to the shared
 * patient service proxy on a worker thread. Stored account values, or values passed in extras,
 * refill the password when the matching user name is typed. On a zero result code the account is
 * inserted into the account provider and the credentials are kept in static fields. A login is
 * then started and the main screen opened, and the server message is posted to the base handler.
 */
package com.cynorix;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Switch;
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

public class RegisterActivity extends  BaseAct {
	private Button back,register;
	Context context;
	private Switch passwordSwitch;
	TextView text ;
	TextView passwordText;
	TextView needLink;
	private CheckBox agreeCheckBox;
	/**
	 * Written by the worker thread in newThread and read there after the call; it stays null when
	 * the call fails before returning.
	 */
	private ResultModel<RegisterResult> result;
	public static DialogBase dialog = null;
	CommonServiceProxy patient = null;
	Bundle mBundle = null;
	Handler mHand = null;
	Boolean checkBoxChecked=false;
	/**
	 * Saved user name and password, taken from the first account row or from extras; the text
	 * watcher compares the typed input against them.
	 */
	String mUser = null,mPs = null;
	/**
	 * Set only after a successful registration, from the trimmed input fields; being static, they
	 * remain readable after this activity finishes.
	 */
	public static String RegisterAccount = null, RegisterPassWord = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_fragment);
		context = RegisterActivity.this;
		findView();
		Init();	
	}
	
	private void findView(){
		back = (Button) findViewById(R.id.button2);
		register = (Button) findViewById(R.id.register);
		agreeCheckBox = (CheckBox) findViewById(R.id.checkBox1);
		passwordSwitch = (Switch) findViewById(R.id.switch1);
		text = (TextView) findViewById(R.id.user_name);
		passwordText = (TextView) findViewById(R.id.password);
		needLink = (TextView) findViewById(R.id.textView5);
		// Starts disabled; setEnabled turns it on once the agree box is checked.
		register.setEnabled(false);
	}
	private void Init(){
		needLink.getPaint().setFlags(needLink.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG); 
		
		needLink.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				DialogShowMy(RegisterActivity.this, getResources().getString(R.string.need),
						getResources().getString(R.string.bneed),null,null, false, false);
			}
			
		});
		// Prefill from the stored account, overridden by extras passed in
		Cursor c = getContentResolver().query(CardioProvider.ACCOUNT_URI,
				new String[] { JalsaNorSQLiteOpenHelper.Accounts.ID,
				JalsaNorSQLiteOpenHelper.Accounts.USER,
				JalsaNorSQLiteOpenHelper.Accounts.PASS }, null, null,
				null);
		// Only the first row of the account table is used; with no rows both values stay null.
		if (c.getCount()>0) {
			c.moveToFirst();
			mUser = c.getString(c.getColumnIndex("user"));
			mPs = c.getString(c.getColumnIndex("password"));
		}
		c.close();
		Intent intent = getIntent();
		Bundle bd = intent.getExtras();
		// Extras replace both stored values, and a missing key yields null, so any extras without
		// "user" clear the prefill.
		if (bd != null) {
			mUser = bd.getString("user");
			mPs = bd.getString("ps");
		}
        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton arg0,boolean b) {
				// The flag must be stored before setEnabled runs, because setEnabled reads
				// checkBoxChecked rather than the box itself.
				if (b) {
					checkBoxChecked=true;				
					setEnabled();
				} else{
					checkBoxChecked=false;				
					setEnabled();
				}						
			}
		});
		passwordSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean b)
			{
				// Checked shows the password as plain text; unchecked masks it again.
				if (b) {
					passwordText.setInputType(InputType.TYPE_CLASS_TEXT |
							InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				} else {
					passwordText.setInputType(InputType.TYPE_CLASS_TEXT | 
							InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
			}
		});
		back.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event){
				// Navigation happens only when this gate allows it; returning false leaves the
				// touch to the button's normal handling.
				if(IsBoolean.isFastDoubleClick("R.id.back")){
					Intent intent = new Intent();
					intent.setClass(RegisterActivity.this, LoginActivity.class);
					startActivity(intent);
					RegisterActivity.this.finish();				
				}
				return false;				
			}			
		});
		register.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// All three checks must pass in order: the gate, a network check on the base
				// context, then UidVerify; only then does registration start.
				if(IsBoolean.isFastDoubleClick("R.id.register")&&IsBoolean
						.isNetConnect(getBaseContext())&&UidVerify()) {
					newThread();
				}
				return false;
			}			
		});
		text.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void afterTextChanged(Editable s)
			{
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Example: with stored user "amy", typing "amy" fills in the stored password;
				// typing "amy2" clears the field if it still holds that stored password, so it is
				// not left beside a different name.
				if (s.toString().equals(mUser)) {
					passwordText.setText(mPs);
				} else {
					if (mPs != null && mPs.contentEquals(passwordText.getText())) {
						passwordText.setText("");
					}
					passwordText.clearComposingText();
				}
				// This runs on every keystroke, but the outcome depends only on the agree box,
				// since UidVerify returns true.
				setEnabled();
			}
		});
	}
	
	public void setEnabled() {
		if (checkBoxChecked&&UidVerify()) {
			register.setEnabled(true);
		}else{
			register.setEnabled(false);
		}		
	}
	
	/**
	 * Returns true unconditionally, so it never blocks setEnabled or the register touch handler.
	 */
	public boolean UidVerify() {
		return true;
	}
		
	private boolean phone(String mobiles) {
		Pattern p = Pattern
				.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$"); 
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}	
	
	/**
	 * Called from the worker thread after a successful register. It sets the fragment selector to
	 * 1 and calls LoginService with the same trimmed credentials. It then opens MainActivity and
	 * closes this screen.
	 */
	public void FragmentReplace() {
		JalsaNorData.gIntFragmentClick = 1;
		
		LoginService(context, text.getText().toString().trim(), passwordText.getText().toString().trim(),
				false, null);
		Intent intent = new Intent(); 
		intent.setClass(RegisterActivity.this, MainActivity.class);
		startActivity(intent);
		finish();
	}
	
	public void setHandler(Handler h) {
		this.mHand = h;
	}

	/**
	 * Shows a progress dialog, then makes the blocking service call off the UI thread;
	 * disShowProgress at the end of run dismisses it.
	 */
	private void newThread() { 	
		showProgress(this, R.string.register);
		new Thread() { 
			@Override
			public void run() {
				Bundle bd = new Bundle();
				try {
					JalsaNorData.gPatientServiceProxy.setAppId(JalsaNorData.appId);
					result = JalsaNorData.gPatientServiceProxy.register(
							text.getText().toString()
							.trim(), passwordText.getText().toString().trim(), 1);
					// Code 0 counts as success; only then is the account row written, with the
					// bundled ic_torvovik image stored as face data.
					if (result!=null&&result.getCode() == 0) {
						ContentValues values = new ContentValues();
						values.put("user",
								text.getText().toString().trim());
						values.put("password",
								passwordText.getText().toString().trim());	
						values.put(JalsaNorSQLiteOpenHelper.Accounts.FACEDATA,
								getLoacalBitmapData2(BitmapFactory
										.decodeResource(getResources(),
												R.drawable.ic_torvovik)));
						getContentResolver().insert(CardioProvider.ACCOUNT_URI,
								values);					
						System.out.println("0");
						RegisterAccount = text.getText().toString().trim();
						RegisterPassWord = passwordText.getText().toString().trim();
					}				
					// If register returned null, this dereference throws, and the catch below
					// reports the network failure text instead.
					bd.putString("msg", result.getMsg().toString().trim());
					
				} catch (Exception e) {
					if(result!=null)bd.putString("msg", result.getMsg().toString().trim());
					else bd.putString("msg", "network connection is failed");
				}
				
				
				// This runs outside the try, so a successful code still navigates even when
				// building the message threw.
				if (result!=null&&result.getCode()==0) FragmentReplace();
				
				JalsaNorData.gIntFragmentClick = 1;
				// The message has what 0 and carries the "msg" text in its data for mHandlerbase.
				Message msg = Message.obtain(mHandlerbase, 0);
				msg.setData(bd);
				msg.sendToTarget();				
				disShowProgress();
			}
		}.start();		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isHand = false;
		// Back is always consumed here, even when the gate blocks the return to LoginActivity, so
		// a blocked press does nothing.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if(IsBoolean.isFastDoubleClick("onKeyDown.r")){
				Intent intent = new Intent();
				intent.setClass(this, LoginActivity.class);
				startActivity(intent);
				finish();					
			}
			isHand = true;
		} else {
			isHand = super.onKeyDown(keyCode, event);
		}
		return isHand;
	}	
	@Override   
	public boolean onTouchEvent(MotionEvent event) {   
        // A touch-down that reaches the activity hides the soft keyboard of the focused view,
        // provided that view has a window token.
        if (event.getAction() == MotionEvent.ACTION_DOWN){   
            if(getCurrentFocus()!=null&&getCurrentFocus().getWindowToken()!=null){   
            	JalsaNorData.gManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS); 
            }
        }
        return super.onTouchEvent(event);   
    }
}
