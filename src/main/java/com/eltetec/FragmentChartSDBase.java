/*
 * Shows one large chart above a one-cell zoom strip and a bottom strip, with two buttons that set
 * the chart's x range to 2000 or 4000. The views are built only after the first layout pass: a
 * one-shot layout listener posts the container's height and width to mHandler, whose message 0
 * stores them in Y and X and runs initPaintSD. setData supplies the lists, handler, month count
 * and grid bitmap, and is expected before that message. Child views post further messages to
 * mHandler to update the zoom strip or hide the progress dialog.
 */
package com.eltetec;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.data.IsBoolean;
import com.data.QSTModel;
import com.data.Util;
import com.velmeren.R;
import com.widget.edit.ECGeditLinesd;
import com.widget.edit.ECGeditZoomzf;
import com.widget.edit.EditBaseView;

import java.util.ArrayList;
import java.util.List;

public class FragmentChartSDBase extends Fragment{

	private Context mContext = null;
	private View mBaseView=null;
	
	//Y轴刻度 paintQS
	public int[] skewing={100,60};
	public float Y=0;//高度
	public float X=0;//宽度
	public float yacr=0f;//单格像素
	
	private ECGeditLinesd mECGeditLine1;
	
	private ECGeditZoomzf mECGeditZoom1;
	
	private RelativeLayout relativeLayout1;
	private RelativeLayout relativeLayout2;
	
	private EditBaseView mEditBaseViewACT;

	private List<QSTModel> mList_QSTModel;
	private List<QSTModel> mList_ACTModel;

	
	
	
	private Button bt2000=null;
	private Button bt4000=null;
	private Button qt=null;
	private Button qtc=null;
	private Button qrs=null;
	
	
	
	private int mInt_Month=1;
	private Bitmap mBackgrounpbtm;
	
	public Handler mACT_Hand;
	
	private int mInt_RectXoff=0;
	private int mInt_RectYoff=5;
	
	/**
	 * One tenth of the chart drawing width, given to the zoom strip.
	 */
	private float mFLoat_spac=0; //一格像素
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = FragmentChartSDBase.this.getActivity();//获得上下文
		//获得父视图
		mBaseView = inflater.inflate(R.layout.act_fragment_sdbase, null);
		
	try {
		// Only binds views here; the chart is sized and loaded later, when message 0 arrives from
		// the layout listener.
		findView();
	} catch (Exception e) {
		e.printStackTrace();
		System.out.println("mData is null");
	}
		return mBaseView;
	
	}

	/**
	 * Index passed to the chart; nothing in this class changes it, so it stays 0.
	 */
	private int mInt_BTindex=0;
	private int mInt_MonthMax=1;
	/**
	 * Drawing width for the chart, the container width minus 35 dp, computed in initPaintQS and
	 * drawGrid.
	 */
	private int mInt_x;

	/**
	 * UI
	 */
	@SuppressLint("ResourceAsColor")
	private void findView(){

		bt2000=(Button) mBaseView.findViewById(R.id.button1);
		bt4000=(Button) mBaseView.findViewById(R.id.button2);
	
		
		relativeLayout1=(RelativeLayout) mBaseView.findViewById(R.id.relativeLayout);
		relativeLayout2=(RelativeLayout) mBaseView.findViewById(R.id.relativeLayoute1);
		
		
		//布局完成后把高宽发给mHandler
		ViewTreeObserver vto = relativeLayout1.getViewTreeObserver(); 
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { 
		       public void onGlobalLayout() {
		    	   // Removing the listener first makes it fire once, so the views are not rebuilt
		    	   // on every later layout pass.
		    	   relativeLayout1.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		    	   // Height comes first and width second in the array; handler case 0 reads them
		    	   // in that order.
		    	   Util.SetHandMessage(mHandler, 0,new int[]{relativeLayout1.getHeight(),relativeLayout1.getWidth()});
		       }
		   });  

		bt2000.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mECGeditLine1.setXMax(2000);
			}
		});
		
		bt4000.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				mECGeditLine1.setXMax(4000);
			}
		});
	}
	
	private void init(int x,int y){
		
	}	
	
	
	/**创建PaintQS
	 * PaintQS
	 */
	private void initPaintSD(){
		
		mECGeditLine1=(ECGeditLinesd) mBaseView.findViewById(R.id.ECGeditLine1);
		
		mECGeditZoom1=(ECGeditZoomzf) mBaseView.findViewById(R.id.ECGeditZoom1);
		
		mEditBaseViewACT=(EditBaseView) mBaseView.findViewById(R.id.EditBaseView);
		
		// Nineteen cells fill the height left after a 20 dp margin: 1 for the zoom strip, 17 for
		// the chart container and 1 for the bottom strip. With Y = 1200 and dip2px returning 60,
		// yacr = 1140 / 19 = 60 pixels.
		yacr=(Y-Util.dip2px(mContext,20))/(19);  // 单格像素
		
		mFLoat_spac=(X-Util.dip2px(mContext,7*mInt_RectYoff))/10;
		
		mECGeditZoom1.setData(null, mFLoat_spac);
		
		
		setWH(1,getResources().getColor(R.color.white),getResources().getColor(R.color.devide_line1),getResources().getColor(R.color.devide_line1),mECGeditZoom1,false);
		mECGeditZoom1.setData(mList_QSTModel, mList_ACTModel,mHandler,true, mInt_MonthMax);
		
		// This call has to precede the chart's setData, because initPaintQS computes mInt_x here
		// when the bitmap flag is true; swapped, the chart would get the old value, 0 on the first
		// build.
		setWH(17,getResources().getColor(R.color.white),getResources().getColor(R.color.gray2),getResources().getColor(R.color.gray3),relativeLayout2,true);
		setWH1(17,mECGeditLine1);
		
		mECGeditLine1.setData(mInt_BTindex,relativeLayout1, mList_QSTModel,mHandler,mInt_x,yacr, mInt_MonthMax);
		
		
		
		setWH(1,getResources().getColor(R.color.white),getResources().getColor(R.color.devide_line2),getResources().getColor(R.color.devide_line2),mEditBaseViewACT,false);
		
	}
	
	private void setIntiData(int index){
	}
	
    //设置宽高并设置背景
	@SuppressLint("NewApi")
	private void setWH(int hnum,int white,int yollow2,int yollow3,View v,boolean bool){
		// Width X and a height of hnum cells; with yacr = 60 and hnum = 17 the container becomes
		// 1020 pixels high.
		ViewGroup.LayoutParams lp;
		lp=v.getLayoutParams();
		lp.width=(int) X;
		lp.height=(int) ( yacr*hnum);
		v.setLayoutParams(lp);
		initPaintQS(v, lp.width, lp.height,yacr,white,yollow2,yollow3,bool);
	}
	/**
	 * Sizes v the same way as setWH without touching its background.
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
	private void initPaintQS(View f,int x,int y,float yacr,int white,int yollow2,int yollow3,boolean bool){
		// With bool true, stores the drawing width and uses the bitmap from setData; otherwise a
		// solid yollow2 background. mInt_RectYoff is 5, so 15 dp and 20 dp come off: with x = 1080
		// and dip2px giving 45 and 60, mInt_x = 975.
		try {
			if(bool){
					mInt_x=x-Util.dip2px(mContext,mInt_RectYoff*3)-Util.dip2px(mContext,mInt_RectYoff*4);
					BitmapDrawable bd= new BitmapDrawable(mBackgrounpbtm);
			        f.setBackgroundDrawable(bd);
			}else{
				f.setBackgroundColor(yollow2);
			}
			
			
		} catch (Exception e) {
		}
	}
	
	private void drawGrid(Canvas canvas,int white,int x,int y) {
		Paint paintL = new Paint();
		paintL.setStyle(Paint.Style.FILL);
		
		paintL.setColor(white);
		
		paintL.setStrokeWidth(2);
		
		 mInt_x=x-Util.dip2px(mContext,mInt_RectYoff*3)-Util.dip2px(mContext,mInt_RectYoff*4);
		
		canvas.drawLine(Util.dip2px(mContext,mInt_RectYoff*4), Util.dip2px(mContext,mInt_RectYoff*10), Util.dip2px(mContext,mInt_RectYoff*4), Util.dip2px(mContext,mInt_RectYoff*10)+mInt_x, paintL);
		paintL.setStrokeWidth(3);
		canvas.drawLine(Util.dip2px(mContext,mInt_RectYoff*4), mInt_x+Util.dip2px(mContext,mInt_RectYoff*10), x-Util.dip2px(mContext,mInt_RectYoff*3),mInt_x+Util.dip2px(mContext,mInt_RectYoff*10), paintL);
	}

	//设置置放位置
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	private void setViewWZ(int l,int t,int r,int b,View v){
		// Places v with margins l and t and sizes it to r - l by b - t; v needs RelativeLayout
		// parameters, else the cast throws, the exception is caught and nothing changes.
		try {
			RelativeLayout.LayoutParams btnLp =(android.widget.RelativeLayout.LayoutParams) v.getLayoutParams();
			btnLp.setMargins(l, t, r, b);
			v.requestLayout();
			ViewGroup.LayoutParams lp;
			lp=v.getLayoutParams();
			lp.width=r-l;
			lp.height=b-t;
			v.setLayoutParams(lp);
			System.out.println("l:"+l+" t:"+t+" r:"+r+" b:"+b);
		} catch (Exception e) {
			e.getMessage();
		}
		
	}
	
	/**
	 * Stores the lists, handler, month count and bitmap; x, y and act are not kept, since X and Y
	 * come from message 0.
	 */
	public void setData(List<QSTModel> list,List<QSTModel> list1,Handler hand,float x,float y,int max ,Handler act,Bitmap b){
		mList_QSTModel=list;
		mList_ACTModel=list1;
		mACT_Hand=hand;
		mInt_MonthMax=max;
		mBackgrounpbtm=b;
	}
	
	
	/**
	 * 实时更新刻度
	 */
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			List list = new ArrayList();
			// list is null when the message has no "value" list, and each case that reads it
			// checks for that first.
			list = bundle.getParcelableArrayList("value");
			switch (msg.what) {
			case 0:
				if(list!=null){
					// The first element is the int[] posted by the layout listener, height first
					// and width second.
					int num[]=(int[]) list.get(0);
					X=num[1];
					Y=num[0];
					initPaintSD();
				}
				break;
				
			case 1:
				if(list!=null){
					// Cases 1 and 2 both pass the first element, cast to int, to the zoom strip.
					mECGeditZoom1.setData((int)list.get(0));
				}
				break;
			case 2:
				if(list!=null){
					mECGeditZoom1.setData((int)list.get(0));
				}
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
