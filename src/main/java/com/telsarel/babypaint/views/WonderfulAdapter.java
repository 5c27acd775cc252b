/*
 * Feeds a list of apps from three parallel arrays. getCount takes its size from the package names,
 * and getView fills one reusable WonderfulItemView per row with that position's two image
 * resources and a market URI built from the package name.
 */
package com.telsarel.babypaint.views;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * The "more apps" list: one row per app, with its icon, its image and its app store page.
 */
public class WonderfulAdapter extends BaseAdapter {
	final Context context;
	final Integer[] icons;
	final Integer[] images;
	final String[] packageNames;

	/**
	 * The three arrays run in step: entry i of each belongs to the same app.
	 */
	public WonderfulAdapter(Context context, Integer[] icons, Integer[] images, String[] packageNames) {
		this.context = context;
		this.icons = icons;
		this.images = images;
		this.packageNames = packageNames;
	}

	@Override
	public int getCount() {
		// The row count comes from packageNames alone, so icons and images need at least as many
		// entries or getView fails at the extra positions.
		return packageNames.length;
	}

	/**
	 * The app's package name.
	 */
	@Override
	public Object getItem(int position) {
		return packageNames[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WonderfulItemView itemView;
		// A recycled row is only filled again, so every field set below must be set for each
		// position.
		if (convertView == null) {
			itemView = new WonderfulItemView(this, context);
		} else {
			itemView = (WonderfulItemView) convertView;
		}
		itemView.coverImage.setImageResource(icons[position]);
		itemView.overlayImage.setImageResource(images[position]);
		// The app's page in the store, for example market://details?id=cn.telsarel.paipai1024
		itemView.uri = Uri.parse("market://details?id=" + packageNames[position]);
		return itemView;
	}
}
