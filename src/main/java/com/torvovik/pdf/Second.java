/*
 * Builds a multi-page ECG report PDF named ecgvendor.pdf on external storage. SetCursor stores the
 * patient text and turns the measurement and finding JSON into display strings. StratSendPDF opens
 * the document and draws a header chosen by the length of baseValue. creat3 then draws the page's
 * traces through MyECGINFO. While MyECGINFO.gbool is true after a page, SetDataLength starts a new
 * page, redraws the header and calls creat3 again; otherwise the document is closed. The static
 * mIndex, gDataList and mBaseValue hold the run's state and are shared by every instance.
 */
package com.torvovik.pdf;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.data.IntModel;
import com.quarevex.history.FragmentHistoryViewBase;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Second {

    public static List<IntModel> gDataList = new ArrayList<IntModel>();
    protected static final int BASE_LINE = 3000;

    /**
     * ECGHZ and SPEED are passed to MyECGINFO in creat3 as its sample-rate and speed arguments.
     */
    protected static final int ECGHZ = 160;
    protected static final float SPEED = 25;
    protected static final float GAIN = 10;

    protected static final int GRADE = 18350;
    public static int gDataLength = 0;

    /**
     * Page counter passed to MyECGINFO.draw; StratSendPDF and SetDocument reset it to 0.
     */
    public static int mIndex = 0;
    public static float gDx = 0;

    public static int[] mBaseValue = null;
    public static Handler gHand = null;

    private Document mDocument = null;
    private MyECGINFO info;
    private int mEz = 0;
    private PdfContentByte mCanvas = null;
    private String mName = null;
    private String mGender = null;
    private String mGender1 = null;
    private String[] mSrc = null;
    private String[] mSrc1 = null;
    private String mAge = null;

    private String[] gS = {"Ⅰ", "Ⅱ", "Ⅲ", "AVR", "AVL", "AVF"};
    private String[] gS1 = {"Ⅰ", "Ⅱ", "V1", "V2", "V4", "V6"};

    /**
     * Set in StratSendPDF; SetInfo6 reads HEIGHT, which stays 0 until a report has been started.
     */
    private static float WIDTH;
    private static float HEIGHT;

    public File fileName = null;

    // 收到消息 0 时继续绘制下一页
    private Handler mHand = new Handler() {
        // Message 0 draws the next page. The handler is handed to MyECGINFO in creat3, and
        // failures are only printed.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    try {
                        SetDataLength();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };


    public static void main(String[] args) throws Exception {
        mIndex = 0;
    }

    /**
     * baseValue must be non-null, because its length chooses the header: 6 uses SetInfo6, 3 uses
     * SetInfo3, and any other length uses SetInfo. Call SetCursor first so the header has its
     * text.
     */
    public void StratSendPDF(List<IntModel> data, int[] baseValue, int ez) throws Exception {

        mIndex = 0;
        gDataList = data;
        mBaseValue = baseValue;
        mDocument = new Document(PageSize.A4, 20, 25, 15, 15);
        WIDTH = PageSize.A4.getWidth();
        HEIGHT = PageSize.A4.getHeight();
        String path = Environment.getExternalStorageDirectory().getPath() + File.separator + "ecgvendor";

        // FileOutputStream replaces any existing ecgvendor.pdf, so each report overwrites the
        // previous one.
        PdfWriter writer = PdfWriter.getInstance(
                mDocument, new FileOutputStream(path + ".pdf"));
        fileName = new File(path + ".pdf");
        mDocument.open();
        mCanvas = writer.getDirectContent();

        mEz = ez;
        if (mBaseValue.length == 6) {
            SetInfo6();
        } else if (mBaseValue.length == 3) {
            SetInfo3();
        } else {
            SetInfo();
        }
        creat3(mDocument, mCanvas, 21, 40, 40);
    }


    public void creat3(Document document, PdfContentByte canvas, int second, int beginx, int beginy) {
        info = new MyECGINFO(beginx, beginy, SPEED, 0, 2.9347825f, ECGHZ, 10, 20, 1, 2, 58.695652f, 0, gDataList.size());
        // Sets the trace limit to 1120 when the display style ends in "6", and to 1400 otherwise.
        if (FragmentHistoryViewBase.mStyle.endsWith("6"))
            info.setMax(1120);
        else
            info.setMax(1400);
        info.setOffsetX(2.9347825f);
        info.setOffsetY(0.018065182f);
        info.setEz(mEz);
        info.SetHandler(mHand);
        // Passes the current page index, then advances it, so the next page gets the next number.
        info.draw(document, canvas, mIndex++);
        // gbool is read after draw, so MyECGINFO decides during drawing whether data remains. Each
        // further page nests one call deeper through SetDataLength.
        if (MyECGINFO.gbool) {
            try {
                SetDataLength();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            info = null;
            mDocument.close();
        }
    }

    public void SetDataLength() throws Exception {
        mDocument.newPage();

        if (mBaseValue.length == 6) {
            SetInfo6();
        } else if (mBaseValue.length == 3) {
            SetInfo3();
        } else {
            SetInfo();
        }
        // Later pages start their traces at y 80, while the first page starts at 40.
        creat3(mDocument, mCanvas, 21, 40, 80);
        Log.e("Second", "path             ");
    }

    /**
     * Closes and drops the document so a later call does not close it twice.
     */
    public void SetDocument() {
        mIndex = 0;
        if (mDocument != null) {
            mDocument.close();
            mDocument = null;
        }
    }

    public void SetCursor(String name, String gender, String age) {
        mName = name;
        mGender = gender;
        mAge = age;
        try {
            if (FragmentHistoryViewBase.gMeasure != null) {
                JSONObject j = new JSONObject(FragmentHistoryViewBase.gMeasure);
                String s = j.optString("avgbeats");
                // Strips the first and last character of avgbeats, so "[{...}]" becomes "{...}".
                // An avgbeats shorter than two characters makes substring throw
                // StringIndexOutOfBoundsException, which passes the JSONException catch and
                // reaches the caller.
                String s1 = s.substring(1, s.length() - 1);

                JSONObject j1 = new JSONObject(s1);

                // Milliseconds per sample as a float. hz 500 gives 2 and hz 300 gives 3.33. An hz
                // of 0 gives Infinity rather than throwing.
                float conclusionTime = 1000f / j1.getInt("hz");

                // Each interval is the absolute index difference times ms per sample; Qoff 100,
                // TEoff 300 and hz 500 give QT = 200 * 2 = 400 ms.
                String s11 = j1.getInt("HR") + " bpm" + "    " + "QT: " + Math.round(Math.abs((j1.getInt("Qoff") - j1.getInt("TEoff")) * conclusionTime)) + " ms";
                String s12 = "PR: " + Math.round(Math.abs((j1.getInt("Poff") - j1.getInt("Roff")) * conclusionTime)) + " ms    TPe: " + Math.round(Math.abs((j1.getInt("TPoff") * conclusionTime))) + " ms";
                String s13 = "QRS: " + Math.round(Math.abs((j1.getInt("Qoff") - j1.getInt("Joff")) * conclusionTime)) + " ms    RR: " + Math.round(j1.getInt("RR") * conclusionTime) + " ms";
                mSrc1 = new String[]{s11, s12, s13};
            }
            if (FragmentHistoryViewBase.gFinding != null) {
                mSrc = new JSONObject(FragmentHistoryViewBase.gFinding).optString("findings").split("\n");
                mGender1 = "诊断:";
            }

        } catch (JSONException e) {
            // If either JSON fails to parse, the diagnosis label carries the raw finding text
            // instead of the split lines.
            mGender1 = "诊断:" + FragmentHistoryViewBase.gFinding;
            e.printStackTrace();
        }
    }

    public void SetInfo() {
        try {
            MyText text = new MyText(mName, 40, 50, 12, 7, null, BaseColor.BLACK, 0);
            text.draw(mDocument, mCanvas);
            text = new MyText(mAge, 40, 80, 12, 7, null, BaseColor.BLACK, 0);
            text.draw(mDocument, mCanvas);
            text = new MyText(mGender, 40, 110, 12, 7, null, BaseColor.BLACK, 0);
            text.draw(mDocument, mCanvas);

            text = new MyText(mGender1, 300, 50, 12, 7, null, BaseColor.BLACK, 0);
            text.draw(mDocument, mCanvas);
            int i;
            if (mSrc != null) {
                for (i = 1; i < mSrc.length + 1; i++) {
                    // The i-th finding goes at y = 50 + 30i, so the first sits at 80, just under
                    // the "诊断:" label at 50.
                    text = new MyText(mSrc[i - 1], 300, i * 30 + 50, 12, 7, null, BaseColor.BLACK, 0);
                    text.draw(mDocument, mCanvas);
                }
            }
            text = new MyText("测量:", 50, 230, 12, 7, null, BaseColor.BLACK, 0);
            text.draw(mDocument, mCanvas);
            if (mSrc1 != null) {
                for (i = 1; i < mSrc1.length + 1; i++) {
                    text = new MyText(mSrc1[i - 1], 50, i * 30 + 230, 12, 7, null, BaseColor.BLACK, 0);
                    text.draw(mDocument, mCanvas);
                }
            }

            // This parses gMeasure again without a null check; any failure from here on ends the
            // averaged-beat drawing in the catch below, after the header text is already drawn.
            JSONObject j = new JSONObject(FragmentHistoryViewBase.gMeasure);
            String s = j.optString("avgbeats");
            String s1 = s.substring(1, s.length() - 1);

            JSONObject j1 = new JSONObject(s1);
            JSONArray j2 = new JSONObject(s1).getJSONArray("BeatData");

            float Y = 270;
            int msize = 2;
            int r = j1.getInt("Roff");
            int q = j1.getInt("Qoff");
            int j0 = j1.getInt("Joff");
            int p = j1.getInt("Poff");
            int t = j1.getInt("TEoff");
            j1.getInt("TPoff");
            // Plots BeatData one unit per sample from x 300. Y carries the previous endpoint, so
            // consecutive segments join into one trace.
            for (i = 0; i < j2.length(); i++) {
                int num = j2.getInt(i);
                // Divides in float so the height keeps its fraction: num 100 gives 16000 / 819 =
                // 19.53.
                float y = num * msize * 80 / 819f;
                MyLine line = new MyLine(300 + i * 1, Y, 300 + (i + 1) * 1, 270 + y, 0.28333333f, BaseColor.BLUE);
                mDocument.add(line);
                // 在特征点处画竖线并标注
                if (i == r) {
                    line = new MyLine(300 + i * 1, 210, 300 + i * 1, 320, 0.28333333f, BaseColor.BLUE);
                    text = new MyText("R", 300 + i * 1 - 2, 210, 8, 7, null, BaseColor.BLACK, 0);
                    text.draw(mDocument, mCanvas);
                }
                if (i == q) {
                    line = new MyLine(300 + i * 1, 210, 300 + i * 1, 320, 0.28333333f, BaseColor.BLUE);
                    text = new MyText("Q", 300 + i * 1 - 2, 210, 8, 7, null, BaseColor.BLACK, 0);
                    text.draw(mDocument, mCanvas);
                }
                if (i == j0) {
                    line = new MyLine(300 + i * 1, 210, 300 + i * 1, 320, 0.28333333f, BaseColor.BLUE);
                    text = new MyText("S", 300 + i * 1 - 2, 210, 8, 7, null, BaseColor.BLACK, 0);
                    text.draw(mDocument, mCanvas);
                }
                if (i == p) {
                    line = new MyLine(300 + i * 1, 210, 300 + i * 1, 320, 0.28333333f, BaseColor.BLUE);
                    text = new MyText("P", 300 + i * 1 - 2, 210, 8, 7, null, BaseColor.BLACK, 0);
                    text.draw(mDocument, mCanvas);
                }
                if (i == t) {
                    line = new MyLine(300 + i * 1, 210, 300 + i * 1, 320, 0.28333333f, BaseColor.BLUE);
                    text = new MyText("T", 300 + i * 1 - 2, 210, 8, 7, null, BaseColor.BLACK, 0);
                    text.draw(mDocument, mCanvas);
                }

                mDocument.add(line);

                Y = 270 + y;

                System.out.println("Y:" + Y + "    y:" + y + "    num:" + num);
            }


        } catch (Exception e) {
            e.getMessage();
        }
    }

    public void SetInfo6() {
        try {
            MyText text = new MyText(mName, 40, 50, 14, 7, null, BaseColor.BLACK, 0);
            text.draw(mDocument, mCanvas);
            text = new MyText(mAge, 220, 50, 14, 7, null, BaseColor.BLACK, 0);
            text.draw(mDocument, mCanvas);
            text = new MyText(mGender, 340, 50, 14, 7, null, BaseColor.BLACK, 0);
            text.draw(mDocument, mCanvas);

            // Splits the page height, less 40, into 13 bands; A4's 842 gives 802 / 13 ≈ 61.69 per
            // band.
            float yregion = (HEIGHT - 40) / 13f;

            for (int i = 0; i < gS.length; i++) {
                // The six lead names are drawn twice, at bands 1–6 and again at bands 7–12; lead Ⅰ
                // lands at 60 + 61.69 ≈ 121.69 and again at 60 + 7 * 61.69 ≈ 491.8.
                text = new MyText(gS[i], 40, 50 + 10 + (i + 1) * yregion, 14, 7, null, BaseColor.BLUE, 0);
                text.draw(mDocument, mCanvas);
                text = new MyText(gS[i], 40, 50 + 10 + (i + 7) * yregion, 14, 7, null, BaseColor.BLUE, 0);
                text.draw(mDocument, mCanvas);
            }

        } catch (Exception e) {
            System.out.println(e.getMessage());
        }

    }

    public void SetInfo3() {
    }


}
