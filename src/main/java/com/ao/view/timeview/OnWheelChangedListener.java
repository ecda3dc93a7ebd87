package com.ao.view.timeview;

/**
 * 
 * @describe wheel changing listener
 *
 */
public interface OnWheelChangedListener {
    /**
     * Callback method to be invoked when current item changed
     * oldValue the old value of current item
     * newValue the new value of current item
     */
	/**
	 * 当前项目将被调用的回调方法变化
	 * @param wheel
	 * @param oldValue    当前项的旧值
	 * @param newValue  当前项的新值
	 */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
