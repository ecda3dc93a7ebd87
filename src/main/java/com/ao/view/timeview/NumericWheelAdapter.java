/*
 * Wheel items are the integers from minValue to maxValue inclusive, as strings; for example, 1..12
 * gives 12 items, index 0 is "1", and an index outside the range gives null.
 */
package com.ao.view.timeview;

/**
 * minValue 到 maxValue 的数字滚轮数据
 */
public class NumericWheelAdapter implements WheelAdapter {

	private int minValue;
	private int maxValue;

	public NumericWheelAdapter(int minValue, int maxValue) {
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	@Override
	public int getItemsCount() {
		return maxValue - minValue + 1;
	}

	@Override
	public String getItem(int index) {
		if (index >= 0 && index < getItemsCount()) {
			return Integer.toString(minValue + index);
		}
		return null;
	}
}
