package com.telsarel.babypaint.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telsarel.babypaint.BabyPaintAty;
import com.telsarel.babypaint.R;
import com.telsarel.babypaint.ResLoader.ResLoadNotifier;
import com.telsarel.babypaint.ResLoader.ResLoader;
import com.telsarel.babypaint.ResLoader.ResTask;
import com.telsarel.babypaint.data.PictureData;
import com.telsarel.babypaint.kpsql.KCPicturesSql;
import com.telsarel.babypaint.utils.FileUtils;

import org.cocos2d.nodes.CCDirector;

/**
 * Shows one row of the downloadable picture list from the app's refresh picture data: thumbnail,
 * date, size in megabytes, new badge and an action button. The button's tag holds the row state.
 * It is 2 when the row's id equals adapter.loadingId, 1 when the resource is recorded in
 * KCPicturesSql and ready on disk, and 3 otherwise. PictureClickListener reads the tag and writes
 * loadingId, loadingData and progressBar on the adapter, and bind reads them back so a recycled
 * row shows the right state. A loaded thumbnail refreshes the adapter through PictureNotifyTask.
 */
class PictureItemView extends LinearLayout implements ResLoadNotifier {

    final RefreshPicAdapter adapter;
    public ImageView thumbnail;
    public TextView dateText;
    public ImageView actionButton;
    public TextView sizeText;
    public ImageView newBadge;
    public ImageView cancelIcon;
    public TextProgressBar progressBar;
    LayoutInflater inflater;
    
	public PictureItemView(RefreshPicAdapter adapter, Context context) {
		super(context);
		
        this.adapter = adapter;
        inflater = LayoutInflater.from(context);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.refresh_pic_list_item, null);
        thumbnail = (ImageView) layout.findViewById(R.id.thumbnail_image);
        dateText = (TextView) layout.findViewById(R.id.startDate_text);
        sizeText = (TextView) layout.findViewById(R.id.sizeTxt);
        actionButton = (ImageView) layout.findViewById(R.id.actionButton);
        cancelIcon = (ImageView) layout.findViewById(R.id.cancelIcon);
        newBadge = (ImageView) layout.findViewById(R.id.pic_new_badge_image);
        progressBar = (TextProgressBar) layout.findViewById(R.id.progress_bar);
        // Row and content share a fixed size of 726 by 142.
        setLayoutParams(new AbsListView.LayoutParams(726, 142));
        this.setBackgroundResource(R.drawable.line);
        addView(layout, new LayoutParams(726, 142));
	}

	public void bind(final int position) {
		final BabyPaintAty theApp = (BabyPaintAty) CCDirector.theApp;
		if(position >= theApp.getRefreshPicData().size()) {
			// Child 0 is the inflated layout added in the constructor. Rows at or past the end of
			// the data hide it but stay in the list.
			getChildAt(0).setVisibility(View.GONE);
		} else {
			getChildAt(0).setVisibility(View.VISIBLE);
			PictureData data = theApp.getRefreshPicData().get(position);
			if(data.isNew == 1) {
				newBadge.setVisibility(View.VISIBLE);
			} else {
				newBadge.setVisibility(View.GONE);
			}
			Bitmap bp =  ResLoader.getInstance().getBitmap(data.imgUrl, this);
			if (bp == null) {
				thumbnail.setImageBitmap(FileUtils.decodeAssetBitmap(BabyPaintAty.localeDirPrefix+"loading.png"));
			} else {
				thumbnail.destroyDrawingCache();
				thumbnail.setImageBitmap(bp);
			}
			// Keeps the first 10 characters of lastTime; a shorter string throws.
			dateText.setText(data.lastTime.substring(0, 10));
			// Bytes to megabytes, then cut to 5 characters without rounding. Example: 1500000
			// gives 1.4305115, which is cut to "1.430" and shown as "1.430M".
			float size = data.zipSize / 1024f / 1024f;
			String sizeStr = String.valueOf(size);
			if(sizeStr.length() > 5) {
				sizeStr = sizeStr.substring(0, 5);
			}
			sizeStr += "M";
			sizeText.setText(sizeStr);
			if (adapter.loadingId == data.id) {
				actionButton.setTag(2);
				actionButton.setImageResource(R.drawable.stop_loading);
				cancelIcon.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.VISIBLE);
				// Before message 1805 has made the row's download task, there is no progress yet.
				progressBar.setProgress(theApp.getZipTask() == null ? 0 : theApp.getZipTask().getProgress());
				// Pointing the adapter at this row's bar makes download progress update the view
				// that now shows the loading item, even after recycling.
				adapter.progressBar = progressBar;
			} else {
				// Every non-loading row resets its progress UI, because the view may have been
				// recycled from the loading row.
				cancelIcon.setVisibility(View.GONE);
				progressBar.setProgress(0);
				progressBar.setVisibility(View.GONE);
				
				// Both conditions must hold: a KCPicturesSql record with this zipUrl must exist,
				// and FileUtils must report the files ready.
				boolean resReady = KCPicturesSql.getInstance().exists("zipUrl", data.zipUrl) && FileUtils.isResourceReady(data);
				if (resReady) {
					actionButton.setTag(1);
					actionButton.setImageResource(R.drawable.load_init_icon);
				} else {
					actionButton.setTag(3);
					actionButton.setImageResource(R.drawable.axe);
					// A listener is attached only in this branch. A tag-1 row may keep a listener
					// from an earlier bind, but onClick ignores tag 1.
					actionButton.setOnClickListener(new PictureClickListener(this, data));
				}
			}
		}
	}

	@Override
	public void onTaskLoaded(ResTask task) {
		// The adapter refresh is posted to the UI thread through runOnUiThread, and then the
		// notifier unregisters.
		CCDirector.theApp.runOnUiThread(new PictureNotifyTask(this));
		ResLoader.getInstance().removeNotifier(this);
	}

	@Override
	public void onTaskFailed(ResTask task, String info) {
		ResLoader.getInstance().removeNotifier(this);
	}

}
