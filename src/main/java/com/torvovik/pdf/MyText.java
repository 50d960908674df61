package com.torvovik.pdf;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfContentByte;

import java.io.IOException;

/**
 * One line of text whose baseline point is (x, y), y in points down from the top of the page as
 * for MyLine. align: Element.ALIGN_CENTER or ALIGN_RIGHT, anything else is left aligned.
 */
public class MyText {

	// 没有指定字体时使用，能显示中文和 Ⅰ Ⅱ Ⅲ
	private static BaseFont gDefaultFont;

	private String text;
	private float x;
	private float y;
	private float size;
	private int align;
	private BaseFont font;
	private BaseColor color;
	private float rotation;

	/**
	 * A null font uses the Chinese font STSong-Light; a null color keeps the current fill (black).
	 */
	public MyText(String text, float x, float y, float size, int align, BaseFont font, BaseColor color, float rotation) {
		this.text = text;
		this.x = x;
		this.y = y;
		this.size = size;
		this.align = align;
		this.font = font;
		this.color = color;
		this.rotation = rotation;
	}

	/**
	 * A null text draws nothing.
	 */
	public void draw(Document document, PdfContentByte cb) throws DocumentException, IOException {
		if (text == null) {
			return;
		}
		BaseFont bf = font;
		if (bf == null) {
			if (gDefaultFont == null) {
				gDefaultFont = BaseFont.createFont("STSong-Light", "UniGB-UCS2-H", false);
			}
			bf = gDefaultFont;
		}
		cb.beginText();
		cb.setFontAndSize(bf, size);
		if (color != null) {
			cb.setColorFill(color);
		}
		cb.showTextAligned(align, text, x, PageSize.A4.getHeight() - y, rotation);
		cb.setColorFill(BaseColor.BLACK);
		cb.endText();
	}
}
