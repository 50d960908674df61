/*
 * Shows a screen with one pager page holding an eleven-row list of ECG measurement graphs, whose
 * axis maxima come from the account's stored history rows. On creation, cursor() reads the RR, HR,
 * QT, PR and QRS values recorded within the selected time window. sortColumnsAndRecordMax() then
 * finds each column's largest value, and setHeightMax() rounds it up to an axis top in
 * mListHeightMax. ECGDATAAdapter reads those maxima and the X and Y sizes when it binds rows. The
 * four range buttons pick a window, re-run the query and rebind the list; tapping a row snapshots
 * it into a static bitmap and opens ImageAct.
 */
package com.cynorix;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.data.IntZFModel;
import com.data.JalsaNorData;
import com.velmeren.R;
import com.jalsanor.provider.CardioProvider;
import com.jalsanor.provider.JalsaNorSQLiteOpenHelper;
import com.widget.ECGViewHealthIndex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class ViewPageZFAct extends BaseAct {

    private ViewPager mTabPager;
    private final ArrayList<View> views = new ArrayList<View>();
    /**
     * Graph height (Y) and width (X) passed to each row's view and to the gradient shaders; these
     * first values come from the display densities in JalsaNorData, and onResume replaces them.
     */
    private float Y = JalsaNorData.ydpi / 2;
    private float X = JalsaNorData.xdpi - 20;

    private List<IntZFModel> mDataZF = null;
    private List<Integer> mDataQS = null;
    
    
    /**
     * Passed unchanged to setStyle for every graph; the second entry also shifts where the graph
     * fill gradient starts.
     */
    private int[] skewing = { 100, 60 };
    /**
     * Row snapshots indexed by list position (eleven rows); gPagebtm points at the one taken last.
     * Being static, both outlive this activity instance until overwritten.
     */
    public static Bitmap[] gListBitmap = new Bitmap[11];
    public static Bitmap gPagebtm = null;
 
    /**
     * Range buttons for timestamp indices 0 to 3; only the one showing the current range is
     * disabled.
     */
    public Button month1 = null;
    public Button month3 = null;
    public Button month6 = null;
    public Button year1 = null;
    // time ranges in seconds: 30, 90, 180 and 360 days
    private long[] timestamp = { 2592000, 7776000, 15552000, 31104000 };
    /**
     * Index into timestamp used by cursor(); it stays 0, the 30-day window, until setRange changes
     * it.
     */
    private int indexTimestamp = 0;

    /**
     * Rows from the last query in query order (newest first), each holding RR, HR, QT, PR, QRS in
     * that order; setRange clears it before re-querying.
     */
    private List<int[]> mListdata = new ArrayList<int[]>();
    /**
     * Rounded axis maximum per column, in the same column order as the rows; the adapter reads it
     * by position / 2.
     */
    private int[] mListHeightMax = new int[5];
    private List<Comparator> mListComparator = new ArrayList<Comparator>();
    /**
     * Graph title prefixes; the adapter picks one by position / 2, and the last row always uses
     * QRS.
     */
    private String[] mStringZFQS = { "RR", "HR", "QT", "PR", "QRS" };
    
    private int mEz = 5;
    // column currently compared while sorting
    int inum = 0;

    private ListView list;
    
    private ECGViewHealthIndex ecgViewZF;
    private ECGViewHealthIndex ecgViewQS;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.viewpagerzf_base);

        // The query runs first so the maxima exist before the adapter binds rows; init() comes
        // after findView() so the page is already in views when the pager adapter is set.
        cursor();
        findView();
        init();
        getDataThread();
    }

    private void findView() {
        month1 = (Button) findViewById(R.id.message);
        month3 = (Button) findViewById(R.id.pgwb);
        month6 = (Button) findViewById(R.id.healthlist);
        year1 = (Button) findViewById(R.id.myactivity);
        
        // Eleven rows: two per column at positions 0 to 9, plus a final one at position 10.
        ECGDATAAdapter adapter = new ECGDATAAdapter(this, 11);
        mTabPager = (ViewPager) findViewById(R.id.tabpager);
        
        View view1 = LayoutInflater.from(this).inflate(R.layout.ecgview_hr, null);
        list = (ListView) view1.findViewById(R.id.listView1);
        list.setAdapter(adapter);
        views.add(view1);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {

                // The bitmap takes the clicked row's current size and the row draws itself into
                // it, so the snapshot matches what is on screen; it is stored before ImageAct
                // starts.
                gListBitmap[position] = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                view.draw(new Canvas(gListBitmap[position]));
                gPagebtm = gListBitmap[position];
                Intent intent = new Intent();
                intent.setClass(ViewPageZFAct.this, ImageAct.class);
                startActivity(intent);
            }
        });

      
        // Disabled at start because indexTimestamp begins at 0, the range this button selects.
        month1.setEnabled(false);
        month1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each range button first re-enables the others and disables itself, then switches
                // to its own timestamp index.
                SetEnabled(v);
                setRange(0);
            }
        });
        month3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SetEnabled(v);
                setRange(1);
            }
        });
        month6.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SetEnabled(v);
                setRange(2);
            }
        });
        year1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SetEnabled(v);
                setRange(3);
            }
        });

    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void DialogShowMy(Context context) {
        // The dialog is shown before its window content is set, so the dialog_cardio layout
        // replaces what the dialog installs when shown; dlg is an inherited field.
        dlg = new AlertDialog.Builder(context).create();
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.dialog_cardio);
        // Only the message text stays visible: the other text view, the check box and both buttons
        // are hidden, leaving a plain waiting notice.
        window.findViewById(R.id.dialogtextView).setVisibility(View.INVISIBLE);
        TextView textView = (TextView) window.findViewById(R.id.textView1);
        textView.setText("Waiting");
        window.findViewById(R.id.checkBox1).setVisibility(View.INVISIBLE);
        window.findViewById(R.id.button2).setVisibility(View.INVISIBLE);
        window.findViewById(R.id.button1).setVisibility(View.INVISIBLE);
    }

    private void cursor() {
        CardioProvider cp = new CardioProvider();
        // Selects the current account's rows created after now minus the window, both in seconds;
        // for example, window index 1 keeps rows from the last 7776000 seconds. Single quotes are
        // removed from the account before it is bound to the placeholder, and rows come newest
        // first.
        Cursor c = cp.query(CardioProvider.HISTORIES_URI, new String[] {
                JalsaNorSQLiteOpenHelper.Histories.ID,
                JalsaNorSQLiteOpenHelper.Histories.USER,
                JalsaNorSQLiteOpenHelper.Histories.RR,
                JalsaNorSQLiteOpenHelper.Histories.HR,
                JalsaNorSQLiteOpenHelper.Histories.QT,
                JalsaNorSQLiteOpenHelper.Histories.PR,
                JalsaNorSQLiteOpenHelper.Histories.QRS,
                JalsaNorSQLiteOpenHelper.Histories.CREATED }, "user = ?"
                + " and created > "
                + (System.currentTimeMillis() / 1000 - timestamp[indexTimestamp]),

                new String[] { JalsaNorData.gAccount.replace("'", "") }, new StringBuilder(
                        String.valueOf(JalsaNorSQLiteOpenHelper.Histories.CREATED))
                        .append(" DESC").toString());

        // With no cursor or no rows, nothing is added and the maxima stay as they were, which
        // after setRange means all zero.
        if (c == null || c.getCount() <= 0) {
            if (c != null) {
                c.close();
            }
            return;
        }
        c.moveToFirst();
        List<int[]> listdata = new ArrayList<int[]>();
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
            value[4] = c.getInt(c
                    .getColumnIndex(JalsaNorSQLiteOpenHelper.Histories.QRS));
            // The same array goes into both lists; only the local list is reordered by sorting, so
            // mListdata keeps query order.
            mListdata.add(value);
            listdata.add(value);
            c.moveToNext();
        }
        c.close();
        if (listdata.size() > 0) {

            sortColumnsAndRecordMax(listdata);
            setHeightMax();

        }

    }

    private void sortColumnsAndRecordMax(List<int[]> listdata) {
        // For each column in turn, sorts the rows ascending on that column and takes the last
        // row's value as that column's maximum. The comparator reads the field inum rather than a
        // local, so the field must hold the current column during each sort.
        while (inum < 5) {
            Comparator comp1 = new Comparator() {
                public int compare(Object o1, Object o2) {
                    int result = 0;
                    int[] p1 = (int[]) o1;
                    int[] p2 = (int[]) o2;
                    if (p1[inum] < p2[inum]) {
                        result = -1;
                    } else if (p1[inum] == p2[inum]) {
                        result = 0;
                    } else if (p1[inum] > p2[inum]) {
                        result = 1;
                    }
                    return result;
                }
            };
            Collections.sort(listdata, comp1);
            mListHeightMax[inum] = listdata.get(listdata.size() - 1)[inum];
            // 0 RR 1 HR 2QT 3PR 4QRS
            inum++;
        }
        // Reset so the next call starts from column 0 again.
        inum = 0;
    }

    private void setHeightMax() {
        // 设置坐标轴显示最大值
        boolean bool = true;
        int j = 0;
        j = 1;
        // For each column, divides by ten while the value over ten is still at least ten, counting
        // divisions in j, then takes the leading digit plus one times 10^j. For example, 1234
        // becomes 123 then 12, then (1 + 1) * 10^3 = 2000; 75 gives (7 + 1) * 10 = 80, 100 gives
        // 200 and 0 gives 10.
        for (int i = 0; i < 5; i++) { // i表示有几个要设置呢
            do {
                if (mListHeightMax[i] / 10 >= 10) {

                    mListHeightMax[i] = mListHeightMax[i] / 10;
                    j++;
                } else {
                    int max = mListHeightMax[i] / 10;
                    mListHeightMax[i] = (max + 1) * power(10, j);
                    bool = false;
                    // j is reset only on this branch, which also ends the do loop, so every column
                    // starts counting at 1.
                    j = 1;
                }
            } while (bool);
            bool = true;
        }
    }

    /**
     * Integer power by repeated squaring: each set bit of b multiplies in the current square of a.
     * For 10^3: result 10, a becomes 100, then result 1000. Overflow wraps silently.
     */
    private int power(int a, int b) {
        int result = 1;
        while (b != 0) {
            if ((b & 1) != 0) {
                result *= a;
            }
            a *= a;
            b >>= 1;
        }
        return result;
    }
    
    /**
     * Enables all four range buttons, then disables v, so the clicked one stays disabled.
     */
    private void SetEnabled(View v) {
        month1.setEnabled(true);
        month3.setEnabled(true);
        month6.setEnabled(true);
        year1.setEnabled(true);
        v.setEnabled(false);
    }

    /**
     * Shows the range timestamp[index]: the maxima are queried again and the rows rebound.
     */
    private void setRange(int index) {
        indexTimestamp = index;
        mListdata.clear();
        // A fresh zeroed array, so a window with no rows shows zero maxima instead of the previous
        // range's.
        mListHeightMax = new int[5];
        cursor();
        ((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        System.out.println("onResume");
        WindowManager wm = this.getWindowManager();
        // Rows bound after this use these sizes in initXY and the shader gradients; Y is 45 grid
        // cells tall, and X is the display width less 20 pixels.
        Y = JalsaNorData.gGirdSize * 45;
        X = wm.getDefaultDisplay().getWidth() - 20;

    }

    
    private void init() {
        mTabPager.setAdapter(mPagerAdapter);

    }

    /**
     * Pages are the prebuilt views in views; each view is its own key object, so instantiateItem
     * adds and returns it and destroyItem removes it from the pager.
     */
    private PagerAdapter mPagerAdapter = new PagerAdapter() {

        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        public int getCount() {
            return views.size();
        }

        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(views.get(position));
        }

        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(views.get(position));
            return views.get(position);
        }
    };

    /**
     * Builds six paints for rows at even positions and hands them over in setParameterPaint's
     * argument order: background, line, grid, grid child line, graph fill, text.
     */
    private void initPaintZF(ECGViewHealthIndex zf) {
        Paint paintUnderpainting = new Paint();
        Paint paintLine = new Paint();
        Paint paintgridLine = new Paint();
        Paint paintgridchildLine = new Paint();
        Paint paintGraph = new Paint();
        Paint painttext = new Paint();

        paintUnderpainting.setStyle(Paint.Style.FILL);
        paintUnderpainting.setColor(getResources().getColor(R.color.white));
        // Both gradients run vertically from height Y (or Y minus skewing[1] for the graph fill)
        // up to 0, and repeat beyond that span.
        Shader mShader = new LinearGradient(Y, Y, Y, 0, new int[] {
                getResources().getColor(R.color.redbase2),
                getResources().getColor(R.color.redbase1) }, null,
                Shader.TileMode.REPEAT);
        paintUnderpainting.setShader(mShader);

        paintLine.setStyle(Paint.Style.STROKE);
        paintLine.setColor(getResources().getColor(R.color.white));

        paintgridLine.setStyle(Paint.Style.STROKE);
        paintgridLine.setColor(getResources().getColor(R.color.white));
        painttext.setStyle(Paint.Style.STROKE);
        painttext.setColor(getResources().getColor(R.color.white));
        painttext.setTextSize(25);
        paintGraph.setStyle(Paint.Style.FILL);
        paintGraph.setColor(getResources().getColor(R.color.blue));
        mShader = new LinearGradient(Y - skewing[1], Y - skewing[1], Y
                - skewing[1], 0, new int[] {
                getResources().getColor(R.color.red3),
                getResources().getColor(R.color.red2) }, null,
                Shader.TileMode.REPEAT);

        paintGraph.setShader(mShader);

        paintgridchildLine.setStyle(Paint.Style.STROKE);
        paintgridchildLine.setColor(getResources().getColor(R.color.white3));
        paintgridLine.setTextSize(30);
        zf.setParameterPaint(paintUnderpainting, paintLine, paintgridLine,
                paintgridchildLine, paintGraph, painttext);
    }

    /**
     * Builds the same paints with the same settings as initPaintZF, for rows at odd positions;
     * only the order of construction differs.
     */
    private void initPaintQS(ECGViewHealthIndex qs) {
        Paint paintUnderpainting = new Paint();
        Paint paintLine = new Paint();
        Paint paintgridLine = new Paint();
        Paint paintGraph = new Paint();
        Paint painttext = new Paint();

        paintUnderpainting.setStyle(Paint.Style.FILL);
        paintUnderpainting.setColor(getResources().getColor(R.color.white));
        Shader mShader = new LinearGradient(Y, Y, Y, 0, new int[] {
                getResources().getColor(R.color.redbase2),
                getResources().getColor(R.color.redbase1) }, null,
                Shader.TileMode.REPEAT);
        paintUnderpainting.setShader(mShader);

        paintLine.setStyle(Paint.Style.STROKE);
        paintLine.setColor(getResources().getColor(R.color.white));

        paintgridLine.setStyle(Paint.Style.STROKE);
        paintgridLine.setColor(getResources().getColor(R.color.white));
        painttext.setStyle(Paint.Style.STROKE);
        painttext.setColor(getResources().getColor(R.color.white));
        painttext.setTextSize(25);
        paintGraph.setStyle(Paint.Style.FILL);
        paintGraph.setColor(getResources().getColor(R.color.blue));
        mShader = new LinearGradient(Y - skewing[1], Y - skewing[1], Y
                - skewing[1], 0, new int[] {
                getResources().getColor(R.color.red3),
                getResources().getColor(R.color.red2) }, null,
                Shader.TileMode.REPEAT);

        paintGraph.setShader(mShader);
        Paint paintgridchildLine = new Paint();
        paintgridchildLine.setStyle(Paint.Style.STROKE);
        paintgridchildLine.setColor(getResources().getColor(R.color.white3));
        paintgridLine.setTextSize(30);
        qs.setParameterPaint(paintUnderpainting, paintLine, paintgridLine,
                paintgridchildLine, paintGraph, painttext);
    }

    /**
     * Passes the current X and Y, a fixed 100 and the title to the view, and makes X by Y its
     * minimum size; the float sizes are truncated.
     */
    private void initXY(ECGViewHealthIndex zf, String src) {
        zf.setInit(X, Y, 100, src);
        zf.setMinimumWidth((int) X);
        zf.setMinimumHeight((int) Y);
    }

    /**
     * The y axis is labelled with the rounded maximum and its integer half, so 2000 gives "2000"
     * and "1000"; the x labels are the fixed steps 200 to 1800.
     */
    private void initStyle(ECGViewHealthIndex zf, int max) {
        String[] scaley = { String.valueOf(max), String.valueOf(max / 2) };

        String[] scalex = { "200", "400", "600", "800", "1000", "1200", "1400",
                "1600", "1800" }; // 刻度

        zf.setStyle(1, scaley, scalex, skewing);

    }

    private void QSData(ECGViewHealthIndex zf) {

    }

    private void ZFData(ECGViewHealthIndex zf) {

    }

    /**
     * Supplies a fixed number of rows with no backing items: getItem returns null and every id is
     * 0, so each row is built from its position alone.
     */
    public class ECGDATAAdapter extends BaseAdapter {

        private LayoutInflater mInflater;
        private int mLength = 0;

        private ArrayList<HashMap<String, Object>> listItem;

        public ECGDATAAdapter(Context context, int length) {
            this.mInflater = LayoutInflater.from(context);
            this.mLength = length;
        }

        @Override
        public int getCount() {
            return mLength;
        }

        @Override
        public Object getItem(int position) {

            return null;
        }

        @Override
        public long getItemId(int position) {

            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a row only when none is offered for reuse; a reused row is reconfigured
            // below.
            if (convertView == null) {
                convertView = mInflater
                        .inflate(R.layout.ecgview_hr_listitem, null);
            }
            TextView tv = (TextView) convertView.findViewById(R.id.textView1);
            ECGViewHealthIndex axis = (ECGViewHealthIndex) convertView
                    .findViewById(R.id.ECGViewHealthIndex);
            // Positions 0 to 9 map two per column by position / 2, even positions to the first
            // graph and odd ones to the second. For example, position 7 gives column 3, PR, with
            // the qsgraph title and mListHeightMax[3]. Position 10 gets only a QRS-labelled title
            // and its index, with no style or paints set here.
            if (position % 2 == 0 && position != 10) {
                initXY(axis, new StringBuilder(String.valueOf(mStringZFQS[position / 2]))
                        .append(getResources().getString(R.string.zfgraph))
                        .toString());
                initStyle(axis, mListHeightMax[position / 2]);
                initPaintZF(axis);
                ZFData(axis);
                axis.setIndex(position);

            } else if (position % 2 == 1 && position != 10) {
                initXY(axis, new StringBuilder(String.valueOf(mStringZFQS[position / 2]))
                        .append(getResources().getString(R.string.qsgraph))
                        .toString());
                initStyle(axis, mListHeightMax[position / 2]);
                initPaintQS(axis);
                QSData(axis);
                axis.setIndex(position);

            } else {
                initXY(axis, new StringBuilder(String.valueOf(mStringZFQS[4]))
                        .append(getResources().getString(R.string.sdgraph))
                        .toString());
                axis.setIndex(position);
            }
            return convertView;
        }

        public final class ViewHolder {
            public TextView title;
            public TextView info;
        }

    }


    /**
     * Message 0 opens ECGShowHistoryAct with the message's data bundle as extras; other codes are
     * ignored.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
                Intent intent = new Intent();
                intent.setClass(ViewPageZFAct.this, ECGShowHistoryAct.class);
                Bundle bd = msg.getData();
                intent.putExtras(bd);
                startActivity(intent);
                break;
            default:
                break;
            }

        }
    }; 

    private void getDataThread() { // 启动线程
        new Thread() {
            public void run() {
            }
        }.start();
    }

}
