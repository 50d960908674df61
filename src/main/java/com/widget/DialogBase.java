/*
 * Shows a waiting dialog with a progress bar and a disabled button, then shows a result string and
 * enables the button when gHandler receives a DIALOG_SHOWMS message. The views live in static
 * fields, so the static gHandler can reach whichever dialog was created or started last. onCreate
 * and onStart point those fields at this dialog, and onStop clears them. A button release or a
 * back press more than 5 seconds after onCreate clears RegisterActivity.dialog and dismisses the
 * dialog.
 */
package com.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cynorix.RegisterActivity;
import com.velmeren.R;

public class DialogBase extends Dialog {
	private Context context;
	public DialogBase(Context context) {
		super(context);
		this.context = context;
	}
	public DialogBase(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}
	
	
	/**
	 * These are message what-codes for gHandler. Only DIALOG_SHOWMS has a case, so any other code,
	 * DIALOG_SHOWMS_HISTORY included, falls to default and is ignored.
	 */
	public static final int DIALOG_SHOWMS = 10;
	public static final int DIALOG_SHOWMS_HISTORY = 11;
	/**
	 * These views are static so the static gHandler can reach them; they point at the most
	 * recently shown dialog, stay null until its onCreate has run and are cleared when it stops.
	 */
	private static TextView text;   
	private static Button button;
	private static ProgressBar dialogprogressBar;
	/**
	 * Holds the millisecond clock, cut to an int, from onCreate. onKeyDown cuts its reading the
	 * same way, so the int difference still gives the elapsed time for short intervals even if the
	 * cut values wrap.
	 */
	private int mTime = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_cardio);
		mTime = (int) System.currentTimeMillis();
		text   = (TextView) findViewById(R.id.dialogtextView);
		button = (Button) findViewById(R.id.button1);
		text.setText(R.string.waitreturnregister);
		Log.e("CardioDialog", " SendEmeil  finish  1 ");
		// The button stays disabled until gHandler delivers a result.
		button.setEnabled(false);
		dialogprogressBar = (ProgressBar)findViewById(R.id.dialogprogressBar);
		// Returning false lets normal click handling go on after the dismiss on ACTION_UP.
		button.setOnTouchListener(new View.OnTouchListener() {  
	            @Override     
	            public boolean onTouch(View v, MotionEvent event) {  
	            	if(event.getAction() == MotionEvent.ACTION_DOWN){  
	            		v.setBackgroundResource(R.drawable.login_input); 
	                    Log.i("TestAndroid Button", "MotionEvent.ACTION_DOWN");  
	                }else if(event.getAction() == MotionEvent.ACTION_UP){  
	                	v.setBackgroundResource(R.drawable.login_input); 
	                    Log.i("TestAndroid Button", "MotionEvent.ACTION_UP");     
	                	RegisterActivity.dialog = null; 
	                	DialogBase.this.dismiss();
	                }     
	                return false;  
	            }  
	        });  
	}
	@Override
	protected void onStart() {
		super.onStart();
		// Reclaims the static views when this dialog is shown again after another dialog has taken
		// them.
		text   = (TextView) findViewById(R.id.dialogtextView);
		button = (Button) findViewById(R.id.button1);
		dialogprogressBar = (ProgressBar)findViewById(R.id.dialogprogressBar);
	}
	@Override
	protected void onStop() {
		super.onStop();
		// Clears the fields only while they still point at this dialog's view, so stopping an
		// older dialog does not blank a newer one.
		if (text == findViewById(R.id.dialogtextView)) {
			text = null;
			button = null;
			dialogprogressBar = null;
		}
	}
	//截获返回键，打开5秒后才允许关闭对话框
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// A back press is always consumed, but it dismisses only after 5000 ms. A press at 3000 ms
		// returns true and the dialog stays open.
		if(keyCode == KeyEvent.KEYCODE_BACK &&event.getAction()==KeyEvent.ACTION_DOWN ){
			if((int) System.currentTimeMillis() - mTime > 5000){
				RegisterActivity.dialog =null; //清空之前的Dialog
				DialogBase.this.dismiss();
			}
			
			result = true;
		}else{
			 return super.onKeyDown(keyCode, event);
		}
		return result;
	}


	@SuppressLint("HandlerLeak")
	public static Handler gHandler = new Handler(){
		@Override
		@SuppressLint("ResourceAsColor")
		public void handleMessage (Message mg){
			switch(mg.what){

				case DIALOG_SHOWMS:
				{
					// Before onCreate or after the dialog stops these static views are null,
					// so the message is ignored.
					if (dialogprogressBar == null || text == null || button == null) {
						break;
					}
					dialogprogressBar.setVisibility(View.INVISIBLE);
					Bundle bun = mg.getData();
					// An exception while reading "code" or setting the text is swallowed, and the
					// button is still enabled.
					try{
						text.setText( bun.getString("code"));
					}catch(Exception e){

					}
					button.setEnabled(true);
					break;
				}
				default:
					break;
			}
			
		}
	};
	public void SetResultString(){
		// Dismisses without clearing RegisterActivity.dialog, unlike the button and back-key
		// paths.
		this.dismiss();
	}
}
