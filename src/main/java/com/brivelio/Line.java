package com.brivelio;

import java.util.ArrayList;
import java.util.List;

public class Line {
	
	/**
	 * ChartPanel draws on 0xFF222222, and a line that is never given a colour must still show.
	 */
	private int color = 0xFF00FF00;
	
	private List<Point> points = new ArrayList<Point>();
	
	public void addPoint(float x, float y) {
		points.add(new Point(x, y));
	}
	
	public List<Point> getPoints() {
		return points;
	}
	
	public int getColor() {
		return color;
	}
	
	public void setColor(int color) {
		this.color = color;
	}
	
	public static class Point {
		
		private float x;
		
		private float y;
		
		public Point(float x, float y) {
			this.x = x;
			this.y = y;
		}
		
		public float getX() {
			return x;
		}
		
		public float getY() {
			return y;
		}
	}
}
