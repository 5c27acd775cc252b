/*
 * Feeds the activity's picture list to PictureItemView rows and keeps the state of a single
 * download in package-private fields. isDownloading checks only the id, so the id, the picture and
 * the bar should be set together. resetDownloadState clears all three together.
 */
package com.telsarel.babypaint.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.telsarel.babypaint.BabyPaintAty;
import com.telsarel.babypaint.data.PictureData;

/**
 * The pictures of one server group, one row each. It also keeps the single download in progress:
 * its picture, its id and the progress bar of the row that shows it.
 */
public class RefreshPicAdapter extends BaseAdapter {
	final BabyPaintAty activity;
	final Context context;
	/**
	 * The bar of the row showing the download, or null.
	 */
	TextProgressBar progressBar = null;
	/**
	 * The picture being downloaded, or null.
	 */
	PictureData loadingData = null;
	/**
	 * The id of the picture being downloaded, -1 when there is none.
	 */
	int loadingId = -1;

	public RefreshPicAdapter(BabyPaintAty activity) {
		this.activity = activity;
		this.context = activity;
	}

	/**
	 * Reads the activity's list live, so notifyDataSetChanged is needed after the list changes.
	 * No list yet counts as empty.
	 */
	@Override
	public int getCount() {
		return activity.getRefreshPicData() == null ? 0 : activity.getRefreshPicData().size();
	}

	@Override
	public Object getItem(int position) {
		// Unlike getCount, this has no null check, so the list must exist when it is called.
		return activity.getRefreshPicData().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PictureItemView itemView;
		if (convertView == null) {
			itemView = new PictureItemView(this, context);
		} else {
			itemView = (PictureItemView) convertView;
		}
		itemView.bind(position);
		return itemView;
	}

	public boolean isDownloading() {
		// Only the id is checked: a picture set while the id is still -1 still counts as no
		// download.
		return loadingId != -1;
	}

	/**
	 * The picture being downloaded, or null when there is no download.
	 */
	public PictureData getDownloadingPicture() {
		return loadingData;
	}

	public TextProgressBar getProgressBar() {
		return progressBar;
	}

	/**
	 * Forgets the download, after it has finished, failed or been cancelled.
	 */
	public void resetDownloadState() {
		loadingId = -1;
		loadingData = null;
		// The bar reference is dropped too, so a row that is later reused no longer counts as the
		// one showing the download.
		progressBar = null;
	}
}
