/*
 * Shows a patient's consultation history as a list, with a fixed sample chart above it. On
 * creation, a background thread fetches up to one page of consultations from the web service proxy
 * and merges them into the local consultation-history content provider. It then posts to the UI
 * thread to start a CursorLoader over that provider, newest first. Each delivered cursor is
 * wrapped in a fresh adapter, and tapping a row swaps in FragmentHistoryView for that consultation
 * id. The fields ls and user are written by the fetch thread and read by insert(), while cor
 * carries the loader's cursor into init().
 */
package com.quarevex;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torvovik.jalsanor.webserviceproxy.models.ConsultationModel;
import com.torvovik.jalsanor.webserviceproxy.models.ConsultationPatientListResult;
import com.torvovik.jalsanor.webserviceproxy.models.ResultModel;
import com.torvovik.jalsanor.webserviceproxy.models.UserModel;
import com.brivelio.ChartPanel;
import com.brivelio.Line;
import com.brivelio.Picture;
import com.brivelio.YAxis;
import com.data.JalsaNorData;
import com.quarevex.history.FragmentHistoryView;
import com.velmeren.R;
import com.jalsanor.provider.CardioProvider;
import com.jalsanor.provider.JalsaNorSQLiteOpenHelper;
import com.widget.MyListView;
import com.widget.title.TitilBarBase;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;

//使用Loader获取数据
public class FragmentDiaView extends FragmentDia implements LoaderManager.LoaderCallbacks<Cursor>, MyListView.OnRefreshLoadingMoreListener {

	/**
	 * The hosting activity, set in onCreateView; the adapter, the provider queries and the loader
	 * all use it.
	 */
	private Context mContext = null;
	private View mBaseView = null;
	private ListView listviewHis = null;
	private JalsaNorAdapter1 ada;

	/**
	 * The cursor most recently delivered by the loader; init() wraps it in a new adapter.
	 */
	private Cursor cor = null;
	/**
	 * Consultations returned by the server, written on the fetch thread and read by insert() on
	 * that same thread.
	 */
	private List<ConsultationModel> ls = null;
	/**
	 * Raw map from doctor id to a UserModel; insert() casts its values to UserModel to look up the
	 * doctor's first name.
	 */
	private Map user = null;
	
	private ChartPanel cpChart;

	/**
	 * The consultation list; it also serves as the handle for posting work back to the UI thread.
	 */
	private MyListView my;
	private TitilBarBase mTitleBarView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		// 将fragment的view视图作为mBaseView过滤上下文对象视图
		mBaseView = inflater.inflate(R.layout.fragment_diaview, null);
		Log.i("Fragment", "1");
		// Records this fragment's name in the shared JalsaNorData field before the views are
		// looked up.
		JalsaNorData.gHistorySendClick = "FragmentDiaView";
		// Any failure while building the chart is caught and logged, so the inflated view is still
		// returned.
		try {
			this.findView();
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("mData is null");
		}
		return mBaseView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		Log.d("Fragment 1", "onActivityCreated");
				// 使用异步加载框架获取数据
		getConsultationList();

	}
	
	
	
	/**
	 * Binds the list and the chart panel and fills the panel with three charts built from constant
	 * points, not from consultation data.
	 */
	private void findView(){
		my = (MyListView) mBaseView.findViewById(R.id.listviewHis);
		cpChart = (ChartPanel) mBaseView.findViewById(R.id.listviewdia);
		
		
		YAxis yAxis = new YAxis();
		yAxis.setHead("Rate");
		Picture picture1 = new Picture();
		Line line1 = new Line();
		// Twelve points at x steps of 100, with y cycling 100, 200, 300, 200.
		line1.addPoint(0, 100);
		line1.addPoint(100, 200);
		line1.addPoint(200, 300);
		line1.addPoint(300, 200);
		line1.addPoint(400, 100);
		line1.addPoint(500, 200);
		line1.addPoint(600, 300);
		line1.addPoint(700, 200);
		line1.addPoint(800, 100);
		line1.addPoint(900, 200);
		line1.addPoint(1000, 300);
		line1.addPoint(1100, 200);
		
		picture1.lines.add(line1);
		
		cpChart.addChart(yAxis, picture1);
		
		
		YAxis yAxis1 = new YAxis();
		yAxis1.setHead("NBP*");
		Picture picture2 = new Picture();
		Line line2 = new Line();
		
		line2.addPoint(0, 100);
		line2.addPoint(100, 200);
		line2.addPoint(200, 230);
		line2.addPoint(300, 200);
		line2.addPoint(400, 100);
		line2.addPoint(500, 120);
		line2.addPoint(600, 300);
		line2.addPoint(700, 230);
		line2.addPoint(800, 100);
		line2.addPoint(900, 200);
		line2.addPoint(1000, 300);
		line2.addPoint(1100, 100);
		
		// The same line1 object is added again, so the "Rate" line also appears in this second
		// chart.
		picture2.lines.add(line1);
		picture2.lines.add(line2);
		
		// picture2 holds a reference to line2, so setting the color after adding it still applies
		// to the drawn line.
		line2.setColor(Color.RED);
		
		cpChart.addChart(yAxis1, picture2);
		
		
		YAxis yAxis2 = new YAxis();
		yAxis2.setHead("Resp&F");
		Picture picture3 = new Picture();
		
		// The third chart gets only an axis header and a picture with no lines.
		cpChart.addChart(yAxis2, picture3);
	}
	
	/**
	 * Runs on every onLoadFinished and builds a new adapter around cor each time; flags 0 turns
	 * off CursorAdapter's auto-requery and content-observer registration.
	 */
	private void init() {
		Log.i("Fragment", "1");
		ada = new JalsaNorAdapter1( mContext, cor, 0);
		my.setDividerHeight(10);
		
		my.setAdapter(ada);
	
		my.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Log.i("Fragment", "11");
				FragmentTransaction ft = getFragmentManager()
						.beginTransaction();
				FragmentHistoryView fh = new FragmentHistoryView();
                fh.setVisible();
				// The row's consultation id is read from the adapter's cursor at the clicked position.
				Cursor row = (Cursor) ada.getItem(arg2);
				fh.setid1(row.getInt(row
						.getColumnIndex(JalsaNorSQLiteOpenHelper.ConsultationHistory.CONSULTATIONID)));
				fh.setButton(mDiaTitleBarView);
				fh.setButtonText();
			

				// Replaces whatever is in R.id.fragment_dia with the history view; no back-stack
				// entry is added.
				ft.replace(R.id.fragment_dia, fh);
				ft.commit();
			}
		});
		Log.i("Fragment", "2");
	}

	/**
	 * Runs on the fetch thread and reconciles local rows with ls in two passes: it inserts missing
	 * rows, then updates the status and findings of every server consultation by id.
	 */
	private void insert() {
		int i = 0;
		long num;
		
		Cursor cor1 = mContext.getContentResolver().query(CardioProvider.CONSULTATION_HISTORIES_URI,new String[] { JalsaNorSQLiteOpenHelper.ConsultationHistory.ID, JalsaNorSQLiteOpenHelper.ConsultationHistory.CONSULTATIONID,JalsaNorSQLiteOpenHelper.ConsultationHistory.USER, JalsaNorSQLiteOpenHelper.ConsultationHistory.STYLE }
		, null, null, null);
		// When ls is null, both passes are skipped and the cursor is simply closed.
		if (ls != null) {
			if (ls.size() > 0) {
				// 本地记录比服务器要少的数据
				if (cor1.getCount() != ls.size()) {
					if (cor1.getCount() < ls.size()) {
						// The bound uses the count taken before any insert, so with 5 server
						// consultations and 3 local rows, only ls[0] and ls[1] are inserted.
						for (i = 0; i < ls.size() - cor1.getCount(); i++) {
							ContentValues cv = new ContentValues();
							String name;
							// 从返回的数据获取到数据进行封装到内存
							cv.put("user", ls.get(i)
									.getUid());
							
							// Throws if the doctor id has no entry in user; the exception is
							// caught in getConsultationList, which skips the rest of the merge.
							name = ((UserModel) user.get(ls.get(i)
									.getDoctor_id())).getFirst_name();
							cv.put("doctername", name);
							
							// The status is stored as a display label from getStatus, or null for
							// codes outside 1 to 11.
							cv.put("sendstatus",getStatus(ls.get(i).getState()));
							cv.put("consultationstatus", ls.get(i).getFinished());
							cv.put("consultationid", ls
									.get(i).getId());
							cv.put("created", ls
									.get(i).getCreated());
							cv.put("findings", ls.get(i).getVerdict());
							cv.put("price", ls
									.get(i).getPrice());
							cv.put("style", JalsaNorData.gStyle);
							
							ContentResolver mResolver = mContext.getContentResolver();

							mResolver.insert(CardioProvider.CONSULTATION_HISTORIES_URI, cv);
						
						}
						// Queries again so the update pass below runs over a cursor that includes
						// the new rows.
						cor1.close();
						cor1 = mContext.getContentResolver().query(CardioProvider.CONSULTATION_HISTORIES_URI,new String[] { JalsaNorSQLiteOpenHelper.ConsultationHistory.ID, JalsaNorSQLiteOpenHelper.ConsultationHistory.CONSULTATIONID,JalsaNorSQLiteOpenHelper.ConsultationHistory.USER, JalsaNorSQLiteOpenHelper.ConsultationHistory.STYLE }
						, null, null, null);
					}
				}
			}
			Log.i("Fragment", "141");
			cor1.moveToFirst();
			// 更新数据
			num = 1;
			// Walks ls from last to first and overwrites sendstatus and findings on the row whose
			// consultationid matches each server id, whether that row is new or already existed.
			for (i = ls.size(); i > 0; i--) {
				ContentValues cv = new ContentValues();
				cv.put("sendstatus",getStatus(ls.get(i - 1).getState()));
				cv.put("findings", ls.get(i - 1).getVerdict());

				String where = "consultationid =?";
				final CardioProvider cp = new CardioProvider();
				cor1.getInt(cor1.getColumnIndex("consultationid"));
				
				long pp = ls.get(i - 1).getId();
				// Updates the "consultationhistory" table through a directly created
				// CardioProvider rather than through the ContentResolver.
				num = cp.updataSM("consultationhistory", cv,where, new String[] {String.valueOf(pp)});
				System.out.println(num);
				cor1.moveToNext();
				num++;
			}

		}
		cor1.close();
	}

	// 从服务器取咨询列表存入本地, 再加载列表
	private void getConsultationList() {
		new Thread() {
			public void run() {
				try {
					// Any exception from the fetch or the merge is caught here, and control still
					// reaches the post below, so local rows are shown even when the network call
					// fails.
					ResultModel<ConsultationPatientListResult> r = JalsaNorData.gPatientServiceProxy
							.getConsultationList(0, 1, 100);
					ls = r.getData().getConsultations();
					user = r.getData().getUsers();
					insert();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The post runs the loader start on the UI thread, after the merge has finished
				// writing to the provider.
				my.post(new Runnable() {
					public void run() {
						// Loader id 0 is reused if it already exists; otherwise onCreateLoader
						// builds it.
						getLoaderManager().initLoader(0, null, FragmentDiaView.this);
					}
				});
			}
		}.start();
	}

	/**
	 * Converts seconds since the epoch to a yyyy-MM-dd string in the device's default time zone.
	 * The cast to long comes before multiplying by 1000, so a value like 1500000000 does not
	 * overflow int.
	 */
	public static String getTimeStampToDate(int time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String date = sdf.format(new Date((long) time * 1000));
		return date;
	}

	@Override
	public Loader<Cursor> onCreateLoader(int arg0, Bundle arg1) {
		Log.i("Fragment", "16");
		Loader<Cursor> loadercon = null;
		try {
			loadercon = new CursorLoader(mContext,
					CardioProvider.CONSULTATION_HISTORIES_URI,
					new String[] { JalsaNorSQLiteOpenHelper.ConsultationHistory.ID,
							JalsaNorSQLiteOpenHelper.ConsultationHistory.USER,
							JalsaNorSQLiteOpenHelper.ConsultationHistory.SENDSTATUS,
							JalsaNorSQLiteOpenHelper.ConsultationHistory.CREATED,
							JalsaNorSQLiteOpenHelper.ConsultationHistory.STOPLIGHT,
							JalsaNorSQLiteOpenHelper.ConsultationHistory.PRICE,
							JalsaNorSQLiteOpenHelper.ConsultationHistory.DOCTERNAME,
							JalsaNorSQLiteOpenHelper.ConsultationHistory.CONSULTATIONID,
							JalsaNorSQLiteOpenHelper.ConsultationHistory.FINDING,
							JalsaNorSQLiteOpenHelper.ConsultationHistory.STYLE }, null,
							null,JalsaNorSQLiteOpenHelper.Histories.CREATED + " DESC");
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("mData is null");
		}
		return loadercon;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> arg0, Cursor cursor) {
		Log.i("Fragment", "18");
		try {
			cor = cursor;
			init();
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("mData is null");
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> arg0) {

	}

	/**
	 * Inflates history_consultation_item for each row and fills it with labelled fields from the
	 * current cursor row.
	 */
	public class JalsaNorAdapter1 extends CursorAdapter {
		private LayoutInflater mInflater;

		public JalsaNorAdapter1(Context context, Cursor c, int flags) {
			super(context, c, flags);
			mInflater = LayoutInflater.from(context);
			Log.i("Fragment", "17");
		}

		@SuppressLint("NewApi")
		@Override
		public void bindView(View view, Context context, Cursor cursor) {

			Log.i("Fragment", "3");
			ImageView img = (ImageView) view.findViewById(R.id.imageView1);
			TextView text = (TextView) view.findViewById(R.id.result);
			TextView text1 = (TextView) view.findViewById(R.id.datetime);
			TextView text_hap1 = (TextView) view.findViewById(R.id.textView1);
			TextView text_hap2 = (TextView) view.findViewById(R.id.textView2);
			TextView text_hap3 = (TextView) view.findViewById(R.id.textView3);

			text.setText("会诊结果:"
					+ cursor.getString(cursor.getColumnIndex(JalsaNorSQLiteOpenHelper.ConsultationHistory.FINDING)));
			// Stored timestamps are read as int seconds and formatted as a date only, with no time
			// of day.
			text1.setText("会诊时间:"
					+ getTimeStampToDate(cursor.getInt(cursor
							.getColumnIndex(JalsaNorSQLiteOpenHelper.ConsultationHistory.CREATED))));

			text_hap1.setText("会诊医生:"
					+ cursor.getString(cursor.getColumnIndex(JalsaNorSQLiteOpenHelper.ConsultationHistory.DOCTERNAME)));
			text_hap2.setText("会诊费用:"
					+ cursor.getString(cursor.getColumnIndex(JalsaNorSQLiteOpenHelper.ConsultationHistory.PRICE)));
			text_hap3.setText("会诊状态:"
					+ cursor.getString(cursor.getColumnIndex(JalsaNorSQLiteOpenHelper.ConsultationHistory.SENDSTATUS)));
			cursor.getInt(cursor
					.getColumnIndex(JalsaNorSQLiteOpenHelper.ConsultationHistory.CONSULTATIONID));

			// Stoplight 0 shows green, 1 red, 2 yellow and any other value gray.
			if (cursor.getInt(cursor.getColumnIndex(JalsaNorSQLiteOpenHelper.Histories.STOPLIGHT)) == 0) {
				img.setBackground(getResources().getDrawable(R.drawable.green2));

			} else if (cursor.getInt(cursor.getColumnIndex(JalsaNorSQLiteOpenHelper.Histories.STOPLIGHT)) == 1) {
				img.setBackground(getResources().getDrawable(R.drawable.red2));
			} else if (cursor.getInt(cursor.getColumnIndex(JalsaNorSQLiteOpenHelper.Histories.STOPLIGHT)) == 2) {
				img.setBackground(getResources().getDrawable(R.drawable.yellow2));
			} else {
				img.setBackground(getResources().getDrawable(R.drawable.gray2));
			}
			
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			return mInflater.inflate(R.layout.history_consultation_item,
					parent, false);
		}
	}

	
	/**
	 * Maps server state codes 1 to 11 to Chinese status labels, for example 3 gives "已会诊"; any
	 * other code returns null.
	 */
	private String getStatus(int status) {
		String s = null;
		switch (status) {
		case 1:
			s = "待会诊";
			break;
		case 2:
			s = "患者撤回";
			break;

		case 3:
			s = "已会诊";
			break;

		case 4:
			s = "医生撤回";
			break;
		case 5:
			s = "患者确认";
			break;

		case 6:
			s = "患者评价";
			break;

		case 7:
			s = "患者申请退款";
			break;

		case 8:
			s = "同意退款";
			break;

		case 9:
			s = "不同意退款";
			break;

		case 10:
			s = "患者申诉成功";
			break;

		case 11:
			s = "患者申诉不成功";
			break;

		default:
			break;
		}
		return s;

	}

	@Override
	public void onRefresh() {
		System.out.println("onRefresh");
		
		MyAsyncTask refreshTask = new MyAsyncTask(mContext,0);
		refreshTask.execute(); 
	}

	@Override
	public void onLoadMore() {
		
	}

	/**
	 * Background task for refresh; the context and index passed in are stored on the task.
	 */
	class MyAsyncTask extends AsyncTask<Void, Void, Void> 
	{
		private int index;

		private Context context;
	
		public MyAsyncTask(Context context,int index) 
		{
			this.context = context;
			this.index = index;
		}

		@Override
		protected Void doInBackground(Void... params) 
		{
			try 
			{
				// Waits one second on the worker thread before calling InitFragment(12, 0); an
				// interrupt during the wait skips that call.
				Thread.sleep(1000);
				
					InitFragment(12,0);
				
			} 
			catch (InterruptedException e) 
			{
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Void result) 
		{
			// Only the base behaviour runs after the background work; nothing is updated on the UI
			// thread here.
			super.onPostExecute(result);

		}
	}
	
}
