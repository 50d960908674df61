/*
 * Draws a ruled grid as separate MyLine elements. There are row + 1 horizontal lines spaced height
 * apart and column + 1 vertical lines spaced width apart, starting at (beginx, beginy). Lines at
 * indices 0, 5, 10 and so on use borderColor and the rest use color. The constructor does not set
 * borderColor, so that color comes only from setBorderColor. The three-argument draw adds nothing.
 */
package com.torvovik.pdf;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.pdf.PdfContentByte;

public class MyGrid implements MyElement
{

	private float beginx;
	private float beginy;
	private int row;
	private int column;
	private float width;
	private float height;
	
	private int isbackdot;
	private BaseColor color;

	private float lineWidth;
	
	private BaseColor borderColor;
	/**
	 * borderColor stays null here until setBorderColor is called.
	 */
	public MyGrid(float beginx, float beginy, int row, int column, float width,
			float height, int isbackdot, BaseColor color, float lineWidth)
	{
		super();
		this.beginx = beginx;
		this.beginy = beginy;
		this.row = row;
		this.column = column;
		this.width = width;
		this.height = height;
		this.isbackdot = isbackdot;
		this.color = color;
		this.lineWidth = lineWidth;
	}

	@Override
	public void draw(Document document, PdfContentByte cb)
	{
		try
		{
			// every fifth line uses the border color
			for (int i = 0; i <= row; i++)
			{
				MyLine line;
				if (i%5==0)
				{
					line = new MyLine(beginx, beginy + i * height, beginx
							+ column * width, beginy + i * height, lineWidth,
						borderColor);
					
				}else{
					line = new MyLine(beginx, beginy + i * height, beginx
							+ column * width, beginy + i * height, lineWidth,
							color);
				}

				document.add(line);
			}

			for (int i = 0; i <= column; i++)
			{
				MyLine line;
				
				if(i%5==0){
					line = new MyLine(beginx + i * width, beginy, beginx + i
							* width, beginy + row * height, lineWidth,
							borderColor);
					
				}else{
					line = new MyLine(beginx + i * width, beginy, beginx + i
							* width, beginy + row * height, lineWidth,
							color);
				}

				document.add(line);

			}

		} catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	public float getBeginx()
	{
		return beginx;
	}

	public void setBeginx(float beginx)
	{
		this.beginx = beginx;
	}

	public float getBeginy()
	{
		return beginy;
	}

	public void setBeginy(float beginy)
	{
		this.beginy = beginy;
	}

	public int getRow()
	{
		return row;
	}

	public void setRow(int row)
	{
		this.row = row;
	}

	public int getColumn()
	{
		return column;
	}

	public void setColumn(int column)
	{
		this.column = column;
	}

	public float getWidth()
	{
		return width;
	}

	public void setWidth(float width)
	{
		this.width = width;
	}

	public float getHeight()
	{
		return height;
	}

	public void setHeight(float height)
	{
		this.height = height;
	}

	public int getIsbackdot()
	{
		return isbackdot;
	}

	public void setIsbackdot(int isbackdot)
	{
		this.isbackdot = isbackdot;
	}

	public float getLineWidth()
	{
		return lineWidth;
	}

	public void setLineWidth(float lineWidth)
	{
		this.lineWidth = lineWidth;
	}

	public BaseColor getColor()
	{
		return color;
	}

	public void setColor(BaseColor color)
	{
		this.color = color;
	}
	public BaseColor getBorderColor() {
		return borderColor;
	}

	public void setBorderColor(BaseColor borderColor) {
		this.borderColor = borderColor;
	}

	/**
	 * Draws nothing; callers use the two-argument draw.
	 */
	@Override
	public void draw(Document document, PdfContentByte cb, int page) {
		
	}

}
