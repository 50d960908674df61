/*
 * Lets the user change the account password and, on success, signs out to the login screen. The
 * save button checks that all three fields are filled and that the two new-password fields match,
 * then startReset calls the service on a new thread. The worker always posts message 0 to handler
 * with the result text. handler forwards that text to gFragmentMainHandler as message 5 and, when
 * the worker set bool after a zero result code, calls regis to clear the session.
 */
package com.quarevex;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.torvovik.jalsanor.webserviceproxy.models.ResultModel;
import com.data.AliModel;
import com.data.IsBoolean;
import com.data.JalsaNorData;
import com.data.Update;
import com.cynorix.LoginActivity;
import com.velmeren.R;
import com.jalsanor.provider.CardioProvider;

public class FragmentMyAccount extends FragmentMy
{
	private Context mContext = null;
	private View mBaseView = null;
	private Button bt = null;
	private Button back = null;
	TextView  newps1;
	TextView oldps,newps;
	/**
	 * Written by the worker thread and read by handler after message 0 arrives; it becomes true
	 * only after a change the service accepted.
	 */
	private  boolean bool = false;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			Bundle data = msg.getData();

			switch (msg.what)
			{

			case 0:
				Bundle bd = new Bundle();
				bd.putString("message", data.getString("message"));
				Message ms = Message.obtain(gFragmentMainHandler, 5);
				ms.setData(bd);
				ms.sendToTarget();
				if (bool)
				{
					regis();
				}

				break;
			default:
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		mContext = getActivity();
		mBaseView = inflater.inflate(R.layout.account_info, null);
		try
		{
			findView();
			init();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return mBaseView;
	}

	private void findView()
	{
		bt = (Button) mBaseView.findViewById(R.id.save);
		back = (Button) mBaseView.findViewById(R.id.back);
		oldps = (TextView) mBaseView.findViewById(R.id.user_name);
		newps = (TextView) mBaseView.findViewById(R.id.password);
		newps1 = (TextView) mBaseView.findViewById(R.id.password1);
	}

	private void init()
	{

		// Unlike save, back has no repeat-click guard.
		back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
					InitFragment(14,0);
			}
		});
		bt.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (IsBoolean.isFastDoubleClick("R.id.registerbt"))
				{
					oldps.getText().toString().trim();
					// Empty or whitespace-only fields and mismatched new passwords both report
					// R.string.pinput. Only a matching pair reaches startReset, which receives the
					// trimmed new value.
					if (oldps.getText().toString().trim().equals("")
							|| newps.getText().toString().trim().equals("")
							|| newps1.getText().toString().trim().equals(""))
					{
						Bundle bd = new Bundle();
						bd.putString("message",
								getResources().getString(R.string.pinput));
						Message msg = Message.obtain(gFragmentMainHandler, 5);
						msg.setData(bd);
						msg.sendToTarget();
					}else if(!newps.getText().toString().trim().equals(
							newps1.getText().toString().trim()))
					{
						
						Bundle bd = new Bundle();
						bd.putString("message",
								getResources().getString(R.string.pinput));
						Message msg = Message.obtain(gFragmentMainHandler, 5);
						msg.setData(bd);
						msg.sendToTarget();
					}
					 else
					{
						 	
							startReset(newps.getText().toString().trim());


					}
				}

			}
		});

	}

	private void startReset(final String pass)
	{

		new Thread()
		{
			@Override
			public void run()
			{
				// The message is obtained before the call, so the same one is sent on success, on
				// failure and on exception.
				Message msg = Message.obtain(handler, 0);
				Bundle bd = new Bundle();
				try
				{
					ResultModel<AliModel> ls = JalsaNorData.gPatientServiceProxy
							.setPassword(pass);
					
					// A null result throws here and is reported through the catch like any other
					// failure.
					if (ls.getCode() == 0)
					{
						bool = true;
						bd.putString("message", ls.getMsg());
						// the login screen fills in the account row's password
						ContentValues values = new ContentValues();
						values.put("password", pass);
						// Stores the new password in the local account row whose user column
						// equals gAccount with single quotes removed.
						new CardioProvider().updataSM("account", values, "user = ?",
								new String[] { JalsaNorData.gAccount.replace("'", "") });
					}
					else
					{
						bd.putString("message", ls.getMsg());
					}

				}
				catch (Exception e)
				{
					// The exception text becomes the message, and bool keeps its previous value,
					// so no sign-out follows.
					bd.putString("message", e.getMessage());
				}
				msg.setData(bd);
				msg.sendToTarget();

			}
		}.start();
	}
/**
 * Runs on handler's thread after a successful change. It deletes every row of the login table,
 * sets Update.gstartThreadUp to false and opens LoginActivity. It then posts message 3 to the main
 * handler and clears the cached face URL and names.
 */
private void regis()
{
	CardioProvider cp = new CardioProvider();
	System.out.println("delete login  "+cp.delete("login", null, null));
	Update.gstartThreadUp = false;
	Intent intent =new Intent();
	intent.setClass(mContext, LoginActivity.class);
	mContext.startActivity(intent);
	Message msg = Message.obtain(gFragmentMainHandler, 3);
	msg.sendToTarget();
	JalsaNorData.gFaceurl=null;
	JalsaNorData.gFirstName="";
	JalsaNorData.gLastName="";
	System.out.println("JalsaNorData.gFaceData = InputStreamTOByte(isBm)");
}
}
