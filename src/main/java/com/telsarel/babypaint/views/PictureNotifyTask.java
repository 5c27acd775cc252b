/*
 * Runnable posted to the UI thread after a picture thumbnail loads. It calls notifyDataSetChanged
 * on the app's refresh picture adapter.
 */
package com.telsarel.babypaint.views;

import com.telsarel.babypaint.BabyPaintAty;

import org.cocos2d.nodes.CCDirector;

class PictureNotifyTask implements Runnable {

	final PictureItemView holder;
	
	PictureNotifyTask(final PictureItemView holder){
		this.holder = holder;
	}
	
	@Override
	public void run() {
		((BabyPaintAty) CCDirector.theApp).getRefreshPicAdapter().notifyDataSetChanged();
	}

}
