/*
 * Draws a sample trace of 1000 pink segments whose heights come from a Random seeded with 31, so
 * every run gives the same trace. Segments step along x and wrap into a new row baseline further
 * along y. gain and adpmv are static, so the most recently built instance sets them for all. The
 * three-argument draw does nothing.
 */
package com.torvovik.pdf;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfContentByte;

import java.util.Random;

public class MyECGINFO2 implements MyElement
{
	public MyECGINFO2(float startX,float startY,int gain,int speed,int ismultline,int heigthpline,int adpmv,int hz,
 int baseline, int linesize,int length)
	{
		this.startX 		= startX;
		this.startY 		= startY;
		MyECGINFO2.gain 	= gain;
		this.speed  		= speed;
		this.ismultline 	= ismultline;
		this.heigthpline    = heigthpline;
		MyECGINFO2.adpmv 	= adpmv;
		this.hz 			= hz;
		this.baseline       = baseline;
		this.linesize 		= linesize;
		this.length 		= length;
	}

	@Override
	public void draw(Document document, PdfContentByte cb)
	{
		try {
			Rectangle rm = document.getPageSize();
			float width = rm.getWidth() - document.rightMargin()
					- document.leftMargin();
			float height = rm.getHeight() - document.topMargin()
					- document.bottomMargin();

			float LINEWIDTH_SMALL = 0.28333333f;

			// speed is converted to float before dividing by hz. For example, 25 / 500
			// gives 0.05.
			float barwidth = speed * 1.0f / hz;

			float x0 = startX;
			float y0 = startY + baseline;
			Random random = new Random(31);

			MyLine line;
			// Only this first point goes through toPhysicalUnit. adpmv must be nonzero, or the
			// integer division throws an ArithmeticException that the DocumentException catch does
			// not handle.
			float beginY = toPhysicalUnit(50 - random.nextInt(100));
			// Points per row: width 523, speed 25 and hz 500 give 10460 / 0.28333 ≈ 36917, then
			// 12305, so all 1000 points fit in one row.
			int num = (int) (width / barwidth / LINEWIDTH_SMALL) / 3;

			// random sample trace, wrapped every num points
			for (int j = 0; j < 1000; j++) {
				// 10 - nextInt(20) lies in -9..10 and is used directly as the point's y offset.
				float x = 10 - random.nextInt(20);
				line = new MyLine(x0
						+ (float) barwidth * (j % num) * LINEWIDTH_SMALL,
						startY + baseline * (int) (j / num) + beginY, x0
								+ (float) barwidth * ((j + 1) % num)
								* LINEWIDTH_SMALL, startY + baseline
								* (int) (j / num) + x, LINEWIDTH_SMALL,
						BaseColor.PINK);

				beginY = x;
				// Skips the segment from a row's last point back to its start.
				if ((j + 1) % num != 0) {
					document.add(line);
				}
			}

		} catch (DocumentException e) {
			e.printStackTrace();
		}
	
	}

	private static float toPhysicalUnit(int h)
    {
        return  ((h)/adpmv)*gain;
    }

	@Override
	public void draw(Document document, PdfContentByte cb, int index) {
		
	}
	
	private float startX;
	private float startY;
	private static int gain;
	private int speed;
	private int ismultline;
	private int heigthpline;
	private int hz;
	private int focuspos;
	private int focuslength;
	private int chnum;
	
	private int chbytes;

	private char[][] ecgdata;
	private int baseline;
	
	private int linesize;
	
	private int length;

	
	private static int adpmv;
}
