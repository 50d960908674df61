/*
 * Collects the profile of a newly registered account (first and last name, age, gender, symptom
 * and a second SelectAct value) and saves it before opening the main screen. Each field is
 * read-only. Tapping one records it in mEdit and opens a text dialog, a two-item gender dialog, or
 * SelectAct with a "num" extra. Dialog answers reach mEdit through mHandler messages, and
 * SelectAct answers are picked up from the static resSymptom in onResume. Next upserts the account
 * row for RegisterActivity.RegisterAccount, logs in and opens MainActivity; back and the back key
 * return to LoginActivity.
 */
package com.cynorix;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.data.IsBoolean;
import com.data.JalsaNorData;
import com.velmeren.R;
import com.jalsanor.provider.CardioProvider;
import com.jalsanor.provider.JalsaNorSQLiteOpenHelper;

public class RegisterActInfo extends BaseAct {
	private Context mContext = null;
	private View mBaseView = null;
	private FragmentManager fm = null;

	private Button back = null;
	private Button next = null;
	public static String resSymptom = null;

	/**
	 * Field that the next dialog or selection result is written into. Every field's click listener
	 * sets it before opening its chooser, so it refers to the last field tapped.
	 */
	EditText mEdit = null;

	/**
	 * Input box of the text dialog most recently built. setEditValue reads it after OK, so a new
	 * dialog replaces the box that a later OK will read.
	 */
	private EditText shareView = null;

	TextView text = null;
	EditText name = null;
	EditText lastname = null;
	EditText gender = null;
	EditText age = null;
	EditText symptom = null;
	EditText tmrecord = null;

	Handler mHand = null;

	int mSrc = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_fragment_info);
		try {
			findView();
			Init();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void findView() {
		back = (Button) findViewById(R.id.button2);
		next = (Button) findViewById(R.id.button1);
		text = (TextView) findViewById(R.id.textView2);
		name = (EditText) findViewById(R.id.name);
		// TYPE_NULL keeps the soft keyboard from editing these fields directly. Their text comes
		// only from the dialogs and from onResume.
		name.setInputType(InputType.TYPE_NULL);
		lastname = (EditText) findViewById(R.id.lastname);
		lastname.setInputType(InputType.TYPE_NULL);
		gender = (EditText) findViewById(R.id.gender);
		gender.setInputType(InputType.TYPE_NULL);
		age = (EditText) findViewById(R.id.age);
		age.setInputType(InputType.TYPE_NULL);
		symptom = (EditText) findViewById(R.id.symptom);
		symptom.setInputType(InputType.TYPE_NULL);
		tmrecord = (EditText) findViewById(R.id.tmrecord);
		tmrecord.setInputType(InputType.TYPE_NULL);

	}

	private void Init() {

		// OR-ing in UNDERLINE_TEXT_FLAG keeps the paint's other flags and underlines the label so
		// it reads as a link.
		text.getPaint().setFlags(text.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);

		text.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogShowMy(RegisterActInfo.this, getResources().getString(
						R.string.need), getResources().getString(R.string.bneed),
						null, null, false, false);
			}
		});

		// onTouch is called for each motion event of a touch, not once per tap. Returning false
		// leaves the event unconsumed, so the button still handles it normally.
		back.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {

				// Leaving happens only when isFastDoubleClick returns true for this key.
				// LoginActivity is started before finish, so this screen does not stay on the back
				// stack.
				if (IsBoolean.isFastDoubleClick("R.id.back")) {

					Intent intent = new Intent();
					intent.setClass(RegisterActInfo.this, LoginActivity.class);
					startActivity(intent);
					finish();
				}

				return false;
			}
		});

		next.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {

				if (IsBoolean.isFastDoubleClick("R.id.back")) {
					// The profile is saved before logging in, and MainActivity opens only if
					// neither step throws. Otherwise the exception's message is shown as a toast
					// and the user stays here.
					try {
						cursorValue();
						LoginService(context,
								RegisterActivity.RegisterAccount,
								RegisterActivity.RegisterPassWord, false, null);

						Intent intent = new Intent();
						intent.setClass(RegisterActInfo.this,
								MainActivity.class);
						startActivity(intent);
						finish();

					} catch (Exception e) {
						showToast(e.getMessage());
					}
				}

				return false;
			}
		});

		name.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				mEdit = name;
				DialogShow("Name");

			}

		});

		lastname.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				mEdit = lastname;
				DialogShow("LastName");

			}

		});

		age.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				mEdit = age;
				DialogShow("Age");

			}

		});

		gender.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				mEdit = gender;
				DialogShowSel();
			}

		});

		symptom.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				mEdit = symptom;
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// num 0 opens SelectAct for the symptom. onResume later copies any non-null
				// resSymptom into mEdit, which now points at this field.
				bundle.putInt("num", 0);
				intent.putExtras(bundle);
				intent.setClass(RegisterActInfo.this, SelectAct.class);
				startActivity(intent);

			}
		});

		tmrecord.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				mEdit = tmrecord;

				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// num 1 opens the other SelectAct choice. The result is applied the same way as
				// for symptom, because mEdit now points at tmrecord.
				bundle.putInt("num", 1);
				intent.putExtras(bundle);
				intent.setClass(RegisterActInfo.this, SelectAct.class);
				startActivity(intent);

			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Applies a pending selection to the field last tapped, then clears the static slot so the
		// same value is not applied again. A null value or no tapped field leaves the screen
		// unchanged.
		if (resSymptom != null && mEdit != null)
			mEdit.setText(resSymptom);
		resSymptom = null;
		System.out.println("onResume");
	}

	/**
	 * Each call builds a new EditText for the dialog. OK posts message 0 so that setEditValue
	 * copies its text into mEdit; Cancel only closes, leaving the field as it was.
	 */
	private void DialogShow(String src) {
		shareView = null;
		shareView = new EditText(this);

		new AlertDialog.Builder(this)
				.setTitle(src)
				.setIcon(android.R.drawable.ic_dialog_info)
				.setView(shareView)
				.setPositiveButton(getResources().getString(R.string.ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {

								Message message = Message.obtain(mHandler, 0);
								message.sendToTarget();
								dialog.dismiss();

							}
						})

				.setNegativeButton(getResources().getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
							}
						}).show();
	}

	private void DialogShowSel() {

		// Index 0 is woman and 1 is man; mSrc keeps this index, and cursorValue stores it plus 1,
		// the gender value the other screens read (1 woman, 2 man).
		String[] lang = new String[] {
				getResources().getString(R.string.woman),
				getResources().getString(R.string.man) };
		// Item 0 is preselected, but only a tap fires the listener. A tap stores the index, posts
		// message 1 and closes the dialog, so there is no separate OK step.
		new AlertDialog.Builder(this)
				.setTitle("Gender")
				.setSingleChoiceItems(lang, 0,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

								mSrc = which;

								Message message = Message.obtain(mHandler, 1);
								message.sendToTarget();

								dialog.dismiss();

							}
						}).show();
	}

	/**
	 * Initialized with the activity instance, so it binds to the main thread's looper. what 0
	 * copies the text dialog's input, what 1 shows the gender label, and any other value is
	 * ignored.
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:

				setEditValue();
				break;
			case 1:

				setEditValue1();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Writes the trimmed field texts to the account row whose user equals RegisterAccount. An
	 * existing row is updated through updataSM on the account table; otherwise USER is added and a
	 * new row is inserted. Example: choosing man sets mSrc to 1, so gender is stored as 2.
	 */
	private void cursorValue() {
		Intent intent = new Intent();

		Bundle extras = intent.getExtras();

		ContentValues cv = new ContentValues();
		// Nothing is written while no account is registered. gender is 1 (woman) if the gender
		// field was never set.
		if (RegisterActivity.RegisterAccount != null) {

			cv.put("firstname",
					name.getText().toString().trim());
			cv.put("lastname",
					lastname.getText().toString().trim());
			// Age is stored as the trimmed text, not as a number.
			cv.put("age",
					age.getText().toString().trim());
			cv.put("gender", mSrc + 1);
			cv.put("symptom",
					symptom.getText().toString().trim());
			cv.put("tmrecord",
					tmrecord.getText().toString().trim());
			CardioProvider userBDA = new CardioProvider();
			// quotes in the account name are doubled so they stay inside the SQL literal
			Cursor cursor = userBDA.query(
					CardioProvider.ACCOUNT_URI,
					new String[] { JalsaNorSQLiteOpenHelper.Accounts.ID,
							JalsaNorSQLiteOpenHelper.Accounts.USER,
							JalsaNorSQLiteOpenHelper.Accounts.PASS
							}, "user = '"
							+ RegisterActivity.RegisterAccount.replace("'", "''") + "'", null, null);
			if (cursor.getCount() > 0) {

				userBDA.updataSM("account", cv, "user = '" + RegisterActivity.RegisterAccount.replace("'", "''") + "'", null);
				
			} else {

				cv.put(JalsaNorSQLiteOpenHelper.Accounts.USER,
						RegisterActivity.RegisterAccount);
				userBDA.insert(CardioProvider.ACCOUNT_URI,
						cv);

			}
			// Closed once the row count has chosen between update and insert and the write has
			// run.
			cursor.close();

		}
	}

	/**
	 * Integer.valueOf throws NumberFormatException for text that is not a decimal int, such as
	 * "12a"; "42" yields 42.
	 */
	private int StringtoInt(String src) {
		int dst = 0;
		dst = Integer.valueOf(src);

		return dst;
	}

	/**
	 * Runs from the handler after OK. mEdit was set by the click that opened the dialog, and
	 * shareView is the box shown in it.
	 */
	private void setEditValue() {
		if (mEdit != null)
			mEdit.setText(shareView.getText());

	}

	/**
	 * Shows the localized label for mSrc: 0 gives the woman string and any other index gives the
	 * man string.
	 */
	private void setEditValue1() {
		if (mEdit != null) {
			if (mSrc == 0) {
				mEdit.setText(getResources().getString(R.string.woman));
			} else {
				mEdit.setText(getResources().getString(R.string.man));
			}
		}

	}

	// Hides the soft keyboard when the user touches outside an input field.
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null
					&& getCurrentFocus().getWindowToken() != null) {

				// With HIDE_NOT_ALWAYS the keyboard stays up if it was shown with SHOW_FORCED.
				JalsaNorData.gManager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);

			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// On ACTION_DOWN the back key is always consumed, even when isFastDoubleClick returns
		// false. It opens LoginActivity rather than running the default back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (IsBoolean.isFastDoubleClick("onKeyDown.r")) {
				Intent intent = new Intent();

				intent.setClass(RegisterActInfo.this, LoginActivity.class);

				startActivity(intent);
				finish();

			}

			return true;
		} else {

			return super.onKeyDown(keyCode, event);
		}

	}

}
