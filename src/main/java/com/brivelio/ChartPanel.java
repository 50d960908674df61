/*
 * Builds a vertically scrolling chart. body overlays a column of Y labels (left) on a horizontal
 * scroller whose content stacks a row of X labels (head) above a dark column of chart views
 * (data). For each chart, addChart appends an axis title and value labels to left, and a blank bar
 * plus a drawing view to data. Each view draws its Picture's lines against its own YAxis and the
 * current xAxis. setHead swaps xAxis and rebuilds head, and the views read xAxis each time they
 * draw.
 */
package com.brivelio;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ChartPanel extends ScrollView {
	
	private Context context;
	
	HorizontalScrollView hsv;
	
	FrameLayout body;
	
	LinearLayout content;
	
	LinearLayout left;
	
	LinearLayout head;
	
	LinearLayout data;
	
	/**
	 * Height of each X label, and also left's top padding, so the Y labels start below the head
	 * row.
	 */
	private static int HeadHight = 60;
	
	private static int HeadTextSize = 16;
	
	/**
	 * Width given to every label in left.
	 */
	private static int HeadWidth = 100;

	/**
	 * Kept parallel with picture: entry i of each belongs to the same chart, and both lists only
	 * grow.
	 */
	private List<YAxis> yAxis = new ArrayList<YAxis>();
	
	private XAxis xAxis = new XAxis();
	
	private List<Picture> picture = new ArrayList<Picture>();
	
	/**
	 * The init calls must run in this order. initContent adds content to the hsv that initBody
	 * creates, and initLeft adds left to body after hsv, so FrameLayout draws the labels on top of
	 * the scrolled content.
	 */
	public ChartPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initBody();
		initContent();
		initLeft();
	}

	public ChartPanel(Context context) {
		super(context);
		this.context = context;
		initBody();
		initContent();
		initLeft();
	}
	
	public void addChart(YAxis y, Picture picture) {
		this.yAxis.add(y);
		this.picture.add(picture);
		addView(y, picture);
	}
	
	/**
	 * The labels already in head are replaced by those for the new axis.
	 */
	public void setHead(XAxis xAxis) {
		this.xAxis = xAxis;
		resetHead();
	}
	
	/**
	 * Each chart view copies this field when it is added and measures to its own copy.
	 */
	private int height;
	
	private void addView(final YAxis axis, final Picture chart) {
		{
			TextView tvHead = new TextView(context);
			tvHead.setText(axis.getHead());
			tvHead.setTextSize(HeadTextSize);
			tvHead.setWidth(HeadWidth);
			tvHead.setGravity(Gravity.CENTER);
			tvHead.setTextColor(0XFFFF7000);
			tvHead.setBackgroundColor(0xFF888888);
			left.addView(tvHead);
		}
		{
			// Reset for each chart so that the height summed below covers only this axis's labels.
			height = 0;
			// Labels run from max down by interval while they stay at or above min. With the YAxis
			// defaults that is 500, 400 … 0: six labels of 60 px, so height ends at 360. interval
			// must be positive, or the loop never ends.
			float max = axis.getMaxValue();
			TextView  tv = new TextView(context);
			tv.setText(axis.getMaxValue() + "");
			tv.setWidth(HeadWidth);
			tv.setGravity(Gravity.CENTER);
			tv.setTextSize(HeadTextSize);
			tv.setHeight((int) axis.getGap());
			height += axis.getGap();
			left.addView(tv);
			while (max - axis.getInterval() >= axis.getMinValue()) {
				max = max - axis.getInterval();
				TextView tvTemp = new TextView(context);
				tvTemp.setWidth(HeadWidth);
				tvTemp.setText(max + "");
				tvTemp.setGravity(Gravity.CENTER);
				tvTemp.setTextSize(HeadTextSize);
				tvTemp.setHeight((int) axis.getGap());
				left.addView(tvTemp);
				height += axis.getGap();
			}
		}
		{
			TextView pHead = new TextView(context);
			// head.getWidth() is the laid-out width, so a chart added before the first layout gets
			// 0 here.
			pHead.setWidth(head.getWidth());
			pHead.setGravity(Gravity.CENTER);
			pHead.setBackgroundColor(0xFF888888);
			pHead.setTextSize(HeadTextSize);
			data.addView(pHead);
		}
		{
			// Captured now because the next addChart resets height.
			final int viewHeight = height;
			View view = new View(context) {
				
				@Override
				protected void onDraw(Canvas canvas) {
					super.onDraw(canvas);
					Paint p = new Paint();
					if (chart.lines.size() == 0) {
						return ;
					}
					
					// Point x values are used as pixels, unscaled. Half an x interval shifts them
					// to the centre of head's labels, which are each interval px wide.
					float offx = xAxis.getInternal() / 2;
					
					float offy = axis.getGap() / 2;
					
					// This gives pixels per Y unit. With the YAxis defaults, 60 / 100 = 0.6, so a
					// value 250 below the maximum is drawn at 150 + 30 px.
					float ygap = axis.getGap() / axis.getInterval();
					
					for (Line l : chart.lines) {
						float cy0 = 0;
						float cy1 = 0;
						p.setColor(l.getColor());
						// Starting at 1, each segment is drawn from the previous point. A line
						// with fewer than two points draws nothing, and the first dot is drawn
						// only when i is 1.
						for (int i = 1; i < l.getPoints().size(); ++i) {
							// Y is flipped: maxValue maps to the top, and lower values move down.
							cy0 = ygap * (axis.getMaxValue() - l.getPoints().get(i - 1).getY());
							cy1 = ygap * (axis.getMaxValue() - l.getPoints().get(i).getY());
							if (i == 1) {
								canvas.drawCircle(l.getPoints().get(i - 1).getX() + offx, cy0 + offy, 4, p);
							}
							canvas.drawCircle(l.getPoints().get(i).getX() + offx, cy1 + offy, 4, p);
							canvas.drawLine(l.getPoints().get(i - 1).getX() + offx, cy0 + offy,
									l.getPoints().get(i).getX() + offx, cy1 + offy, p);
						}
					}
				}
				
				@Override
				protected void onMeasure(int widthMeasureSpec,
						int heightMeasureSpec) {
					// head is measured just before data, in the same pass; its laid-out width
					// is still 0 the first time.
					setMeasuredDimension(head.getMeasuredWidth(), viewHeight); 
				}

			};
			data.addView(view);
		}
	}
	
	private void initBody() {
		hsv = new HorizontalScrollView(context);

		// Outer corners are 12 px except bottom-left at 8. The 4 px inset with 12 px inner corners
		// leaves a 4 px grey ring, matching the padding set below.
		float[] roundIds = new float[] { 12, 12, 12, 12, 12, 12, 8, 8 };
		RoundRectShape shape = new RoundRectShape(roundIds, new RectF(4, 4,
				4, 4), new float[] { 12, 12, 12, 12, 12, 12, 12, 12 });
		ShapeDrawable sd = new ShapeDrawable(shape);
		sd.getPaint().setColor(0xFFAAAAAA);
		this.setBackgroundDrawable(sd);
		
		body = new FrameLayout(context);
		this.setPadding(4, 4, 4, 4);
		this.addView(body);
		
		body.addView(hsv);
	}
	
	/**
	 * Labels run from min up by interval while the next one does not pass max. Each is as wide as
	 * interval, so label k starts at k × interval px; e.g. min 0, max 100, interval 25 gives five
	 * labels, 0.0 … 100.0. interval must be positive.
	 */
	private void resetHead() {
		head.removeAllViews();
		float min = xAxis.getMinValue();
		TextView tv = new TextView(context);
		tv.setText(xAxis.getMinValue() + "");
		tv.setWidth((int) xAxis.getInternal());
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(24);
		tv.setHeight(HeadHight);
		head.addView(tv);
		while (xAxis.getInternal() + min <= xAxis.getMaxValue()) {
			min += xAxis.getInternal();
			TextView tvTemp = new TextView(context);
			tvTemp.setWidth((int) xAxis.getInternal());
			tvTemp.setText(min + "");
			tvTemp.setGravity(Gravity.CENTER);
			tvTemp.setTextSize(24);
			tvTemp.setHeight(HeadHight);
			head.addView(tvTemp);
		}
	}
	
	private void initContent() {
		content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		hsv.addView(content);
		
		head = new LinearLayout(context);
		
		data = new LinearLayout(context);
		data.setOrientation(LinearLayout.VERTICAL);
		data.setBackgroundColor(0xFF222222);
		
		content.addView(head);
		content.addView(data);
		
		// Runs with the XAxis from the field initializer, so head has labels before any setHead.
		resetHead();
	}
	
	private void initLeft() {
		left = new LinearLayout(context);
		left.setOrientation(LinearLayout.VERTICAL);

		left.setPadding(0, HeadHight, 0, 0);
		body.addView(left, new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	}
}
