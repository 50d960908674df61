/*
 * Shows an account's profile fields on the system_setting_item2 layout, lets each be set through a
 * chooser, and saves them for RegisterActivity.RegisterAccount before logging in and opening
 * MainActivity. Tapping a field stores it in mEdit and opens a text dialog, a woman/man choice or
 * SelectAct with a "num" extra. Dialog results return through mHandler messages. SelectAct results
 * are read in onResume from the static RegisterActInfo.resSymptom, so this screen shares that slot
 * with RegisterActInfo. Back, including the hardware key, returns to LoginActivity.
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

public class RegisterActInfo1 extends BaseAct {
	private Context mContext = null;
	private View mBaseView = null;
	private FragmentManager fm = null;

	private Button back = null;
	private Button next = null;
	public static String resSymptom = null;

	/**
	 * The field that the next result is written into. Every field's click listener sets it before
	 * its chooser opens.
	 */
	EditText mEdit = null;

	/**
	 * Box inside the latest text dialog. setEditValue copies its text after OK.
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

	/**
	 * Gender index from the dialog, 0 woman and 1 man. It stays 0 until a choice is made.
	 */
	int mSrc = 0;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.system_setting_item2);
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
		// TYPE_NULL stops keyboard editing, so field text comes only from the choosers and
		// onResume.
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

		// Adding UNDERLINE_TEXT_FLAG keeps the paint's existing flags and underlines the label.
		text.getPaint().setFlags(text.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);

		text.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogShowMy(RegisterActInfo1.this, getResources().getString(
						R.string.need), getResources().getString(R.string.bneed),
						null, null, false, false);
			}
		});

		// onTouch runs for each motion event of a touch. Returning false lets the button keep
		// handling the event.
		back.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {

				// Navigation happens only when isFastDoubleClick returns true. Finishing after
				// startActivity removes this screen from the back stack.
				if (IsBoolean.isFastDoubleClick("R.id.back")) {

					Intent intent = new Intent();
					intent.setClass(RegisterActInfo1.this, LoginActivity.class);
					startActivity(intent);
					finish();
				}

				return false;
			}
		});

		next.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {

				if (IsBoolean.isFastDoubleClick("R.id.back")) {
					// The profile is saved before logging in, and MainActivity opens only if both
					// succeed. Otherwise the exception's message appears as a toast.
					try {
						cursorValue();
						LoginService(context,
								RegisterActivity.RegisterAccount,
								RegisterActivity.RegisterPassWord, false, null);

						Intent intent = new Intent();
						intent.setClass(RegisterActInfo1.this,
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
				// num 0 opens SelectAct for the symptom. The chosen text is applied in onResume to
				// mEdit, which is this field.
				bundle.putInt("num", 0);
				intent.putExtras(bundle);
				intent.setClass(RegisterActInfo1.this, SelectAct.class);
				startActivity(intent);

			}
		});

		tmrecord.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				mEdit = tmrecord;

				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// num 1 opens the other SelectAct choice, applied to tmrecord the same way.
				bundle.putInt("num", 1);
				intent.putExtras(bundle);
				intent.setClass(RegisterActInfo1.this, SelectAct.class);
				startActivity(intent);

			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The slot read here belongs to RegisterActInfo. A non-null value goes into the field last
		// tapped, and the slot is then cleared so it is applied only once.
		if (RegisterActInfo.resSymptom != null && mEdit != null)
			mEdit.setText(RegisterActInfo.resSymptom);
		RegisterActInfo.resSymptom = null;
		System.out.println("onResume");
	}

	/**
	 * Builds a fresh input box per dialog. OK posts message 0 for setEditValue; Cancel only
	 * dismisses, so the field keeps its text.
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

		String[] lang = new String[] {
				getResources().getString(R.string.woman),
				getResources().getString(R.string.man) };
		// Woman is preselected, but the listener fires only on a tap. A tap stores the index,
		// posts message 1 and closes the dialog.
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
	 * Bound to the main thread's looper when the activity is created. what 0 fills mEdit from the
	 * text dialog, what 1 from the gender choice, and other codes are ignored.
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
	 * Upserts the trimmed field texts for the row whose user equals RegisterAccount, and writes
	 * nothing while that account is null. gender is stored as the raw index: woman 0, man 1, and 0
	 * if never chosen.
	 */
	private void cursorValue() {
		Intent intent = new Intent();

		Bundle extras = intent.getExtras();

		ContentValues cv = new ContentValues();
		if (RegisterActivity.RegisterAccount != null) {

			cv.put("firstname",
					name.getText().toString().trim());
			cv.put("lastname",
					lastname.getText().toString().trim());
			cv.put("age",
					age.getText().toString().trim());
			cv.put("gender", mSrc);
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
			// The count is read and the cursor closed before the write, so the cursor is released
			// even if update or insert throws.
			int count = cursor.getCount();
			cursor.close();
			// One or more matching rows are updated through updataSM on the account table.
			// Otherwise USER is added to the values and a new row is inserted.
			if (count > 0) {

				userBDA.updataSM("account", cv, "user = '" + RegisterActivity.RegisterAccount.replace("'", "''") + "'", null);
				
			} else {

				cv.put(JalsaNorSQLiteOpenHelper.Accounts.USER,
						RegisterActivity.RegisterAccount);
				userBDA.insert(CardioProvider.ACCOUNT_URI,
						cv);

			}

		}
	}

	/**
	 * Integer.valueOf throws NumberFormatException for text that is not a decimal int; "7" returns
	 * 7.
	 */
	private int StringtoInt(String src) {
		int dst = 0;
		dst = Integer.valueOf(src);

		return dst;
	}

	/**
	 * Called from the handler after OK. It copies the dialog box's text into the field that opened
	 * the dialog.
	 */
	private void setEditValue() {
		if (mEdit != null)
			mEdit.setText(shareView.getText());

	}

	/**
	 * Index 0 shows the woman string and any other index shows the man string.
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

				// HIDE_NOT_ALWAYS does not hide a keyboard that was shown with SHOW_FORCED.
				JalsaNorData.gManager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);

			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The back key press is always consumed, whether or not the isFastDoubleClick check
		// passes. When it passes, LoginActivity opens and this screen finishes.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (IsBoolean.isFastDoubleClick("onKeyDown.r")) {
				Intent intent = new Intent();

				intent.setClass(RegisterActInfo1.this, LoginActivity.class);

				startActivity(intent);
				finish();

			}

			return true;
		} else {

			return super.onKeyDown(keyCode, event);
		}

	}

}
