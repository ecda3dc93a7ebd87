package com.ao.view.timeview;

/**
 * 滚轮的数据
 */
public interface WheelAdapter {

	/** 项目数 */
	public int getItemsCount();

	/** 第 index 项的文字 */
	public String getItem(int index);
}
