/*
 * Stand-in for iText 5's com.itextpdf.text.Rectangle (iText is AGPL and not used here): OpenPDF's
 * Rectangle, which Document.add draws in page coordinates (points, origin bottom left).
 */
package com.itextpdf.text;

public class Rectangle extends com.lowagie.text.Rectangle implements Element {

	public Rectangle(float llx, float lly, float urx, float ury) {
		super(llx, lly, urx, ury);
	}
}
