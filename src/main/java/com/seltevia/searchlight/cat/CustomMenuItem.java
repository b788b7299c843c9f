/*
 * Holds one menu entry's id, caption and icon resource id; CustomMenu reads the caption and icon
 * when it builds its views and hands the whole item back on a tap.
 */
package com.seltevia.searchlight.cat;

/**
 * One entry of CustomMenu: its icon, its caption and the id that is handed back when it is
 * chosen.
 */
public class CustomMenuItem {
	/**
	 * Stays 0 until setId is called.
	 */
	private int mId;
	private String mCaption;
	private int mImageResourceId;

	public void setId(int id) {
		mId = id;
	}

	public int getId() {
		return mId;
	}

	public void setCaption(String caption) {
		mCaption = caption;
	}

	public String getCaption() {
		return mCaption;
	}

	public void setImageResourceId(int imageResourceId) {
		mImageResourceId = imageResourceId;
	}

	public int getImageResourceId() {
		return mImageResourceId;
	}
}
