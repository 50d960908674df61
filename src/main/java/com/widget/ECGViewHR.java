/*
 * Draws a bar chart whose size comes from X and Y. The plot area starts at x 110, ends at X+10 and
 * has its baseline at Y-70. Each onDraw sets the minimum size, paints a vertical gradient
 * background and then draws 200 bars with random heights, so every redraw shows new bars. The
 * grid, filled-waveform and axis-label helpers use the same coordinates.
 */
package com.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.data.JalsaNorData;
import com.velmeren.R;

public class ECGViewHR extends ECGviewBase {

    private  Context mContext;
    /**
     * Computed once at construction, so later JalsaNorData changes do not resize the chart, e.g.
     * xdpi 1080 gives X 1060 and ydpi 800 gives Y 400.
     */
    private int X = (int) (JalsaNorData.xdpi - 20);
    private int Y =(int)(JalsaNorData.ydpi/2);


    public ECGViewHR(Context context) {
        super(context);
        mContext = context;
    }
    public ECGViewHR(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }
    public ECGViewHR(Context context, AttributeSet attrs,int defStyle) {
        super(context, attrs,defStyle);
        mContext = context;
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        System.out.println("onDraw");
        init();
        DrawECGGird2(canvas);
        DrawECGline(canvas);
    }

    private void init(){
        // Registers X and Y as the view's minimum width and height, and this runs inside every
        // onDraw.
        setMinimumWidth(X);
        setMinimumHeight(Y);
    }

    private void DrawECGline(Canvas canvas){        //画心电内容
        Paint mPaint0 = new Paint();
        mPaint0.setStyle(Paint.Style.FILL);
        mPaint0.setColor(getResources().getColor(R.color.blue));
        // The two x coordinates are equal, so only y varies: red3 at y Y-69 fades to red2 at y 0
        // (331 to 0 for Y 400), repeating beyond that range.
        Shader mShader = new LinearGradient(Y-69,Y-69,Y-69,0,
                new int[] {getResources().getColor(R.color.red3),getResources().getColor(R.color.red2)},
                null,Shader.TileMode.REPEAT);
        mPaint0.setShader(mShader);
        // Bar width and step come from the plot width over 200 bars, e.g. X 1060 gives 960/200 =
        // 4.8 px.
        float xtemp = (float)(X-100)/200;
        mPaint0.setStrokeWidth(xtemp);
        // Bar i goes from a random top in [0, Y-80) down to the baseline Y-70, ending at x
        // 110+i*4.8; bar 200 ends at 1070, which is X+10.
        for(int i=1;i<201;i++){
            // This prints its own Math.random value, which is separate from the one used for the
            // bar.
            System.out.println((int)(Math.random() * (Y-80))+"");
            canvas.drawLine(110+i*xtemp-1,(int)(Math.random() * (Y-80)),110+i*xtemp,Y-70,mPaint0);
        }
    }

    private void DrawECGlineQS(Canvas canvas){        //qs波
        Paint mPaint0 = new Paint();
        mPaint0.setStyle(Paint.Style.FILL);
        int color = this.getResources().getColor(R.color.red);
        mPaint0.setColor(color);
        Paint linePaint0 = new Paint();
        linePaint0.setStyle(Paint.Style.STROKE);
        linePaint0.setStrokeWidth((float) 3.0);
        color = this.getResources().getColor(R.color.white);
        linePaint0.setColor(color);
        Shader mShader = new LinearGradient(Y-69,Y-69,Y-69,0,
                new int[] {getResources().getColor(R.color.red3),getResources().getColor(R.color.red2)},
                null,Shader.TileMode.REPEAT);
        mPaint0.setShader(mShader);
        // Uses 50 segments across the same plot width, e.g. 19.2 px for X 1060.
        float xtemp = (float)(X-100)/50;

        Path mPath = new Path(),linePaint= new Path();
        // Point heights are random in [0, 300) and do not depend on Y.
        float  y1 = (float)(Math.random() * (300));   //i=0
        mPath.moveTo(110,y1);
        linePaint.moveTo(110,y1);
        for(int i=1;i<51;i++){
            float y = (float)(Math.random() * (300));
            mPath.lineTo(110+i*xtemp,y);
            linePaint.lineTo(110+i*xtemp,y);
        }
        // Closes the fill down to the baseline Y-70 at both ends so the area under the curve is
        // filled, while linePaint keeps only the open outline, stroked in white on top.
        mPath.lineTo(X+10, Y-70);
        mPath.lineTo(110, Y-70);
        mPath.lineTo(110,y1);
        mPath.close();

        canvas.drawPath(mPath, mPaint0);
        canvas.drawPath(linePaint, linePaint0);
    }

    private void DrawECGInfo(Canvas canvas) {
        Paint mPaint0 = new Paint();
        mPaint0.setStyle(Paint.Style.STROKE);
        mPaint0.setColor(getResources().getColor(R.color.blue));
        mPaint0.setAntiAlias(true);
        mPaint0.setTextSize(50);
        // The text starts at x X/2 because the paint keeps the default left alignment.
        canvas.drawText("HR方差直方图",X/2,50,mPaint0);
        mPaint0.setTextSize(30);
        mPaint0.setColor(getResources().getColor(R.color.black));
        canvas.drawText("4600", 40, 35,mPaint0);
        // Labels the top of the y axis and the midline at (Y-80)/2, shifted down 20 px.
        canvas.drawText("2300", 40, (Y-80)/2+20,mPaint0);
        // (X-100)/5 is integer division before widening, so X 1062 gives 192, not 192.4.
        float  xtemp = (X-100)/5;
        String[] x ={"-600","-200","200","400"};
        for(int i=1;i<5;i++){
            // Each label sits 20 px left of the matching column line at 110+i*xtemp.
            canvas.drawText(x[i-1],90+i*xtemp, Y-45, mPaint0);
        }
    }

    private void DrawECGGird(Canvas canvas){     //画网格
        Paint  mPaintSmall = new Paint();      //小框线
        mPaintSmall.setStyle(Paint.Style.STROKE);
        mPaintSmall.setColor(getResources().getColor(R.color.gridinnerline));
        Paint  mPaintBig = new Paint();        //大框线
        mPaintBig.setStyle(Paint.Style.STROKE);
        mPaintBig.setColor(getResources().getColor(R.color.gridline));

        Paint rectPaint0 = new Paint();
        rectPaint0.setStyle(Paint.Style.FILL);
        rectPaint0.setColor(getResources().getColor(R.color.rectcolor));
        // Fills the left label strip (x 10 to 110) and the bottom strip (Y-70 to Y) with
        // rectcolor, leaving the plot area uncovered.
        canvas.drawRect(new RectF(10, 10, 110, Y), rectPaint0);
        canvas.drawRect(new RectF(110, Y-70, X+10, Y), rectPaint0);

        canvas.drawLine(10,10, X+10, 10, mPaintBig);
        canvas.drawLine(X+10, 10, X+10, Y, mPaintBig);
        canvas.drawLine(10,10, 10, Y, mPaintBig);
        canvas.drawLine(X+10, 10, X+10, Y, mPaintBig);
        // The line at x 110 separates the label strip from the plot.
        canvas.drawLine(110,10, 110,Y-70, mPaintBig);

        canvas.drawLine(110,Y-70, X+10,Y-70, mPaintBig);
        // The midline sits at (Y-80)/2, e.g. 160 for Y 400.
        canvas.drawLine(110,(Y-80)/2, X+10, (Y-80)/2, mPaintSmall);
        float  xtemp = (X-100)/5;
        // Four inner lines split the plot into five equal columns.
        for(int i=1;i<5;i++){
            canvas.drawLine(110+i*xtemp,10, 110+i*xtemp, Y-70, mPaintSmall);
        }
    }

    private void DrawECGGird2(Canvas canvas) {     //画渐变背景
        Paint rectPaint = new Paint();
        rectPaint.setStyle(Paint.Style.FILL);
        rectPaint.setColor(getResources().getColor(R.color.white));
        // 设置渐变
        Shader mShader = new LinearGradient(Y,Y,Y,0,
                new int[] {getResources().getColor(R.color.redbase2),getResources().getColor(R.color.redbase1)},
                null,Shader.TileMode.REPEAT);
        rectPaint.setShader(mShader);
        // Covers x 0 to X+10 and y 10 to Y, which is the whole chart including the label strips.
        canvas.drawRect(new RectF(0, 10, X+10, Y), rectPaint);
    }
}
