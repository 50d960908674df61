package com.data;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.velmeren.R;
import com.widget.DialogBase;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Static helpers shared by the screens: click debounce, network check, the wait dialog, the
 * confirm dialog, notices and log lines.
 */
public class IsBoolean
{
	private static final String TAG = "IsBoolean";
	/**
	 * A second click on the same key within this many ms is ignored.
	 */
	private static final long CLICK_WINDOW = 800;
	private static Map<String, Long> mClickTimes = new HashMap<String, Long>();
	/**
	 * The one wait dialog; DialogShowMy(Context) replaces it and disShowProgress closes it.
	 */
	private static Dialog mProgressDialog = null;

	/**
	 * Returns true when the action of this key may run: the first click, and any click more than
	 * CLICK_WINDOW ms after the last one that ran. Each key has its own window.
	 */
	public static synchronized boolean isFastDoubleClick(String key)
	{
		long time = System.currentTimeMillis();
		Long last = mClickTimes.get(key);
		if (last != null && time - last < CLICK_WINDOW && time >= last)
		{
			return false;
		}
		mClickTimes.put(key, time);
		return true;
	}

	/**
	 * True when the active network is connected.
	 */
	public static boolean isNetConnect(Context context)
	{
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Shows the modal wait dialog: DialogBase (dialog_cardio with its waiting text and progress
	 * bar) without the text, checkbox and buttons. Any earlier wait dialog is closed first. Call it
	 * on the main thread.
	 */
	public static void DialogShowMy(Context context)
	{
		if (mProgressDialog != null && mProgressDialog.isShowing())
		{
			mProgressDialog.dismiss();
		}
		DialogBase dialog = new DialogBase(context, R.style.TorvovikDialog);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		dialog.findViewById(R.id.textView1).setVisibility(View.GONE);
		dialog.findViewById(R.id.checkBox1).setVisibility(View.GONE);
		dialog.findViewById(R.id.button1).setVisibility(View.GONE);
		dialog.findViewById(R.id.button2).setVisibility(View.GONE);
		mProgressDialog = dialog;
	}

	/**
	 * Closes the wait dialog. It may be called from any thread: the dismiss is posted to the main
	 * thread, and a dialog that is no longer showing is left alone.
	 */
	public static void disShowProgress()
	{
		final Dialog dialog = mProgressDialog;
		mProgressDialog = null;
		if (dialog == null)
		{
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			public void run()
			{
				if (dialog.isShowing())
				{
					dialog.dismiss();
				}
			}
		});
	}

	/**
	 * Confirm dialog on dialog_cardio: title, text, an optional checkbox (none when checkText is
	 * null), OK (button1) and cancel (button2). OK sends message what to handler, when there is one,
	 * with the checkbox state as boolean "bool" in its Bundle. b1 and b2 are not used; every caller
	 * passes false. Returns the dialog shown.
	 */
	public static AlertDialog DialogShowMy(Context context, String title, String text, String checkText,
			final Handler handler, boolean b1, boolean b2, final int what)
	{
		final AlertDialog dlg = new AlertDialog.Builder(context).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.dialog_cardio);
		((TextView) window.findViewById(R.id.dialogtextView)).setText(title);
		((TextView) window.findViewById(R.id.textView1)).setText(text);
		window.findViewById(R.id.dialogprogressBar).setVisibility(View.GONE);
		final CheckBox checkBox = (CheckBox) window.findViewById(R.id.checkBox1);
		if (checkText == null)
		{
			checkBox.setVisibility(View.GONE);
		}
		else
		{
			checkBox.setText(checkText);
		}
		Button ok = (Button) window.findViewById(R.id.button1);
		ok.setText(R.string.ok);
		ok.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				dlg.dismiss();
				if (handler != null)
				{
					Message msg = Message.obtain(handler, what);
					Bundle bd = new Bundle();
					bd.putBoolean("bool", checkBox.isChecked());
					msg.setData(bd);
					msg.sendToTarget();
				}
			}
		});
		Button cancel = (Button) window.findViewById(R.id.button2);
		cancel.setText(R.string.cancel);
		cancel.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				dlg.dismiss();
			}
		});
		return dlg;
	}

	/**
	 * Tells the user that there is no network.
	 */
	public static void NetShowDialog(Context context)
	{
		NetShowDialog(context, context.getString(R.string.data_nonet));
	}

	/**
	 * Shows text in a notice with an OK button.
	 */
	public static void NetShowDialog(Context context, String text)
	{
		new AlertDialog.Builder(context).setMessage(text).setPositiveButton(R.string.ok, null).show();
	}

	public static void ontry(String text)
	{
		Log.e(TAG, "" + text);
	}

	/**
	 * Appends the text as one line to JalsaNorLog/<fileTag>.txt on external storage.
	 */
	public static void ontry1(String text, String fileTag)
	{
		File folder = new File(Environment.getExternalStorageDirectory(), "JalsaNorLog");
		folder.mkdirs();
		try
		{
			FileWriter writer = new FileWriter(new File(folder, fileTag + ".txt"), true);
			writer.write(text + "\n");
			writer.close();
		}
		catch (IOException e)
		{
			Log.e(TAG, "ontry1 " + fileTag + ": " + e.getMessage());
		}
	}

	public static void ontry2(String text)
	{
		Log.d(TAG, "" + text);
	}
}
