/*
 * Draws a scrollable trend chart of daily records, either heart rate (mode 0) or an ST value for
 * one of six leads (modes 1–6). setData must run first: it supplies the record list, the chart
 * size, the two handlers and the mode, and fills the title table. Each onDraw finds the vertical
 * scale, places every record whose date falls in the visible day window at a pixel column, fills
 * the area under the curve with a gradient and draws the title. The point positions are stored
 * during drawing so that a tap can find the record under the finger. Horizontal drags move the
 * window start through FragmentChartQstBase.mList_dayVcd, and each change is reported to the
 * fragment handler before the view redraws.
 */
package com.widget.edit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.data.ECGeditModel;
import com.data.IsBoolean;
import com.data.QSTModel;
import com.data.Util;
import com.eltetec.FragmentChartQstBase;
import com.velmeren.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ECGeditLineqsST extends View {

	/**
	 * Set to SINGDOWM on each ACTION_DOWN; no other touch state is ever assigned.
	 */
	protected int touchState;
	protected static int NORMAL = 0;
	protected static int SINGDOWM = 1;
	protected static int MUTILDOWM = 2; 
	
public Handler mACT_Hand,mFGM_Hand;
	 protected float oldX0; 
	 protected float oldY0;  
	 protected float oldX1; 
	 protected float oldY1; 
	protected ECGeditModel mECGeditModel=new ECGeditModel();
	/**
	 * Horizontal distance since the previous touch event, measured in ACTION_MOVE and used to
	 * decide whether the window moves by one day.
	 */
	protected float xGap=0;
	protected float yGap=0;
	/**
	 * Chart width and the height of one vertical unit, both supplied by setData; the HR plot spans
	 * 8 units and the ST plot is centred on 4 units.
	 */
	private float mFloat_X;
	private float mFloat_Y;
	private int mInt_Max=0;
	private int mInt_RectYoff=5;
	/**
	 * Drags shorter than one day step are added up in startxold, which is cleared whenever it
	 * passes mInt_x and the window moves one day.
	 */
	private float startx=0,startxx=0; 
	private float startxold=0; 
	private float starty=0;
	/**
	 * Index into FragmentChartQstBase.mList_dayVcd of the window's first date; kept between 0 and
	 * size minus the visible length.
	 */
	private int mInt_XMoveoffset=0;
	/**
	 * Pixel step per day (mInt_x) and per value unit (mInt_y); both are recomputed on every draw.
	 */
	private float mInt_x=0;
	private float mInt_y=0;
	/**
	 * Days shown per mInt_MonthMax unit; the visible length is mInt_XLengthMax * mInt_MonthMax.
	 */
	private int mInt_XLengthMax=30;
	private int mInt_viewMax=0;
	/**
	 * mList_LineToxy holds the third HR value of each drawn day, used to close the band;
	 * mList_DownToxy holds {x, y, record index} for each marker, used for tap hit-testing.
	 */
	List<float[]> mList_LineToxy=new ArrayList<float[]>();
	List<float[]> mList_DownToxy=new ArrayList<float[]>();
	/**
	 * Orders Integer values ascending so that getMax can read the largest value from the end of
	 * the sorted list.
	 */
	Comparator comp = new Comparator() {
		@Override
		public int compare(Object p1, Object p2) {
			int ret = 0;
			Integer n_Obj1 = (Integer) p1;
			Integer n_Obj2 = (Integer) p2;
			if (n_Obj1 < n_Obj2) {
				ret = -1;
			}else if (n_Obj1 == n_Obj2) {
				ret = 0;
			}else if (n_Obj1 > n_Obj2) {
				ret = 1;
			}
			return ret;
		}
	};
	private Canvas mCanvas;
	private List<QSTModel> mList_QSTModel;
	private RelativeLayout relativelayout;	
	private Context mContext;
	private boolean mBool_inva=false;
	private int mInt_MonthMax=1;
	private int mInt_qrsIndex;
	/**
	 * Title per mode, filled by setstaticqst; onDrawText reads it at index mInt_qrsIndex.
	 */
	private String[] mSrc_ListHR=new String[19] ;
	private int mInt_BTindex;
	public ECGeditLineqsST(Context context) {
		super(context);
		mContext=context;
	}

	public ECGeditLineqsST(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext=context;
	}
	public ECGeditLineqsST(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext=context;
	} 

	@Override
	protected void onDraw( Canvas canvas) {
		super.onDraw(canvas); 
	try{ 
		// The layout offsets are turned into pixels on each draw, so they follow the current
		// density.
		mBool_inva=false;
		startx=Util.dip2px(mContext, mInt_RectYoff*4);
		startxx=Util.dip2px(mContext, mInt_RectYoff*3);
		starty=Util.dip2px(mContext, mInt_RectYoff);
		mCanvas=canvas;		  
		// getMax must run before either plot method, because both divide by mInt_Max and skip
		// drawing while it is 0.
		getMax(); 
	    if(mInt_qrsIndex==0){
	    	onDrawLine(canvas,0);
	    }else{
	    	onDrawLineST(canvas,0);
	    }
	    onDrawText(canvas);
	}catch(Exception e){
		IsBoolean.ontry("ECGeditLine:"+e.getMessage());
	} 
	 
	} 
	/**
	 * Draws the ST trend of the selected lead.
	 */
	protected void onDrawLineST(Canvas canvas ,int inum) {
		if (!(mInt_Max==0)) { 
		mList_LineToxy.clear();
		mList_DownToxy.clear();
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(getResources().getColor(R.color.white));   
		paint.setStrokeWidth(2);
		paint.setTextSize(Util.dip2px(mContext, 7));
		
			canvas.drawText("0.5",  startx-Util.dip2px(mContext, 18), starty+10, paint);		 
			canvas.drawText("-0.5",  startx-Util.dip2px(mContext, 18),  starty+mFloat_Y*7+30, paint);		    
		Path path = new Path();
		// One x step is the chart width divided by the visible day count and scaled by 10/11.15;
		// for example, a width of 1115 and 30 days give a step of about 33.3 px.
		int length=mInt_XLengthMax*this.mInt_MonthMax;
		mInt_x=(float) (mFloat_X/length/11.15*10); 
		// mInt_Max is 50 in ST mode, so this step is 4*mFloat_Y/50 per hundredth of a value.
		mInt_y=mFloat_Y*4/mInt_Max;
// Y of the zero value, which the fill closes down to.
float oldy1=mFloat_Y*4;
		float oldx = 0,oldy = 0,oldx1=0;
		boolean firstPoint = true;
		int mind,maxd;
		// draw points
		for (int k = 0; k < mList_QSTModel.size(); k++) {
			int oday= Integer.valueOf(mList_QSTModel.get(k).getTm().getMonth())*100+
			Integer.valueOf(mList_QSTModel.get(k).getTm().getDay())+
			Integer.valueOf(mList_QSTModel.get(k).getTm().getYear())*10000;				 
			int sum;
			 // The record is kept only when its yyyymmdd key lies between the entry at
			 // offset+length (clamped to the last entry) and the entry at the offset.
			 mind= FragmentChartQstBase.mList_dayVcd.get(mInt_XMoveoffset);			
			if((mInt_XMoveoffset+length>FragmentChartQstBase.mList_dayVcd.size()-1)){
				maxd=FragmentChartQstBase.mList_dayVcd.get(FragmentChartQstBase.mList_dayVcd.size()-1);
			}else{
				maxd=FragmentChartQstBase.mList_dayVcd.get(mInt_XMoveoffset+length);			
			}	
			// Records inside the window that have no ST data are skipped entirely, so no null lead
			// array is read.
			if(maxd<=oday&&oday<=mind&&mList_QSTModel.get(k).getStm()==null){
				continue;
			}
			if(maxd<=oday&&oday<=mind){
			sum=getSumDad(Integer.valueOf(mList_QSTModel.get(k).getTm().getYear()),Integer.valueOf(mList_QSTModel.get(k).getTm().getMonth()),
					Integer.valueOf(mList_QSTModel.get(k).getTm().getDay()),
					FragmentChartQstBase.mList_dayVcd.get(mInt_XMoveoffset + 0));
		System.out.println(" sum  = "+sum);			 
			
			// Newer dates sit to the right: a record sum days before the window's first date moves
			// sum steps left of the right edge.
			float xx =mFloat_X-startxx-mInt_x*(sum);
	// The value is rounded by Util.getFloat2Point, then y = (50 − v*100) * mInt_y: v = 0 gives
	// 4*mFloat_Y, v = 0.5 gives 0 and v = −0.5 gives 8*mFloat_Y.
	float	yy=(50-Float.valueOf(Util.getFloat2Point(getIJ(this.mInt_qrsIndex, k, 0))) *100)*mInt_y; 
				mList_DownToxy.add(new float[]{xx,yy,k});	
				newView(canvas, k, xx, yy,0);
			if (firstPoint) {// 如果是第一条线操作
				firstPoint = false;
				path.moveTo(xx,yy);	

				oldx = xx;
				oldy = yy;
				oldx1 = xx;

			} else { 
				path.lineTo(xx,yy);	 
				oldx1 = xx; 
 
			}	 
			}
	
		}// for
		// close the area down to the baseline
		path.lineTo(oldx1,oldy1);
		path.lineTo(oldx,oldy1);
		path.lineTo(oldx,oldy);
		getPath(canvas, path); 
		if(mInt_qrsIndex>0){
			Util.SetHandMessage(mFGM_Hand, 7, "");
		}
		
		} 
	}
	
	/**
	 * Draws the HR trend with three values per day.
	 */
	protected void onDrawLine(Canvas canvas ,int inum) {
		if (!(mInt_Max==0)) {
		mList_LineToxy.clear();
		mList_DownToxy.clear();
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(getResources().getColor(R.color.white));   
		paint.setStrokeWidth(2);
		paint.setTextSize(Util.dip2px(mContext, 7));
		
			canvas.drawText(String.valueOf(mInt_Max),  startx-Util.dip2px(mContext, 18), starty+10, paint);		 
			canvas.drawText(String.valueOf(mInt_Max/2),  startx-Util.dip2px(mContext, 18),  starty+mFloat_Y*4+10, paint);		    
		Path path = new Path();
		int length=mInt_XLengthMax*this.mInt_MonthMax;
		mInt_x=(float) (mFloat_X/length/11.15*10); 
		// HR uses 8 units of height, so y = starty + (mInt_Max − value) * mInt_y puts mInt_Max at
		// the top and 0 at starty + 8*mFloat_Y.
		mInt_y=mFloat_Y*8/mInt_Max;
		float oldx = 0,oldy = 0;
		boolean firstPoint = true;
		int mind,maxd;
		// draw points
		for (int k = 0; k < mList_QSTModel.size(); k++) {
			int oday= Integer.valueOf(mList_QSTModel.get(k).getTm().getMonth())*100+
			Integer.valueOf(mList_QSTModel.get(k).getTm().getDay())+
			Integer.valueOf(mList_QSTModel.get(k).getTm().getYear())*10000;				 
			int sum;
			 mind= FragmentChartQstBase.mList_dayVcd.get(mInt_XMoveoffset);			
			if((mInt_XMoveoffset+length>FragmentChartQstBase.mList_dayVcd.size()-1)){
				maxd=FragmentChartQstBase.mList_dayVcd.get(FragmentChartQstBase.mList_dayVcd.size()-1);
			}else{
				maxd=FragmentChartQstBase.mList_dayVcd.get(mInt_XMoveoffset+length);			
			}				 
			if(maxd<=oday&&oday<=mind){
			sum=getSumDad(Integer.valueOf(mList_QSTModel.get(k).getTm().getYear()),Integer.valueOf(mList_QSTModel.get(k).getTm().getMonth()),
					Integer.valueOf(mList_QSTModel.get(k).getTm().getDay()),
					FragmentChartQstBase.mList_dayVcd.get(mInt_XMoveoffset + 0));
		System.out.println(" sum  = "+sum);			
				
			float xx =mFloat_X-startxx-mInt_x*(sum);
			// Each day has three values, indexes 0–2. Value 0 continues the outline path, and
			// values 1 and 2 are joined to the previous value by separate lines.
			for (int i = 0; i < 3; i++) {		
				float yy=0;
				yy =starty+((mInt_Max- getIJ(mInt_qrsIndex, k, i) )*mInt_y);//实际值 
				mList_DownToxy.add(new float[]{xx,yy,k});	
				newView(canvas, k, xx, yy,i);
			if (firstPoint) {// 如果是第一条线操作
				firstPoint = false;
				// The 2 px offset on the outline and the −2 on the return path keep the filled
				// edge slightly apart from the markers.
				path.moveTo(xx, 2+yy);	

				oldx = xx;
				oldy = yy;

			} else { 
				if (i==0) {
				path.lineTo(xx, 2+yy);
				}else{
		 	canvas.drawLine(xx, yy, oldx, oldy, paint);	
				}
				 
				 
			}	
			if(i==2){				
				mList_LineToxy.add(new float[]{xx,yy});	
			}
			 
			oldx = xx;
			oldy = yy; 
			}
			// Clearing these after each day means no line joins one day's last value to the next
			// day's values.
			oldx = 0;
			oldy = 0;
			}
	
		}// for
		// Walking the third values in reverse closes the path, so the fill covers the band between
		// each day's first and third values.
		for(int i=mList_LineToxy.size()-1;i>-1;i--){
			path.lineTo(mList_LineToxy.get(i)[0], mList_LineToxy.get(i)[1]-2);
		}
		 
		getPath(canvas, path); 
		
		} 
	}
	
	/**
	 * Fills the path with a vertical gradient from y = 8*mFloat_Y up to 0; the HR mode and the ST
	 * modes use different color pairs.
	 */
	private void getPath(Canvas canvas, Path path) {
		Paint paint1 = new Paint();
		paint1.setStyle(Paint.Style.FILL); 

Shader mShader=null;
	     if(mInt_qrsIndex==0){
	    	 mShader = new LinearGradient(mFloat_Y*8,mFloat_Y*8,mFloat_Y*8,0,new int[]{getResources().getColor(R.color.red31),getResources().getColor(R.color.red21)},null,
	        		 Shader.TileMode.REPEAT);
	     }else{
	    	 mShader = new LinearGradient(mFloat_Y*8,mFloat_Y*8,mFloat_Y*8,0,new int[]{getResources().getColor(R.color.red3),getResources().getColor(R.color.red2)},null,
	        		 Shader.TileMode.REPEAT);
	     }
	        paint1.setShader( mShader); 
	        canvas.drawPath(path, paint1);
	}
	
	/**
	 * Counts the days from the record date (y, m, day) back to the window's first date oDay, given
	 * as yyyymmdd. Example: record 2024-01-10 and oDay 20240315 give 15 + 29 (February) + (31 −
	 * 10) = 65.
	 */
	private int getSumDad(int y,int m,int day,int oDay){		
		int month321,sum=0,i,day0;
		if(y==oDay/10000){
// Months between the two dates in the same year; 0 subtracts the days directly, 1 adds what is
// left of the record's month to oDay's day.
month321=Math.abs(m-((oDay%10000)/100))		;
if(month321>1){
sum=oDay%100;
	int months=month321;
	for(i=1;i<months;i++){
	 month321=getMonth321(((oDay%10000)/100)-i,y);
	 sum+=month321;
	}month321=getMonth321(m,y);
sum+=month321-day;
}else if(month321==1){
	 month321=getMonth321(m,y);
	 day0=getday0(oDay%100);
	sum=month321-day+day0;
}else{
	sum=(oDay%100)-day;
	}	
		
		}else{
			// When the years differ, the count adds the rest of the record's year, then the whole
			// months of oDay's year before its month, then oDay's day.
			if(m!=12){
				for(i=12;i> m;i--){
					month321=getMonth321(i,y);	
				sum+=	month321;
				}			
			month321=getMonth321(m,y);
			sum+=(month321-day);				
			}else{
				month321=getMonth321(m,y);
				sum+=(month321-day);	
			}
			if((oDay%10000)/100!=1){
				for(i=1;i< oDay%10000/100;i++){
					month321=getMonth321(i,oDay/10000);	
				sum+=	month321;
				}
				day0=getday0(oDay%100);
				sum+=day0;
			}else{
				day0=getday0(oDay%100);
				sum+=day0;
			}
		}
		return sum;
	}
	
	private int getday0(int day){
		// A day of 0 is counted as 1.
		return day==0?1:day;		
	}
	
	/**
	 * Returns the month length; February has 29 days when year % 4 == 0 and 28 otherwise, and
	 * unknown months count as 31.
	 */
	private int getMonth321(int month,int year){
		int day321 = 0;
		switch (month) {
		case 2:
			if (year % 4 == 0) {
				day321 = getDay321(2);
			} else {
				day321 = getDay321(5);
			}
			break;
		case 4:
		case 6:
		case 9:
		case 11:			
			day321 = getDay321(1);
			break;
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:			
		default:				
			day321 = getDay321(0);			
			break;
		}
		return day321;
	}
	private int getDay321(int index) {
		int day = 0;
		switch (index) {
		case 0:
			day = 31;
			break;
		case 1:
			day = 30;
			break;
		case 2:
			day = 29;
			break;
		case 5:
		default:
			day = 28;
			break;
		}
		return day;
	}
	
	protected void onDrawText(Canvas canvas) { 
		if (!(mInt_Max==0)) {
			Paint paint = new Paint();
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(getResources().getColor(R.color.white31));
			paint.setStrokeWidth(2);
			paint.setTextSize(Util.dip2px(mContext, 15));
				// The title is drawn 3/8 of the way across, at a fixed top offset.
				canvas.drawText(mSrc_ListHR[mInt_qrsIndex],  (mFloat_X/8)*3+Util.dip2px(mContext, 10), Util.dip2px(mContext, 18), paint);		 
			}
	}
	
	/**
	 * Draws a 10×10 px white square centred on the point; i and j do not affect it.
	 */
	private void newView(Canvas canvas,int i,float x,float y,int j){
		Paint paint0 = new Paint();
		paint0.setStyle(Paint.Style.FILL);
		paint0.setColor(this.getResources().getColor(R.color.white));
		paint0.setStrokeWidth(1); 
		RectF rf=new  RectF(x-5, y-5, x+5, y+5);
		canvas.drawRect(rf, paint0); 
		
		
		}
	 
 
	public int getViewMax(){
		return mInt_viewMax;
	}
	/**
	 * In HR mode the scale is the largest third value rounded up to the next hundred, so 137
	 * becomes 200 and 200 becomes 300. An empty list makes ListInt.get(-1) throw, and onDraw's
	 * catch reports it.
	 */
	private void getMax() {
		if (mInt_qrsIndex==0) {
		List<Integer> ListInt = new ArrayList<Integer>();
		for (int i = 0; i < this.mList_QSTModel.size(); i++) {
			ListInt.add((int) getIJ(mInt_qrsIndex, i, 2));
		}
		Collections.sort(ListInt, comp);				
		mInt_Max=ListInt.get(ListInt.size()-1);
		mInt_Max=(mInt_Max/100+1)*100;
		}else{
			mInt_Max=50;
		}
		
	}
	
	/**
	 * Mode 0 reads the HR array; modes 1–6 read the matching lead array of getStm. Any other mode
	 * returns 0.
	 */
	private float getIJ(int index, int i, int j) {
		float str = 0;
		switch (index) {
		case 0:
			str = this.mList_QSTModel.get(i).getH().getHr()[j];
			break;	
		case 1:
			str = this.mList_QSTModel.get(i).getStm().getI()[j];
			break;	
		case 2:
			str = this.mList_QSTModel.get(i).getStm().getII()[j];
			break;			
		case 3:
			str = this.mList_QSTModel.get(i).getStm().getV1()[j];
			break;	
		case 4:
			str = this.mList_QSTModel.get(i).getStm().getV2()[j];
			break;	
		case 5:
			str = this.mList_QSTModel.get(i).getStm().getV4()[j];
			break;	
		case 6:
			str = this.mList_QSTModel.get(i).getStm().getV6()[j];
			break;	
		default:			
			break;
		}		
		return str;
	}
	/**
	 * Short label per mode, used as the prefix of the tap text.
	 */
	private String getIJ(int index) {
		String str = "";
		switch (index) {
		case 0:
			str ="HR";
			break;	
		case 1:
			str ="I";
			break;	
		case 2:
			str ="II";
			break;			
		case 3:
			str ="V1";
			break;	
		case 4:
			str ="V2";
			break;	
		case 5:
			str ="V4";
			break;	
		case 6:
			str ="V6";
			break;	
		default:			
			break;
		}		
		return str;
	}
	
	
	
	/**
	 * Chooses one of the getH link arrays by index; indexes outside 0–5 give null, which the tap
	 * handler skips.
	 */
	private String getQRSurl(int index,int i,int j){
		String str = null;
		switch (index) {
		case 0:
			str=mList_QSTModel.get(i).getH().getHrurl()[j];
			break;	 
		case 1:
			str=mList_QSTModel.get(i).getH().getRrurl()[j];
			break;	
		case 2:
			str=mList_QSTModel.get(i).getH().getPrurl()[j];
			break;	
		case 3:
			str=mList_QSTModel.get(i).getH().getQturl()[j];
			break;	
		case 4:
			str=mList_QSTModel.get(i).getH().getQtcurl()[j];
			break;	
		case 5:
			str=mList_QSTModel.get(i).getH().getQrsurl()[j];
			break;		
		default:			
			break;
		}		
		return str;		
	}
 
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction() &  MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_POINTER_DOWN:
			 
			break;

		case MotionEvent.ACTION_DOWN:
			 
			touchState=SINGDOWM; 
			oldX0 =  (event.getX()); 
			oldY0 =  (event.getY());
			if(mList_DownToxy!=null&&mList_DownToxy.size()>0){
				List<String[]> srclist=new  ArrayList<String[]>();
			for(int j=0;j<mList_DownToxy.size();j++){				
			// A hit needs the marker within 20 px on both axes, so several close markers can all
			// be collected in one tap.
			if(Math.abs(mList_DownToxy.get(j)[0]-event.getX())<20&&Math.abs(mList_DownToxy.get(j)[1]-event.getY())<20){ 
			System.out.println("ECGeditLine  ACTION_DOWN  X:"+Math.abs(mList_DownToxy.get(j)[0]-event.getX())+"   y   "+Math.abs(mList_DownToxy.get(j)[1]-event.getY()));
			// The link and the value always come from the first of the day's three values.
			if(mList_DownToxy.get(j)[2]<mList_QSTModel.size() ){		
				int i=(int) mList_DownToxy.get(j)[2];
				int i0=0;
				String url=getQRSurl(mInt_qrsIndex,i,i0);
				System.out.println("ECGeditLine  ACTION_DOWN   url:"+url);
				if(!(url==null||url.equals(""))){
					// Each entry is {record time, link, "label:value"}, and one message 5 carries
					// all of them to the activity handler.
					srclist.add(new String[]{String.valueOf(mList_QSTModel.get(i).getT()),url,getIJ(mInt_qrsIndex)+":"+Util.getFloat2Point(getIJ(mInt_qrsIndex,i,i0))});
				}	
		}
			}
			}  
			if(srclist!=null&&srclist.size()>0){
			Util.SetHandMessage(mACT_Hand, 5, srclist);}
			} 
	
			break;
			
		case MotionEvent.ACTION_MOVE: 
				xGap= (event.getX() -oldX0 );  
			// A drag larger than one day step moves the window by exactly one day per event;
			// smaller drags add up in startxold. A drag to the right moves the offset forward.
			if(xGap>0){				
			if(xGap>mInt_x){
				mInt_XMoveoffset++;
			}else{
				startxold += (xGap);
				if(startxold>mInt_x){
					startxold=0;
					mInt_XMoveoffset++;
				} 
			}	 
		}else{			
			if((Math.abs(xGap))>mInt_x){
				mInt_XMoveoffset--;
			}else{
				startxold += (Math.abs(xGap));
				if(startxold>mInt_x){
					startxold=0;
					mInt_XMoveoffset--;
				} 
			}
	 }
		// Clamps the offset so the window stays inside the day list; for example, with 40 dates
		// and 30 visible days, an offset of 12 becomes 10.
		if(mInt_XLengthMax*mInt_MonthMax+mInt_XMoveoffset>FragmentChartQstBase.mList_dayVcd.size()){
			mInt_XMoveoffset=FragmentChartQstBase.mList_dayVcd.size()-mInt_XLengthMax*mInt_MonthMax;
		}
		if(mInt_XMoveoffset<0){
			mInt_XMoveoffset=0;		
		} 
			 // fall through to redraw
			 case MotionEvent.ACTION_POINTER_UP:
			 case MotionEvent.ACTION_UP:	
			
			 // Reached from MOVE, POINTER_UP and UP, so every move reports the offset and redraws,
			 // and oldX0 becomes the new reference point.
			 setinvalidate();
			oldX0 = event.getX();
			 
			break;
		default:			
			return super.onTouchEvent(event);
		} 
		return true;
	}
	
	/**
	 * Returns the view to HR mode.
	 */
	public void setClear(boolean b) {
		mBool_inva=b;		
		mInt_qrsIndex=0;
	}
	
	/**
	 * Must be called before the first draw; num selects the mode, date sets mInt_MonthMax and x
	 * and y set the chart geometry.
	 */
	public void setData(int num,RelativeLayout rl ,List<QSTModel> list,Handler hand,float x,float y,int date,Handler act) { 
		mFloat_Y=y;
		mFloat_X=x;
		mACT_Hand=act;
		mFGM_Hand=hand;
		mList_QSTModel=list;		
		relativelayout=rl;
		mInt_qrsIndex=num; 
		mInt_MonthMax=date;
		setstaticqst(); 
		
	}
	
	/**
	 * onDraw recomputes mInt_x, so a value set here holds only until the next draw.
	 */
	public void setInt(float lnt) {
		mInt_x = lnt;
	}

	/**
	 * Jumps the window to the given offset and redraws without sending message 1.
	 */
	public void setData(int num) {
		mInt_XMoveoffset=num;
		invalidate();
	}
	
	public void setinvalidate() {
		// Sends the fragment handler message 1 with the current offset, then schedules a redraw.
		Util.SetHandMessage(mFGM_Hand, 1,mInt_XMoveoffset);
			 invalidate();
	}

	/**
	 * Only entries 0–6 match a drawing mode; the rest are filled but not read by the code shown.
	 */
	private void setstaticqst() {
		mSrc_ListHR[0]="HR"+getResources().getString(R.string.qsgraph);
		mSrc_ListHR[1]="I"+getResources().getString(R.string.qsgraph);
		mSrc_ListHR[2]="II"+getResources().getString(R.string.qsgraph);
		mSrc_ListHR[3]="V1"+getResources().getString(R.string.qsgraph);
		mSrc_ListHR[4]="V2"+getResources().getString(R.string.qsgraph);
		mSrc_ListHR[5]="V4"+getResources().getString(R.string.qsgraph);
		mSrc_ListHR[6]="V6"+getResources().getString(R.string.qsgraph);
		mSrc_ListHR[7]="II"+getResources().getString(R.string.qsgraph);
		mSrc_ListHR[8]="V1"+getResources().getString(R.string.qsgraph);
		mSrc_ListHR[9]="V2"+getResources().getString(R.string.qsgraph);
		mSrc_ListHR[10]="V4"+getResources().getString(R.string.qsgraph);
		mSrc_ListHR[11]="V6"+getResources().getString(R.string.qsgraph);
		mSrc_ListHR[12]="SDNN"+getResources().getString(R.string.qsgraph);
		mSrc_ListHR[13]="RMSSD"+getResources().getString(R.string.qsgraph);
		mSrc_ListHR[14]="PSI"+getResources().getString(R.string.qsgraph);
		mSrc_ListHR[15]="VLF"+getResources().getString(R.string.qsgraph);
		mSrc_ListHR[16]="LF"+getResources().getString(R.string.qsgraph);
		mSrc_ListHR[17]="HF"+getResources().getString(R.string.qsgraph);
		mSrc_ListHR[18]="HFNU"+getResources().getString(R.string.qsgraph);
	}
}
