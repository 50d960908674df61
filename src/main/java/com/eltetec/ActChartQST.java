/*
 * Shows one user's stored ECG statistic records for a chosen status as per-day summaries and
 * per-month histograms in a chart fragment. A button press resets the shared state and posts the
 * status to mHandler; init finds the newest local record, a worker thread fetches newer records
 * from the patient service into the local "qst" table, and mHandler then runs getModelData on the
 * main thread. getModelData reads all rows newest first and uses getTime to group them by day and
 * month in shared list fields. Each day is reduced to min, median and max values, and each month
 * to value-count histograms and RR pairs. setFragment then builds the chart's day codes and swaps
 * in FragmentChartBase; status 7 shows FragmentChartAbpmBase instead. Message 5 carries report
 * entries that lead to a PDF download and viewer.
 */
package com.eltetec;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.torvovik.jalsanor.webserviceproxy.models.ResultModel;
import com.data.FLoatModel;
import com.data.IntModel;
import com.data.IsBoolean;
import com.data.QSTModel;
import com.data.Util;
import com.data.JalsaNorData;
import com.data.ZFDataModel;
import com.cynorix.PDFViewACT;
import com.velmeren.R;
import com.jalsanor.provider.CardioProvider;
import com.jalsanor.provider.JalsaNorSQLiteOpenHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The comparators, the day and month accumulators and the result lists are all instance fields
 * shared across methods, so they give correct results only in the call order that getModelData and
 * getTime follow.
 */
public class ActChartQST extends FragmentActivity {
	// 定义view组件
	private Button simple1 = null;
	private Button simple3 = null;
	private Button simple5 = null;
	private Button btabmp = null;
	/**
	 * Reads and writes the local "qst" table that getstatistic fills and getModelData reads.
	 */
	private CardioProvider cp = new CardioProvider();
	/**
	 * Unix seconds bounding the service query: one past the newest stored record, or 0 when none
	 * is stored, up to the time init runs.
	 */
	private int starttime = 0;
	private int endtime = 0;
	private ProgressBar pb;

	/**
	 * The status of the pressed button (1, 3, 5 or 7), handed to FragmentChartBase in setFragment.
	 */
	private int mInt_LeadIndex = 1;

	/**
	 * Fresh summary holders are created for each row in getModelData; setDayModelData fills
	 * whichever ones are current, and setDay attaches them to a model.
	 */
	private QSTModel.HRModel mModel_hr;
	private QSTModel.ST mModel_st;
	private QSTModel.HRV mModel_hrv;
	/**
	 * Millisecond time of the first row seen for the day being gathered; 0 means no day is open,
	 * which makes getTime treat the next row as the start of one.
	 */
	private long mLong_RMTime = 0;
	private boolean mBool_zf = false;

	private List<List<ZFDataModel>> mList_ZFData = new ArrayList<List<ZFDataModel>>();
	/**
	 * Closed months, one ZF each, in the order the months were closed (newest first); only the
	 * first model in mList_QSTModel receives this list.
	 */
	private List<ZF> mList_zf = new ArrayList<ZF>();
	/**
	 * Rows of the open day, one entry per record in each list, with its report URL; they are
	 * cleared whenever a day is summarized.
	 */
	private List<IntModel> mList_intData = new ArrayList<IntModel>();
	private List<FLoatModel> mList_intDatast = new ArrayList<FLoatModel>();
	private List<FLoatModel> mList_intDatahrv = new ArrayList<FLoatModel>();
	private List<QSTModel> mList_QSTModel = new ArrayList<QSTModel>();
	private List<QSTModel> mList_ACTModel = new ArrayList<QSTModel>();
	/**
	 * Raw rows of the open month, kept apart from the day lists so they outlive day changes until
	 * getZFModel packs the month.
	 */
	private List<int[]> mList_intListZF = new ArrayList<int[]>();
	private List<float[]> mList_intListZFst = new ArrayList<float[]>();
	private List<float[]> mList_intListZFhrv = new ArrayList<float[]>();
	/**
	 * Column index that all four comparators read; it must be set before each sort, which is why
	 * setDayModelData and the zf counters assign it inside their column loops.
	 */
	private int mInt_compi = 0;
	/**
	 * Time of the first row of the open month, used by getZFModel to label the month being closed.
	 */
	private long mLong_OldTime = 0;
	private boolean mBool_OldTime = true;
	/**
	 * RR pairs gathered for the open month; getZFModel hands the list to an RRS and starts a new
	 * one rather than clearing, so the packed month keeps its pairs.
	 */
	private List<int[]> mList_RRS = new ArrayList<int[]>();
	private List<RRS> mList_RRSMonth = new ArrayList<RRS>();
	/**
	 * Orders IntModel rows ascending by column mInt_compi, returning -1, 0 or 1.
	 */
	Comparator comp = new Comparator() {
		public int compare(Object o1, Object o2) {
			IntModel p1 = (IntModel) o1;
			IntModel p2 = (IntModel) o2;
			int f = 0;
			if (p1.getData()[mInt_compi] < p2.getData()[mInt_compi]) f = -1;
			else if (p1.getData()[mInt_compi] != p2.getData()[mInt_compi] &&
					p1.getData()[mInt_compi] > p2.getData()[mInt_compi]) f = 1;
			return f;
		}
	};
	/**
	 * Float version of comp for the ST and HRV FLoatModel rows.
	 */
	Comparator compst = new Comparator() {
		public int compare(Object o1, Object o2) {
			FLoatModel p1 = (FLoatModel) o1;
			FLoatModel p2 = (FLoatModel) o2;
			int f = 0;
			if (p1.getData()[mInt_compi] < p2.getData()[mInt_compi]) f = -1;
			else if (p1.getData()[mInt_compi] != p2.getData()[mInt_compi] &&
					p1.getData()[mInt_compi] > p2.getData()[mInt_compi]) f = 1;
			return f;
		}
	};
	/**
	 * Orders raw int[] rows ascending by column mInt_compi, used by zfDatatoCount.
	 */
	Comparator comp1 = new Comparator() {
		public int compare(Object o1, Object o2) {
			int[] p1 = (int[]) o1;
			int[] p2 = (int[]) o2;
			int f = 0;
			if (p1[mInt_compi] < p2[mInt_compi]) f = -1;
			else if (p1[mInt_compi] != p2[mInt_compi] &&
					p1[mInt_compi] > p2[mInt_compi]) f = 1;
			return f;
		}
	};
	/**
	 * Float[] version of comp1, used by zfDatatoCountst.
	 */
	Comparator comp2 = new Comparator() {
		public int compare(Object o1, Object o2) {
			float[] p1 = (float[]) o1;
			float[] p2 = (float[]) o2;
			int f = 0;
			if (p1[mInt_compi] < p2[mInt_compi]) f = -1;
			else if (p1[mInt_compi] != p2[mInt_compi] &&
					p1[mInt_compi] > p2[mInt_compi]) f = 1;
			return f;
		}
	};

	/**
	 * Report entries from message 5: element [0] is used as the file id, [1] as the download URL
	 * and [2] as the label shown in the choice dialog.
	 */
	List<String[]> mList_Handsrc = null;

	/**
	 * Created on the main thread, so worker threads post results here and the handlers run on the
	 * UI thread; each payload is the first element of the "value" list in the message bundle.
	 */
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle b = msg.getData();
			ArrayList<?> array = new ArrayList<Object>();
			array = b.getParcelableArrayList("value");
			// 0 means the fetch has finished and the models are built; 1 means a status was
			// chosen; 2 shows an error text; 3 and 4 report whether any model was built; 8 shows
			// the progress dialog.
			switch (msg.what) {
			case 0:
				if (array != null) {
					getModelData((Integer) array.get(0));
				}
				break;
			case 1:
				if (array != null) {
					if (((Integer) array.get(0)) == 7) {
						setFragmentabmp();
					}
					else init((Integer) array.get(0));
				}
				break;
			case 2:
				if (array != null) {
					Toast.makeText(getApplicationContext(), (String) array.get(0), Toast.LENGTH_SHORT).show();
				}
				break;
			case 3:
				setFragment();
				break;			
			case 4:
				Toast.makeText(getApplicationContext(), "No Data!", Toast.LENGTH_SHORT).show();
				IsBoolean.disShowProgress();
				break;
			// With several report entries the user picks one in a dialog, whose choice comes back
			// as message 6; a single entry is downloaded at once.
			case 5:
				if (array != null) {
					if (mList_Handsrc != null) mList_Handsrc.clear();
					mList_Handsrc = (List<String[]>) array.get(0);
					if (mList_Handsrc != null && mList_Handsrc.size() > 0) {
						if (mList_Handsrc.size() > 1) {
							setDialog(mList_Handsrc);
						} else 
							downfile(mList_Handsrc.get(0)[0], mList_Handsrc.get(0)[1]);
					} else
						Toast.makeText(getApplicationContext(), "Url is Null!", Toast.LENGTH_SHORT).show();
				}
				break;
			case 6:
				if (array != null) {
					if (mList_Handsrc != null && mList_Handsrc.size() > 0)
					downfile(mList_Handsrc.get((Integer) array.get(0))[0],
							mList_Handsrc.get((Integer) array.get(0))[1]);
				}
				break;
			case 8:
				IsBoolean.DialogShowMy(ActChartQST.this);
				break;
			default:
				break;
			}
		}
	};
	FragmentChartBase mFragmentChartBase = null;
	/**
	 * Columns getModelData reads; every column named in its getColumnIndex calls must be listed
	 * here, or that call finds no column.
	 */
	private String[] mSrc_ListItem = new String[] { JalsaNorSQLiteOpenHelper.QST.ID,
			JalsaNorSQLiteOpenHelper.QST.RRS, JalsaNorSQLiteOpenHelper.QST.USER,
			JalsaNorSQLiteOpenHelper.QST.STARTCREATED, JalsaNorSQLiteOpenHelper.QST.ENDCREATED,
			JalsaNorSQLiteOpenHelper.QST.QST, JalsaNorSQLiteOpenHelper.QST.STATUS,
			JalsaNorSQLiteOpenHelper.QST.C, JalsaNorSQLiteOpenHelper.QST.S,
			JalsaNorSQLiteOpenHelper.QST.HR, JalsaNorSQLiteOpenHelper.QST.RR,
			JalsaNorSQLiteOpenHelper.QST.PR, JalsaNorSQLiteOpenHelper.QST.QT,
			JalsaNorSQLiteOpenHelper.QST.QTC, JalsaNorSQLiteOpenHelper.QST.QRS,
			JalsaNorSQLiteOpenHelper.QST.I, JalsaNorSQLiteOpenHelper.QST.II,
			JalsaNorSQLiteOpenHelper.QST.V1, JalsaNorSQLiteOpenHelper.QST.V2,
			JalsaNorSQLiteOpenHelper.QST.V4, JalsaNorSQLiteOpenHelper.QST.V6,
			JalsaNorSQLiteOpenHelper.QST.SDNN, JalsaNorSQLiteOpenHelper.QST.RMSSD,
			JalsaNorSQLiteOpenHelper.QST.PSI, JalsaNorSQLiteOpenHelper.QST.VLF,
			JalsaNorSQLiteOpenHelper.QST.LF, JalsaNorSQLiteOpenHelper.QST.HF,
			JalsaNorSQLiteOpenHelper.QST.HFNU, JalsaNorSQLiteOpenHelper.QST.URL,
			JalsaNorSQLiteOpenHelper.QST.ACT };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_chart_qst);
		// findView presses the first button in code, which starts the first load for status 1.
		findView();
	}

	/**
	 * Finds the newest stored record for this account and status so that only newer records are
	 * requested from the service.
	 */
	private void init(int index) {
		endtime = (int) (System.currentTimeMillis() / 1000);
		Cursor c = cp.select(
				"qst",
				new String[] { JalsaNorSQLiteOpenHelper.QST.ID,
						JalsaNorSQLiteOpenHelper.QST.USER,
						JalsaNorSQLiteOpenHelper.QST.STARTCREATED,
						JalsaNorSQLiteOpenHelper.QST.ENDCREATED,
						JalsaNorSQLiteOpenHelper.QST.QST,
						JalsaNorSQLiteOpenHelper.QST.STATUS },
				JalsaNorSQLiteOpenHelper.QST.USER + " = " + JalsaNorData.gAccount
						+ " and " + JalsaNorSQLiteOpenHelper.QST.STATUS + " = "
						+ index, JalsaNorSQLiteOpenHelper.QST.ENDCREATED + " DESC ");
		// The query sorts by endcreated descending, so the first row is the newest; one second is
		// added so that record is not fetched again.
		if (c != null && c.getCount() > 0) {
			c.moveToFirst();
			starttime = c.getInt(c.getColumnIndex("endcreated")) + 1;
			System.out.println(Util.getDateToString(((long) starttime) * 1000));
			c.close();
		} else {
			if (c != null) c.close();
			starttime = 0;
		}
		getData(index);
	}

	/**
	 * The service call runs off the main thread; its result comes back through mHandler as message
	 * 0 or 2.
	 */
	private void getData(final int index) {
		new Thread() {
			public void run() {
				getstatistic(index);
			}
		}.start();
	}

	/**
	 * Stores every returned record as a row of the local table, then posts message 0 so
	 * getModelData reads the merged table; any exception posts message 2 with its text instead,
	 * and no chart is built.
	 */
	private void getstatistic(int index) {
		try {
			ResultModel<QSTModel> ls =
					JalsaNorData.gPatientServiceProxy.getstatistic(starttime, endtime, index);
			if (ls != null && ls.getCode() == 0) {
				for (int i = 0; i < ls.getData().getL().size(); i++) {
					ContentValues values = new ContentValues();
					// The stored user drops the first and last characters of gAccount, while the
					// selects put gAccount whole into the where clause, so the two agree when
					// those characters are the SQL quotes around the account.
					values.put(JalsaNorSQLiteOpenHelper.QST.USER,
							JalsaNorData.gAccount.substring(1, JalsaNorData.gAccount.length() - 1));
					values.put(JalsaNorSQLiteOpenHelper.QST.TIME,
							Util.getDateToString(((long) ls.getData().getL().get(i).getT()) * 1000));
					values.put(JalsaNorSQLiteOpenHelper.QST.ENDCREATED, ls.getData().getL().get(i).getT());
					values.put(JalsaNorSQLiteOpenHelper.QST.STATUS, index);
					values.put(JalsaNorSQLiteOpenHelper.QST.C, ls.getData().getL().get(i).getC());
					values.put(JalsaNorSQLiteOpenHelper.QST.S, ls.getData().getL().get(i).getS());
					values.put(JalsaNorSQLiteOpenHelper.QST.ACT, ls.getData().getL().get(i).getActivity());
					values.put(JalsaNorSQLiteOpenHelper.QST.URL, ls.getData().getL().get(i).getReport_url());
					values.put(JalsaNorSQLiteOpenHelper.QST.HR, ls.getData().getL().get(i).getHr());
					values.put(JalsaNorSQLiteOpenHelper.QST.RR, ls.getData().getL().get(i).getRr());
					values.put(JalsaNorSQLiteOpenHelper.QST.PR, ls.getData().getL().get(i).getPr());
					values.put(JalsaNorSQLiteOpenHelper.QST.QT, ls.getData().getL().get(i).getQt());
					values.put(JalsaNorSQLiteOpenHelper.QST.QTC, ls.getData().getL().get(i).getQtc());
					values.put(JalsaNorSQLiteOpenHelper.QST.QRS, ls.getData().getL().get(i).getQrs());
					// ST lead values are stored only for status 3 and only when present; other
					// rows leave those columns empty.
					if (index == 3) {
						if (ls.getData().getL().get(i).getSt() != null) {
							values.put(JalsaNorSQLiteOpenHelper.QST.I, ls.getData().getL().get(i).getSt().getI());
							values.put(JalsaNorSQLiteOpenHelper.QST.II, ls.getData().getL().get(i).getSt().getII());
							values.put(JalsaNorSQLiteOpenHelper.QST.V1, ls.getData().getL().get(i).getSt().getV1());
							values.put(JalsaNorSQLiteOpenHelper.QST.V2, ls.getData().getL().get(i).getSt().getV2());
							values.put(JalsaNorSQLiteOpenHelper.QST.V4, ls.getData().getL().get(i).getSt().getV4());
							values.put(JalsaNorSQLiteOpenHelper.QST.V6, ls.getData().getL().get(i).getSt().getV6());
						}
					}
					values.put(JalsaNorSQLiteOpenHelper.QST.SDNN, ls.getData().getL().get(i).getSdnn());
					values.put(JalsaNorSQLiteOpenHelper.QST.RMSSD, ls.getData().getL().get(i).getRmssd());
					values.put(JalsaNorSQLiteOpenHelper.QST.PSI, ls.getData().getL().get(i).getPsi());
					values.put(JalsaNorSQLiteOpenHelper.QST.VLF, ls.getData().getL().get(i).getVlf());
					values.put(JalsaNorSQLiteOpenHelper.QST.LF, ls.getData().getL().get(i).getLf());
					values.put(JalsaNorSQLiteOpenHelper.QST.HF, ls.getData().getL().get(i).getHf());
					values.put(JalsaNorSQLiteOpenHelper.QST.HFNU, ls.getData().getL().get(i).getHfnu());
					// RR intervals are joined with '-', for example [800, 820, 790] becomes
					// "800-820-790", the form getRRS splits again.
					if (ls.getData().getL().get(i).getRrs() != null && ls.getData().getL().get(i).getRrs().length > 0) {
						String src = "" + ls.getData().getL().get(i).getRrs()[0];
						for (int j = 1; j < ls.getData().getL().get(i).getRrs().length; j++) {
							src += "-" + ls.getData().getL().get(i).getRrs()[j];
						}
						src += "";
						values.put(JalsaNorSQLiteOpenHelper.QST.RRS, src);
					}
					System.out.println(" qst  insert  " + cp.insert("qst", null, values));
				}
			}
			Util.SetHandMessage(mHandler, 0, index);
		} catch (Exception e) {
			Util.SetHandMessage(mHandler, 2, e.getMessage());
		}
	}

	/**
	 * Runs on the main thread from message 0 and walks the rows newest first. Each row first feeds
	 * getRRS, and rows with no activity and a zero HR are then skipped. The rest go to getTime,
	 * which keeps the day and month accumulators. A model is built only when a row opens a new
	 * day, or at the last row, and it is dated with the previous mLong_RMTime.
	 */
	private void getModelData(int index) {
		Cursor c = null;
		try {
			c = cp.select("qst", mSrc_ListItem, 
					"user = " + JalsaNorData.gAccount + " and status = " + index,
					JalsaNorSQLiteOpenHelper.QST.ENDCREATED + " DESC ");
			if (c != null && c.getCount() > 0) {
				c.moveToFirst();
				for (int i = 0; i < c.getCount(); i++) {
					QSTModel qs = new QSTModel();
					mModel_hr = qs.new HRModel();
					mModel_st = qs.new ST();
					mModel_hrv = qs.new HRV();
					// Called before the skip and before getTime, so every row's RR pairs are
					// collected, and a row that opens a new month has its pairs packed with the
					// month being closed.
					getRRS(c.getString(c.getColumnIndex(JalsaNorSQLiteOpenHelper.QST.RRS)));
					if (c.getString(c.getColumnIndex(JalsaNorSQLiteOpenHelper.QST.ACT)) == null &&
							c.getInt(c.getColumnIndex(JalsaNorSQLiteOpenHelper.QST.HR)) == 0) {
						c.moveToNext();
						continue;
					}
					// getTime returns false while the row still belongs to the day being gathered,
					// and those rows are skipped. Only a row that opens a new day emits a model,
					// and that model holds the previous day's summary. A last row of the open day
					// flushes that day and month before the model is built; else the block after
					// the loop does.
					if (!getTime(
							c.getLong(c.getColumnIndex(JalsaNorSQLiteOpenHelper.QST.ENDCREATED)) * 1000
							, new int[] { 
									c.getInt(c.getColumnIndex(JalsaNorSQLiteOpenHelper.QST.HR)),
									c.getInt(c.getColumnIndex(JalsaNorSQLiteOpenHelper.QST.RR)),
									c.getInt(c.getColumnIndex(JalsaNorSQLiteOpenHelper.QST.PR)),
									c.getInt(c.getColumnIndex(JalsaNorSQLiteOpenHelper.QST.QT)),
									c.getInt(c.getColumnIndex(JalsaNorSQLiteOpenHelper.QST.QTC)),
									c.getInt(c.getColumnIndex(JalsaNorSQLiteOpenHelper.QST.QRS)),
									}, new float[] { 
											c.getFloat(c.getColumnIndex(JalsaNorSQLiteOpenHelper.QST.I)),
											c.getFloat(c.getColumnIndex(JalsaNorSQLiteOpenHelper.QST.II)),
											c.getFloat(c.getColumnIndex(JalsaNorSQLiteOpenHelper.QST.V1)),
											c.getFloat(c.getColumnIndex(JalsaNorSQLiteOpenHelper.QST.V2)),
											c.getFloat(c.getColumnIndex(JalsaNorSQLiteOpenHelper.QST.V4)),
											c.getFloat(c.getColumnIndex(JalsaNorSQLiteOpenHelper.QST.V6))
											}, new float[] {
													c.getFloat(c.getColumnIndex(JalsaNorSQLiteOpenHelper.QST.SDNN)),
													c.getFloat(c.getColumnIndex(JalsaNorSQLiteOpenHelper.QST.RMSSD)),
													c.getFloat(c.getColumnIndex(JalsaNorSQLiteOpenHelper.QST.PSI)),
													c.getFloat(c.getColumnIndex(JalsaNorSQLiteOpenHelper.QST.VLF)),
													c.getFloat(c.getColumnIndex(JalsaNorSQLiteOpenHelper.QST.LF)),
													c.getFloat(c.getColumnIndex(JalsaNorSQLiteOpenHelper.QST.HF)),
													c.getFloat(c.getColumnIndex(JalsaNorSQLiteOpenHelper.QST.HFNU))
														}, 
											   c.getString(c.getColumnIndex(JalsaNorSQLiteOpenHelper.QST.URL))
									)) {
						if (i != c.getCount() - 1) {
							c.moveToNext();
							continue;
						} else {
							setDayModelData();
							getZFModel();
							clearhrsthrv();
							clearzfhrsthrv();
						}
					}
					qs.setC(c.getString(c.getColumnIndex(JalsaNorSQLiteOpenHelper.QST.C)));
					qs.setS(c.getInt(c.getColumnIndex(JalsaNorSQLiteOpenHelper.QST.S)));
					qs.setStatus(c.getInt(c.getColumnIndex(JalsaNorSQLiteOpenHelper.QST.STATUS)));
					qs.setT(c.getLong(c.getColumnIndex(JalsaNorSQLiteOpenHelper.QST.ENDCREATED)));
					// The date is taken before mLong_RMTime moves to this row, so the model is
					// dated with the day its summaries describe.
					String[] src = Util.getDateToString(mLong_RMTime).split("-");
					mLong_RMTime = c.getLong(c.getColumnIndex(JalsaNorSQLiteOpenHelper.QST.ENDCREATED)) * 1000;
					setDay(qs, src);
					qs.setActivity(c.getString(c.getColumnIndex(JalsaNorSQLiteOpenHelper.QST.ACT)));
					qs.setReport_url(c.getString(c.getColumnIndex(JalsaNorSQLiteOpenHelper.QST.URL)));
					// Activity rows always go to mList_ACTModel, and to mList_QSTModel only when
					// some HR summary value is above 0 and some HR URL is set; other rows go only
					// to mList_QSTModel.
					if (qs.getActivity() != null) {
						mList_ACTModel.add(qs);
						if (qs.getH() != null && (qs.getH().getHr()[0] > 0 || 
								qs.getH().getHr()[1] > 0 ||
								qs.getH().getHr()[2] > 0) && (qs.getH().getHrurl()[0] != null ||
								qs.getH().getHrurl()[1] != null ||
								qs.getH().getHrurl()[2] != null)) {
							mList_QSTModel.add(qs);
						}
					} else 
						mList_QSTModel.add(qs);
					c.moveToNext();
				}
				// The last row opened a day, or was skipped, so no row closed the open day and
				// month: they are closed here, and the day is dated as the loop dates it.
				if (!mList_intData.isEmpty()) {
					QSTModel qs = new QSTModel();
					mModel_hr = qs.new HRModel();
					mModel_st = qs.new ST();
					mModel_hrv = qs.new HRV();
					setDayModelData();
					getZFModel();
					clearhrsthrv();
					clearzfhrsthrv();
					qs.setT(mLong_RMTime / 1000);
					setDay(qs, Util.getDateToString(mLong_RMTime).split("-"));
					mList_QSTModel.add(qs);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) c.close();
		}
		// The month histograms and RR lists travel on the first model only, which is the newest
		// day.
		if (mList_QSTModel != null && mList_QSTModel.size() > 0) {
			mList_QSTModel.get(0).setZf(mList_zf);
			mList_QSTModel.get(0).setRrsl(mList_RRSMonth);
		}
		// Message 3 is sent only when at least one model was built; otherwise message 4 shows "No
		// Data!".
		pb.setVisibility(View.INVISIBLE);
		if (mList_QSTModel != null && mList_QSTModel.size() > 0) {
			Util.SetHandMessage(mHandler, 3, "");
		} else {
			Util.SetHandMessage(mHandler, 4, "");
		}
	}

	/**
	 * Dates the model with date (year, month, day) and gives it the day's summaries.
	 */
	private void setDay(QSTModel qs, String[] date) {
		QSTModel.TimeModel tm = qs.new TimeModel();
		tm.setYear(date[0]);
		tm.setMonth(date[1]);
		tm.setDay(date[2]);
		qs.setTm(tm);
		// The model takes the current holder objects, not copies, so these fields must be replaced
		// with new holders before the next day is summarized, as getModelData does for every row.
		qs.setH(mModel_hr);
		qs.setStm(mModel_st);
		qs.setHrv(mModel_hrv);
	}

	/**
	 * time is in milliseconds. Returns false while the row joins the open day, or starts the first
	 * day. Returns true when the row opens a new day after the old day has been summarized, or
	 * when time is 0 while a day is open. An exception also returns true, and the row is then not
	 * added.
	 */
	private boolean getTime(long time, int[] data, float[] datast, float[] datahrv, String url) {
		try {
			String[] src = Util.getDateToString(time).split("-");
			// The first row after a reset starts both the day and the month; with time 0 it adds
			// its values but leaves mLong_RMTime at 0, so the next row starts over.
			if (time == 0 || mLong_RMTime == 0) {
				if (mLong_RMTime == 0) { 
					clearhrsthrv();
					sethrsthrv(data, datast, datahrv, url);
					setzfzhrsthrv(data, datast, datahrv);
					mLong_RMTime = time;
					mLong_OldTime = time;
					mBool_OldTime = false;
				} else
					return true;
				return false;
			}
			// Days are compared on the first three '-' parts of the formatted date, the same parts
			// setDay stores as year, month and day.
			String[] src1 = Util.getDateToString(mLong_RMTime).split("-");
			if (src[0].equals(src1[0]) && src[1].equals(src1[1]) && src[2].equals(src1[2])) {
				sethrsthrv(data, datast, datahrv, url);
				setzfzhrsthrv(data, datast, datahrv);
				return false;
			} else { 
				// The old day is summarized into the holders of the row that triggered the change;
				// the month is closed only when the year or the month differs.
				setDayModelData();
				if (src[0].equals(src1[0]) && 
						!src[1].equals(src1[1]) ||
						!src[0].equals(src1[0])) {
					getZFModel();
					clearzfhrsthrv();
					mLong_OldTime = time;
				}
				clearhrsthrv();
				sethrsthrv(data, datast, datahrv, url);
				setzfzhrsthrv(data, datast, datahrv);
			}
		} catch (Exception e) {}
		return true;
	}

	/**
	 * Adds one row to the three day lists; the three lists stay the same length, which
	 * setDayModelData relies on when it takes min, median and max by position.
	 */
	private void sethrsthrv(int[] data, float[] datast, float[] datahrv, String url) {
		mList_intData.add(new IntModel(data, url));
		mList_intDatast.add(new FLoatModel(datast, url));
		mList_intDatahrv.add(new FLoatModel(datahrv, url));
	}
	
	/**
	 * Adds the same row to the three month lists, which getZFModel counts column by column.
	 */
	private void setzfzhrsthrv(int[] data, float[] datast, float[] datahrv) {
		mList_intListZF.add(data);
		mList_intListZFst.add(datast);
		mList_intListZFhrv.add(datahrv);
	}
	
	private void clearzfhrsthrv() {
		mList_intListZF.clear();
		mList_intListZFst.clear();
		mList_intListZFhrv.clear();
	}

	private void clearhrsthrv() {
		mList_intData.clear();
		mList_intDatast.clear();
		mList_intDatahrv.clear();
	}
	
	/**
	 * Turns "a-b-c" into consecutive pairs divided by 10, for example "800-820-790" gives [80, 82]
	 * and [82, 79]; one value gives no pair, and a non-numeric part throws, which getModelData
	 * catches.
	 */
	private void getRRS(String src) {
		if (src == null) return;
		String[] rrslist = src.split("-");
		if (rrslist != null && rrslist.length > 0) {
			for (int i = 1; i < rrslist.length; i++) {
				mList_RRS.add(new int[] {
						Integer.valueOf(rrslist[i - 1]) / 10,
						Integer.valueOf(rrslist[i]) / 10});
			}
		}
	}
	
	/**
	 * Packs the open month as 19 histogram lists in a fixed order: 6 int columns, then 6 ST
	 * columns, then 7 HRV columns. It labels them with the year and month of mLong_OldTime and
	 * moves the month's RR pairs into an RRS.
	 */
	private void getZFModel() {
		if (mList_intListZF != null && mList_intListZF.size() > 0) {
			List<List<ZFDataModel>> mList_ZF = new ArrayList<List<ZFDataModel>>();
			zfDatatoCount(mList_ZF, mList_intListZF);
			zfDatatoCountst(mList_ZF, mList_intListZFst, 1);
			zfDatatoCountst(mList_ZF, mList_intListZFhrv, 2);
			String[] src1 = Util.getDateToString(mLong_OldTime).split("-");
			mList_zf.add(new ZF(mList_ZF, src1[0], src1[1]));
			mList_RRSMonth.add(new RRS(mList_RRS, src1[0], src1[1]));
			mList_RRS = new ArrayList<int[]>();
		}
	}

	/**
	 * For each column, sorts the rows by that column and counts runs of equal values into
	 * ZFDataModel(count, value); the list must be non-empty, which getZFModel checks.
	 */
	private void zfDatatoCount(List<List<ZFDataModel>> mList_ZF, List<int[]> list) {
		for (int i = 0; i < list.get(0).length; i++) {
			mInt_compi = i;
			Collections.sort(list, comp1);
			int max = 1;
			List<ZFDataModel> zflist = new ArrayList<ZFDataModel>();
			for (int j = 1; j < list.size(); j++) {
				int x = list.get(j - 1)[i];
				int x1 = list.get(j)[i];
				// Column 0 counts exact values, and the other columns count by tens: 801, 805 and
				// 812 become 800, 800 and 810, giving (2, 800). The closing entry at the end takes
				// the last value unrounded, here (1, 812).
				if (i > 0){
					x = x / 10 * 10;
					x1 = x1 / 10 * 10;
				}
				if (x == x1) { 
					max++;
				} else {
					zflist.add(new ZFDataModel(max, x));
					max = 1;
				}
			}
			zflist.add(new ZFDataModel(max, list.get(list.size() - 1)[i]));
			mList_ZF.add(zflist);
		}
	}

	/**
	 * index 1 counts ST values exactly as floats; index 2 truncates HRV values to whole numbers,
	 * so 45.3, 45.8 and 46.1 give (2, 45.0), and the closing entry keeps 46.1.
	 */
	private void zfDatatoCountst(List<List<ZFDataModel>> mList_ZF,
			List<float[]> list, int index) {
		for (int i = 0; i < list.get(0).length; i++) {
			mInt_compi = i;
			Collections.sort(list, comp2);
			int max = 1;
			List<ZFDataModel> zflist = new ArrayList<ZFDataModel>();
			for (int j = 1; j < list.size(); j++) {
				float x = list.get(j - 1)[i];
				float x1 = list.get(j)[i];
				if (index == 2) {
					x = (int) x;
					x1 = (int) x1;
				}
				if (x == x1) { 
					max++;
				} else {
					zflist.add(new ZFDataModel(max, x));
					max = 1;
				}
			}
			zflist.add(new ZFDataModel(max, list.get(list.size() - 1)[i]));
			mList_ZF.add(zflist);
		}
	}

	/**
	 * For each of the int columns, sorts the day's rows by that column and takes the first, middle
	 * and last entries as min, median and max. The ST and HRV lists are sorted by the same column
	 * index.
	 */
	private void setDayModelData() {
		if (mList_intData != null && mList_intData.size() > 0) {
			// The loop runs over the six int columns, so only the first six HRV values are
			// summarized.
			for (int i = 0; i < mList_intData.get(0).getData().length; i++) {
				mInt_compi = i;
				Collections.sort(mList_intData, comp);
				Collections.sort(mList_intDatast, compst);
				Collections.sort(mList_intDatahrv, compst);
				int[] num = new int[3];
				float[] num1 = new float[3];
				float[] num2 = new float[3];
				String[] url = new String[3];
				num[0] = mList_intData.get(0).getData()[i];
				url[0] = mList_intData.get(0).getUrl();
				// size / 2 picks the upper middle for an even count: values 60, 72, 80 and 95 give
				// 80 as the median; the URL kept is that of the chosen row.
				num[1] = mList_intData.get(mList_intData.size() / 2).getData()[i];
				url[1] = mList_intData.get(mList_intData.size() / 2).getUrl();
				num[2] = mList_intData.get(mList_intData.size() - 1).getData()[i];
				url[2] = mList_intData.get(mList_intData.size() - 1).getUrl();
				num1[0] = mList_intDatast.get(0).getData()[i];
				num1[1] = mList_intDatast.get(mList_intDatast.size() / 2).getData()[i];
				num1[2] = mList_intDatast.get(mList_intDatast.size() - 1).getData()[i];
				num2[0] = mList_intDatahrv.get(0).getData()[i];
				num2[1] = mList_intDatahrv.get(mList_intDatahrv.size() / 2).getData()[i];
				num2[2] = mList_intDatahrv.get(mList_intDatahrv.size() - 1).getData()[i];

				getDayModelData(num, i, url, num1, num2);
			}
		}
	}
	
	private void  getDayModelData(int[] hr, int index, String[] url, float[] st, float[] hrv) {
		switch (index) {
		case 0:
			mModel_hr.setHr(hr);
			mModel_hr.setHrurl(url);
			mModel_st.setI(st);
			mModel_hrv.setSdnn(hrv);
			break;
		case 1:
			mModel_hr.setRr(hr);
			mModel_hr.setRrurl(url);
			mModel_st.setII(st);
			mModel_hrv.setRmssd(hrv);
			break;
		case 2:
			mModel_hr.setPr(hr);
			mModel_hr.setPrurl(url);
			mModel_st.setV1(st);
			mModel_hrv.setPsi(hrv);
			break;
		case 3:
			mModel_hr.setQt(hr);
			mModel_hr.setQturl(url);
			mModel_st.setV2(st);
			mModel_hrv.setVlf(hrv);
			break;
		case 4:
			mModel_hr.setQtc(hr);
			mModel_hr.setQtcurl(url);
			mModel_st.setV4(st);
			mModel_hrv.setLf(hrv);
			break;
		case 5:
			mModel_hr.setQrs(hr);
			mModel_hr.setQrsurl(url);
			mModel_st.setV6(st);
			mModel_hrv.setHf(hrv);
			break;
		default:
			break;
		}
	}

	/**
	 * Status 7 path: SetEnabled2 has just cleared both model lists, so they are passed to
	 * FragmentChartAbpmBase with no fetch or rebuild.
	 */
	private void setFragmentabmp() {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		FragmentChartAbpmBase mFragmentChartSDBase = new FragmentChartAbpmBase();
		mFragmentChartSDBase.setData(mList_QSTModel, mList_ACTModel, mHandler, 0, 0, 0, null, null);
		ft.replace(R.id.qst_base, mFragmentChartSDBase, "ActChartQST");
		ft.commit();
		IsBoolean.disShowProgress();
	}

	/**
	 * The dialog lists each entry's [2] label, and a tap posts the position as message 6 and
	 * closes the dialog; any exception while building it is ignored.
	 */
	private void setDialog(final List<String[]> listsrc) {
		try {
			final AlertDialog dlg = new AlertDialog.Builder(this).create();
			dlg.setCanceledOnTouchOutside(false); 
			dlg.show();
			Window window = dlg.getWindow();   
			window.setContentView(R.layout.titlepopup_qstlist);  
			ListView list = (ListView) window.findViewById(R.id.list);  
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_expandable_list_item_1, getData(listsrc));   
			list.setAdapter(adapter);
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Util.SetHandMessage(mHandler, 6, position);
					dlg.cancel();
				}
			});
		} catch (Exception e) {
		}
	}
	
	private List<String> getData(List<String[]> listsrc){        
		List<String> data = new ArrayList<String>();   
		for (int i = 0; i < listsrc.size(); i++) {
			data.add(listsrc.get(i)[2]);
		}
		return data;    
	}
	
	/**
	 * Keeps one cached PDF per id in a folder on external storage. When the cache file is missing
	 * it creates the "ecgreport" file and passes it with the target name to Util.DownloadFile,
	 * then opens whatever file results; an IOException only hides the progress and reports the
	 * error.
	 */
	private void downfile(final String id, final String url) {
		IsBoolean.DialogShowMy(this);
		new Thread() {
			public void run() {
				String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
				File folder = new File(extStorageDirectory, "JalsaNorQSTPDF");
				if (!folder.exists()) {
					folder.mkdir();
				}
				File file = new File(folder, "ecgreport");
				try {
					File file1 = new File(folder, "ecgreport" + id + ".pdf");
					if (!file1.exists()) {
						file.createNewFile();
						file = Util.DownloadFile(url, file, folder, file1.toString());
					} else file = file1;
					IsBoolean.disShowProgress();
					getFile(file.toString());
				} catch (IOException e) {
					IsBoolean.disShowProgress();
					IsBoolean.ontry("pdf " + e.getMessage());
					e.printStackTrace();
				}
			}
		}.start();
	}
	
	/**
	 * Opens PDFViewACT with the file path under "fileUrl" and a fixed "cid" of 10.
	 */
	private void getFile(String file) {
		Intent intent = new Intent();
		Bundle bd = new Bundle();
		bd.putLong("cid", 10);
		bd.putString("fileUrl", file);
		intent.putExtras(bd);
		intent.setClass(ActChartQST.this, PDFViewACT.class);
		startActivity(intent);
	}

	/**
	 * Each of the four buttons posts message 8 to show the progress dialog, then reloads for its
	 * status (1, 3, 5 or 7).
	 */
	private void findView() {
		// 得到view组件对象
		simple1 = (Button) findViewById(R.id.button1);
		simple3 = (Button) findViewById(R.id.button2);
		simple5 = (Button) findViewById(R.id.button3);
		btabmp = (Button) findViewById(R.id.button4);
		pb = (ProgressBar) findViewById(R.id.progressBar1);
		SetEnabled2(simple1, 1);

		// 设置监听器
		simple1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Util.SetHandMessage(mHandler, 8, "");
				mInt_LeadIndex = 1;
				SetEnabled2(simple1, 1);
			}
		});
		simple3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Util.SetHandMessage(mHandler, 8, "");
				mInt_LeadIndex = 3;
				SetEnabled2(simple3, 3);
			}
		});
		simple5.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Util.SetHandMessage(mHandler, 8, "");
				mInt_LeadIndex = 5;
				SetEnabled2(simple5, 5);
			}
		});
		btabmp.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Util.SetHandMessage(mHandler, 8, "");
				mInt_LeadIndex = 7;
				SetEnabled2(btabmp, 7);
			}
		});
	}
	
	// 加载显示view
	private void setFragment() {
		// getM must run before setData so the shared day-code list is rebuilt for the models being
		// shown.
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		mFragmentChartBase = new FragmentChartBase();
		getM();
		mFragmentChartBase.setData(mList_QSTModel, mList_ACTModel, mHandler, mInt_LeadIndex);
		ft.replace(R.id.frame_qsts, mFragmentChartBase, "ActChartQST");
		ft.commit();

	}

	private void getTimeZ(List<QSTModel> list) {
	}

	/**
	 * Clears the result lists, the month histograms and the month accumulators, then re-enables
	 * every button, disables and whitens the pressed one, and posts message 1 so mHandler starts
	 * the load.
	 */
	private void SetEnabled2(Button v, int index) {
		pb.setVisibility(View.VISIBLE);
		// Resetting mLong_RMTime makes getTime treat the next row as the first of a day; the
		// month histograms and RR lists are rebuilt for the new status. The chosen button stays
		// disabled until another is pressed.
		mLong_RMTime = 0;
		mList_QSTModel.clear();
		mList_ACTModel.clear();
		mList_zf.clear();
		mList_RRSMonth.clear();
		clearzfhrsthrv();
		mList_RRS = new ArrayList<int[]>();
		simple1.setEnabled(true);
		simple1.setTextColor(getResources().getColor(R.color.devide_line3));
		simple3.setEnabled(true);
		simple3.setTextColor(getResources().getColor(R.color.devide_line3));
		simple5.setEnabled(true);
		simple5.setTextColor(getResources().getColor(R.color.devide_line3));
		btabmp.setEnabled(true);
		btabmp.setTextColor(getResources().getColor(R.color.devide_line3));
		v.setEnabled(false);
		v.setTextColor(getResources().getColor(R.color.white));
		Util.SetHandMessage(mHandler, 1, index);
	}

	// 按键监听
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key closes the activity at once.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// 每月的第28日到第2日（倒序）
	private int[] mStr_DayM = new int[] { 28, 27, 26, 25, 24, 23, 22, 21, 20,
			19, 18, 17, 16, 15, 14, 13, 12, 11, 10, 9, 8, 7, 6, 5, 4, 3, 2 };

	// 首尾两条有效记录的日
	private int[] mStr_Day = new int[2];

	// 首尾两条有效记录的月
	private int[] mStr_Month = new int[2];

	// 有31天的月份
	private int[] mStr_MonthM = new int[] { 1, 3, 5, 7, 8, 10, 12 };

	// 首尾两条有效记录的年
	private int[] mStr_year = new int[2];

	/**
	 * Rebuilds the static day-code list in FragmentChartQstBase from scratch, after resetting the
	 * newest and oldest dates to 0. The codes read year*10000 + month*100 + day, and a day of 00
	 * marks the end of a month.
	 */
	private void getM() {
		FragmentChartQstBase.mList_dayVcd.clear();
		mStr_Day[0] = 0;
		mStr_Day[1] = 0;
		mStr_Month[0] = 0;
		mStr_Month[1] = 0;
		mStr_year[0] = 0;
		mStr_year[1] = 0;
		getMaxMonth();
		getYMDList();
	}

	// 记录首尾两条有效记录的年月日
	private void getMaxMonth() {
		// Only models whose maximum HR is above 0 count. The first one met is the newest (index
		// 0), and each later one overwrites index 1, which ends as the oldest.
		for (int i = 0; i < mList_QSTModel.size(); i++) {
			if (mList_QSTModel.get(i).getH().getHr()[2] > 0) {
				if (null != mStr_year && mStr_year[0] == 0) {
					mStr_year[0] = Integer
							.valueOf(mList_QSTModel.get(i).getTm().getYear());
					mStr_Month[0] = Integer
							.valueOf(mList_QSTModel.get(i).getTm().getMonth());
					mStr_Day[0] = Integer
							.valueOf(mList_QSTModel.get(i).getTm().getDay());
					// The newest month gets codes from the newest day down to day 2, then its 00
					// marker; for day 4 of month 3 that is ...0304, ...0303, ...0302, ...0300. Day
					// 1 never gets a code.
					for (int d = mStr_Day[0]; d > 1; d--) {
						if (d > 1) {
							addDay(mStr_year[0] * 10000 + mStr_Month[0] * 100
									+ d);
						}
					}
					addDay(mStr_year[0] * 10000 + mStr_Month[0] * 100);
				}
				mStr_year[1] = Integer
						.valueOf(mList_QSTModel.get(i).getTm().getYear());
				mStr_Month[1] = Integer
						.valueOf(mList_QSTModel.get(i).getTm().getMonth());
				mStr_Day[1] = Integer
						.valueOf(mList_QSTModel.get(i).getTm().getDay());
			}
		}
	}

	private void addDay(int day) {
		FragmentChartQstBase.mList_dayVcd.add(day);
	}

	/**
	 * Adds the codes for the months between the newest and the oldest counted day, walking the
	 * years from newest to oldest. Full months get days 31, 30 or 29 where they exist, then 28 to
	 * 2 and the 00 marker. The oldest month gets its last day down to the oldest day, with no
	 * marker. With no counted models all values are 0, and one pass adds nothing.
	 */
	private void getYMDList() {

		int year1 = mStr_year[0];
		int year2 = mStr_year[1];
		int month1 = mStr_Month[0];
		int month2 = mStr_Month[1];
		int day1 = mStr_Day[0];
		int day2 = mStr_Day[1];
		for (int i = 0; i < ((year1 - year2) + 1); i++) {
			int Y = year1 - i;
			// When the newest month is January, getMaxMonth has already covered that year, so the
			// walk moves straight to December of the year before.
			if (i == 0 && month1 == 1) {
				month1 = 12;
			} else {
				// Years newer than the oldest get all their months, and in the newest year the
				// newest month is skipped, since getMaxMonth added it.
				if (year1 > year2 + i) {
					if (i > 0) {
						month1 = 12;
					}
					for (int j = month1; j > 0; j--) {
						if (i == 0 && j == month1) {
							continue;
						}
						getMaxMonthforFragment(j, Y);
					}
					continue;

				} else {
					if (i > 0) {
						month1 = 12;
					}
					// When the newest and oldest day share a month, the codes come from
					// getMaxMonth alone if the years match. If the years differ, the oldest month
					// runs from its month length down to the oldest day.
					if (month1 - month2 == 0) {
						int x = 28;
						if (year1 != year2) {
							x = getMonth(month2, year2);
							for (int j = x; j > day2 - 1; j--) {
								addDay(year2 * 10000 + month2 * 100 + j);
							}
						}
						break;

					} else {
						for (int j = month1; j > month2; j--) {
							if (i == 0 && j == month1) {
								continue;
							}
							getMaxMonthforFragment(j, Y);
						}
						// The oldest month gets its days above 28, then 28 down to the oldest day;
						// for the oldest day 15 of a 30-day month that is 30, 29, then 28 to 15.
						getMonth321(month2, Y);
						for (int j = 28; j > day2 - 1; j--) {
							addDay(Y * 10000 + month2 * 100 + j);
						}
						continue;
					}
				}
			}
		}
	}

	/**
	 * Returns the month length, with the second argument taken as a year: February has 29 days
	 * when the year divides by 4 and 28 otherwise, April, June, September and November have 30,
	 * and the rest have 31.
	 */
	private int getMonth(int month, int day) {
		if (month == 2) {
			if (day % 4 == 0) {
				return getDay321(2);
			} else {
				return getDay321(5);
			}
		} else if (month == 4 || month == 6 || month == 9 || month == 11) {
			return getDay321(1);
		} else {
			return getDay321(0);
		}
	}

	/**
	 * Maps 0 to 31, 1 to 30 and 2 to 29; any other code, as 5 for a short February, gives 28.
	 */
	private int getDay321(int day) {
		int i = 28;
		switch (day) {
		case 0:
			i = 31;
			break;
		case 1:
			i = 30;
			break;
		case 2:
			i = 29;
			break;
		}

		return i;
	}

	/**
	 * Adds one full month: days above 28 in descending order, then 28 down to 2 from mStr_DayM,
	 * then the 00 marker; April gives 30, 29, 28 ... 2, 00.
	 */
	private void getMaxMonthforFragment(int j, int Y) {
		getMonth321(j, Y);
		for (int k = 0; k < mStr_DayM.length; k++) {
			addDay(Y * 10000 + j * 100 + mStr_DayM[k]);
		}
		addDay(Y * 10000 + j * 100);
	}

	/**
	 * Adds only the days above 28 for the month, in descending order, using the same length rule
	 * as getMonth, with d taken as the year.
	 */
	private void getMonth321(int month, int d) {
		if (month == 2) {
			if (d % 4 == 0) {
				getDay321(2, month, d);
			} else {
				getDay321(5, month, d);
			}
		} else if (month == 4 || month == 6 || month == 9 || month == 11) {
			getDay321(1, month, d);
		} else {
			getDay321(0, month, d);
		}
	}

	/**
	 * 0 adds 31, 30 and 29; 1 adds 30 and 29; 2 adds 29; any other code, as 5, adds nothing.
	 */
	private void getDay321(int day, int month, int d) {
		switch (day) {
		case 0:
			addDay(d * 10000 + month * 100 + 31);
			addDay(d * 10000 + month * 100 + 30);
			addDay(d * 10000 + month * 100 + 29);
			break;
		case 1:
			addDay(d * 10000 + month * 100 + 30);
			addDay(d * 10000 + month * 100 + 29);
			break;
		case 2:
			addDay(d * 10000 + month * 100 + 29);
			break;
		}
	}
	
	/**
	 * One closed month's 19 histogram lists, in the order built by getZFModel, with the year and
	 * month strings of that month.
	 */
	public class ZF {
		List<List<ZFDataModel>> list;
		String year;
		String month;
		
		public ZF(List<List<ZFDataModel>> list, String year, String month) {
			this.list = list;
			this.year = year;
			this.month = month;
		}

		public List<List<ZFDataModel>> getList() {
			return list;
		}

		public void setList(List<List<ZFDataModel>> list) {
			this.list = list;
		}

		public String getYear() {
			return year;
		}

		public void setYear(String year) {
			this.year = year;
		}

		public String getMonth() {
			return month;
		}

		public void setMonth(String month) {
			this.month = month;
		}
	}
	
	/**
	 * One closed month's RR pairs, each value already divided by 10 in getRRS, with the year and
	 * month strings of that month.
	 */
	public class RRS {
		List<int[]> list;
		String year;
		String month;
		
		public RRS(List<int[]> list, String year, String month) {
			this.list = list;
			this.year = year;
			this.month = month;
		}

		public List<int[]> getList() {
			return list;
		}

		public void setList(List<int[]> list) {
			this.list = list;
		}

		public String getYear() {
			return year;
		}

		public void setYear(String year) {
			this.year = year;
		}

		public String getMonth() {
			return month;
		}

		public void setMonth(String month) {
			this.month = month;
		}
	}
}
