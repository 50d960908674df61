/*
 * Shows a group of chart views for lists of QSTModel records, with five buttons that switch what
 * the lower line chart plots. A host calls setData first to supply two lists, a width X, a height
 * Y, a month count and a background bitmap. Then onCreateView binds the views, and initPaintZF
 * sizes every chart from X and Y and hands each one the data and mHandler. A button click stores
 * an index from 1 to 5 and redraws the second line chart through setIntiData. Messages sent to
 * mHandler can rebuild every chart or push one integer into them.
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
import android.widget.Button;
import android.widget.RelativeLayout;

import com.data.IsBoolean;
import com.data.QSTModel;
import com.data.Util;
import com.velmeren.R;
import com.widget.edit.ECGeditLinezf;
import com.widget.edit.ECGeditZoomzf;
import com.widget.edit.EditBaseView;

import java.util.ArrayList;
import java.util.List;

public class FragmentChartZFBase extends Fragment {

	private Context			mContext = null;
	private View			mBaseView = null;
	public  int[]			skewing={100,60};
	/**
	 * X is the chart width and Y the total height, both set by setData; yacr is the height of one
	 * grid row, derived from Y in initPaintZF.
	 */
	public float 			Y=0,X=0,yacr=0;
	private List<QSTModel>	mList_QSTModel;
	private List<QSTModel>	mList_ACTModel;
	private ECGeditZoomzf 	mECGeditZoom1;
	private ECGeditZoomzf 	mECGeditZoom2;
	private ECGeditLinezf	mECGeditLine1;
	private ECGeditLinezf	mECGeditLine2;
	private EditBaseView	mEditBaseViewACT; 
	private Bitmap			mBackgrounpbtm;
	private Button			rr=null,pr=null,qt=null,qtc=null,qrs =null;
	private int				mInt_Month = 1;
	private int				mInt_RectXoff = 0;
	private int				mInt_RectYoff = 5;
	private float			mFLoat_spac = 0;

	public	Handler	 		mACT_Hand;
	
	/**
	 * Reads the list stored under the key "value" in the message bundle. If what is 1 or 2 and the
	 * list is null, the message is ignored; otherwise its first element must exist and be an
	 * Integer.
	 */
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Bundle bundler = msg.getData();
			ArrayList vList = new ArrayList();
			vList = bundler.getParcelableArrayList("value");
			switch (msg.what) {
			case 0:
				initPaintZF();
				break;
			// 1 updates the first zoom view and the second line view; 2 updates the first zoom
			// view and the first line view.
			case 1:
				if (vList!=null) {
					mECGeditZoom1.setData(((Integer) vList.get(0)).intValue());
					mECGeditLine2.setData(((Integer) vList.get(0)).intValue());
				}
				break;
			case 2:
				if (vList!=null) {
					mECGeditZoom1.setData(((Integer) vList.get(0)).intValue());
					mECGeditLine1.setData(((Integer) vList.get(0)).intValue());
				}
				break;
	
			case 7://停止进度条
				IsBoolean.disShowProgress();
				break;
	
			default:
				break;
			}

		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext=getActivity();
		// With a null root, the layout parameters of the XML root are not bound to the container.
		mBaseView = inflater.inflate(R.layout.act_fragment_zfbase, null);
		// This must run after setData, because initPaintZF reads X, Y and the lists stored there;
		// any failure is printed and the partly set-up view is still returned.
		try {
			findView();
			initPaintZF();
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("mData is null");
		}
		return  mBaseView;
	}
	private void init(int x,int y) {
	}

	private int mInt_BTindex = 0; 
	private int mInt_MonthMax = 1;
	
	/**
	 * Enables all five buttons and then disables the one passed in, so after each call exactly one
	 * button is disabled and it marks the current selection.
	 */
	private void SetEnabled(View v){
		rr.setEnabled(true);
		pr.setEnabled(true);
		qt.setEnabled(true);
		qtc.setEnabled(true);
		qrs.setEnabled(true);

		v.setEnabled(false);
	}
	@SuppressLint("ResourceAsColor")
	private void findView() {
		rr=(Button) mBaseView.findViewById(R.id.rr);
		pr=(Button) mBaseView.findViewById(R.id.pr);
		qt=(Button) mBaseView.findViewById(R.id.qt);
		qtc=(Button) mBaseView.findViewById(R.id.qtc);
		qrs=(Button) mBaseView.findViewById(R.id.qrs);
		// rr starts out selected, which matches the index 1 that initPaintZF gives the second line
		// chart.
		SetEnabled(rr);
		rr.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SetEnabled(rr);
				mInt_BTindex = 1;
				setIntiData(mInt_BTindex);

			}
		});
		pr.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SetEnabled(pr);
				mInt_BTindex = 2;
				setIntiData(mInt_BTindex);
			}
		});
		qt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SetEnabled(qt);
				mInt_BTindex = 3;
				setIntiData(mInt_BTindex);
			}
		});
		qtc.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SetEnabled(qtc);
				mInt_BTindex = 4;
				setIntiData(mInt_BTindex);
			}
		});
		qrs.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SetEnabled(qrs);
				mInt_BTindex = 5;
				setIntiData(mInt_BTindex);
			}
		});

		relativeLayout1=(RelativeLayout) mBaseView.findViewById(R.id.relativeLayoute1);
		relativeLayout2=(RelativeLayout) mBaseView.findViewById(R.id.relativeLayoute2);
	}


	private	RelativeLayout	relativeLayout1;
	private RelativeLayout relativeLayout2;

	/**
	 * Each view is sized before its setData call. Row height and column width come from X and Y,
	 * so this method has to run after setData; what 0 on mHandler runs it again.
	 */
	private void initPaintZF() {

		mECGeditLine1 = (ECGeditLinezf) mBaseView.findViewById(R.id.ECGeditLine1);
		mECGeditLine2 = (ECGeditLinezf) mBaseView.findViewById(R.id.ECGeditLine2);
		mECGeditZoom1 = (ECGeditZoomzf) mBaseView.findViewById(R.id.ECGeditZoom1);
		mECGeditZoom2 = (ECGeditZoomzf) mBaseView.findViewById(R.id.ECGeditZoom2);
		mEditBaseViewACT = (EditBaseView) mBaseView.findViewById(R.id.EditBaseView);
		// Nineteen rows share Y less 20 dip. If Y is 400 and dip2px(20) returns 40, yacr is
		// 360/19, about 18.95.
		yacr = (Y-Util.dip2px(mContext, 20.0f))/19.0f;
		
		// mInt_RectYoff*7 is 35 dip, the 20 dip left margin plus the 15 dip right margin used by
		// drawGrid. With X at 720 and 70 px for the margins, each of the ten columns is 65 px
		// wide.
		mFLoat_spac = (X - Util.dip2px(mContext, mInt_RectYoff*7))/10;


		//设置网格和数据绘图
		mECGeditZoom1.setData(null,mFLoat_spac);
		mECGeditZoom2.setData(null,mFLoat_spac);
		
		//设置网格边框背景色、网格颜色(背景为色值)
		setWH(1,getResources().getColor( R.color.white),
				getResources().getColor( R.color.devide_line1),
				getResources().getColor(R.color.devide_line1), 
				mECGeditZoom1,
				false);
		mECGeditZoom1.setData(mList_QSTModel, mList_ACTModel,mHandler,true,mInt_MonthMax);

		//设置网格边框背景色、网格颜色(背景为drawable)
		setWH(8,getResources().getColor( R.color.white),
				getResources().getColor( R.color.yollow2),
				getResources().getColor(R.color.yollow3), 
				relativeLayout1,
				true);
		
		setWH1( 8,mECGeditLine1);
		// The first line chart gets whatever index is current at this moment, which is 0 on first
		// creation.
		mECGeditLine1.setData(mInt_BTindex,relativeLayout1,mList_QSTModel,mHandler,X - Util.dip2px(mContext, mInt_RectYoff*7),yacr,mInt_MonthMax);
		
		setWH1( 8,mECGeditLine2);

		setWH(8,getResources().getColor( R.color.white),
				getResources().getColor( R.color.yollow2),
				getResources().getColor(R.color.yollow3), 
				relativeLayout2,
				true);
		
		// Resets the selection to 1 so the second line chart always starts on the series for rr.
		mInt_BTindex = 1;
		mECGeditLine2.setData(mInt_BTindex,relativeLayout2,mList_QSTModel,mHandler,X - Util.dip2px(mContext, mInt_RectYoff*7),yacr,mInt_MonthMax);
		

		setWH(1,getResources().getColor( R.color.white),
				getResources().getColor( R.color.devide_line1),
				getResources().getColor(R.color.devide_line1), 
				mECGeditZoom2,
				false);

		mECGeditZoom2.setData(mList_QSTModel, mList_ACTModel,mHandler,false,mInt_MonthMax);

		//BaseView
		setWH(1,getResources().getColor( R.color.white),
				getResources().getColor( R.color.devide_line2),
				getResources().getColor(R.color.devide_line2), 
				mEditBaseViewACT,
				false);
		
	}

	/**
	 * setClear(true) runs before setData. Then both the chart and its parent layout are
	 * invalidated so the newly chosen series is drawn.
	 */
	private void setIntiData(int btindex){
		mECGeditLine2.setClear(true);
		mECGeditLine2.setData(btindex,relativeLayout2,mList_QSTModel,mHandler,
				X - Util.dip2px(mContext, mInt_RectYoff*7),yacr,mInt_MonthMax);
		mECGeditLine2.invalidate();
		relativeLayout2.invalidate();
	}


	/**
	 * 设置控件高度和宽度
	 * @param hnum	行数
	 */
	private void setWH(int hnum,int white,int yollow2,int yollow3,View v,boolean bool){
		// Width is X and height is hnum rows of yacr. With yacr at 18.95, 8 rows give 151 px and 1
		// row gives 18 px after truncation.
		ViewGroup.LayoutParams lp=v.getLayoutParams();
		lp.width = (int) (X );
		lp.height = (int) (yacr*hnum);
		v.setLayoutParams(lp);
		
		// Next sets the background: the bitmap from setData when bool is true, otherwise the
		// colour passed as yollow2.
		initPaintQS(v, lp.width,lp.height,  yacr,white,yollow2,yollow3, bool);

	}
	
	/**
	 * Same sizing as setWH, but the background is left as it was.
	 */
	private void setWH1(int hnum,View v){
		ViewGroup.LayoutParams lp=v.getLayoutParams();
		lp.width = (int) (X );
		lp.height = (int) (yacr*hnum);
		v.setLayoutParams(lp);
		
	}
	
	private void initPaintQS(View view,int x, int y, float yacr, int white, int yollow2,int yollow3,boolean bool) {
		try {
			// A new BitmapDrawable wraps the shared bitmap for each view. Any exception is caught
			// and discarded, and the view keeps its earlier background.
			if (bool) {
				BitmapDrawable bd = new BitmapDrawable(mBackgrounpbtm);
				view.setBackgroundDrawable(bd);
			}else {
				view.setBackgroundColor(yollow2);
				
			}
		} catch (Exception e) {
		}
	}


	/**
	 * 画网格
	 * 
	 * @param canvas
	 * @param white
	 * @param x
	 * @param y
	 */
	private void drawGrid(Canvas canvas, int white,  int x, int y) {
		// Draws a left axis at 20 dip, from 5 dip down to y less 15 dip, then a thicker bottom
		// axis from 20 dip to x less 15 dip.
		Paint paintL = new Paint();
		paintL.setStyle(Paint.Style.FILL);
		paintL.setColor(white);
		paintL.setStrokeWidth(2);

		canvas.drawLine(Util.dip2px(mContext, (mInt_RectYoff*4)), Util.dip2px(mContext, (mInt_RectYoff*1)), Util.dip2px(mContext, mInt_RectYoff*4),
				y-Util.dip2px(mContext, mInt_RectYoff*3), paintL);
		paintL.setStrokeWidth(3);
		canvas.drawLine(Util.dip2px(mContext, mInt_RectYoff*4), y-Util.dip2px(mContext, mInt_RectYoff*3), x-Util.dip2px(mContext, mInt_RectYoff*3),
				y-Util.dip2px(mContext, mInt_RectYoff*3), paintL);

		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(getResources().getColor( R.color.white3));
		paint.setStrokeWidth(2);

		paintL.setStrokeWidth(1);

		// A middle line in white3 at half of y less 10 dip.
		canvas.drawLine( Util.dip2px(mContext, mInt_RectYoff*4),
				(y-Util.dip2px(mContext, mInt_RectYoff*2))/2, 
				x-Util.dip2px(mContext, mInt_RectYoff*3), 
				(y-Util.dip2px(mContext, mInt_RectYoff*2))/2, 
				paint);
		// Nine inner lines, spaced mFLoat_spac apart from the left axis, split the plot into ten
		// columns. Ten columns span X less 35 dip, so 20 dip plus that width ends at X less 15
		// dip, where the bottom axis ends when x equals X.
		for (int i = 0; i < 9; i++) {
			canvas.drawLine(Util.dip2px(mContext, mInt_RectYoff*4)+(i+1)*mFLoat_spac,
					Util.dip2px(mContext, mInt_RectYoff),
					Util.dip2px(mContext, mInt_RectYoff*4)+(i+1)*mFLoat_spac,
					y-Util.dip2px(mContext, mInt_RectYoff*3), paint);
		}
	}
	/**
	 * 设置view的左上右下坐标
	 * @param l
	 * @param t
	 * @param r
	 * @param b
	 * @param v  
	 */
	private void setViewWZ(int l,int t,int r,int b,View v){
		try {
			// The cast needs RelativeLayout parameters; if it fails, the exception is caught and
			// the view is left unchanged.
			RelativeLayout.LayoutParams	btnLp = (RelativeLayout.LayoutParams)v.getLayoutParams();
			btnLp.setMargins(l,t,r,b);//左上右下
			v.requestLayout();
			// Width is r minus l and height is b minus t; for example, l 10 and r 110 give a width
			// of 100.
			ViewGroup.LayoutParams lp = v.getLayoutParams();
			lp.width = r - l;
			lp.height = b - t;
			v.setLayoutParams(lp);
			System.out.println("l:"+l+" t:"+t+" r:"+r+" b:"+b);
		} catch (Exception e) {
			e.getMessage();
		}
	}

	public void InitFragment(int fragmentIndex, int value) {
		
	}

	/**
	 * Only stores values and redraws nothing, so call it before the view is created, or send what
	 * 0 to mHandler afterwards.
	 */
	public void setData(List<QSTModel> canvasList, List<QSTModel> lineList, Handler hand,
			float f, float dip2px, int monthmax, Handler ACT_Hand2,Bitmap btm) {
		mList_QSTModel = canvasList;
		mList_ACTModel = lineList;
		mACT_Hand = hand ;
		X = f;
		Y = dip2px;
		mInt_MonthMax = monthmax;
		mBackgrounpbtm = btm;

	}



}
