/*
 * Shows one cell of the refreshed group list: a thumbnail tilted -18 degrees, a new badge, and a
 * date label. The label is the first ten characters of lastTime followed by the action_up string.
 * Positions at or past the end of getRefreshGroupData hide the thumbnail, date and badge. The cell
 * passes itself to ResLoader when requesting the thumbnail. On load it posts
 * RefreshGroupNotifyTask to refresh the adapter, and on load or failure it unregisters.
 */
package com.telsarel.babypaint.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telsarel.babypaint.BabyPaintAty;
import com.telsarel.babypaint.R;
import com.telsarel.babypaint.ResLoader.ResLoadNotifier;
import com.telsarel.babypaint.ResLoader.ResLoader;
import com.telsarel.babypaint.ResLoader.ResTask;
import com.telsarel.babypaint.data.GroupData;
import com.telsarel.babypaint.utils.FileUtils;

import org.cocos2d.nodes.CCDirector;

class RefreshGroupItemView extends LinearLayout implements ResLoadNotifier {

	public ImageView thumbnail;
    public ImageView newBadge;
    public TextView dateText;
    LayoutInflater inflater;
    final RefreshGroupAdapter adapter;
    
	public RefreshGroupItemView(RefreshGroupAdapter adapter, Context context) {
		super(context);
		
        this.adapter = adapter;
        inflater = LayoutInflater.from(context);
        
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.refresh_group_list_item, null);
        thumbnail = (ImageView) layout.findViewById(R.id.thumbnail_image);
        newBadge = (ImageView) layout.findViewById(R.id.new_badge_image);
        dateText = (TextView) layout.findViewById(R.id.startDate_text);
        // Content is fixed at 200 by 259.
        addView(layout, new LayoutParams(200, 259));
	}

	public void bind(final int position) {
		final BabyPaintAty theApp = (BabyPaintAty) CCDirector.theApp;
		
		if(position >= theApp.getRefreshGroupData().size()) {
			thumbnail.setVisibility(View.GONE);
			dateText.setVisibility(View.GONE);
            // The badge is hidden here too, so a recycled cell cannot show a stale badge.
            newBadge.setVisibility(View.GONE);
		} else {
			thumbnail.setVisibility(View.VISIBLE);
			dateText.setVisibility(View.VISIBLE);
			
			GroupData data = theApp.getRefreshGroupData().get(position);
			// Only hasNew 1 shows the badge; any other value hides it.
			if (data.hasNew == 1) {
				newBadge.setVisibility(View.VISIBLE);
			} else {
				newBadge.setVisibility(View.GONE);
			}
			Bitmap bp =  ResLoader.getInstance().getBitmap(data.imgUrl, this);
			bp = FileUtils.rotateBitmap(bp, -18);
			// The null test is made on rotateBitmap's result. When it is null, the loading asset
			// is shown with the same -18 degree tilt.
			if (bp == null) {
				thumbnail.setImageBitmap(FileUtils.rotateBitmap(FileUtils.decodeAssetBitmap(BabyPaintAty.localeDirPrefix+"loading.png"), -18));
			} else {
				// Drops the thumbnail's cached drawing before the loaded image replaces it.
				thumbnail.destroyDrawingCache();
				thumbnail.setImageBitmap(bp);
			}
			
			String releasedStr = getResources().getString(R.string.action_up);
			// Keeps the first 10 characters of lastTime. A shorter string throws
			// StringIndexOutOfBoundsException.
			String dateStr = data.lastTime.substring(0, 10);
			dateText.setText(dateStr + " " + releasedStr);
		}
	}

	@Override
	public void onTaskLoaded(ResTask task) {
		// The adapter refresh is posted to the UI thread through runOnUiThread, and the notifier
		// is removed after this one callback.
		CCDirector.theApp.runOnUiThread(new RefreshGroupNotifyTask(this));
		ResLoader.getInstance().removeNotifier(this);
	}

	@Override
	public void onTaskFailed(ResTask task, String info) {
		ResLoader.getInstance().removeNotifier(this);
	}

}
