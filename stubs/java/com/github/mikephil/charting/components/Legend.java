// Stand-in for MPAndroidChart 2.x (not on Maven Central): the legend (colour square + data set label) below the chart.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
