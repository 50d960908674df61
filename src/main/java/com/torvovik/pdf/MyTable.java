/*
 * Draws a grid table onto an iText document and labels every cell with its "row||column" index in
 * red. draw() draws one horizontal rule per row boundary, then vertical rules that split the width
 * equally or in proportion to colswidth, then closes a summary band of height sumy under the rows.
 * While drawing, it records each cell's centre in arraX and arraY. drawText() reads those two
 * lists, so it only gives correct positions after draw() has filled them in the same call.
 */
package com.torvovik.pdf;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfContentByte;

import java.util.ArrayList;

//定位框
public class MyTable implements MyElement {
    private BaseFont font;
    private float lineWidth = 0.5f;
    private String sum = "################################";
    private int startX;
    private int startY;
    private int cols;
    private int rows;
    /**
     * Distance between consecutive horizontal rules, in the same units as startX and startY.
     */
    private int rowheigth;
    private int fontstyle;
    private int fontsize;
    /**
     * Height of the summary band below the last row; 0 gives no band and no caption.
     */
    private int sumy;
    private int sumlen;
    /**
     * Relative column weights; each column gets weight divided by the weight total of the
     * available width.
     */
    private int[] colswidth;
    /**
     * Cell centre coordinates, rebuilt on every draw() call and read only by drawText().
     */
    private ArrayList<Float> arraX;
    private ArrayList<Float> arraY;
 
    public MyTable(int startX, int startY, int cols, int rows, int rowheigth, int fontstyle, int fontsize, int sumy, int sumlen) {
        this.startX = startX;
        this.startY = startY;
        this.cols = cols;
        this.rows = rows;
        this.rowheigth = rowheigth;
        this.fontstyle = fontstyle;
        this.fontsize = fontsize;
        this.sumy = sumy;
        this.sumlen = sumlen;
 
        // These weights total 22, so the third column, weight 4, takes 4/22 of the width.
        this.colswidth = new int[]{2, 2, 4, 1, 5, 5, 2, 1};
 
        arraX = new ArrayList<Float>();
        arraY = new ArrayList<Float>();
 
    }
 
    @Override
    public void draw(Document document, PdfContentByte canvas, int index) {
 
    }
 
    @Override
    public void draw(Document document, PdfContentByte canvas) {
        float right = document.rightMargin();
        System.out.println("Right = " + right);
        try {
            if (font == null) {
                // The font is created once and reused by later draw() calls; a failure here skips
                // the whole table through the catch below.
                font = BaseFont.createFont(BaseFont.HELVETICA, BaseFont.CP1250, false);
            }
            int i;
            // Clearing keeps repeated draw() calls from appending a second set of centres.
            arraX.clear();
            arraY.clear();
            // Draws rows + 1 rules; with 8 rows that makes 9 lines, from startY to startY + 8 *
            // rowheigth.
            for (i = 0; i <= rows; i++) {
                MyLine line = new MyLine(startX, startY + (rowheigth * i), 595 - right, startY + (rowheigth * i),
                        lineWidth, BaseColor.BLACK);
                document.add(line);
 
                // Each label y sits 0.2 row before rule i; with startY 400 and rowheigth 10, i = 1
                // gives 408. Entry 0 gives 398, which is outside the grid.
                arraY.add(new Float(startY + ((i - 0.2f) * rowheigth)));
            }
            // 595 is the A4 page width in points; subtracting the right margin gives the right
            // edge of the table.
            float width = 595 - right - startX; //col区域宽度
            if (this.colswidth == null) {
                float width1 = width / cols;
                for (i = 0; i <= cols; i++) {
                    float endy = startY + (rows * rowheigth);
                    if (i == 0 || i == cols) {
                        endy += sumy;
                    }
                    MyLine line = new MyLine(startX + i * width1, startY, startX + i * width1, endy,
                            lineWidth, BaseColor.BLACK);
                    document.add(line);
                    // Column i's centre is half a column before its right rule, so entry 0 lies
                    // half a column left of startX.
                    arraX.add(new Float(startX + (i - 0.5) * width1));
                }
            } else {
                // Draws the left edge here, at full height including the band, because the loop
                // below starts at the first interior boundary.
                MyLine line = new MyLine(startX, startY, startX, startY + (rows * rowheigth + sumy),
                        lineWidth, BaseColor.BLACK);
                document.add(line);
 
                int length = colswidth.length;
 
                // 累加各列宽度比例，得到每条竖线的位置
                int[] copyColsWidth = new int[length + 1];
                System.arraycopy(colswidth, 0, copyColsWidth, 1, length);
 
                // Prefix sums of the weights give each rule's offset: {2,2,4,1,5,5,2,1} becomes
                // {0,2,4,8,9,14,19,21,22}.
                for (i = 1; i <= length; i++) {
                    copyColsWidth[i] += copyColsWidth[i - 1];
 
                }
 
                System.out.println("sum = " + copyColsWidth[length]);
 
                // Width per weight unit; a width of 170 gives 170 / 22 ≈ 7.73.
                float width1 = width / copyColsWidth[length];
                for (i = 1; i <= length; i++) {
                    float endy = startY + (rows * rowheigth);
                    // Only the final rule is lengthened by sumy, which matches the left edge so
                    // the band is closed on both sides.
                    if (i == 0 || i == length) {
                        endy += sumy;
                    }
                    line = new MyLine(startX + copyColsWidth[i] * width1, startY, startX + copyColsWidth[i] * width1, endy,
                            lineWidth, BaseColor.BLACK);
                    document.add(line);
                    // The centre is the right boundary minus half the column's weight; for column
                    // 1 that is (2 - 1) * 7.73, so with startX 400 the centre is 407.73.
                    arraX.add(new Float(startX + (copyColsWidth[i] - colswidth[i - 1] / 2.0) * width1));
                }
            }
            // Bottom edge of the summary band, spanning the full table width.
            MyLine line = new MyLine(startX, startY + (rows * rowheigth + sumy),
                    startX + width, startY + (rows * rowheigth + sumy),
                    lineWidth, BaseColor.BLACK);
            document.add(line);
            if (sumy > 0) {
                MyText text = new MyText("我是总结 ", startX + width / 2.0f, startY + (rows * rowheigth + sumy), 8, 7, null, BaseColor.BLACK, 0);
                text.draw(document, canvas);
            }
            drawText(document, canvas);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
 
    public void drawSum(Document document, PdfContentByte canvas) {
 
 
    }
 
    private void drawText(Document document, PdfContentByte canvas) throws Exception {
        if (this.colswidth == null) {
            // Starts at 1 because arraX entry 0 here lies half a column left of the table.
            for (int i = 1; i < arraX.size(); i++) {
                // Entry 0 of arraY lies before startY, so rows are labelled from index 1.
                for (int j = 1; j < arraY.size(); j++) {
                    float x = arraX.get(i);
                    float y = arraY.get(j);
                    System.out.print(x + " " + y + "   ");
                    MyText text = new MyText(j + "||" + i, x, y, fontsize, 1, font, BaseColor.RED, 0);
                    text.draw(document, canvas);
                }
                System.out.println();
            }
        } else {
            // In the weighted layout, arraX holds exactly one centre per column, so labelling
            // starts at column 0.
            for (int i = 0; i < arraX.size(); i++) {
                for (int j = 1; j < arraY.size(); j++) {
                    float x = arraX.get(i);
                    float y = arraY.get(j);
                    System.out.print(x + " " + y + "   ");
                    MyText text = new MyText(j + "||" + i, x, y, fontsize, 1, font, BaseColor.RED, 0);
                    text.draw(document, canvas);
                }
                System.out.println();
            }
        }
    }
 
}
