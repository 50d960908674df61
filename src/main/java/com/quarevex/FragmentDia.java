/*
 * Lists the saved accounts from the account table, except the row whose user is 'TorvovikAccont',
 * and lets the user switch to one, log out or go back. Tapping a row runs the same filtered,
 * id-ordered query again and walks to the tapped position. It then starts a thread that logs in
 * through the shared service proxy. On success the thread copies that account's stored fields into
 * the static JalsaNorData state and rewrites the login table. The thread reaches the UI only
 * through mhand: 1 shows a progress dialog, 0 calls InitFragment(5, 0), and 2 dismisses the
 * progress. Failures go to gFragmentMainHandler as what 5 with a "message" string.
 */
package com.quarevex;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torvovik.jalsanor.webserviceproxy.models.ConsultationPatientListResult;
import com.torvovik.jalsanor.webserviceproxy.models.LoginResult;
import com.torvovik.jalsanor.webserviceproxy.models.ResultModel;
import com.data.IsBoolean;
import com.data.Update;
import com.data.JalsaNorData;
import com.cynorix.LoginActivity;
import com.velmeren.R;
import com.jalsanor.provider.CardioProvider;
import com.jalsanor.provider.JalsaNorSQLiteOpenHelper;
import com.widget.title.TitilBarBase;

/**
 * 
 * 功能：切换用户
 * 
 * 
 */
public class FragmentDia extends FragmentMain {

	private Context mContext = null;

	private View mBaseView = null;

	private ListView list = null;

	private Cursor cor = null;

	/**
	 * Static, so other classes can reach the title bar; it is set again each time findView runs.
	 */
	public static TitilBarBase mDiaTitleBarView;
	
	private ResultModel<ConsultationPatientListResult> csl=null;

	JalsaNorAdapter2 ada = null;

	private Button logout;

	private Button back;
   
	/**
	 * Row clicks act only while this is true; it starts true and no shown code changes it.
	 */
	private boolean mboolbutton=true;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		mContext = getActivity();
		mBaseView = inflater.inflate(R.layout.fragment_history_add, null);
		// findView must run before init, since init sets listeners on list, back and logout. Any
		// exception is only printed, and the inflated view is still returned.
		try {
			findView();
			init();
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("mData is null");
		}
		return mBaseView;
	}

	private void init() {
		CardioProvider cp = new CardioProvider();
		
		// The 'TorvovikAccont' row is left out of the list. The click handler must use the same
		// filter, or the positions will shift.
		Cursor c = cp
				.query(CardioProvider.ACCOUNT_URI, new String[] { JalsaNorSQLiteOpenHelper.Accounts.ID,
												JalsaNorSQLiteOpenHelper.Accounts.USER,JalsaNorSQLiteOpenHelper.Accounts.PASS,
												JalsaNorSQLiteOpenHelper.Accounts.FACENO,
												JalsaNorSQLiteOpenHelper.Accounts.FACEDATA}, 
												"user <>'TorvovikAccont'",
												null, JalsaNorSQLiteOpenHelper.Accounts.ID + " ASC");	

		// A non-empty cursor is handed to the adapter, which then owns it. An empty one is closed
		// and no adapter is set, so the list shows nothing.
		if (c != null && c.getCount() > 0) {

			ada = new JalsaNorAdapter2(mContext, c,
					CursorAdapter.FLAG_AUTO_REQUERY);
			
			list.setDividerHeight(5);
			
			list.setAdapter(ada);

		} else if (c != null) {
			c.close();
		}

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Acts only when isFastDoubleClick returns true for this key, which filters out
				// repeated taps. It goes to the same fragment as a successful switch.
				if (IsBoolean.isFastDoubleClick("R.id.back1")) {
					InitFragment(5, 0);	
				}
			}
		});
		
		logout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Deletes every row of the login table (null where clause), clears the update
				// flags and face data, opens LoginActivity, and sends what 3 to
				// gFragmentMainHandler.
				if (IsBoolean.isFastDoubleClick("R.id.logout1")) {
				CardioProvider cp = new CardioProvider();
				System.out.println("delete login  "
						+ cp.delete("login", null, null));
				JalsaNorData.gBoolUpdate = false;
				Intent intent = new Intent();
				intent.setClass(mContext, LoginActivity.class);
				startActivity(intent);
				Message msg = Message.obtain(gFragmentMainHandler, 3);
				msg.sendToTarget();
				JalsaNorData.gFaceurl = null;
				JalsaNorData.gFaceData = null;
				Update.gUpdatebool = false;
				Update.gstartThreadUp = false;
				}
			}
		});

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				
				// arg2 is the list position. It maps to a row only because this query uses the
				// same filter and ID ASC order as init. Example: rows alice (id 1), TorvovikAccont
				// (id 2) and bob (id 3) show as alice and bob, so tapping position 1 selects bob.
				if (IsBoolean.isFastDoubleClick("R.id.list1")) {
					if(mboolbutton){
					System.out.println(arg2 + "   " + list.getCount());
					CardioProvider cp = new CardioProvider();

					Cursor c = cp.query(CardioProvider.ACCOUNT_URI,
							new String[] {
									JalsaNorSQLiteOpenHelper.Accounts.ID,
									JalsaNorSQLiteOpenHelper.Accounts.STYLE,
									JalsaNorSQLiteOpenHelper.Accounts.DEVICEADDRESS,
									JalsaNorSQLiteOpenHelper.Accounts.DURATION,
									JalsaNorSQLiteOpenHelper.Accounts.FIRSTNAME,
									JalsaNorSQLiteOpenHelper.Accounts.LASTNAME,
									JalsaNorSQLiteOpenHelper.Accounts.USER,
									JalsaNorSQLiteOpenHelper.Accounts.PASS,
									JalsaNorSQLiteOpenHelper.Accounts.FACENO,
									JalsaNorSQLiteOpenHelper.Accounts.FACEDATA,
									JalsaNorSQLiteOpenHelper.Accounts.FACENO },
							"user <>'TorvovikAccont'", null,
							JalsaNorSQLiteOpenHelper.Accounts.ID + " ASC");

					if (c != null && c.getCount() > 0) {
						c.moveToFirst();
						// walk to the clicked row and log in with its stored account
						for (int i = 0; i < c.getCount(); i++) {
							// Only the row at the tapped position starts a thread, so at most one
							// login runs per tap.
							if (i == arg2) {
								// Copied into final locals so the thread can use them after c is
								// closed.
								final String user = c.getString(c
										.getColumnIndex("user"));
								final String ps = c.getString(c
										.getColumnIndex(JalsaNorSQLiteOpenHelper.Accounts.PASS));

								// The network login runs off the UI thread; all UI changes from
								// here go through mhand messages.
								new Thread() {

									public void run() {
										
										Cursor cc = null;
										try {
											// Sent before the login call so the progress dialog is
											// shown while the request is in flight.
											Message msgs = Message.obtain(mhand, 1);
											msgs.sendToTarget();
											CardioProvider cp = new CardioProvider();
											// Looks the account up again by user name to read the
											// fields the login copies into global state.
											cc = cp
													.query(CardioProvider.ACCOUNT_URI,
															new String[] {
																	JalsaNorSQLiteOpenHelper.Accounts.ID,
																	JalsaNorSQLiteOpenHelper.Accounts.STYLE,
																	JalsaNorSQLiteOpenHelper.Accounts.DEVICEADDRESS,
																	JalsaNorSQLiteOpenHelper.Accounts.DURATION,
																	JalsaNorSQLiteOpenHelper.Accounts.FIRSTNAME,
																	JalsaNorSQLiteOpenHelper.Accounts.LASTNAME,
																	JalsaNorSQLiteOpenHelper.Accounts.USER,
																	JalsaNorSQLiteOpenHelper.Accounts.PASS,
																	JalsaNorSQLiteOpenHelper.Accounts.FACENO,
																	JalsaNorSQLiteOpenHelper.Accounts.FACEDATA,
																	JalsaNorSQLiteOpenHelper.Accounts.FACENO }, 
																	"user = ?",
																	new String[] { user },JalsaNorSQLiteOpenHelper.Accounts.ID + " ASC");
											
											ResultModel<LoginResult> ls = JalsaNorData.gPatientServiceProxy
													.login(user,ps);
										    // Code 0 counts as success. On any other result, or a
										    // null one, no global state changes and the thread
										    // goes on to message 2 only.
										    if(ls!=null&&ls.getCode()==0){
											Log.i("",
													" Update  setOnItemClickListener     "
															+ user);
											JalsaNorData.gBoolUpdate=false;
											JalsaNorData.gPatientServiceProxy
													.setToken(ls.getData().getToken());
											JalsaNorData.gPatientServiceProxy
													.setUserId(String.valueOf(ls.getData()
															.getUser().getId()));
											JalsaNorData.gFaceurl=ls.getData()
											.getUser().getFace_url();
											JalsaNorData.userId=ls.getData().getUser();
											
										// The token, user id and server face URL are set even when
										// no local row matches. The local fields below are copied
										// only when a row is found.
										if(cc!=null&&cc.getCount()>0){
											cc.moveToFirst();
											// Stored wrapped in single quotes, for example "'bob'"
											// for user bob. bindView builds the same form to mark
											// the current account.
											JalsaNorData.gAccount = "'"
													+ cc.getString(cc
															.getColumnIndex("user"))
													+ "'";
											JalsaNorData.gStyle = cc
													.getString(cc
															.getColumnIndex("style"));
											JalsaNorData.gDevice = cc
													.getString(cc
															.getColumnIndex("deviceaddress"));
											JalsaNorData.gSecond = cc
													.getInt(cc
															.getColumnIndex(JalsaNorSQLiteOpenHelper.Accounts.DURATION));

											JalsaNorData.gFirstName = cc
													.getString(cc
															.getColumnIndex("firstname"));
											JalsaNorData.gLastName = cc
													.getString(cc
															.getColumnIndex("lastname"));
											JalsaNorData.gFaceData = cc
													.getBlob(cc
															.getColumnIndex("facedata"));

											// This overwrites the face URL set from the server
											// above with the FACENO column of the local row.
											JalsaNorData.gFaceurl = cc
													.getString(cc
															.getColumnIndex(JalsaNorSQLiteOpenHelper.Accounts.FACENO));
											
											JalsaNorData.gPatientServiceProxy.setAppId(JalsaNorData.appId);
												
											// updataSM is called with a null where clause, so
											// every login row is given the chosen user and
											// password.
											ContentValues values1 = new ContentValues();
											values1.put(JalsaNorSQLiteOpenHelper.LOGIN.USER, user);																							
											values1.put(JalsaNorSQLiteOpenHelper.LOGIN.PASSWORD, ps);
											
											System.out.println(" UPDATA Login  "+cp.updataSM("login", values1, null, null));
											Message msg = Message.obtain(mhand, 0);
											msg.sendToTarget();
										}
										}
										}catch(Exception e){
											// Catches network and cursor errors alike. It reports
											// them only when the main handler exists, with "网络异常"
											// under the "message" key.
											if (gFragmentMainHandler != null) {
												Message msg = Message.obtain(gFragmentMainHandler, 5);
												Bundle bd = new Bundle();
												bd.putString("message", "网络异常");
												msg.setData(bd);
												msg.sendToTarget();
											}
										} finally {
											// Closes the account cursor whether or not the login
											// succeeded.
											if (cc != null) {
												cc.close();
											}
										}
										// Always sent after the try block, on success or failure,
										// so the progress dialog opened by message 1 is dismissed.
										Message msg = Message.obtain(mhand, 2);
										msg.sendToTarget();
									}
								}.start();

							}
							c.moveToNext();
						}
					}
					// The thread uses only the copied user and ps strings, so c can be closed here
					// while it still runs.
					if (c != null) {
						c.close();
					}
				}
				}
			}
		});

	}

	private void findView() {
		list = (ListView) mBaseView.findViewById(R.id.listView1);
		logout = (Button) mBaseView.findViewById(R.id.logout);
		back = (Button) mBaseView.findViewById(R.id.back);
		mDiaTitleBarView = (TitilBarBase) mBaseView.findViewById(R.id.titilBarBase1);

	}

	/**
	 * The no-argument Handler is bound to the looper of the thread that creates the fragment. The
	 * worker thread uses this handler to reach the UI.
	 */
	private Handler mhand=new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 0:
				InitFragment(5, 0);
				break;
			case 1:
				IsBoolean.DialogShowMy(mContext);
				break;
			case 2:
				IsBoolean.disShowProgress();
				break;
			}
		}
	};
	
	/**
	 * Binds each account row into a list_row view and marks the account that matches
	 * JalsaNorData.gAccount.
	 */
	public class JalsaNorAdapter2 extends CursorAdapter {

		private LayoutInflater mInflater;

		final int COLUMN_INDEX_ID;

		@SuppressLint("NewApi")
		public JalsaNorAdapter2(Context context, Cursor c, int flags) {

			super(context, c, flags);
			mInflater = LayoutInflater.from(context);
			COLUMN_INDEX_ID = c.getColumnIndex(JalsaNorSQLiteOpenHelper.Histories.ID);

		}

		@SuppressLint({ "NewApi", "ResourceAsColor" })
		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			try{
			view.setMinimumHeight(100); 
			ImageButton imgbt = (ImageButton) view
					.findViewById(R.id.close_row);
			ImageView imageView=(ImageView) view
					.findViewById(R.id.imageView1);
			ImageView imageView1=(ImageView) view
					.findViewById(R.id.imageView2);
			TextView textresult = (TextView) view
					.findViewById(R.id.text_row);
			imgbt.setVisibility(android.view.View.INVISIBLE);
			textresult.setText(cursor.getString(cursor
					.getColumnIndex("user")));
			imageView.setImageBitmap(BitmapFactory.decodeByteArray(
					cursor.getBlob(cursor.getColumnIndex("facedata")), 0,
					cursor.getBlob(cursor.getColumnIndex("facedata")).length));
			 // mark the account that is currently logged in
			 String src = "'"+cursor.getString(cursor
					.getColumnIndex("user"))+"'";
			 if(src.equals(JalsaNorData.gAccount)){
			   imageView1.setVisibility(android.view.View.VISIBLE);
			 }else{
				imageView1.setVisibility(android.view.View.INVISIBLE); 
			 }
			}catch(Exception e){
				// Sends the exception text to the main handler as what 5 and leaves the row partly
				// bound.
				Message ms = Message.obtain(gFragmentMainHandler, 5);
				Bundle bd = new Bundle();
				bd.putString("message", e.getMessage());
				ms.setData(bd);
				ms.sendToTarget();
			}

		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {

			// attachToRoot is false because the ListView adds the returned row itself.
			return mInflater.inflate(R.layout.list_row, parent, false);
		}

	}


}
