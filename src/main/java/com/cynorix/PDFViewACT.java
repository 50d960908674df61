/*
 * Shows a PDF from the local path passed in the "fileUrl" intent extra and lets the user send it
 * as an email attachment. onCreate wires the views first; then init() reads the extras and calls
 * display(), which loads the file into the PDFView only if it exists. The send button builds an
 * ACTION_SEND intent whose subject and body follow the device language and whose attachment is
 * shared through a FileProvider content URI.
 */
package com.cynorix;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.joanzapata.pdfview.PDFView;
import com.velmeren.R;

import java.io.File;
import java.util.Locale;

/***
 * PDF 
 */
public class PDFViewACT extends BaseAct {

	private PDFView mPdfView;
	/**
	 * Page that display() opens; it is kept between loads unless jumpToFirstPage resets it to 1.
	 */
	private Integer mPageNumber = 1;
	private TextView mTvFileLoadError;
	private Button back;
	private Button send;
	private String mAssetFileName = "";
	private String mFileUrl;

	private Long mCid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pdf);

		// Must run before init(), because display() loads into mPdfView, which is found here.
		findViewById();

		initView();

		loadData();

		setListener();

		init();
	}

	/**
	 * Method：init()
	 * Description：初始化数据
	 * @Return：void 返回类型
	 */

	public void init()
	{
		// cid defaults to 0 when the extra is absent. A missing fileUrl leaves null, and new
		// File(null) in display() throws NullPointerException.
		mCid = getIntent().getLongExtra("cid", 0);

		mFileUrl = getIntent().getStringExtra("fileUrl");

		// 展示
		display(mFileUrl, false);
	}

	/**
	 * Method：findViewById()
	 * Description： 获取组件
	 * @Return：void 返回类型
	 */

	public void findViewById()
	{
		mPdfView = (PDFView) findViewById(R.id.pdfView);
		mTvFileLoadError = (TextView) findViewById(R.id.tv_tips);
		back = (Button)findViewById(R.id.button1);
		send = (Button)findViewById(R.id.button2);
		back.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				finish();
			}		
			
		});
		
		send.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// Reads mFileUrl at click time, so it sends whatever path init() stored.
				SendeMail(mFileUrl);
			}
			
		});
	}

	/**
	 * Method：initView()
	 * Description： 初始化view
	 * @Return：void 返回类型
	 */

	public void initView()
	{

	}

	/**
	 * Method：loadData()
	 * Description： 获取数据
	 * @Return：void 返回类型
	 */

	public void loadData()
	{

	}

	/**
	 * Method：setListener()
	 * Description： 监听器
	 * @Return：void 返回类型
	 */

	public void setListener()
	{

	}

	/**
	 * Method：initData(final String fileLocalUrl)
	 * Description：显示本地pdf文件
	 * @Return：void 返回类型
	 */

	public void initData(final String fileLocalUrl)
	{
		// 展示
		display(fileLocalUrl, false);
	}

	/**
	 * Method：display(String assetFileName, boolean jumpToFirstPage)
	 * Description：加载pdf显示
	 * @Param：assetFileName 文件路径
	 * @Param：jumpToFirstPage  显示跳到第一页还是加载完跳到记忆页
	 * @Return：void 返回类型
	 */

	private void display(String assetFileName, boolean jumpToFirstPage)
	{
		if (jumpToFirstPage)
			mPageNumber = 1;

		File file = new File(assetFileName);
		// A path to a missing file loads nothing, leaves mAssetFileName unchanged and shows no
		// error here.
		if (file.exists())
		{
			mAssetFileName = assetFileName;
			mPdfView.fromFile(file).defaultPage(mPageNumber).load();
		}
	}
    /**填写心电发送Email内容
     * Method：SendeMail(String path)
     * @Return：void 返回类型
     */

	private void SendeMail(String path)

	{
		String heartemailconect = null;
		String lan = Locale.getDefault().getLanguage();
		String heartemailtezt = null;
		Log.d("","lan    "+lan);
	      // Chinese uses the Chinese subject and body; every other language uses the English ones.
	      if(!lan.trim().equals("zh")){
	             heartemailconect = "ECG telemonitoring from\uff1a";
	             heartemailtezt = "Doctor!         Hello Attached is a copy of my ECG, is guided by a single remote monitoring equipment acquisition. Trouble to help me see if there are unusual circumstances. Thank you!";
	             
	              } else if(lan.trim().equals("zh")){
	             heartemailconect = "\u5fc3\u7535\u56fe\u8fdc\u7a0b\u76d1\u62a4\u6765\u81ea\uff1a";
            	 heartemailtezt = "\u533b\u751f\uff01\u60a8\u597d                     \u9644\u4ef6\u662f\u6211\u7684\u4e00\u4efd\u5fc3\u7535\u56fe\uff0c\u662f\u7528\u5355\u5bfc\u8fdc\u7a0b\u76d1\u62a4\u8bbe\u5907\u91c7\u96c6\u7684\u3002\u9ebb\u70e6\u5e2e\u6211\u770b\u4e0b\u662f\u5426\u6709\u5f02\u5e38\u60c5\u51b5\u3002\u8c22\u8c22 !";
            	}
		
		File file = new File(path);
		Intent intent = new Intent(android.content.Intent.ACTION_SEND);

		Log.d("","intent    "+intent );
		// The recipient list holds a single empty address, so no recipient is filled in.
		intent.putExtra(Intent.EXTRA_EMAIL,
				new String[] { "" });
		Log.d("","intent2    "+intent );
		intent.putExtra(Intent.EXTRA_SUBJECT, "" + heartemailconect);
		intent.putExtra(Intent.EXTRA_TEXT, "" + heartemailtezt);
		// getUriForFile needs this authority to match a FileProvider the app declares, and throws
		// IllegalArgumentException if the file is outside that provider's configured paths. The
		// read-grant flag below lets the receiving app open the URI.
		intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, "com.velmeren.fileprovider", file));
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

		intent.setType("application/pdf");
		startActivity(intent);
	}

}
