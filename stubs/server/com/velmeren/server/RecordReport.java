/*
 * Stand-in for the clinic service's record report (file_report, report_url): one A4 page written with openpdf,
 * holding the record's values from EcgAnalysis and a trace of its first lead, three rows of 10 s at 25 mm/s on a
 * 5 mm grid.
 */
package com.velmeren.server;

import com.lowagie.text.Document;
import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class RecordReport {

	private static final float MM = 72f / 25.4f;

	static byte[] write(String title, List<String[]> head, EcgAnalysis.Result e, String[] notes) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Document doc = new Document(PageSize.A4.rotate(), 36, 36, 30, 30);
		PdfWriter w = PdfWriter.getInstance(doc, out);
		doc.open();
		Font big = FontFactory.getFont(FontFactory.HELVETICA_BOLD, 14), small = FontFactory.getFont(FontFactory.HELVETICA, 9);
		doc.add(new Paragraph(title, big));
		List<String[]> rows = new ArrayList<String[]>(head);
		if (e.ok) {
			rows.add(new String[] { "HR / RR", e.hr + " bpm / " + e.rr + " ms" });
			rows.add(new String[] { "PR / QRS", e.pr + " ms / " + e.qrs + " ms" });
			rows.add(new String[] { "QT / QTc", e.qt + " ms / " + e.qtc + " ms" });
			rows.add(new String[] { "SDNN / RMSSD", Math.round(e.sdnn) + " ms / " + Math.round(e.rmssd) + " ms" });
		}
		rows.add(new String[] { "Stop light", new String[] { "green", "red", "yellow", "grey" }[e.stopLight] });
		PdfPTable t = new PdfPTable(4);
		t.setWidthPercentage(100);
		t.setSpacingBefore(6);
		for (String[] r : rows) {
			t.addCell(new Paragraph(r[0], small));
			t.addCell(new Paragraph(r[1], small));
		}
		if (rows.size() % 2 == 1) {
			t.addCell("");
			t.addCell("");
		}
		doc.add(t);
		for (String s : e.findings) {
			doc.add(new Paragraph(s, small));
		}
		for (String s : notes) {
			doc.add(new Paragraph(s, small));
		}
		doc.add(new Paragraph("Values measured by the replacement server from the uploaded samples; not a diagnosis.", small));
		trace(w.getDirectContent(), e.trace, e.hz);
		doc.close();
		return out.toByteArray();
	}

	/** Three rows of 10 s above the bottom margin, each row six 5 mm boxes high, the first row on top. */
	private static void trace(PdfContentByte cb, int[] x, int hz) {
		if (x.length == 0 || hz <= 0) {
			return;
		}
		float left = 36, rowH = 6 * 5 * MM, bottom = 30;
		int rows = 3, per = 10 * hz;
		int n = Math.min(x.length, rows * per);
		double[] v = new double[n];
		long sum = 0;
		int h = hz / 2;
		long[] ps = new long[x.length + 1];
		for (int i = 0; i < x.length; i++) {
			ps[i + 1] = ps[i] + x[i];
		}
		for (int i = 0; i < n; i++) {
			int lo = Math.max(0, i - h), hi = Math.min(x.length, i + h);
			v[i] = x[i] - (ps[hi] - ps[lo]) / (double) (hi - lo);
		}
		double[] sorted = v.clone();
		Arrays.sort(sorted);
		double range = Math.max(1, sorted[(int) (0.995 * (n - 1))] - sorted[(int) (0.005 * (n - 1))]);
		double scale = rowH * 0.8 / range;
		cb.setLineWidth(0.2f);
		cb.setColorStroke(new Color(240, 180, 180));
		for (int row = 0; row < rows; row++) {
			float y0 = bottom + (rows - 1 - row) * rowH;
			for (float gx = 0; gx <= 250 * MM + 0.1f; gx += 5 * MM) {
				cb.moveTo(left + gx, y0);
				cb.lineTo(left + gx, y0 + rowH);
			}
			for (float gy = 0; gy <= rowH + 0.1f; gy += 5 * MM) {
				cb.moveTo(left, y0 + gy);
				cb.lineTo(left + 250 * MM, y0 + gy);
			}
		}
		cb.stroke();
		cb.setLineWidth(0.6f);
		cb.setColorStroke(Color.BLACK);
		for (int row = 0; row * per < n; row++) {
			float mid = bottom + (rows - 1 - row) * rowH + rowH / 2;
			for (int i = row * per; i < Math.min(n, (row + 1) * per); i++) {
				float px = left + (i - row * per) * 25 * MM / hz, py = (float) (mid + v[i] * scale);
				if (i == row * per) {
					cb.moveTo(px, py);
				} else {
					cb.lineTo(px, py);
				}
			}
		}
		cb.stroke();
	}
}
