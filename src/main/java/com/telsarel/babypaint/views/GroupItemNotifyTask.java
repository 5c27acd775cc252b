/*
 * Runnable posted to the UI thread after a group thumbnail loads. It calls notifyDataSetChanged on
 * the app's group adapter so rows rebind.
 */
package com.telsarel.babypaint.views;

import com.telsarel.babypaint.BabyPaintAty;

import org.cocos2d.nodes.CCDirector;

class GroupItemNotifyTask implements Runnable {

	final GroupItemView holder;
	
	GroupItemNotifyTask(final GroupItemView holder){
		this.holder = holder;
	}
	
	@Override
	public void run() {
		((BabyPaintAty) CCDirector.theApp).getGroupAdapter().notifyDataSetChanged();
	}

}
