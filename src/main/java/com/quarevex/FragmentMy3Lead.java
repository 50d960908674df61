/*
 * Shows the account's bound IMEI in a text view and lets the user bind a typed value or unbind the
 * current one. findView wires the buttons and immediately calls setIMEI with mode 0 to fetch the
 * current value. The dialogs later call it with mode 1 to bind the typed text, or mode 2 to
 * unbind. setIMEI runs the service call on a new thread, stores the result in the shared mImei
 * field and posts message 0 to handler, which copies mImei into the face view. Service status text
 * goes to gFragmentMainHandler as message 5 under the key "message".
 */
package com.quarevex;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvovik.jalsanor.webserviceproxy.models.ResultModel;
import com.torvovik.jalsanor.webserviceproxy.models.ServicePatientListResult;
import com.data.IMEIModel;
import com.data.IsBoolean;
import com.data.Util;
import com.data.JalsaNorData;
import com.velmeren.R;
import com.widget.title.TitilBarBase;

public class FragmentMy3Lead extends FragmentMyView
{
	private Context mContext = null;
	private Button back ;
	private Button bt;
	private Button stw;
	private RelativeLayout re;
	private TextView face;
	private View mBaseView = null;
	public static TitilBarBase mMyTitleBarView;
	private View mPopView = null;
	private EditText shareView = null;
	private String mImei = null;
	/**
	 * Built with the no-argument constructor, so it is bound to the looper of the thread that
	 * constructs the fragment and setText runs there, not on the request thread. Message 0 carries
	 * no payload; the text is read from mImei.
	 */
	private Handler handler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 0:
				if (face != null)
				{

					face.setText(mImei);
				}
				break;
			}

		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		mContext = getActivity();
		mBaseView = inflater.inflate(R.layout.device_select1, null);
		// A failure while finding views or wiring listeners is only printed, and the inflated view
		// is still returned, possibly with some listeners unset.
		try
		{
			findView();
			init();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			System.out.println("mData is null");
		}

		return mBaseView;
	}

	private void init()
	{

	}

	private void findView()
	{
		bt = (Button) mBaseView.findViewById(R.id.button2);
		stw = (Button) mBaseView.findViewById(R.id.button3);
		back = (Button) mBaseView.findViewById(R.id.button1);
		re = (RelativeLayout) mBaseView.findViewById(R.id.face);
		face = (TextView) mBaseView.findViewById(R.id.face1);
		// Clears the label, then requests the current value with mode 0; src is ignored in that
		// mode.
		face.setText("");
		setIMEI(0,"");
		re.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// On confirm, this sends mode 2 with whatever mImei currently holds and blanks
				// mImei on success.
				if (IsBoolean.isFastDoubleClick("R.id.face"))
				{
					new AlertDialog.Builder(mContext)
							.setTitle(getResources().getString(R.string.sfdqsbwbd))
							.setIcon(android.R.drawable.ic_dialog_info)
							.setPositiveButton(getResources().getString(R.string.ok),
									new DialogInterface.OnClickListener()
									{

										@Override
										public void onClick(DialogInterface dialog,
												int which)
										{

											setIMEI(2,mImei);
											dialog.dismiss();
										}
									})
							.setNegativeButton(getResources().getString(R.string.cancel),
									null).show();
							
				}
				
			}
		});

		bt.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (IsBoolean.isFastDoubleClick("R.id.face"))
				{
				// A new EditText is made for each dialog and kept in shareView, so the OK callback
				// reads the text typed into this dialog.
				shareView = new EditText(mContext);

				new AlertDialog.Builder(mContext)
						.setTitle(getResources().getString(R.string.qxzly))
						.setIcon(android.R.drawable.ic_dialog_info)
						.setView(shareView)
						.setPositiveButton(getResources().getString(R.string.ok),
								new DialogInterface.OnClickListener()
								{

									@Override
									public void onClick(DialogInterface dialog,
											int which)
									{
										setIMEI(1,shareView.getText().toString());
										dialog.dismiss();
									}
								})
						.setNegativeButton(getResources().getString(R.string.cancel),
								null).show();
				}
				
			}
		});
		
		back.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0)
			{
				if (IsBoolean.isFastDoubleClick("R.id.back"))
				{
					// Passes 14 to InitFragment, the same value the account and doctor screens
					// pass from their back buttons.
					InitFragment(14,0);
				}
				
			}});
		stw.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0)
			{
				if (IsBoolean.isFastDoubleClick("R.id.back"))
				{
					Util.SetHandMessage(gFragmentMainHandler,12, 0);
				}
				
			}});
	}
	
	/**
	 * index selects the call: 0 fetches, 1 sends src through setImei, and any other value sends
	 * src through setXImei. Each call starts its own thread, so overlapping calls can finish in
	 * any order and the last to assign mImei decides the label.
	 */
	public void setIMEI(final int index,final String src)
	{
		new Thread()
		{
			@Override
			public void run()
			{
				try
				{

					ResultModel<ServicePatientListResult> ls = null;
					if(index==0){

						ls = JalsaNorData.gPatientServiceProxy.getImei();
					}else if(index==1){
						ls = JalsaNorData.gPatientServiceProxy.setImei(src);
					}else{
						ls = JalsaNorData.gPatientServiceProxy.setXImei(src);
					}
					
					if (ls != null && ls.getCode() == 0 && index==0)
					{
						// Takes the first entry of the returned IMEI list. An empty list throws,
						// and the catch only prints it, so neither the label nor the status
						// message is updated.
						mImei = ((IMEIModel) ls.getData().getImei().get(0)).getIme();
						{
							
							// The label refresh is posted before the status message; both are
							// delivered later on their handlers' threads.
							Message msg = Message.obtain(handler, 0);
							msg.sendToTarget();
							Bundle bd = new Bundle();
							Message ms = Message.obtain(gFragmentMainHandler, 5);
							bd.putString("message", ls.getMsg());
							ms.setData(bd);
							ms.sendToTarget();
						}
					}else if (ls != null && ls.getCode() == 0 && index==2)
					{
						
						{
							
							// Unbinding succeeded, so mImei is set to empty before message 0 makes
							// the label blank.
							mImei="";
							Message msg = Message.obtain(handler, 0);
							msg.sendToTarget();
							Bundle bd = new Bundle();
							Message ms = Message.obtain(gFragmentMainHandler, 5);
							bd.putString("message", ls.getMsg());
							ms.setData(bd);
							ms.sendToTarget();
						}
					}
					else if (ls != null && ls.getCode() == 0 && index==1)
					{
						Bundle bd = new Bundle();
						Message ms = Message.obtain(gFragmentMainHandler, 5);
						bd.putString("message", ls.getMsg());
						ms.setData(bd);
						ms.sendToTarget();
						// In this branch the status is sent first and the label is read from the
						// reply afterwards, so if reading the list throws, the status has already
						// gone out.
						mImei = ((IMEIModel) ls.getData().getImei().get(0)).getIme();
						Message msg = Message.obtain(handler, 0);
						msg.sendToTarget();
					}
					else
					{
						Message ms = Message.obtain(gFragmentMainHandler, 5);
						Bundle bd = new Bundle();
						// A non-zero code reports the service's own text; a null result reports
						// the fixed string.
						bd.putString("message", ls != null ? ls.getMsg() : "Request failed");
						ms.setData(bd);
						ms.sendToTarget();

					}
				}
				catch (Exception e)
				{
					// Network or parsing errors are only printed, and no message reaches either
					// handler.
					e.printStackTrace();
				}
			}
		}.start();
	}
}
