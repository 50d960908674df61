/*
 * Shows health-index charts as swipeable pages. setData hands in the QS and ZF data lists, their
 * per-page vertical maximum arrays, the month choice, stop-light data and day counts; onCreateView
 * then builds one ViewPager page per entry of the ZF maximum list. Each page is a ListView whose
 * ECGDATAAdapter draws eleven ECGViewHealthIndex rows: ZF charts on even rows 0–8, QS charts on
 * odd rows 1–9, and a chart fed from the StopLightList at row 10. getView picks axis labels,
 * paints and data from the row position and the page index, so setData must run before the view is
 * created. Tapping a row copies it into a bitmap and shows that in a popup.
 */
package com.quarevex.chart;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.data.QSDataList;
import com.data.SDDataMonthModel;
import com.data.StopLightList;
import com.data.JalsaNorData;
import com.data.ZFDataList;
import com.velmeren.R;
import com.jalsanor.provider.CardioProvider;
import com.jalsanor.provider.JalsaNorSQLiteOpenHelper;
import com.widget.ECGViewHealthIndex;
import com.widget.title.TitlePopupPGWB;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Chart size X and Y, the skewing offsets, gListBitmap, mStringZFQS, the timestamp table and
 * getDateToString come from the base class and are used here as given.
 */
public class FragmentChartPGWB extends FragmentChartPGWBbase {
	// Tab选项卡的Layout
	private ViewPager mTabPager;
	// 将要分页显示的View装入数组中
	private final ArrayList<View> views = new ArrayList<View>();
	private Context mContext = null; // 上下文
	private View mBaseView = null;
	

	public Cursor cor = null;
    /**
     * Loop counter in findView, also passed to each adapter as its page index.
     */
    private int mNonius = 0;
    private List<SDDataMonthModel> mSDDataMonthModel = new ArrayList<SDDataMonthModel>();
	private StopLightList stopList = null;
	private QSDataList mQSDataList = new QSDataList();  // QS数据链表
	private ZFDataList    mZFDataList = new ZFDataList() ; // ZF数据链表
	/**
	 * One int[] per page, indexed by chart number 0–4, giving each ZF chart's vertical maximum;
	 * its size sets the number of pages.
	 */
	private List<int[]>    mListHeightMaxZF = new ArrayList<int[]>();  // ZF纵坐标最大值列表
	/**
	 * Same layout for the QS charts, read with the same page and chart indexes.
	 */
	private List<int[]>    mListHeightMaxQS = new ArrayList<int[]>();  // QS纵坐标最大值列表

	/**
	 * Index into mMonthIndexList, 0 to 3; any other value makes findView build no pages.
	 */
	private int mMonthIndex = 0; // 选中月份
	/**
	 * Month spans for mMonthIndex 0–3; initQSXY turns them into 30 days per month, e.g. index 3
	 * gives 360.
	 */
	private int[] mMonthIndexList = { 1, 3, 6, 12 };//选中月份列表
	private List<Integer> mMonthListday = new ArrayList<Integer>();//实际天数

	int inum = 0;
	/**
	 * X-axis labels for ZF row 0, nine steps of 200; rows 2, 4 and 6, and 8 use the three arrays
	 * below.
	 */
	String[] scalex = { "200", "400", "600", "800", "1000", "1200", "1400",
			"1600", "1800" };
	String[] scalexhr = { "30", "60", "90", "120", "150", "180", "210", "240",
			"270" };
	String[] scalexqt = { "100", "200", "300", "400", "500", "600", "700",
			"800", "900" };
	String[] scalexqrs = { "60", "120", "180", "240", "300", "360", "420",
			"480", "540" };
    /**
     * setQSscalex overwrites these arrays in place with month numbers whenever a QS row is drawn
     * for month index 1, 2 or 3.
     */
    String[] QSscalex3 = {"1","1","1"};
    String[] QSscalex6 = {"1","1","1","1","1","1"};
    String[] QSscalex12 ={"1","1","1","1","1","1","1","1","1","1","1","1"};
	/**
	 * X-axis labels for QS rows when mMonthIndex is 0: nine steps of 3, from 3 to 27.
	 */
	String[] QSscalex = { String.valueOf(3), String.valueOf(6),
			String.valueOf(9), String.valueOf(12), String.valueOf(15),
			String.valueOf(18), String.valueOf(21), String.valueOf(24),
			String.valueOf(27) };
    /**
     * After findView this refers only to the last page's ListView; each page keeps its own list
     * inside its view.
     */
    private ListView list;
	/**
	 * Fragment创建时执行
	 * */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity(); // 获取Activity Context
		mBaseView = inflater.inflate(R.layout.viewpagerzf_base, null);	// 获取视图

		// findView must run first, because init attaches the adapter that reads the views it
		// fills.
		findView(); // 实例化控件
		init(); // 初始化控件

		return mBaseView;
	}

	/**
	 * 实例化控件
	 * */
    private void findView() {		
    	// All four month cases take the same count; any other mMonthIndex leaves size at 0 and
    	// builds no pages.
    	int size = 0;//定义   截图列表数组长度
		switch (mMonthIndex) {
		case 0:
			size=mListHeightMaxZF.size();
			break;
		case 1:			
			 size = mListHeightMaxZF.size();	
			break;
		case 2:
			size=mListHeightMaxZF.size();
			break;
		case 3:
			size=mListHeightMaxZF.size();
			break;
		}

		
		mTabPager = (ViewPager)mBaseView.findViewById(R.id.tabpager);//获取控件
		LayoutInflater mLi = LayoutInflater.from(mContext);//获取视图填充系统服务
		// views is cleared and mNonius reset, so a repeated call inflates every page afresh.
		// Each page's list reads its data through this index.
		views.clear();
		mNonius = 0;
		while (mNonius < size) {	
			// Eleven rows per page, matching getView's row map; mNonius is passed by value, so
			// each adapter keeps its own page index after the loop moves on.
			ECGDATAAdapter adapter = new ECGDATAAdapter(mContext, 11, mNonius);				
			View view = mLi.inflate(R.layout.ecgview_hr, null);
			views.add(view);		
			list = (ListView)view.findViewById(R.id.listView1);			
			list.setAdapter(adapter);		
			// One listener per page; position is the row within this page's list.
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					
					// gListBitmap is indexed by row position, one entry for each of the 11 rows:
					// the clicked row's drawing.
					gListBitmap[position] = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
					view.draw(new Canvas(gListBitmap[position]));
					// The snapshot is drawn before the popup is built, so the popup gets a filled
					// bitmap; a later tap on the same row replaces that slot. createBitmap throws
					// if the row has zero width or height.
					TitlePopupPGWB titlePopup = new TitlePopupPGWB(
							mContext, (int)JalsaNorData.xdpi, 1000, gListBitmap[position], false);		
					// 显示窗口
					titlePopup.show(view);
				}
			});
           // Advances to the next page; the loop stops after size pages.
           mNonius++;
	    }
	}
	    
    
	/**
	 * 接受设置数据
	 * */

	public void setData(QSDataList qs, ZFDataList zf, List<int[]> listZF,List<int[]> listQS,
			int x, StopLightList stop,  List<SDDataMonthModel> mSD, List<Integer> mM) {	
		// Stores the caller's lists by reference, so later changes to them show up in rows drawn
		// afterwards. Must run before onCreateView, since findView counts pages from listZF.
		this.mQSDataList = qs;
        this.mZFDataList = zf;
        this.mListHeightMaxZF = listZF;
        this.mListHeightMaxQS = listQS;
		this.mMonthIndex = x;
		this.stopList = stop;
		this.mSDDataMonthModel = mSD;
		this.mMonthListday = mM;
		Date d = new Date(System.currentTimeMillis());
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
		sf.format(d).split("-");
	}

	/**
	 * Loads history rows for the current account newer than a cutoff, newest first, and appends
	 * one int[5] per row to mListdata in the order RR, HR, QT, PR, QRS.
	 */
	private void cursor() {
		CardioProvider cp = new CardioProvider();
		// The cutoff is now minus timestamp[indexTimestamp] milliseconds, divided by 1000 into
		// seconds; e.g. an entry of 86400000 gives a cutoff one day before now.
		Cursor c = cp.query(CardioProvider.HISTORIES_URI, new String[] {
				JalsaNorSQLiteOpenHelper.Histories.ID,
				JalsaNorSQLiteOpenHelper.Histories.USER,
				JalsaNorSQLiteOpenHelper.Histories.RR,
				JalsaNorSQLiteOpenHelper.Histories.HR,
				JalsaNorSQLiteOpenHelper.Histories.QT,
				JalsaNorSQLiteOpenHelper.Histories.PR,
				JalsaNorSQLiteOpenHelper.Histories.QRS,
				JalsaNorSQLiteOpenHelper.Histories.CREATED },
				"user = " + JalsaNorData.gAccount + " and created > "
						+ (System.currentTimeMillis() - timestamp[indexTimestamp]) / 1000,
				null, JalsaNorSQLiteOpenHelper.Histories.CREATED + " DESC");

		// A null or empty result adds nothing.
		if (c != null && c.getCount() > 0) {
			c.moveToFirst();

			List<int[]> listdata = new ArrayList<int[]>();
			// moveToNext at the end of each pass keeps the column reads on the current row, so
			// each row is read once, starting from the first.
			for (int i = 0; i < c.getCount(); i++) {
				int[] value = new int[5];
				value[0] = c.getInt(c
						.getColumnIndex(JalsaNorSQLiteOpenHelper.Histories.RR));
				value[1] = c.getInt(c
						.getColumnIndex(JalsaNorSQLiteOpenHelper.Histories.HR));
				value[2] = c.getInt(c
						.getColumnIndex(JalsaNorSQLiteOpenHelper.Histories.QT));
				value[3] = c.getInt(c
						.getColumnIndex(JalsaNorSQLiteOpenHelper.Histories.PR));
				value[4] = c
						.getInt(c
								.getColumnIndex(JalsaNorSQLiteOpenHelper.Histories.QRS));
				mListdata.add(value);
				listdata.add(value);
				c.moveToNext();
			}
			listdata.size();
		}
	}

	/**
	 * 初始化控件
	 * */
    private void init() {
    	// Attaching the adapter makes the pager read views.size(), so views must already be
    	// filled.
    	mTabPager.setAdapter(mPagerAdapter);  //装入适配器
    }
    
    /** 适配器种类  */
	private PagerAdapter mPagerAdapter = new PagerAdapter() {

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public int getCount() {
			return views.size();
		}

		// Detaches the page but keeps it in views, so the same object can be added again later.
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(views.get(position));
			return views.get(position);
		}
	};

	/** ECG控件属性初始化 */
	private void initPaintZF(ECGViewHealthIndex zf) {
		// Builds six paints and passes them to setParameterPaint in a fixed order. initPaintQS and
		// initPaintSD build the same set and differ only in gradient colours.
		Paint paintUnderpainting = new Paint();// 画笔1.2.3.4
		Paint paintLine = new Paint();
		Paint paintgridLine = new Paint();
		Paint paintgridchildLine = new Paint();
		Paint paintGraph = new Paint();
		Paint painttext = new Paint();

		// 画笔初始化信息
		paintUnderpainting.setStyle(Paint.Style.FILL);
		paintUnderpainting.setColor(getResources().getColor(R.color.white));
		// 产生一个渐变颜色效果模型
		Shader mShader = new LinearGradient(Y, Y, Y, 0, new int[] {
				getResources().getColor(R.color.redbase2),
				getResources().getColor(R.color.redbase1) }, null,
				Shader.TileMode.REPEAT);
		// The background gradient runs vertically from y = Y to y = 0 and repeats outside that
		// range.
		paintUnderpainting.setShader(mShader);

		paintLine.setStyle(Paint.Style.STROKE);
		paintLine.setColor(getResources().getColor(R.color.white));

		paintgridLine.setStyle(Paint.Style.STROKE);
		paintgridLine.setColor(getResources().getColor(R.color.white));
		
		painttext.setStyle(Paint.Style.STROKE);
		painttext.setColor(getResources().getColor(R.color.white));
		painttext.setTextSize(25.0f);

		paintGraph.setStyle(Paint.Style.FILL);
		paintGraph.setColor(getResources().getColor(R.color.blue));
		// The graph gradient starts at Y - skewing[1] rather than Y and runs to 0.
		Shader mShader1 = new LinearGradient(Y - skewing[1], Y
				- skewing[1], Y - skewing[1], 0, new int[] {
				getResources().getColor(R.color.red31),
				getResources().getColor(R.color.red21) }, null,
				Shader.TileMode.REPEAT);
		paintGraph.setShader(mShader1);

		paintgridchildLine.setStyle(Paint.Style.STROKE);
		paintgridchildLine.setColor(getResources().getColor(R.color.white3));

		// Grid text is set to 30, while the text paint uses 25.
		paintgridLine.setTextSize(30.0f);

		zf.setParameterPaint(paintUnderpainting, paintLine, paintgridLine,
				paintgridchildLine, paintGraph, painttext);

	}

	/** ECG控件属性初始化 */
	private void initPaintQS(ECGViewHealthIndex qs) {
		// Same paint set as initPaintZF, with yollow2/yollow3 as the background colours and
		// red3/red2 for the graph.
		Paint paintUnderpainting = new Paint();// 画笔1.2.3.4
		Paint paintLine = new Paint();
		Paint paintgridLine = new Paint();
		Paint paintGraph = new Paint();
		Paint painttext = new Paint();

		// 画笔初始化信息
		paintUnderpainting.setStyle(Paint.Style.FILL);
		paintUnderpainting.setColor(getResources().getColor(R.color.white));
		// 产生一个渐变颜色效果模型
		Shader mShader = new LinearGradient(Y, Y, Y, 0, new int[] {
				getResources().getColor(R.color.yollow2),
				getResources().getColor(R.color.yollow3) }, null,
				Shader.TileMode.REPEAT);
		paintUnderpainting.setShader(mShader);

		paintLine.setStyle(Paint.Style.STROKE);
		paintLine.setColor(getResources().getColor(R.color.white));

		paintgridLine.setStyle(Paint.Style.STROKE);
		paintgridLine.setColor(getResources().getColor(R.color.white));

		painttext.setStyle(Paint.Style.STROKE);
		painttext.setColor(getResources().getColor(R.color.white));
		painttext.setTextSize(25.0f);

		paintGraph.setStyle(Paint.Style.FILL);
		paintGraph.setColor(getResources().getColor(R.color.blue));
		Shader mShader1 = new LinearGradient(Y - skewing[1], Y
				- skewing[1], Y - skewing[1], 0, new int[] {
				getResources().getColor(R.color.red3),
				getResources().getColor(R.color.red2) }, null,
				Shader.TileMode.REPEAT);
		paintGraph.setShader(mShader1);

		Paint paintgridchildLine = new Paint();
		paintgridchildLine.setStyle(Paint.Style.STROKE);
		paintgridchildLine.setColor(getResources().getColor(R.color.white3));

		paintgridLine.setTextSize(30.0f);

		qs.setParameterPaint(paintUnderpainting, paintLine, paintgridLine,
				paintgridchildLine, paintGraph, painttext);

	}

	/** ECG控件属性初始化 */
	private void initPaintSD(ECGViewHealthIndex qs) {
		// Same set again with gray2/gray3 as the background; getView uses it for row 10.
		Paint paintUnderpainting = new Paint();// 画笔1.2.3.4
		Paint paintLine = new Paint();
		Paint paintgridLine = new Paint();
		Paint paintGraph = new Paint();
		Paint painttext = new Paint();

		// 画笔初始化信息
		paintUnderpainting.setStyle(Paint.Style.FILL);
		paintUnderpainting.setColor(getResources().getColor(R.color.white));
		// 产生一个渐变颜色效果模型
		Shader mShader = new LinearGradient(Y, Y, Y, 0, new int[] {
				getResources().getColor(R.color.gray2),
				getResources().getColor(R.color.gray3) }, null,
				Shader.TileMode.REPEAT);
		paintUnderpainting.setShader(mShader);

		paintLine.setStyle(Paint.Style.STROKE);
		paintLine.setColor(getResources().getColor(R.color.white));

		paintgridLine.setStyle(Paint.Style.STROKE);
		paintgridLine.setColor(getResources().getColor(R.color.white));

		painttext.setStyle(Paint.Style.STROKE);
		painttext.setColor(getResources().getColor(R.color.white));
		painttext.setTextSize(25.0f);

		paintGraph.setStyle(Paint.Style.FILL);
		paintGraph.setColor(getResources().getColor(R.color.blue));
		Shader mShader1 = new LinearGradient(Y - skewing[1], Y
				- skewing[1], Y - skewing[1], 0, new int[] {
				getResources().getColor(R.color.red3),
				getResources().getColor(R.color.red2) }, null,
				Shader.TileMode.REPEAT);
		paintGraph.setShader(mShader1);

		Paint paintgridchildLine = new Paint();
		paintgridchildLine.setStyle(Paint.Style.STROKE);
		paintgridchildLine.setColor(getResources().getColor(R.color.white3));

		paintgridLine.setTextSize(30.0f);

		qs.setParameterPaint(paintUnderpainting, paintLine, paintgridLine,
				paintgridchildLine, paintGraph, painttext);

	}

	/**
	 * Sets an X by Y chart with the given x value and title, and makes X by Y the view's minimum
	 * size so the row is at least that large.
	 */
	private void initZFXY(ECGViewHealthIndex zf, String src, int x) {
		zf.setInit(X, Y, x, src);
		zf.setMinimumWidth((int) X);
		zf.setMinimumHeight((int) Y);
	}

	/**
	 * The third setInit argument comes from the month span, not from max: mMonthIndex 2 gives 30 *
	 * 6 = 180.
	 */
	private void initQSXY(ECGViewHealthIndex zf, String src, int max) {
		zf.setInit(X, Y, 30 * mMonthIndexList[mMonthIndex], src);
		zf.setMinimumWidth((int) X);
		zf.setMinimumHeight((int) Y);
	}

	/**
	 * The SD and stop charts use a fixed 200 in that slot.
	 */
	private void initSDXY(ECGViewHealthIndex zf, String src) {
		zf.setInit(X, Y, 200, src);
		zf.setMinimumWidth((int) X);
		zf.setMinimumHeight((int) Y);
	}

	private void initStopXY(ECGViewHealthIndex zf, String src) {
		zf.setInit(X, Y, 200, src);
		zf.setMinimumWidth((int) X);
		zf.setMinimumHeight((int) Y);
	}

	/**
	 * The Y labels are max and max / 2 with integer division, e.g. max 75 gives "75" and "37".
	 */
	private void initZFStyle(ECGViewHealthIndex zf, int max, int style,String[] scalex) {
		String[] scaley = { String.valueOf(max), String.valueOf(max / 2)};
		zf.setStyle(style, scaley, scalex, skewing);
	}

    /**
     * Fills src with month numbers, counting back from the second '-' field of the current date
     * string and wrapping from 1 to 12; e.g. field 2 and length 3 give 2, 1, 12. Writes into src
     * itself and returns it.
     */
    private String[] setQSscalex(String[] src){
    	
    	// Seconds since the epoch held in an int; multiplying back by 1000 drops the sub-second
    	// part.
    	int xtime = (int) (System.currentTimeMillis()/1000);
    	
    	int sum = Integer.valueOf(getDateToString((long) xtime * 1000).split("-")[1]);
    	
    	for(int i = 0;i<src.length;i++){
    		// When sum reaches 0 the count restarts at 12, so each slot gets a value from 1 to 12.
    		if( sum > 0){
    			src[i] = String.valueOf(sum);
    			sum--;
    		}
    		else{
    			
    			sum = 12;
    			
    			src[i] = String.valueOf(sum);
    			sum--;
    		}
    	}
    	return src;
    }
    
	/**
	 * Same Y labels as initZFStyle, with the caller's step or month labels on X.
	 */
	private void initQSStyle(ECGViewHealthIndex zf, int max, int style,String[] qsscalex) {	

		String[] scaley = { String.valueOf(max), String.valueOf(max / 2)};
		zf.setStyle(style, scaley, qsscalex, skewing);
	}

	/**
	 * The stop chart gets only its style; scales and offsets are passed as null.
	 */
	private void initStopStyle(ECGViewHealthIndex zf, int max, int style,String[] qsscalex) {
		String[] scaley = { String.valueOf(max), String.valueOf(max / 2)};
		zf.setStyle(style, null, null, null);
	}
	
	
	
	/** ch 序号0-4  index  时间序号 */
	private void QSData(ECGViewHealthIndex zf, int max, int index) {
		// max is the chart number (row / 2) and index is the page. The chart gets the first series
		// for that chart and page, the page's QS maximum for that chart, the month index, the day
		// counts and the number of chart lists. Any exception, such as an index past a list's end,
		// is caught, and the chart is left without data.
		try {
		zf.setDataQS(mQSDataList.getList(max).getList(index).getList(0),mListHeightMaxQS.get(index)[max],mMonthIndex,mMonthListday, mQSDataList.getList().size(),index);	
		} catch (Exception e) {
		}
	}

	private void StopData(ECGViewHealthIndex zf, int max, int index) {
		try {			
			// For row 10, max is 5. Passes the page's stop-light list and month model; exceptions
			// are swallowed as in QSData.
			zf.setDataStop(stopList.getList(index), max, mMonthIndex,mSDDataMonthModel.get(index));
		} catch (Exception e) {
			
		}
	}
	
	private void ZFData(ECGViewHealthIndex zf,int max,int index) {
		try {			
			// ZF counterpart of QSData, without the month arguments; exceptions are swallowed the
			// same way.
			zf.setDataZF(mZFDataList.getList(max).getList(index).getList(0),mListHeightMaxZF.get(index)[max]);

		} catch (Exception e) {
		}
	}
	
    /**
     * 自定义Adapter
     ****/
    public class ECGDATAAdapter  extends BaseAdapter{

    	    /**
    	     * Row count, fixed at construction; findView passes 11.
    	     */
    	    private int mLength = 0; 
    		/**
    		 * Page index used to read the per-page lists.
    		 */
    		private int mnonius = 0;
    	    
    	    private LayoutInflater mInflater; 
    	    private ArrayList<HashMap<String,Object>> listItem;

    	    public ECGDATAAdapter(Context context,int length,int nonius){
           mInflater = LayoutInflater.from(context);  
    	    	mLength = length;
    	    	mnonius = nonius;
    	    }
 
    	    /**
    	     * Rows are identified by position only; getItem and getItemId carry no data.
    	     */
    	    public int getCount() {  
    	        return mLength;  
    	    }  
    	  
    	    public Object getItem(int arg0) {  
    	        return null;  
    	    }  
    	  
    	    public long getItemId(int arg0) {  
    	        return 0;  
    	    }  
    	    public final class ViewHolder {  
    	        public TextView title;  
    	        public TextView info;          
    	    }  
    	    
    	    /**
    	     * Maps row position p: even p below 10 draws ZF chart p / 2, odd p draws QS chart p /
    	     * 2, and p = 10 draws the stop-light chart; e.g. p = 7 gives QS chart 3. Each call
    	     * sets up the chart in full, so a recycled convertView shows only the new row.
    	     */
    	    public View getView(int postion, View convertView, ViewGroup parent) {  
    	    	 
    	        // Reuses a recycled row view when the list supplies one.
    	        if (convertView == null) {  
    	            convertView = mInflater.inflate(R.layout.ecgview_hr_listitem, null);  
    	        } 
    	        final ECGViewHealthIndex ecg = (ECGViewHealthIndex)convertView.findViewById(R.id.ECGViewHealthIndex);
    	        System.out.println(postion+"          position     "+mnonius);
    	        
    	        // Excluding 10 here sends the last row to the final else branch.
    	        if( postion%2==0&& postion!=10 ){                 	
    	        	// Row 2 uses the 30-step labels and x value 30.
    	        	if(postion == 2){
        	        	initZFXY(ecg, mStringZFQS[postion / 2] + getResources().getString(R.string.zfgraph), 30);
        	        	initZFStyle(ecg, mListHeightMaxZF.get(mnonius)[ postion / 2 ], 0,scalexhr);
                     }
                     else if(postion == 0){
                    	 initZFStyle(ecg, mListHeightMaxZF.get(mnonius)[ postion / 2 ], 0,scalex);
                    	 initZFXY(ecg, mStringZFQS[postion / 2] + getResources().getString(R.string.zfgraph), 200);
 
                     }

                     else if(postion == 8){
                    	 initZFStyle(ecg, mListHeightMaxZF.get(mnonius)[ postion / 2 ], 0,scalexqrs);
                    	 initZFXY(ecg, mStringZFQS[postion / 2] + getResources().getString(R.string.zfgraph), 60);

                     }
                     else {   
                    	 initZFStyle(ecg, mListHeightMaxZF.get(mnonius)[ postion / 2 ], 0,scalexqt);
                    	 initZFXY(ecg, mStringZFQS[postion / 2] + getResources().getString(R.string.zfgraph), 100);

                     }            	     
        	     // Paints and data are applied after the axes for every ZF row.
        	     initPaintZF(ecg);
        	     ZFData(ecg,postion / 2, mnonius);
        	     ecg.setIndex(postion );

        	    
        	}
            else if(postion%2==1&& postion!=10){
            	 // QS x labels depend on the month choice: index 0 uses the fixed steps of 3; the
            	 // others use month numbers from setQSscalex, 3, 6 or 12 of them.
            	 if(mMonthIndex == 0){
	                  initQSXY(ecg, mStringZFQS[postion / 2] + getResources().getString(R.string.qsgraph),30 );                	
	                  initQSStyle(ecg, mListHeightMaxQS.get(mnonius)[ postion / 2 ],1,QSscalex);
            	 }
            	 else if(mMonthIndex == 1){
            		 initQSXY(ecg, mStringZFQS[postion / 2] + getResources().getString(R.string.qsgraph),30*3 );  
                	 initQSStyle(ecg, mListHeightMaxQS.get(mnonius)[ postion / 2 ],1,setQSscalex(QSscalex3));
					}
            	 else if(mMonthIndex == 2){
            		 initQSXY(ecg, mStringZFQS[postion / 2] + getResources().getString(R.string.qsgraph),30*6 ); 
                	 initQSStyle(ecg, mListHeightMaxQS.get(mnonius)[ postion / 2 ],1,setQSscalex(QSscalex6));
					}
            	 else{
	                  initQSXY(ecg, mStringZFQS[postion / 2] + getResources().getString(R.string.qsgraph),30*12 );  
	                  initQSStyle(ecg, mListHeightMaxQS.get(mnonius)[ postion / 2 ],1,setQSscalex(QSscalex12));
            	 }
                 initPaintQS(ecg);
                 QSData(ecg,postion / 2, mnonius);
                 ecg.setIndex(postion );

        	    
                    
        	}
            else {
            	
	           // Row 10 takes title slot 5 of mStringZFQS, and its style call passes no scales.
	           initStopXY(ecg, mStringZFQS[5]);
       	       initPaintSD(ecg);
          	   initStopStyle(ecg, 0, 3,null);
          	   
               // postion / 2 is 5 here and becomes the second argument to setDataStop.
               StopData(ecg,postion / 2, mnonius);
               ecg.setIndex(postion );
              	    
        	}
          	    

    	        return convertView;  
    	    }  
    	    }
    
    
    
    
}
