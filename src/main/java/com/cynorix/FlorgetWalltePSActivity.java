/*
 * Wallet password change screen: one button asks the server to send a verification code for the
 * logged-in account and starts a 60-second countdown, and save submits MD5 hashes of two fields to
 * change the wallet password. Network calls run on new threads via
 * JalsaNorData.gPatientServiceProxy, and every widget update goes back through mHandler's numbered
 * messages, applied on the UI thread. A successful change finishes the activity, while failures
 * show a toast and dismiss the progress dialog.
 */
package com.cynorix;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.torvovik.jalsanor.webserviceproxy.MD5;
import com.torvovik.jalsanor.webserviceproxy.models.ResultModel;
import com.torvovik.jalsanor.webserviceproxy.models.TokenModel;
import com.data.IsBoolean;
import com.data.Util;
import com.data.JalsaNorData;
import com.velmeren.R;

import java.util.ArrayList;

public class FlorgetWalltePSActivity extends BaseAct{
	private EditText username,codes,password1,password2;
	private Button bt,save;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_forgetwallteps);
		findView();
		init();
	}

	private void findView() {
		username = (EditText) findViewById(R.id.user_name);
		codes=(EditText) findViewById(R.id.codes);
		password1=(EditText) findViewById(R.id.password1);
		password2=(EditText) findViewById(R.id.password2);
		bt = (Button) findViewById(R.id.button1);
		save = (Button) findViewById(R.id.save);
		Bundle bundle = new Bundle();
		bundle=this.getIntent().getExtras();
		if(bundle!=null){
			String bundles = bundle.getString("id");
			if (bundles != null){
				username.setText(bundles);
			}
		}
		
		
		bt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(IsBoolean.isFastDoubleClick("R.id.forregister")){
					bt.setEnabled(false);
					// Uses the stored account rather than the username field, with its first and
					// last characters dropped, e.g. a 7-character value keeps the 5 between; it
					// needs at least two characters or substring throws here on the UI thread.
					setWallet(JalsaNorData.gAccount.substring(1, JalsaNorData.gAccount.length()-1));
				}
				
			}
		});
		save.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Unlike the code button, save has no fast-click check, so each tap can start
				// another request thread. The code field fills the oldPassword slot and password2
				// the NewPassword slot; because this check has just proved the trimmed entries
				// equal, the new value sent is the password the user typed.
				if (password1.getText().toString().trim().equals(password2.getText().toString().trim()))
					setWallet1(codes.getText().toString().trim(),
							password1.getText().toString().trim(),password2.getText().toString().trim());
				else
					Util.SetHandMessage(mHandler, 5, "两次输入的密码不一致.");
			}
		});
	}
	
	private void setfindView(View v, int id, View v1) {
		v = findViewById(id);
	}
	
	private void init() {
		
	}
	
	public void setWallet(final String user) {
		new Thread() {
			public void run() {
				boolean a = false;
				try {
					ResultModel<TokenModel> m = JalsaNorData.gPatientServiceProxy
							.getForgetPassWord(user);
					a = m != null;
					a &= m.getCode() == 0;
					if (a) {
						Util.SetHandMessage(mHandler, 5, "验证码已经发送.");
						setBTtime();
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Reached on a non-zero result code or an exception: shows the failure toast,
				// dismisses progress and re-enables the code button.
				Util.SetHandMessage(mHandler, 5, "获取验证码失败.");
				Util.SetHandMessage(mHandler, 7, "");
				Util.SetHandMessage(mHandler, 0, "");
			};
		}.start();
	}
	public void setBTtime() {
		new Thread() {
			public void run() {
				try {
					int r = 60;
					while (r >0) {
						
						// One what-2 message per second from 60 down to 1 labels the button "60S"
						// to "1S"; what 0 afterwards restores the label and enables it.
						Util.SetHandMessage(mHandler, 2, r);
						
						sleep(1000);
						r--;
					}
					Util.SetHandMessage(mHandler, 0, 0);
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}.start();
	}
	public void setWallet1(final String oldPassword,final String ps, final String NewPassword) {
		new Thread() {
			public void run() {
				boolean a = false;
				try {
					// Both values are hashed with MD5 before sending; the ps argument is not sent.
					String old = MD5.getMD5(oldPassword);
					String new1 = MD5.getMD5(NewPassword);
					ResultModel<TokenModel> m = JalsaNorData.gPatientServiceProxy
							.getWalletChangePS(old, new1);
					a = m != null;
					a &= m.getCode() == 0;
					if (a) {
						Util.SetHandMessage(mHandler, 5, "修改密码成功.");
						finish();
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				Util.SetHandMessage(mHandler, 5, "修改密码失败.");
				Util.SetHandMessage(mHandler, 7, "");
			};
		}.start();
	}
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle b = msg.getData();
			// Payload list is read once for all cases; only case 5 checks it for null before use.
			ArrayList valueList = b.getParcelableArrayList("value");
			switch (msg.what) {
			// Ends the countdown or a failed request by re-enabling the code button and restoring
			// its label from resources.
			case 0:
				if (bt != null) {
					bt.setEnabled(true);
					bt.setText(FlorgetWalltePSActivity.this.getResources().getString(R.string.getcodes));
				}
				break;
			case 1:
				if (bt != null) {
					bt.setEnabled(false);
				}
				break;
			case 2:
				if (bt != null) {
					bt.setText((Integer)valueList.get(0)+"S");
				}
				break;
			case 3: {
				Toast.makeText(getApplicationContext(),msg.getData().getString("message"), Toast.LENGTH_SHORT).show();
				break;
			}
			case 5: {
				if(valueList!=null)
				Toast.makeText(getApplicationContext(), (String)valueList.get(0), Toast.LENGTH_SHORT).show();
				break;
			}
			case 6: {
				IsBoolean.DialogShowMy(FlorgetWalltePSActivity.this);
				break;
			}
			case 7: {
				IsBoolean.disShowProgress();
				break;
			}
            default:
                break;
			}
		}
	};
}
