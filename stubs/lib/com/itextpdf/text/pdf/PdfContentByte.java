/*
 * Stand-in for iText 5's com.itextpdf.text.pdf.PdfContentByte (iText is AGPL and not used here):
 * passes each call to the OpenPDF canvas it wraps.
 */
package com.itextpdf.text.pdf;

import com.itextpdf.text.BaseColor;

public class PdfContentByte {

	private final com.lowagie.text.pdf.PdfContentByte cb;

	public PdfContentByte(com.lowagie.text.pdf.PdfContentByte cb) {
		this.cb = cb;
	}

	public void beginText() {
		cb.beginText();
	}

	public void endText() {
		cb.endText();
	}

	public void setFontAndSize(BaseFont bf, float size) {
		cb.setFontAndSize(bf.font, size);
	}

	/** Alignment: Element.ALIGN_CENTER, ALIGN_RIGHT, anything else left. */
	public void showTextAligned(int alignment, String text, float x, float y, float rotation) {
		cb.showTextAligned(alignment, text, x, y, rotation);
	}

	public void setColorFill(BaseColor color) {
		cb.setColorFill(color);
	}

	public void setColorStroke(BaseColor color) {
		cb.setColorStroke(color);
	}

	public void setLineWidth(float w) {
		cb.setLineWidth(w);
	}

	public void saveState() {
		cb.saveState();
	}

	public void restoreState() {
		cb.restoreState();
	}

	public void moveTo(float x, float y) {
		cb.moveTo(x, y);
	}

	public void lineTo(float x, float y) {
		cb.lineTo(x, y);
	}

	public void rectangle(float x, float y, float w, float h) {
		cb.rectangle(x, y, w, h);
	}

	public void stroke() {
		cb.stroke();
	}

	public void fill() {
		cb.fill();
	}
}
