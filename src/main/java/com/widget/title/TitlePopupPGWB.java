/*
 * Shows a bitmap in a popup image view and wraps that view in a PhotoViewAttacher. The constructor
 * flag picks the placement in show: true puts the popup near the right edge below the anchor,
 * false centers it vertically using the stored height.
 */
package com.widget.title;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.data.JalsaNorData;
import com.velmeren.R;
import com.jalsanor.imageview.PhotoViewAttacher;

/**
 * 放大图片
 */
public class TitlePopupPGWB extends PopupWindow {
    private Context mContext;
    private boolean mbool;
    /**
     * Height from the constructor, kept for the vertical centering in show.
     */
    private int mheight;
    private final int[] mLocation = new int[2];
    private View lt;
    private int popupGravity = Gravity.NO_GRAVITY;

    public TitlePopupPGWB(Context context, int width, int height, Bitmap p, boolean bool) {
        mContext = context;
        mbool = bool;
        this.setFocusable(true);
        this.setTouchable(true);
        this.setOutsideTouchable(true);
        this.setWidth(width);
        mheight = height;
        this.setHeight(height);
        this.setBackgroundDrawable(new BitmapDrawable());
        lt = LayoutInflater.from(mContext).inflate(R.layout.titlepopup_pgwb, null);
        this.setContentView(lt);
        init(p);
    }

    public void init(Bitmap btm) {
        ImageView mImageView = (ImageView)lt.findViewById(R.id.iv_photo);
        mImageView.setImageBitmap(btm);
        PhotoViewAttacher mAttacher = new PhotoViewAttacher(mImageView);
    }

    public void show(View view) {
        view.getLocationOnScreen(mLocation);
        if (mbool) {
            showAtLocation(view, popupGravity, (int) (JalsaNorData.xdpi
                    - this.getWidth() - 10), mLocation[1] + 120);
        } else {
            showAtLocation(view, popupGravity,
                    (int) (JalsaNorData.xdpi / 2),
                    (int) (JalsaNorData.ydpi / 2 - (mheight / 2)));
        }
        // Only prints values to standard output; placement is already set.
        System.out.println((JalsaNorData.ydpi / 2 - (mLocation[1] / 2))
                + "  " + (JalsaNorData.ydpi / 2) + "    "
                + (mheight / 2));
    }
}
