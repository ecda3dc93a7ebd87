// Stand-in for SwipeMenuListView (baoyz 1.x API, copied as com.jaynet.slidelistviewitem, not on any registry): builds the menu of each row.
package com.jaynet.slidelistviewitem;

public interface SwipeMenuCreator {
	void create(SwipeMenu menu);
}
