/*
 * Loads one stored ECG history record and prepares it for display, PDF export, mail and paid
 * consultation. intiView copies the record's columns from the content provider into static fields,
 * so it must run before the decoders and before getStyle(), which read mStyle and gData.
 * datatoInt, datatoInt3, datatoInt3wx, datatoInt1 and datatoInt6 turn the byte blob into IntModel
 * rows, one row per sample and one int per channel, and set baseline offsets. createPDF, CreatePDF
 * and sendMail produce or fetch a PDF and then mail it or hand its path to mHandler.
 * getService_order, initViewBase and buy call the patient service proxy on worker threads and
 * report back only through handler messages.
 */
package com.quarevex.history;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torvovik.pdf.Second;
import com.torvovik.jalsanor.webserviceproxy.MD5;
import com.torvovik.jalsanor.webserviceproxy.models.OWNorders;
import com.torvovik.jalsanor.webserviceproxy.models.OrganizationsModel;
import com.torvovik.jalsanor.webserviceproxy.models.ResultModel;
import com.torvovik.jalsanor.webserviceproxy.models.ServicePatientListResult;
import com.torvovik.jalsanor.webserviceproxy.models.TokenModel;
import com.data.ECGeditModel;
import com.data.IntModel;
import com.data.IsBoolean;
import com.data.Util;
import com.data.JalsaNorData;
import com.quarevex.FragmentConsultation;
import com.quarevex.FragmentConsultationItemValue;
import com.quarevex.FragmentEdit;
import com.cynorix.ECGShowHistoryAct;
import com.velmeren.R;
import com.jalsanor.provider.CardioProvider;
import com.jalsanor.provider.JalsaNorSQLiteOpenHelper.Accounts;
import com.jalsanor.provider.JalsaNorSQLiteOpenHelper.Histories;
import com.jalsanor.provider.JalsaNorSQLiteOpenHelper.Historiesservice;
import com.widget.title.TitilBarBase;

import consultation.consultationACT;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.util.EncodingUtils;

/**
 * Most state here is static, so every instance shares it. A record loaded by one instance stays
 * visible to fragments created later by InitFragment, and the last call to setHandler or
 * setTitleBarView replaces the value for all of them.
 */
public class FragmentHistoryViewBase extends Fragment{
	/**
	 * Shared title bar, written by setTitleBarView.
	 */
	public static TitilBarBase mHisTitleBarView; 
	public static Handler mHandlerFragmentHistory = null;
	/**
	 * Last service list fetched by initViewBase or passed in through setCservices.
	 */
	public static ResultModel<ServicePatientListResult> cservices = null;
	public static int gBackIndex = 0;
	/**
	 * Outer handler. It receives code 4 with a "message" string, codes 8 and 9 as bare signals,
	 * and code 13 with a "fileUrl" path and a "cid" of 0.
	 */
	public static Handler mHandler=null;
	/**
	 * Raw blob from the record's "data" column. Its byte layout depends on mStyle, and the
	 * decoders read it directly.
	 */
	public static byte []  gData =null;
	/**
	 * Value of the "pdfno" column. createPDF uses it as the download url, and sendMail builds the
	 * PDF locally when it is null.
	 */
	public static String gPDFfile = null;
	public static String gFinding= null;
	public static String  gMeasure= null;
	public static String gSymptom= null;
	/**
	 * Value of the "created" column. It is part of the names of the saved PDF and text files.
	 */
	public static long gCreateTime = 0;
	/**
	 * gProgramTime and gProgramDiff hold the "qrs" and "qt" columns of the loaded record.
	 */
	public static long gProgramTime = 0;
	public static long gProgramDiff = 0;
	/**
	 * This context is used for the toast, the failure dialog and the progress dialog, so it must
	 * be set before handler codes 1 and 3 arrive or createPDF runs.
	 */
	protected static Context gFragmentHistoryViewBaseContext= null;
	/**
	 * Unscaled decoded rows. After datatoInt3 or datatoInt3wx this field refers to the same list
	 * object as mListData.
	 */
	public  static List<IntModel> mListData1 =new ArrayList<IntModel>();
	/**
	 * Value of the "style" column. datatoInt and getStyle() choose their path by comparing it with
	 * strings such as "6" or "3".
	 */
	public  static String mStyle=null;
	/**
	 * Recipient address placed in the mail intent by SendeMail.
	 */
	public String mail = null;
	public String tomail = null;
	/**
	 * doctername is put in front of the mail body, and name is appended to the subject.
	 */
	public String doctername = null;
	public String name = null;
	public Bitmap bitmap = null;
	public int mId = 0;
	public int mId1 = 0;
	/**
	 * Rows handed to the view. datatoInt stores them baseline-subtracted and scaled, and
	 * datatoInt3 stores them raw.
	 */
	public List<IntModel> mListData =new ArrayList<IntModel>();
	/**
	 * Copy of the six-lead rows that setBaseValue sorts, so the order of mListData1 is left
	 * untouched.
	 */
	public List<IntModel> mListData2 =new ArrayList<IntModel>();
	/**
	 * Traffic-light result taken from the "stoplight" column. The default 3 is the gray case in
	 * setInti.
	 */
	public int stoplight=3;
	/**
	 * Baselines for six-channel, three-channel and single-channel data, in that order.
	 */
	int []  mBaseValue6 =new int[6]; 
	int []  mBaseValue3 =new int[3]; 
	 int []  mBaseValue =new int[1]; 
	public String mMeasure=null;
	/**
	 * Spinner source. MyAdapter skips element 0 and shows the rest.
	 */
	public List<String> listSrc=new ArrayList<String>();	
	public boolean    mBoolSP=false;
	/**
	 * Receives code 1 with the clicked row "index" when a spinner dropdown row is tapped.
	 */
	public Handler mHandPDF=null;
	@SuppressLint("HandlerLeak")
	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle bd = msg.getData();
			// For code 4, initViewBase sends a String[] holding {price, count} through
			// Util.SetHandMessage. The switch reads it as the first element of this list.
			ArrayList value = bd.getParcelableArrayList("value");
			switch (msg.what) {
			case 0:
				createPDF(gPDFfile, false);
				break;
			case 1:
				Toast.makeText(gFragmentHistoryViewBaseContext, "error",
						Toast.LENGTH_SHORT).show();
				break;
			case 2:
				createPDF(gPDFfile, true);
				break;
			case 3:
				showdlg();
				break;
			case 4:
				// This fallback price is used only when the message carries no value list.
				String price ="10";
				if(value!=null){
					price=((String[]) value.get(0))[0];
					String count=((String[]) value.get(0))[1];
					// When the package count is "0", the dialog shows the price instead. Example:
					// {"25","0"} calls setinput("25",1), which shows the count 0 and the price 25,
					// while {"25","3"} calls setinput("3",0) and shows the count 3.
					if (count.equals("0")){
					setinput(price,1);
					}else{
					setinput(count,0);
					}
						
				}else{
					setinput(price,0);
				}
				break;
			case 9:
				InitFragment(9, 0);
				break;
			default:
				break;
			}
		}
	};
	private Context mContext=null;
	private EditText shareView=null;
	/**
	 * Replaces the content of R.id.fragment_view with the fragment chosen by nfrag. Codes 8 and 11
	 * create the same fragment type. Only code 10 uses value. For an unknown code the transaction
	 * is begun but never committed, so nothing changes.
	 */
	public void InitFragment(int nfrag, int value) {
		android.support.v4.app.FragmentManager fm = this.getFragmentManager();
		android.support.v4.app.FragmentTransaction ft = fm.beginTransaction();

		switch (nfrag) {
		case 9: {
			FragmentConsultation mFragmentConsultation = new FragmentConsultation();
			ft.replace(R.id.fragment_view,mFragmentConsultation);
			ft.commit();
		}break;
		case 10:{
			FragmentConsultationItemValue mFragmentConsultationItemValue = new FragmentConsultationItemValue();
			mFragmentConsultationItemValue.setValue(value);
			ft.replace(R.id.fragment_view, mFragmentConsultationItemValue);
			ft.commit();
		}break;
		case 8: {
			FragmentHistoryViewSmps mFragmentHistoryViewSmp = new FragmentHistoryViewSmps();
			ft.replace(R.id.fragment_view, mFragmentHistoryViewSmp);
			ft.commit();
		}
			break;
		case 7: {
			FragmentHistoryViewSmp1_6 mFragmentHistoryViewSmp = new FragmentHistoryViewSmp1_6();
			ft.replace(R.id.fragment_view, mFragmentHistoryViewSmp);
			ft.commit();
		}
			break;			
		case 11: {
			FragmentHistoryViewSmps mFragmentHistoryViewSmp = new FragmentHistoryViewSmps();
			ft.replace(R.id.fragment_view, mFragmentHistoryViewSmp);
			ft.commit();
			break;
		}
		case 12: {
			consultationACT consultationView = new consultationACT();
			ft.replace(R.id.fragment_view, consultationView);
			ft.commit();
			break;
		}
		case 13: {
			FragmentEdit  mFragmentEdit=new FragmentEdit();
			ECGeditModel  mECGeditModel=new ECGeditModel();
			// Code 13 builds the edit model from the static gData, gFinding and gMeasure, so
			// intiView must already have loaded a record.
			mECGeditModel.setStyle(getStyle(ECGShowHistoryAct.gECGShowHistoryActStyle));
			mECGeditModel.setFloatgridsize(this.getFloat(ECGShowHistoryAct.gECGShowHistoryActStyle));
			mECGeditModel.setLeadmax(1);
			mECGeditModel.setmData(gData);
	        mECGeditModel.setFinding(gFinding);
	        mECGeditModel.setMeasure(gMeasure);	        
			mFragmentEdit.SetData(5,mECGeditModel);
			ft.replace(R.id.fragment_view, mFragmentEdit);
			ft.commit();
			break;
		}
		default:
			break;
		}
	}
	/**
	 * Maps the global history style to an index. "1" gives 1, "6" gives 2, "1.6" gives 3, "3"
	 * gives 4, "1.5" gives 5, "7" gives 7, and any other value gives 1. The style parameter is
	 * ignored. Unlike getStyle(), this version has a case for "7" but none for "8", "9" or "10".
	 */
	public int  getStyle(String style){
		int istyle=1;
		if( ECGShowHistoryAct.gECGShowHistoryActStyle.equals("1"))
			istyle= 1;
		else if( ECGShowHistoryAct.gECGShowHistoryActStyle.equals("6"))
			istyle= 2;
		else if( ECGShowHistoryAct.gECGShowHistoryActStyle.equals("1.6"))
			istyle= 3;
		else if( ECGShowHistoryAct.gECGShowHistoryActStyle.equals("3"))
			istyle= 4;	
		else if( ECGShowHistoryAct.gECGShowHistoryActStyle.equals("1.5"))
			istyle= 5;	
		else if( ECGShowHistoryAct.gECGShowHistoryActStyle.equals("7"))
			istyle= 7;				
		return  istyle;
	}

	/**
	 * Picks the grid factor for the global style. "6" gives gFloat6, "3" gives gFloat3, "1",
	 * "1.6", "1.5" and "7" give gFloat1, and any other string gives 1. The global style must be
	 * non-null because equals is called on it.
	 */
	public float  getFloat(String style){
		return ECGShowHistoryAct.gECGShowHistoryActStyle.equals("1")? JalsaNorData.gFloat1:ECGShowHistoryAct.gECGShowHistoryActStyle.equals("6")?JalsaNorData.gFloat6 :
			ECGShowHistoryAct.gECGShowHistoryActStyle.equals("1.6")?JalsaNorData.gFloat1: ECGShowHistoryAct.gECGShowHistoryActStyle.equals("3")?JalsaNorData.gFloat3:
				ECGShowHistoryAct.gECGShowHistoryActStyle.equals("1.5")?JalsaNorData.gFloat1:ECGShowHistoryAct.gECGShowHistoryActStyle.equals("7")?JalsaNorData.gFloat1:1;
		
	}
	/**
	 * Queries the record whose ID is gECGShowHistoryActID. It also stores the activity as
	 * mContext, which setinput and MyAdapter.getView use later.
	 */
	public void intiView() {
		mContext = this.getActivity();
		CardioProvider cp = new CardioProvider();
		Cursor c;
		// When the list that was clicked is "FragmentHistoryList1", the service-history table is
		// read. Both projections include every column that is read below.
		if ("FragmentHistoryList1".equals(JalsaNorData.gHistoryClick)){
			c = cp.query(
					CardioProvider.HISTORIES_SERVICE_URI,
					new String[] { Historiesservice.ID, Historiesservice.USER,
							Historiesservice.DATA, Historiesservice.CREATED,
							Historiesservice.STOPLIGHT, Historiesservice.FINDING,
							Historiesservice.STYLE, Historiesservice.QRS,
							Historiesservice.QT, Historiesservice.RECORDID,
							Historiesservice.PDFNO, Historiesservice.MEASURE,
							Historiesservice.SYMPTOM },
					Historiesservice.ID + " = " + ECGShowHistoryAct.gECGShowHistoryActID, null,
					Histories.CREATED + " DESC");
		 } else {
			 c = cp.query(
						CardioProvider.HISTORIES_URI,
						new String[] { Histories.ID, Histories.USER,
								Histories.DATA, Histories.CREATED,
								Histories.STOPLIGHT, Histories.FINDING,
								Histories.STYLE, Histories.RECORDID,
								Histories.PDFNO, Histories.FILENO,
								Histories.MEASURE, Histories.SYMPTOM,
								Histories.QRS, Histories.QT },
						Histories.ID + " = " + ECGShowHistoryAct.gECGShowHistoryActID, null,
						Histories.CREATED + " DESC");			 
		 }
		// With no matching row the static fields keep the values of the record viewed before.
		if (c.getCount() > 0) {
			c.moveToFirst();
			// Columns are looked up by literal name. A name missing from the projection makes
			// getColumnIndex return -1, and the get call then fails.
			mStyle=c.getString(c.getColumnIndex("style"));
			gData = c.getBlob(c.getColumnIndex("data"));	
			gFinding=c.getString(c.getColumnIndex("findings"));	
			gSymptom=c.getString(c.getColumnIndex("symptom"));
			gProgramTime=c.getLong(c.getColumnIndex("qrs"));	
			gProgramDiff=c.getLong(c.getColumnIndex("qt"));	
			// The record id is stored globally. It is used in file names and in the consultation
			// apply call in buy.
			JalsaNorData.grecordid=c.getLong(c.getColumnIndex("recordid"));	
			gPDFfile=c.getString(c.getColumnIndex("pdfno"));	
			gMeasure=c.getString(c.getColumnIndex("measure"));
			gCreateTime=c.getLong(c.getColumnIndex("created"));	
			stoplight=c.getInt(c.getColumnIndex("stoplight"));	
			
			
		}
		c.close();
		Log.i("1", "");
	
	}
	/**
	 * Rotates a 48-byte window of bData, taken at a fixed offset, left by one byte and writes the
	 * result into gData at the same offset. Bytes b0..b47 become b1..b47 followed by b0. Both
	 * arrays must extend at least 48 bytes past the offset.
	 */
	private void setd1(byte[] bData) {
		byte[] data2 = new byte[48];
		byte[] data3 = new byte[48];
		int offset=15324;
		System.arraycopy(bData,offset, data2, 0, data2.length);
		for (int i = 0; i < data2.length - 1; i++) {
			data3[i] = data2[i + 1];
		}
		data3[data3.length - 1] = data2[0];
		System.arraycopy(data3, 0, gData, offset, data3.length);
	}
	private void setd(byte[] bData) {
	}
	/**
	 * Overwrites the file with the whole array. Any failure is printed and rethrown as an
	 * IOException that carries only the original message.
	 */
	public void writeFileSdcardFile(String fileName, byte [] data)
			throws IOException {
			try {
				FileOutputStream fout = new FileOutputStream(fileName);			
				try {
					fout.write(data);
				} finally {
					fout.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
				throw new IOException(e.getMessage());
			}
		}
	/**
	 * The string is encoded with the platform default charset before writing.
	 */
	public void writeFileSdcardFile(String fileName, String string)
			throws IOException {
			try {
				FileOutputStream fout = new FileOutputStream(fileName);
				byte[] bytes = string.getBytes();
				try {
					fout.write(bytes);
				} finally {
					fout.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
				throw new IOException(e.getMessage());
			}
		}
		/**
		 * Reads available() bytes in one read, decodes them as UTF-8 and re-encodes them with the
		 * default charset. Any failure is printed and yields an empty array instead of an
		 * exception.
		 */
		public byte [] readFileSdcardFile(String fileName) throws IOException{
			String res="";
			try{
				FileInputStream fin = new FileInputStream(fileName);
				int length = fin.available();
				byte [] buffer = new byte[length];
				fin.read(buffer); 
				res = EncodingUtils.getString(buffer, "UTF-8"); 
				fin.close();
			} catch(Exception e){
				e.printStackTrace();
			}
			byte[] bytes = res.getBytes();
			return bytes;
		}
	/**
	 * The result uses the device's default time zone. getDateToStringHour and getDateToString
	 * below do the same.
	 */
	public static String getDateToStringss(long time) {
		Date d = new Date(time);
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sf.format(d);
	}
	/**
	 * Writes to a JalsaNorText folder on external storage. mkdir creates only that one level. The
	 * file name joins the record id, the style and the creation time with dashes, then adds a
	 * fixed suffix and ".text". Record 42, style "6" and created 1000 give "42-6-1000" followed by
	 * the suffix.
	 */
	public  void writeFileSdcardFile(byte [] data) throws IOException {
	   try{ 
		String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
		File folder = new File(extStorageDirectory, "JalsaNorText");
		if (!folder.exists()) {
			folder.mkdir();
		}
	    File file = new   File(folder, JalsaNorData.grecordid+"-"+ECGShowHistoryAct.gECGShowHistoryActStyle+"-"+gCreateTime+"Torvovik"+".text"); 	   
	    try{
	    	if  (!file.exists()){  
	            file.createNewFile();  
	        } 
	    	    FileOutputStream fout = new FileOutputStream(file);
			    try {
			    	fout.write(data);
			    } finally {
			    	fout.close();
			    }
		}catch  (IOException e1)  {  
	        e1.printStackTrace();   
	        throw e1;
	    }  	 
	   }catch(Exception e){
		  // IOExceptions reach the caller. Any other exception is printed and swallowed.
		  if (e instanceof IOException) throw (IOException) e;
		  e.printStackTrace(); 
	   }
  }
	/**
	 * Stoplight 0 shows green, 1 red, 2 yellow and 3 gray. Any other value leaves the image and
	 * the result text as they were.
	 */
	public void setInti(ImageView image,TextView text1,TextView text2,TextView text3,TextView text5,TextView hisresult) {
		if (stoplight ==0){
			image.setImageDrawable(getResources().getDrawable(R.drawable.green2));
			hisresult.setText(getResources().getString(R.string.hisresult)+ getResources().getString(R.string.stopgreen));
			hisresult.setTextColor(Color.GREEN);
		}else if ( stoplight ==1){
			image.setImageDrawable(getResources().getDrawable(R.drawable.red2));
			hisresult.setText(getResources().getString(R.string.hisresult)+getResources().getString(R.string.stopred));
			hisresult.setTextColor(Color.RED);
		}else if ( stoplight ==2){
			image.setImageDrawable(getResources().getDrawable(R.drawable.yellow2));
			hisresult.setText(getResources().getString(R.string.hisresult)+getResources().getString(R.string.stopyellow));
			hisresult.setTextColor(Color.YELLOW);
		}else if ( stoplight ==3){
			image.setImageDrawable(getResources().getDrawable(R.drawable.gray2));
			hisresult.setText(getResources().getString(R.string.hisresult)+getResources().getString(R.string.stopgray));
			hisresult.setTextColor(Color.GRAY);
		}		
		if (text1 != null)
			text1.setVisibility(View.INVISIBLE);
		if (text2 != null)
			text2.getPaint().setFlags(text2.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG); // 下划线
		if (text3 != null)
			text3.getPaint().setFlags(text3.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG); // 下划线
	}	
	/**
	 * The long is narrowed to int, so ids above Integer.MAX_VALUE wrap around.
	 */
	public void setid(long id) {
		mId= (int) id;
	}	
	public void setTitleBarView(TitilBarBase HisTitleBarView) {
		mHisTitleBarView = HisTitleBarView;
	}				
	public void setHandler(Handler handler) {
		mHandler = handler;
	}	
	public void setPDFHandler(Handler handler) {
		mHandPDF = handler;
	}	
	/**
	 * Returns the shared static array itself, so changes by the caller are seen by every instance.
	 */
	public byte[] getmData() {
		return gData;
	}	
	public void setInitFragment(int Styleindex){
		InitFragment(Styleindex, 0);
	}
	public void setCservices(ResultModel<ServicePatientListResult> cs){
		cservices=cs;
	}
	/**
	 * Sorts mListData2 by channel 0 and averages the two middle rows, at (n-1)/2 and one above.
	 * With n=5 these are indices 2 and 3. Channel 1 is averaged from the same two rows without
	 * being sorted on its own. Rows (100,300) and (104,310) give (102,305), which GetECGCountY
	 * then expands to six channels.
	 */
	private void setBaseValue() {
		Comparator comp = new Comparator() {
			public int compare(Object p1, Object p2) {
				int result = 0;
				if (((IntModel) p1).getData()[0] < ((IntModel) p2).getData()[0]) {
					result = -1;
				} else if (((IntModel) p1).getData()[0] == ((IntModel) p2).getData()[0]) {
					result = 0;
				} else if (((IntModel) p1).getData()[0] > ((IntModel) p2).getData()[0]) {
					result = 1;
				}
				return result;
			}
		};
		Collections.sort(mListData2, comp);		
		int i1 =mListData2.get((mListData2.size()-1)/2).getData()[0];
		int i2 =mListData2.get((mListData2.size()-1)/2+1).getData()[0];
		mBaseValue6[0] = (i1 + i2) / 2;
		 i1 =mListData2.get((mListData2.size()-1)/2).getData()[1];
		 i2 =mListData2.get((mListData2.size()-1)/2+1).getData()[1];
		mBaseValue6[1] =(i1 + i2) / 2;
		mBaseValue6=GetECGCountY(mBaseValue6[0],mBaseValue6[1]);		
	}
	/**
	 * Decodes gData according to mStyle. "6" means interleaved 24-bit pairs, "3" goes to
	 * datatoInt3, and any other style means channel-major 16-bit blocks. mStyle must be set by
	 * intiView first, because a null style fails the first test and then reaches mStyle.equals.
	 */
	public void datatoInt() {
		if (mListData.size() > 0)
			mListData.clear();
		// After datatoInt3 both fields point to one list, so clearing mListData1 would also wipe
		// mListData. A fresh list breaks that link first.
		if (mListData1 == mListData)
			mListData1 = new ArrayList<IntModel>();
		if (mListData1.size() > 0)
			mListData1.clear();
		mListData2.clear();
		if (mStyle!=null&&mStyle.equals("6")){
				if (gData != null &&gData.length > 0) {				
					// Each 6-byte group holds two signed 24-bit values, which are expanded to six
					// channels. The bound length-6 excludes the last group: for 18 bytes i takes
					// the values 0 and 6, giving two rows.
					for (int i = 0; i < gData.length - 6; i = i + 6) {					
					int saveValue1[]=	GetECGCountY(btoint(gData[i], gData[i + 1],gData[i + 2]),btoint(gData[i+3], gData[i + 4],gData[i + 5]));
					// The first row is only a provisional baseline. setBaseValue replaces it with
					// the median.
					if (i==0)
					 mBaseValue6=saveValue1;					
					  mListData1.add(new IntModel( saveValue1));
					  mListData2.add(new IntModel( saveValue1));
					}
					// setBaseValue reads the middle row and the one after it, so mListData2 needs
					// at least two rows.
					setBaseValue();	
					for (int i = 0; i < mListData1.size(); i++) {
						int [] saveValue=new int[6];
						for (int j=0;j<6;j++)
						saveValue[j] = (int) ((mListData1.get(i).getData()[j] - mBaseValue6[j])*160/ JalsaNorData.gFloat6);
					      mListData.add(new IntModel(saveValue));
					}
										
				}
						
			
			}else if (!mStyle.equals("3")&&!mStyle.equals("6")){			
				if (gData != null &&gData.length > 0) {
					// Each of the six channels is a block of dataSize bytes holding 16-bit
					// little-endian samples. Rows take block 0, block 5, then blocks 1 to 4. For
					// 1200 bytes, dataSize is 200 and i steps by 2, giving 100 rows.
					int dataSize=gData.length/6;
					float height = 0;
					if (JalsaNorData.gGirdSize > 8.5) {
						// 大的
						height = 35 * JalsaNorData.gGirdSize * 6 + 70;
					} else if (JalsaNorData.gGirdSize > 6
							&& JalsaNorData.gGirdSize < 8.5) {
						height = 30 * JalsaNorData.gGirdSize * 6 + 70;
					} else {
						height = 20 * JalsaNorData.gGirdSize * 6 + 70;
					}
					float ECGIF20Num = (height - 70) / 6;
					for (int i = 0; i < dataSize; i = i + 2) {
						if (i<dataSize){
						  int  saveValue[]	={btoint(gData[i], gData[i + 1]),btoint(gData[dataSize*5+i], gData[dataSize*5 + i + 1]),btoint(gData[i+dataSize], gData[i+dataSize + 1])
				                ,btoint(gData[dataSize*2+i], gData[dataSize*2 + i + 1]),btoint(gData[dataSize*3+i], gData[dataSize*3 + i + 1]),btoint(gData[dataSize*4+i], gData[dataSize*4 + i + 1])};
						  // Here the baseline is the first sample row, not a median.
						  if (i==0)
								 mBaseValue6=saveValue;
						  mListData1.add(new IntModel( saveValue));
						  saveValue=new int[6];
						  for (int j=0;j<6;j++)
								saveValue[j] = (int) ((mListData1.get(i/2).getData()[j] - mBaseValue6[j])*200/ JalsaNorData.gFloat1);
						  mListData.add(new IntModel( saveValue));
						}
					}
				
				}
			}else{
					datatoInt3();	
			}
		}
	/**
	 * Decodes three channels. Style "3" uses 9-byte groups of unsigned 24-bit values, and every
	 * other style uses 6-byte groups of 12-bit values. Each channel's baseline is the mean of the
	 * elements at n/2 and n/2+1 after sorting by that channel, so n=10 uses indices 5 and 6.
	 * Afterwards mListData1 refers to the same list as mListData.
	 */
	public void datatoInt3() {
		if (mListData.size() > 0)
			mListData.clear();
		if (mListData1.size() > 0)
			mListData1.clear();
		// data holds the same IntModel objects as mListData. Sorting data changes only its own
		// order, so mListData stays in recording order.
		List<IntModel> data = new ArrayList<IntModel>();
		if (mStyle.equals("3")) {
			if (gData != null &&gData.length > 0) {
			for (int i = 0; i < gData.length - 9; i = i + 9) {
				int  saveValue[]	={btoint3(gData[i], gData[i + 1],gData[i + 2]),btoint3(gData[i+3], gData[i + 4],gData[i + 5])
						,btoint3(gData[i+6], gData[i + 7],gData[i + 8])};
				IntModel in=new IntModel(saveValue);
				 mListData.add(in);
				 data.add(in);
				}
			Comparator comp = new Comparator() {
				public int compare(Object p1, Object p2) {
					int result = 0;
					if (((IntModel) p1).getData()[0] < ((IntModel) p2).getData()[0]) {
						result = -1;
					} else if (((IntModel) p1).getData()[0] == ((IntModel) p2).getData()[0]) {
						result = 0;
					} else if (((IntModel) p1).getData()[0] > ((IntModel) p2).getData()[0]) {
						result = 1;
					}
					return result;
				}
			};
			Comparator comp1 = new Comparator() {
				public int compare(Object p1, Object p2) {
					int result = 0;
					if (((IntModel) p1).getData()[1] < ((IntModel) p2).getData()[1]) {
						result = -1;
					} else if (((IntModel) p1).getData()[1] == ((IntModel) p2).getData()[1]) {
						result = 0;
					} else if (((IntModel) p1).getData()[1] > ((IntModel) p2).getData()[1]) {
						result = 1;
					}
					return result;
				}
			};
			Comparator comp2 = new Comparator() {
				public int compare(Object p1, Object p2) {
					int result = 0;
					if (((IntModel) p1).getData()[2] < ((IntModel) p2).getData()[2]) {
						result = -1;
					} else if (((IntModel) p1).getData()[2] == ((IntModel) p2).getData()[2]) {
						result = 0;
					} else if (((IntModel) p1).getData()[2] > ((IntModel) p2).getData()[2]) {
						result = 1;
					}
					return result;
				}
			};	
			// Each sort reorders data by one channel, so each baseline is the median of its own
			// channel and does not depend on the others.
			Collections.sort(data, comp);
			mBaseValue3[0] = (data.get((data.size()) / 2).getData()[0]
					+ data.get((data.size()) / 2 + 1).getData()[0]) / 2;
			Collections.sort(data, comp1);
			mBaseValue3[1] = (data.get((data.size()) / 2).getData()[1]
					+ data.get((data.size()) / 2 + 1).getData()[1]) / 2;
			Collections.sort(data, comp2);
			mBaseValue3[2] = (data.get((data.size()) / 2).getData()[2]
					+ data.get((data.size()) / 2 + 1).getData()[2]) / 2;
			mListData1 =mListData;
			}
		} else {
			if (gData != null &&gData.length > 0) {
			for (int i = 0; i < gData.length - 6; i = i + 6) {
				int  saveValue[]	={btoint3(gData[i], gData[i + 1]),btoint3(gData[i+2], gData[i + 3]),btoint3(gData[i + 4], gData[i + 5])};
				IntModel in=new IntModel(saveValue);
				 mListData.add(in);
				 data.add(in);
			}
			Comparator comp = new Comparator() {
				public int compare(Object p1, Object p2) {
					int result = 0;
					if (((IntModel) p1).getData()[0] < ((IntModel) p2).getData()[0]) {
						result = -1;
					} else if (((IntModel) p1).getData()[0] == ((IntModel) p2).getData()[0]) {
						result = 0;
					} else if (((IntModel) p1).getData()[0] > ((IntModel) p2).getData()[0]) {
						result = 1;
					}
					return result;
				}
			};
			Comparator comp1 = new Comparator() {
				public int compare(Object p1, Object p2) {
					int result = 0;
					if (((IntModel) p1).getData()[1] < ((IntModel) p2).getData()[1]) {
						result = -1;
					} else if (((IntModel) p1).getData()[1] == ((IntModel) p2).getData()[1]) {
						result = 0;
					} else if (((IntModel) p1).getData()[1] > ((IntModel) p2).getData()[1]) {
						result = 1;
					}
					return result;
				}
			};
			Comparator comp2 = new Comparator() {
				public int compare(Object p1, Object p2) {
					int result = 0;
					if (((IntModel) p1).getData()[2] < ((IntModel) p2).getData()[2]) {
						result = -1;
					} else if (((IntModel) p1).getData()[2] == ((IntModel) p2).getData()[2]) {
						result = 0;
					} else if (((IntModel) p1).getData()[2] > ((IntModel) p2).getData()[2]) {
						result = 1;
					}
					return result;
				}
			};	
			Collections.sort(data, comp);
			mBaseValue3[0] = (data.get((data.size()) / 2).getData()[0]
					+ data.get((data.size()) / 2 + 1).getData()[0]) / 2;
			Collections.sort(data, comp1);
			mBaseValue3[1] = (data.get((data.size()) / 2).getData()[1]
					+ data.get((data.size()) / 2 + 1).getData()[1]) / 2;
			Collections.sort(data, comp2);
			mBaseValue3[2] = (data.get((data.size()) / 2).getData()[2]
					+ data.get((data.size()) / 2 + 1).getData()[2]) / 2;
			mListData1 =mListData;
			}
		}
	
	}
	/**
	 * Same 6-byte, three-channel decoding as the non-"3" branch of datatoInt3, but it uses btoint4
	 * and ignores mStyle.
	 */
	public void datatoInt3wx() {
		if (mListData.size() > 0)
			mListData.clear();
		if (mListData1.size() > 0)
			mListData1.clear();
		List<IntModel> data = new ArrayList<IntModel>();
			if (gData != null &&gData.length > 0) {
			for (int i = 0; i < gData.length - 6; i = i + 6) {
				int  saveValue[]	={btoint4(gData[i], gData[i + 1]),btoint4(gData[i+2], gData[i + 3]),btoint4(gData[i + 4], gData[i + 5])};
				IntModel in=new IntModel(saveValue);
				 mListData.add(in);
				 data.add(in);
			}
			Comparator comp = new Comparator() {
				public int compare(Object p1, Object p2) {
					int result = 0;
					if (((IntModel) p1).getData()[0] < ((IntModel) p2).getData()[0]) {
						result = -1;
					} else if (((IntModel) p1).getData()[0] == ((IntModel) p2).getData()[0]) {
						result = 0;
					} else if (((IntModel) p1).getData()[0] > ((IntModel) p2).getData()[0]) {
						result = 1;
					}
					return result;
				}
			};
			Comparator comp1 = new Comparator() {
				public int compare(Object p1, Object p2) {
					int result = 0;
					if (((IntModel) p1).getData()[1] < ((IntModel) p2).getData()[1]) {
						result = -1;
					} else if (((IntModel) p1).getData()[1] == ((IntModel) p2).getData()[1]) {
						result = 0;
					} else if (((IntModel) p1).getData()[1] > ((IntModel) p2).getData()[1]) {
						result = 1;
					}
					return result;
				}
			};
			Comparator comp2 = new Comparator() {
				public int compare(Object p1, Object p2) {
					int result = 0;
					if (((IntModel) p1).getData()[2] < ((IntModel) p2).getData()[2]) {
						result = -1;
					} else if (((IntModel) p1).getData()[2] == ((IntModel) p2).getData()[2]) {
						result = 0;
					} else if (((IntModel) p1).getData()[2] > ((IntModel) p2).getData()[2]) {
						result = 1;
					}
					return result;
				}
			};	
			Collections.sort(data, comp);
			mBaseValue3[0] = (data.get((data.size()) / 2).getData()[0]
					+ data.get((data.size()) / 2 + 1).getData()[0]) / 2;
			Collections.sort(data, comp1);
			mBaseValue3[1] = (data.get((data.size()) / 2).getData()[1]
					+ data.get((data.size()) / 2 + 1).getData()[1]) / 2;
			Collections.sort(data, comp2);
			mBaseValue3[2] = (data.get((data.size()) / 2).getData()[2]
					+ data.get((data.size()) / 2 + 1).getData()[2]) / 2;
			mListData1 =mListData;
			}
		
	
	}	
	/**
	 * Appends single-channel 16-bit little-endian samples to mListData without clearing it first.
	 * Eight bytes give rows from i = 0, 2 and 4, and the baseline is the mean of sorted indices 1
	 * and 2. Any exception is swallowed, which leaves mBaseValue[0] unchanged and keeps the rows
	 * already added.
	 */
	public void datatoInt1(byte [] mData) {
		try {
		if (mData != null &&mData.length > 0) {
			List<IntModel> data = new ArrayList<IntModel>();
			for (int i = 0; i < mData.length - 2; i = i + 2) {
				int saveValue[] = {btoint(mData[i], mData[i + 1]) };
				IntModel in=new IntModel(saveValue);	
			    mListData.add(in);
				data.add(in);
			}
			Comparator comp = new Comparator() {
				public int compare(Object p1, Object p2) {
					int result = 0;
					if (((IntModel) p1).getData()[0] < ((IntModel) p2)
							.getData()[0]) {
						result = -1;
					} else if (((IntModel) p1).getData()[0] == ((IntModel) p2)
							.getData()[0]) {
						result = 0;
					} else if (((IntModel) p1).getData()[0] > ((IntModel) p2)
							.getData()[0]) {
						result = 1;
					}
					return result;
				}
			};
			Collections.sort(data, comp);
			mBaseValue[0] = (data.get((data.size()) / 2).getData()[0] + data
					.get((data.size()) / 2 + 1).getData()[0]) / 2;		
		}
		} catch (Exception e) {
		}		
	}
	/**
	 * Appends rows without clearing mListData and takes the first row as the baseline. The loop
	 * runs up to the full length, so the length must be a multiple of 6.
	 */
	public void datatoInt6(byte [] mData) {
		if (mData != null &&mData.length > 0) {
			
			for (int i = 0; i < mData.length; i = i + 6) {	
				int saveValue[]=GetECGCountY(btoint(mData[i], mData[i + 1], mData[i + 2]),btoint(mData[i + 3], mData[i + 4], mData[i + 5]));
				if(i==0)
					mBaseValue6=saveValue;
				IntModel in=new IntModel( saveValue);	
				 mListData.add(in);
			}
				}			
	}
	
	/**
	 * Signed 24-bit little-endian, with in as the lowest byte, as the six-lead recorder stores its
	 * differences. Bytes 0x01, 0x02, 0x03 give 0x030201, which is 197121; 0xFF, 0xFF, 0xFF give -1.
	 */
	public int btoint(byte in, byte in1, byte in2) {
		return in2 << 16 | (in1 & 0Xff) << 8 | (in & 0Xff);
	}

	/**
	 * Unsigned 24-bit little-endian value. 0xFF, 0xFF, 0xFF give 16777215 here, where btoint gives
	 * -1.
	 */
	public int btoint3(byte in, byte in1, byte in2) {
		return (in & 0Xff) | (in1 & 0Xff) << 8 | (in2 & 0Xff) << 16;
	}

	/**
	 * 12-bit value made from the low nibble of in1 as the high bits and all of in as the low byte.
	 * in 0x34 and in1 0xA2 give 0x234, which is 564. The range is 0 to 4095.
	 */
	public int btoint3(byte in, byte in1) {
		int b1 = in1 & 0Xf;
		int b2 = ((in1 >> 4) & 0Xf);
		int b3 = in & 0Xf;
		int b4 = ((in >> 4) & 0Xf);
		return (b1 & 0Xff) << 8 | (in & 0Xff);
	}
	/**
	 * Unsigned 16-bit little-endian value. 0x01, 0x80 give 0x8001, which is 32769, so the result
	 * is never negative.
	 */
	public int btoint(byte in, byte in1) {
		return (in1 & 0Xff) << 8 | (in & 0Xff);
	}

	/**
	 * Produces the same 12-bit value as the two-byte btoint3. 0x34, 0xA2 give 564.
	 */
	public int btoint4(byte in, byte in1) {
		int b1 = in1 & 0Xf;
		return (b1 & 0Xf) << 8 | (in & 0Xff);
	}	
	/**
	 * Expands two measured channels into six. With 100 and 300, value 2 is 300 - 100 = 200, value
	 * 3 is -(100 + 300)/2 = -200, value 4 is (100 - 200)/2 = -50 and value 5 is (300 + 200)/2 =
	 * 250. Integer division truncates toward zero.
	 */
	public int[] GetECGCountY(int width, int hight) {	
		int[] mSaveValue1 =new int[6];
		mSaveValue1[0]=width;
		mSaveValue1[1]=hight;
		mSaveValue1[2] = mSaveValue1[1] - mSaveValue1[0];
		mSaveValue1[3] = -(mSaveValue1[0] + mSaveValue1[1]) / 2;
		mSaveValue1[4] = (mSaveValue1[0] - mSaveValue1[2]) / 2;
		mSaveValue1[5] = (mSaveValue1[1] + mSaveValue1[2]) / 2;
		return mSaveValue1;		
	}
    /**
     * Keeps the two measured values and leaves channels 2 to 5 at zero, with no derivation.
     */
    public int[] GetECGCountY1(int width, int hight) {	
		int[] mSaveValue1 =new int[6];
		mSaveValue1[0]=width;
		mSaveValue1[1]=hight;	
		return mSaveValue1;		
	}	
		/**
		 * Shows a progress dialog and works on a background thread. A PDF already saved under the
		 * record's name is reused; otherwise url is downloaded through the temporary file Torvovik.
		 * With bool true the file is mailed; otherwise its path goes to mHandler as code 13 with
		 * cid 0. A null file posts code 3, which shows the failure dialog on the handler's thread.
		 */
		public void createPDF(final String url, final boolean bool) {
		IsBoolean.DialogShowMy(gFragmentHistoryViewBaseContext);
		new Thread() {
			public void run() {
				// 给定url下载地址，返回下载对
	            File file=null;
	            File folder=null;
				   	String extStorageDirectory=Environment.getExternalStorageDirectory().toString();
					folder = new File(extStorageDirectory, "JalsaNorPDF");
				if (!folder.exists()) {
					folder.mkdir();
				}
			    // A PDF is downloaded only when no file with the record's name exists yet.
			    File file1 =new File(folder, "Torvovik");  
				try {	
					 File file2 = new   File(folder, JalsaNorData.grecordid+"-"+ECGShowHistoryAct.gECGShowHistoryActStyle+"-"+gCreateTime+"Torvovik"+".pdf");
				    	 if  (!file2.exists()){ 
					            file1.createNewFile(); 
						        file =Util.DownloadFile(url,file1,folder,gCreateTime);
					    }else{
					    	file=file2;
					    }
					if (bool){
					// The progress dialog is closed before the result is checked, so both the
					// success and failure paths dismiss it.
					IsBoolean.disShowProgress();
					if (file != null) {
						SendeMail(file.getPath());
					} else {
						// Code 3 is handled on the handler's thread, where showdlg builds the
						// dialog.
						Message ms = Message.obtain(handler, 3);
						ms.sendToTarget();
						IsBoolean.ontry("file "	+ file);
					}
					}else{
					IsBoolean.disShowProgress();
					if(file != null){
						Message ms = Message.obtain(mHandler, 13);
				         Bundle bd = new Bundle();
					        bd.putLong("cid", 0);
				        bd.putString("fileUrl", file.toString());
				        ms.setData(bd);
				        ms.sendToTarget();			        
					}else{
						Message ms = Message.obtain(handler, 3);
						ms.sendToTarget();
						IsBoolean.ontry("flie "	+ file);
					}
					}	
				} catch (IOException e1) {
					IsBoolean.disShowProgress();
					Message.obtain(handler, 3).sendToTarget();
					IsBoolean.ontry("pdf "	+ e1.getMessage());
					e1.printStackTrace();
				}
			}
		}.start();

	}	
	/**
	 * Needs gFragmentHistoryViewBaseContext and the UI thread. It is reached through handler code
	 * 3.
	 */
	private void showdlg() {
		new AlertDialog.Builder(gFragmentHistoryViewBaseContext)
				.setTitle("提示").setMessage("下载失败")
				.setNegativeButton(getResources().getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).show();

	}	
	/**
	 * "2" maps to R.string.man and any other value to R.string.woman. A null str throws.
	 */
	private String getGender(String str){
		return str.equals("2")? getResources().getString(R.string.man): getResources().getString(R.string.woman);	
	}
	public static String getDateToStringHour(long time) {
		Date d = new Date(time);
		SimpleDateFormat sf = new SimpleDateFormat("HH:mm:ss");
		return sf.format(d);
	}
	public static String getDateToString(long time) {
		Date d = new Date(time);
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
		return sf.format(d);
	}
	/**
	 * Values with fewer than 12 digits are taken as seconds and multiplied by 1000. The result is
	 * the current year minus the birth year plus one, with month and day ignored: a birth year Y
	 * and a current year Y+30 give "31".
	 */
	public String getDateToString1(long time1) {
		System.out.println(time1);
		if(String.valueOf(time1).length()<12){
			time1=time1*1000;
		}
		long dtime = System.currentTimeMillis();
		long time=dtime-time1;
		String []srcdate1=getDateToString(time1).split("-");
		String []srcdate2=getDateToString(dtime).split("-");
		System.out.println(Integer.parseInt(srcdate2[2])-Integer.parseInt(srcdate1[2]));
		return ""+(Integer.parseInt(srcdate2[0])-Integer.parseInt(srcdate1[0])+1);
	}		
	/**
	 * Reads the account row for gAccount to fill the PDF header, has Second generate the file,
	 * then posts its fileName to mHandler as code 13 with cid 0. Without an account row the header
	 * is left unset but the PDF is still produced. Any exception is passed to IsBoolean.ontry and
	 * no message is sent.
	 */
	public void CreatePDF(List<IntModel> ListData, int[] mBaseValue,int ez){
		Second	savefile=new Second();		
		try{
		CardioProvider cp=new CardioProvider();
		Cursor c=cp.query(
		CardioProvider.ACCOUNT_URI,
		new String[]{
			Accounts.ID,Accounts.FIRSTNAME,Accounts.LASTNAME,
			Accounts.DEVICEADDRESS,Accounts.STYLE,Accounts.DURATION,
			Accounts.GENDER,Accounts.BIRTHDAY,Accounts.CHANGETIME,
			Accounts.UPDATETIME,Accounts.FACENO,Accounts.BIRTHDAY},
			"user = "+JalsaNorData.gAccount, null, null
		);	
		if(c.moveToFirst()){																	   
		 String gender=c.getString(c.getColumnIndex("gender"));		 
		 String   name=c.getString(c.getColumnIndex("firstname"))+" "+c.getString(c.getColumnIndex("lastname"));		 
		 int   age= c.getInt(c.getColumnIndex(Accounts.BIRTHDAY));
		 // The birthday column is multiplied by 1000L, so getDateToString1 receives milliseconds.
		 savefile.SetCursor(getResources().getString(R.string.name)+":"+c.getString(c.getColumnIndex("firstname"))+" "+getResources().getString(R.string.lastname)+":"+c.getString(c.getColumnIndex("lastname")),getResources().getString(R.string.gender)+":"+getGender(c.getString(c.getColumnIndex("gender"))), getResources().getString(R.string.age)+":"+getDateToString1(c.getInt(c.getColumnIndex(Accounts.BIRTHDAY))*1000L));
		}
		c.close();
		if (mBaseValue.length == 1)
			savefile.StratSendPDF(ListData,	mBaseValue,ez);
		else
			savefile.StratSendPDF(ListData,	mBaseValue,ez);
			Message ms = Message.obtain(mHandler, 13);
	         Bundle bd = new Bundle();
	        bd.putLong("cid", 0);
	        bd.putString("fileUrl", savefile.fileName.toString());
	        ms.setData(bd);	      
	        ms.sendToTarget();	        
		}catch(Exception e){	
			IsBoolean.ontry("create pdf "+e.getMessage());
		}
	}
	
	/**
	 * With no stored PDF number, the PDF is built locally and the file at the external-storage
	 * path named by R.string.borsampdf is mailed. Otherwise code 2 makes the handler download
	 * gPDFfile and mail it.
	 */
	public  void sendMail(List<IntModel> ListData, int[] mBaseValue, int ez) {		
			
		if (gPDFfile == null) {
			CreatePDF(ListData, mBaseValue, ez);
			String  path=Environment.getExternalStorageDirectory().getPath() 	
					+ File.separator+getResources().getString(R.string.borsampdf);	
			Log.d("", "path    "+path);
			SendeMail(path);
		} else {
			Message msg = Message.obtain(handler, 2);
			msg.sendToTarget();
		}
		
	}
	/**
	 * Only "en" and "zh" set a subject prefix and body. For other languages both stay null, and
	 * string concatenation turns them into the text "null" followed by name or doctername.
	 */
	private void SendeMail(String path) {
			String heartemailconect =null;
			String heartemailtezt=null;
			String lan=Locale.getDefault().getLanguage();	
			Log.d("", "lan    "+lan);
			if (lan.trim().equals("en")){
			        heartemailconect ="ECG telemonitoring from：";
			        heartemailtezt ="Doctor!         Hello Attached is a copy of my ECG, is guided by a single remote monitoring equipment acquisition. Trouble to help me see if there are unusual circumstances. Thank you!";
			}else if(lan.trim().equals("zh")){
			        heartemailconect ="心电图远程监护来自：";
			        heartemailtezt ="医生！您好                     附件是我的一份心电图，是用单导远程监护设备采集的。麻烦帮我看下是否有异常情况。谢谢 !";
			}
			File file =new File(path); 
			String[] receiver = new String[] { mail };
			String heartemailsubject =heartemailconect;		 
			Intent intent = new Intent(Intent.ACTION_SEND);
			   Log.d("", "intent    "+intent);
			intent.putExtra(Intent.EXTRA_EMAIL, receiver);
			   Log.d("", "intent2    "+intent);
			intent.putExtra(Intent.EXTRA_SUBJECT, heartemailsubject+name);	 
			intent.putExtra(Intent.EXTRA_TEXT, doctername+heartemailtezt);
			// The PDF is attached as a file Uri with MIME type application/pdf, and the user picks
			// the sending app.
			intent.putExtra(Intent.EXTRA_STREAM,Uri.fromFile(file));
			intent.setType("application/pdf");
			startActivity(intent);

		}
	
	/**
	 * Posts code 8 to mHandler before the request. When the first page of 10 orders contains an
	 * own order, the first order's oid is stored and initViewBase runs. When it has none, code 9
	 * goes to both handlers, which opens the consultation fragment locally. A non-zero result code
	 * sends nothing more.
	 */
	public   void getService_order(){
		new Thread() {
			@SuppressWarnings("unchecked")
			public void run() {			
				Util.SetHandMessage(mHandler, 8, 0);
				try {
					ResultModel<ServicePatientListResult> gsorder=			
							JalsaNorData.gPatientServiceProxy.getService_order(1, 10);
					if (gsorder!=null&&gsorder.getCode()==0){
						if (gsorder.getData().getOwnorders()!=null&&gsorder.getData().getOwnorders().size()>0){
							oid=((OWNorders) gsorder.getData().getOwnorders().get(0)).getOid();
							initViewBase("");
						}else{
							Util.SetHandMessage(handler, 9, 0);
							Util.SetHandMessage(mHandler, 9, 0);
						}
					}
				}catch (Exception e) {
					// On failure the outer handler receives the error message as code 4 and then
					// code 9.
					Message ms = Message.obtain(mHandler, 4);
					Bundle bd = new Bundle();
					bd.putString("message", e.getMessage());
					ms.setData(bd);
					ms.sendToTarget();	
					Util.SetHandMessage(mHandler, 9, 0);
				}
			}
		}.start();
		
	}
	/**
	 * Order id kept by getService_order and passed to getconsultationapply in buy.
	 */
	private int oid=0;
	/**
	 * Fetches the service list for the index from getStyle(). On a zero code it sends the first
	 * organization's price and count to the local handler as code 4. Otherwise the error message
	 * goes to mHandler as code 4. The orgid parameter is ignored.
	 */
	public void initViewBase(final String orgid) { 
		new Thread() {
			@SuppressWarnings("unchecked")
			public void run() {
				Message ms = Message.obtain(mHandler, 4);
				Bundle bd = new Bundle();
				try {
					int index=getStyle();
						cservices=JalsaNorData.gPatientServiceProxy
								.getServiceList(1, 10, index, 0, "");
						if (cservices!=null&&cservices.getCode()==0){
							 	Util.SetHandMessage(handler, 4, new String[] { ((OrganizationsModel) cservices.getData().getOrganizations().get(0)).getOrganizationServiceModel().getPrice()+"",((OrganizationsModel) cservices.getData().getOrganizations().get(0)).getOrganizationServiceModel().getCount()+"" });
						}else {	
						   bd.putString("message", cservices.getMsg());
							ms.setData(bd);
							ms.sendToTarget();
						}	
				} catch (Exception e) {
					bd.putString("message", e.getMessage());
					ms.setData(bd);
					ms.sendToTarget();
				}

			}
		}.start();
	}
	/**
	 * Index 0 shows price as the remaining count, and index 1 shows a count of 0 followed by the
	 * price. OK passes the trimmed text to buy, and Cancel sends code 9 to mHandler. A new
	 * EditText is made for each call, and mContext must already be set by intiView.
	 */
	private void setinput(final String price,int index) {	
		String text =null;
		shareView = null;
		shareView = new EditText(mContext);
		if (index==0){
			text ="当前服务包可用次数:"+price;
		}else{
			text ="当前服务包可用次数:0"+",当前价格:"+price;
		}		
		new AlertDialog.Builder(mContext)
			.setTitle(getResources().getString(R.string.srqbmm))
			.setIcon(android.R.drawable.ic_dialog_info)
			.setMessage(text).setView(shareView)
			.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int which) {					
					 buy(shareView.getText().toString().trim());
					dialog.dismiss();
				}
			}).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,
						int which) {					
					dialog.dismiss();						
					 Util.SetHandMessage(mHandler, 9, "");
				}
			}).show();
	
	}	
	/**
	 * Posts code 9 first, then fetches a wallet token and applies for the consultation with oid,
	 * the record id narrowed to int, and MD5(MD5(input) + token). The outcome reaches mHandler as
	 * code 4: a success text, the mapped error code text, or a generic error text when any
	 * exception occurs.
	 */
	private void buy(final String phone) {		
		new Thread() {
			public void run() {
				Util.SetHandMessage(mHandler, 9, "");
				Bundle bd = new Bundle();
				try {						
						ResultModel<TokenModel> obs = JalsaNorData.gPatientServiceProxy
								.getWalletToken();				
						ResultModel<TokenModel> ob = JalsaNorData.gPatientServiceProxy
								.getconsultationapply(oid,(int)JalsaNorData.grecordid, MD5.getMD5(MD5
										.getMD5(phone)+obs.getData().getToken()),null);		
						if (ob != null&&ob.getCode() == 0) {
							Log.e("yes", "buy");
							bd.putString("message", "成功");
						} else {
							Log.e("error", "buy");
							bd.putString("message",Util.getEorroCode(ob.getCode(),mContext));
						}
				} catch (Exception e) {
					bd.putString("message", "其它错误");

				}		
				Message ms = Message.obtain(mHandler, 4);
				ms.setData(bd);
				ms.sendToTarget();
			}
		}.start();		
		
	}

	/**
	 * Index for the service-list request. "6" gives 2, "3" gives 4, "1.6" gives 3, "1.5" gives 5,
	 * and "8", "9" and "10" map to themselves. Any other value, including "1" and "7", gives 1.
	 * mStyle must be non-null.
	 */
	public int getStyle() {
		int index;
		if (mStyle.equals("6"))
			index = 2;
		else if (mStyle.equals("3"))
			index = 4;
		else if (mStyle.equals("1.6"))
			index = 3;
		else if (mStyle.equals("1.5"))
			index = 5;
		else if (mStyle.equals("8"))
			index = 8;
		else if (mStyle.equals("9"))
			index = 9;
		else if (mStyle.equals("10"))
			index = 10;
		else
			index = 1;
		return index;
	}

	/**
	 * Spinner adapter that shows listSrc shifted by one: dropdown position p shows listSrc[p+1],
	 * and the count is one less than listSrc's size.
	 */
	public class MyAdapter<T> extends ArrayAdapter<T> {
		private ViewHolder holder;
		private View rootView = null;
		private SpinnerHandler handler = new SpinnerHandler();
		private LayoutInflater mInflater;

		public MyAdapter(Context context, int textViewResourceId, List<T> objects) {
			super(context, textViewResourceId, objects);
			// The cast needs an Activity as context.
			mInflater = (LayoutInflater) ((Activity) context).getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		public int getCount() {
			return listSrc.size() - 1;
		}
		public View getDropDownView(final int position, View convertView, ViewGroup parent) {
			System.out.println("MyAdapter");
			if (convertView == null) {
				// A new row caches its views in a ViewHolder stored as the view's tag. A recycled
				// row reads the holder back instead of calling findViewById again.
				convertView = mInflater.inflate(R.layout.spinner_item1, null);
				holder = new ViewHolder();
				holder.txt = (TextView) convertView.findViewById(R.id.textView2);
				holder.image=   (ImageView) convertView.findViewById(R.id.imageView1);
				holder.txt.setTextSize(18);
				convertView.setMinimumHeight((int) (12 * JalsaNorData.gGirdSize));
				convertView.setMinimumWidth((int) (20 * JalsaNorData.gGirdSize));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.txt.setText( listSrc.get(position+1));
			// The listener is set again for each bind so a recycled row reports its current
			// position to mHandPDF as code 1.
			convertView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Message msg = Message.obtain(mHandPDF, 1);
					Bundle bd = new Bundle();
					bd.putInt("index", position);
					msg.setData(bd);
					msg.sendToTarget();
				}
			});
			return convertView;
		}		
		/**
		 * Always delegates with position 0, so the closed spinner shows the first element of the
		 * adapter's own list. The 18 sp white styling is applied to convertView before
		 * ArrayAdapter reuses it.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null && mContext != null) {
				convertView = LayoutInflater.from(mContext).inflate(
						android.R.layout.simple_spinner_item, parent, false);
			}
			TextView tv = (TextView)convertView.findViewById(android.R.id.text1);
			tv.setTextSize(18);
			tv.setTextColor(Color.WHITE);
			return super.getView(0, convertView, parent);

		}	
		/**
		 * Makes rootView visible after 100 ms, if it is set, through SpinnerHandler code 2.
		 */
		public void SetVisible() {
			handler.sendEmptyMessageDelayed(2, 100);
		}
		/**
		 * Code 1 hides rootView and code 2 shows it. Both do nothing while rootView is null.
		 */
		private class SpinnerHandler extends Handler {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					if (rootView != null)
						rootView.setVisibility(View.INVISIBLE);
					break;
				case 2:
					if (rootView != null)
						rootView.setVisibility(View.VISIBLE);
					break;
				}
			}
		}	
		private class ViewHolder {
			 ImageView image;
			TextView txt;
		}
	
	}	
}
