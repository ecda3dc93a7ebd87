/*
 * Describes one image that waits for asynchronous loading: the list position it belongs to, its
 * path, and the target width and height for decoding it.
 */
package com.ao.showing;

/**
 * 待异步加载的图片: 列表位置、路径和要求的宽高
 */
public class Image {

	/**
	 * Lets a finished load be matched back to the list row that asked for it.
	 */
	private int position;
	private String path;
	private int reqWidth;
	private int reqHeight;

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getReqWidth() {
		return reqWidth;
	}

	public void setReqWidth(int reqWidth) {
		this.reqWidth = reqWidth;
	}

	public int getReqHeight() {
		return reqHeight;
	}

	public void setReqHeight(int reqHeight) {
		this.reqHeight = reqHeight;
	}
}
