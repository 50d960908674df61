/*
 * Draws one health-index chart inside a custom view: a rounded background with a title, labelled
 * axes and a grid, and then one plot picked by the style index. Before the first draw, a caller
 * sets sizes with setInit, paints with setParameterPaint, labels and margins with setStyle, and
 * data with setDataZF, setDataQS or setDataStop, because onDraw reads most of these fields without
 * checks. Style 0 draws count bars, style 1 a filled line chart, style 2 a single dot, and any
 * other style a pie of stop values next to a scatter trend. A nonzero month index switches the
 * grid to month columns weighted by day counts, and the line chart reuses those day counts in the
 * same frame.
 */
package com.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.data.QSDataListModel;
import com.data.QSDataModel;
import com.data.SDDataModelList;
import com.data.SDDataMonthModel;
import com.data.StopLightModel;
import com.data.ZFDataListModel;
import com.data.ZFDataModel;
import com.velmeren.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

//健康指数
@SuppressLint("DrawAllocation")
public class ECGViewHealthIndex extends ECGviewBase {

	/**
	 * Drawing extents in pixels: the background spans x 10 to X+10 and y 10 to Y, and the axes and
	 * columns are measured inward from X and Y.
	 */
	private float X = 0;
	private float Y = 0;

	private Paint mPaintUnderpainting = null;

	private Paint mPaintGridLine = null;
	private Paint mPaintGridChildLine = null;
	private Paint mPaintLine = null;
	private Paint mPaintGraph = null;
	private Paint mPaintText = null;

	/**
	 * Picks the plot in onDraw: 0 bars, 1 line chart, 2 the dot, anything else the pie and
	 * scatter. Style 3 also moves the title to X/3.
	 */
	private int mIndexLine = 0;

	private String mScalex[] = null;
	private String mScaley[] = null;
	/**
	 * Margins: index 0 is the x position of the y axis, and index 1 is how far the x axis sits
	 * above Y.
	 */
	private int mSkewing[] = null;
	private int mMax = 0;// 点数
	/**
	 * Set by setDataZF, setDataQS and setDataStop alike, so whichever of them ran last decides the
	 * value.
	 */
	private int mMaxHeight = 0;// 最大高度
	private ZFDataListModel mDataZF = null;
	private QSDataListModel mDataQS = null;
	private StopLightModel mStopList = null;
	private String SRCtext = null;
	private Bitmap mBackgrounpbtm = null;
	private Context mContext;
	public ECGViewHealthIndex(Context context) {
		super(context);
		mContext = context;
	}

	public ECGViewHealthIndex(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public ECGViewHealthIndex(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	@Override
	@SuppressLint("DrawAllocation")
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		System.out.println("onDraw");
		init();
		// Background and title come first, so the grid and then the plot are painted over them.
		DrawECGGird2(canvas);
		DrawECGGird(canvas);
		if (mIndexLine == 0)
			DrawECGlineZF(canvas);
		else if (mIndexLine == 1)
			DrawECGlineQS(canvas);
		else if (mIndexLine == 2)
			DrawECGlineSD(canvas);
		else
			DrawECGlineB(canvas);
	}

	private void init() {
		 
	}

	// 初始化坐标的
	public void setInit(float x, float y, int max, String src) {
		// The max argument is the number of point columns used by the bar chart and by the point
		// view of the line chart.
		X = x;
		Y = y;
		mMax = max;
		SRCtext = src;

	}

	private int mindeximage;

	// 设置画布类型：：：
	public void setIndex(int index) {
		mindeximage = index;
	}

	// 设置画笔的：：
	public void setParameterPaint( Paint PaintUnderpainting, 
			Paint Paintline, Paint PaintgridLine,
			Paint PaintGridChildLine, Paint PaintGraph, Paint PaintText) {

		mPaintUnderpainting = PaintUnderpainting;
		mPaintLine = Paintline;
		mPaintGridLine = PaintgridLine;
		mPaintGraph = PaintGraph;
		mPaintText = PaintText;
		mPaintGridChildLine = PaintGridChildLine;
	}

	// 设置状态：
	public void setStyle(int index, String[] scalex, String[] scaley,
			int[] skewing) {
		// scalex labels the value axis from the top down, and scaley labels the time axis from
		// left to right.
		mIndexLine = index;
		mScalex = scalex;
		mScaley = scaley;
		mSkewing = skewing;
	}

	// 设置周峰的传递
	public void setDataZF(ZFDataListModel mZFDataListModel, int max) {

		mDataZF = mZFDataListModel;
		// A sum equal to max gives a bar whose top reaches y 20.
		mMaxHeight = max;
	}

	// 设置QS
	private int mMonthIndex = 0;
	private List<Integer> mMonthListday = new ArrayList<Integer>();
	private int mMonthListdaymax, mMonthListdayji;

	/**
	 * mMonthIndex is also set by setDataStop. Zero selects the point grid, and any other value
	 * selects the month grid; 1 also gets larger dots and a thicker line.
	 */
	public void setDataQS(QSDataListModel data, int maxHeight, int index,
			List<Integer> mM, int max, int ji) {
		mDataQS = data;
		mMaxHeight = maxHeight;
		mMonthIndex = index;
		mMonthListday = mM;
		mMonthListdaymax = max;
		mMonthListdayji = ji;
	}

	// 心律不齐和停搏
	private SDDataMonthModel mSDDataMonthModel;

	/**
	 * Both lists are sorted in place on every draw, so the caller's order changes.
	 */
	public void setDataStop(StopLightModel data, int maxHeight, int index,
			SDDataMonthModel mSD) {
		mStopList = data;
		mMaxHeight = maxHeight;
		mMonthIndex = index;
		mSDDataMonthModel = mSD;

	}

	private void DrawECGGird2(Canvas canvas) {
		if (mIndexLine == 3) {
			// Both branches put the title baseline at y 42, 80 px left of the chosen point.
			canvas.drawText(SRCtext, X / 3 - 80, 42, mPaintGridLine);
			RectF rf = new RectF(10, 10, X + 10, Y);
			canvas.drawRoundRect(rf, 10, 10, mPaintUnderpainting);
		} else {
			RectF rf = new RectF(10, 10, X + 10, Y);
			canvas.drawRoundRect(rf, 10, 10, mPaintUnderpainting);
			canvas.drawText(SRCtext, X / 2 - 80, 42, mPaintGridLine);
		}

	}

	// 每个的小格画：：
	private void DrawECGGird(Canvas canvas) {

		if (mSkewing == null && mScalex == null && mScalex == null) {
		}

		else {
			canvas.drawLine(mSkewing[0], 30, mSkewing[0], Y - mSkewing[1],
					mPaintGridLine);
			// 划x 轴
			canvas.drawLine(mSkewing[0], Y - mSkewing[1], X - 10, Y
					- mSkewing[1], mPaintGridLine);

			// Row height for the value labels: the span from y 30 to 10 px above the x axis is
			// split per label. Y 400, margin 60 and 5 labels give 60 px, with rows at 90, 150, 210
			// and 270.
			float xtemp = (Y - mSkewing[1] - 40) / (mScalex.length);
			canvas.drawText(mScalex[0], mSkewing[0] - 65, 30, mPaintText);
			int i = 0;

			for (i = 0; i < mScalex.length - 1; i++) {
				// 划整体的x轴
				canvas.drawLine(mSkewing[0], 30 + xtemp * (i + 1), X - 10, 30
						+ xtemp * (i + 1), mPaintGridChildLine);
				canvas.drawText(mScalex[i + 1], mSkewing[0] - 65, 40 + xtemp
						* (i + 1), mPaintText);
			}
			if (mMonthIndex == 0) {
				// Dividing by length+1 leaves the last label line one step short of the right end.
				// X 700, margin 100 and 5 labels give steps of about 98 px.
				float scroll = (X - mSkewing[0] - 10) / (mScaley.length + 1);
				for (i = 0; i < mScaley.length; i++) {

					canvas.drawLine(mSkewing[0] + (i + 1) * scroll, 30, mSkewing[0] + scroll
							* (i + 1), Y - mSkewing[1], mPaintGridChildLine);

					canvas.drawText(mScaley[i], mSkewing[0] + scroll * (i + 1)
							- 20, Y - (mSkewing[1] - 25), mPaintText);

				}
			} else {

				// 月份倒序
				String time[] = new String[mScaley.length];
				// Reverses the labels so the last label is drawn leftmost, then getDay turns each
				// label into its day count.
				int j = mScaley.length - 1;
				for (i = 0; i < mScaley.length; i++) {
					time[j] = mScaley[i];
					j--;

				}
				getDay(time);

			
				// Any exception here, such as mMonthDay still being null because no label parsed
				// as a month, ends the month grid where it stands, and the draw continues.
				try{
				// Labels are centred in equal columns, each with two child lines at its thirds,
				// while the boundary lines use the day-weighted mTime offsets.
				float scroll = (X - mSkewing[0] - 10) / (mScaley.length);
				float temp = (float) (scroll / 3);
				float mTime[] = new float[time.length];
				int timeall = 0;
				for (i = 0; i < time.length; i++) {
					timeall += mMonthDay[i];
				}
				// Pixels per day, with mTime[i] summing the earlier months. Labels 1, 2, 3 in a
				// common year over 580 px give about 6.44 px per day and boundaries at 0, about
				// 200 and about 380.
				float timepiont = (X - mSkewing[0] - 20) / (timeall);
				for (i = 0; i < time.length; i++) {
					for (j = 0; j < i; j++) {
						mTime[i] = mTime[i] + mMonthDay[j] * timepiont;
					}
				}
				// The alpha stays on the shared grid paint, so the axes and title drawn with it
				// later are translucent too.
				mPaintGridLine.setAlpha(180);
				for (i = 0; i < mScaley.length; i++) {
					canvas.drawLine(mSkewing[0] + mTime[i], 30, mSkewing[0] + mTime[i], Y
							- mSkewing[1], mPaintGridLine);
					canvas.drawText(time[i], (int) (mSkewing[0] + scroll * (i + 0.5) - 20),
							Y - (mSkewing[1] - 25), mPaintText);
					canvas.drawLine(mSkewing[0] + temp * (3 * i + 1), 30, mSkewing[0] + temp * (3 * i + 1), Y
							- mSkewing[1], mPaintGridChildLine);
					canvas.drawLine(mSkewing[0] + temp * (3 * i + 2), 30, mSkewing[0] + temp * (3 * i + 2), Y
							- mSkewing[1], mPaintGridChildLine);
				}
				}catch(Exception e){}

			}

		}

	}

	// 画周峰:
	private void DrawECGlineZF(Canvas canvas) {
		if (mDataZF == null)
			return;
		
		if (mDataZF.getZf().size() <= 0)
			return;

		// One column per point. A bar is centred on slot value/10 and is one column wide: width
		// 590 and mMax 59 give 10 px, so value 30 spans x 125 to 135 when the margin is 100.
		float xtemp = (X - mSkewing[0] - 10) / mMax;
		// Y 400, margin 60 and mMaxHeight 10 give 32 px per count, so a sum of 4 stands 128 px
		// tall.
		float ytemp = (float) (Y - mSkewing[1] - 20) / mMaxHeight;
		mPaintGraph.setStrokeWidth(xtemp);
		for (int i = 0; i < mDataZF.getZf().size(); i++) {
			float x0 = (float) (mSkewing[0] + xtemp
					* (mDataZF.getZf().get(i).getValue() / 10 - 0.5));
			float x1 = (float) (mSkewing[0]
					+ xtemp * (mDataZF.getZf().get(i).getValue() / 10 + 0.5));
			float y0 = Y - mSkewing[1] - mDataZF.getZf().get(i).getSum()
					* ytemp;

			float y1 = Y - mSkewing[1];
			canvas.drawRect(new RectF(x0, y0, x1, y1), mPaintGraph);

		}

	}

	/**
	 * Days per month for a common year, and in mMonthList1 for a leap year, indexed by month
	 * number minus 1.
	 */
	private int mMonthList[] = { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };
	private int mMonthList1[] = { 31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };

	/**
	 * Day count for each month column, from left to right. getDay fills it during DrawECGGird, and
	 * the month line chart reads it in the same frame.
	 */
	private int mMonthDay[] = null;

	// 根据月份取每月天数
	private void getDay(String[] time) {
		Date nowtime = new Date(System.currentTimeMillis());
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		String data = formatter.format(nowtime);
		String temp[] = data.split("-");
		int month[] = null;
		// The leap year is decided from the year of the February label, by divisibility by 4. In
		// January that label falls in the previous year.
		if ((Integer.valueOf(temp[0]) - (Integer.valueOf(temp[1]) == 1 ? 1 : 0)) % 4 == 0) {
			month = mMonthList1;

		} else
			month = mMonthList;
		int list[] = new int[time.length];
		try {
			for (int i = 0; i < time.length; i++) {
				// A label that is not a number from 1 to 12 throws, and the catch keeps the
				// earlier mMonthDay, which is null before the first success.
				list[i] = month[Integer.valueOf(time[i]) - 1];
			}
			mMonthDay = list;
		} catch (Exception e) {
		}

	}

	// 画QS线：
	private void DrawECGlineQS(Canvas canvas) {
		if (mDataQS == null)
			return;
		
		if (mDataQS.getZf().size() <= 0)
			return;
		float xtemp = (X - mSkewing[0] - 20) / mMax;
		// The top value label sets the full scale, so it must parse as an integer. This parse runs
		// before the try, so a non-numeric label propagates out of onDraw.
		float ytemp = (float) (Y - mSkewing[1] - 10)
				/ Integer.valueOf(mScalex[0]);
		System.out.println(mScalex[0] + "   ytemp   " + ytemp);
		// mPath traces the line, and PathLine traces the same points before it is closed into the
		// filled area.
		Path mPath = new Path();
		Path PathLine = new Path();
		Paint paint = new Paint();
		paint.setColor(0xffffffff);
		paint.setStyle(Paint.Style.FILL);
		try {
			float xtemp1 = 0;
			// Point view: x is getSum() columns from the y axis, and y is the third entry of
			// getList(). Items run from the last index down to 0, each marked with a white dot.
			if (mMonthIndex == 0) {
				int circle = 5;
				mPaintGraph.setStrokeWidth(3);

				PathLine.moveTo(mSkewing[0]
						+ xtemp
						* mDataQS.getZf().get(mDataQS.getZf().size() - 1)
								.getSum(),
						Y
								- mSkewing[1]
								- ytemp
								* mDataQS.getZf().get(mDataQS.getZf().size() - 1)
										.getList()[2]);
				mPath.moveTo(mSkewing[0]
						+ xtemp
						* mDataQS.getZf().get(mDataQS.getZf().size() - 1)
								.getSum(),
						Y
								- mSkewing[1]
								- ytemp
								* mDataQS.getZf().get(mDataQS.getZf().size() - 1)
										.getList()[2]);				
				canvas.drawCircle(
						mSkewing[0]
								+ xtemp
								* mDataQS.getZf().get(mDataQS.getZf().size() - 1)
										.getSum(),
						Y
								- mSkewing[1]
								- ytemp
								* mDataQS.getZf().get(mDataQS.getZf().size() - 1)
										.getList()[2], circle, paint);
				for (int i = mDataQS.getZf().size() - 1; i > -1; i--) {
					PathLine.lineTo(
							mSkewing[0] + xtemp
									* mDataQS.getZf().get(i).getSum(),
							Y
									- mSkewing[1]
									- ytemp
									* mDataQS.getZf().get(i).getList()[2]);
					mPath.lineTo(
							mSkewing[0] + xtemp
									* mDataQS.getZf().get(i).getSum(),
							Y
									- mSkewing[1]
									- ytemp
									* mDataQS.getZf().get(i).getList()[2]);
					canvas.drawCircle(
							mSkewing[0] + xtemp
									* mDataQS.getZf().get(i).getSum(),
							Y
									- mSkewing[1]
									- ytemp
									* mDataQS.getZf().get(i).getList()[2],
							circle, paint);
				}

			}

			else {
				// 获取月份、、
				Date nowtime = new Date(System.currentTimeMillis());
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
				String data = formatter.format(nowtime);
				String temp[] = data.split("-");
				int j = 0;
				int circle = 1;

				int timeall = 0;
				if (mMonthIndex == 1) {
					circle = 3;
					mPaintGraph.setStrokeWidth(2);
				} else if (mMonthIndex == 2) {
					mPaintGraph.setStrokeWidth(1);

				} else {
					mPaintGraph.setStrokeWidth(1);
				}
				for (int i = 0; i < mMonthDay.length; i++) {
					timeall += mMonthDay[i];
				}
				// Month view: x counts days over the total of mMonthDay. If it is still null, the
				// NullPointerException is caught before anything is plotted.
				xtemp = (X - mSkewing[0] - 20) / (timeall);
				 
				
				PathLine.moveTo(mSkewing[0]
						+ xtemp
						* mDataQS.getZf().get(mDataQS.getZf().size() - 1)
								.getSum(),
						Y
								- mSkewing[1]
								- ytemp
								* mDataQS.getZf().get(mDataQS.getZf().size() - 1)
										.getList()[2]);
				mPath.moveTo(mSkewing[0]
						+ xtemp
						* mDataQS.getZf().get(mDataQS.getZf().size() - 1)
								.getSum(),
						Y
								- mSkewing[1]
								- ytemp
								* mDataQS.getZf().get(mDataQS.getZf().size() - 1)
										.getList()[2]);
				
				canvas.drawCircle(
						mSkewing[0]
								+ xtemp
								* mDataQS.getZf().get(mDataQS.getZf().size() - 1)
										.getSum(),
						Y
								- mSkewing[1]
								- ytemp
								* mDataQS.getZf().get(mDataQS.getZf().size() - 1)
										.getList()[2], circle, paint);
				// Here getSum() is a day of the month. When it falls below the day of the point
				// drawn before, a new month has started, and that month's days are added to
				// xtemp1; after a 31-day month, day 1 lands at day position 32.
				for (int i = mDataQS.getZf().size() - 1; i > -1; i--) {
					// 进入下一个月时累加前一个月的天数
					if (i < (mDataQS.getZf().size() - 1)
							&& mDataQS.getZf().get(i).getSum() < mDataQS
									.getZf().get(i + 1).getSum()) {

						xtemp1 += mMonthDay[j];
						j++;

					}
					PathLine.lineTo(
							mSkewing[0] + xtemp
									* mDataQS.getZf().get(i).getSum() + xtemp1
									* xtemp,
							Y
									- mSkewing[1]
									- ytemp
									* mDataQS.getZf().get(i).getList()[2]);
					mPath.lineTo(
							mSkewing[0] + xtemp
									* mDataQS.getZf().get(i).getSum() + xtemp1
									* xtemp,
							Y
									- mSkewing[1]
									- ytemp
									* mDataQS.getZf().get(i).getList()[2]);
					canvas.drawCircle(
							mSkewing[0] + xtemp
									* mDataQS.getZf().get(i).getSum() + xtemp1
									* xtemp,
							Y
									- mSkewing[1]
									- ytemp
									* mDataQS.getZf().get(i).getList()[2],
							circle, paint);
				}

			}
			// Closes the fill with two points on a base 10 px above the x axis, under the first
			// and last items, then a third edge point, and close() joins back to the start.
			PathLine.lineTo(
					mSkewing[0] + xtemp * mDataQS.getZf().get(0).getSum()
							+ xtemp1 * xtemp, Y - mSkewing[1] - 10);
			PathLine.lineTo(mSkewing[0] + xtemp
					* mDataQS.getZf().get(mDataQS.getZf().size() - 1).getSum(),
					Y - mSkewing[1] - 10);
			PathLine.lineTo(mSkewing[0]
					+ xtemp
					* mDataQS.getZf().get(mDataQS.getZf().size() - 1).getSum(),
					mDataQS.getZf().get(0).getList()[2] * ytemp);
			PathLine.close();

			canvas.drawPath(PathLine, mPaintGraph);
			// This width stays on the shared line paint.
			mPaintLine.setStrokeWidth(3);
			canvas.drawPath(mPath, mPaintLine);
		} catch (Exception e) {
		}

	}

	// 画心律不齐的线
	private void DrawECGlineSD(Canvas canvas) {
		// Draws only a green dot of radius 1 at (1, 1).
		Paint b=new Paint();
		b.setColor(Color.GREEN);
		canvas.drawCircle(1, 1, 1, b);
	}

	// 画停搏饼图与散点图
	private void DrawECGlineB(Canvas canvas) {
		Paint bPaint = new Paint();

		// Pie bounds come from Y alone: x 30 to Y-10 and y 50 to Y-20. The underpainting fills
		// them first.
		RectF r = new RectF(30, 50, Y - 10, Y - 20);
		canvas.drawRoundRect(r, 10, 10, mPaintUnderpainting);

		
		Comparator<Integer> comp2 = new Comparator<Integer>() {
			// 升序
			public int compare(Integer p1, Integer p2) {
				return (p1 < p2 ? -1 : (p1.equals(p2) ? 0 : 1));
			}

		};
		// 心跳；
		if (mStopList != null) {
			// Sorting brings equal values together for the run-length count below.
			Collections.sort(mStopList.getList(), comp2);
			
			// Run-length count of the sorted list into ZFDataModel(count, value). For example,
			// [0,0,1,2,2] gives (2,0),(1,1),(2,2). A list with one element never enters the loop,
			// so it is counted before the loop.
			int sum = 1;
			ZFDataListModel data = new ZFDataListModel();
			if (mStopList.getList().size() == 1)
				data.setZf(new ZFDataModel(1, mStopList.getList().get(0)));
			for (int i = 1; i < mStopList.getList().size(); i++) {
				int a = mStopList.getList().get(i - 1);
				int b = mStopList.getList().get(i);
				if (a == b) {
					sum += 1;
				} else {
					ZFDataModel zfdata = new ZFDataModel(sum, mStopList
							.getList().get(i - 1));
					data.setZf(zfdata);
					sum = 1;
				}
				if (i == mStopList.getList().size() - 1) {
					ZFDataModel zfdata = new ZFDataModel(sum, mStopList
							.getList().get(i));
					data.setZf(zfdata);

				}
					
			}
			float danger = 0;
			float siez = 0;
			float sum1 = 0;
			float danger1 = 0;
			float danger2 = 0;
			// Each run's share of 360 degrees: value 0 goes to danger2, value 1 to danger, and any
			// other value to danger1. The list [0,0,1,2,2] gives 144, 72 and 144.
			for (int i = 0; i < data.getZf().size(); i++) {
				sum1 =  data.getZf().get(i).getSum();
				siez = mStopList.getList().size();
				if (data.getZf().get(i).getValue()==0){
					danger2 = 360 * (sum1 / siez); 
				}else{
					if (data.getZf().get(i).getValue()==1){
						danger =360 * (sum1 / siez);
					}else{
						danger1 = 360 * (sum1 / siez);
					}
				} 
			}
			
		   bPaint.setColor(getResources().getColor(R.color.stopred));	
			// Arcs are laid end to end from three o'clock, sweeping clockwise: red for 1, then
			// green for 0, then yellow. The example gives red 0–72, green 72–216 and yellow
			// 216–360.
			canvas.drawArc(r, 0, danger, true, bPaint);

			bPaint.setColor(getResources().getColor(R.color.stopgreen));			
			canvas.drawArc(r, 0 + danger, danger2, true, bPaint);
			bPaint.setColor(getResources().getColor(R.color.stopyollow));
			canvas.drawArc(r, danger + danger2, danger1, true, bPaint);

		}
		;
		Comparator<SDDataModelList>	comp1	=	new	Comparator<SDDataModelList>()	{				
			//	升序			
			public	int	compare(SDDataModelList p1,	SDDataModelList	p2)	{					
				return	(p1.getSum()	<p2.getSum()	? -1	:			
				(p1.getSum()	== p2.getSum()	? 0 : 1	));		
		}										
		};;
		// 趋势图、、
		canvas.drawLine(X / 2 + 40, 40, X / 2 + 40, Y - 60, mPaintGridLine);
		// The trend axes meet at (X/2+40, Y-60), and both are Y-100 long.
		canvas.drawLine(X / 2 + 40, Y - 60, X / 2 + Y - 60, Y - 60,
				mPaintGridLine);
		if (mSDDataMonthModel == null)
			return;
		
		if (mSDDataMonthModel.getSd().size() <=0)
			return;
		List<SDDataModelList> h=	mSDDataMonthModel.getSd(); 			
		// An ascending sort makes the last item the largest sum, and higher sums are drawn last,
		// on top.
		Collections.sort(h,comp1);	
		int sumSD = h.get(h.size()-1).getSum();		
	 
		// Pixels per unit on a 500-unit axis, also used as the dot radius. Y 590 gives 1, which
		// puts the second "500" label at X/2+510.
		float temp1 = (Y - 90) / 500;
		// Maps the largest sum to 125, the amount the colour adds to alpha and removes from red
		// and blue.
		float temp2 = 125.0f / sumSD;
		canvas.drawText("500", X / 2 + 10, 40, mPaintGridLine);
		canvas.drawText("500", X / 2 + 10 + 500 * temp1, Y - 30, mPaintGridLine);
		 Paint paint = new Paint();

		for(int i=0;i<h.size();i++){
			System.out.println(" sum "+h.get(i).getSum()+" x "+h.get(i).getList().getX()+"  y  "+h.get(i).getList().getY());
			   // The sum is scaled by temp2 before truncation. For example, sumSD 50 gives a step
			   // of 2.5, so a point with sum 50 has alpha 250 and red and blue 0.
			   paint.setARGB(125+(int)(h.get(i).getSum()*temp2), 125-(int)(h.get(i).getSum()*temp2), 255, 125-(int)(h.get(i).getSum()*temp2));
	           // Point coordinates are added to the axis origin without scaling; temp1 only sets
	           // the radius.
	           canvas.drawCircle(40+ (X/2+h.get(i).getList().getX()),(Y-60)-h.get(i).getList().getY(), temp1, paint);
	       }

	}

}
