/*
 * Builds the ECG edit screen: reads averaged-beat timings from the model's measure JSON, decodes
 * the raw byte samples in gData into one value per lead per frame plus a per-lead median baseline,
 * paints a background bitmap with three stacked regions, and hands the model, bitmap and mHandler
 * to a FragmentEditWidget placed in R.id.fragment_edit. The call order is SetData, then
 * onCreateView running findView and init, which may call InitFragment, init1 and Draw.
 * mECGeditModel is shared by every step. The drawing helpers also share the startX, startY, Height
 * and mGirdSize fields, and each call overwrites them, so their order matters.
 */
package com.quarevex;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.data.ECGeditModel;
import com.data.IntModel;
import com.data.IsBoolean;
import com.data.QRSModel;
import com.data.Util;
import com.data.JalsaNorData;
import com.quarevex.history.FragmentHistoryViewBase;
import com.cynorix.ECGShowHistoryAct;
import com.velmeren.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentEdit extends FragmentHistoryViewBase{
	private Context mContext = null;
	private View mBaseView = null;
	public String mail = null, tomail = null, doctername = null, name = null,
			Buttonname = null;
	/**
	 * indexSum comes from SetData and becomes the model's hz offset, which scales each QRS RR into
	 * mRR.
	 */
	int index = 0, indexSum = 0;
	ECGeditModel mECGeditModel = new ECGeditModel();
	/**
	 * yAcr is one eleventh of the bitmap height left after a 50dp margin, and it is the unit for
	 * every region height in Draw.
	 */
	float yAcr, X, Y;
	private LinearLayout buttom_bar_group;
	private TextView text1,text2;
	
	@SuppressLint({ "HandlerLeak", "HandlerLeak" })
	public Handler mHandler = new Handler(){public void handleMessage(Message msg) {
        switch (msg.what) {
        case 0:
           setSTtext();
             break;
        default:
        	break;
		}
   }};
	
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState){
		mBaseView = inflater.inflate(R.layout.fragment_ecgedit, null);
		mContext = getActivity();
		gBackIndex = 0;
		 // findView must run first because setSTtext, which init triggers through message 0,
		 // writes into text1 and text2.
		 try{
			 findView();
			 init();
		 }catch(Exception e){ 
			 e.printStackTrace();
		 }
		 return mBaseView;
	}
	
	public void InitFragment(int reStart) {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        FragmentEditWidget fragment = new FragmentEditWidget();
        WindowManager window = getActivity().getWindowManager();
        float length = Util.dip2px(mContext, 180f);
        System.out.println(" FragmentEditWidget   length = " + length);
        // The bitmap width is the display width and its height is the display height minus 180dp.
        mECGeditModel.setmData(gData);
        mECGeditModel.setX (window.getDefaultDisplay().getWidth());
        mECGeditModel.setY (window.getDefaultDisplay().getHeight()-length);
        mECGeditModel.setHzoffset(indexSum);
        try{
        	init1();
        	// QRS markers are parsed only when the findings text exceeds 500 characters; otherwise
        	// the model's list is left untouched. Example: RR 160 with hz offset 2 gives mRR 320.
        	if(mECGeditModel.getFinding().length() > 500){
        		JSONObject json = new JSONObject(mECGeditModel.getFinding());
        		String jsonstring = json.optString("qrs");
        		JSONArray list_json = new JSONArray(jsonstring);
        	    List<QRSModel> dataList = new ArrayList<QRSModel>();
        	    for (int i = 0; i < list_json.length(); i++) {
        	    	QRSModel qrs = new QRSModel();
        	    	JSONObject inJobj = (JSONObject) list_json.get(i);
        	    	qrs.setOffset(Integer.valueOf(inJobj.getString("offset")));
        	    	qrs.setRR(Integer.valueOf(inJobj.getString("RR")));
        	    	qrs.setmRR((int) (Integer.valueOf(inJobj.getString("RR")) *mECGeditModel.getHzoffset()));
        	    	dataList.add(qrs);
        	    }
        	    mECGeditModel.setList(dataList);
        	}
        	Draw();
        	// Draw must run before this call because it creates the mBackgrounpbtm passed here.
        	fragment.SetData(reStart, mECGeditModel,mBackgrounpbtm, mHandler);
            ft.replace(R.id.fragment_edit, fragment);        
            ft.commit(); 
        }catch(Exception e){
        	e.printStackTrace();
        }
    }
	
	public void findView(){
		mHisTitleBarView.SetStringLBt(R.string.back);
		mHisTitleBarView.getLBt().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A back-button press refreshes the panels by posting to mHandler instead of
				// calling setSTtext directly.
				if (IsBoolean.isFastDoubleClick("mHisTitleBarViewl.start")) { 
					Message msg = Message.obtain(mHandler, 0);
					msg.sendToTarget();
				}
			}
		});
		buttom_bar_group = (LinearLayout) mBaseView.findViewById(R.id.buttom_bar_group);
		// The empty listener makes the bar clickable, so taps on it are consumed and do not reach
		// views behind it.
		buttom_bar_group.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) {
			}
		});
		text1 = (TextView) mBaseView.findViewById(R.id.textView1);
		ViewGroup.LayoutParams linearParams =text1.getLayoutParams(); 
		// The cast applies before the multiply. For X = 1080 with 20dp = 20px, (1060/7) truncates
		// to 151, so text1 is 755px wide and text2 is 302px.
		linearParams.width= (int) ((mECGeditModel.getX() - Util.dip2px(mContext, 20))/7)*5;
		linearParams.height=Util.dip2px(mContext, 100);
		text1.setLayoutParams(linearParams); 
		text2 = (TextView) mBaseView.findViewById(R.id.textView2);
		linearParams =text2.getLayoutParams(); 
		linearParams.width= (int) ((mECGeditModel.getX() - Util.dip2px(mContext, 20))/7)*2;
		linearParams.height=Util.dip2px(mContext, 100);
		text2.setLayoutParams(linearParams); 
	}
	
	public void init() {
		try {
			JSONObject json = new JSONObject(mECGeditModel.getMeasure());
			String  jsontr = json.optString("avgbeats");
			// The first and last characters are dropped, so a one-element array string such as
			// [{...}] becomes parseable object text.
			String jsontrstring = jsontr.substring(1, jsontr.length()-1);
			JSONObject jsonObj = new JSONObject(jsontrstring);
			// mHZ is whole milliseconds per sample, so hz 200 gives 5 and hz 300 truncates to 3.
			int mHZ = 1000/jsonObj.getInt("hz");
			mECGeditModel.setHR(jsonObj.getInt("HR"));
			// Each interval is a sample-index difference times mHZ. For example, Qoff 10 and TEoff
			// 90 at 5 ms give QT 400. RR is not made absolute.
			mECGeditModel.setQT(Math.abs((jsonObj.getInt("Qoff") - jsonObj.getInt("TEoff")) * mHZ));
			mECGeditModel.setPR(Math.abs((jsonObj.getInt("Poff") - jsonObj.getInt("Roff")) * mHZ)); 
			mECGeditModel.setTPe(Math.abs((jsonObj.getInt("TPoff")) * mHZ));
			mECGeditModel.setQRS(Math.abs((jsonObj.getInt("Qoff") - jsonObj.getInt("Joff")) * mHZ));
			mECGeditModel.setRR((jsonObj.getInt("RR"))*mHZ);
			// Any parse failure skips the remaining setters and this refresh, but the block below
			// still runs.
			Message msg = Message.obtain(mHandler, 0);
			msg.sendToTarget();
		} catch (Exception e) {
		}
		// The child fragment is only built when the history activity ID is nonzero.
		if(ECGShowHistoryAct.gECGShowHistoryActID !=0){
			intiView();
			InitFragment(0);
		} 
	}
	
	/**
	 * SetData must be called before onCreateView to take effect, since findView and init read the
	 * model.
	 */
	public void SetData(int indexSum,ECGeditModel mECGeditModel){
		   this.indexSum = indexSum;
		   this.mECGeditModel = mECGeditModel;
	}
	
	public String getGender(int value){
		// Only value 1 maps to the woman string; every other value gives man.
		if(value == 1)
			return getResources().getString(R.string.woman);
		return getResources().getString(R.string.man);
	}
	
	public int getAge(long value){
		// The value is elapsed seconds divided by a 365-day year of 31,536,000 seconds, so
		// 946,080,000 seconds gives 30.
		return (int) (value / (3600*24*365));
	}
	
    private void setSTtext() {
   	 try {
   		 // S holds the interval summary for text2, one measurement per line.
   		 String S = mECGeditModel.getHR() +" bpm" + "\n" + "QT: " + mECGeditModel.getQT() + " ms"+ "\n"+  "PR: " + mECGeditModel.getPR() + " ms"+ "\n"+  "TPe: " + mECGeditModel.getTPe() + " ms" + "\n" + "QRS: " + mECGeditModel.getQRS() + " ms" + "\n" + "RR: " + mECGeditModel.getRR() + " ms";
   		 JSONObject json = new JSONObject(mECGeditModel.getFinding());
   		 String value = json.getString("findings");
   		 // Without a user record, sex defaults to 1 and birthday to 0.
   		 int sex = 1,age=0;
			if(JalsaNorData.userId!=null){
				sex =   JalsaNorData.userId.getSex();
				age =   JalsaNorData.userId.getBirthday();
			}
			// T joins name, gender, age and symptom with carriage returns, then adds the findings
			// text on a new line.
			String T = JalsaNorData.gFirstName + JalsaNorData.gLastName +"\r"+ getGender(sex) +"\r"+ getAge((System.currentTimeMillis()/1000 -age)) + 
						"\r"+ gSymptom +"\n" +  value;
   		 mECGeditModel.setS(S);
   		 mECGeditModel.setT(T);
   		 text1.setText(T);
   		 text2.setText(S);
   	 } catch (JSONException e) {
   		e.printStackTrace();
   	 }
   } 
	
	private void Draw() {
		try {
			mBackgrounpbtm = Bitmap.createBitmap((int)mECGeditModel.getX(), (int)mECGeditModel.getY(), Bitmap.Config.ARGB_8888);   
			Canvas canvas = new Canvas(mBackgrounpbtm); 
			// The bitmap stacks an edit grid of 7 yAcr at 10dp, a zoom scale of 2 yAcr at 15dp + 7
			// yAcr, and a strip grid of 2 yAcr at 40dp + 9 yAcr. For Y = 1100px and 1dp = 1px,
			// yAcr is 95.45.
			yAcr = (mECGeditModel.getY() - Util.dip2px(mContext, 50))/11;
			mECGeditModel.setyAcr(yAcr);
			mECGeditModel.setEditY(yAcr * 7 + Util.dip2px(mContext, 20));
			mECGeditModel.setEditX(mECGeditModel.getX());
			mECGeditModel.setZoomY(yAcr * 2 + Util.dip2px(mContext, 10));
			mECGeditModel.setZoomX(mECGeditModel.getX());
			mECGeditModel.setEcgY(yAcr * 2 + Util.dip2px(mContext, 20));
			mECGeditModel.setEcgX(mECGeditModel.getX());
			// DrawECGGird1 reads the startX and mGirdSize left by this first grid, so it must
			// follow it. The third call then overwrites ZoomGridSize with the strip's smaller cell
			// size.
			DrawECGGird(canvas, yAcr * 7, Util.dip2px(mContext, 10),true);
			DrawECGGird1(canvas);
			DrawECGGird(canvas, yAcr * 2, yAcr * 9 + Util.dip2px(mContext, 40),false);
			// LineGrade uses the strip cell size and BaseGrade uses the edit cell size, both
			// scaled by gGirdSize.
			mECGeditModel.setLineGrade((int)(mECGeditModel.getFloatgridsize()/(mECGeditModel.getZoomGridSize()/JalsaNorData.gGirdSize)));
			mECGeditModel.setBaseGrade((int)(mECGeditModel.getFloatgridsize()/(mECGeditModel.getBaseGridSize()/JalsaNorData.gGirdSize)));
		} catch (OutOfMemoryError e) {

		}
	}
	
	
	/**
	 * Draws a grid 30 square cells tall. The cell size is pGirdHeight/30, and every fifth line
	 * uses the darker gridline colour.
	 */
	private void DrawECGGird(Canvas pCan,float pGirdHeight, float pGirdsY,boolean qrsSta) { 
		Paint p = new  Paint(); 
		p.setStyle(Paint.Style.STROKE);//设置空心
		p.setColor(this.getResources().getColor(R.color.gridinnerline));
		p.setSubpixelText(true); 
		p.setAntiAlias(true);
		
		Paint p1 = new Paint();
		p1.setStyle(Paint.Style.STROKE);//设置空心
		p1.setColor(this.getResources().getColor(R.color.gridline));
		p1.setSubpixelText(true); 
		p1.setAntiAlias(true);
		
		startX =Util.dip2px(mContext, 10);
		startY = pGirdsY;
		Height = pGirdHeight+startY;
		mGirdSize = pGirdHeight / 30;
		mECGeditModel.setZoomGridSize(mGirdSize);
		// W covers the whole bitmap width, and lines past the right edge are clipped by the
		// canvas.
		int W= (int) (mECGeditModel.getX() / mGirdSize) + 1;
		int H= 30;
		for (int i = 0; i < W; i++) // 竖线
		{
			if (i % 5 != 0) 
				pCan.drawLine(startX + i * mGirdSize, startY,
				startX + i * mGirdSize, Height, p);
			else {
				if(i!=0)
					pCan.drawLine(startX + i * mGirdSize, startY,
						startX + i * mGirdSize, Height, p1);
			}
		}
		
		// The loop stops at row 29, so the bottom edge also comes from the border rectangle.
		for (int i = 0; i < H; i++) // 横线
		{
			if (i % 5 != 0) 
				pCan.drawLine(startX, startY + i * mGirdSize,
						mECGeditModel.getX() - startX, startY + i * mGirdSize, p);
			else {
				if(i!=0 && i!=H)
					pCan.drawLine(startX, startY + i * mGirdSize,
						mECGeditModel.getX() - startX, startY + i * mGirdSize, p1);
			}
		}
		
		p1.setColor(getResources().getColor(R.color.gridrectline)); 
		p1.setStrokeWidth(3); 
		RectF rect = new  RectF(startX,startY,mECGeditModel.getX()- startX,Height); 
		pCan.drawRoundRect(rect, 5, 5, p1);
		// p2 keeps the default FILL style, so the edit region is overlaid with a solid enjr1
		// rectangle.
		if(qrsSta){
			Paint p2=new Paint();
			p2.setColor(this.getResources().getColor(R.color.enjr1));
			RectF rect1 = new  RectF(startX,startY,mECGeditModel.getX()- startX,Height); 
			pCan.drawRoundRect(rect1, 5, 5, p2);  
		} 
	}
	public float mGirdSize = 0;
	protected float startX=10,Height,startY=10,WidgetX,WidgetY;
	public String[] mSrcShuZ = { "1200","1000","800","600","400"};
	/**
	 * Draws the zoom scale panel, whose left column is 5 cells of the edit grid wide and holds
	 * labels from 1200 down to 400.
	 */
	private void DrawECGGird1(Canvas pCan) { 
		Paint p=new Paint();
		p.setStyle(Paint.Style.STROKE);//设置空心
		p.setStrokeWidth(3);
		p.setColor(this.getResources().getColor(R.color.gridrectline));
		p.setSubpixelText(true); 
		p.setAntiAlias(true);
		
		// The panel starts 5dp below the bottom of the edit grid, which ends at 10dp + 7 yAcr.
		startY = Util.dip2px(mContext, 15) + yAcr * 7;
		Height = yAcr * 2;
		// The panel height splits into six parts, and the labels and ticks sit on the five inner
		// boundaries.
		float dheight = Height / 6;
		
		mECGeditModel.setZoomStartX(startX + mGirdSize * 5);
		mECGeditModel.setZoomStartY(startY);
		mECGeditModel.setZoomHeight(Height);
		mECGeditModel.setZoomLength(dheight);
		mECGeditModel.setBaseGridSize(mGirdSize);
		
		p.setColor(this.getResources().getColor(R.color.gridrectline));
		RectF rect = new  RectF(startX,startY,mECGeditModel.getX()- startX,startY + Height); 
		pCan.drawRoundRect(rect, 4, 4, p);
		
		pCan.drawLine(startX+mGirdSize * 5, startY,
				startX+mGirdSize * 5, startY + Height, p);
		
		p.setTextSize((float) (7.34 * (Util.dip2px(mContext, 18) / JalsaNorData.gGirdSize)));
		System.out.println(Util.dip2px(mContext, 18) + " mGirdSize " + mGirdSize * 4);
		
		for (int i = 0; i < 5; i++) {
			p.setStyle(Paint.Style.FILL);
			pCan.drawText(mSrcShuZ[i], startX + Util.dip2px(mContext, 5),
					startY + (i + 1) * dheight + Util.dip2px(mContext, 5), p);

			pCan.drawLine(startX + mGirdSize * 4, startY + (i + 1) * dheight,
					startX + mGirdSize * 5, startY + (i + 1) * dheight, p);
		}
	}

	// 网格画图
	private Bitmap mBackgrounpbtm = null;
	
    
	/**
	 * Decodes gData into frames of one value per lead and stores them in order. It then stores
	 * per-lead median baselines.
	 */
	public void init1() {
		int block = 0;
		mLeadStyle = mECGeditModel.getStyle();
		// A frame holds leadmax samples of getStyleW bytes each. With style 1 and 3 leads, 600
		// bytes give 100 frames.
		block = gData.length/(getStyleW(mLeadStyle) * mECGeditModel.getLeadmax());
		if (block < 1) {
			return;
		}
		List<IntModel> dataList = new ArrayList<IntModel>();
		List<IntModel> dataList1 = new ArrayList<IntModel>();
		int[] single = null;
		int jmax = mECGeditModel.getLeadmax();
		for (int i = 0; i < block; i++) {
			single = new int[jmax];
			// The same IntModel goes into both lists, so sorting dataList1 leaves the stored frame
			// order in dataList unchanged.
			IntModel intm = getStyle(i, jmax);
			dataList.add(intm);
			dataList1.add(intm);
		} 
		mECGeditModel.setmListSingleData(dataList);
		IntModel mListBaseValue = null;
		int []mSaveValue = new int[jmax];
		for (int j = 0; j < jmax; j++) {
			final int k = j;
            Comparator<IntModel> comp = new Comparator<IntModel>(){
                @Override   
                public int compare(IntModel c1, IntModel c2)   
                { 
                   if(c1.getData()[k] <  c2.getData()[k])
                	   return -1;
                   else if(c1.getData()[k] ==  c2.getData()[k])
                	   return 0;
                   else if(c1.getData()[k] >  c2.getData()[k])
                	   return 1;
                   return 0;
                } 
            };
            // Each pass re-sorts dataList1 by lead j alone before picking that lead's middle
            // values.
            Collections.sort(dataList1, comp);
            // Per-lead baseline is the mean of the two middle samples after sorting. With 10
            // frames, it averages sorted positions 4 and 5.
            mSaveValue[j] = (dataList1.get((dataList1.size()-1)/2).getData()[j]+dataList1.get(dataList1.size()/2).getData()[j])/2;
            // Only the instance built on the last pass is kept, and it is created after every
            // lead's entry is filled. With zero leads the baseline stays null.
            mListBaseValue = new IntModel(mSaveValue);
		}
		mECGeditModel.setmListBaseValue(mListBaseValue); 
	}
	
	/**
	 * Style 1 frames are stored lead after lead in 2-byte pairs. With 3 leads, frame 2, lead 1
	 * reads bytes 14 and 15. Style 2 uses 3-byte groups, and other styles return null.
	 */
	private IntModel getStyle(int pIndex, int pLeadmax) {
		IntModel model = null;
		int []single = new int[pLeadmax];
		switch (mLeadStyle) {
		case 1:
			int index2 = pLeadmax  * 2;
			for (int k = 0; k < pLeadmax; k++) {
				single[k] = btoint(gData[k * 2 + 0 + pIndex * index2],gData[k * 2 + 1 + pIndex * index2]); 
			}
			model = new IntModel(single);
			break;
		case 2:
			int index3 = pLeadmax  * 3;
			for (int k = 0; k < pLeadmax; k++) {
				single[k] = btoint(gData[k * 3 + 0 + pIndex * index3],
						gData[k * 3 + 1 + pIndex * index3],gData[k * 3 + 2 + pIndex * index3]); 
			}
			model = new IntModel(single);
			break;
		default:
			break;
		}
		return model;
	}


	int mLeadStyle = 1;
	/**
	 * Both known styles also set the model to 200 Hz, while other styles return width 0.
	 */
	private int getStyleW(int pLeadStyle) {
		int width = 0;
		switch (pLeadStyle) {
		case 1:
			width = 2;
			mECGeditModel.setHz(200);
			break;
		case 2:
			width = 3;
			mECGeditModel.setHz(200);
			break;
		default:
			break;
		}
		return width;
	}
	
	@Override
	public int btoint(byte bLow, byte bHigh) {
		 // The two bytes combine little-endian and unsigned into 0..65535. For example, low 0x34
		 // and high 0x12 give 0x1234, which is 4660.
		 return (bHigh & 255) << 8 | bLow & 255;
	}
	@Override
	public int btoint(byte bLow,byte bMid, byte bHigh) {
		 // The three bytes combine little-endian and unsigned into 0..16777215, with each byte
		 // masked to avoid sign extension.
		 return (bHigh & 255) << 16 |(bMid & 255) << 8 | bLow & 255;
	}
}
