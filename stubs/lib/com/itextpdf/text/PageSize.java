/*
 * Stand-in for iText 5's com.itextpdf.text.PageSize (iText is AGPL and not used here).
 */
package com.itextpdf.text;

public class PageSize {

	/** 595 x 842 points. */
	public static final Rectangle A4 = new Rectangle(0, 0, 595, 842);
}
