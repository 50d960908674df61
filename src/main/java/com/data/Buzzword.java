/*
 * Loads a word list from a UTF-8 classpath resource when constructed. Each line is split on the
 * literal "_<>_" and the part at index Type is kept, so getList gives one entry per line, in file
 * order. A missing resource or a read error leaves the list empty or partly filled, with the
 * message printed.
 */
package com.data;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

//流行词汇
public class Buzzword
{
	private List<String> list;
	
	// 每行按 "_<>_" 分割后取用的列
	protected int Type = 2;

	public Buzzword(int type)
	{
		if(type == 0){
			// 获取资源文件流
			InputStream is = Buzzword.class.getClassLoader()
					.getResourceAsStream("professionwords_en.txt");
			onload(is);
		}else{
			// 获取资源文件流
			InputStream is = Buzzword.class.getClassLoader()
					.getResourceAsStream("professionwords_en.txt");
			onload(is);
		}
	}

	/**
	 * 加载数据到内存
	 * 
	 * @param is
	 *            资源文件流
	 */
	private void onload(InputStream is)
	{
		list = new ArrayList<String>();
		BufferedReader br = null;
		try
		{
			br = new BufferedReader(new InputStreamReader(is,
					"UTF-8"));
			for (;;)
			{
				String str = br.readLine();
				if (str == null)
				{
					break;
				}
				String[] split = str.split("_<>_");
				
				// A line with fewer than three parts throws here; the catch below then stops
				// reading and keeps the lines already read.
				list.add(split[Type]);
			}
		}
		catch (Exception e)
		{
			String message = e.getMessage();
			System.out.println(message);
		}
		finally
		{
			try
			{
				if (br != null)
				{
					br.close();
				}
				if (is != null)
				{
					is.close();
				}
			}
			catch (Exception e)
			{
				System.out.println(e.getMessage());
			}
		}
	}

	public List<String> getList()
	{
		return list;
	}

}
