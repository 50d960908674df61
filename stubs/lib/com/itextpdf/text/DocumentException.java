/*
 * Stand-in for iText 5's com.itextpdf.text.DocumentException (iText is AGPL and not used here):
 * the checked exception of the adapters in this package, carrying OpenPDF's failure as its cause.
 */
package com.itextpdf.text;

public class DocumentException extends Exception {

	public DocumentException(Exception cause) {
		super(cause);
	}
}
