/*
 * Stand-in for iText 5's com.itextpdf.text.pdf.draw.VerticalPositionMark (iText is AGPL and not
 * used here): an element that Document.add hands, through OpenPDF, to
 * draw(PdfContentByte, llx, lly, urx, ury, y) once, with the current page's canvas. Subclasses
 * override that method to draw.
 */
package com.itextpdf.text.pdf.draw;

import com.itextpdf.text.Element;
import com.itextpdf.text.pdf.PdfContentByte;

public class VerticalPositionMark extends com.lowagie.text.pdf.draw.VerticalPositionMark implements Element {

	/**
	 * llx, lly, urx, ury: the page inside its margins; y: the current writing position.
	 */
	public void draw(PdfContentByte canvas, float llx, float lly, float urx, float ury, float y) {
	}

	@Override
	public void draw(com.lowagie.text.pdf.PdfContentByte canvas, float llx, float lly, float urx, float ury, float y) {
		draw(new PdfContentByte(canvas), llx, lly, urx, ury, y);
	}
}
