/*
 * Draws a scatter plot of int[] points taken from a window of consecutive getRrsl entries of the
 * first QSTModel, shading each point by how often its exact (x, y) pair occurs. setData supplies
 * the models, handler, plot width and window size. Each onDraw then runs getMax to rebuild the
 * counts, onDrawLine to plot circles and onDrawText for axis labels. Quick horizontal swipes shift
 * the window start, report it through the handler and redraw. One comparator sorts every list by
 * the column held in mInt_Comindex, so each sort sets that field just before it runs.
 */
package com.widget.edit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.data.ECGeditModel;
import com.data.IsBoolean;
import com.data.QSTModel;
import com.data.Util;
import com.eltetec.ActChartQST;
import com.velmeren.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 *@ClassName ECGeditLinesd
 *@Description RR散点分布图，按出现次数着色
 */
public class ECGeditLinesd extends View {
    protected ECGeditModel mECGeditModel = new ECGeditModel();
    
    private Context mContext;
    
    //xy坐标间隔（长度/值）
    protected float xGap = 0f, yGap = 0f;  
    
    protected float oldX0, oldX1, oldY0, oldY1; //点击触碰坐标点     
    
    /**
     * Values for touchState; the shown code assigns only SINGDOWM, on ACTION_DOWN.
     */
    protected static int NORMAL = 0, SINGDOWM = 1, MUTILDOWM = 2;  
    
    protected int touchState;
    
    private Canvas mCanvas;
    
    /**
     * Axis maxima in data units; setXMax always sets both to the same value, and zero in either
     * makes both draw passes return early.
     */
    private int mInt_MaxY = 2000;
    private int mInt_MaxX = 2000;
    private int mInt_RectYoff = 5;
    /**
     * Plot origin offsets, recomputed at the start of every onDraw.
     */
    private float startx = 0f;
    private float startxold = 0f;
    private float starty = 0f;
    
    /**
     * Chooses the handler message after a slide: 1 when zero, 2 otherwise; setClear resets it to
     * 0.
     */
    private int mInt_qrsIndex = 0;
    
    private int mInt_XMoveoffset = 0;
    private float mFloat_X;
    private float mFloat_Y;
    
    private float mInt_x = 0;
    private float mInt_y = 0;
    
    private int mInt_XLengthMax = 30;
    private int mInt_viewMax = 0;
    /**
     * Number of consecutive getRrsl entries merged into one plot, starting at entry
     * mInt_MonthMove.
     */
    private int mInt_MonthNum = 1;
    private int mInt_MonthMove = 0;
    
    int[] mInt_x2000 = new int[4];
    /**
     * Aggregated points {x, y, count}, cleared and rebuilt by getMax on every draw.
     */
    List<int[]> mList_data = new ArrayList<int[]>();
    /**
     * Raw points gathered from the current window before counting.
     */
    List<int[]> mList_datacomp = new ArrayList<int[]>();
    
    /**
     * Column compared by comp: 0 for x, 1 for y, 2 for count.
     */
    private int mInt_Comindex = 0;
    
    /**
     * Orders int[] rows ascending by column mInt_Comindex; equal values return 0, so
     * Collections.sort, being stable, keeps their existing order.
     */
    Comparator comp = new Comparator() {
        @Override
        public int compare(Object o1, Object o2) {
            int[] p1 = (int[]) o1;
            int[] p2 = (int[]) o2;
            int int_i = 0;
            if (p1[mInt_Comindex] < p2[mInt_Comindex]) {
                int_i = -1;
            } else if (p1[mInt_Comindex] == p2[mInt_Comindex]) {
            } else if (p1[mInt_Comindex] > p2[mInt_Comindex]) {
                int_i = 1;
            }
            return int_i;
        }
    };
    private RelativeLayout mRel;
    private List<QSTModel> mList_QSTModel;
    public Handler mACT_Hand; 
    
    /**
     * Down and up times and x positions of the current gesture, compared in StartSlide to detect a
     * quick swipe.
     */
    private long mStartTime = 0;
    private long mEndTime = 0;
    private float mStartTimexGap = 0;
    private float mEndTimexGap = 0;
    
    /**
     * Time of the last accepted slide; another is ignored until 500 ms have passed.
     */
    private long mLong_timeS = 0;
    
    private boolean mBool_inva = false;
    private String[] mSrc_ListHR = new String[19];
    
    public ECGeditLinesd(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }
    
    public ECGeditLinesd(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }
    
    public ECGeditLinesd(Context context) {
        super(context);
        mContext = context;
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        try {
            mBool_inva = false;
            // Margins come from mInt_RectYoff times 4 and times 10, passed through Util.dip2px.
            startx = Util.dip2px(mContext, mInt_RectYoff*4);
            starty = Util.dip2px(mContext, mInt_RectYoff*10);
            // 绘制波形图
            mCanvas = canvas;
            
            // getMax must run first, because both draw passes read mList_data and the axis maxima.
            getMax();
            onDrawLine(canvas);
            onDrawText(canvas);

        } catch (Exception e) {
            // An exception skips the rest of this frame and its message goes to IsBoolean.ontry
            // with a prefix.
            IsBoolean.ontry("ECGeditLine:"+e.getMessage());
        }
    }

    /**
     *@Description 绘制散点
     */
    protected void onDrawLine(Canvas canvas) {
        if (mInt_MaxY == 0 || mInt_MaxX == 0) {
            return;
        }
        // 按出现次数排序，次数多的点最后绘制
        mInt_Comindex = 2;
        // Ascending by count, so the most frequent points are drawn on top of rarer ones.
        Collections.sort(mList_data, comp);
        Paint mPaint = new Paint();
        
        // After the sort the last row holds the largest count, used to scale the colour.
        int sumSD = mList_data.get(mList_data.size()-1)[2];
        // Pixels per data unit; the vertical axis also uses mInt_MaxX and mFloat_X, so the plot is
        // square. With mFloat_X 500 and mInt_MaxX 2000 this is 0.25.
        float temp = mFloat_X/mInt_MaxX;
        // The step stays fractional and each scaled count is truncated. With a top count of 10 the
        // step is 12.5, so alpha runs from 137 to 250, and the top count always gets alpha 250.
        float color = 125f/sumSD;
        for (int i = 0; i < mList_data.size(); i++) {
            mPaint.setARGB((int)(mList_data.get(i)[2]*color)+125, 125-(int)(mList_data.get(i)[2]*color), 255, 125-(int)(mList_data.get(i)[2]*color));
            // Data values are multiplied by 10 before scaling and y is flipped so larger values
            // sit higher. With temp 0.25, x 50 lands 125 px right of startx less 1.25, with radius
            // 2.5 px.
            canvas.drawCircle(mList_data.get(i)[0]*temp*10f+startx-temp*5f, (mInt_MaxX-mList_data.get(i)[1]*10)*temp+starty-temp*5f, temp*10f, mPaint);
        }
        // Posts message 7 after every completed plot.
        Util.SetHandMessage(mACT_Hand, 7, "");
    }
    
    /**
     *@Description 绘制坐标文字
     */
    protected void onDrawText(Canvas canvas) {
         if (mInt_MaxY == 0 || mInt_MaxX == 0) {
             return;
         }
        // 设置画笔
        Paint mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        // 设置painting的颜色
        mPaint.setColor(getResources().getColor(R.color.white));
        mPaint.setStrokeWidth(2f);
        mPaint.setTextSize(Util.dip2px(mContext, 7));
        // 绘制文字
        canvas.drawText(String.valueOf(mInt_MaxY), startx-Util.dip2px(mContext, 18),
                starty+Util.dip2px(mContext, 4), mPaint);
        // The middle labels sit half the plot width along each axis; the x labels sit below the
        // plot bottom at starty plus mFloat_X.
        canvas.drawText(String.valueOf(mInt_MaxY/2), startx-Util.dip2px(mContext, 18),
                starty+Util.dip2px(mContext, 4)+mFloat_X/2, mPaint);
        canvas.drawText(String.valueOf(mInt_MaxX/2), startx-Util.dip2px(mContext, 11)+mFloat_X/2, starty+Util.dip2px(mContext, 11)+mFloat_X, mPaint);
        canvas.drawText(String.valueOf(mInt_MaxX), startx-Util.dip2px(mContext, 11)+mFloat_X, starty+Util.dip2px(mContext, 11)+mFloat_X, mPaint);
        
    }
    
    public int getViewMax() {
        return mInt_viewMax;
    }
    
    private void getMax() {
        try {
            // Runs only when the first model has a non-empty getRrsl list; otherwise the previous
            // points stay in place.
            if (mList_QSTModel.get(0).getRrsl() != null && mList_QSTModel.get(0).getRrsl().size()>0) {
            mList_data.clear();
            
            mList_datacomp.clear();
            // The window starts at mInt_MonthMove and covers mInt_MonthNum entries; indices past
            // the list end are skipped.
            for (int i = 0+mInt_MonthMove; i < mInt_MonthNum+mInt_MonthMove; i++) {
                if (i < mList_QSTModel.get(0).getRrsl().size()) {
                    for (int j = 0; j < ((ActChartQST.RRS) mList_QSTModel.get(0).getRrsl().get(i)).getList().size(); j++) {
                        mList_datacomp.add((int[]) ((ActChartQST.RRS) mList_QSTModel.get(0).getRrsl().get(i)).getList().get(j));
                    }
                }
            }
            
            mInt_Comindex = 0;
            // Sorting by x puts points with equal x next to each other so they can be grouped in
            // one pass.
            Collections.sort(mList_datacomp, comp);
            
            List<int[]> list_int = new ArrayList<int[]>();
            list_int.add(mList_datacomp.get(0));
            // Each run of equal x is handed to getRRSavr when x changes, then a new group starts
            // from the current point.
            for (int i = 1; i < mList_datacomp.size(); i++) {
                if (mList_datacomp.get(i-1)[0] == mList_datacomp.get(i)[0]) {
                    list_int.add(mList_datacomp.get(i));
                }else {
                    getRRSavr(list_int);
                    list_int.clear();
                    list_int.add(mList_datacomp.get(i));
                }
            }
            
            // Flushes the final group, which the loop never reaches through its else branch.
            getRRSavr(list_int);
            }
        } catch (Exception e) {
        }
    }

    /**
     *@param list_int 横坐标相同的点
     * @Description 统计各纵坐标出现的次数，结果加入mList_data
     */
    private void getRRSavr(List<int[]> list_int) {
        if (list_int == null || list_int.size() == 0) {
            return;
        }
        int int_count = 1;
        mInt_Comindex = 1;
        // Sorting the group by y makes duplicate y values adjacent, so counting runs finds every
        // repeat. For y values 60, 60, 62 this adds {x, 60, 2} and {x, 62, 1}.
        Collections.sort(list_int, comp);
        if (list_int.size() > 1) {
            for (int i = 1; i < list_int.size(); i++) {
                if (list_int.get(i-1)[1] == list_int.get(i)[1]) {
                    int_count++;
                }else {
                    mList_data.add(new int[]{list_int.get(i-1)[0],list_int.get(i-1)[1],int_count});
                    int_count = 1;
                }
            }
            int[] last = list_int.get(list_int.size()-1);
            // The last run is never closed inside the loop, so it is added here with its count.
            mList_data.add(new int[]{last[0],last[1],int_count});
        }else {
            mList_data.add(new int[]{list_int.get(0)[0],list_int.get(0)[1],int_count});
        }
        
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean int_i = true;

        // Masking strips the pointer index so multi-touch actions match their base constants.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {

        case MotionEvent.ACTION_DOWN://单点点击
            mStartTime = System.currentTimeMillis();
            touchState = SINGDOWM;
            mStartTimexGap = oldX0 = event.getX();
            oldY0 = event.getY();
            break;

        // A second pointer going down is accepted but does nothing.
        case MotionEvent.ACTION_POINTER_1_DOWN:  //多点点击
            break;

        case MotionEvent.ACTION_UP:               //点击结束
        // Up, move and second-pointer-up all record the end point and try a slide, so a swipe can
        // trigger while the finger is still moving.
        case MotionEvent.ACTION_MOVE:             //移动执行效果  
        case MotionEvent.ACTION_POINTER_1_UP:     //屏幕上还有触点，例如是有A，B两个点，当其中任意一点up时触发
            mEndTimexGap = event.getX();
            mEndTime = System.currentTimeMillis();
            StartSlide();
            break;
        default:
            int_i = super.onTouchEvent(event);
        }
        // Returning true for handled actions keeps the rest of the gesture coming to this view.
        return int_i;
    }
    /**
     *@Description 执行滑动
     */
    private void StartSlide() {
        if (mList_QSTModel == null || mList_QSTModel.isEmpty() || mList_QSTModel.get(0).getRrsl() == null) {
            return;
        }
        // A slide needs under 100 ms since the down event, more than 80 px of horizontal travel,
        // and 500 ms since the previous slide.
        if (mEndTime-mStartTime<100 && Math.abs(mStartTimexGap-mEndTimexGap)>80
                && Math.abs(mLong_timeS - System.currentTimeMillis())>500) {
            mLong_timeS = System.currentTimeMillis();
            // Moving the finger left advances the window; moving it right goes back.
            if (mStartTimexGap-mEndTimexGap>0) {
                mInt_MonthMove ++;
            }else {
                mInt_MonthMove --;
            }
            if (mInt_MonthMove < 0) {
                mInt_MonthMove = 0;
            }
            else if (mInt_MonthMove+mInt_MonthNum > mList_QSTModel.get(0).getRrsl().size()-1) {
                mInt_MonthMove = mList_QSTModel.get(0).getRrsl().size()-mInt_MonthNum;
                if (mInt_MonthMove < 0) {
                    mInt_MonthMove = 0;
                }
            }
            System.out.println("mInt_MonthMove="+mInt_MonthMove);
            if (mInt_qrsIndex == 0) {
                Util.SetHandMessage(mACT_Hand, 1,mInt_MonthMove);
            }
            else {
                Util.SetHandMessage(mACT_Hand, 2,mInt_MonthMove);  
            }
            setinvalidate();
        }
    }
    
    /**
     * Sets mBool_inva, which the next onDraw resets to false, and sends later slides as message 1.
     */
    public void setClear(boolean bool_i) {
        mBool_inva = bool_i;
        mInt_qrsIndex = 0;
    }
    
    /**
     * Must be called before the first draw; getMax and StartSlide read the model list set here.
     */
    public void setData(int qrsIndex, RelativeLayout rel, List<QSTModel> list_Q, Handler hand_i, float float_x, float float_y, int int_month) {
        mFloat_Y = float_y;
        mFloat_X = float_x;
        mACT_Hand = hand_i;
        mList_QSTModel = list_Q;
        mRel = rel;
        mInt_qrsIndex = qrsIndex;
        mInt_MonthNum = int_month;
        setstaticzf();
    }
    
    /**
     * Changes the window size and restarts the window at the first entry.
     */
    public void setMonthMax(int int_month) {
        mInt_MonthMove = 0;
        mInt_MonthNum = int_month;
        setinvalidate();
    }
    
    /**
     * Sets the window start directly, without the clamping StartSlide applies, and redraws.
     */
    public void setData(int move) {
        mInt_MonthMove = move;
        setinvalidate();
    }
    
    public void setXMax(int int_i) {
        mInt_MaxY = int_i;
        mInt_MaxX = int_i;
        setinvalidate();
    }
    
    public void setinvalidate() {
        invalidate();
    }

    /**
     *Description:设置各指标的标签文字
     * 
     */
    private void setstaticzf() {
        // Fills all 19 labels, each a fixed prefix joined to the same string resource.
        mSrc_ListHR[0] = "HR"+getResources().getString(R.string.sdgraph);
        mSrc_ListHR[1] = "RR"+getResources().getString(R.string.sdgraph);
        mSrc_ListHR[2] = "PR"+getResources().getString(R.string.sdgraph);
        mSrc_ListHR[3] = "QT"+getResources().getString(R.string.sdgraph);
        mSrc_ListHR[4] = "QTC"+getResources().getString(R.string.sdgraph);
        mSrc_ListHR[5] = "QRS"+getResources().getString(R.string.sdgraph);
        mSrc_ListHR[6] = "I"+getResources().getString(R.string.sdgraph);
        mSrc_ListHR[7] = "II"+getResources().getString(R.string.sdgraph);
        mSrc_ListHR[8] = "V1"+getResources().getString(R.string.sdgraph);
        mSrc_ListHR[9] = "V2"+getResources().getString(R.string.sdgraph);
        mSrc_ListHR[10] = "V4"+getResources().getString(R.string.sdgraph);
        mSrc_ListHR[11] = "V6"+getResources().getString(R.string.sdgraph);
        mSrc_ListHR[12] = "SDNN"+getResources().getString(R.string.sdgraph);
        mSrc_ListHR[13] = "RMSSD"+getResources().getString(R.string.sdgraph);
        mSrc_ListHR[14] = "PSI"+getResources().getString(R.string.sdgraph);
        mSrc_ListHR[15] = "VLF"+getResources().getString(R.string.sdgraph);
        mSrc_ListHR[16] = "LF"+getResources().getString(R.string.sdgraph);
        mSrc_ListHR[17] = "HF"+getResources().getString(R.string.sdgraph);
        mSrc_ListHR[18] = "HFNU"+getResources().getString(R.string.sdgraph);
    }
}
