/*
 * Stand-in for iText 5's com.itextpdf.text.pdf.BaseFont (iText is AGPL and not used here): holds
 * the font OpenPDF's BaseFont.createFont makes.
 */
package com.itextpdf.text.pdf;

import com.itextpdf.text.DocumentException;

import java.io.IOException;

public class BaseFont {

	public static final String HELVETICA = "Helvetica";
	public static final String CP1250 = "Cp1250";

	final com.lowagie.text.pdf.BaseFont font;

	private BaseFont(com.lowagie.text.pdf.BaseFont font) {
		this.font = font;
	}

	public static BaseFont createFont(String name, String encoding, boolean embedded) throws DocumentException, IOException {
		try {
			return new BaseFont(com.lowagie.text.pdf.BaseFont.createFont(name, encoding, embedded));
		} catch (com.lowagie.text.DocumentException e) {
			throw new DocumentException(e);
		}
	}
}
