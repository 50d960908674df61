/*
 * Collects the symptoms for one ECG record and saves them. Four check boxes each fill or clear a
 * fixed slot of src, and the text box keeps slot 4 current. The info label starts with the global
 * first and last name, and a popup built on mHandler can replace both the label and the syo1
 * prefix. When the button fires, the slots are joined behind syo1 and written into the histories
 * row whose _id is mRecordId, with sendstatus 0. The text and the record id then go to the host
 * handler as message 19, so setFinishHandlde and setRecordId must be called before the button is
 * used.
 */
package com.quarevex.ECG;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.data.IsBoolean;
import com.data.JalsaNorData;
import com.velmeren.R;
import com.jalsanor.provider.CardioProvider;
import com.jalsanor.provider.JalsaNorSQLiteOpenHelper;
import com.widget.title.Title_paint_info;

import java.util.ArrayList;
import java.util.HashMap;

public class FragmentECGfinish extends FragmentECG
{
	private Context mContext = null;
	private View mBaseView = null;
	private View mPopView = null;
	private Handler mHandler1 = null;
	private CheckBox cb1;
	private CheckBox cb2;
	private CheckBox cb3;
	private CheckBox cb4;
	private EditText edit;
	private Button bt;
	private TextView mTextView_info;
	public TextView surplus;
	/**
	 * Slots 0 to 3 belong to the four check boxes in order and slot 4 to the text box; null means
	 * the slot was not chosen.
	 */
	private String[] src =new String[5];
	/**
	 * Prefix of the saved symptom text; it stays empty until mHandler receives message 0 or 1,
	 * even though the label already shows the name.
	 */
	String syo1 ="";
	public FragmentECGfinish()
	{
		
	}
	/**
	 * Messages whose bundle has no "value" list are dropped. What 0 carries a plain string and
	 * what 1 a map with key "value"; both become the label text and syo1. What 2 is relayed to the
	 * host handler as message 28 under "messageblue".
	 */
	public Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			Bundle data = msg.getData();
			ArrayList value = data.getParcelableArrayList("value");
			if(value != null)
			{
				switch (msg.what)
				{
				case 0:
				{
					syo1=(String)value.get(0);
					mTextView_info.setText((String)value.get(0));
				}
					break;
				case 1:
				{
					HashMap<String, String> map = (HashMap<String, String>)value.get(0);
					mTextView_info.setText(map.get("value"));
					syo1=map.get("value");
				}
					break;
				case 2:
				{
					Bundle bd = new Bundle();
					bd.putString("messageblue", (String)value.get(0));
					Message ms = Message.obtain(mHandler1, 28);
					ms.setData(bd);
					ms.sendToTarget();
				}
					break;
				}
			}
		}
	};
	
	/**
	 * _id of the histories row to update; it stays 0 unless setRecordId is called first.
	 */
	public int mRecordId = 0;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		mContext = getActivity();
		mBaseView = inflater.inflate(R.layout.fragment_ecg_finish, null);
		// Any exception from lookup or wiring is printed, and the partly set up view is still
		// returned.
		try
		{
			System.out.println(" ECGfinish onCreateView");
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
		// Every touch event reaches this listener and no action is checked, so isFastDoubleClick
		// alone decides whether a save runs. Returning false leaves the event to the button.
		bt.setOnTouchListener(new View.OnTouchListener()
		{
			
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if(IsBoolean.isFastDoubleClick("btnext"))//防止双击事件
				{
					// Only index 0 gets no trailing separator: with slot 0 "A" and slot 2 "B", the
					// text is syo1 + "    症状:" + "AB;". A cleared text box leaves slot 4 as ""
					// rather than null, so it still adds a lone ";".
					String syo = syo1+"    症状:";
					for (int i=0;i<src.length;++i)
					{
						if(src[i]!= null)
						{
							syo += src[i];
							if(i>0)
							{
								syo+=";";
							}
						}
					}
					// The query only checks that a cursor comes back; the update then rewrites
					// symptom and resets sendstatus to 0 for the row matching mRecordId.
					CardioProvider cp = new CardioProvider();
					Cursor c = cp.query(CardioProvider.HISTORIES_SERVICE_URI, 
							new String[]{
								JalsaNorSQLiteOpenHelper.Historiesservice.ID
								},"_id = "+mRecordId ,
							null,
							JalsaNorSQLiteOpenHelper.Historiesservice.RECORDID+" DESC ");
					if (c!= null&&(!syo.equals(""))&&syo!=null)
					{
						c.moveToFirst();
						ContentValues values = new ContentValues();
						values.put("symptom", syo);
						values.put("sendstatus",0);
						cp.updataSM("histories", values, "_id =?", new String[]{String.valueOf(mRecordId)});
					}
					if (c != null)
					{
						c.close();
					}
					// Message.obtain with a null mHandler1 gives a message without a target, and
					// sendToTarget then throws, so setFinishHandlde is required first.
					Bundle bd = new Bundle();
					Message msg = Message.obtain(mHandler1, 19);
					bd.putInt("recordid", mRecordId);
					bd.putString("src", syo);
					msg.setData(bd);
					msg.sendToTarget();
					return false;
					
				}
				else
					return false;
			}
		});
	
		cb1.setOnCheckedChangeListener(new CompoundButton.
				OnCheckedChangeListener(){
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked)
			{
				if(isChecked)
		        {
		           src[0] = getResources().getString(R.string.strenuousactivity1);
		        }else{
		        	src[0] = null;
		        }
				
			}
		});
		
		cb2.setOnCheckedChangeListener(new CompoundButton.
				OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked)
			{
				if(isChecked)
		        {
					src[1] = getResources().getString(R.string.headache1);
		        }else{
		        	src[1] = null;
		        }
				
			}
		});
		cb3.setOnCheckedChangeListener(new CompoundButton.
				OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked)
			{
				if(isChecked)
		        {
		           src[2] = getResources().getString(R.string.havepain1);
		        }else{
		        	src[2] = null;
		        }
				
			}
		});
		cb4.setOnCheckedChangeListener(new CompoundButton.
				OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked)
			{
				if(isChecked)
		        {
		           src[3]= getResources().getString(R.string.nervous1);
		        }else{
		        	src[3] = null;
		        }
				
			}
		});
		edit.addTextChangedListener(new TextWatcher()
		{
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count)
			{
				// Takes the full current text on each edit, so slot 4 always mirrors the box,
				// including "" once it is emptied.
				src[4] = String.valueOf(s) ;
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after)
			{
				
			}
			
			@Override
			public void afterTextChanged(Editable s)
			{
				
			}
		});
		
		mTextView_info.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// The popup is given mHandler, the handler above that accepts messages 0 to 2, and
				// is shown against mPopView.
				Title_paint_info tp = new Title_paint_info(mContext,600,1500,mHandler);
				tp.show(mPopView);
			}
		});

		// Only the label is set here; syo1 is left empty, so the name is not copied into the saved
		// text.
		mTextView_info.setText(JalsaNorData.gFirstName + JalsaNorData.gLastName);
	}
	public void setFinishHandlde(Handler handler)
	{
		mHandler1 = handler;
	}
	public void setRecordId(int id)
	{
		mRecordId = id;
	}
	private void findView() {
		// R.id.line is used only as the anchor view for the popup.
		mPopView = (View)mBaseView.findViewById(R.id.line);
		cb1 = (CheckBox)mBaseView.findViewById(R.id.checkBox1);
		cb2 = (CheckBox)mBaseView.findViewById(R.id.checkBox2);
		cb3 = (CheckBox)mBaseView.findViewById(R.id.checkBox3);
		cb4 = (CheckBox)mBaseView.findViewById(R.id.checkBox4);
		edit = (EditText)mBaseView.findViewById(R.id.symptom);
		bt = (Button)mBaseView.findViewById(R.id.button1);
		mTextView_info = (TextView)mBaseView.findViewById(R.id.textView3);
	}
	
	

}
