/*
 * Formats the labels on the bar chart's left axis as whole numbers, through the charting library's
 * YAxisValueFormatter.
 */
package com.ao.entity;

import java.text.DecimalFormat;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;

/**
 * 柱状图左边y轴的格式：显示为int类型整数
 */
public class MyYAxisValueFormatter implements YAxisValueFormatter {

	/**
	 * The "0" pattern keeps no decimals and rounds half-even, so 2.5 shows as 2 and 3.5 shows as
	 * 4.
	 */
	private DecimalFormat mFormat = new DecimalFormat("0");

	@Override
	public String getFormattedValue(float value, YAxis yAxis) {
		return mFormat.format(value);
	}
}
