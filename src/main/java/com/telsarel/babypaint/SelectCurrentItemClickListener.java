/*
 * Click handler that runs only while cocos2d touch dispatch is on. It hides the activity's layouts
 * and posts message 1009, with arg2 set to the group id of the picture the refresh adapter is
 * downloading.
 */
package com.telsarel.babypaint;

import android.os.Message;
import android.view.View;

import org.cocos2d.events.CCTouchDispatcher;

class SelectCurrentItemClickListener implements View.OnClickListener {
    final BabyPaintAty activity;

    SelectCurrentItemClickListener(BabyPaintAty activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        if (CCTouchDispatcher.sharedDispatcher().getDispatchEvents()) {
            this.activity.hideLayouts();
            Message msg = this.activity.handler.obtainMessage(1009);
            // getDownloadingPicture must return a picture here, because its groupId is read
            // directly.
            msg.arg2 = this.activity.refreshPicAdapter.getDownloadingPicture().groupId;
            msg.sendToTarget();
        }
    }
}
