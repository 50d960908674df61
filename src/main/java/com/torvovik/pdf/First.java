/*
 * Builds a one-page A4 PDF named after the current time. It draws header text, a rectangle, a
 * table and a grid at fixed page coordinates through the draw(document, cb) calls of MyText,
 * MyRect, MyTable and MyGrid. The document is opened before its direct content is drawn on and
 * closed last. The static helpers add MyLine elements to a document: addRectangle draws four edges
 * plus an inset fill from CreateRectangle, the addTable overloads add inner lines after calling
 * addRectangle, and DrawText writes one string onto a PdfContentByte.
 */
package com.torvovik.pdf;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class First {

	private static float WIDTH = 0;
	private static float HEIGHT = 0;

	public static void main(String[] args) throws Exception {
		// The pattern gives a 14-digit timestamp down to the second, used as the file name; two
		// runs in the same second use the same name, and FileOutputStream replaces the earlier
		// file.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");

		// Margins in points: left 20, right 25, top 15, bottom 15.
		Document document = new Document(PageSize.A4, 20, 25, 15, 15);

		WIDTH = PageSize.A4.getWidth();
		HEIGHT = PageSize.A4.getHeight();

		System.out.println(WIDTH + "         " + HEIGHT);


		// The writer is attached before open() so the document's output goes to this file.
		PdfWriter writer = PdfWriter.getInstance(document,
				new FileOutputStream(sdf.format(new Date()) + ".pdf"));

		document.open();

		PdfContentByte cb = writer.getDirectContent();
		BaseFont baseFont = BaseFont.createFont("Helvetica", "Cp1250",
				false);
		
		Paragraph p1 = new Paragraph("eCardio");

		// Direct content uses page coordinates with the origin at the lower left, so on the 595 by
		// 842 point A4 page x 300 is near the centre and y 800 is near the top.
		MyText text = new MyText("eCardio",300, 800, 12 ,Element.ALIGN_CENTER, baseFont,BaseColor.RED,0);
		text.draw(document, cb);
		MyText text1 = new MyText("HOLTER REPORTE",300, 785, 12 ,Element.ALIGN_CENTER, baseFont,BaseColor.BLACK,0);
		text1.draw(document, cb);
		MyText text6 = new MyText("Website:",400, 775, 8 ,Element.ALIGN_LEFT, baseFont,BaseColor.GRAY,0);
		text6.draw(document, cb);
		MyText text7 = new MyText("Location:",400, 765, 8 ,Element.ALIGN_LEFT, baseFont,BaseColor.GRAY,0);
		text7.draw(document, cb);
		MyText text8 = new MyText("CALL:",400, 755, 8 ,Element.ALIGN_LEFT, baseFont,BaseColor.GRAY,0);
		text8.draw(document, cb);
		MyRect rect = new MyRect(80,200,100,400,BaseColor.RED,BaseColor.GRAY,0);
		rect.draw(document, cb);
		MyTable table = new MyTable(40,40, 6 , 6 ,20 ,0 ,6 ,0,0);
		table.draw(document, cb);
		 // Starts at (200, 200) with 10 rows and 5 columns of 20-point cells, covering 100 points
		 // across and 200 up.
		 MyGrid grid = new MyGrid(200,200,10,5,20f,20f,1,BaseColor.PINK, 0.3f);
		 grid.draw(document, cb);
		
		document.close();
	}

	/**
	 * The fill Rectangle is inset by borderWidth on every side so it stays inside the edges; llx
	 * 0, urx 100 and borderWidth 2 give a fill from 2 to 98. A DocumentException is printed and
	 * the pieces after it are skipped.
	 */
	public static void addRectangle(Document document, float llx, float lly, float urx, float ury, BaseColor borderColor, BaseColor backgroudColor,
			float borderWidth) {
		try {
			MyLine line = new MyLine(llx, ury, urx, ury, borderWidth, borderColor);
			document.add(line);
			line = new MyLine(llx, lly, urx, lly, borderWidth, borderColor);
			document.add(line);
			line = new MyLine(llx, ury, llx, lly, borderWidth, borderColor);
			document.add(line);
			line = new MyLine(urx, ury, urx, lly, borderWidth, borderColor);
			document.add(line);

			Rectangle rect = CreateRectangle(llx + borderWidth, lly + borderWidth, urx - borderWidth, ury - borderWidth, backgroudColor);

			document.add(rect);

		} catch (DocumentException e) {
			e.printStackTrace();
		}
	}

	public static Rectangle CreateRectangle(float llx, float lly, float urx, float ury, BaseColor backgroudColor) {
		Rectangle rectangle = new Rectangle(llx, lly, urx, ury);
		if (backgroudColor != null) {
			rectangle.setBackgroundColor(backgroudColor);
		}
		return rectangle;
	}

	/**
	 * Each call creates its own font. The fill is reset to black after the text, so later text on
	 * cb starts black; a null fontColor keeps the current fill.
	 */
	public static void DrawText(PdfContentByte cb, String text, float startX, float startY, float rotate, int FonteSize, int Align, BaseColor fontColor)
			throws Exception {
   		BaseFont bf = BaseFont.createFont("Helvetica", "Cp1250",false);
		cb.beginText();
		cb.setFontAndSize(bf, FonteSize);
		if (fontColor != null) {
			cb.setColorFill(fontColor);
		}
		cb.showTextAligned(Align,  text,startX,startY, rotate);
		cb.setColorFill(BaseColor.BLACK);
		cb.endText();
	}

	/**
	 * Splits the box evenly into rows - 1 horizontal and columns - 1 vertical inner lines; lly 0,
	 * ury 100 and rows 4 give y = 25 and lines at 25, 50 and 75. A count of 0 passes the check and
	 * adds no inner lines in that direction.
	 */
	public static void addTable(Document document, float llx, float lly, float urx, float ury, float borderWidth, float inBorderWidth,
			BaseColor borderColor, BaseColor inLineColor, BaseColor backgroudColor, int columns, int rows) {
		if (columns < 0 || rows < 0) {
			throw new IllegalArgumentException("列数 或 行数 不能小于 0  ");
		} else {
			addRectangle(document, llx, lly, urx, ury, borderColor, backgroudColor, borderWidth);
			float y = Math.abs(lly - ury) / rows;
			float x = Math.abs(llx - urx) / columns;
			// the first failing line stops the whole table
			try {
				for (int i = 1; i < rows; i++) {
					MyLine line = new MyLine(llx, lly + i * y, urx, lly + i * y, inBorderWidth, inLineColor);
					document.add(line);
				}
				for (int i = 1; i < columns; i++) {
					MyLine line = new MyLine(llx + i * x, lly, llx + i * x, ury, inBorderWidth, inLineColor);
					document.add(line);
				}
				System.gc();
			} catch (DocumentException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Adds only vertical lines, offsetX apart, starting one step right of llx. With llx 0, urx 100
	 * and offsetX 30, lines go at 30, 60 and 90, and the loop stops because 90 is past 100 - 30,
	 * so no line goes beyond urx.
	 */
	public static void addTable(Document document, float llx, float lly, float urx, float ury, float borderWidth, float inBorderWidth, BaseColor borderColor,
			BaseColor inLineColor, BaseColor backgroudColor, float offsetY, float offsetX) {

		addRectangle(document, llx, lly, urx, ury, borderColor, backgroudColor, borderWidth);
		try {
			System.gc();
			float x = llx;
			while (true) {
				if (x <= urx - offsetX) {
					x += offsetX;
					MyLine line = new MyLine(x, lly, x, ury, inBorderWidth, inLineColor);
					document.add(line);

				} else {
					break;
				}
			}
			System.gc();
		} catch (DocumentException e) {
			e.printStackTrace();
		}

	}

}
