package com.data;

import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Error log of the ECG capture screen: JalsaNorLog/error.txt on external storage. CreateText
 * makes the folder and the file when they are missing; print appends one stamped line.
 */
public class CreatFiles
{
	private File mFile = new File(new File(Environment.getExternalStorageDirectory(), "JalsaNorLog"), "error.txt");

	public void CreateText() throws IOException
	{
		mFile.getParentFile().mkdirs();
		if (!mFile.exists())
		{
			mFile.createNewFile();
		}
	}

	public void print(String text) throws IOException
	{
		FileWriter writer = new FileWriter(mFile, true);
		try
		{
			writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + " " + text + "\n");
		}
		finally
		{
			writer.close();
		}
	}
}
