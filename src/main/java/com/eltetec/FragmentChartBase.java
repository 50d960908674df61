/*
 * Hosts a chart area that shows one child chart fragment at a time in the qst_base container.
 * After the container's first layout, its height and width are posted to mHandler. The handler
 * stores them in Y and X and builds the first chart. Every later switch also goes through
 * mHandler, posted by the period and chart-type buttons. Before each child is created, an
 * initPaint method draws its background bitmap from X and Y. The child receives that bitmap with
 * both lists, both handlers, the size and the month count.
 */
package com.eltetec;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;

import com.data.IsBoolean;
import com.data.QSTModel;
import com.data.Util;
import com.velmeren.R;

import java.util.ArrayList;
import java.util.List;

public class FragmentChartBase extends Fragment {

	private Context mContext = null;
	private View mBaseView = null;

	public int[] skewing = { 100, 60 };
	private List<QSTModel> mList_QSTModel;
	private List<QSTModel> mList_ACTModel;

	/**
	 * Container width X and height Y in pixels, set from the size message; both stay 0 until the
	 * first layout has been reported.
	 */
	public float Y = 0;
	public float X = 0;
	/**
	 * Row height used by initPaintQS and initPaintSTQS: the height less 10 dp, split into 19 rows.
	 * initPaintSD and initPaintZF compute their own local value instead.
	 */
	public float yacr = 0;
	public FrameLayout qst_base;
	/**
	 * The background bitmaps are static, so once drawn they are shared by later instances of this
	 * fragment.
	 */
	static Bitmap mBackgrounpbtmQST;
	static Bitmap mBackgrounpbtmSTQST;
	private static Bitmap mBackgrounpbtmZF;
	private static Bitmap mBackgrounpbtmSD;
	public Handler mACT_Hand;

	/**
	 * Each flag stays true until its bitmap is first drawn, and the shown code only ever clears
	 * them. The QS, ST and SD bitmaps therefore keep the container size seen at that first draw.
	 */
	static boolean mBool_qstMap = true;
	static boolean mBool_qststMap = true;
	static boolean mBool_zfMap = true;
	static boolean mBool_sdMap = true;
	/**
	 * Index from setData; the value 3 makes setFragmentqs build the ST variant.
	 */
	private int mInt_LeadIndex;
	private Button year = null;
	private Button month6 = null;
	private Button month1 = null;
	private Button chart = null;
    private Button zf = null;
    private Button sd =null;
	/**
	 * Months passed to each new child: 1, 6 or 12. It starts at 1 to match month1 being disabled
	 * in findView.
	 */
	private int mInt_Month = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
		mContext = this.getActivity();
		mBaseView = inflater.inflate(R.layout.act_fragment_base,null);
		// A failure while wiring the views is only logged, and the inflated view is still
		// returned.
		try {
			findView();
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("mData is null");
		}

		return mBaseView;
	}

	@SuppressLint("ResourceAsColor")
	private void findView() {

		year = (Button) mBaseView.findViewById(R.id.year);
		month6 = (Button) mBaseView.findViewById(R.id.month6);
		month1 = (Button) mBaseView.findViewById(R.id.month1);
		chart = (Button) mBaseView.findViewById(R.id.chart);
		zf = (Button) mBaseView.findViewById(R.id.table);
        sd = (Button) mBaseView.findViewById(R.id.sd);
		// The starting button states match the defaults mInt_Month = 1 and mInt_chartzf = 0.
		SetEnabled(month1);
		SetEnabled1(chart);

		qst_base = (FrameLayout) mBaseView.findViewById(R.id.qst_base);

		// Report the container size once it has been laid out
		ViewTreeObserver vto = qst_base.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// The listener removes itself on its first call, so the size is posted once rather
				// than on every layout pass. The array it posts holds height first, then width.
				qst_base.getViewTreeObserver().removeGlobalOnLayoutListener(
						this);
				Util.SetHandMessage(mHandler, 0, new int[] {
						qst_base.getHeight(), qst_base.getWidth() });
			}
		});

		year.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the field changes here. setIntiMonth re-posts the current chart type, and
				// the new child reads mInt_Month when it is built.
				mInt_Month = 12;
				SetEnabled(year);
				setIntiMonth(mInt_Month);
			}
		});

		month1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mInt_Month = 1;
				SetEnabled(month1);
				setIntiMonth(mInt_Month);
			}
		});

		month6.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mInt_Month = 6;
				SetEnabled(month6);
				setIntiMonth(mInt_Month);
			}
		});

		zf.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each chart-type button first posts 6 to show the dialog. It then records the
				// type, so later period changes redraw the same chart. Last it posts the build
				// message: 3 for chart, 4 for zf, 5 for sd.
				Util.SetHandMessage(mHandler, 6, "");
				mInt_chartzf = 1;
				SetEnabled1(zf);
				Util.SetHandMessage(mHandler, 4, "");
			}
		});
		chart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Util.SetHandMessage(mHandler, 6, "");
				mInt_chartzf = 0;
				SetEnabled1(chart);
				Util.SetHandMessage(mHandler, 3, "");

			}
		});
        sd.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
                Util.SetHandMessage(mHandler, 6, "");
                mInt_chartzf = 2;
                SetEnabled1(sd);
                Util.SetHandMessage(mHandler, 5, "");

            }
        });
	}

	/**
	 * Index 3 gets FragmentChartQstSTBase with both the QS and ST backgrounds; any other index
	 * gets FragmentChartQstBase with the QS one. Every builder replaces the child in qst_base
	 * under the same tag, so only one chart is attached at a time.
	 */
	private void setFragmentqs() {
	     if(mInt_LeadIndex!= 3)
	     {

		  initPaintQS();
	    	FragmentTransaction ft = getFragmentManager().beginTransaction();
		    FragmentChartQstBase mFragmentChartQstBase = new FragmentChartQstBase();
		    mFragmentChartQstBase.setData(mList_QSTModel,mList_ACTModel, mHandler, X,
					Y, mInt_Month,mACT_Hand, mBackgrounpbtmQST);
		    ft.replace(R.id.qst_base, mFragmentChartQstBase, "ActChartQST");
		    ft.commit();
	    }
	     else{
		    initPaintQS();
		    initPaintSTQS();
		    FragmentTransaction ft = getFragmentManager().beginTransaction();
		    FragmentChartQstSTBase  mFragmentChartQstBase = new FragmentChartQstSTBase();
			mFragmentChartQstBase.setData(mList_QSTModel,mList_ACTModel, mHandler, X,
					Y, mInt_Month,mACT_Hand, mBackgrounpbtmQST,mBackgrounpbtmSTQST);
			ft.replace(R.id.qst_base, mFragmentChartQstBase, "ActChartQST");
			ft.commit();
	     }
	}
	
	private void setFragmentzf() {
		initPaintZF();
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		FragmentChartZFBase mFragmentChartZFBase = new FragmentChartZFBase();
		mFragmentChartZFBase.setData(mList_QSTModel,mList_ACTModel, mHandler, X,
				Y, mInt_Month,mACT_Hand, mBackgrounpbtmZF);
		ft.replace(R.id.qst_base, mFragmentChartZFBase, "ActChartQST");
		ft.commit();
	}

    private void setFragmentsd() {
        initPaintSD();
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        FragmentChartSDBase mFragmentChartSDBase = new FragmentChartSDBase();
        mFragmentChartSDBase.setData(mList_QSTModel,mList_ACTModel, mHandler, X,
                Y, mInt_Month,mACT_Hand, mBackgrounpbtmSD);
        ft.replace(R.id.qst_base, mFragmentChartSDBase, "ActChartQST");
        ft.commit();
    }

    

	/**
	 * Builds the Abpm child with the SD background and the square-axis layout drawn by
	 * initPaintSD; only message 8 leads here.
	 */
	private void setFragmentabmp() {
		initPaintSD();
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		FragmentChartAbpmBase mFragmentChartSDBase = new FragmentChartAbpmBase();
		mFragmentChartSDBase.setData(mList_QSTModel,mList_ACTModel, mHandler, X,
				Y, mInt_Month,mACT_Hand, mBackgrounpbtmSD);
		ft.replace(R.id.qst_base, mFragmentChartSDBase, "ActChartQST");
		ft.commit();
	}

	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// gg is read from the "value" key and is null when the message carries no such list.
			Bundle b = msg.getData();
			List gg = new ArrayList();
			gg = b.getParcelableArrayList("value");

			switch (msg.what) {
			// For the size message, the first list element is the int array from the layout
			// listener, height then width. Without a list, the size is left unchanged and no chart
			// is built.
			case 0:
				int[] l = null;
				if (gg != null) {
					l = (int[]) gg.get(0);
				} else {
					break;
				}
				X = l[1];
				Y = l[0];
				setFragmentqs();
				break;
			case 3:
				setFragmentqs();
				break;
			case 4:
				setFragmentzf();
				break;
			case 5:
				setFragmentsd();
				break;
			// Messages 1 and 2 rebuild the QS chart only when no payload list is attached.
			case 1:
                if (gg != null) {
                    break;
                }
				setFragmentqs();
				break;
			case 2:
                if (gg != null) {
                    break;
                }
				setFragmentqs();
				break;
			// Message 6 shows a dialog through IsBoolean and 7 hides the progress view; neither
			// changes the chart.
			case 6:
				IsBoolean.DialogShowMy(mContext);
				break;
			case 7:
				IsBoolean.disShowProgress();
				break;
			case 8:
				setFragmentabmp();
				break;
			}
		}

	};

	/**
	 * Call this before the fragment is laid out, since the first size message builds a child from
	 * these fields.
	 */
	public void setData(List<QSTModel> qstmodel,List<QSTModel> mList_ACTModel, Handler hand, int index) {

		this.mList_QSTModel = qstmodel;
		this.mList_ACTModel = mList_ACTModel;
		this.mACT_Hand = hand;
		mInt_LeadIndex = index;
	
	}

	/**
	 * Draws the QS bitmap: X wide and 8 of 19 rows high, with a red gradient, white axes, a middle
	 * line and nine grid lines. Example: Y = 400 px with 10 dp = 20 px gives yacr = (400 - 20) /
	 * 19 = 20 and a height of 160 px. X = 720 with 35 dp = 70 px gives a spacing of (720 - 70) /
	 * 10 = 65.
	 */
	private void initPaintQS() {
		if (mBool_qstMap) {
			try {
				
				// The flag is cleared before drawing, so a failure inside the try is not retried
				// on later calls.
				mBool_qstMap = false;
				int hnum = 8;

				int mInt_RectXoff = 0;
				int mInt_RectYoff = 5;

				float x = (int) X;
				yacr = (Y - Util.dip2px(mContext, 10.0F)) / 19;
				float y = (int) (hnum * yacr);
				float mFLoat_spac = (X - Util.dip2px(mContext, 35)) / 10;
				Paint paintUnderpainting = new Paint();
				paintUnderpainting.setStyle(Paint.Style.FILL);
				paintUnderpainting.setColor(getResources().getColor(R.color.white));
				// The gradient runs from (y, y) to (y, 0), so colour changes only with height:
				// redbase2 at the bottom, redbase1 at the top.
				Shader mShader = new LinearGradient(y, y, y, 0,
						new int[] {
								getResources().getColor(R.color.redbase2),
								getResources().getColor(R.color.redbase1) },
						null, Shader.TileMode.REPEAT);

				paintUnderpainting.setShader(mShader);

				mBackgrounpbtmQST = Bitmap.createBitmap((int) x, (int) (y),
						Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(mBackgrounpbtmQST);
				// RoundRect:圆角矩形
				RectF rf = new RectF(Util.dip2px(mContext, mInt_RectXoff),
						Util.dip2px(mContext, mInt_RectXoff),
						Util.dip2px(mContext, mInt_RectXoff) + x, y);
				canvas.drawRoundRect(rf,
						Util.dip2px(mContext, mInt_RectXoff),
						Util.dip2px(mContext, mInt_RectXoff),
						paintUnderpainting);
				Paint paintL = new Paint();

				paintL.setStyle(Paint.Style.FILL);
				paintL.setColor(getResources().getColor(R.color.white));

				paintL.setStrokeWidth(2); // 线宽
				// The vertical axis sits 20 dp from the left, inset 5 dp from the top and bottom.
				canvas.drawLine(Util.dip2px(mContext, 20),
						Util.dip2px(mContext, mInt_RectYoff),
						Util.dip2px(mContext, 20), y
								- Util.dip2px(mContext, mInt_RectYoff), paintL);

				paintL.setStrokeWidth(3); // 线宽
				// A thicker baseline runs along the bottom inset, from the axis to 15 dp before
				// the right edge.
				canvas.drawLine(Util.dip2px(mContext, 20),y- Util.dip2px(mContext, mInt_RectYoff), x-Util.dip2px(mContext, 15),y- Util.dip2px(mContext, mInt_RectYoff), paintL);

		
				Paint paint = new Paint();
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(getResources().getColor(R.color.white3));
				paint.setStrokeWidth(2); // 线宽
				paintL.setStrokeWidth(1); // 线宽
				canvas.drawLine(Util.dip2px(mContext, 20), y / (float) 2, x
						- Util.dip2px(mContext, 15), y / (float) 2, paint);
				// Nine lines at 20 dp plus one to nine spacings split the plot into ten columns. A
				// tenth line would fall at 20 dp + (X - 35 dp) = X - 15 dp, where the baseline
				// ends.
				for (int i = 0; i < 9; i++) {
					canvas.drawLine(Util.dip2px(mContext, 20) + (i + 1)
							* mFLoat_spac, Util.dip2px(mContext, mInt_RectYoff),
							Util.dip2px(mContext, 20) + (i + 1) * mFLoat_spac, y
									- Util.dip2px(mContext, mInt_RectYoff),
							paint);
				}
			} catch (Exception e) {
				e.getMessage();
			}
		}
	}
	/**
	 * Draws the same picture as initPaintQS into the ST bitmap, except that the thick white line
	 * runs at mid-height instead of along the bottom.
	 */
	private void initPaintSTQS() {
		if (mBool_qststMap) {
			try {
				
				mBool_qststMap = false;
				int hnum = 8;

				int mInt_RectXoff = 0;
				int mInt_RectYoff = 5;

				float x = (int) X;
				yacr = (Y - Util.dip2px(mContext, 10.0F)) / 19;
				float y = (int) (hnum * yacr);
				float mFLoat_spac = (X - Util.dip2px(mContext, 35)) / 10;
				Paint paintUnderpainting = new Paint();
				paintUnderpainting.setStyle(Paint.Style.FILL);
				paintUnderpainting.setColor(getResources().getColor(R.color.white));
				Shader mShader = new LinearGradient(y, y, y, 0,
						new int[] {
								getResources().getColor(R.color.redbase2),
								getResources().getColor(R.color.redbase1) },
						null, Shader.TileMode.REPEAT);

				paintUnderpainting.setShader(mShader);

				mBackgrounpbtmSTQST = Bitmap.createBitmap((int) x, (int) (y),
						Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(mBackgrounpbtmSTQST);
				// RoundRect:圆角矩形
				RectF rf = new RectF(Util.dip2px(mContext, mInt_RectXoff),
						Util.dip2px(mContext, mInt_RectXoff),
						Util.dip2px(mContext, mInt_RectXoff) + x, y);
				canvas.drawRoundRect(rf,
						Util.dip2px(mContext, mInt_RectXoff),
						Util.dip2px(mContext, mInt_RectXoff),
						paintUnderpainting);
				Paint paintL = new Paint();

				paintL.setStyle(Paint.Style.FILL);
				paintL.setColor(getResources().getColor(R.color.white));

				paintL.setStrokeWidth(2); // 线宽
				canvas.drawLine(Util.dip2px(mContext, 20),
						Util.dip2px(mContext, mInt_RectYoff),
						Util.dip2px(mContext, 20), y
								- Util.dip2px(mContext, mInt_RectYoff), paintL);

				paintL.setStrokeWidth(3); // 线宽
				canvas.drawLine(Util.dip2px(mContext, 20),y/(float)2, x-Util.dip2px(mContext, 15),y/(float) 2, paintL);
				
		
				Paint paint = new Paint();
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(getResources().getColor(R.color.white3));
				paint.setStrokeWidth(2); // 线宽
				paintL.setStrokeWidth(1); // 线宽
				// This line is drawn after the thick white one at the same height, so its 2-px
				// white3 stroke covers the centre of that line.
				canvas.drawLine(Util.dip2px(mContext, 20), y / (float) 2, x
						- Util.dip2px(mContext, 15), y / (float) 2, paint);
				for (int i = 0; i < 9; i++) {
					canvas.drawLine(Util.dip2px(mContext, 20) + (i + 1)
							* mFLoat_spac, Util.dip2px(mContext, mInt_RectYoff),
							Util.dip2px(mContext, 20) + (i + 1) * mFLoat_spac, y
									- Util.dip2px(mContext, mInt_RectYoff),
							paint);
				}
			} catch (Exception e) {
				e.getMessage();
			}
		}
	}

	/**
	 * Draws the SD bitmap once with a grey gradient. Rows here come from the height less 20 dp,
	 * and the bitmap is 17 of 19 rows high.
	 */
	private void initPaintSD() {
		if (mBool_sdMap) {
		    try {
                mBool_sdMap = false;
                float yacr = (Y - Util.dip2px(mContext, 20.0F)) / 19;
                float mFLoat_spac = (X - Util.dip2px(mContext, 35)) / 10;
                float x = (int) X;
                float y = (int) (17 * yacr);
                int mInt_RectXoff = 0;

                Paint paintUnderpainting = new Paint();
                paintUnderpainting.setStyle(Paint.Style.FILL);// 灰色
                paintUnderpainting.setColor(getResources().getColor(R.color.white));
                Shader mShader = new LinearGradient(y, y, y, 0, new int[]{getResources().getColor(R.color.gray2), getResources().getColor(R.color.gray3)}, null, Shader.TileMode.REPEAT);
                paintUnderpainting.setShader(mShader);
                mBackgrounpbtmSD = Bitmap.createBitmap((int) x, (int) (y),
                        Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(mBackgrounpbtmSD);
                // RoundRect:圆角矩形
                RectF rf = new RectF(Util.dip2px(mContext, mInt_RectXoff), Util.dip2px(mContext, mInt_RectXoff),
                        Util.dip2px(mContext, mInt_RectXoff) + x, y);
                canvas.drawRoundRect(rf, Util.dip2px(mContext, mInt_RectXoff), Util.dip2px(mContext, mInt_RectXoff),
                        paintUnderpainting);
                Paint paintL = new Paint();
                paintL.setStyle(Paint.Style.FILL);
                paintL.setColor(getResources().getColor(R.color.white));
                paintL.setStrokeWidth(2); // 线宽
                // mInt_x is the plot width between the 20 dp axis and the 15 dp right margin. The
                // vertical axis starts 50 dp down and gets the same length, so both axes are
                // equally long.
                float mInt_x = x - Util.dip2px(mContext, 15) - Util.dip2px(mContext, 20);
                canvas.drawLine(Util.dip2px(mContext, 20),
                        Util.dip2px(mContext, 50), Util.dip2px(mContext, 20), Util.dip2px(mContext, 50) + mInt_x, paintL);
                paintL.setStrokeWidth(3); // 线宽
                canvas.drawLine(Util.dip2px(mContext, 20), Util.dip2px(mContext, 50) + mInt_x, x - Util.dip2px(mContext, 15), Util.dip2px(mContext, 50) + mInt_x, paintL);
                
            } catch ( Exception e ) {}
        }
	}

	/**
	 * Unlike the other initPaint methods, this one checks no flag. The ZF bitmap is therefore
	 * redrawn at the current size each time that chart is built.
	 */
	private void initPaintZF() {
	    try {
            mBool_zfMap = false;
            int mInt_RectXoff = 0;
            int mInt_RectYoff = 5;

            // Rows come from the height less 20 dp, and the bitmap is 8 rows high with a yellow
            // gradient. The axes and grid stop 15 dp above the bottom instead of 5 dp.
            float yacr = (Y - Util.dip2px(mContext, 20.0F)) / 19;
            float mFLoat_spac = (X - Util.dip2px(mContext, 35)) / 10;
            float x = (int) X;
            float y = (int) (8 * yacr);


            Paint paintUnderpainting = new Paint();
            paintUnderpainting.setStyle(Paint.Style.FILL);// 黄色
            paintUnderpainting.setColor(getResources().getColor(R.color.white));
            Shader mShader = new LinearGradient(y, y, y, 0, new int[]{getResources().getColor(R.color.yollow2), getResources().getColor(R.color.yollow3)}, null, Shader.TileMode.REPEAT);

            paintUnderpainting.setShader(mShader);

            mBackgrounpbtmZF = Bitmap.createBitmap((int) x, (int) (y),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(mBackgrounpbtmZF);
            // RoundRect:圆角矩形
            RectF rf = new RectF(Util.dip2px(mContext, mInt_RectXoff), Util.dip2px(mContext, mInt_RectXoff),
                    Util.dip2px(mContext, mInt_RectXoff) + x, y);
            canvas.drawRoundRect(rf, Util.dip2px(mContext, mInt_RectXoff), Util.dip2px(mContext, mInt_RectXoff),
                    paintUnderpainting);

            Paint paintL = new Paint();
            paintL.setStyle(Paint.Style.FILL);
            paintL.setColor(getResources().getColor(R.color.white));

            paintL.setStrokeWidth(2); // 线宽
            canvas.drawLine(Util.dip2px(mContext, 20),
                    Util.dip2px(mContext, 5), Util.dip2px(mContext, 20), y - Util.dip2px(mContext, 15), paintL);
            paintL.setStrokeWidth(3); // 线宽
            canvas.drawLine(Util.dip2px(mContext, 20), y - Util.dip2px(mContext, 15), x - Util.dip2px(mContext, 15), y - Util.dip2px(mContext, 15), paintL);


            Paint paint = new Paint();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(getResources().getColor(R.color.white3));
            paint.setStrokeWidth(2); // 线宽
            paintL.setStrokeWidth(1); // 线宽
            // The middle line sits at half of the height less 10 dp.
            canvas.drawLine(Util.dip2px(mContext, 20), (y - Util.dip2px(mContext, 10)) / 2, x - Util.dip2px(mContext, 15), (y - Util.dip2px(mContext, 10)) / 2, paint);


            for (int i = 0; i < 9; i++) {
                canvas.drawLine(Util.dip2px(mContext, 20) + (i + 1) * mFLoat_spac,
                        Util.dip2px(mContext, mInt_RectYoff), Util.dip2px(mContext, 20) + (i + 1) * mFLoat_spac,
                        y - Util.dip2px(mContext, 15), paint);
            }
        } catch ( Exception e ) {}
	}


	/**
	 * Selects which chart the period buttons rebuild: 0 posts 3, 1 posts 4, and any other value
	 * posts 5.
	 */
	private int mInt_chartzf = 0;
	/**
	 * Re-posts the build message for the current chart type so the new month takes effect. Unlike
	 * the chart-type buttons, it posts no dialog message first.
	 */
	private void setIntiMonth(int mInt_Month2) {

		if (mInt_chartzf == 0) {
			Util.SetHandMessage(mHandler, 3, "");
		} else if (mInt_chartzf == 1) {
			Util.SetHandMessage(mHandler, 4, "");
		} else {
			Util.SetHandMessage(mHandler, 5, "");
		}
	}

	/**
	 * Makes the three period buttons act as a group. All are enabled, then the chosen one is
	 * disabled to mark it selected and block repeat presses.
	 */
	private void SetEnabled(View v) {

		year.setEnabled(true);
		month1.setEnabled(true);
		month6.setEnabled(true);

		v.setEnabled(false);
	}

	/**
	 * Applies the same grouping to the chart, zf and sd buttons.
	 */
	private void SetEnabled1(View v) {

		chart.setEnabled(true);
		zf.setEnabled(true);
        sd.setEnabled( true );

		v.setEnabled(false);
	}



}
