// Stand-in for SwipeMenuListView (baoyz 1.x API, copied as com.jaynet.slidelistviewitem, not on any registry): one button of a row's menu.
package com.jaynet.slidelistviewitem;

import android.content.Context;

public class SwipeMenuItem {
	int background, width, titleSize, titleColor;
	String title;

	public SwipeMenuItem(Context context) {
	}

	/** 背景资源id */
	public void setBackground(int resId) { background = resId; }
	public void setWidth(int width) { this.width = width; }
	public void setTitle(String title) { this.title = title; }
	/** sp */
	public void setTitleSize(int size) { titleSize = size; }
	public void setTitleColor(int color) { titleColor = color; }
}
