// Stand-in for MPAndroidChart 2.x (not on Maven Central): the Y-axis label formatter interface.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.YAxis;

public interface YAxisValueFormatter {
	String getFormattedValue(float value, YAxis yAxis);
}
