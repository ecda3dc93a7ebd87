// Stand-in for MPAndroidChart 2.x (not on Maven Central): the x-values (labels) and the data set of a bar chart.
package com.github.mikephil.charting.data;

import java.util.Collections;
import java.util.List;

public class BarData {
	private final List<String> mXVals;
	private final List<BarDataSet> mDataSets;

	public BarData(List<String> xVals, BarDataSet dataSet) {
		mXVals = xVals;
		mDataSets = Collections.singletonList(dataSet);
	}

	public List<String> getXVals() { return mXVals; }
	public BarDataSet getDataSetByIndex(int index) { return mDataSets.get(index); }
}
