// Stand-in for SwipeMenuListView (baoyz 1.x API, copied as com.jaynet.slidelistviewitem, not on any registry): the items of one row's menu.
package com.jaynet.slidelistviewitem;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {
	private final List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();

	public void addMenuItem(SwipeMenuItem item) {
		mItems.add(item);
	}

	public List<SwipeMenuItem> getMenuItems() {
		return mItems;
	}
}
