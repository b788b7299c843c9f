/*
 * Supplies GridView cells from parallel arrays of captions and icon resource ids, one cell per
 * caption. Each cell shows a lock mark unless its position, written as a decimal string, appears
 * in the unlock array.
 */
package com.seltevia.searchlight.cat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

/**
 * The skins grid: each position shows its image and caption, and a lock mark unless the
 * position is in the unlock list.
 */
public class MyGridViewAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private String[] mItems;
	private int[] mIcons;
	/**
	 * Holds positions as strings such as "3", so a cell counts as unlocked only when its index
	 * appears in that text form.
	 */
	private List<String> mUnlock;

	public MyGridViewAdapter(Context context, String[] items, int[] icons, String[] unlock) {
		mInflater = LayoutInflater.from(context);
		mItems = items;
		mIcons = icons;
		mUnlock = Arrays.asList(unlock);
	}

	public int getCount() {
		// Only captions are counted, so mIcons needs at least as many entries as mItems.
		return mItems.length;
	}

	public Object getItem(int position) {
		return mItems[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view gets its image, caption and lock mark all set again, so none of them
		// keeps the state of its earlier position.
		View v = convertView != null ? convertView : mInflater.inflate(R.layout.grid, parent, false);
		((ImageView) v.findViewById(R.id.icon)).setImageResource(mIcons[position]);
		((TextView) v.findViewById(R.id.text)).setText(mItems[position]);
		// With unlock {"0", "3"}, cell 3 hides the mark and cell 4 shows it.
		v.findViewById(R.id.lock_buy_IV).setVisibility(
				mUnlock.contains(String.valueOf(position)) ? View.INVISIBLE : View.VISIBLE);
		return v;
	}
}
