/*
 * A chart's lines, kept in a public list that callers fill.
 */
package com.brivelio;

import java.util.ArrayList;
import java.util.List;

public class Picture {
	
	public List<Line> lines = new ArrayList<Line>();
}
