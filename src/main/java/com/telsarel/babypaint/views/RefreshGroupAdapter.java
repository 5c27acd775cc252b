/*
 * Feeds the activity's list of server groups to RefreshGroupItemView cells, one per entry, using
 * the position as the id.
 */
package com.telsarel.babypaint.views;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.telsarel.babypaint.BabyPaintAty;

/**
 * The groups the server offers, one cell each, in the download centre's panel.
 */
public class RefreshGroupAdapter extends BaseAdapter {
	final BabyPaintAty activity;

	public RefreshGroupAdapter(BabyPaintAty activity) {
		this.activity = activity;
	}

	/**
	 * Reads the activity's list live, so notifyDataSetChanged is needed after the list changes.
	 */
	@Override
	public int getCount() {
		return activity.getRefreshGroupData().size();
	}

	@Override
	public Object getItem(int position) {
		// Expects the activity's list to exist, since getCount reads its size without checking for
		// null.
		return activity.getRefreshGroupData().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RefreshGroupItemView itemView;
		if (convertView == null) {
			itemView = new RefreshGroupItemView(this, activity);
		} else {
			// A recycled view is reused as a RefreshGroupItemView and bound to the new position.
			itemView = (RefreshGroupItemView) convertView;
		}
		itemView.bind(position);
		return itemView;
	}
}
