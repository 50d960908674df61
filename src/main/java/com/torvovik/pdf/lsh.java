/*
 * Writes a test PDF, named by the current time, into the working directory. It draws a random
 * polyline, a caption, a grid, a rectangle and a MyTable on one A4 page, then closes the document.
 */
package com.torvovik.pdf;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

//在A4大小的纸张上绘制测试图形
public class lsh {
    private static float WIDTH;
    private static float HEIGHT;

    public static void main(String[] args) throws Exception {
        // HH is the 24-hour field, so AM and PM runs get distinct names.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");

        Document document = new Document(PageSize.A4, 20, 25, 15, 15);
        WIDTH = PageSize.A4.getWidth();
        HEIGHT = PageSize.A4.getHeight();
        System.out.println(WIDTH + "         " + HEIGHT);

        PdfWriter writer = PdfWriter.getInstance(document,
                new FileOutputStream(format.format(new Date()) + ".pdf"));
        document.open();
        PdfContentByte canvas = writer.getDirectContent();

        Random random = new Random();
        ArrayList<Integer> list = new ArrayList<Integer>();
        int i;
        // Generates 101 values so the loop below can read list.get(i + 1) up to i = 99, giving 100
        // segments.
        for (i = 0; i <= 100; i++) {
            list.add(random.nextInt(50));
        }

        MyText text = new MyText("ecgvendor", 100, 100, 8, 7, null, BaseColor.BLACK, 0);
        text.draw(document, canvas);
        for (i = 0; i < 100; i++) {
            // Each segment advances one unit in x; the values, 0 to 49, are shifted by 100 in y.
            MyLine line = new MyLine(i * 1f, list.get(i) * 1f + 100, (i + 1) * 1f, list.get(i + 1) * 1f + 100, 0.28333333f, BaseColor.BLACK);
            document.add(line);
        }

        MyGrid grid = new MyGrid(20, 40, 10, 5, 10, 10, 1, null, 0.5f);
        grid.draw(document, canvas);

        MyRect rect = new MyRect(100, 100, 100, 100, BaseColor.RED, BaseColor.GRAY, 0.5f);
        rect.draw(document, canvas);

        //定位框
        MyTable table = new MyTable(400, 400, 5, 8, 10, 0, 6, 20, 0);
        // With the right margin of 25, the table spans 595 - 25 - 400 = 170 units, and it has 8
        // rows of 10 plus a 20-unit summary band.
        table.draw(document, canvas);

        document.close();
    }
}
