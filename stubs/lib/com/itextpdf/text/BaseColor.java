/*
 * Stand-in for iText 5's com.itextpdf.text.BaseColor (iText is AGPL and not used here). OpenPDF
 * (com.lowagie.text), which draws the PDF, takes java.awt.Color, so this is one.
 */
package com.itextpdf.text;

import java.awt.Color;

public class BaseColor extends Color {

	public static final BaseColor BLACK = new BaseColor(0, 0, 0);
	public static final BaseColor BLUE = new BaseColor(0, 0, 255);
	public static final BaseColor GRAY = new BaseColor(128, 128, 128);
	public static final BaseColor PINK = new BaseColor(255, 175, 175);
	public static final BaseColor RED = new BaseColor(255, 0, 0);

	public BaseColor(int red, int green, int blue) {
		super(red, green, blue);
	}
}
