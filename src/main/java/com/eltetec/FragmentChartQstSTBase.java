/*
 * Shows two stacked ECG lead charts between two zoom strips and a bottom strip, with six buttons
 * that choose the lead drawn in the second chart. The host calls setData to hand over the data
 * lists, handlers, size and two background bitmaps. onCreateView then binds the views, and
 * initPaintQS sizes every strip from X and Y and loads the data into each view. A lead button
 * reloads only the second chart through setIntiData. The child views receive mHandler and post
 * messages back to it, which rebuild the layout, push a shared integer to all four views, redraw
 * one chart or hide the progress dialog.
 */
package com.eltetec;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.data.IsBoolean;
import com.data.QSTModel;
import com.data.Util;
import com.velmeren.R;
import com.widget.edit.ECGeditLineqsST;
import com.widget.edit.ECGeditZoomqs;
import com.widget.edit.EditBaseView;

import java.util.ArrayList;
import java.util.List;

public class FragmentChartQstSTBase extends Fragment{

	private Context mContext = null;
	private View mBaseView=null;
	
	//Y轴刻度 paintQS
	public int[] skewing={100,60};
	public float Y=0;//高度
	public float X=0;//宽度
	/**
	 * Every strip height is a whole number of these cells, derived in initPaintQS from Y.
	 */
	public float yacr=0f;//单格像素
	
	private ECGeditLineqsST mECGeditLine1;
	private ECGeditLineqsST mECGeditLine2;
	
	private ECGeditZoomqs mECGeditZoom1;
	private ECGeditZoomqs mECGeditZoom2;
	
	private RelativeLayout relativeLayout1;
	private RelativeLayout relativeLayout2;
	
	private EditBaseView mEditBaseViewACT;

	private List<QSTModel> mList_QSTModel;
	private List<QSTModel> mList_ACTModel;

	
	
	
	private Button rr=null;
	private Button pr=null;
	private Button qt=null;
	private Button qtc=null;
	private Button qrs=null;
	private Button v6=null;
	
	
	
	private int mInt_Month=1;
	private Bitmap mBackgrounpbtm;
	private Bitmap mBackgrounpbtm1;
	
	public Handler mACT_Hand;
	public Handler mFGM_Hand;
	
	private int mInt_RectXoff=0;
	private int mInt_RectYoff=5;
	
	/**
	 * One tenth of the chart drawing width, given to both zoom strips.
	 */
	private float mFLoat_spac=0; //一格像素
	/**
	 * Static, so shared by every instance of this fragment; onCreateView empties it each time a
	 * view is created.
	 */
	public static List<Integer> mList_dayVcd=new ArrayList<Integer>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = FragmentChartQstSTBase.this.getActivity();//获得上下文
		//获得父视图
		mBaseView = inflater.inflate(R.layout.act_fragment_stqstbase, null);
		
	try {
		if(mList_dayVcd!=null){
			mList_dayVcd.clear();
		}
		// findView binds the buttons and both containers, which initPaintQS then sizes; an
		// exception in either is printed and the partly built view is still returned.
		findView();
		initPaintQS();
	} catch (Exception e) {
		e.printStackTrace();
		System.out.println("mData is null");
	}
		return mBaseView;
	
	}
	/**
	 * Enables all six lead buttons, then disables v, so only the selected lead's button cannot be
	 * pressed again.
	 */
	private void SetEnabled(View v){
		rr.setEnabled(true);
		pr.setEnabled(true);
		qt.setEnabled(true);
		qtc.setEnabled(true);
		qrs.setEnabled(true);
		v6.setEnabled(true);
		v.setEnabled(false);
	}
	

	
	/**
	 * Lead shown in the second chart, 1 to 6 in the button order I, II, V1, V2, V4, V6; it is 0
	 * only before the first build.
	 */
	private int mInt_BTindex=0;
	private int mInt_MonthMax=1;

	/**
	 * UI
	 */
	@SuppressLint("ResourceAsColor")
	private void findView(){

		rr=(Button) mBaseView.findViewById(R.id.rr);
		rr.setText("I");
		
		pr=(Button) mBaseView.findViewById(R.id.pr);
		pr.setText("II");

		qt=(Button) mBaseView.findViewById(R.id.qt);
		qt.setText("V1");
		
		qtc=(Button) mBaseView.findViewById(R.id.qtc);
		qtc.setText("V2");
		
		qrs=(Button) mBaseView.findViewById(R.id.qrs);
		qrs.setText("V4");
		
		v6=(Button) mBaseView.findViewById(R.id.v6);
		v6.setText("V6");
		v6.setVisibility(View.VISIBLE);
		SetEnabled(rr);
		rr.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SetEnabled(rr);
				mInt_BTindex=1;
				setIntiData(mInt_BTindex);
			}
		});
		pr.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SetEnabled(pr);
				mInt_BTindex=2;
				setIntiData(mInt_BTindex);
			}
		});
		qt.setOnClickListener(new View.OnClickListener() {
				
			@Override
			public void onClick(View v) {
				SetEnabled(qt);
				mInt_BTindex=3;
				setIntiData(mInt_BTindex);
			}
		});
		qtc.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SetEnabled(qtc);
				mInt_BTindex=4;
				setIntiData(mInt_BTindex);
			}
		});
		qrs.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SetEnabled(qrs);
				mInt_BTindex=5;
				setIntiData(mInt_BTindex);
			}
		});
		v6.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SetEnabled(v6);
				mInt_BTindex=6;
				setIntiData(mInt_BTindex);
			}
		});
		
		relativeLayout1=(RelativeLayout) mBaseView.findViewById(R.id.relativeLayoute1);
		relativeLayout2=(RelativeLayout) mBaseView.findViewById(R.id.relativeLayoute2);
	}
	
	private void init(int x,int y){
		
	}	
	
	
	/**创建PaintQS
	 * PaintQS
	 */
	private void initPaintQS(){
		
		
		mECGeditLine1=(ECGeditLineqsST) mBaseView.findViewById(R.id.ECGeditLine1);
		mECGeditLine2=(ECGeditLineqsST) mBaseView.findViewById(R.id.ECGeditLine2);
		mECGeditZoom1=(ECGeditZoomqs) mBaseView.findViewById(R.id.ECGeditZoom1);
		mECGeditZoom2=(ECGeditZoomqs) mBaseView.findViewById(R.id.ECGeditZoom2);
		
		mEditBaseViewACT=(EditBaseView) mBaseView.findViewById(R.id.EditBaseView);
		
		// Nineteen cells fill the height left after a 10 dp margin: 1 for the top zoom strip, 8
		// for each chart, 1 for the lower zoom strip and 1 for the bottom strip. For example, with
		// Y = 1000 and dip2px returning 30, yacr = 970 / 19 ≈ 51.05 pixels.
		yacr=(Y-Util.dip2px(mContext,10))/(19);  // 单格像素
		
		// mInt_RectYoff is 5, so 35 dp comes off the width before dividing by 10; the same X minus
		// 35 dp is the drawing width handed to both charts below.
		mFLoat_spac=(X-Util.dip2px(mContext,7*mInt_RectYoff))/10;
		
		mECGeditZoom1.setData(null, mFLoat_spac);
		mECGeditZoom2.setData(null, mFLoat_spac);
		
		
		setWH(1,getResources().getColor(R.color.white),getResources().getColor(R.color.devide_line1),getResources().getColor(R.color.devide_line1),mECGeditZoom1,false,false);
		mECGeditZoom1.setData(mList_QSTModel, mList_ACTModel,mHandler,true, mInt_MonthMax);
		
		// The first chart's container is eight cells high with the first bitmap as background;
		// setWH1 gives the chart view the same size without a background.
		setWH(8,getResources().getColor(R.color.white),getResources().getColor(R.color.redbase2),getResources().getColor(R.color.redbase1),relativeLayout1,true,true);
		setWH1(8,mECGeditLine1);
		// The first chart always gets index 0, on the first build and when message 0 rebuilds.
		mECGeditLine1.setData(0,relativeLayout1, mList_QSTModel,mHandler,X-Util.dip2px(mContext,7*mInt_RectYoff),yacr, mInt_MonthMax,mFGM_Hand);
		
		setWH1(8,mECGeditLine2);
		// The last flag is false, so this container takes the second bitmap from setData.
		setWH(8,getResources().getColor(R.color.white),getResources().getColor(R.color.redbase2),getResources().getColor(R.color.redbase1),relativeLayout2,true,false);
		// The second chart starts at lead I on the first build, and keeps the selected lead when
		// message 0 rebuilds.
		if(mInt_BTindex==0){
			mInt_BTindex=1;
		}
		mECGeditLine2.setData(mInt_BTindex,relativeLayout2, mList_QSTModel,mHandler,X-Util.dip2px(mContext,7*mInt_RectYoff),yacr, mInt_MonthMax,mFGM_Hand);
		
		
		setWH(1,getResources().getColor(R.color.white),getResources().getColor(R.color.devide_line1),getResources().getColor(R.color.devide_line1),mECGeditZoom2,false,false);
		mECGeditZoom2.setData(mList_QSTModel, mList_ACTModel, mHandler,false, mInt_MonthMax);
		
		setWH(1,getResources().getColor(R.color.white),getResources().getColor(R.color.devide_line2),getResources().getColor(R.color.devide_line2),mEditBaseViewACT,false,false);
		
	}
	
	/**
	 * Only the second chart is cleared, reloaded with the chosen lead index and redrawn, while the
	 * first chart and the zoom strips keep their state.
	 */
	private void setIntiData(int index){
		
		mECGeditLine2.setClear(true);
		mECGeditLine2.setData(index,relativeLayout2, mList_QSTModel,mHandler,X-Util.dip2px(mContext,7*mInt_RectYoff),yacr, mInt_MonthMax,mFGM_Hand);
		mECGeditLine2.invalidate();
		relativeLayout2.invalidate();
	}
	
    //设置宽高并设置背景
	@SuppressLint("NewApi")
	private void setWH(int hnum,int white,int yollow2,int yollow3,View v,boolean bool,boolean bool1){
		// Sets v to width X and a height of hnum cells, then hands the new size to the background
		// overload; with yacr = 51.05 and hnum = 8 the height is truncated to 408 pixels.
		ViewGroup.LayoutParams lp;
		lp=v.getLayoutParams();
		lp.width=(int) X;
		lp.height=(int) ( yacr*hnum);
		v.setLayoutParams(lp);
		initPaintQS(v, lp.width, lp.height,yacr,white,yollow2,yollow3,bool,bool1);
		
	}
	/**
	 * Same sizing as setWH but leaves the background alone; used for the chart views, whose
	 * containers carry the grid bitmap.
	 */
	private void setWH1(int hnum,View v){
		ViewGroup.LayoutParams lp;
		lp=v.getLayoutParams();
		lp.width=(int) X;
		lp.height=(int) ( yacr*hnum);
		v.setLayoutParams(lp);
	}
	//网格背景：图片或纯色
	@SuppressLint("NewApi")
	private void initPaintQS(View f,int x,int y,float yacr,int white,int yollow2,int yollow3,boolean bool, boolean bool1){
		// bool chooses a bitmap background over a solid one, and bool1 picks between the two
		// bitmaps from setData; a solid background uses yollow2. Any exception is swallowed,
		// leaving the previous background.
		try {
			if(bool){
				if (bool1) {
					BitmapDrawable bd= new BitmapDrawable(mBackgrounpbtm);
			        f.setBackgroundDrawable(bd);
				}else {
					BitmapDrawable bd= new BitmapDrawable(mBackgrounpbtm1);
			        f.setBackgroundDrawable(bd);
				}
				
			}else{
				f.setBackgroundColor(yollow2);
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Only stores values; the views read them when initPaintQS runs, so this is expected before
	 * onCreateView, otherwise X and Y stay 0 and yacr comes out negative.
	 */
	public void setData(List<QSTModel> list,List<QSTModel> list1,Handler hand,float x,float y,int max ,Handler act,Bitmap b,Bitmap b1){
		mList_QSTModel=list;
		mList_ACTModel=list1;
		mACT_Hand=hand;
		mFGM_Hand=act;
		X=x;
		Y=y;
		mInt_MonthMax=max;
		
		mBackgrounpbtm=b;
		mBackgrounpbtm1=b1;
	}
	
	
	/**
	 * 实时更新刻度
	 */
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			// list is null when the message carries no "value" list; only case 1 reads it, after
			// checking.
			Bundle bundle = msg.getData();
			List list = new ArrayList();
			list = bundle.getParcelableArrayList("value");
			switch (msg.what) {
			case 0:
				// Rebuilds and resizes every view from the current X, Y and lists, keeping the
				// selected lead.
				initPaintQS();
				break;
				
			case 1:
				if(list!=null){
					// The first element, cast to int, goes to all four views so they stay in step.
					mECGeditZoom1.setData((int)list.get(0));
					mECGeditZoom2.setData((int)list.get(0));
					mECGeditLine1.setData((int)list.get(0));
					mECGeditLine2.setData((int)list.get(0));
				}
				break;
			case 2:
				mECGeditLine1.setinvalidate();
				break;
			case 3:
				mECGeditLine2.setinvalidate();
				break;
			case 7:
				IsBoolean.disShowProgress();
				break;
				
			
			default:
				break;
			}
		}
		
	};
}
