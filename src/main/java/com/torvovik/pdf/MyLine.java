package com.torvovik.pdf;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.draw.VerticalPositionMark;

/**
 * A straight segment from (x1, y1) to (x2, y2), stroked when given to Document.add.
 * MyLine, MyText and MyRect measure y in points down from the top of the A4 page (every document
 * here is A4), so y 0 is the top edge.
 */
public class MyLine extends VerticalPositionMark {

	private float x1;
	private float y1;
	private float x2;
	private float y2;
	private float lineWidth;
	private BaseColor color;

	/**
	 * A null color draws black.
	 */
	public MyLine(float x1, float y1, float x2, float y2, float lineWidth, BaseColor color) {
		this.x1 = x1;
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;
		this.lineWidth = lineWidth;
		this.color = color;
	}

	@Override
	public void draw(PdfContentByte canvas, float llx, float lly, float urx, float ury, float y) {
		float top = PageSize.A4.getHeight();
		canvas.saveState();
		canvas.setLineWidth(lineWidth);
		canvas.setColorStroke(color == null ? BaseColor.BLACK : color);
		canvas.moveTo(x1, top - y1);
		canvas.lineTo(x2, top - y2);
		canvas.stroke();
		canvas.restoreState();
	}
}
