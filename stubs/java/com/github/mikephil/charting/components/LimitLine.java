// Stand-in for MPAndroidChart 2.x (not on Maven Central): a horizontal line at a fixed value.
package com.github.mikephil.charting.components;

import android.graphics.Color;

public class LimitLine extends ComponentBase {
	private final float mLimit;
	private float mLineWidth = 2f; // dp
	private int mLineColor = Color.rgb(237, 91, 91);

	public LimitLine(float limit) { mLimit = limit; }
	public float getLimit() { return mLimit; }
	public void setLineWidth(float width) { mLineWidth = Math.max(0.2f, Math.min(12f, width)); }
	public float getLineWidth() { return mLineWidth; }
	public void setLineColor(int color) { mLineColor = color; }
	public int getLineColor() { return mLineColor; }
}
