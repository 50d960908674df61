/*
 * Stand-in for iText 5's com.itextpdf.text.Document (iText is AGPL and not used here): OpenPDF's
 * Document (com.lowagie.text), which a PdfWriter of this package turns into the PDF file.
 */
package com.itextpdf.text;

public class Document extends com.lowagie.text.Document {

	public Document(Rectangle pageSize, float marginLeft, float marginRight, float marginTop, float marginBottom) {
		super(pageSize, marginLeft, marginRight, marginTop, marginBottom);
	}

	public boolean add(Element element) throws DocumentException {
		try {
			return super.add(element);
		} catch (com.lowagie.text.DocumentException e) {
			throw new DocumentException(e);
		}
	}

	/** The page size given to the constructor. */
	@Override
	public Rectangle getPageSize() {
		return (Rectangle) pageSize;
	}
}
