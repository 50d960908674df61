/*
 * Draws date labels for a chart's X axis from the shared day list in FragmentChartQstBase, over a
 * window of 30, 180 or 360 entries starting at mInt_XMoveoffset. Month starts are labelled with
 * the month number, or with value / 10000 for month 1, and the one-month view also labels each
 * day. The setData overloads supply the month count and spacing, and setData(int) and setMonthMax
 * move the window and redraw.
 */
package com.widget.edit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.data.IsBoolean;
import com.data.QSTModel;
import com.data.Util;
import com.eltetec.FragmentChartQstBase;
import com.velmeren.R;

import java.util.List;

public class ECGeditZoomqs extends View {
    private Context mContext;
    private int[] mStr_DayM = new int[]{28, 27, 26, 25, 24, 23, 22,
            21, 20, 19, 18, 17, 16, 15, 14, 13, 12, 11, 10, 9, 8, 7, 6, 5,
            4, 3, 2};// 天

    private int[] mStr_Day = new int[2];// 日
    private int[] mStr_Month = new int[2];// 月
    private int[] mStr_MonthM = new int[]{1, 3, 5, 7, 8, 10, 12};// 大月

    private int[] mStr_year = new int[2];// 年


    public Handler mACT_Hand;
    /**
     * Spacing from setData(String[], float); a value of 0 puts every label at the same X position.
     */
    private float mFloat_spac = 0;// 两点间X轴的距离

    private List<QSTModel> mList_QSTModel;
    private List<QSTModel> mList_ACTModel;
    private boolean mBool_DrawYear;
    private int mInt_XMoveoffset = 0; // X轴移动下标
    /**
     * Only 1, 6 and 12 give entries in getLength; any other value draws nothing.
     */
    private int mInt_MonthMax = 1;// x轴 显示的月份
    public ECGeditZoomqs(Context context) {
        super(context);
        mContext=context;

    }

    public ECGeditZoomqs(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext=context;
    }

    public ECGeditZoomqs(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext=context;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        try {
            onDrawLine(canvas);
        } catch (Exception e) {
            IsBoolean.ontry("ECGeditLine:" + e.getMessage());
        }
    }

    /**
     * Entry j of the window is placed (mint_num - j) steps from the left edge, so the first entry
     * is rightmost; a null or empty day list draws nothing.
     */
    protected void onDrawLine(Canvas canvas) {
        //日值
        if (FragmentChartQstBase.mList_dayVcd == null || FragmentChartQstBase.mList_dayVcd.size() <= 0) {
            return;
        }
        int mint_num = getLength(mInt_MonthMax);
        int mint_sumOright = mint_num / 10;
        // Step per entry is spacing / (3 per month) / 11.15 * 10; one month with spacing 33.45
        // gives 33.45 / 3 / 11.15 * 10 = 10 px.
        float mfloat_x = (float) ((mFloat_spac / getspec(mInt_MonthMax) / 11.15) * 10);
        for (int j = 0; j < mint_num; j++) {
            // Only indexes below size are read.
            if (mInt_XMoveoffset + j < FragmentChartQstBase.mList_dayVcd.size()) {

                int value = FragmentChartQstBase.mList_dayVcd.get(mInt_XMoveoffset + j);
                // Last two digits of 00 mark a month start, whose month number is the middle pair,
                // value % 10000 / 100.
                if (value % 100 == 0) {//首个日
                    Paint paint = new Paint();
                    paint.setStyle(Paint.Style.STROKE);
                    // Month 3, as in 50300, shows 3; month 1, as in 50100, shows value / 10000,
                    // here 5, larger and in another colour.
                    if ((value % 10000 / 100) != 1) {
                        paint.setColor(getResources().getColor(R.color.blue2));
                        paint.setTextSize(Util.dip2px(mContext, 10));
                        canvas.drawText(value % 10000 / 100 + "", Util.dip2px(mContext, 11) + (mint_num - j) * mfloat_x, Util.dip2px(mContext, 20), paint);
                    } else {
                        paint.setColor(getResources().getColor(R.color.enjtop));
                        paint.setTextSize(Util.dip2px(mContext, 12));
                        canvas.drawText(value / 10000 + "", Util.dip2px(mContext, 6) + (mint_num - j) * mfloat_x, Util.dip2px(mContext, 20), paint);
                    }

                } else if (mInt_MonthMax == 1) {
                    Paint paint = new Paint();
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setColor(getResources().getColor(R.color.white));
                    paint.setTextSize(Util.dip2px(mContext, 7));
                    canvas.drawText((value % 100) + "", Util.dip2px(mContext, 13) + (mint_num - j) * mfloat_x, Util.dip2px(mContext, 20), paint);

                }


            }

        }
    }

    private int getLength(int mInt_time) {
        int value = 0;
        switch (mInt_time) {
            case 1:
                value = 30;
                break;
            case 6:
                value = 30 * 6;
                break;
            case 12:
                value = 30 * 12;
                break;
        }
        return value;
    }

    /**
     * Other month counts return 0, which makes the step infinite under float division, but
     * getLength then gives 0 entries, so the step is never used.
     */
    private float getspec(int mInt_time) {
        float value = 0;
        switch (mInt_time) {
            case 1:
                value = 3;
                break;
            case 6:
                value = 3 * 6;
                break;
            case 12:
                value = 3 * 12;
                break;
        }

        return value;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Each touch requests a redraw before the action is checked; the listed actions are
        // consumed and the others go to View.
        invalidate();
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_POINTER_UP:
                break;
            default:
                return super.onTouchEvent(event);
        }
        return true;
    }

    /**
     * Of these values, onDrawLine reads only the month count, and this call does not redraw by
     * itself.
     */
    public void setData(List<QSTModel> mlist, List<QSTModel> mListactModel,
                        Handler mhand, boolean booldrawyear, int mintmonthmax) {
        mList_QSTModel = mlist;
        mList_ACTModel = mListactModel;
        mACT_Hand = mhand;
        mBool_DrawYear = booldrawyear;
        mInt_MonthMax = mintmonthmax;
    }

    public void setData(String xpoint[], float spac) {
        mFloat_spac = spac;
    }

    /**
     * A new window length restarts the window at the start of the list.
     */
    public void setMonthMax(int mouthmax) {
        mInt_XMoveoffset = 0;
        mInt_MonthMax = mouthmax;
        setinvalidate();
    }


    /**
     * No clamping: entries at or past the list end are skipped, so a large offset just draws fewer
     * labels.
     */
    public void setData(int move_offset) {
        mInt_XMoveoffset = move_offset;
        setinvalidate();
    }

    public void setinvalidate() {
        mStr_Day = new int[2];
        mStr_Month = new int[2];
        mStr_year = new int[2];
        invalidate();// 刷新
    }
}
