package com.torvovik.pdf;

import com.itextpdf.text.BaseColor;

/**
 * Colours of the ECG paper.
 */
public class ConstantValues {

	// 细格线
	public static final BaseColor LIGHT_RED = new BaseColor(255, 204, 204);

	// 每 5 格的粗格线
	public static final BaseColor PINK_RED = new BaseColor(240, 128, 128);
}
