/*
 * Handles taps on a picture row's action button, choosing by the button's tag. Tag 3 starts a
 * download unless one is already running, in which case a toast shows instead. Tag 2 asks the
 * app's handler to stop the download. Any other tag, such as 1 for a ready resource, is ignored.
 */
package com.telsarel.babypaint.views;

import android.view.View;

import com.telsarel.babypaint.BabyPaintAty;
import com.telsarel.babypaint.R;
import com.telsarel.babypaint.data.PictureData;

import org.cocos2d.nodes.CCDirector;

class PictureClickListener implements View.OnClickListener {
	final PictureItemView holder;
	final PictureData data;
	
	PictureClickListener(final PictureItemView holder, PictureData data){
		this.holder = holder;
		this.data = data;
	}
	
	@Override
	public void onClick(View v) {
		// Before sending message 1805 with the data, the row switches to its in-progress look and
		// is recorded on the adapter. Recording it lets bind recognise the loading row through
		// loadingId and lets progress reach this row's bar.
		if(((Integer)holder.actionButton.getTag()) == 3) {
			if(holder.adapter.isDownloading()) {
				CCDirector.theApp.runOnUiThread(new LoadFailToastThread(this));
			} else {
				holder.actionButton.setImageResource(R.drawable.stop_loading);
				holder.actionButton.setTag(2);
				holder.cancelIcon.setVisibility(View.VISIBLE);
				holder.progressBar.setVisibility(View.VISIBLE);
				holder.adapter.progressBar = holder.progressBar;
				holder.adapter.loadingData = data;
				holder.adapter.loadingId = data.id;
				((BabyPaintAty) CCDirector.theApp).getHandler().obtainMessage(1805, data).sendToTarget();
			}
		} else if(((Integer)holder.actionButton.getTag()) == 2) {
			((BabyPaintAty) CCDirector.theApp).getHandler().obtainMessage(1311).sendToTarget();
		}
	}

}
