package com.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;

import com.cynorix.ECGShowHistoryAct;
import com.cynorix.LogoActivity;
import com.velmeren.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Static helpers: handler messages, units, hex and checksums of the device frames, date texts,
 * server error texts and downloads.
 */
public class Util
{
	/**
	 * Sends message what to handler, with value as the only element of the list "value" in its
	 * Bundle (readers take it with getParcelableArrayList("value").get(0)). The value is not
	 * parcelled, so this works inside the process only. Does nothing without a handler.
	 */
	public static void SetHandMessage(Handler handler, int what, Object value)
	{
		if (handler == null)
		{
			return;
		}
		ArrayList list = new ArrayList();
		list.add(value);
		Bundle bd = new Bundle();
		bd.putParcelableArrayList("value", list);
		Message msg = Message.obtain(handler, what);
		msg.setData(bd);
		msg.sendToTarget();
	}

	public static int dip2px(Context context, float dpValue)
	{
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Two uppercase hex digits: 0x0B gives "0B", 0xEF gives "EF".
	 */
	public static String byte2HexStr(byte b)
	{
		String s = Integer.toHexString(b & 0xFF).toUpperCase(Locale.US);
		return s.length() == 1 ? "0" + s : s;
	}

	/**
	 * The bytes as hex digits without separators, e.g. "FE8DD8EF".
	 */
	public static String byte2HexStr(byte[] b)
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < b.length; i++)
		{
			sb.append(byte2HexStr(b[i]));
		}
		return sb.toString();
	}

	/**
	 * Checksum of a device frame: the byte that makes all bytes but the last sum to 0. For
	 * FE 8D D8 EF 08 17 01 it gives 8E.
	 */
	public static byte getbytehex(byte[] b)
	{
		return getbytehex(b, 1);
	}

	/**
	 * The same checksum over b[0 .. length - 1 - n], leaving out the last n bytes.
	 */
	public static byte getbytehex(byte[] b, int n)
	{
		int sum = 0;
		for (int i = 0; i < b.length - n; i++)
		{
			sum += b[i];
		}
		return (byte) (0 - sum);
	}

	/**
	 * Four bytes, most significant first: 0x01020304 gives 01 02 03 04.
	 */
	public static byte[] intToBytes2(int n)
	{
		byte[] b = new byte[4];
		b[0] = (byte) (n >> 24);
		b[1] = (byte) (n >> 16);
		b[2] = (byte) (n >> 8);
		b[3] = (byte) n;
		return b;
	}

	public static String getDateToString(long time)
	{
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
	}

	/**
	 * "yyyy-MM-dd HH:mm:ss", always 19 characters.
	 */
	public static String getDateToStringss(long time)
	{
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
	}

	public static String getDateToStringS(long time)
	{
		return getDateToStringss(time);
	}

	/**
	 * Date label relative to today, as FragmentMain.getDateToString1 makes it. Values with fewer
	 * than 12 digits are seconds. Today gives HH:mm:ss; 1 or 2 days back in the same month add the
	 * yesterday or the day-before text; 3 to 7 days back give the weekday; anything else the full
	 * "yyyy-MM-dd HH:mm:ss". The texts come from LogoActivity.WEEK1 and WEEK.
	 */
	public static String getDateToString1(long time)
	{
		if (String.valueOf(time).length() < 12)
		{
			time = time * 1000;
		}
		Calendar now = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(time);
		String hour = new SimpleDateFormat("HH:mm:ss").format(new Date(time));
		if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR) && now.get(Calendar.MONTH) == then.get(Calendar.MONTH))
		{
			int days = now.get(Calendar.DAY_OF_MONTH) - then.get(Calendar.DAY_OF_MONTH);
			if (days == 0)
			{
				return hour;
			}
			else if (days == 1)
			{
				return LogoActivity.WEEK1[0] + hour;
			}
			else if (days == 2)
			{
				return LogoActivity.WEEK1[1] + hour;
			}
			else if (days > 2 && days < 8)
			{
				return LogoActivity.WEEK[then.get(Calendar.DAY_OF_WEEK) - 1] + hour;
			}
		}
		return getDateToStringss(time);
	}

	/**
	 * Epoch seconds of a "yyyy-MM-dd HH:mm:ss" text, as a decimal string.
	 */
	public static String getTime(String time)
	{
		Date d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time, new ParsePosition(0));
		return String.valueOf(d.getTime() / 1000);
	}

	/**
	 * Epoch seconds of a "yyyy-M-d-H-m-s" text such as "2024-3-2-10-00-00", as a decimal string.
	 */
	public static String dataOne(String time)
	{
		Date d = new SimpleDateFormat("yyyy-M-d-H-m-s").parse(time, new ParsePosition(0));
		return String.valueOf(d.getTime() / 1000);
	}

	/**
	 * Text for a server result code: the string c<code> where one exists, otherwise a general
	 * failure text that names the code. Code 0 is success.
	 */
	public static String getEorroCode(int code, Context context)
	{
		switch (code)
		{
			case 0:
				return context.getString(R.string.c0);
			case 200024:
				return context.getString(R.string.c200024);
			case 200027:
				return context.getString(R.string.c200027);
			default:
				return context.getString(R.string.data_error, code);
		}
	}

	/**
	 * Body of an HTTP GET.
	 */
	public static byte[] getHttpData(String url) throws IOException
	{
		HttpURLConnection conn = open(url);
		InputStream is = conn.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try
		{
			copy(is, out);
		}
		finally
		{
			is.close();
		}
		return out.toByteArray();
	}

	/**
	 * Downloads and decodes a picture; null when the data is no picture.
	 */
	public static Bitmap getHttpBitmap(Context context, String url) throws IOException
	{
		HttpURLConnection conn = open(url);
		InputStream is = conn.getInputStream();
		Bitmap bitmap = BitmapFactory.decodeStream(is);
		is.close();
		return bitmap;
	}

	/**
	 * Downloads url into tmp, then moves it to targetPath and returns that file, so the caller's
	 * cache check finds it next time. Failures throw.
	 */
	public static File DownloadFile(String url, File tmp, File folder, String targetPath) throws IOException
	{
		return download(url, tmp, new File(targetPath));
	}

	/**
	 * Downloads a record's report into tmp and moves it to
	 * folder/<record id>-<style>-<createTime>Torvovik.pdf, the name FragmentHistoryViewBase looks
	 * for. Returns null when the download fails.
	 */
	public static File DownloadFile(String url, File tmp, File folder, long createTime)
	{
		File target = new File(folder, JalsaNorData.grecordid + "-" + ECGShowHistoryAct.gECGShowHistoryActStyle
				+ "-" + createTime + "Torvovik" + ".pdf");
		try
		{
			return download(url, tmp, target);
		}
		catch (IOException e)
		{
			IsBoolean.ontry("DownloadFile " + url + " " + e.getMessage());
			return null;
		}
	}

	private static File download(String url, File tmp, File target) throws IOException
	{
		HttpURLConnection conn = open(url);
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
		{
			throw new IOException("HTTP " + conn.getResponseCode());
		}
		InputStream is = conn.getInputStream();
		try
		{
			OutputStream os = new FileOutputStream(tmp);
			try
			{
				copy(is, os);
			}
			finally
			{
				os.close();
			}
		}
		finally
		{
			is.close();
		}
		target.delete();
		if (!tmp.renameTo(target))
		{
			throw new IOException("cannot move " + tmp + " to " + target);
		}
		return target;
	}

	private static HttpURLConnection open(String url) throws IOException
	{
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(6000);
		conn.setDoInput(true);
		conn.setUseCaches(false);
		return conn;
	}

	private static void copy(InputStream is, OutputStream os) throws IOException
	{
		byte[] buffer = new byte[4096];
		int len;
		while ((len = is.read(buffer)) != -1)
		{
			os.write(buffer, 0, len);
		}
	}

	/**
	 * Two decimals with a point, whatever the locale: 1.5f gives "1.50".
	 */
	public static String getFloat2Point(float f)
	{
		return String.format(Locale.US, "%.2f", f);
	}

	/**
	 * Size in bytes of the internal storage (the data partition).
	 */
	public static long getTotalInternalMemorySize()
	{
		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		return stat.getBlockCountLong() * stat.getBlockSizeLong();
	}

	/**
	 * True for an 11-digit mobile number starting with 13 to 19.
	 */
	public static boolean checkPhone(String phone)
	{
		return Pattern.matches("^1[3-9]\\d{9}$", phone);
	}
}
