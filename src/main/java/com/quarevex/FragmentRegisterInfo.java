/*
 * Second sign-up screen: collects first and last name, age, symptom and a record field, and writes
 * them into the accounts table when next is pressed. It subclasses FragmentRegister but keeps its
 * own same-named fields and its own private findView and Init, so onCreateView here binds this
 * layout's widgets while the parent's copies stay unset. The next touch calls cursorValue, which
 * converts age with StringtoInt and then either updates the existing account rows or inserts a new
 * one.
 */
package com.quarevex;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

import com.data.IsBoolean;
import com.velmeren.R;
import com.jalsanor.provider.CardioProvider;
import com.jalsanor.provider.JalsaNorSQLiteOpenHelper;

public class FragmentRegisterInfo extends FragmentRegister
{
	private Context mContext = null;
	private View mBaseView = null;
	private FragmentManager fm = null;
	private Button back;
	private Button next;
	
	EditText name, lastname, age, symptom, tmrecord, gender;

	RadioButton man, woman;

	Handler mHand = null;
	/**
	 * Value written to the gender column in cursorValue.
	 */
	int mSrc = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		mContext = getActivity();
		fm = getFragmentManager();
		mBaseView = inflater.inflate(R.layout.register_fragment_info, null);
		try
		{
			findView();
			Init();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return mBaseView;
	}

	private void findView()
	{
		back = (Button) mBaseView.findViewById(R.id.button2);
		next = (Button) mBaseView.findViewById(R.id.button1);
		name = (EditText) mBaseView.findViewById(R.id.name);
		lastname = (EditText) mBaseView.findViewById(R.id.lastname);
		gender = (EditText) mBaseView.findViewById(R.id.gender);
		age = (EditText) mBaseView.findViewById(R.id.age);
		symptom = (EditText) mBaseView.findViewById(R.id.symptom);
		tmrecord = (EditText) mBaseView.findViewById(R.id.tmrecord);
	}

	private void Init()
	{
		back.setOnTouchListener(new View.OnTouchListener()
		{

			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				IsBoolean.isFastDoubleClick("R.id.back");
				return false;
			}
		});

		next.setOnTouchListener(new View.OnTouchListener()
		{

			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// Saves the form only when IsBoolean.isFastDoubleClick returns true; returning
				// false lets the touch reach the button's normal handling.
				if (IsBoolean.isFastDoubleClick("R.id.back"))
				{
					cursorValue();
				}
				return false;
			}
		});

		symptom.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
			}
		});

		tmrecord.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
			}
		});

	}

	private void cursorValue()
	{
		ContentValues values = new ContentValues();
		values.put("firstname", name.getText().toString().trim());
		values.put("lastname", lastname.getText().toString().trim());

		// Age goes through StringtoInt, so blank or non-numeric input is stored as 0.
		values.put("age", StringtoInt(age.getText().toString().trim()));
		values.put("gender", mSrc);

		values.put("symptom", symptom.getText().toString().trim());
		values.put("tmrecord", tmrecord.getText().toString().trim());

		Cursor c = mContext.getContentResolver().query(CardioProvider.ACCOUNT_URI, new String[] {
				JalsaNorSQLiteOpenHelper.Accounts.ID, JalsaNorSQLiteOpenHelper.Accounts.USER,
				JalsaNorSQLiteOpenHelper.Accounts.PASS }, null, null, null);
		// If any account row exists, the update runs with a null selection, so it applies to every
		// row of ACCOUNT_URI; an empty table instead gets one inserted row.
		if (c.getCount() > 0)
		{
			mContext.getContentResolver().update(CardioProvider.ACCOUNT_URI, values, null, null);
		}
		else
		{
			mContext.getContentResolver().insert(CardioProvider.ACCOUNT_URI, values);
		}
		c.close();
	}

	/**
	 * Parses src as a base-10 int: "42" gives 42, while "", "4a" or "99999999999" (out of int
	 * range) give 0 through the caught NumberFormatException.
	 */
	private int StringtoInt(String src)
	{
		try
		{
			return Integer.valueOf(src);
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}

	/**
	 * Overrides the parent so the handler goes into this class's own mHand, which hides the
	 * parent's field of the same name.
	 */
	@Override
	public void setHandler(Handler h)
	{
		mHand = h;
	}
}
