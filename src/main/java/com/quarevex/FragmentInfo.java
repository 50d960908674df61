/*
 * Shows and edits the signed-in account's profile: first name, last name, gender, birthday,
 * contact e-mail and face picture. onCreateView inflates the layout, findView binds the rows and
 * fills their labels from the inherited SettingInfo and SettingInfoValue arrays, and init reads
 * the account row and wires the click listeners. A field edit goes from a setInit dialog to
 * setThread, which updates SettingInfoValue on a worker thread and posts UPDATA_THREAD so mHandler
 * refreshes the labels on the main thread. The face picture goes from gallery or camera through a
 * crop activity to setPicToView. The save and back buttons call setValue, which writes the local
 * account row and then sends the profile and face to the web service on a background thread.
 */
package com.quarevex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvovik.jalsanor.webserviceproxy.models.FileFaceResult;
import com.torvovik.jalsanor.webserviceproxy.models.ResultModel;
import com.data.IsBoolean;
import com.data.JalsaNorData;
import com.velmeren.R;
import com.jalsanor.provider.CardioProvider;
import com.jalsanor.provider.JalsaNorSQLiteOpenHelper;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

/**
 * SettingInfo, SettingInfoValue, drawable, mFragmentMainBitmap, gFragmentMainHandler and helpers
 * such as InitFragment and toRoundCorner are inherited from FragmentMyView; this class reads and
 * writes them but does not declare them.
 */
public class FragmentInfo extends FragmentMyView {
	private Context mContext = null;
	private View mBaseView = null;
	private RelativeLayout gender, name, lastname, birthday, email;
	private RelativeLayout face;
	private TextView gender1, name1, birthday1, lastname1, email1;
	private ListView listview, listview1 = null;
	private ArrayList<HashMap<String, Object>> listItem;
	private DatePickerDialog.OnDateSetListener dateListener = null;
	/**
	 * isBm holds the cropped face as JPEG bytes and is what setValue uploads through userFace;
	 * isBm1 is only an intermediate stream that setValue turns into mByte.
	 */
	private InputStream isBm = null;
	private InputStream isBm1 = null;
	/**
	 * The value 11 keeps this message apart from what 0, which mHandler uses for the picture
	 * refresh.
	 */
	private static final int UPDATA_THREAD = 11;
	private EditText shareView = null;
	/**
	 * sex uses the coding 1 for the woman entry and 2 for the man entry, set from the gender
	 * dialog as which + 1; Srcsex holds the matching label text.
	 */
	private int sex = 0;
	private String Srcsex = null;
	private Button button, button1;
	/**
	 * Written by setThread just before it starts a worker and read by that worker when it runs, so
	 * it holds the case of the latest setThread call.
	 */
	private int swc = 0;
	private ImageView image;
	private Calendar cd = null;
	/**
	 * Birthday in seconds since the epoch, loaded from the account row in init or set by the date
	 * picker; 0 means no birthday is known, and setValue then skips the birthday column.
	 */
	private int birthdaytime = 0;
	private Button back = null;
	/**
	 * JPEG bytes of the rounded face that setValue writes to the FACEDATA column and copies into
	 * JalsaNorData.gFaceData.
	 */
	private byte[] mByte = null;
	/**
	 * A message with what 6 runs InitFragment(14, 0); every other value is ignored.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 6:
				InitFragment(14, 0);
			}
		}
	};
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (mFragmentMainBitmap != null)
					image.setImageBitmap(mFragmentMainBitmap);
				break;
			case UPDATA_THREAD:
				gender1.setText(SettingInfo[1] + ":"
						+ SettingInfoValue[1]);
				lastname1.setText(SettingInfo[3] + ":"
						+ SettingInfoValue[3]);

				name1.setText(SettingInfo[0] + ":" + SettingInfoValue[0]);
				birthday1.setText(SettingInfo[2] + ":"
						+ SettingInfoValue[2]);
				break;
			}
		}
	};
	/**
	 * Filled from the sn column in init and replaced by the e-mail dialog; setValue sends it both
	 * to the account row and to userModify.
	 */
	private String mSrc_email = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		mBaseView = inflater.inflate(R.layout.system_setting_item2, null);
		JalsaNorData.gIntFragmentClick = 0;
		// findView must run before init, because init attaches listeners to the views findView
		// binds; any exception is only printed and the view is returned as far as it was set up.
		try {
			findView();

			init();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mBaseView;
	}

	private void init() {
		getdrawable(mHandler);

		// The account is chosen by concatenating JalsaNorData.gAccount into the selection "user =
		// ..."; no selection arguments are used.
		Cursor c = mContext.getContentResolver().query(CardioProvider.ACCOUNT_URI, new String[] { JalsaNorSQLiteOpenHelper.Accounts.ID, JalsaNorSQLiteOpenHelper.Accounts.SN, JalsaNorSQLiteOpenHelper.Accounts.BIRTHDAY, JalsaNorSQLiteOpenHelper.Accounts.GENDER, JalsaNorSQLiteOpenHelper.Accounts.FIRSTNAME, JalsaNorSQLiteOpenHelper.Accounts.LASTNAME, JalsaNorSQLiteOpenHelper.Accounts.DURATION }, "user = " + JalsaNorData.gAccount, null, null);
		// With no matching row, birthdaytime and mSrc_email keep their initial values and the
		// e-mail label stays as the layout left it.
		if (c.getCount() > 0) {
			c.moveToFirst();
			birthdaytime = c.getInt(c.getColumnIndex("birthday"));
			mSrc_email = c.getString(c.getColumnIndex("sn"));
			email1.setText(getResources().getString(R.string.docteremail)+"："+c.getString(c.getColumnIndex("sn")));
		}
		c.close();

		face.setOnClickListener(new View.OnClickListener() { // -----------------------------------------------设置头像

					@Override
					public void onClick(View v) {
				// Each row proceeds only when IsBoolean.isFastDoubleClick returns true for the
				// row's key string.
				if (IsBoolean.isFastDoubleClick("R.id.face")) {
					ShowPickDialog(); // 打开更换头像的对话框
				}
			}
		});
		name.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (IsBoolean.isFastDoubleClick("R.id.name")) {
					setInit(0);
				}
			}
		});
		lastname.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The last-name row checks the same key as the first-name row.
				if (IsBoolean.isFastDoubleClick("R.id.name")) {
					setInit(3);
				}
			}
		});
		gender.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (IsBoolean.isFastDoubleClick("R.id.gender")) {
					setInit(1);
				}
			}
		});
		birthday.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (IsBoolean.isFastDoubleClick("R.id.birthday")) {
					setInit(2);
				}
			}
		});
		// DatePicker gives a zero-based month, which Calendar.set also expects, so the picked date
		// passes through unchanged; setThread case 2 then converts it to seconds.
		dateListener = new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker datePicker, int year,
					int month, int dayOfMonth) {
				if (IsBoolean.isFastDoubleClick("R.id.dateListener")) {
					cd = Calendar.getInstance();
					cd.set(year, month, dayOfMonth);
					setThread(2);

				}
			}
		};
		button.setOnClickListener(new View.OnClickListener() { // 保存个人信息按钮
					@Override
					public void onClick(View v) {
				if (IsBoolean.isFastDoubleClick("R.id.button")) {
					System.out.println("FragmentInfo     save");

					// Save runs InitFragment before setValue, while back runs them in the opposite
					// order.
					InitFragment(14, 0);
					setValue(SettingInfoValue[0],SettingInfoValue[1]);

				}
			}
		});
		back.setOnClickListener(new View.OnClickListener() { // 返回键与保存功能一样

					@Override
					public void onClick(View v) {
						if (IsBoolean.isFastDoubleClick("R.id.back")) {
							System.out.println("FragmentInfo     back");
							setValue(SettingInfoValue[0],SettingInfoValue[1]);

							InitFragment(14, 0);
						}
					}
				});
		email.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The e-mail row checks the same key as the back button.
				if (IsBoolean.isFastDoubleClick("R.id.back")) {
					setInit(5);
				}

			}
		});

	}

	private void findView() {
		back = (Button) mBaseView.findViewById(R.id.button1);
		gender = (RelativeLayout) mBaseView.findViewById(R.id.gender);
		name = (RelativeLayout) mBaseView.findViewById(R.id.name);
		lastname = (RelativeLayout) mBaseView.findViewById(R.id.lastname);
		birthday = (RelativeLayout) mBaseView.findViewById(R.id.birthday);
		email = (RelativeLayout) mBaseView.findViewById(R.id.email);
		email1 = (TextView) mBaseView.findViewById(R.id.email1);
		
		gender1 = (TextView) mBaseView.findViewById(R.id.gender1);
		name1 = (TextView) mBaseView.findViewById(R.id.name1);
		lastname1 = (TextView) mBaseView.findViewById(R.id.lastname1);
		birthday1 = (TextView) mBaseView.findViewById(R.id.birthday1);
		face = (RelativeLayout) mBaseView.findViewById(R.id.face);
		image = (ImageView) mBaseView.findViewById(R.id.face2);

		// Labels are built as the SettingInfo label, a colon and the current SettingInfoValue, the
		// same format mHandler uses when it refreshes them.
		gender1.setText(SettingInfo[1]+":"+ SettingInfoValue[1]);
		name1.setText(SettingInfo[0] +":"+ SettingInfoValue[0]);
		birthday1.setText(SettingInfo[2]+":" +SettingInfoValue[2]);
		lastname1.setText(SettingInfo[3]+":" + SettingInfoValue[3]);

		button = (Button) mBaseView.findViewById(R.id.button);
		// INVISIBLE keeps the back button's layout space but the button takes no clicks, so its
		// listener in init is not reached while it stays hidden.
		back.setVisibility(View.INVISIBLE);
	}

	/**
	 * in selects the field: 0 first name, 1 gender, 2 birthday, 3 last name, 5 e-mail; other
	 * values show nothing.
	 */
	private void setInit(int in) {

		switch (in) {// 0 name 1 gender 2 birthday 3 lastname 5 email
		case 0:
			shareView = null;
			// A new EditText is made for each dialog because a view can have only one parent; the
			// field is kept so the setThread worker can read the typed text after the dialog
			// closes.
			shareView = new EditText(mContext);
			shareView.setText(SettingInfoValue[0]);
			new AlertDialog.Builder(mContext)
					.setTitle(getResources().getString(R.string.name))
					.setIcon(android.R.drawable.ic_dialog_info)
					.setView(shareView)
					.setPositiveButton(getResources().getString(R.string.ok),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									String sss = shareView.getText().toString();
									// The typed text is not passed along; setThread case 0 reads
									// it again from shareView on the worker thread.
									setThread(0);

									dialog.dismiss();
								}
							})
					.setNegativeButton(
							getResources().getString(R.string.cancel), null)
					.show();
			break;
		case 1:
			final String[] lang = { getResources().getString(R.string.woman),
					getResources().getString(R.string.man) };
			int genderint;
			// genderint is 1 when the current value equals the woman label and 2 otherwise; minus
			// 1 it becomes the checked index into lang, for example a man value gives 2 and checks
			// index 1.
			if (SettingInfoValue[1].equals(getResources().getString(R.string.woman))) {
				genderint = 1;
			} else {
				genderint = 2;
			}
			AlertDialog.Builder ab = new AlertDialog.Builder(mContext)
					.setTitle(getResources().getString(R.string.gender))
					.setSingleChoiceItems(lang, genderint - 1,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Srcsex = lang[which];
									// Index 0 (woman) gives sex 1 and index 1 (man) gives sex 2,
									// the same coding getGender returns.
									sex = which + 1;
									setThread(1);
									dialog.dismiss();
								}
							});
			ab.show();
			break;
		case 2:
			// The picker opens on today's date, not on the stored birthday.
			Calendar mycalendar = Calendar.getInstance(Locale.CHINA);
			DatePickerDialog dialog = new DatePickerDialog(mContext, dateListener,
					mycalendar.get(Calendar.YEAR),
					mycalendar.get(Calendar.MONTH),
					mycalendar.get(Calendar.DAY_OF_MONTH));
			dialog.show();

			break;
		case 3:
			shareView = null;
			shareView = new EditText(mContext);
			shareView.setText(SettingInfoValue[3]);
			new AlertDialog.Builder(mContext)
					.setTitle(getResources().getString(R.string.lastname))
					.setIcon(android.R.drawable.ic_dialog_info)
					.setView(shareView)
					.setPositiveButton(getResources().getString(R.string.ok),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									String sss = shareView.getText().toString();
									setThread(3);
									dialog.dismiss();
								}
							})
					.setNegativeButton(
							getResources().getString(R.string.cancel), null)
					.show();
			break;
		case 5:
			shareView = null;
			shareView = new EditText(mContext);
			// The e-mail dialog starts empty and only updates mSrc_email and its label; the
			// address reaches the account row and server at the next setValue.
			new AlertDialog.Builder(mContext)
					.setTitle("输入您要设置的邮箱")
					.setIcon(android.R.drawable.ic_dialog_info)
					.setView(shareView)
					.setPositiveButton(getResources().getString(R.string.ok),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									mSrc_email = shareView.getText().toString();
									email1.setText(getResources().getString(R.string.docteremail)+"："+mSrc_email);
											dialog.dismiss();
								}
							})
					.setNegativeButton(
							getResources().getString(R.string.cancel), null)
					.show();
			break;

		}
	}

	/**
	 * Formats milliseconds since the epoch as yyyy-MM-dd HH:mm:ss in the default time zone;
	 * java.sql.Date is used here as an ordinary java.util.Date.
	 */
	public static String getDateToString(long time) {
		Date d = new Date(time);
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sf.format(d);
	}

	/**
	 * Runs one field update off the main thread: in picks the case through swc, the worker updates
	 * SettingInfoValue and the JalsaNorData name globals, and then posts UPDATA_THREAD so mHandler
	 * redraws the labels.
	 */
	private void setThread(int in) {
		swc = in;
		new Thread() {
			@Override
			public void run() {
				try {
					switch (swc) {
					case 0:
						setValue(shareView.getText().toString(), null, 0, 0);
						SettingInfoValue[0] = shareView.getText().toString();
						JalsaNorData.gFirstName = SettingInfoValue[0];
						break;
					case 1:
						setValue("", null, sex, 0);
						SettingInfoValue[1] = Srcsex;
						break;
					case 2:
						// Milliseconds become whole seconds in an int, for example 946684800000 ms
						// gives 946684800; an int of seconds stays positive only up to the year
						// 2038.
						birthdaytime = (int) (cd.getTimeInMillis() / 1000);
						setValue("", null, 0, birthdaytime);
						// The seconds are turned back into a yyyy-MM-dd label through
						// getTimeStampToDate.
						SettingInfoValue[2] = getTimeStampToDate(birthdaytime);
						break;
					case 3:
						setValue(null, shareView.getText().toString(), 0, 0);
						SettingInfoValue[3] = shareView.getText().toString();
						JalsaNorData.gLastName = SettingInfoValue[3];
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// The refresh message is sent even after an exception, so the labels show whatever
				// values were set before it.
				Message msg = Message.obtain(mHandler, UPDATA_THREAD);
				msg.sendToTarget();
			}

		}.start();

	}

	/**
	 * mkdir creates only the last directory level; the bitmap is written as JPEG at quality 80
	 * under download_face in external storage, replacing any file of the same name.
	 */
	public void saveFile(Bitmap bm, String fileName) throws IOException {
		String src = Environment.getExternalStorageDirectory() + "/download_face/";
		File dirFile = new File(src);
		if (!dirFile.exists()) {
			dirFile.mkdir();
		}
		File myCaptureFile = new File(src + fileName);
		BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
		bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
		bos.flush();
		bos.close();
	}

	@Override
	public void onResume() {
		super.onResume();
		
		System.out.println("onResume");
	}

	/**
	 * The cast to long before multiplying matters: 946684800 * 1000 is larger than the int maximum
	 * 2147483647 and would overflow in int arithmetic.
	 */
	public static String getTimeStampToDate(int stamp) {
		SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd");
		return s.format(new Date(((long) stamp) * 1000));
	}

	private void setValue(final String name, final String lastname, int sex, int datetime) {

	}
	/**
	 * Here sex is the gender label text, not the 1/2 code; getGender turns it into the code stored
	 * and sent.
	 */
	private void setValue(final String name,final String sex) {
		final int sex1;
		// When a cropped bitmap exists, it is rounded with radius 12 (getLoacalBitmap also stores
		// it as PNG facedata) and then compressed to JPEG at quality 100 into mByte.
		if (drawable != null) {
			 ByteArrayOutputStream baos1 = new ByteArrayOutputStream(); 
			 Bitmap btm = getLoacalBitmap(toRoundCorner(drawable, 12));
		     btm.compress(Bitmap.CompressFormat.JPEG, 100, baos1);
			 isBm1 = new ByteArrayInputStream(baos1.toByteArray());
			 try {
				mByte = InputStreamTOByte(isBm1);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		ContentValues values = new ContentValues();
		// A null or empty name leaves the firstname column out of the update, so the stored name
		// is kept.
		if (name != null) {
			if(!name.equals("")){
				values.put("firstname", name);
			}
		}
		sex1 = getGender(sex);
		values.put("gender", sex1);

		// sn is always written from mSrc_email: the stored e-mail until the email dialog sets another.
		values.put("sn", mSrc_email);
		// Birthday 0 is treated as unknown and not written, so a stored birthday is not
		// overwritten with 0.
		if (birthdaytime != 0) {
			values.put("birthday", birthdaytime);
		}
		values.put("lastname", JalsaNorData.gLastName);
		// changetime is stored in seconds, the same unit as birthday and the updatetime writes
		// below.
		values.put("changetime", System.currentTimeMillis() / 1000);
		if (mByte != null) {
			values.put(JalsaNorSQLiteOpenHelper.Accounts.FACEDATA, mByte);
			JalsaNorData.gFaceData = mByte;
		}
		final CardioProvider cp = new CardioProvider();
		// The provider is instantiated directly rather than reached through the content resolver;
		// the result of updataSM is only printed.
		System.out.println(cp.updataSM("account", values, "user =" + JalsaNorData.gAccount, null) + "setValue");

		new Thread() {
			@Override
			public void run() {
				try {
					// With no birthday picked or loaded, the one from JalsaNorData.userId is sent
					// instead, so the server does not receive 0.
					if (birthdaytime == 0) {
						birthdaytime = JalsaNorData.userId.getBirthday();
					}
					ResultModel<Object> o;

						o = JalsaNorData.gPatientServiceProxy.userModify(name,JalsaNorData.gLastName,sex1, birthdaytime,mSrc_email);
					System.out.println("birthdaytime" + birthdaytime);
					// A result code of 0 counts as success: only then are gFirstName updated and
					// the row's updatetime stamped with the current time in seconds.
					if (o != null && o.getCode() == 0) {
						IsBoolean.ontry("userModify success" + ":" + getDateToStringss(System.currentTimeMillis()));
						JalsaNorData.gFirstName = name;
						long dtime1 = System.currentTimeMillis();
						ContentValues values1 = new ContentValues();
						values1.put(JalsaNorSQLiteOpenHelper.Accounts.UPDATETIME, dtime1 / 1000);
						System.out.println(cp.updataSM("account", values1, "user =" + JalsaNorData.gAccount, null) + "setValue1");
					}
					// The second, birthday-only call decides whether message 5 reaches
					// gFragmentMainHandler; its text comes from the first result when that is
					// non-null, else from this one.
					ResultModel<Object> ol = JalsaNorData.gPatientServiceProxy.userModify(birthdaytime);	
					if (ol != null && ol.getCode() == 0) {
						Message msg = Message.obtain(gFragmentMainHandler, 5);

						Bundle bd = new Bundle();
						bd.putString("message", (o != null ? o : ol).getMsg());
						msg.setData(bd);
						msg.sendToTarget();
					}
					// The face is uploaded only when setPicToView has filled isBm; on success the
					// returned face URL is kept in JalsaNorData.gFaceurl and the faceno column.
					if (isBm != null) {
						ResultModel<FileFaceResult> rl = JalsaNorData.gPatientServiceProxy.userFace(isBm);
						if (rl != null && rl.getCode() == 0) {
							long dtime1 = System.currentTimeMillis();
							JalsaNorData.gFaceurl = rl.getData().getFace_url();
							ContentValues values2 = new ContentValues();
							values2.put("faceno", JalsaNorData.gFaceurl);
							values2.put(JalsaNorSQLiteOpenHelper.Accounts.UPDATETIME, dtime1 / 1000);
							cp.updataSM("account", values2, "user = " + JalsaNorData.gAccount, null);
						}
					}

				} catch (Exception e1) {
					System.out.println(e1.getMessage());
					e1.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Only the exact man label gives 2; any other string, including the woman label, gives 1.
	 */
	private int getGender(String gender) {
		String src = getResources().getString(R.string.man);
		return gender.equals(src) ? 2 : 1;
	}

	/**
	 * The negative button opens the gallery with request code 1; the positive button opens the
	 * camera with request code 2, telling it to write xiaoma.jpg in the external storage root.
	 */
	private void ShowPickDialog() {
		// 点击图片的点击事件
		new AlertDialog.Builder(mContext)
				.setTitle(getResources().getString(R.string.setface))
				.setNegativeButton(
						getResources().getString(R.string.comf),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
								// 打开系统相册

								Intent intent = new Intent(Intent.ACTION_PICK,
										null);
								intent.setDataAndType(
										MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
										"image/*");
								startActivityForResult(intent, 1);
							}
						})
				.setPositiveButton(
						getResources().getString(R.string.pz),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
								Intent intent = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);
								intent.putExtra(
										MediaStore.EXTRA_OUTPUT,
										Uri.fromFile(new File(Environment
												.getExternalStorageDirectory(),
												"xiaoma.jpg")));
								// 启动系统相机
								startActivityForResult(intent, 2);

							}
						}).show();

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Request codes match the starters: 1 gallery, 2 camera, 3 crop; codes 1 and 2 both lead
		// to startPhotoZoom, and 3 delivers the cropped bitmap.
		switch (requestCode) {
		case 1:
			// The gallery case checks data rather than resultCode; a cancelled pick returns no
			// data and is skipped.
			if (data != null) {
				startPhotoZoom(data.getData());
			}
			break;
		case 2:
			if (resultCode == Activity.RESULT_OK) {
				// The camera writes to the file named in EXTRA_OUTPUT, so the photo is read back
				// from that path instead of from data.
				File temp = new File(Environment.getExternalStorageDirectory()
						+ "/xiaoma.jpg");
				startPhotoZoom(Uri.fromFile(temp));
			}
			break;
		case 3:
			if (data != null) {
				setPicToView(data);
			}
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);

	}

	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		// aspectX aspectY 是宽高的比例
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("return-data", true);

		// Request code 3 routes the crop result to setPicToView; return-data true puts a small
		// bitmap under the data extra instead of writing a file.
		startActivityForResult(intent, 3);

		// 裁剪后的图片显示在onActivityResult中的setPicToView(data)，content key:data,Bundle对象data
		// 显示图片
		// 然后setPicToView(Intent picdata),data被Bundle对象装着,拿出来,直接显示

	}

	private void setPicToView(Intent picdata) {

		// The bitmap work runs on a worker thread; only the ImageView update goes back through
		// mHandler with what 0.
		final Bundle extras = picdata.getExtras();
		if (extras != null) {
			new Thread() {
				@Override
				public void run() {

					// 在将extras中的图片资源取出来
					try {
						drawable = extras.getParcelable("data");
						if (drawable != null) {
							 mFragmentMainBitmap =
							 getLoacalBitmap(toRoundCorner(drawable, 12));
							 Message msg = Message.obtain(mHandler, 0);
							 msg.sendToTarget();
						}
						// 在转化成InputStream格式
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						mFragmentMainBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
						// isBm keeps the JPEG bytes until the next save, when setValue uploads
						// them.
						isBm = new ByteArrayInputStream(baos.toByteArray());

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.start();
		}

	}

	/**
	 * Reads the stream in 1024-byte chunks until read returns -1 and returns every byte in order;
	 * on any exception it prints it and returns null. The stream is left open for the caller.
	 */
	public byte[] InputStream2Bytes(InputStream is) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] readByte = new byte[1024];
		int len;
		try {
			while ((len = is.read(readByte, 0, 1024)) != -1) {
				out.write(readByte, 0, len);
			}
			return out.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Returns icon unchanged; as a side effect it encodes the bitmap as PNG at quality 100, stores
	 * the bytes in JalsaNorData.gFaceData and writes them to the facedata column of the current
	 * account row.
	 */
	public static Bitmap getLoacalBitmap(Bitmap icon) {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		icon.compress(Bitmap.CompressFormat.PNG, 100, os);
		ContentValues values = new ContentValues();
		JalsaNorData.gFaceData = os.toByteArray();
		if (JalsaNorData.gFaceData != null) {
			values.put("facedata", os.toByteArray());
			CardioProvider cp = new CardioProvider();
			// UPDATE account SET facedata = 原图 WHERE user = JalsaNorData.gAccount
			cp.updataSM("account", values, "user = " + JalsaNorData.gAccount, null);
		}

		return icon;
	}
}
