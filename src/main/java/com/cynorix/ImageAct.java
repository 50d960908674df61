package com.cynorix;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.velmeren.R;

/**
 * Shows the chart picture ViewPageZFAct left in gPagebtm (nothing when it is null); a tap
 * closes it.
 */
public class ImageAct extends BaseAct {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_image_page);
		ImageView image = (ImageView) findViewById(R.id.pageimage);
		image.setImageBitmap(ViewPageZFAct.gPagebtm);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
