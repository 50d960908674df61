package com.torvovik.pdf;

import com.itextpdf.text.Document;
import com.itextpdf.text.pdf.PdfContentByte;

/**
 * Something that draws itself onto a page of document; the int overload draws one page of a
 * longer element (MyECGINFO's page index).
 */
public interface MyElement {

	void draw(Document document, PdfContentByte cb);

	void draw(Document document, PdfContentByte cb, int page);
}
