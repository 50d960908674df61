/*
 * Fetches heart-record statistics for the patient on a worker thread, groups the samples into
 * calendar months counted back from the current month, and shows them in a child chart fragment.
 * getDataThread first builds scatter groups in getSDdata, then requests the series named by
 * mPGWBNAME and passes the samples through getStopLight, getQSData (per-day minimum, maximum and
 * average) and getZFData (per-value counts and axis maxima). These builders fill fragment fields
 * that the main-thread handler reads when message 0 arrives, and init hands them to
 * FragmentChartPGWB. Opening the view starts the first fetch; the four range buttons afterwards
 * only re-render the fetched lists with a new mMonthIndex.
 */
package com.quarevex.chart;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.torvovik.jalsanor.webserviceproxy.models.RecordStatisticsResult;
import com.torvovik.jalsanor.webserviceproxy.models.ResultModel;
import com.data.IntZFModel;
import com.data.IsBoolean;
import com.data.QSDataList;
import com.data.QSDataListModel;
import com.data.QSDataListModelMonth;
import com.data.QSDataListModelMonthList;
import com.data.QSDataModel;
import com.data.SDDataModel;
import com.data.SDDataModelList;
import com.data.SDDataMonthModel;
import com.data.StopLightList;
import com.data.StopLightModel;
import com.data.JalsaNorData;
import com.data.ZFDataList;
import com.data.ZFDataListModel;
import com.data.ZFDataListModelMonth;
import com.data.ZFDataListModelMonthList;
import com.data.ZFDataModel;
import com.velmeren.R;
import com.widget.LJListView;
import com.widget.title.TitilBarBase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class FragmentChartPGWBbase extends FragmentChartPGWBStyle{
	public static Bitmap[] gListBitmap = new Bitmap[11];
	public static Bitmap gPagebtm = null;
	public static TitilBarBase mMyTitleBarView;
	private Context mContext = null;
	private View mBaseView = null;
	public LJListView my;
	public TextView tx;

	/**
	 * Starting drawing coordinates from the screen density; onResume sets Y again from the grid
	 * size.
	 */
	public float Y = JalsaNorData.ydpi / 2;
	public float X = JalsaNorData.xdpi - 20;

	private List<IntZFModel> mDataZF = null;
	private List<Integer> mDataQS = null;
	public int[] skewing ={100,60};
	/**
	 * Days per month for a common year, indexed by month minus one; the month walks subtract one
	 * entry to step their window back one month.
	 */
	private int[] mMonthList = {31,28,31,30,31,30,31,31,30,31,30,31};
	/**
	 * Same table with a 29-day February, chosen when the year read from the date string is
	 * divisible by 4.
	 */
	private int[] mMonthList1 = {31,29,31,30,31,30,31,31,30,31,30,31};
	public Button month1 = null, month3 = null, month6 = null,year1=null;

	/**
	 * Range lengths in seconds for 30, 90, 180 and 360 days; for example 30*24*60*60 is 2,592,000.
	 */
	public long[] timestamp = { 30*24 * 60 * 60,90*24 * 60 * 60 ,180*24 * 60 * 60,24*30*12 * 60 * 60};
	public int indexTimestamp = 0;
	/** 所有的数据 */
	public List<int[]> mListdata = new ArrayList<int[]>();
	
	private int[] mHeightMaxZF = new int[5];
	private int[] mHeightMaxQS = new int[5];
	
	/**
	 * One int[5] of rounded axis maxima per month, one entry per series, filled by setMaxHei.
	 */
	private List<int[]> mListHeightMaxZF = new ArrayList<int[]>();
	private List<int[]> mListHeightMaxQS = new ArrayList<int[]>();
	
	/**用于排序*/
	public List<Comparator> mListComparator = new ArrayList<Comparator>();

	/** 字串的选择 */
	public String[] mStringZFQS = { "RR","HR", "QT", "QTC","QRS","StopLight"};

	public int mEz = 5;

	public Cursor cor = null;

	/** 存放Qt、rr等数据 */
	private QSDataListModel mQSDataListModel = new QSDataListModel();
	/**
	 * Months gathered for the series being built; after each series it is moved into mQSDataList
	 * and replaced with a new list.
	 */
	private QSDataListModelMonthList mQSDataListModelList = new QSDataListModelMonthList();
	/**
	 * Five month lists, one per series, in the order of the value arrays built in getDataThread:
	 * RR, HR, QT, QTC, QRS.
	 */
	private QSDataList mQSDataList = new QSDataList();
	
	/** 存放zf的model */
	private ZFDataListModel mZFDataListModel = new ZFDataListModel();
	private ZFDataListModelMonthList mZFDataListModelList = new ZFDataListModelMonthList();
	/**
	 * Five month lists of value counts, in the same series order as mQSDataList.
	 */
	private ZFDataList mZFDataList = new ZFDataList();

	public int inum = 0;
	/**
	 * Selected range button, 0 to 3, passed to the chart fragment on every render.
	 */
	public int mMonthIndex = 1;
	
	public boolean mBoolStartGetData = true;

	/**
	 * Shows a progress dialog that the worker thread dismisses with IsBoolean.disShowProgress on
	 * both success and failure; findView starts the first fetch.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = getActivity();
		mBaseView = inflater.inflate(R.layout.viewpagerzf_fragment, null);
		IsBoolean.DialogShowMy(mContext);
		findView();
		return mBaseView;
	}

	/**
	 * Largest value count per series and month, appended series by series, so series j, month i
	 * sits at size*j+i.
	 */
	private List<Integer> zfmxheight = new ArrayList<Integer>();
	/**
	 * Largest daily maximum per series and month, in the same series-major order that setMaxHei
	 * reads.
	 */
	private List<Integer> qsmxheight = new ArrayList<Integer>();
	/**
	 * Daily maxima of the month getQSdata is currently building; emptied when that month closes.
	 */
	private List<Integer> qsvalue = new ArrayList<Integer>();
	private List<Integer> mMonthListday = new ArrayList<Integer>();
	
	/**
	 * Bound to the looper of the thread that creates the fragment, so init runs there, not on the
	 * worker that posts message 0.
	 */
	public Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Copies the day sums of the first month of the first series; with no data (no
				// records, or a failed call) there is nothing to show.
				if (mQSDataList.getList().isEmpty()) {
					break;
				}
				for (int i = 0; i < mQSDataList.getList().get(0).getList().size(); i++) {
					mMonthListday.add(mQSDataList.getList().get(0).getList(i).getSum());
				}
				init(mQSDataList,mZFDataList,mListHeightMaxZF,mListHeightMaxQS,stopList,mSDDataMonthModel);
				break;

			default:
				break;
			}
		};
	};
	
	/**
	 * Numerator factor for the scatter values: 200*60 = 12000 is divided by each y value in
	 * getSDdata.
	 */
	int hz = 200;

	/**
	 * Scatter groups per month, appended by getSDdata from the newest month backwards.
	 */
	List<SDDataMonthModel> mSDDataMonthModel = new ArrayList<SDDataMonthModel>();
	
	
	
	/**
	 * Replaces the chart fragment on each call and passes the lists over by reference. The fetch can end after
	 * the user left: a fragment no longer added has nothing to replace, and one whose state is saved (the app
	 * sent to the background) still gets its chart, shown when the user returns.
	 */
	private void init(QSDataList qs,ZFDataList zf,List<int[]> ListHeightMaxZF,List<int[]> ListHeightMaxQS,StopLightList stop,List<SDDataMonthModel> mSD) {
		if (!isAdded()) {
			return;
		}
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		FragmentChartPGWB fragmentECG = new FragmentChartPGWB();
		fragmentECG.setData(qs, zf, ListHeightMaxZF,ListHeightMaxQS, mMonthIndex,stop,mSD,mMonthListday);
		ft.replace(R.id.frame_chart1, fragmentECG);
		ft.commitAllowingStateLoss();
	}

	/**
	 * The four buttons map to range index 0 to 3. The first one is disabled at start and its
	 * SetEnabled overload starts the fetch; later clicks use the other overload, which only
	 * re-renders.
	 */
	private void findView() {
		month1 = (Button) mBaseView.findViewById(R.id.message);
		month3 = (Button) mBaseView.findViewById(R.id.pgwb);
		month6 = (Button) mBaseView.findViewById(R.id.healthlist);
		year1 = (Button) mBaseView.findViewById(R.id.myactivity);
		
		month1.setEnabled(false);
		SetEnabled(month1,0);
		
		month1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SetEnabled(v,0,mQSDataList,mZFDataList,mListHeightMaxZF,mListHeightMaxQS,stopList,mSDDataMonthModel);
			}
		});
		
		month3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SetEnabled(v,1,mQSDataList,mZFDataList,mListHeightMaxZF,mListHeightMaxQS,stopList,mSDDataMonthModel);
			}
		});
		
		month6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SetEnabled(v,2,mQSDataList,mZFDataList,mListHeightMaxZF,mListHeightMaxQS,stopList,mSDDataMonthModel);
			}
		});
		
		year1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SetEnabled(v,3,mQSDataList,mZFDataList,mListHeightMaxZF,mListHeightMaxQS,stopList,mSDDataMonthModel);
			}
		});
	}

	private int mMonth = 0,mIndex = 1;
	private String mPGWBNAME = "";
	
	/**
	 * Chooses the statistics type number and the series names sent to the service. Index 1 gives 3
	 * and adds ST, index 0 gives 1, any other index gives 5. Both values are read when a fetch
	 * starts, so a change affects only later fetches.
	 */
	public void SetIndex(int index){
		if(index == 1){
			mIndex = 3;
			mPGWBNAME = "HR,RR,QT,QTC,QRS,ST,STOPLIGHT";
		}else if(index == 0){
			mIndex = 1;
			mPGWBNAME = "HR,RR,QT,QTC,QRS,STOPLIGHT";
		}else{
			mIndex = 5;
			mPGWBNAME = "HR,RR,QT,QTC,QRS,STOPLIGHT";
		}
	}
	
	/**
	 * Re-enables all four buttons, then disables the clicked one, so the disabled button marks the
	 * selection. It redraws from the lists already built, without a new request.
	 */
	private void SetEnabled(View v,final int x,QSDataList qs,ZFDataList zf,List<int[]> ListHeightMaxZF,List<int[]> ListHeightMaxQS,StopLightList stop,List<SDDataMonthModel> mSD) {
		
		mMonthIndex = x;
		month1.setEnabled(true);
		month3.setEnabled(true);
		month6.setEnabled(true);
		year1.setEnabled(true);
		v.setEnabled(false);
		init(qs,zf,ListHeightMaxZF,ListHeightMaxQS,stop,mSD);

	}
	
	/**
	 * Starts the fetch before updating the buttons; the thread runs on its own, so the button
	 * changes do not wait for it.
	 */
	private void SetEnabled(View v,final int x) {
		mMonthIndex = x;
		getDataThread();
		month1.setEnabled(true);
		month3.setEnabled(true);
		month6.setEnabled(true);
		year1.setEnabled(true);
		v.setEnabled(false);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		System.out.println("onResume");
		Y = JalsaNorData.gGirdSize * 45;
		X = JalsaNorData.xdpi - 20;
	}

	

	/**
	 * Builds mSDDataMonthModel from the first HR_SCATTER series. Each pair of neighbouring y
	 * values becomes a point (12000/y[j], 12000/y[j+1]), for example y values 160 and 150 give
	 * (75, 80). Points are bucketed by month, and any exception ends the method with the months
	 * added so far.
	 */
	private void getSDdata() {
		try {
			int time = (int)(System.currentTimeMillis() / 1000);
			ResultModel<RecordStatisticsResult> rr = JalsaNorData.gPatientServiceProxy.recordStatistics(0,time, "HR_SCATTER", mIndex);
			int[] monthList = null;
			if(rr.getCode() == 0 && rr.getData() != null){
				// The date string is split on dashes and read as year, month and day; the year
				// picks the day table.
				String[] src = getDateToString(time*1000L).split("-");
				int nowday = getNowTime();
				int oneday = 24*3600;
				if(src != null && src.length == 3){
					if(Integer.valueOf(src[0])%4 == 0){
						monthList = mMonthList1;
					}else{
						monthList = mMonthList;
					}
				}
				int month = Integer.valueOf(src[1]),day = Integer.valueOf(src[2]);
				
				// Midnight on the first of this month: on the 10th at 08:00 this is time - 9*86400
				// - 28800.
				int stime = time-((day-1)*oneday+nowday); 
				
				int length = rr.getData().getHr_scatter().get(0).size();
				int length1 = 0;
				List<SDDataModel> list = new ArrayList<SDDataModel>();
				for(int i=0;i<length;i++){
					SDDataModel sd = null;
					if(rr.getData().getHr_scatter().get(0).get(i).getX() > stime){
						// One less than the y count keeps j+1 in range; a sample with fewer than
						// two y values adds no points.
						length1 = rr.getData().getHr_scatter().get(0).get(i).getY().size()-1;
						for(int j=0;j<length1;j++){
							Double value = 0d,value1 = 0d;
							// The y entries are cast to Double, so 12000 divided by them is a
							// double, truncated to int when the point is built.
							value = hz*60/(Double)rr.getData().getHr_scatter().get(0).get(i).getY().get(j);
							value1 = hz*60/(Double)rr.getData().getHr_scatter().get(0).get(i).getY().get(j+1);
							sd = new SDDataModel((int)(double)value, (int)(double)value1);
							list.add(sd);
						}
					}else{
						// A month without samples (as this month before its first record) is
						// not closed, as in getQSData.
						if (!list.isEmpty()) {
							List<SDDataModelList> monthlist = groupSdData(list);
							SDDataMonthModel smonth = new SDDataMonthModel(month, monthlist);
							mSDDataMonthModel.add(smonth);
						}
						//更新stime
						list.clear();
						// Steps back so the same sample is tested again against the earlier
						// month's window; a sample several months older walks back one month per
						// pass.
						i--;
						if(month == 1){
							month = 12;
							if(Integer.valueOf(src[0])%4 == 0){
								monthList = mMonthList1;
							}else{
								monthList = mMonthList;
							}
						}else{
							month--;
						}
						
						// Equals stime minus the days of the month just stepped to, since month
						// was already decremented; March to February in a common year moves back
						// 28 days.
						stime = time-monthList[month-1]*oneday-(time-stime);
					}
					// The last sample closes the final month. A step through the else branch
					// decrements i first, so this runs only after the sample was added.
					if(i == length-1){
						List<SDDataModelList> monthlist = groupSdData(list);
						SDDataMonthModel smonth = new SDDataMonthModel(month, monthlist);
						mSDDataMonthModel.add(smonth);
					}
				}
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Sorts the points by x, then for each run of equal x sorts by y and emits one entry per
	 * distinct (x, y) with its count. Example: (80,75),(80,75),(80,90),(85,70) gives (80,75)x2,
	 * (80,90)x1, (85,70)x1. The list must not be empty, since listdata.get(0) is read first.
	 */
	private List<SDDataModelList> groupSdData(List<SDDataModel> listdata) {
		Comparator comp1 = new Comparator() {
			@Override
			public int compare(Object o1, Object o2) {
				int flag = 0;
				SDDataModel p1 = (SDDataModel) o1;
				SDDataModel p2 = (SDDataModel) o2;
				if (p1.getX() < p2.getX()) {
					flag = -1;
				} else if (p1.getX() == p2.getX()) {
					flag = 0;
				} else if (p1.getX() > p2.getX()) {
					flag = 1;
				}
				return flag;
			}
		};
		Collections.sort(listdata, comp1);
		Comparator comp2 = new Comparator() {
			@Override
			public int compare(Object o1, Object o2) {
				int flag = 0;
				SDDataModel p1 = (SDDataModel) o1;
				SDDataModel p2 = (SDDataModel) o2;
				if (p1.getY() < p2.getY()) {
					flag = -1;
				} else if (p1.getY() == p2.getY()) {
					flag = 0;
				} else if (p1.getY() > p2.getY()) {
					flag = 1;
				}
				return flag;
			}
		};
		
		int length = listdata.size();
		int sum = 1,sum1 = 1;
		List<SDDataModelList> sd = null;
		List<SDDataModel> list = new ArrayList<SDDataModel>();
		list.add(listdata.get(0));
		sd = new ArrayList<SDDataModelList>();
		for (int i = 1; i < length; i++) {
			// A new x value closes the previous x group: its y values are sorted and counted run
			// by run.
			if(listdata.get(i).getX() != listdata.get(i-1).getX()){
				Collections.sort(list, comp2);
				// sum holds the size of the x group and sum1 the length of the current y run; each
				// run is emitted with its last point.
				for(int j = 1;j<sum;j++){
					if(list.get(j).getY() == list.get(j-1).getY()){
						sum1++;
					}else{
						SDDataModelList sumList = new SDDataModelList(list.get(j-1), sum1);
						sd.add(sumList);
						sum1 = 1;
					}
				}
				// Emits the group's final y run, which the inner loop leaves open.
				SDDataModelList sumList = new SDDataModelList(list.get(sum-1), sum1);
				sd.add(sumList);
				sum1 = 1;
				sum = 1;
				list.clear();
				list.add(listdata.get(i));
			}else{
				sum++;
				list.add(listdata.get(i));
			}
		}
		
		// The last x group is still open after the loop and is flushed in the same way.
		for(int j = 1;j<sum;j++){
			if(list.get(j).getY() == list.get(j-1).getY()){
				sum1++;
			}else{
				SDDataModelList sumList = new SDDataModelList(list.get(j-1), sum1);
				sd.add(sumList);
				sum1 = 1;
			}
		}
		SDDataModelList sumList = new SDDataModelList(list.get(sum-1), sum1);
		sd.add(sumList);
		return sd;
	}
	
	/**
	 * Stoplight values per month, filled by getStopLight.
	 */
	StopLightList stopList = new StopLightList();
	
	/**
	 * Runs the whole fetch off the main thread. The four result lists the chart reads are emptied
	 * before the new request.
	 */
	public void getDataThread(){
		new Thread() {
			public void run() {
				try {
					getSDdata();
					if(mListHeightMaxZF.size()>0){
						mListHeightMaxZF.clear();
					}
					if(mListHeightMaxQS.size()>0){
						mListHeightMaxQS.clear();
					}
					if(mQSDataList.getList().size()>0){
						mQSDataList.getList().clear();
					}
					if(mZFDataList.getList().size()>0){
						mZFDataList.getList().clear();
					}
					int time = (int)(System.currentTimeMillis() / 1000);
					ResultModel<RecordStatisticsResult> rr = JalsaNorData.gPatientServiceProxy.recordStatistics(0,time, mPGWBNAME, mIndex);
					if(rr.getCode() == 0 && rr.getData() != null){
						int length = 0;
						// If the series lengths differ, only the shortest length is used, so index
						// i exists in every series; sizes 30,30,28,30,30,30 give 28.
						if (  rr.getData().getHr().size()!=rr.getData().getQrs().size()|| rr
								.getData().getHr().size()!=rr.getData().getQt().size()||rr.getData().getHr().size()!=rr
								.getData().getQtc().size() || rr.getData().getHr().size()!=rr
								.getData().getRr().size() || rr.getData().getHr().size()!=rr.getData().getStoplight().size()) {
							int[] leng = {rr.getData().getHr().size(),rr.getData().getQrs().size(),rr.getData().getQt().size(),rr.getData().getQtc().size(),rr.getData().getRr().size(),rr.getData().getStoplight().size()};
							int min = leng[0];
							for(int i=0;i<leng.length;i++){
								if(min > leng[i]){
									min = leng[i];
								}
							}
							length = min;
						}else{
							length = rr.getData().getHr().size();
						}
						List<int[]> listdata = new ArrayList<int[]>();
						List<int[]> listtime = new ArrayList<int[]>();
						int[] value,stime;
						List<Integer> liststop = new ArrayList<Integer>();
						for(int i=0;i<length;i++){
							value = new int[5];
							stime = new int[5];
							// Rounds each value down to a multiple of ten: 87.6 becomes 8 after
							// dividing and truncating, then 80.
							value[0] = (int) ((double) ((int) (rr.getData().getRr().get(i).getY() / 10)) * 10);
							stime[0] = (int) rr.getData().getRr().get(i).getX();
							value[1] = (int) ((double) ((int) (rr.getData().getHr().get(i).getY() / 10)) * 10);
							stime[1] = (int) rr.getData().getHr().get(i).getX();
							value[2] = (int) ((double) ((int) (rr.getData().getQt().get(i).getY() / 10)) * 10);
							stime[2] = (int) rr.getData().getQt().get(i).getX();
							value[3] = (int) ((double) ((int) (rr.getData().getQtc().get(i).getY() / 10)) * 10);
							stime[3] = (int) rr.getData().getQtc().get(i).getX();
							value[4] = (int) ((double) ((int) (rr.getData().getQrs().get(i).getY() / 10)) * 10);
							stime[4] = (int) rr.getData().getQrs().get(i).getX();
							
							// Stoplight values are truncated but not rounded to ten.
							liststop.add((int)(double)rr.getData().getStoplight().get(i).getY());
							mListdata.add(value);
							listdata.add(value);
							listtime.add(stime);
						}
						// The builders run only when at least one sample exists. getQSData must
						// run before getZFData, since getZFData ends in setMaxHei, which reads the
						// qsmxheight entries getQSData adds.
						if(listdata != null && listdata.size()>0 && listtime !=null && listtime.size()>0){
							getStopLight(liststop, listtime);
							getQSData(listdata, listtime);
							getZFData(listdata, listtime);
							setMonth3_12(mZFDataList,mQSDataList);
						}
					}
					
					// Posted even when the service returned an error code, so the handler sees an
					// empty list and draws nothing.
					Message msg = Message.obtain(mHandler, 0);
					msg.sendToTarget();
					
					IsBoolean.disShowProgress();
				} catch (Exception e) {
					IsBoolean.disShowProgress();
					e.printStackTrace();
					// On failure, message 5 with the exception text goes to gFragmentMainHandler
					// instead of this fragment's handler.
					Message msg = Message.obtain(gFragmentMainHandler, 5);
					Bundle bd = new Bundle();
					bd.putString("message", e.getMessage());
					msg.setData(bd);
					msg.sendToTarget();
				}

			}
		}.start();
		
	}

	/**
	 * Buckets stoplight values by month with the same backwards window walk as getSDdata, using
	 * the RR timestamps (column 0) for every value. Returns without output if the date string does
	 * not split into three parts.
	 */
	private void getStopLight(List<Integer> listdata,List<int[]> listtime){
		int time = (int)(System.currentTimeMillis() / 1000);
		int[] monthList = null;
		String[] src = getDateToString(time*1000L).split("-");
		int nowday = getNowTime();
		int oneday = 24*3600;
		if(src != null && src.length == 3){
			if(Integer.valueOf(src[0])%4 == 0){
				monthList = mMonthList1;
			}else{
				monthList = mMonthList;
			}
		}else{
			return;
		}
		int month = Integer.valueOf(src[1]),day = Integer.valueOf(src[2]);

		int stime = time-((day-1)*oneday+nowday); 
		
		List<Integer> value = new ArrayList<Integer>();
		for (int i = 0; i < listdata.size(); i++) {
			if(listtime.get(i)[0] > stime){
				value.add(listdata.get(i));
			}else{
				// a month without samples is not closed, as in getQSData
				if (!value.isEmpty()) {
					StopLightModel stopModel = new StopLightModel(month, value);
					stopList.setList(stopModel);
				}
				value = new ArrayList<Integer>();
				// Re-reads the same sample against the earlier window, as getSDdata does.
				i--;
				if(month == 1){
					month = 12;
					if(Integer.valueOf(src[0])%4 == 0){
						monthList = mMonthList1;
					}else{
						monthList = mMonthList;
					}
				}else{
					month--;
				}
				stime = time-monthList[month-1]*oneday-(time-stime);
			}
		}
		{
			StopLightModel stopModel = new StopLightModel(month, value);
			stopList.setList(stopModel);
		}
	}
	
	private void setMonth3_12(ZFDataList zflist,QSDataList qslist)
	{
		// Only walks the lists; the first missing entry ends the walk
		try {
			for (int i = 0; i < 5; i++) {
				for (int j = 0; j < zflist.getList(0).getList().size(); j++) {
					zflist.getList(i).getList(j);
					zflist.getList(i).getList(j).getList(0);
				}
			}
		} catch (Exception e) {
		}
	}
	
	private void setMonth(List<int[]> listtime){
		Comparator comp2 = new Comparator() {
			@Override
			public int compare(Object o1, Object o2) {
				int flag = 0;
				int p1 = (Integer) o1;
				int p2 = (Integer) o2;
				if (p1 < p2) {
					flag = -1;
				} else if (p1 == p2) {
					flag = 0;
				} else if (p1 > p2) {
					flag = 1;
				}
				return flag;
			}
		};

		Collections.sort(listtime, comp2);
	}
	
	/**
	 * For each series, groups samples into days counted back from today's midnight, with day 1 as
	 * today, and passes each day to getQSdata. After each series, the gathered months are appended
	 * to mQSDataList.
	 */
	private void getQSData(List<int[]> listdata,List<int[]> listtime) {
		int time = (int)(System.currentTimeMillis() / 1000);
		int nowday = getNowTime();
		int oneday = 24*3600;
		int day = 1;
		int data = 0,time1 = 0,lastdata = 0;
		List<Integer> value = new ArrayList<Integer>();
		try {
			for (int j = 0; j < 5; j++) {
				for (int i = 0; i < listdata.size(); i++) {
					time1 = listtime.get(i)[j];
					data = listdata.get(i)[j];
					// Start of day number day: time minus the seconds since midnight minus (day-1)
					// whole days.
					if(time1 > time-((day-1)*oneday+nowday)){
						value.add(data);
					}else{
						if(value != null && value.size()>0){
							lastdata = data;
							// The day is dated by the timestamp of its last sample, the one just
							// before the older sample that ended it.
							getQSdata(value,listtime.get(i-1)[j],day,false,j);
							// Skips by whole days: with nowday 28800, a sample 3600 s before
							// midnight gives 3600/86400+1, day 2; one 108000 s before gives day 3.
							day = day + ((time-nowday-(day-1)*oneday - listtime.get(i)[j])/oneday+1);
							value.clear();
							// The older sample that closed the day starts the next group.
							value.add(lastdata);
						}else{
							day = day + ((time-nowday-(day-1)*oneday - listtime.get(i)[j])/oneday+1);
							value.add(data);
						}
					}
					// The last sample closes its day and, through bool, the month, then resets day
					// so the next series starts from today.
					if(i == listdata.size()-1){
						getQSdata(value,time1,day,true,j);
						day = 1;
						value.clear();
						mQSDataListModel = new QSDataListModel();
					}
				}
				mQSDataList.setList(mQSDataListModelList);
				mQSDataListModelList = new QSDataListModelMonthList();
			}
		} catch (Exception e) {
			e.getMessage();
		}
		
	}

	/**
	 * Regroups the series-major maxima into one int[5] per month, rounded by setHeightMaxQS. With
	 * size 3, month 1 reads indexes 1, 4, 7, 10 and 13 of each list. size is the RR month count.
	 */
	private void setMaxHei(int size){
		for(int i=0;i<zfmxheight.size()/5;i++){
			int[] height = new int[5];
			for(int j=0;j<5;j++){
				height[j] = zfmxheight.get(size*j+i);
			}
			int[] height1 = new int[5];
			for(int j=0;j<5;j++){
				height1[j] = qsmxheight.get(size*j+i);
			}
			mListHeightMaxZF.add(setHeightMaxQS(height));
			mListHeightMaxQS.add(setHeightMaxQS(height1));
		}
	}
	
	/**
	 * Sorts one day's values and stores [minimum, maximum, integer average]; for example 80, 90,
	 * 100 gives [80, 100, 90]. Days are added to the open month while the month from the date
	 * string is unchanged. A new month closes the previous one and pushes its largest daily
	 * maximum to qsmxheight.
	 */
	private void getQSdata(List<Integer> value,int time,int day,boolean bool,int j){
		Comparator comp2 = new Comparator() {
			@Override
			public int compare(Object o1, Object o2) {
				int flag = 0;
				int p1 = (Integer) o1;
				int p2 = (Integer) o2;
				if (p1 < p2) {
					flag = -1;
				} else if (p1 == p2) {
					flag = 0;
				} else if (p1 > p2) {
					flag = 1;
				}
				return flag;
			}
		};
		Collections.sort(value, comp2);
		
		int[] v = new int[3];
		v[0] = value.get(0);//最小
		v[1] = value.get(value.size()-1);//最大
		for(int i=0;i<value.size();i++){
			v[2] = v[2]+value.get(i);
		}
		v[2] = v[2]/value.size();
		
		String[] src = getDateToString(time*1000L).split("-");
		if(src != null && src.length == 3){
			// mMonth 0 means no month is open; the first day of a series opens one.
			if(mMonth == 0){
				mMonth = Integer.valueOf(src[1]);
			}
			if(mMonth == Integer.valueOf(src[1])){
				QSDataModel data1 = new QSDataModel(Integer.valueOf(src[2]), v);
				mQSDataListModel.setZf(data1);
				qsvalue.add(v[1]);
			}else{
				Collections.sort(qsvalue, comp2);
				qsmxheight.add(qsvalue.get(qsvalue.size()-1));
				qsvalue.clear();
				QSDataListModelMonth mQSDataListModelMonth = new QSDataListModelMonth(mMonth, mQSDataListModel);
				mQSDataListModelList.setList(mQSDataListModelMonth);
				mMonth = Integer.valueOf(src[1]);
				mQSDataListModel = new QSDataListModel();
				QSDataModel data1 = new QSDataModel(Integer.valueOf(src[2]), v);
				mQSDataListModel.setZf(data1);
				qsvalue.add(v[1]);
			}
			// Closes the series' final month and sets mMonth back to 0 for the next series.
			if(bool){
				Collections.sort(qsvalue, comp2);
				qsmxheight.add(qsvalue.get(qsvalue.size()-1));
				qsvalue.clear();
				QSDataListModelMonth mQSDataListModelMonth = new QSDataListModelMonth(mMonth, mQSDataListModel);
				mQSDataListModelList.setList(mQSDataListModelMonth);
				mQSDataListModel = new QSDataListModel();
				mMonth = 0;
			}
		}
	}
	
	/**
	 * Sorts the list in place in ascending order and returns the same list.
	 */
	private List<Integer> sortIntegers(List<Integer> listdata){
		Comparator comp1 = new Comparator() {
			@Override
			public int compare(Object o1, Object o2) {
				int flag = 0;
				Integer p1 = (Integer) o1;
				Integer p2 = (Integer) o2;
				if (p1 < p2) {
					flag = -1;
				} else if (p1 == p2) {
					flag = 0;
				} else if (p1 > p2) {
					flag = 1;
				}
				return flag;
			}
		};

		Collections.sort(listdata, comp1);
		return listdata;
	}
	
	/**
	 * For each series, uses the same month window walk as getSDdata, with that series' timestamps.
	 * Each month's values are sorted and counted by coutList. After the fifth series, setMaxHei
	 * builds the axis maxima; any exception ends the method without them.
	 */
	private void getZFData(List<int[]> listdata,List<int[]> listtime) {
		int[] monthList = null;
		int time = (int)(System.currentTimeMillis() / 1000);
		String[] src = getDateToString(time*1000L).split("-");
		int nowday = getNowTime();
		int oneday = 24*3600;
		if(src != null && src.length == 3){
			if(Integer.valueOf(src[0])%4 == 0){
				monthList = mMonthList1;
			}else{
				monthList = mMonthList;
			}
		}else{
			return;
		}
		int month = Integer.valueOf(src[1]),day = Integer.valueOf(src[2]);

		int data = 0,time1 = 0,stime = 0;
		stime = time-((day-1)*oneday+nowday); 
		List<Integer> value1 = new ArrayList<Integer>();
		try {
			for (int j = 0; j < 5; j++) {
				for (int i = 0; i < listdata.size(); i++) {
					time1 = listtime.get(i)[j];
					data = listdata.get(i)[j];
					// Same month window as in getSDdata. An older sample is read again against
					// the earlier window, so a month without samples is passed over.
					if(time1 > stime){
						value1.add(data);
					}else{
						// a month without samples is not closed, as in getQSData
						if (!value1.isEmpty()) {
							value1 = sortIntegers(value1);
							coutList(value1,month,j,false);
						}
						value1.clear();
						i--;
						if(month == 1){
							month = 12;
							if(Integer.valueOf(src[0])%4 == 0){
								monthList = mMonthList1;
							}else{
								monthList = mMonthList;
							}
						}else{
							month--;
						}
						stime = time-monthList[month-1]*oneday-(time-stime);
					}
				}
				// Flushes the series' final month, which holds at least the last sample, then
				// resets the month and window to the current month for the next series.
				value1 = sortIntegers(value1);
				coutList(value1,month,j,true);
				value1.clear();
				month = Integer.valueOf(src[1]);
				stime = time-((day-1)*oneday+nowday); 
				mZFDataList.setList(mZFDataListModelList);
				mZFDataListModelList = new ZFDataListModelMonthList();
				if(j == 4){
					setMaxHei(mZFDataList.getList().get(0).getList().size());
				}
			}
		} catch (Exception e) {
			e.getMessage();
		}
	}
	
	private void getZFdata(List<Integer> value,int time,int day,boolean bool){
	}
	
	/**
	 * Rounds each of the five entries in place to a coarse axis maximum. The value is divided by
	 * ten while value/10 is at least ten, then set to (value/10 + 2) * 10^j. Example: 87 becomes
	 * 100; 1234 passes through 123 and 12 to (1+2)*1000 = 3000.
	 */
	private int[] setHeightMaxQS(int[] ListHeightMaxQS) {
		int j = 1;
		for (int i = 0; i < 5; i++) {
			boolean bool = true;
			while (bool) {
				if (ListHeightMaxQS[i] / 10 < 10) {
					ListHeightMaxQS[i] = (ListHeightMaxQS[i] / 10 + 2)
							* power(10, j);
					bool = false;
					j = 1;
				} else {
					j++;
					ListHeightMaxQS[i] = ListHeightMaxQS[i] / 10;
				}
			}
		}
		return ListHeightMaxQS;
	}
	
	/**
	 * Exponentiation by squaring on int, so large results wrap; 10^3 goes result 10, base 100,
	 * then result 1000.
	 */
	private int power(int base, int exponent) {
		int result = 1;
		while (exponent != 0) {
			if ((exponent & 1) == 1) { // 如果这一位上的是1，则
				result *= base;
			}
			base *= base;
			exponent >>= 1;
		}
		return result;
	}
	
	/**
	 * Turns a sorted month of values into runs of (count, value); for example 80, 80, 90 gives
	 * (2,80), (1,90). It then sorts the runs by count and records the largest count in zfmxheight.
	 * The list must not be empty, or the final get(size-1) throws.
	 */
	private void coutList(List<Integer> listdata,int month,int j,boolean bool)
	{
		int a = 0,b = 0,sum = 1;
		
		ZFDataListModel data = new ZFDataListModel();

		if (listdata.size() == 1) {
			ZFDataModel zfdata = new ZFDataModel(1, listdata.get(0));
			data.setZf(zfdata);
		} else {
			for (int i = 1; i < listdata.size(); i++) {
				a = listdata.get(i - 1);
				b = listdata.get(i);
				if (a == b) {
					sum++;
				} else {
					ZFDataModel zfdata = new ZFDataModel(sum, listdata.get(i - 1));
					data.setZf(zfdata);
					sum = 1;
				}
				
				// The final element closes the last run; after a change sum was reset to 1, so a
				// lone last value is counted once.
				if (i == listdata.size() - 1) {
					ZFDataModel zfdata = new ZFDataModel(sum, listdata.get(i));
					data.setZf(zfdata);
				}
			}
		}
		
		ZFDataListModelMonth mZFDataListModelMonth = new ZFDataListModelMonth(month, data);
		mZFDataListModelList.setList(mZFDataListModelMonth);
		Comparator comp1 = new Comparator() {
			@Override
			public int compare(Object o1, Object o2) {
				int flag = 0;
				ZFDataModel p1 = (ZFDataModel) o1;
				ZFDataModel p2 = (ZFDataModel) o2;
				if (p1.getSum() < p2.getSum()) {
					flag = -1;
				} else if (p1.getSum() == p2.getSum()) {
					flag = 0;
				} else if (p1.getSum() > p2.getSum()) {
					flag = 1;
				}
				return flag;
			}
		};
		Comparator comp2 = new Comparator() {
			@Override
			public int compare(Object o1, Object o2) {
				int flag = 0;
				ZFDataModel p1 = (ZFDataModel) o1;
				ZFDataModel p2 = (ZFDataModel) o2;
				if (p1.getValue() < p2.getValue()) {
					flag = -1;
				} else if (p1.getValue() == p2.getValue()) {
					flag = 0;
				} else if (p1.getValue() > p2.getValue()) {
					flag = 1;
				}
				return flag;
			}
		};
		Collections.sort(data.getZf(), comp1);
		zfmxheight.add(data.getZf().get(data.getZf().size()-1).getSum());
	}
	
	/**
	 * Seconds since local midnight, read from the HH, mm and ss fields of the formatted time;
	 * 08:05:30 gives 29130.
	 */
	private int getNowTime(){
		int time = 0;
		Date currentTime = new Date();   
        SimpleDateFormat formatter = new SimpleDateFormat  ("yyyy-MM-dd HH:mm:ss");   
        String dateString = formatter.format(currentTime);
        time = Integer.valueOf(dateString.substring(11, 13))*3600+Integer.valueOf(dateString.substring(14, 16))*60+Integer.valueOf(dateString.substring(17,19));
        return time;
	}
}
