/*
 * Collects a user name and password to add an account. Pressing ok first checks the local accounts
 * provider for the name. An existing name just shows a toast and closes; a new one is checked
 * remotely on a background thread through JalsaNorData.gPatientServiceProxy. Accepted result codes
 * store the account locally with a default face image, and other results show a dialog. mHandler
 * opens RegisterActivity with the entered values when a message 0 carries "bool" true.
 */
package com.cynorix;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.torvovik.jalsanor.webserviceproxy.models.ResultModel;
import com.data.IsBoolean;
import com.data.JalsaNorData;
import com.velmeren.R;
import com.jalsanor.provider.CardioProvider;
import com.jalsanor.provider.JalsaNorSQLiteOpenHelper;

public class AddNumAct extends BaseAct  {
	private Button close ;
	private Button ok ;
	private EditText user ;
	private EditText ps ;
	/**
	 * Remote query result, written on the worker thread and read in its catch block to pick the
	 * reported message.
	 */
	private ResultModel<Object> ls;
	
    private EditText shareView = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_adduserinfo);
        this.findView();
    }
    
    private void init(){

    }
    

    
    private void findView(){
    	close = (Button)this.findViewById(R.id.button2);
    	ok = (Button)this.findViewById(R.id.button1);
    	user = (EditText)this.findViewById(R.id.user_name);
    	ps = (EditText)this.findViewById(R.id.password);
    	close.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The close and ok actions run only when IsBoolean.isFastDoubleClick returns true
				// for their key. Returning false leaves the touch unconsumed.
				if(IsBoolean.isFastDoubleClick("R.id.close"))
		          	  AddNumAct.this.finish();
				return false;
			}
		});
    	ok.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if( IsBoolean.isFastDoubleClick("R.id.ok")){
			        Cursor c2 = null;
			        try{
			        	c2 = AddNumAct.this.getContentResolver().query(CardioProvider.ACCOUNT_URI, 
								new String[] { 
			        			JalsaNorSQLiteOpenHelper.Accounts.ID,
			        			JalsaNorSQLiteOpenHelper.Accounts.USER,
			            		JalsaNorSQLiteOpenHelper.Accounts.PASS,
			            		JalsaNorSQLiteOpenHelper.Accounts.FACENO
			            		}, 
			            		"user = ?", 
			            		new String[] { user.getText().toString().trim() }, null);
			        	// A null cursor or no rows means the name is not stored locally, so the
			        	// remote check runs; otherwise the account already exists here.
			        	if ((c2 == null)||(c2.getCount()<=0)){
			        		newThread();
			        	}else{
			        		AddNumAct.this.showToast(R.string.addsuccess1);
			        		AddNumAct.this.finish();
			        	}
			        }catch (Exception e) {
			        	AddNumAct.this.showToast(e.getMessage());
			        }finally{
			        	if (c2 != null){
			        		c2.close();
			        	}
			        }
				}
		    return false;
			}
		});
    }
	/**
	 * Network work runs off the main thread, and user and ps are read from the EditTexts on that
	 * worker thread. Results go back through mHandlerbase: message 1 after a rejected result, and
	 * message 0 with the bundle on every other path.
	 */
	private void newThread() {
		showProgress(this, R.string.register);
		new Thread() {
			public void run() {
				Bundle bd = new Bundle();
				try {
					
					JalsaNorData.gPatientServiceProxy.setAppId(JalsaNorData.appId);
					ls =(ResultModel<Object>)JalsaNorData.gPatientServiceProxy.accountQuery(user.getText().toString().trim());	
					System.out.println("1");
					disShowProgress();
					// Only codes 200003 and 200004 let the account be added. Any other code or a
					// null result shows the dialog via SetDialogShow and returns before message 0
					// is sent.
					if ((ls == null)||((ls.getCode()!=200003)&&(ls.getCode()!=200004))){
						SetDialogShow(AddNumAct.this,mHandler);
			        	Message.obtain(mHandlerbase, 1).sendToTarget();
			        	return;
					}else{
						ContentValues values = new ContentValues();
                        values.put("user", user.getText().toString().trim());
                        values.put("password", ps.getText().toString().trim()); 
                        values.put(JalsaNorSQLiteOpenHelper.Accounts.FACEDATA, getLoacalBitmapData2(
                                BitmapFactory.decodeResource(getResources(), R.drawable.ic_torvovik)));
						// After the insert and finish, execution continues and posts message 0
						// with an empty bundle.
						getContentResolver().insert(CardioProvider.ACCOUNT_URI, values);  
						AddNumAct.this.finish();
					}
				}catch (Exception e) {
					// On an exception the message is the service's text when a result was
					// received, otherwise a fixed network-failure text.
					if(ls != null){
						bd.putString("msg", ls.getMsg().toString().trim());
					}else{
						bd.putString("msg", "network connection is failed");					
					}
				}

				Message msg = Message.obtain(mHandlerbase, 0);
				msg.setData(bd);
				msg.sendToTarget();
			}
		}.start();

	}
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				Bundle bundle = msg.getData();
				try {
					// Only a true "bool" leads on, and a missing key reads as false. user and ps
					// are passed to RegisterActivity under those keys, and this screen closes.
					boolean has = bundle.getBoolean("bool");
					if(has){
						Bundle bd = new Bundle();  
				        bd.putString("user",user.getText().toString().trim()); 
				        bd.putString("ps",ps.getText().toString().trim()); 
				        Intent intent = new Intent();     
				        intent.setClass(AddNumAct.this, RegisterActivity.class);
				        intent.putExtras(bd);              
				        AddNumAct.this.startActivity(intent);
				        AddNumAct.this.finish();
					}
				} catch (Exception e) {		
					AddNumAct.this.showToast(e.getMessage());
			}
			break;
		default:
			break;
		}
	}
};
}
