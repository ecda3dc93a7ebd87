// Stand-in for MPAndroidChart 2.x (not on Maven Central): a Y axis (value range, label format).
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.YAxisValueFormatter;

public class YAxis extends AxisBase {
	private float mAxisMaxValue = Float.NaN; // NaN: 由数据决定
	private boolean mStartAtZero = true;
	private YAxisValueFormatter mFormatter;

	public void setAxisMaxValue(float max) { mAxisMaxValue = max; }
	public float getAxisMaxValue() { return mAxisMaxValue; }
	public void setStartAtZero(boolean enabled) { mStartAtZero = enabled; }
	public boolean isStartAtZeroEnabled() { return mStartAtZero; }
	public void setValueFormatter(YAxisValueFormatter f) { mFormatter = f; }

	public String getFormattedLabel(float value) {
		return mFormatter != null ? mFormatter.getFormattedValue(value, this) : String.format("%.1f", value);
	}
}
