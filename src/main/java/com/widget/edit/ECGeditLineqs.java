/*
 * Draws a horizontally scrollable trend chart of one measurement across a list of QSTModel
 * records. Each record's three values are drawn as white squares joined by vertical segments, and
 * a gradient-filled band runs along the first values and returns along the third. onDraw calls
 * getMax to set the y-axis ceiling, then onDrawLine(canvas, 0) places each record by its date
 * inside a window of FragmentChartQstBase.mList_dayVcd that starts at mInt_XMoveoffset.
 * setData(int, RelativeLayout, ...) must run before the first draw, because it supplies the
 * records, sizes, handlers and title strings. Horizontal drags move the window and report its
 * offset to mFGM_Hand, and a tap near a drawn point posts that point's url data to mACT_Hand.
 */
package com.widget.edit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Shader.TileMode;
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

public class ECGeditLineqs extends View {

	protected ECGeditModel mECGeditModel = new ECGeditModel();

	public Handler mACT_Hand;

	public Handler mFGM_Hand;
	/**
	 * xGap is the horizontal distance of the current move event from oldX0, which is reset after
	 * every move.
	 */
	protected float xGap = 0, yGap = 0;
	protected float oldX0, oldX1, oldY0, oldY1;
	protected static int NORMAL = 0;
	protected static int SINGDOWM = 1;
	protected static int MUTILDOWM = 2;
	/**
	 * Only SINGDOWM is ever assigned to touchState in this class.
	 */
	protected int touchState;
	/**
	 * Set only by setData. getMax reads the last element of a list built from these records, so an
	 * empty list throws, and onDraw's catch logs it.
	 */
	private List<QSTModel> mList_QSTModel;

	private Canvas mCanvas;
	/**
	 * Chooses the measurement read by getIJ and getQRSurl and the title in mSrc_ListHR. getIJ
	 * reads data only for 0 to 5 and returns 0 for any other index.
	 */
	private int mInt_qrsIndex; // 选择
	private int mInt_BTindex;
	/**
	 * Y-axis ceiling: the largest third value rounded up to the next hundred. While it is zero,
	 * both drawing methods return before drawing anything.
	 */
	private int mInt_Max = 0;
	private int mInt_RectYoff = 5;
	/**
	 * Every draw recomputes these from mInt_RectYoff as 20, 15 and 5 dp. startxold adds up drags
	 * shorter than one day's width.
	 */
	private float startx = 0, startxx = 0, startxold = 0, starty = 0;
	/**
	 * Index into mList_dayVcd of the first day in the visible window. ACTION_MOVE keeps it between
	 * 0 and the list size minus the window length.
	 */
	private int mInt_XMoveoffset = 0; // x轴移动
	/**
	 * Pixels per day (x) and per unit of value (y), recomputed by onDrawLine.
	 */
	private float mInt_x = 0, mInt_y = 0;

	/**
	 * The window covers mInt_XLengthMax * mInt_MonthMax entries of mList_dayVcd.
	 */
	private int mInt_XLengthMax = 30;
	private int mInt_viewMax = 0;
	/**
	 * mFloat_X is the chart width. Values are scaled to a height of mFloat_Y * 8, so mFloat_Y is
	 * one eighth of the plot height.
	 */
	private float mFloat_X, mFloat_Y;

	/**
	 * Holds the third-value point of each plotted record, in plotting order, so the fill path can
	 * come back along them in reverse.
	 */
	List<float[]> mList_LineToxy = new ArrayList<float[]>();
	/**
	 * Holds every plotted point as {x, y, record index}, three per record in j order. onDrawLine
	 * rebuilds it, and ACTION_DOWN uses it for hit testing.
	 */
	List<float[]> mList_DownToxy = new ArrayList<float[]>();
	/**
	 * Sorts Integers in ascending order for getMax.
	 */
	Comparator comp = new Comparator() {
		public int compare(Object o1, Object o2) {
			int oa = (Integer) o1;
			int ob = (Integer) o2;
			return oa < ob ? -1 : (oa == ob ? 0 : 1);
		}
	};
	private Context mContext;

	public ECGeditLineqs(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	public ECGeditLineqs(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public ECGeditLineqs(Context context) {
		super(context);
		mContext = context;
	}

	/**
	 * setClear sets this flag and each draw resets it.
	 */
	private boolean mBool_inva = false;

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Any exception while drawing, such as an index outside mList_dayVcd, is logged, and the
		// frame keeps whatever was already drawn.
		try {
			mBool_inva = false;
			startx = Util.dip2px(mContext, mInt_RectYoff * 4);
			startxx = Util.dip2px(mContext, mInt_RectYoff * 3);
			starty = Util.dip2px(mContext, mInt_RectYoff);
			mCanvas = canvas;
			// Must run before onDrawLine, because mInt_Max feeds both the zero check and mInt_y.
			getMax();
			onDrawLine(canvas, 0);
			onDrawText(canvas);
		} catch (Exception e) {
			IsBoolean.ontry("ECGeditLine:" + e.getMessage());
		}
	}

	protected void onDrawLine(Canvas canvas, int inum) {
		if (mInt_Max == 0) {
			return;
		}
		mList_LineToxy.clear();
		mList_DownToxy.clear();
		Paint paint = new Paint();
		paint.setStyle(Style.FILL);
		paint.setColor(getResources().getColor(R.color.white));
		paint.setStrokeWidth(2);
		paint.setTextSize(Util.dip2px(mContext, 7));
		canvas.drawText(String.valueOf(mInt_Max), startx - 50, starty + 10,
				paint);
		// The half-ceiling label sits at 4 * mFloat_Y, halfway down the 8 * mFloat_Y plot height.
		canvas.drawText(String.valueOf(mInt_Max / 2), startx - 50, starty + 4
				* mFloat_Y + 10, paint);
		Path path = new Path();

		int length = mInt_XLengthMax * mInt_MonthMax;

		// Example: a width of 1000 and a window of 30 give 1000 / 30 / 11.15 * 10 ≈ 29.9 px per
		// day.
		mInt_x = ((float) (mFloat_X / length / 11.15 * 10));// X轴x 距离
		// Example: mFloat_Y 50 and mInt_Max 200 give 400 / 200 = 2 px per unit, so the value 200
		// lands at starty.
		mInt_y = mFloat_Y * 8 / mInt_Max;;// Y轴y 距离
		float oldx = 0, oldy = 0;
		boolean bool = true;

		for (int i = 0; i < mList_QSTModel.size(); i++) {
			// Packs the record date as year * 10000 + month * 100 + day. Month 3, day 7 adds 307.
			int oday = Integer.valueOf(mList_QSTModel.get(i).getTm().getMonth())
					* 100
					+ Integer.valueOf(mList_QSTModel.get(i).getTm().getDay())
					+ Integer.valueOf(mList_QSTModel.get(i).getTm().getYear())
					* 10000;
			int mind = FragmentChartQstBase.mList_dayVcd
					.get(mInt_XMoveoffset).intValue();
			int maxd = 0;
			if (mInt_XMoveoffset + length > FragmentChartQstBase.mList_dayVcd
					.size() - 1) {
				maxd = FragmentChartQstBase.mList_dayVcd
						.get(FragmentChartQstBase.mList_dayVcd.size() - 1)
						.intValue();
			} else {
				maxd = FragmentChartQstBase.mList_dayVcd.get(
						mInt_XMoveoffset + length).intValue();
			}
			// A record is drawn only when maxd <= oday <= mind. That is possible only if entries
			// further along mList_dayVcd hold equal or earlier dates than the entry at the offset.
			if (maxd <= oday && oday <= mind) {
				// sum is the day count from the record's date to the window's first date.
				int sum = getSumDad(
						Integer.valueOf(mList_QSTModel.get(i).getTm().getYear()),
						Integer.valueOf(mList_QSTModel.get(i).getTm()
								.getMonth()),
						Integer.valueOf(mList_QSTModel.get(i).getTm().getDay()),
						FragmentChartQstBase.mList_dayVcd
								.get(mInt_XMoveoffset + (0)).intValue());
				System.out.println(" sum  = "+sum);
				// x is measured leftward from the right edge, so the window's first date sits at
				// mFloat_X - startxx. Example: width 1000, startxx 45 px, sum 3 and 29.9 px per
				// day give x ≈ 865.3.
				float xx = mFloat_X - startxx - mInt_x * sum  ;
				// The three values of a record share one x. The first point drawn starts the path,
				// each later record's first value extends it, and the second and third values draw
				// a segment to the previous value of the same record.
				for (int j = 0; j < 3; j++) {
					float yy = starty + (mInt_Max - getIJ(mInt_qrsIndex, i, j))
							* mInt_y;
					mList_DownToxy.add(new float[] { xx, yy, i });
					newView(canvas, i, xx, yy, j);
					if (bool) {
						bool = false;
						path.moveTo(xx, yy + 2);
					} else {
						if (j == 0) {
							path.lineTo(xx, yy + 2);
						} else {
							canvas.drawLine(xx, yy, oldx, oldy, paint);
						}
					}
					if (j == 2) {
						mList_LineToxy.add(new float[] { xx, yy });
					}
					oldx = xx;
					oldy = yy;
				}
				// oldx and oldy are used only within a record, because segments are drawn only for
				// j 1 and 2.
				oldx = 0;
				oldy = 0;
			}
		}
		// Walking the third values backwards closes the band, so the fill covers the area between
		// the first-value chain and the third-value chain. The +2 and -2 offsets push the two
		// edges apart.
		for (int i = mList_LineToxy.size() - 1; i > -1; i--) {
			path.lineTo(mList_LineToxy.get(i)[0], mList_LineToxy.get(i)[1] - 2);
		}
		getPath(canvas, path);
		// After every draw with a non-zero index, message 7 is posted to mFGM_Hand.
		if (mInt_qrsIndex > 0) {
			Util.SetHandMessage(mFGM_Hand, 7, "");
		}
	}

	/**
	 * The gradient runs straight up from y = 8 * mFloat_Y to 0, so the colour depends only on
	 * height. Index 0 uses its own colour pair.
	 */
	private void getPath(Canvas canvas, Path path) {
		Paint paint1 = new Paint();
		paint1.setStyle(Style.FILL);
		Shader mShader;
		if (mInt_qrsIndex == 0) {
			mShader = new LinearGradient(mFloat_Y * 8, mFloat_Y * 8, mFloat_Y
					* 8, 0,
					new int[] {getResources().getColor(R.color.red31), getResources().getColor(R.color.red21) }, null,
					TileMode.REPEAT);
		} else {
			mShader = new LinearGradient(mFloat_Y * 8, mFloat_Y * 8, mFloat_Y
					* 8, 0,
					new int[] { getResources().getColor(R.color.red3), getResources().getColor(R.color.red2) }, null,
					TileMode.REPEAT);
		}
		paint1.setShader(mShader);
		canvas.drawPath(path, paint1);
	}

	/**
	 * Counts the days between (y, m, day) and the packed date oDay. Example in the same year:
	 * month 3, day 20 against month 5, day 10 gives 10 + 30 (April) + (31 - 20) = 51. Across years
	 * it adds only the rest of year y and the start of oDay's year.
	 */
	private int getSumDad(int y, int m, int day, int oDay) {
		int sum = 0;
		if (y == oDay / 10000) {
			int month = Math.abs(m - oDay % 10000 / 100);
			if (month > 1) {
				sum += oDay % 100;
				for (int i = 1; i < month; i++) {
					sum += getMonth321(oDay % 10000 / 100 - i, y); // 当前 月 下面月数
				}
				sum += getMonth321(m, y) - day;
			} else if (month == 1) {
				// Adjacent months: the rest of month m plus oDay's day, where day 0 counts as 1.
				sum += getMonth321(m, y) - day
						+ getday0(oDay % 100);
			} else {
				sum += (oDay % 100) - day;
			}
		} else {
			if (m != 12) {
				// 上一年的
				for (int i = 12; i > m; i--) {
					sum += getMonth321(i, y);
				}
				sum += getMonth321(m, y) - day;// 当前月的
			} else {
				sum += getMonth321(m, y) - day;
			}
			// 当前年的
			if (oDay % 10000 / 100 != 1) {
				for (int i = 1; i < oDay % 10000 / 100; i++) {
					sum += getMonth321(i, oDay / 10000); // 当前 月 下面月数
				}
				sum += getday0(oDay % 100);
			} else {
				sum += getday0(oDay % 100);
			}
		}

		return sum;
	}

	/**
	 * Turns a day of 0 into 1 and leaves other days unchanged.
	 */
	private int getday0(int day) {
		return day == 0 ? 1 : day;
	}

	/**
	 * Month length: February has 29 days when the year is divisible by 4 and 28 otherwise (the
	 * default branch of getDay321). The months listed have 30 days and all others 31.
	 */
	private int getMonth321(int month, int year) {
		int day = 0;
		switch (month) {
		case 2: {
			if (year % 4 == 0) {
				day = getDay321(2);// 闰年
			} else {
				day = getDay321(5);// 正常年
			}
		}
			break;
		case 4:
		case 6:
		case 9:
		case 11:
			day = getDay321(1);
			break;
		default:
			day = getDay321(0);
			break;
		}
		return day;
	}

	private int getDay321(int index) {
		int day = 0;
		switch (index) {
		case 0: {
			day = 31;
		}
			break;
		case 1: {
			day = 30;
		}
			break;
		case 2: {
			day = 29;
		}
			break;
		default:
			day = 28;
			break;
		}

		return day;
	}

	/**
	 * Titles indexed by mInt_qrsIndex, filled by setstaticqst. Only indices 0 to 5 have data in
	 * getIJ.
	 */
	private String[] mSrc_ListHR = new String[19];

	@SuppressWarnings("deprecation")
	protected void onDrawText(Canvas canvas) {
		if (mInt_Max == 0) {
			return;
		}
		Paint paint = new Paint();
		paint.setStyle(Style.FILL);
		paint.setColor(getResources().getColor(R.color.white31));
		paint.setStrokeWidth(2);
		paint.setTextSize(Util.dip2px(mContext, 15));
		// The title is drawn at 3/8 of the width plus 10 dp, and 18 dp from the top.
		canvas.drawText(mSrc_ListHR[mInt_qrsIndex], (mFloat_X / 8 * 3)
				+ Util.dip2px(mContext, 10), Util.dip2px(mContext, 18), paint);
	}

	/**
	 * Draws a 10 px white square centred on the point.
	 */
	private void newView(Canvas canvas, int i, float x, float y, int j) {
		Paint paint = new Paint();
		paint.setStyle(Style.FILL);
		paint.setColor(getResources().getColor(R.color.white));
		paint.setStrokeWidth(1);
		RectF rf = new RectF(x - 5, y - 5, x + 5, y + 5);
		canvas.drawRect(rf, paint);
	}

	public int getViewMax() {
		return mInt_viewMax;
	}

	/**
	 * Example: a largest value of 234 gives (2 + 1) * 100 = 300. Exactly 200 also gives 300, so
	 * the ceiling is always above the data.
	 */
	private void getMax() {
		List<Integer> list = new ArrayList<Integer>();
		for (int i = 0; i < mList_QSTModel.size(); i++) {
			list.add(getIJ(mInt_qrsIndex, i, 2));
		}
		Collections.sort(list, comp);
		mInt_Max = list.get(list.size() - 1);
		mInt_Max = (int) (mInt_Max / 100 + 1) * 100;
	}

	/**
	 * j picks one of the record's three values in the array chosen by index.
	 */
	private int getIJ(int index, int i, int j) {
		int v = 0;
		switch (index) {
		case 0: {
			v = mList_QSTModel.get(i).getH().getHr()[j];
		}
			break;
		case 1: {
			v = mList_QSTModel.get(i).getH().getRr()[j];
		}
			break;
		case 2: {
			v = mList_QSTModel.get(i).getH().getPr()[j];
		}
			break;
		case 3: {
			v = mList_QSTModel.get(i).getH().getQt()[j];
		}
			break;
		case 4: {
			v = mList_QSTModel.get(i).getH().getQtc()[j];
		}
			break;
		case 5: {
			v = mList_QSTModel.get(i).getH().getQrs()[j];
		}
			break;
		}
		return v;
	}

	/**
	 * The metric name for the tap label, or an empty string for indices outside 0 to 5.
	 */
	private String getIJ(int index) {
		String v = "";
		switch (index) {
		case 0: {
			v = "HR";
		}
			break;
		case 1: {
			v = "RR";
		}
			break;
		case 2: {
			v = "PR";
		}
			break;
		case 3: {
			v = "QT";
		}
			break;
		case 4: {
			v = "QTC";
		}
			break;
		case 5: {
			v = "QRS";
		}
			break;
		}
		return v;
	}

	/**
	 * Same selection as getIJ, but for urls. Indices outside 0 to 5 give null.
	 */
	private String getQRSurl(int index, int i, int j) {
		String v = null;
		switch (index) {
		case 0: {
			v = mList_QSTModel.get(i).getH().getHrurl()[j];
		}
			break;
		case 1: {
			v = mList_QSTModel.get(i).getH().getRrurl()[j];
		}
			break;
		case 2: {
			v = mList_QSTModel.get(i).getH().getPrurl()[j];
		}
			break;
		case 3: {
			v = mList_QSTModel.get(i).getH().getQturl()[j];
		}
			break;
		case 4: {
			v = mList_QSTModel.get(i).getH().getQtcurl()[j];
		}
			break;
		case 5: {
			v = mList_QSTModel.get(i).getH().getQrsurl()[j];
		}
			break;
		}
		return v;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Masking with ACTION_MASK lets pointer events carrying pointer-index bits still match the
		// cases.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		// --------主点按下--------
		case MotionEvent.ACTION_DOWN: {
			touchState = SINGDOWM;
			oldX0 = event.getX();
			oldY0 = event.getY();
			if (mList_DownToxy != null && mList_DownToxy.size() > 0) {
				List<String[]> srclist = new ArrayList<String[]>();
				for (int i = 0; i < mList_DownToxy.size(); i++) {
					// Every point within 20 px on both axes is collected, so one tap can report
					// several points.
					if (Math.abs(mList_DownToxy.get(i)[0] - event.getX()) < 20
							&& Math.abs(mList_DownToxy.get(i)[1] - event.getY()) < 20) {
						System.out.println("ECGeditLine  ACTION_DOWN  X:"+Math.abs(mList_DownToxy.get(i)[0] - event.getX())
								+ "   y   " +Math.abs(mList_DownToxy.get(i)[1] - event.getY()));
						if (mList_DownToxy.get(i)[2] < mList_QSTModel.size()) {
							int ii = (int)mList_DownToxy.get(i)[2];
							// Points are stored three per record in j order, so the position
							// modulo 3 gives j.
							int iii = i % 3;// j
							String url = getQRSurl(mInt_qrsIndex, ii, iii);
							System.out.println("ECGeditLine  ACTION_DOWN   url:"+ url);
							if (url != null && !url.equals("")) {
								srclist.add(new String[] {
										mList_QSTModel.get(ii).getT() + "-" + iii,
										url,
										getIJ(mInt_qrsIndex)
												+ ":"
												+ getIJ(mInt_qrsIndex, ii, iii) });
							}
						}
					}
				}
				if (srclist != null && srclist.size() > 0) {
					// Each entry holds the model's t value with the point's rank (the name its
					// report is cached under: one per record of the day), the url and "NAME:value",
					// posted as message 5.
					Util.SetHandMessage(mACT_Hand, 5, srclist);
				}
			}
		}
			break;
		// --------移动------------
		case MotionEvent.ACTION_MOVE: {
			xGap = event.getX() - oldX0;
			if (xGap > 0) {
				// A drag wider than one day moves the window one day per event. Shorter drags add
				// up in startxold until they exceed one day's width.
				if (xGap > mInt_x) {
					mInt_XMoveoffset++;
				} else {
					startxold += xGap;
					if (startxold > mInt_x) {
						startxold = 0;
						mInt_XMoveoffset++;
					}
				}
			} else {
				if (Math.abs(xGap) > mInt_x) {
					mInt_XMoveoffset--;
				} else {
					startxold += Math.abs(xGap);
					if (startxold > mInt_x) {
						startxold = 0;
						mInt_XMoveoffset--;
					}
				}
			}
			// First caps the offset so the window fits inside mList_dayVcd, then floors it at 0.
			// If the list is shorter than the window, the cap goes negative and the floor then
			// sets 0.
			if (mInt_XLengthMax*mInt_MonthMax + mInt_XMoveoffset > FragmentChartQstBase.mList_dayVcd
					.size()) {
				mInt_XMoveoffset = FragmentChartQstBase.mList_dayVcd
						.size()
						- mInt_XLengthMax*mInt_MonthMax;
			}
			if (mInt_XMoveoffset < 0) {
				mInt_XMoveoffset = 0;
			}
		}
		// ACTION_MOVE falls through to here, so every move reports the offset, redraws and resets
		// oldX0, which makes each gap relative to the previous event.
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// 用户结束触控
		case MotionEvent.ACTION_POINTER_UP: {
			setinvalidate();
			oldX0 = event.getX();
			break;
		}
		// A second pointer is consumed without any action.
		case MotionEvent.ACTION_POINTER_DOWN: {
		}
			break;
		default: {
			return super.onTouchEvent(event);
		}
		}
		return true;
	}

/**
 * 切换清除
 * */
	public void setClear(boolean bool) {
		// Resets the measurement index to 0, so the next draw shows the first metric.
		mBool_inva = bool;
		mInt_qrsIndex = 0;
	}

	/**
	 * 实例化
	 **/
	public void setData(int num, RelativeLayout rl, List<QSTModel> list,
			Handler hand, float xW, float y, int max, Handler act) {
		// Must be called before the first draw. It fills the title table and sets every value the
		// drawing code needs.
		mFloat_Y = y;
		mFloat_X = xW;
		mACT_Hand = act;
		mFGM_Hand = hand;
		mList_QSTModel = list;
		relativelayout = rl;
		mInt_qrsIndex = num;
		mInt_MonthMax = max;
		setstaticqst();
	}

	private RelativeLayout relativelayout;
	private int mInt_MonthMax = 1;

	public void setInt(float num) {
		// The next onDrawLine overwrites this value.
		mInt_x = num;
	}

	public void setData(int num) {
		// Moves the window directly, with no clamping and no message to mFGM_Hand.
		mInt_XMoveoffset = num;
		invalidate();
	}

	public void setinvalidate() {
		// Publishes the current offset as message 1 before redrawing.
		Util.SetHandMessage(mFGM_Hand, 1, mInt_XMoveoffset);
		invalidate();
	}

	private void setstaticqst() {
		// Each title is a metric name followed by the same resource string. The index order
		// matches getIJ for 0 to 5.
		mSrc_ListHR[0] = "HR" + getResources().getString(R.string.qsgraph);
		mSrc_ListHR[1] = "RR" + getResources().getString(R.string.qsgraph);
		mSrc_ListHR[2] = "PR" + getResources().getString(R.string.qsgraph);
		mSrc_ListHR[3] = "QT" + getResources().getString(R.string.qsgraph);
		mSrc_ListHR[4] = "QTC" + getResources().getString(R.string.qsgraph);
		mSrc_ListHR[5] = "QRS" + getResources().getString(R.string.qsgraph);
		mSrc_ListHR[6] = "I" + getResources().getString(R.string.qsgraph);
		mSrc_ListHR[7] = "II" + getResources().getString(R.string.qsgraph);
		mSrc_ListHR[8] = "V1" + getResources().getString(R.string.qsgraph);
		mSrc_ListHR[9] = "V2" + getResources().getString(R.string.qsgraph);
		mSrc_ListHR[10] = "V4" + getResources().getString(R.string.qsgraph);
		mSrc_ListHR[11] = "V6" + getResources().getString(R.string.qsgraph);
		mSrc_ListHR[12] = "SDNN" + getResources().getString(R.string.qsgraph);
		mSrc_ListHR[13] = "RMSSD" + getResources().getString(R.string.qsgraph);
		mSrc_ListHR[14] = "PSI" + getResources().getString(R.string.qsgraph);
		mSrc_ListHR[15] = "VLF" + getResources().getString(R.string.qsgraph);
		mSrc_ListHR[16] = "LF" + getResources().getString(R.string.qsgraph);
		mSrc_ListHR[17] = "HF" + getResources().getString(R.string.qsgraph);
		mSrc_ListHR[18] = "HFNU" + getResources().getString(R.string.qsgraph);
	}

	@SuppressWarnings("deprecation")
	protected void onDrawLine(Canvas canvas) {
		// Plots records by list position instead of by date: record mInt_XMoveoffset + i is drawn
		// at startx + mInt_x * (i + 1) for the first mInt_XLengthMax records.
		if (mInt_Max == 0) {
			return;
		}
		Paint paint = new Paint();
		paint.setStyle(Style.FILL);
		paint.setColor(getResources().getColor(R.color.white));
		paint.setStrokeWidth(2);
		paint.setTextSize(20);
		canvas.drawText(String.valueOf(mInt_Max), startx - 50, starty + 10,
				paint);
		canvas.drawText(String.valueOf(mInt_Max / 2), startx - 50, starty + 4
				* mFloat_Y + 10, paint);
		Path path = new Path();
		// Example: width 1000 with one month gives 1000 / (30 + 0) ≈ 33.3 px, because 1 / 2 is 0
		// in integer division.
		mInt_x = ((float) (mFloat_X / (mInt_XLengthMax*mInt_MonthMax + mInt_MonthMax / 2)));// X轴x
		// 距离
		mInt_y = mFloat_Y * 8 / mInt_Max;// Y轴y 距离
		float oldx = 0, oldy = 0;
		boolean bool = true;
		for (int i = 0; i < mInt_XLengthMax; i++) {
			// A record is skipped when all three values are zero and its index lies inside the
			// list.
			if (getIJ(mInt_qrsIndex, mInt_XMoveoffset + i, 0) == 0
					&& getIJ(mInt_qrsIndex, mInt_XMoveoffset + i, 1) == 0
					&& getIJ(mInt_qrsIndex, mInt_XMoveoffset + i, 2) == 0
					&& mInt_XMoveoffset + i < mList_QSTModel.size()) {

			} else {
				for (int j = 0; j < 3; j++) {
					int xx = (int) (startx + mInt_x * (i + 1));
					int yy = (int) (starty + (mInt_Max - getIJ(mInt_qrsIndex,
							mInt_XMoveoffset + i, j))
							* mInt_y);
					newView(canvas, i, xx, yy, j);
					if (bool) {
						bool = false;
						path.moveTo(xx, yy);
					} else {
						if (j == 0) {
							path.lineTo(xx, yy);
						} else {
							canvas.drawLine(xx, yy, oldx, oldy, paint);
						}
					}
					oldx = xx;
					oldy = yy;
				}
				oldx = 0;
				oldy = 0;
			}

		}
		// Walks back along the third values to close the band. At i == 0 it returns to the first
		// value so the fill meets its starting point.
		for (int i = mInt_XLengthMax - 1; i > -1; i--) {
			if (getIJ(mInt_qrsIndex, mInt_XMoveoffset + i, 0) == 0
					&& getIJ(mInt_qrsIndex, mInt_XMoveoffset + i, 1) == 0
					&& getIJ(mInt_qrsIndex, mInt_XMoveoffset + i, 2) == 0
					&& mInt_XMoveoffset + i < mList_QSTModel.size()) {

			} else {
				int xx = (int) (startx + mInt_x * (i + 1));
				int yy = (int) (starty + (mInt_Max - getIJ(mInt_qrsIndex,
						mInt_XMoveoffset + i, 2))
						* mInt_y);
				path.lineTo(xx, yy);
				if (i == 0) {
					path.lineTo((float) (startx + mInt_x * (i + 1)),
							starty + (mInt_Max - getIJ(mInt_qrsIndex,
									mInt_XMoveoffset + i, 0))
									* mInt_y);
				}
			}
		}
		Paint paint1 = new Paint();
		paint1.setStyle(Style.FILL);
		Shader mShader;
		if (mInt_qrsIndex == 0) {
			mShader = new LinearGradient(mFloat_Y * 8,mFloat_Y * 8,mFloat_Y * 8,0,
					new int[] {getResources().getColor(R.color.red31), getResources().getColor(R.color.red21) }, null,
					TileMode.REPEAT);
		} else {
			mShader = new LinearGradient(mFloat_Y * 8,mFloat_Y * 8,mFloat_Y * 8,0,
					new int[] { getResources().getColor(R.color.red3), getResources().getColor(R.color.red2) }, null,
					TileMode.REPEAT);
		}
		paint1.setShader(mShader);
		canvas.drawPath(path, paint1);
	}

}
