/*
 * Shows a popup that lists one label per entry of the given list. Tapping a row reports it to the
 * caller's handler with code 6 and the row index. The labels are the third element of each String
 * array, in list order, so the reported index also indexes the original list. show opens the popup
 * at the anchor's on-screen top-left corner.
 */
package com.widget.title;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.data.Util;
import com.data.JalsaNorData;
import com.velmeren.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 弹出列表项
 */
public class TitlePopupQSTList extends PopupWindow {
    private Context mContext;
    private boolean mbool;
    private int mheight;
    private final int[] mLocation = new int[2];
    private View lt;
    private ListView list;
    private int popupGravity = Gravity.NO_GRAVITY;

    private List<String[]> mList_src;
    private Handler mHand_ACT;
    public TitlePopupQSTList(Context context, int width, int height, List<String[]> plist,Handler hand) {
        mContext = context;
        mHand_ACT = hand;
        this.setFocusable(true);
        this.setTouchable(true);
        this.setOutsideTouchable(true);
        this.setWidth(width);
        mheight = height;
        this.setHeight(height);
        this.setBackgroundDrawable(new BitmapDrawable());
        lt = LayoutInflater.from(mContext).inflate(R.layout.titlepopup_qstlist, null);

        this.setContentView(lt);
        list = (ListView) lt.findViewById(R.id.list);
        this.mList_src = plist;
        list.setAdapter(new ArrayAdapter<String>(mContext,
                android.R.layout.simple_expandable_list_item_1, getData()));
        // The ListView found in the inflated layout replaces that layout as the content view.
        this.setContentView(list);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int i, long arg3) {
                // i is the row position, which matches the index in mList_src because getData
                // keeps the list order.
                Util.SetHandMessage(mHand_ACT, 6, i);
            }
        });
    }
    private List<String> getData() {
        List<String> data = new ArrayList<String>();
        // Each array needs at least three entries; an empty list gives an empty list view.
        for(int i=0;i<mList_src.size();i++){
            data.add(mList_src.get(i)[2]);

        }
        return data;
    }
    public void init(Bitmap btm) {

    }
    public void show(View view) {
        view.getLocationOnScreen(mLocation);

        // Uses the anchor's own screen coordinates, so the popup opens over its top-left corner.
        showAtLocation(view, popupGravity,
                (mLocation[0]),
                (mLocation[1]));
        // Only prints values to standard output.
        System.out.println((JalsaNorData.ydpi / 2 - (mLocation[1] / 2))
                + "  " + (JalsaNorData.ydpi / 2) + "    "
                + (mheight / 2));
    }
}
