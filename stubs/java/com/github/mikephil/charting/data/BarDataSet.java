// Stand-in for MPAndroidChart 2.x (not on Maven Central): the bars of one series with their colours.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class BarDataSet {
	private final List<BarEntry> mYVals;
	private final String mLabel;
	private List<Integer> mColors = new ArrayList<Integer>();
	private boolean mDrawValues = true;

	public BarDataSet(List<BarEntry> yVals, String label) {
		mYVals = yVals;
		mLabel = label;
		mColors.add(Color.rgb(140, 234, 255));
	}

	public List<BarEntry> getYVals() { return mYVals; }
	public String getLabel() { return mLabel; }
	public void setColors(List<Integer> colors) { mColors = colors; }
	/** 颜色按下标循环取用 */
	public int getColor(int index) { return mColors.get(index % mColors.size()); }
	public void setDrawValues(boolean enabled) { mDrawValues = enabled; }
	public boolean isDrawValuesEnabled() { return mDrawValues; }
}
