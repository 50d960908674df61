/*
 * Runs the login screen: it signs in with typed or saved credentials, starts a trial session, or
 * opens the register and password-reset screens. Init1 reloads the stored accounts from the
 * provider into parallel static lists, which feed both the text fields and a popup dropdown built
 * by DropdownAdapter. Row taps, delete confirmations, background reset results and dialog events
 * all go through mHandler, where each message code picks one UI action. Init1 runs on create, on
 * every resume, each time the dropdown opens and after an account is deleted, so the lists always
 * reflect the table.
 */
package com.cynorix;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torvovik.jalsanor.webserviceproxy.models.ResultModel;
import com.torvovik.jalsanor.webserviceproxy.models.TokenModel;
import com.data.IsBoolean;
import com.data.Util;
import com.data.JalsaNorData;
import com.quarevex.history.FragmentHistory;
import com.velmeren.R;
import com.jalsanor.provider.CardioProvider;
import com.jalsanor.provider.JalsaNorSQLiteOpenHelper.Accounts;

import java.util.ArrayList;
import java.util.List;

public class LoginActivity extends BaseAct
{
	Context			context;
	private EditText passedit;
	private TextView forgetps;
	/**
	 * Shared static lists kept index-aligned by Init1: entry i of gAccount, gFaceBitmap, gFaceUrl
	 * and gFaceData describe the same stored account. gAccount is also the adapter's backing list,
	 * so clearing or filling it changes the dropdown directly.
	 */
	public static List<String> gAccount = new ArrayList<String>();
	public static List<Bitmap> gFaceBitmap = new ArrayList<Bitmap>();
	public static List<String> gFaceUrl = new ArrayList<String>();
	public static List<byte[]> gFaceData = new ArrayList<byte[]>();

	private long mExitTime;
	private EditText username, password;
	private RelativeLayout rl_user;
	
	private EditText editText;
	private ImageButton imgbtn;
	private PopupWindow pop;
	private View layout;
	private DropdownAdapter adapter;

	/**
	 * Saved passwords, index-aligned with gAccount.
	 */
	List<String> passSrc = new ArrayList<String>();
	private ImageView image = null;
	/**
	 * User name picked for deletion from the dropdown, read later by handler case 0.
	 */
	private String UserId = null;
	private EditText shareView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);
		context = LoginActivity.this;

		findView();
		init();
		getViews();
		System.out.println("LoginActivity");
		ListView listView;
		// The adapter gets the same gAccount instance, not a copy, so notifyDataSetChanged is
		// enough after Init1 refills it.
		adapter = new DropdownAdapter(this, gAccount);
		listView = new ListView(this);
		listView.setAdapter(adapter);

		imgbtn.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The popup toggles: a null popup is built fresh; a showing one is dismissed and
				// dropped; a dismissed but kept one (for example closed by onTouchEvent) is
				// rebuilt after a reload.
				if(IsBoolean.isFastDoubleClick("R.id.imgbtn"))
				{
					if(pop == null)
					{
						Init1();
						// Height is one input-row height per account plus one for the add row;
						// with 2 accounts and a 120px row, the popup is 360px tall.
						pop = new PopupWindow(listView, layout.getWidth(), (gAccount.size() + 1) * layout.getHeight());
						pop.showAsDropDown(layout);
					}
					else
					{
						if(pop.isShowing())
						{
							pop.dismiss();
							pop = null;
						}
						else
						{
							Init1();
							adapter.notifyDataSetChanged();
							pop = new PopupWindow(listView, layout.getWidth(), (gAccount.size() + 1) * layout.getHeight());
							pop.showAsDropDown(layout);
						}
					}
				}
			}
		});
	}

	private void findView()
	{
		rl_user = (RelativeLayout) findViewById(R.id.input1);
		username = (EditText) findViewById(R.id.user_name);
		password = (EditText) findViewById(R.id.password);
		image = (ImageView) findViewById(R.id.imageView1);
		forgetps = (TextView) findViewById(R.id.forgetps);
		findViewById(R.id.login).setOnTouchListener(new OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// onTouch fires for each motion event of a gesture, so the isFastDoubleClick gate
				// keeps one tap from starting several logins; returning false leaves the event
				// unconsumed.
				if(IsBoolean.isFastDoubleClick("R.id.loginLoginActivity"))
				{
					// The fragment-click global is reset before signing in so the next screen
					// starts from index 0.
					JalsaNorData.gIntFragmentClick = 0;
					LoginService(context, (username.getText().toString().trim()), (password.getText().toString().trim()), true, mHandler);
				}
				return false;
			}
		});
		findViewById(R.id.tryout).setOnTouchListener(new OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if(IsBoolean.isFastDoubleClick("R.id.tryout2311"))
				{
					JalsaNorData.gIntFragmentClick = 0;
					TryoutLogin();
				}
				return false;
			}
		});
		findViewById(R.id.register).setOnTouchListener(new OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if(IsBoolean.isFastDoubleClick("R.id.register"))
				{
					Intent intent = new Intent();
					intent.setClass(LoginActivity.this, RegisterActivity.class);
					startActivity(intent);
					LoginActivity.this.finish();
				}
				return false;
			}
		});
		forgetps.setOnTouchListener(new OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// The key passed is the same one used by the register button, so both share one
				// throttle.
				if(IsBoolean.isFastDoubleClick("R.id.register"))
				{
					Intent intent = new Intent();
					Bundle bd = new Bundle();
					// The typed user name is handed to the reset screen under "id" so it can be
					// prefilled.
					bd.putString("id", username.getText().toString().trim());
					intent.putExtras(bd);
					intent.setClass(LoginActivity.this, FlorgetPSActivity.class);
					startActivity(intent);
				}
				return false;
			}
		});
	}
	
	/**
	 * Signs in with a fixed local trial account and no server call, creating its row on first use,
	 * then opens MainActivity offline.
	 */
	protected void TryoutLogin()
	{
		// Face globals are cleared so the trial session shows no photo left over from a previous
		// account.
		JalsaNorData.gFaceData = null;
		JalsaNorData.gFaceurl = null;
		System.out.println("TryoutLogin");
		Cursor cf = getContentResolver().query(CardioProvider.ACCOUNT_URI, new String[] { Accounts.ID, Accounts.USER, Accounts.FIRSTNAME, Accounts.STYLE, Accounts.DEVICEADDRESS, Accounts.DURATION },
				"user = 'TorvovikAccont'", null, null);
		if(cf != null && cf.getCount() != 0)
		{
			cf.moveToFirst();
			// The account global is stored wrapped in single quotes, unlike the raw value written
			// to the table.
			JalsaNorData.gAccount = "'TorvovikAccont'";
			JalsaNorData.gStyle = cf.getString(cf.getColumnIndex("style"));
			JalsaNorData.gDevice = cf.getString(cf.getColumnIndex("deviceaddress"));
			JalsaNorData.gSecond = cf.getInt(cf.getColumnIndex(Accounts.DURATION));
			JalsaNorData.gFirstName = "TryoutAccount";
		}
		else
		{
			JalsaNorData.gAccount = "'TorvovikAccont'";
			ContentValues values = new ContentValues();
			values.put("user", "TorvovikAccont");
			values.put("firstname", "TryoutAccount");
			values.put("password", "a");
			System.out.println(getContentResolver().insert(CardioProvider.ACCOUNT_URI, values));
			// the account table's defaults
			JalsaNorData.gStyle = "6";
			JalsaNorData.gSecond = 30;
			JalsaNorData.gFirstName = "TryoutAccount";
		}
		if(cf != null)
			cf.close();
		// A running MainActivity, if any, gets message 5 with the offline notice before the new
		// MainActivity is started and this screen finishes.
		FragmentHistory.gBoolFragmentHistory = true;
		if(MainActivity.gMainActivityHandler != null)
		{
			Message msg = Message.obtain(MainActivity.gMainActivityHandler, 5);
			Bundle bd = new Bundle();
			bd.putString("message", getResources().getString(R.string.offline));
			msg.setData(bd);
			msg.sendToTarget();
		}
		Intent intent1 = new Intent();
		intent1.setClass(this, MainActivity.class);
		startActivity(intent1);
		this.finish();
	}

	private void init()
	{
		try
		{
			// Animation errors are swallowed together with any failure from Init1, so the screen
			// still opens.
			Animation anim = AnimationUtils.loadAnimation(context, R.anim.anim_login);
			anim.setFillAfter(true);
			rl_user.startAnimation(anim);
			Init1();
		}
		catch(Exception e)
		{
		}
	}

	/**
	 * Rebuilds the account lists from the table, excluding the trial account, ordered by ID
	 * ascending. All five lists are cleared first and then appended in the same order per row,
	 * which keeps their indexes aligned.
	 */
	private void Init1()
	{
		gAccount.clear();
		gFaceUrl.clear();
		gFaceData.clear();
		passSrc.clear();
		gFaceBitmap.clear();
		CardioProvider cp = new CardioProvider();
		Cursor c = cp.query(CardioProvider.ACCOUNT_URI, new String[] { Accounts.ID, Accounts.AUTOLOGIN, Accounts.USER, Accounts.PASS, Accounts.FACENO, Accounts.FACEDATA }, "user" + " <>'TorvovikAccont'",
				null, Accounts.ID + " ASC");
		cp.select().close();
		if(c != null && c.getCount() > 0)
		{
			c.moveToFirst();
			for(int i = 0; i < c.getCount(); i++)
			{
				System.out.println(c.getInt(c.getColumnIndex(Accounts.ID)));

				// Only the row matching the auto-login account fills the fields and loads its face
				// through getdrawable, whose result comes back to mHandler.
				if(c.getString(c.getColumnIndex("user")).equals(JalsaNorData.gAutoLoginAccount))
				{
					username.setText(c.getString(c.getColumnIndex("user")));
					password.setText(c.getString(c.getColumnIndex("password")));
					try
					{
						FaceAccount = "'" + c.getString(c.getColumnIndex("user")) + "'";
						// Face loading runs if either the URL or the blob is present.
						if(c.getString(c.getColumnIndex("faceno")) != null || c.getBlob(c.getColumnIndex("facedata")) != null)
						{
							JalsaNorData.gFaceurl = c.getString(c.getColumnIndex("faceno"));
							JalsaNorData.gFaceData = c.getBlob(c.getColumnIndex("facedata"));
							getdrawable(mHandler, JalsaNorData.gFaceurl, JalsaNorData.gFaceData);
						}
					}catch(Exception e){e.printStackTrace();}
				}
				gFaceUrl.add(c.getString(c.getColumnIndex("faceno")));
				gFaceData.add(c.getBlob(c.getColumnIndex("facedata")));
				gAccount.add(c.getString(c.getColumnIndex("user")));
				passSrc.add(c.getString(c.getColumnIndex(Accounts.PASS)));
				// A null placeholder keeps gFaceBitmap aligned when an account has no stored
				// photo.
				if(c.getBlob(c.getColumnIndex("facedata")) == null)
				{
					gFaceBitmap.add(null);
				}
				else
				{
					gFaceBitmap.add(BitmapFactory.decodeByteArray(c.getBlob(c.getColumnIndex("facedata")), 0, c.getBlob(c.getColumnIndex("facedata")).length));
				}
				c.moveToNext();
			}
			c.close();
			// No auto-login account filled in: fall back to the first stored account
			if(username.getText().toString().trim().equals("") || username.getText().toString().trim() == null)
			{
				// Safe to read index 0 here because this branch only runs when the cursor had
				// rows, so gAccount is not empty.
				username.setText(gAccount.get(0));
				password.setText(passSrc.get(0));
				image.setImageBitmap(gFaceBitmap.get(0));
			}
		}
		else if(c != null)
			c.close();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back press shows the exit prompt and consumes the key instead of closing the screen
		// directly.
		if((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN)
		{
			showExitSystem(context);
			return true;
		}
		else
		{
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if(event.getAction() == MotionEvent.ACTION_DOWN)
		{
			// A tap on empty space hides the keyboard and closes the popup; pop stays non-null, so
			// the next dropdown click rebuilds it.
			if(getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null)
				JalsaNorData.gManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			if(pop != null)
				pop.dismiss();
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		// Closes the popup so it does not stay attached after the screen stops.
		if(pop != null)
			pop.dismiss();
	}

	@Override
	public void onResume()
	{
		// Reloads accounts on return, so rows added or changed on other screens appear.
		super.onResume();
		Init1();
	}

	/**
	 * Adapter with one row per account plus a trailing add row; account rows fill the login
	 * fields, and their close button asks to delete that account.
	 */
	class DropdownAdapter extends BaseAdapter
	{
		private Context context;
		private List<String> list;
		private LayoutInflater layoutInflater;
		private ImageButton close;
		private TextView content;
		private ImageView image1;
		private TextView content1;

		public DropdownAdapter(Context context, List<String> list)
		{
			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount()
		{
			// The extra count is the add-account row at position list.size(); with 3 accounts,
			// positions 0 to 2 are accounts and 3 is the add row.
			return (list.size()+1);
		}

		@Override
		public Object getItem(int position)
		{
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			try
			{
				// A new row is inflated on every call without reusing convertView, and each
				// listener captures its own final position.
				layoutInflater = LayoutInflater.from(context);
				convertView = layoutInflater.inflate(R.layout.list_row1, null);
				close = (ImageButton) convertView.findViewById(R.id.close_row);
				content = (TextView) convertView.findViewById(R.id.text_row);
				content1 = (TextView) convertView.findViewById(R.id.text_row1);
				image1 = (ImageView) convertView.findViewById(R.id.imageView1);
				if(position > list.size()-1)
				{					
					close.setVisibility(View.INVISIBLE);
					image1.setVisibility(View.INVISIBLE);
					content.setVisibility(View.INVISIBLE);
					content1.setText(getResources().getString(R.string.addnum));
					// The add row hides the account widgets and shows only the add label; tapping
					// it closes the popup and opens AddNumAct.
					convertView.setBackground(getResources().getDrawable(R.drawable.button_color2_r));
					convertView.setOnTouchListener(new OnTouchListener()
					{
						
						@Override
						public boolean onTouch(View v, MotionEvent event)
						{
							if(IsBoolean.isFastDoubleClick("R.id.addnum"))
							{
								pop.dismiss();
								startActivity(new Intent(LoginActivity.this, AddNumAct.class));
							}
							return false;
						}
					});
				}
				else
				{
					content1.setVisibility(View.INVISIBLE);	
					final String editContent = list.get(position);
					content.setText(list.get(position).toString());
					if(gFaceData.get(position) != null)
					{
						image1.setImageBitmap(BitmapFactory.decodeByteArray(gFaceData.get(position), 0, gFaceData.get(position).length));
					}
					convertView.setOnTouchListener(new OnTouchListener()
					{
						
						@Override
						public boolean onTouch(View v, MotionEvent event)
						{
							// editText and username are the same user_name view, so this fills the
							// login name field.
							editText.setText(editContent);
							password.setText(passSrc.get(position));
							// Message 4 is only sent when a face blob exists, because handler case
							// 4 decodes the blob directly.
							if(gFaceData.get(position) != null)
							{
								Message msg = Message.obtain(mHandler, 4);
								Bundle bd = new Bundle();
								bd.putInt("image", position);
								msg.setData(bd);
								msg.sendToTarget();
							}
							pop.dismiss();
							return false;
						}
					});
					close.setOnClickListener(new View.OnClickListener()
					{
						public void onClick(View v)
						{
							IsBoolean.DialogShowMy(LoginActivity.this, getResources().getString(R.string.deleteaccount), getResources().getString(R.string.yorndelete) + (list.get(position)).toString(), getResources().getString(R.string.clearaccount),
									mHandler, false, false, 0);
							// The name is recorded when the confirmation dialog opens, and the
							// delete itself happens when the dialog answers through mHandler with
							// code 0.
							UserId = (list.get(position)).toString();
						}
					});
				}
			}
			catch(Exception e)
			{
				e.getMessage();
			}
			return convertView;
		}

	}

	public void getViews()
	{
		// layout is the anchor for the popup, and its width and height set the popup size.
		layout = findViewById(R.id.input);
		imgbtn = (ImageButton) findViewById(R.id.imgbtn);
		editText = (EditText) findViewById(R.id.user_name);
	}

	/**
	 * Runs on the main thread and maps message codes to UI work: 0 deletes UserId, 1 shows the
	 * bitmap loaded by getdrawable, 2 opens MainActivity, 3 and 5 show toasts, 4 selects a
	 * dropdown account, and 6 and 7 call IsBoolean.DialogShowMy and IsBoolean.disShowProgress.
	 */
	private Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			Bundle data = msg.getData();
			ArrayList strings = data.getParcelableArrayList("value");
			switch(msg.what)
			{
				case 0:
					Bundle bd = msg.getData();
					// The name is removed from the list first so the dropdown updates at once; the
					// provider delete follows, and Init1 then reloads the lists from the table.
					gAccount.remove(UserId);
					adapter.notifyDataSetChanged();
					try
					{
						CardioProvider cp = new CardioProvider();
						// The dialog's "bool" choice decides whether the user's Histories rows are
						// deleted along with the account row.
						if(bd.getBoolean("bool"))
						{
							long i = cp.delete("Histories", "user" + " = ?", new String[] { UserId });
							System.out.println(i);
						}
						long i = cp.delete("account", "user" + " = ?", new String[] { UserId });
						System.out.println(i);
						Init1();
					}
					catch(Exception e)
					{
						showToast(e.getMessage());
					}
					break;
				case 1:
					if(mBaseActbitmap != null)
					{
						image.setImageBitmap(mBaseActbitmap);
					}
					break;
				case 2:
					Intent intent1 = new Intent();
					intent1.setClass(LoginActivity.this, MainActivity.class);
					startActivity(intent1);
					LoginActivity.this.finish();
					break;
				case 3:
					Toast.makeText(getApplicationContext(), msg.getData().getString("message"), Toast.LENGTH_SHORT).show();
					break;
				case 4:
					int position = msg.getData().getInt("image");
					// Shows the chosen account's photo and copies its name and password into the
					// fields.
					image.setImageBitmap(BitmapFactory.decodeByteArray(gFaceData.get(position), 0, gFaceData.get(position).length));
					username.setText(gAccount.get(position));
					password.setText(passSrc.get(position));
					System.out.println("4   account");
					break;
				case 5:
					// Reads the message text from the first entry of the "value" parcelable list,
					// not from the "message" string used by case 3.
					if(strings != null) Toast.makeText(getApplicationContext(), (String) strings.get(0), Toast.LENGTH_SHORT).show();
					break;
				case 6:
					IsBoolean.DialogShowMy(LoginActivity.this);
					break;
				case 7:
					IsBoolean.disShowProgress();
					break;

			}
		}
	};
	/**
	 * Asks for the account whose password was forgotten. Input that passes Util.checkPhone only
	 * gets a fixed toast through message 5; other input goes to setWallet.
	 */
	private void setinput()
	{
		shareView = null;
		shareView = new EditText(this);
		new AlertDialog.Builder(this).setTitle("请输入您忘记密码的账号.").setIcon(android.R.drawable.ic_dialog_info).setView(shareView)
				.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{ 
						// Message 6 is posted before the check; messages 7 from setWallet come
						// back through the same handler.
						Util.SetHandMessage(mHandler, 6, "");
						if(Util.checkPhone(shareView.getText().toString().trim()))
						{
							Util.SetHandMessage(mHandler, 5, "密码已重置，请注意接收短信");
						}
						else
						{
							setWallet(shareView.getText().toString().trim());
						}
						dialog.dismiss();
					}
				}).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
					}
				}).show();

	}

	/**
	 * Calls the forget-password service on a new thread and reports back through mHandler. A
	 * result code of 0 posts the success text and returns early; any other result or an exception
	 * falls through to the failure text. Every path ends by posting message 7.
	 */
	public void setWallet(final String src)
	{
		new Thread()
		{
			@Override
			public void run()
			{
				try
				{
					ResultModel<TokenModel> ob = JalsaNorData.gPatientServiceProxy.getForgetPassWord(src);
					if((ob != null) & (ob.getCode() == 0))
					{
						Util.SetHandMessage(mHandler, 5, "请去注册邮箱领取重置密码.");
						Util.SetHandMessage(mHandler, 7, "");
						return;
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				Util.SetHandMessage(mHandler, 5, "重置密码失败.");
				Util.SetHandMessage(mHandler, 7, "");
			}
		}.start();
	}
}
