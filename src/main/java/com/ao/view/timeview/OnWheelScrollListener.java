package com.ao.view.timeview;

/**
 * 
 * @describe 滚动侦听器的界面
 *
 */
public interface OnWheelScrollListener {
    /**
     * 当用户开始通知侦听器回调方法滚动
     */
    void onScrollingStarted(WheelView wheel);
    
    /**
     * 当滚动完成侦听器回调方法通知用户
     */
    void onScrollingFinished(WheelView wheel);
}
