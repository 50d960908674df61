/*
 * Shows the login_activity layout as a plain screen with no further setup.
 */
package com.cynorix;

import android.os.Bundle;

import com.velmeren.R;

public class DoctorInfoActivity extends BaseAct  {
	
   
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
    }
}
