/*
 * Stand-in for iText 5's com.itextpdf.text.pdf.PdfWriter (iText is AGPL and not used here): hands
 * the document to OpenPDF's PdfWriter, which writes the PDF to the stream.
 */
package com.itextpdf.text.pdf;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;

import java.io.OutputStream;

public class PdfWriter {

	private final com.lowagie.text.pdf.PdfWriter writer;

	private PdfWriter(com.lowagie.text.pdf.PdfWriter writer) {
		this.writer = writer;
	}

	public static PdfWriter getInstance(Document document, OutputStream os) throws DocumentException {
		try {
			return new PdfWriter(com.lowagie.text.pdf.PdfWriter.getInstance(document, os));
		} catch (com.lowagie.text.DocumentException e) {
			throw new DocumentException(e);
		}
	}

	/** The canvas over the page's content, in page coordinates (points, origin bottom left). */
	public PdfContentByte getDirectContent() {
		return new PdfContentByte(writer.getDirectContent());
	}
}
