// Stand-in for MPAndroidChart 2.x (not on Maven Central): the X axis (labels are the chart data's x-values).
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
	public enum XAxisPosition { TOP, BOTTOM }

	private XAxisPosition mPosition = XAxisPosition.TOP;
	private int mLabelsToSkip = -1; // -1: 自动，按标签宽度计算
	private int mSpaceBetweenLabels = 4; // 字符数

	public void setPosition(XAxisPosition pos) { mPosition = pos; }
	public XAxisPosition getPosition() { return mPosition; }
	public void setLabelsToSkip(int count) { mLabelsToSkip = Math.max(0, count); }
	public int getLabelsToSkip() { return mLabelsToSkip; }
	public void setSpaceBetweenLabels(int characters) { mSpaceBetweenLabels = characters; }
	public int getSpaceBetweenLabels() { return mSpaceBetweenLabels; }
}
