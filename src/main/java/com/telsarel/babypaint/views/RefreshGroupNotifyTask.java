/*
 * Runnable posted to the UI thread after a refreshed group thumbnail loads. It calls
 * notifyDataSetChanged on the app's refresh group adapter.
 */
package com.telsarel.babypaint.views;

import com.telsarel.babypaint.BabyPaintAty;

import org.cocos2d.nodes.CCDirector;

class RefreshGroupNotifyTask implements Runnable {

	final RefreshGroupItemView holder;
	
	RefreshGroupNotifyTask(final RefreshGroupItemView holder){
		this.holder = holder;
	}
	
	@Override
	public void run() {
		((BabyPaintAty) CCDirector.theApp).getRefreshGroupAdapter().notifyDataSetChanged();
	}

}
