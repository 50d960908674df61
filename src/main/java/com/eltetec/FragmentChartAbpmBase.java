/*
 * Shows a chart screen whose height is split into 19 equal rows and whose width comes from the
 * caller, built from custom zoom, line and base views inside two relative layouts. A caller first
 * passes data lists, two handlers, the width and height, a count and a background bitmap through
 * setData. A message with what 0 sent to mHandler then looks up the chart views, sizes each one
 * and hands them the data. Five buttons act as a single-choice selector: pressing one disables it,
 * re-enables the others and rebuilds the lower grid view with index 1 to 5. Later messages push an
 * integer to the four chart views, trigger redraws or hide a progress indicator.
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
import com.widget.edit.ECGeditLineqs;
import com.widget.edit.ECGeditZoomqs;
import com.widget.edit.EditBaseView;

import java.util.ArrayList;
import java.util.List;

public class FragmentChartAbpmBase extends Fragment
{

	//底图
	private Bitmap mBackgrounpbtm; 
	// Fragment属于那个Activity
	private Context mContext = null;
	// Fragment对应的界面。
	private View mBaseView = null;
	//首部6参数
	private List<QSTModel> mList_QSTModel = null;
	//动标数据集合
	private List<QSTModel> mList_ACTModel = null;
	//动标的Handle
	public Handler mACT_Hand = null;
	//连接的Handle
	public Handler mFGM_Hand = null;
	
	/**
	 * Static, so a single list is shared by every instance of this fragment in the process.
	 */
	public static List<Integer> mList_dayVcd = new ArrayList<Integer>(); 
	
	public static List<Integer> mList_fdayVcd = new ArrayList<Integer>(); 
	
	/*** 心电横向间距系数 * */
	public int[] skewing = { 100, 60 };
	
	//宽和高
	public float Y = 0, X = 0;
	/**
	 * Height of one row in pixels, computed in initPaintQS; every sized view is a whole number of
	 * rows.
	 */
	public float yacr=0;
	private RelativeLayout relativeLayout1;
	
	private RelativeLayout relativeLayout2;
	
	
	private ECGeditZoomqs mECGeditZoom1;
	
	private ECGeditZoomqs mECGeditZoom2;
	//心电波形显示
	private ECGeditLineqs mECGeditLine1;
	
	
	//内部的方格图
	private ECGeditLineqs mECGeditLine2;
	
	//动标的坐标区域
	private EditBaseView mEditBaseViewACT;
	
	private Button rr = null, pr = null , qt = null , qtc = null, qrs = null;
	private  int mInt_Month = 1;
	private  int mInt_RectXoff = 0;
	/**
	 * Base step in dp; its multiples give the margins: 35 dp reserved across the width, 20 dp for
	 * the left axis, 15 dp on the right, 5 dp at top and bottom.
	 */
	private  int mInt_RectYoff = 5;
	private  float mFLoat_spac = 0;
	
	
/**
 * Only the buttons and the two relative layouts are looked up here; the chart views are found
 * later, when message 0 is handled.
 */
public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = this.getActivity();
		mBaseView = inflater.inflate(R.layout.act_fragment_abpmbase, null);
		findView();
		return mBaseView;
	}
	
	/**
	 * Callers pass the pressed button, so afterwards it is the single disabled button and the
	 * other four are enabled.
	 */
	private void SetEnabled(View view)
	{
		rr.setEnabled(true);
		pr.setEnabled(true);
		qt.setEnabled(true);
		qtc.setEnabled(true);
		qrs.setEnabled(true);
		view.setEnabled(false);
	}
    @SuppressLint("ResourceAsColor")
	private void findView() 
	{
    	rr = (Button)mBaseView.findViewById(R.id.rr);
    	pr = (Button)mBaseView.findViewById(R.id.pr);
    	qt = (Button)mBaseView.findViewById(R.id.qt);
    	qtc = (Button)mBaseView.findViewById(R.id.qtc);
    	qrs = (Button)mBaseView.findViewById(R.id.qrs);
    	
    	// Starts with rr marked as selected; mInt_BTindex stays 0 here and initPaintQS turns it
    	// into 1.
    	SetEnabled(rr);
    	
    	rr.setOnClickListener(new View.OnClickListener()
    	{

			@Override
			public void onClick(View v)
			{
				SetEnabled(rr);
				// Indices run rr 1, pr 2, qt 3, qtc 4, qrs 5; the value is kept even when
				// setIntiData returns early, so the next build of the views uses it.
				mInt_BTindex = 1;
				setIntiData(mInt_BTindex);
			}
    	});
    	
    	pr.setOnClickListener(new View.OnClickListener()
    	{

			@Override
			public void onClick(View v)
			{
				SetEnabled(pr);
				mInt_BTindex = 2;
				setIntiData(mInt_BTindex);
			}
    	});
    	
    	qt.setOnClickListener(new View.OnClickListener()
    	{

			@Override
			public void onClick(View v)
			{
				SetEnabled(qt);
				mInt_BTindex = 3;
				setIntiData(mInt_BTindex);
			}
    	});
    	
       	qtc.setOnClickListener(new View.OnClickListener()
    	{

			@Override
			public void onClick(View v)
			{
				SetEnabled(qtc);
				mInt_BTindex = 4;
				setIntiData(mInt_BTindex);
			}
    	});
       	
       	qrs.setOnClickListener(new View.OnClickListener()
    	{

			@Override
			public void onClick(View v)
			{
				SetEnabled(qrs);
				mInt_BTindex = 5;
				setIntiData(mInt_BTindex);
			}
    	});
		relativeLayout1 = (RelativeLayout)mBaseView.findViewById(R.id.relativeLayoute1);
		relativeLayout2 = (RelativeLayout)mBaseView.findViewById(R.id.relativeLayoute2);
		
	}
	
	/**
	 * Handler，用于更新界面
	 *
	 */
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler()
	{		
		@SuppressWarnings({ "unchecked", "rawtypes" })
		@Override
		public void handleMessage(Message msg)
		{
			Bundle bundle = msg.getData();
			// getParcelableArrayList yields null when the bundle has no "value" entry, so the
			// empty list made here is always replaced and case 1 checks for null.
			ArrayList arrayList = new ArrayList();
			arrayList = bundle.getParcelableArrayList("value");
			switch(msg.what)
			{		
			// Messages 1 to 3 use the view fields assigned in initPaintQS, so message 0 has to be
			// handled first.
			case 0:
				initPaintQS();
				break;
			case 1:
				// Only the first element is read and cast to Integer, so the list must hold at
				// least one Integer.
				if (arrayList!=null)
				{
					mECGeditZoom1.setData(((Integer) arrayList.get(0)).intValue());
					mECGeditZoom2.setData(((Integer) arrayList.get(0)).intValue());
					//数据
					mECGeditLine1.setData(((Integer) arrayList.get(0)).intValue());
					//网格
					mECGeditLine2.setData(((Integer) arrayList.get(0)).intValue());
				}
				break;
			case 2:
				//更新UI
				mECGeditLine1.setinvalidate();
				break;
			case 3:
				//更新UI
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
	
	private void init(int Width, int Height) 
	{
	}
	
	
	/***
	 * 初始化
	 */
	private void initPaintQS() 
	{ 
		mECGeditLine1 = (ECGeditLineqs) mBaseView.findViewById(R.id.ECGeditLine1);
		mECGeditLine2 = (ECGeditLineqs) mBaseView.findViewById(R.id.ECGeditLine2);
		mECGeditZoom1 = (ECGeditZoomqs) mBaseView.findViewById(R.id.ECGeditZoom1);
		mECGeditZoom2 = (ECGeditZoomqs) mBaseView.findViewById(R.id.ECGeditZoom2);
		mEditBaseViewACT = (EditBaseView) mBaseView.findViewById(R.id.EditBaseView);	
		// Nineteen rows: 1 for each zoom view, 8 for each relative layout and 1 for the base view.
		// For example Y = 1930 with 10 dp = 30 px gives (1930 - 30) / 19 = 100 px per row.
		yacr = (Y-Util.dip2px(mContext, 10))/19f;
		
	    // Ten columns across the width left after the 35 dp margin; with X = 1080 and 35 dp = 105
	    // px each column is (1080 - 105) / 10 = 97.5 px.
	    mFLoat_spac = (X - Util.dip2px(mContext, mInt_RectYoff*7))/10f;
		mECGeditZoom1.setData(null, mFLoat_spac);
		mECGeditZoom2.setData(null, mFLoat_spac);
		
	    //设置宽和高
		//ECGeditZoom1
		setWH(1, getResources().getColor(R.color.white), 
				getResources().getColor(R.color.devide_line1), 
				getResources().getColor(R.color.devide_line1), mECGeditZoom1, false);
		// The upper zoom view gets true here and the lower one gets false in the same call further
		// down.
		mECGeditZoom1.setData(mList_QSTModel, mList_ACTModel, mHandler, true, mInt_MonthMax);
		
		
		// 数据部分
        setWH(8,getResources().getColor(R.color.white),
        		getResources().getColor(R.color.redbase2),
        		getResources().getColor(R.color.redbase1),
        		relativeLayout1,true);
		// The line view over the upper layout gets the same size but no background of its own.
		setWH1(8,mECGeditLine1);
		
		// Gets index 0 and the plotting width X minus the 35 dp margin, the same width used for
		// the column spacing.
		mECGeditLine1.setData(0, relativeLayout1, mList_QSTModel, mHandler, X - Util.dip2px(mContext, mInt_RectYoff*7), yacr, mInt_MonthMax, mFGM_Hand);
		
		
		// 表格部分
		setWH1(8,mECGeditLine2);
		
		setWH(8,getResources().getColor(R.color.white),
        		getResources().getColor(R.color.redbase2),
        		getResources().getColor(R.color.redbase1),
        		relativeLayout2,true);
		
		// The grid view starts on index 1, matching rr being the disabled button at startup, and
		// keeps the selected button on later builds. The data line above always gets index 0.
		if (mInt_BTindex == 0) {
			mInt_BTindex = 1;
		}
		mECGeditLine2.setData(mInt_BTindex, relativeLayout2, mList_QSTModel, mHandler, X - Util.dip2px(mContext, mInt_RectYoff*7), yacr, mInt_MonthMax, mFGM_Hand);
		
		
		
		setWH(1, getResources().getColor(R.color.white), 
				getResources().getColor(R.color.devide_line1), 
				getResources().getColor(R.color.devide_line1), mECGeditZoom2, false);
		mECGeditZoom2.setData(mList_QSTModel, mList_ACTModel, mHandler, false, mInt_MonthMax);
		
		//设置动标的坐标区域
		setWH(1, getResources().getColor(R.color.white), 
				getResources().getColor(R.color.devide_line2), 
				getResources().getColor(R.color.devide_line2), mEditBaseViewACT, false);
	}
	private int mInt_BTindex = 0;
	private float mInt_x = 0;
		
	/**
	 * ECG网格区域
	 * @param index
	 */
	private void setIntiData(int index)
	{
		// Before message 0 the views are not yet looked up, so a button press only stores its
		// index.
		if (mECGeditLine2 == null) {
			return;
		}
		// Clears the old content, then reloads with the new index and redraws both the view and
		// its container.
		mECGeditLine2.setClear(true);
		mECGeditLine2.setData(index, relativeLayout2, mList_QSTModel, mHandler, X - Util.dip2px(mContext, mInt_RectYoff*7), yacr, mInt_MonthMax, mFGM_Hand);
		mECGeditLine2.invalidate();
		relativeLayout2.invalidate();
	}
	
	private int mInt_MonthMax = 1;
	
    /**
     * Sizes the view to the full width X and hnum rows high, then sets its background; only
     * bgcolor2 and bool affect the result. With yacr = 100 and hnum = 8 the height is 800 px; the
     * int casts truncate any fraction.
     */
    private void setWH(int hnum, int bqcolor3 , int bgcolor2, int bgcolor, View view, boolean bool)
	{
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		lp.width = (int) X;
		
		lp.height = (int) (yacr*hnum);
		view.setLayoutParams(lp);
		initPaintQS(view, lp.width, lp.height, yacr, bqcolor3, bgcolor2, bgcolor, bool);
	}

	private void setWH1(int hnum, View view)
	{
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		
		lp.width = (int) X;
		lp.height = (int) (yacr*hnum); 
		view.setLayoutParams(lp);
	}
	
	private void initPaintQS(View view,final int width, final int height, final float yacr, final int bqcolor3, final int bgcolor2, final int bgcolor, final boolean bool)
	{
		try
		{
			// With bool true the view gets the bitmap passed to setData as background; otherwise
			// it is filled with bgcolor2. Exceptions raised here are swallowed.
			if (bool)
			{
				BitmapDrawable bd = new BitmapDrawable(mBackgrounpbtm);
				view.setBackgroundDrawable(bd);
			}
			else
			{
				view.setBackgroundColor(bgcolor2);
			}
		}
		catch (Exception e)
		{
		}		
	}
	//表格
	private void drawGrid(Canvas canvas, int bgcolor2, int x,
			final int height) {
		// Draws a vertical axis 20 dp from the left, a bottom axis 5 dp above the bottom edge
		// ending 15 dp before x, a midline at half height and nine vertical lines spaced
		// mFLoat_spac apart, splitting the area into ten columns.
		Paint paintL = new Paint();
		paintL.setStyle(Paint.Style.FILL);// 设置填充样式
		paintL.setColor(bgcolor2);
		paintL.setStrokeWidth(2);// 设置画笔宽度
		
		//纵向最长
		canvas.drawLine(Util.dip2px(mContext, mInt_RectYoff*4), Util.dip2px(mContext, mInt_RectYoff), Util.dip2px(mContext, mInt_RectYoff*4),height - Util.dip2px(mContext, mInt_RectYoff),paintL);
		paintL.setStrokeWidth(3);// 设置画笔宽度
		//横向最宽
		canvas.drawLine(Util.dip2px(mContext, mInt_RectYoff*4), height - Util.dip2px(mContext, mInt_RectYoff), x - Util.dip2px(mContext, mInt_RectYoff*3),height - Util.dip2px(mContext, mInt_RectYoff),paintL);
		
		//绘制方格部分
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);// 设置填充样式
		paint.setColor(getResources().getColor(R.color.white3));
		paint.setStrokeWidth(2);// 设置画笔宽度
				
		paintL.setStrokeWidth(1);// 设置画笔宽度
		//中间线横向
		canvas.drawLine(Util.dip2px(mContext, mInt_RectYoff*4), height/2, x - Util.dip2px(mContext, mInt_RectYoff*3), height /2, paint);
		
		//纵向刻度线，共9条
		for (int i = 0; i < 9; i++) 
		{
			canvas.drawLine(Util.dip2px(mContext, mInt_RectYoff*4)+ mFLoat_spac * (i + 1), Util.dip2px(mContext, mInt_RectYoff),
				Util.dip2px(mContext, mInt_RectYoff*4)+ mFLoat_spac * (i + 1), height - Util.dip2px(mContext, mInt_RectYoff), paint);
		}
		// One third of a column, e.g. 97.5 px columns give 32.5.
		mInt_x = mFLoat_spac/3f;
	}
	
	private void setViewWZ(int l, int t, int r, int b,View view) 
	{  
		//边界
	    try {  
	    	// Needs RelativeLayout.LayoutParams; with other params the cast fails, the catch
	    	// absorbs it and the view is left unchanged.
	    	RelativeLayout.LayoutParams btnLp = (RelativeLayout.LayoutParams) view.getLayoutParams();  
	    	btnLp.setMargins(l, t, r, b);  
	    	view.requestLayout();  
	        
	        ViewGroup.LayoutParams lp = view.getLayoutParams();
			// Size follows the edges: l = 10 and r = 110 give a width of 100; b below t would give
			// a negative height.
			lp.width = r-l;
			lp.height = b-t;
			view.setLayoutParams(lp);
	        System.out.println("l:"+l+" t:"+t+" r:"+r+" b:"+b);  
	    } catch (Exception e) {  
	        e.getMessage();  
	    }  
       
	}

	public void InitFragment(int mIntFragmentType, int mInt_Month)
	{
	}

	/**
	 * 图表底图
	 * @param list_QSTModel
	 * @param list_ACTModel
	 * @param mACT_Hand
	 * @param width122
	 * @param height
	 * @param mInt_alone
	 * @param mInt
	 * @param bitmap
	 */
	public void setData(List <QSTModel>  list_QSTModel, List <QSTModel>  list_ACTModel, Handler mACT_Hand, float width122, float height, int mInt_alone, Handler mInt, Bitmap bitmap) {
		// Must run before message 0 because initPaintQS reads all of these; the lists are kept by
		// reference, not copied.
		this.mList_QSTModel=list_QSTModel;
		this.mList_ACTModel=list_ACTModel;
		this.mACT_Hand=mACT_Hand;
		// The handler passed as mInt is stored as mFGM_Hand and later handed to both line views.
		this.mFGM_Hand = mInt;
		
		X=width122;
		Y=height;
		
		// Passed on as the last count argument to every zoom and line view.
		mInt_MonthMax = mInt_alone;
		this.mBackgrounpbtm = bitmap;
	}
}
