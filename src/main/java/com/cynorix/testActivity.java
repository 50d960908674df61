/*
 * Displays the fragment_ecg_prepare2 layout as this activity's content and adds no behavior of its
 * own.
 */
package com.cynorix;

import android.os.Bundle;

import com.velmeren.R;

public class testActivity extends BaseAct {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_ecg_prepare2);

    }
}
