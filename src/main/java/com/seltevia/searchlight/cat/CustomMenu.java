/*
 * Builds a table of icon-and-caption views from a list of CustomMenuItem and shows it in a
 * full-width PopupWindow at the bottom of the anchor's window. Items are grouped into one TableRow
 * per group, and the group size depends on the current orientation. A tap on an item can dismiss
 * the popup first, and then passes that item to the listener given at construction. The popup is
 * kept in mPopupWindow, which isShowing, hide and setMenuItems all consult, so items can only be
 * swapped while no popup is up.
 */
package com.seltevia.searchlight.cat;

import android.content.Context;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A menu of icons with captions, laid out in rows and shown in a popup at the bottom of the
 * anchor's window. Choosing an item hands it to the listener.
 */
public class CustomMenu {

	/**
	 * Called with the exact CustomMenuItem that was tapped, after the popup is dismissed when
	 * hide-on-select is on.
	 */
	public interface OnMenuItemSelectedListener {
		public void MenuItemSelectedEvent(CustomMenuItem selection);
	}

	private Context mContext;
	private OnMenuItemSelectedListener mListener;
	private LayoutInflater mLayoutInflater;
	private ArrayList<CustomMenuItem> mMenuItems = new ArrayList<CustomMenuItem>();
	private PopupWindow mPopupWindow;
	private boolean mHideOnSelect = true;
	/**
	 * Both row widths are read again at each show and must be positive, since show takes the item
	 * index modulo the chosen one.
	 */
	private int mItemsPerLineInPortraitOrientation = 3;
	private int mItemsPerLineInLandscapeOrientation = 6;

	public CustomMenu(Context context, OnMenuItemSelectedListener listener, LayoutInflater inflater) {
		mContext = context;
		mListener = listener;
		mLayoutInflater = inflater;
	}

	public void setHideOnSelect(boolean doHideOnSelect) {
		mHideOnSelect = doHideOnSelect;
	}

	public void setItemsPerLineInPortraitOrientation(int count) {
		mItemsPerLineInPortraitOrientation = count;
	}

	public void setItemsPerLineInLandscapeOrientation(int count) {
		mItemsPerLineInLandscapeOrientation = count;
	}

	/** Items can't be replaced while the menu shows them. */
	public void setMenuItems(ArrayList<CustomMenuItem> items) throws Exception {
		if (isShowing())
			throw new Exception("The menu items can't be changed while the menu is showing.");
		// The list is kept by reference, so later changes to it appear on the next show.
		mMenuItems = items;
	}

	public boolean isShowing() {
		// False before the first show, when no popup has been made yet.
		return mPopupWindow != null && mPopupWindow.isShowing();
	}

	public void show(View anchor) {
		View menu = mLayoutInflater.inflate(R.layout.custom_menu, null);
		TableLayout table = (TableLayout) menu.findViewById(R.id.custom_menu_table);
		int perLine = mContext.getResources().getConfiguration().orientation
				== Configuration.ORIENTATION_LANDSCAPE
				? mItemsPerLineInLandscapeOrientation : mItemsPerLineInPortraitOrientation;
		TableRow row = null;
		for (int i = 0; i < mMenuItems.size(); i++) {
			// A new row starts at every multiple of perLine. For example, 7 items at 3 per line
			// give rows holding items 0-2, 3-5 and 6. With no items the table stays empty and an
			// empty popup is still shown.
			if (i % perLine == 0) {
				row = new TableRow(mContext);
				table.addView(row);
			}
			// Final so the click listener below can capture this item.
			final CustomMenuItem item = mMenuItems.get(i);
			// Inflating against the row without attaching gives the view TableRow layout params;
			// it is added to the row at the end of the loop.
			View itemView = mLayoutInflater.inflate(R.layout.custom_menu_item, row, false);
			((ImageView) itemView.findViewById(R.id.custom_menu_item_icon))
					.setImageResource(item.getImageResourceId());
			((TextView) itemView.findViewById(R.id.custom_menu_item_caption))
					.setText(item.getCaption());
			itemView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Dismissing first means the listener runs with the menu already gone, and it
					// may show another window.
					if (mHideOnSelect)
						hide();
					mListener.MenuItemSelectedEvent(item);
				}
			});
			row.addView(itemView);
		}
		// A fresh popup on each show, full width and as tall as its rows.
		mPopupWindow = new PopupWindow(menu, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mPopupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
	}

	public void hide() {
		// The check also covers a menu that was never shown, when mPopupWindow is still null.
		if (isShowing())
			mPopupWindow.dismiss();
	}
}
