/*
 * Draws a bar chart of how many entries share each value over a window of months, and shifts that
 * window on a quick horizontal swipe. setData must run first, since getMax reads the first model.
 * Each onDraw then rebuilds the bars and scales in getMax before painting bars and labels; any
 * exception is caught and logged, leaving the frame empty. Swipes change mInt_MonthMove, report it
 * through the handler and redraw.
 */
package com.widget.edit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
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
import com.velmeren.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ECGeditLinezf extends View {
    private Context mContext;
    protected ECGeditModel mECGeditModel = new ECGeditModel();
    // 移动
    protected int touchState;
    protected static int NORMAL = 0; // 普通模式
    protected static int SINGDOWM = 1;// 单点触屏
    protected static int MUTILDOWM = 2;// 多点触屏
    protected float oldX0, oldX1;// 原始X0 X1
    protected float oldY0, oldY1;// 原始Y0 Y1
    // 画刻度线
    private Canvas mCanvas;// 画布
    protected float xGap = 0;// 两点间X轴的距离
    protected float yGap = 0;// 两点间Y轴的距离
    private int mInt_MaxY = 0;// Y轴最大显示数字
    private int mInt_MaxX = 0;// X轴最大显示数字
    private int mInt_RectYoff = 5;// 计算Y轴缩放所需数据

    private float startx = 0;// 界面上首个原点X
    private float startxold = 0;// 界面上首个原点XOLD
    private float starty = 0;// 界面上首个原点y
    private int mInt_qrsIndex = 0;// 显示界面下标
    private float mFloat_Y;// 界面height
    private float mFloat_X;// 界面width
    private int mInt_XMoveoffset = 0; // X轴移动下标
    private float mInt_x = 0;
    private float mInt_y = 0;
    private int mInt_BTindex;
    private int mInt_XLengthMax = 30;// X轴一次最大显示的个数
    private int mInt_viewMax = 0;
    private int mInt_MonthNum = 1;// 界面显示的月份
    private int mInt_MonthMove = 0;// 界面时间滑动偏移月份
    /**
     * Bars rebuilt on each draw: element 0 is a value, element 1 the summed count of all entries
     * with that value.
     */
    List<int[]> mList_data = new ArrayList<int[]>();
    private List<QSTModel> mList_QSTModel;

    Comparator comp = new Comparator() {
        public int compare(Object o1, Object o2) {
            Integer p1 = (Integer) o1;
            Integer p2 = (Integer) o2;
            if (p1 < p2) {
                return -1;
            } else {
                if (p1.intValue() == p2.intValue()) {
                    return 0;
                } else {
                    return 1;
                }
            }
        }
    };
    private int mInt_Comindex = 0;
    /**
     * Sorts int arrays ascending on column mInt_Comindex, which is read at compare time, so getMax
     * sets it to 0 or 1 right before each sort.
     */
    Comparator comp1 = new Comparator() {
        public int compare(Object o1, Object o2) {
            int[] p1 = (int[]) o1;
            int[] p2 = (int[]) o2;
            if (p1[mInt_Comindex] < p2[mInt_Comindex]) {
                return -1;
            } else {
                if (p1[mInt_Comindex] == p2[mInt_Comindex]) {
                    return 0;
                } else {
                    return 1;
                }
            }
        }
    };
    private RelativeLayout relativelayout;
    public Handler mACT_Hand;
    private long mStartTime = 0;
    private long mEndTime = 0;
    private float mStartTimexGap = 0;
    private float mEndTimexGap = 0;
    private long mLong_timeS = 0;
    private boolean mBool_inva = false;
    /**
     * Titles indexed by mInt_qrsIndex; an index outside 0 to 18 throws in onDrawText, and onDraw
     * catches it.
     */
    private String[] mSrc_ListHR = new String[19];

    public ECGeditLinezf(Context context) {
        super(context);
        mContext = context;

    }

    public ECGeditLinezf(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public ECGeditLinezf(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        try {
            mBool_inva = false;
            // Margins of 20 dp on the left for the Y labels and 5 dp on top, both derived from
            // mInt_RectYoff.
            startx = Util.dip2px(mContext, mInt_RectYoff * 4);
            starty = Util.dip2px(mContext, mInt_RectYoff);
            mCanvas = canvas;
            getMax();
            onDrawLine(canvas);
            onDrawText(canvas);
        } catch (Exception e) {
            IsBoolean.ontry("ECGeditLine:" + e.getMessage());
        }
    }

    protected void onDrawLine(Canvas canvas) {
        if (mInt_MaxY == 0 || mInt_MaxX == 0) {
            return;
        }
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(getResources().getColor(R.color.white));
        paint.setStrokeWidth(2);
        paint.setTextSize(Util.dip2px(mContext, 7));
        // Vertical red gradient from y = 8*mFloat_Y up to 0, repeated past that span, filling
        // every bar.
        Shader mShader = new LinearGradient(mFloat_Y * 8, mFloat_Y * 8, mFloat_Y * 8, 0, new int[]{ // 线性渲染
                getResources().getColor(R.color.red31), getResources().getColor(R.color.red21)}, null,
                android.graphics.Shader.TileMode.REPEAT); // 一个材质,打造出一个线性梯度沿著一条线。
        paint.setShader(mShader);
        for (int i = 0; i < mList_data.size(); i++) {
            if (mList_data != null && mList_data.size() > 0) {
                // The top edge lies (mInt_MaxY - count) * mInt_y below the top margin, truncated
                // to whole pixels, so bar height grows with the count and a count of 0 has none.
                float x = mList_data.get(i)[0] * mInt_x;
                float y = mInt_MaxY - mList_data.get(i)[1];
                y = (int) (y * mInt_y);
                int b = 1;
                // Bars span one value unit for the first series and ten for any other; for
                // example, mInt_x = 2 px, b = 10 and a centre of 100 give 90 to 110 before the
                // margin is added.
                if (mInt_qrsIndex > 0) {
                    b = b * 10;
                }
                float ix = x - mInt_x * b / 2;
                float ox = x + mInt_x * b / 2;
                // A bar at value 0 would reach left of the axis, so its left edge is pinned to it;
                // a bar at mInt_MaxX ends at its centre.
                if (mList_data.get(i)[0] == 0) {
                    ix = 0;
                } else if (mList_data.get(i)[0] == mInt_MaxX) {
                    ox = x;
                }
                RectF rf = new RectF(startx + ix, starty + y, startx + ox, starty + mInt_MaxY * mInt_y);
                canvas.drawRect(rf, paint);
            }

        }
        // For any series but the first, message 7 goes to the handler after every draw.
        if (mInt_qrsIndex > 0) {
            Util.SetHandMessage(mACT_Hand, 7, "");
        }
    }

    protected void onDrawText(Canvas canvas) {
        if (mInt_MaxY == 0 || mInt_MaxX == 0) {
            return;
        }
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(getResources().getColor(R.color.white));
        paint.setStrokeWidth(2);
        paint.setTextSize(Util.dip2px(mContext, 7));
        // Y labels sit 18 dp left of the axis: the maximum at the top and its integer half
        // 4*mFloat_Y lower.
        canvas.drawText(String.valueOf(mInt_MaxY), startx - Util.dip2px(mContext, 18), starty + 10, paint);
        canvas.drawText(String.valueOf(mInt_MaxY / 2), startx - Util.dip2px(mContext, 18), starty + 4
                * mFloat_Y + 10, paint);
        int j = mInt_MaxX / 10;
        // Nine X labels at tenths of the plot width, shifted 20 px left; mInt_MaxX = 300 gives 30,
        // 60, ..., 270.
        for (int i = 1; i < 10; i++) {
            canvas.drawText(String.valueOf(mInt_MaxX / 10 * i), startx + (this.mFloat_X-Util.dip2px(mContext, mInt_RectYoff*7))/10*i-20,
                    starty + 7 * mFloat_Y + 40, paint);
        }
        paint.setColor(getResources().getColor(R.color.white31));
        paint.setTextSize(Util.dip2px(mContext, 15));
        canvas.drawText(mSrc_ListHR[mInt_qrsIndex], Util.dip2px(mContext, 10) + mFloat_X / 8 * 3, Util.dip2px(
                mContext, 18), paint);
    }

    public int getViewMax() {
        return mInt_viewMax;

    }

    /**
     * Gathers (value, count) pairs of the selected series from each month in the window that
     * exists, sorts them by value, merges equal values, then sorts by count to find the largest.
     * If nothing is gathered, list.get(-1) throws and onDraw drops the frame.
     */
    private void getMax() {
        mList_data.clear();
        List<int[]> list = new ArrayList<int[]>();
        int min = mInt_MonthMove;
        for (int i = min + 0; i < mInt_MonthNum + mInt_MonthMove; i++) {
            if (mList_QSTModel.get(0).getZf() != null && mList_QSTModel.get(0).getZf().size() > 0) {
                if (i < mList_QSTModel.get(0).getZf().size()) {
                    for (int j = 0; j < mList_QSTModel.get(0).getZf().get(i).getList().get(mInt_qrsIndex).size(); j++) {
                        list.add(new int[]{(int) mList_QSTModel.get(0).getZf().get(i).getList().get(mInt_qrsIndex).get(j).getValue(),
                                mList_QSTModel.get(0).getZf().get(i).getList().get(mInt_qrsIndex).get(j).getSum()});
                    }
                }
            }
        }
        mInt_Comindex = 0;
        Collections.sort(list, comp1);
        mInt_MaxX = list.get(list.size() - 1)[0];
        // Rounds up to the next hundred, always strictly above the largest value: 234 gives 300,
        // and 300 gives 400.
        mInt_MaxX = (mInt_MaxX / 100 + 1) * 100;
        // Pixels per value unit over the view width less 35 dp.
        mInt_x = (this.mFloat_X - Util.dip2px(mContext, mInt_RectYoff * 7)) / mInt_MaxX;
        int max = 0;
        // After the sort, equal values are adjacent; max sums a run and is flushed when the value
        // changes, and the last run is added after the loop. (5,2),(5,3),(7,1) yields (5,5) and
        // (7,1).
        for (int i = 1; i < list.size(); i++) {
            max = max + list.get(i - 1)[1];
            if (list.get(i - 1)[0] != list.get(i)[0]) {
                mList_data.add(new int[]{list.get(i - 1)[0], max});
                max = 0;
            }
        }
        max = max + list.get(list.size() - 1)[1];
        mList_data.add(new int[]{list.get(list.size() - 1)[0], max});
        mInt_Comindex = 1;
        Collections.sort(mList_data, comp1);
        mInt_MaxY = mList_data.get(mList_data.size() - 1)[1];
        // The same rounding by tens: 47 gives 50, and 50 gives 60.
        mInt_MaxY = (mInt_MaxY / 10 + 1) * 10;
        // Pixels per count unit over 8*mFloat_Y less 20 dp.
        mInt_y = (mFloat_Y * 8 - Util.dip2px(mContext, mInt_RectYoff * 4)) / mInt_MaxY;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Up, move and secondary-pointer-up events all test for a swipe, so a fast gesture can act
        // on a move before the finger lifts.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mStartTime = System.currentTimeMillis();
                touchState = SINGDOWM;
                mStartTimexGap = oldX0 = event.getX();
                oldY0 = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_POINTER_UP:
                mEndTimexGap = event.getX();
                mEndTime = System.currentTimeMillis();
                StartSlide();
                break;
            default:
                return super.onTouchEvent(event);
        }
        return true;
    }

    /**
     * 开始滑动
     */
    private void StartSlide() {
        // A swipe lasts under 150 ms and travels over 60 px; because moves also reach here, the
        // 500 ms gap lets only the first qualifying event of a gesture act.
        if ((mEndTime - mStartTime) < 150 && Math.abs(mStartTimexGap - mEndTimexGap) > 60) {
            if (Math.abs(mLong_timeS - System.currentTimeMillis()) > 500) {
                mLong_timeS = System.currentTimeMillis();
            } else {
                return;
            }
            // Swiping left raises the offset to later months, and swiping right lowers it.
            if ((mStartTimexGap - mEndTimexGap) > 0) {// 往左移
                mInt_MonthMove++;
            } else {// 右移
                mInt_MonthMove--;
            }
            // Clamps the offset to 0 through size - window: with 12 months and a 6-month window it
            // is capped at 6, and a window longer than the list pins it to 0.
            if (mInt_MonthMove < 0)
                mInt_MonthMove = 0;
            else {
                if (mInt_MonthMove + mInt_MonthNum > (mList_QSTModel.get(0).getZf().size() - 1)) {
                    mInt_MonthMove = mList_QSTModel.get(0).getZf().size() - mInt_MonthNum;

                    if (mInt_MonthMove < 0)
                        mInt_MonthMove = 0;
                }
            }
            System.out.println("mInt_MonthMove=" + mInt_MonthMove);
            // The new offset is posted as message 1 for the first series and message 2 for any
            // other.
            if (mInt_qrsIndex == 0) {
                Util.SetHandMessage(mACT_Hand, 1, mInt_MonthMove);
            } else {
                Util.SetHandMessage(mACT_Hand, 2, mInt_MonthMove);
            }
            setinvalidate();
        }
    }

    /**
     * Resetting mInt_qrsIndex makes the next draw use the first series, its title and one-unit
     * bars; onDraw resets mBool_inva.
     */
    public void setClear(boolean bool) {
        mBool_inva = bool;
        mInt_qrsIndex = 0;
    }

    /**
     * X and Y set the plot width and height used for scaling, and mouthnum the window length in
     * months; the current offset is kept.
     */
    public void setData(int qrsindex, RelativeLayout re, List<QSTModel> list, Handler mhand, float X, float Y,
                        int mouthnum) {
        mFloat_Y = Y;
        mFloat_X = X;
        mACT_Hand = mhand;
        mList_QSTModel = list;
        relativelayout = re;
        mInt_qrsIndex = qrsindex;
        mInt_MonthNum = mouthnum;
        setstaticzf();
    }

    public void setMonthMax(int monthnum) {
        mInt_MonthMove = 0;
        mInt_MonthNum = monthnum;
        setinvalidate();
    }

    /**
     * Sets the offset without clamping; an offset past the list end leaves nothing to gather, so
     * no frame is drawn.
     */
    public void setData(int muntymove) {
        mInt_MonthMove = muntymove;
        setinvalidate();
    }

    public void setinvalidate() {
        invalidate();
    }

    /**
     * One title per series index, each label followed by the same localized suffix.
     */
    private void setstaticzf() {
        mSrc_ListHR[0] = "HR" + getResources().getString(R.string.zfgraph);
        mSrc_ListHR[1] = "RR" + getResources().getString(R.string.zfgraph);
        mSrc_ListHR[2] = "PR" + getResources().getString(R.string.zfgraph);
        mSrc_ListHR[3] = "QT" + getResources().getString(R.string.zfgraph);
        mSrc_ListHR[4] = "QTC" + getResources().getString(R.string.zfgraph);
        mSrc_ListHR[5] = "QRS" + getResources().getString(R.string.zfgraph);
        mSrc_ListHR[6] = "I" + getResources().getString(R.string.zfgraph);
        mSrc_ListHR[7] = "II" + getResources().getString(R.string.zfgraph);
        mSrc_ListHR[8] = "V1" + getResources().getString(R.string.zfgraph);
        mSrc_ListHR[9] = "V2" + getResources().getString(R.string.zfgraph);
        mSrc_ListHR[10] = "V4" + getResources().getString(R.string.zfgraph);
        mSrc_ListHR[11] = "V6" + getResources().getString(R.string.zfgraph);
        mSrc_ListHR[12] = "SDNN" + getResources().getString(R.string.zfgraph);
        mSrc_ListHR[13] = "RMSSD" + getResources().getString(R.string.zfgraph);
        mSrc_ListHR[14] = "PSI" + getResources().getString(R.string.zfgraph);
        mSrc_ListHR[15] = "VLF" + getResources().getString(R.string.zfgraph);
        mSrc_ListHR[16] = "LF" + getResources().getString(R.string.zfgraph);
        mSrc_ListHR[17] = "HF" + getResources().getString(R.string.zfgraph);
        mSrc_ListHR[18] = "HFNU" + getResources().getString(R.string.zfgraph);
    }
}
