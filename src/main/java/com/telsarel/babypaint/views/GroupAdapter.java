/*
 * Feeds the activity's group list to GroupItemView cells, with one extra position before the list
 * and one after it. Each cell fills itself from its position through bind.
 */
package com.telsarel.babypaint.views;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.telsarel.babypaint.BabyPaintAty;

/**
 * The main screen's group list: the home tile at position 0, the activity's groups after it and
 * the download entry at the last position.
 */
public class GroupAdapter extends BaseAdapter {
	final BabyPaintAty activity;

	public GroupAdapter(BabyPaintAty activity) {
		this.activity = activity;
	}

	/**
	 * Reads the activity's list live, so notifyDataSetChanged is needed after the list changes.
	 */
	@Override
	public int getCount() {
		// This is two more than the number of groups. With 3 groups the count is 5: positions 1 to
		// 3 are groups and position 4 is the download entry.
		return activity.getGroupList().size() + 2;
	}

	/**
	 * The group shown at the position, or null for the home tile and the download entry.
	 */
	@Override
	public Object getItem(int position) {
		if (position == 0 || position == getCount() - 1) {
			return null;
		}
		return activity.getGroupList().get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GroupItemView itemView;
		if (convertView == null) {
			itemView = new GroupItemView(this, activity);
		} else {
			// A recycled view is expected to be a GroupItemView made here; bind replaces
			// everything it shows.
			itemView = (GroupItemView) convertView;
		}
		itemView.bind(position);
		return itemView;
	}
}
