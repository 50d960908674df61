package com.torvovik.pdf;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.pdf.PdfContentByte;

/**
 * A rectangle whose top left corner is (x, y), y in points down from the top of the page as for
 * MyLine, w wide and h high: filled with background, then outlined with border.
 */
public class MyRect {

	private float x;
	private float y;
	private float w;
	private float h;
	private BaseColor border;
	private BaseColor background;
	private float borderWidth;

	/**
	 * A null background leaves the inside empty; a null border draws a black outline.
	 */
	public MyRect(float x, float y, float w, float h, BaseColor border, BaseColor background, float borderWidth) {
		this.x = x;
		this.y = y;
		this.w = w;
		this.h = h;
		this.border = border;
		this.background = background;
		this.borderWidth = borderWidth;
	}

	public void draw(Document document, PdfContentByte cb) {
		float bottom = PageSize.A4.getHeight() - y - h;
		cb.saveState();
		if (background != null) {
			cb.setColorFill(background);
			cb.rectangle(x, bottom, w, h);
			cb.fill();
		}
		cb.setLineWidth(borderWidth);
		cb.setColorStroke(border == null ? BaseColor.BLACK : border);
		cb.rectangle(x, bottom, w, h);
		cb.stroke();
		cb.restoreState();
	}
}
