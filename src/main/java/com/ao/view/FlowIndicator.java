package com.ao.view;

/**
 * Interface for ViewFlow indicators.
 */
public interface FlowIndicator extends ViewFlow.ViewSwitchListener {

	/**
	 * Set the current ViewFlow.
	 * 
	 * @param view
	 */
	public void setViewFlow(ViewFlow view);

	/**
	 * Called with the scroll position of the ViewFlow.
	 * 
	 * @see ViewFlow.ViewSwitchListener
	 * 
	 * @param h
	 * @param v
	 * @param oldh
	 * @param oldv
	 */
	public void onScrolled(int h, int v, int oldh, int oldv);

}
