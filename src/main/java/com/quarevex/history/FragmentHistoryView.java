/*
 * Shows one stored ECG record and offers navigation, mail and consultation actions from a title
 * bar that the host supplies. onCreateView reads the record whose ID equals mId from
 * CardioProvider and shows its finding and creation time. It then unpacks the record's blob into
 * six-value samples and passes them, with two medians, to the ECGShowViewSix1 chart. The host must
 * call setButton and setid before the view is created, and setVisible too if the sixth title-bar
 * control should stay hidden, because findView and init read these values at once. The button
 * handlers pick the next screen from JalsaNorData.gHistorySendClick.
 */
package com.quarevex.history;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.torvovik.pdf.Second;
import com.torvovik.jalsanor.webserviceproxy.models.ResultModel;
import com.data.IntModel;
import com.data.IsBoolean;
import com.data.JalsaNorData;
import com.quarevex.FragmentMain;
import com.velmeren.R;
import com.jalsanor.provider.CardioProvider;
import com.jalsanor.provider.JalsaNorSQLiteOpenHelper.Histories;
import com.widget.DialogBase;
import com.widget.run.ECGRuningViewSmp;
import com.widget.showecg.ECGShowViewSix1;
import com.widget.title.TitilBarBase;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class FragmentHistoryView extends FragmentHistory {

	private Context mContext = null;
	private View mBaseView = null;
	public String mail = null;
	public String tomail = null;
	public String doctername = null;
	public String name = null;
	public String Buttonname = null;
	private ECGShowViewSix1 list = null;
	int index = 0;
	private TextView text;
	private TextView text1;
	private TextView text2;
	private TitilBarBase mTitleBarView;
	private Button button2;
	private Button button1;
	private Button button;
	private int mId = 0;
	private int mId1 = 0;
	private boolean bool = false;
	private boolean bool1 = false;
	private JalsaNorAdapter ada = null;
	private byte[] mData = null;
	private int num = 0;
	private List<IntModel> mInt = new ArrayList<IntModel>();
	private List<IntModel> mInt1 = new ArrayList<IntModel>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = this.getActivity();
		// ECGShowViewSix1 posts its position (15) and a double tap (16) here: this screen has no
		// seekbar and no full view, so they are dropped
		ECGShowViewSix1.gHandActivity = new Handler();
		mBaseView = inflater.inflate(R.layout.fragment_historyview1, null);
		// findView and init share one try, so any exception is only logged and the partly set-up
		// layout is still returned. One case is an unmatched record, where mData stays null and
		// DatatoInt throws.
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
		mTitleBarView.getLBt().setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The left button returns to the screen that opened this one: screen 11 for
				// FragmentDiaView, and screen 5 for either history list. Any other caller value
				// leaves the screen as it is. Returning false lets the touch continue to the
				// view's own handling.
				if (IsBoolean.isFastDoubleClick("button1")) {
					Log.d("", "lan    ");
					if (JalsaNorData.gHistorySendClick
							.equals("FragmentDiaView")) {
						InitFragment(11, 0);
					} else if (JalsaNorData.gHistorySendClick
							.equals("FragmentHistoryList")) {
						InitFragment(5, 0);
					} else if (JalsaNorData.gHistorySendClick
							.equals("FragmentHistoryList1")) {
						InitFragment(5, 0);
					}
				}
				return false;
			}
		});

		mTitleBarView.getRBt().setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// When opened from FragmentDiaView, the right button posts a consultation and
				// moves to screen 11 if postApp returns 0. From any other caller it mails the PDF
				// report.
				if (IsBoolean.isFastDoubleClick("button2")) {
					if ((JalsaNorData.gHistorySendClick != null)
							&& (JalsaNorData.gHistorySendClick
									.equals("FragmentDiaView"))) {
						if (postApp() == 0)
							InitFragment(11, 0);
					} else {
						// The dialog is shared through JalsaNorData. It is created and shown only
						// when none exists, and it is dismissed as soon as the mail chooser has
						// been started.
						if (JalsaNorData.gDialog == null) {
							JalsaNorData.gDialog = new DialogBase(mContext,
									R.style.TorvovikDialog); 
							JalsaNorData.gDialog
									.setContentView(R.layout.dialog_cardio);
							JalsaNorData.gDialog.show();
						}
						sendMail();
						JalsaNorData.gDialog.dismiss();
					}
				
				}
				return false;
			}
		});

		mTitleBarView.getBt().setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (IsBoolean.isFastDoubleClick("button")) {
					InitFragment(9, 0);
				}
				return false;
			}
		});
		// Selects only the row whose ID equals mId by concatenating the int into the selection,
		// newest first. Only the first row is read.
		CardioProvider cp = new CardioProvider();
		Cursor c = cp.query(CardioProvider.HISTORIES_URI, new String[] {
				Histories.ID, Histories.USER, Histories.DATA,
				Histories.CREATED, Histories.STOPLIGHT, Histories.FINDING,
				Histories.STYLE, Histories.RECORDID },

		Histories.ID + " = " + mId, null,
				Histories.CREATED + " DESC");
		c.moveToFirst();
		// With no matching row, mData stays null and both text views keep their layout text.
		if (c.getCount() > 0) {
			mData = c.getBlob(c.getColumnIndex("data"));
			// The record ID is stored in the shared JalsaNorData.grecordid.
			JalsaNorData.grecordid = c.getLong(c
					.getColumnIndex("recordid"));
			text.setText("诊断结果:"
					+ c.getString(c.getColumnIndex(Histories.FINDING)));
			text1.setText(c.getString(c.getColumnIndex(Histories.CREATED)));
		}
		c.close();
		Log.i("1", "");
		// DatatoInt reads mData, so it has to run after the cursor has filled mData.
		DatatoInt();


	}

	private void findView() {

		// bool is set only by setVisible. While it is false, the sixth control is shown and
		// labelled with the consultation string.
		if (bool) {
			mTitleBarView.SetVisible(View.VISIBLE, View.INVISIBLE,
					View.INVISIBLE, View.VISIBLE, View.INVISIBLE,
					View.INVISIBLE);
		} else {
			mTitleBarView.SetVisible(View.VISIBLE, View.INVISIBLE,
					View.INVISIBLE, View.VISIBLE, View.INVISIBLE, View.VISIBLE);
			mTitleBarView.SetBt(getResources().getString(R.string.consultation));
		}
		mTitleBarView.SetStringLBt(R.string.back);

		// The right button reads send, except when gHistorySendClick is null or equals
		// FragmentDiaView, where it reads payment.
		if ((JalsaNorData.gHistorySendClick != null)
				&& (!JalsaNorData.gHistorySendClick
						.equals("FragmentDiaView"))) {
			mTitleBarView.SetStringRBt(R.string.send);
		} else {
			mTitleBarView.SetStringRBt(R.string.payment);
		}

		list = (ECGShowViewSix1) mBaseView.findViewById(R.id.eCGShowView11);
		text = (TextView) mBaseView.findViewById(R.id.textView1);
		text1 = (TextView) mBaseView.findViewById(R.id.textView2);
	};

	public void setButton(TitilBarBase mBar) {
		mTitleBarView = mBar;
	};

	public void setButtonText() {
		mTitleBarView.SetString("");
	}

	/**
	 * Posts a consultation for mId1 on a new thread. That thread stores the server code in num and
	 * sends the server message to FragmentMain's handler as message 15 under the key msg. A
	 * failing call is only logged.
	 */
	private int postApp() {
		new Thread() {
			public void run() {
				try {
					ResultModel<Object> rl = JalsaNorData.gPatientServiceProxy
							.consultationPost(mId1, 1, "不错");   
					Log.i("", rl.getMsg() + "   " + mId1 + "    " + 1 + "   "
							+ rl.getData());
					num = rl.getCode();
					Message msg = Message.obtain(FragmentMain.gFragmentMainHandler, 15);
					Bundle bl = new Bundle();
					bl.putString("msg", rl.getMsg());
					msg.setData(bl);
					msg.sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
		return num;
	}

	public void setbuttonname(String str) {

		Log.i("", "3");
		Buttonname = str;
	}

	public void setVisible() {
		Log.i("", "2");
		bool = true;
	};

	public void setVisible1() {
		bool1 = true;
		;

	};

	public void setid(int id) {
		mId = id;
	};

	public void setid1(int id) {
		mId1 = id;
	};

	
	/**
	 * Builds a send intent that attaches torvovik.pdf from the external-storage root as a PDF
	 * stream. mail is the recipient, name follows the subject prefix and doctername comes before
	 * the body. Only the en and zh locales get localized text. The chooser is started at once.
	 */
	private void sendMail() {
		new Second();
		String lan = Locale.getDefault().getLanguage();
		String str1, str2;
		str1 = str2 = null;
		Log.d("", "lan    " + lan);
		if (lan.trim().equals("en")) {
			str1 = "ECG telemonitoring from：";
			str2 = "Doctor!         Hello Attached is a copy of my ECG, is guided by a single remote monitoring equipment acquisition. Trouble to help me see if there are unusual circumstances. Thank you!";
		} else if (lan.trim().equals("zh")) {
			str1 = "心电图远程监护来自：";
			str2 = "医生！您好                     附件是我的一份心电图，是用单导远程监护设备采集的。麻烦帮我看下是否有异常情况。谢谢 !";

		}
		String path = (Environment.getExternalStorageDirectory()).getPath()
				+ File.separator + "torvovik.pdf";
		Log.d("", "path    " + path);
		File file = new File(path);   

		Intent intent = new Intent(Intent.ACTION_SEND);
		Log.d("", "intent    " + intent);
		intent.putExtra(Intent.EXTRA_EMAIL, new String[] { mail });
		Log.d("", "intent2    " + intent);
		intent.putExtra(Intent.EXTRA_SUBJECT, str1 + name);

		intent.putExtra(Intent.EXTRA_TEXT, doctername + str2);

		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		intent.setType("application/pdf");
		startActivity(intent);

	}

	/**
	 * Every six bytes make one sample: two 24-bit values, low byte first, which GetECGCountY
	 * expands to six ints. The same IntModel objects go into both lists, so sorting mInt does not
	 * reorder mInt1, which keeps recording order for the chart.
	 */
	private void DatatoInt() {
		for (int i = 0; i < mData.length; i += 6) {
			IntModel im = new IntModel(GetECGCountY(btoint(mData[i],
					mData[i + 1], mData[i + 2]), btoint(mData[i + 3],
					mData[i + 4], mData[i + 5])));
			mInt.add(im);
			mInt1.add(im);
		}
		try {
			Comparator comparatorX = new Comparator() {
				public int compare(Object object1, Object object2) {
					int result = 0;

					IntModel person1 = (IntModel) object1;
					IntModel person2 = (IntModel) object2;
					// order by the first channel value
					if (person1.getData()[0] < person2.getData()[0]) {
						result = -1;
					} else if (person1.getData()[0] == person2.getData()[0]) {
						result = 0;
					} else if (person1.getData()[0] > person2.getData()[0]) {
						result = 1;
					}
					return result;
				};
			};
			Collections.sort(mInt, comparatorX);
			// The median is the element at size/2 after sorting, so five samples give index 2 and
			// four samples also give index 2, the upper of the two middle values. An empty blob
			// makes get(0) throw; the catch only logs, and setData is skipped.
			int medianX = mInt.get(mInt.size() / 2).getData()[0];
			Comparator comparatorY = new Comparator() {
				public int compare(Object object1, Object object2) {
					int result = 0;

					IntModel person1 = (IntModel) object1;
					IntModel person2 = (IntModel) object2;
					// order by the second channel value
					if (person1.getData()[1] < person2.getData()[1]) {
						result = -1;
					} else if (person1.getData()[1] == person2.getData()[1]) {
						result = 0;
					} else if (person1.getData()[1] > person2.getData()[1]) {
						result = 1;
					}
					return result;
				};
			};

			Collections.sort(mInt, comparatorY);
			int medianY = mInt.get(mInt.size() / 2).getData()[1];
			list.setData(mInt1, medianX, medianY);
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("mData is null");
		}

	}

	/**
	 * Joins three bytes, low byte first, into an unsigned value from 0 to 16777215. Masking with
	 * 0xff stops sign extension. For example, bytes 0x01, 0x02, 0x03 give 0x030201 = 197121.
	 */
	public int btoint(byte bb1, byte bb2, byte bb3) {
		int int1 = bb1 & 0xff;
		int int2 = (bb2 & 0xff) << 8;
		int int3 = (bb3 & 0xff) << 16;
		return int3 + int2 + int1;
	}

	/**
	 * Derives four more values from X and Y, using integer division that truncates toward zero.
	 * X=100, Y=300 gives [2]=200, [3]=-200, [4]=-50, [5]=250.
	 */
	public int[] GetECGCountY(int X, int Y) {

		int[] mSaveValue1 = new int[6];
		mSaveValue1[0] = X;  
		mSaveValue1[1] = Y;   
		mSaveValue1[2] = mSaveValue1[1] - mSaveValue1[0];  
		mSaveValue1[3] = -(mSaveValue1[0] + mSaveValue1[1]) / 2;
		mSaveValue1[4] = (mSaveValue1[0] - mSaveValue1[2]) / 2;
		mSaveValue1[5] = (mSaveValue1[1] + mSaveValue1[2]) / 2;
		return mSaveValue1;
	}

	/**
	 * Adapter with one item whose getView builds a new ECGRuningViewSmp on every call. The view is
	 * sized from the shared grid size and gSecond.
	 */
	private class JalsaNorAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return 1;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View arg1, ViewGroup arg2) {
			ECGRuningViewSmp ecg = new ECGRuningViewSmp(mContext);
			ecg.setData(position);
			// Height is the int of (40 * grid + 10), times 6; grid 2.5 gives 110 * 6 = 660. Width
			// is the int of (20 * grid), times gSecond, plus 20; grid 2.5 and gSecond 10 give 520.
			ecg.setMinimumHeight((int) (40 * JalsaNorData.gGirdSize + 10) * 6);
			ecg.setMinimumWidth((int) (20 * JalsaNorData.gGirdSize)
					* JalsaNorData.gSecond + 20);
			return ecg;
		}
	}

}
