/*
 * Full-screen view of one record whose id comes from the long "Index" extra and is stored in
 * static gId. The activity registers its handler in ECGShowViewSix2s.gHandActivity and forwards
 * each seek bar change as message 11 to the static gHandView. It also takes progress updates back
 * under code 0x000f and clamps them to 0..1000.
 */
package com.cynorix;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.WindowManager;
import android.widget.SeekBar;

import com.velmeren.R;
import com.widget.showecg.ECGShowViewSix2list;
import com.widget.showecg.ECGShowViewSix2s;

public class ECGShowViewSix2Act extends Activity {
	
	public static int gId = 0;
	
	private SeekBar skbar;

    /**
     * SeekBar更改进度
     */
    public static final int ECGDATA_2Seekbar = 0x000f;
    public static Handler gHandView;
	public int mprogress = 0;

	public  float lprogress = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ECGShowViewSix2list.gBoolInit = true;
	    getIntent();
	    Bundle bundle = new Bundle();
	    bundle = getIntent().getExtras();
	    // getExtras is expected to be non-null; the long extra is narrowed to int.
	    gId = (int) bundle.getLong("Index");
		ECGShowViewSix2s.gHandActivity = mhand;
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		//初始化主界面布局
		setContentView(R.layout.ecgdata_view);
		
		ECGShowViewSix2s eCGDATAViewById = (ECGShowViewSix2s) findViewById(R.id.eCGDATAView1);
		
		skbar = (SeekBar) findViewById(R.id.seekbar);
		skbar.setProgress(0);
		skbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				Bundle mBundle = new Bundle();
				// Message code 11 carries the new progress to whichever handler is stored in
				// gHandView.
				Message msg = Message.obtain(gHandView, 11);// 更新的数据

				mBundle.putInt("progress", progress);
				msg.setData(mBundle);
				msg.sendToTarget();// 发送消息
				// This also runs when the handler below calls setProgress, so a progress pushed
				// into this screen is forwarded again as message 11.
				mprogress = progress;
			}
		});
	}
	
	private Handler mhand = new Handler() { 									// 定义一个handler
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ECGDATA_2Seekbar:
					try {
						// Clamped to 0..1000, for example -3 becomes 0; a failure here is ignored
						// and the old progress is logged.
						int num = msg.getData().getInt("progress"); 
						if (num < 0) 
						{
							num = 0;
						} else if (num > 1000) {
							num = 1000;
						}
						mprogress = num;
						skbar.setProgress(mprogress);
						Log.e("ECGDATA2Activity", "mprogress   " + mprogress);
					} catch (Exception e) {
					}
				
				Log.e("ECGDATA2Activity", "mprogress   " + mprogress);
				break;
			default:
				break;
			}
		}
	};
}
