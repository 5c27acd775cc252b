/*
 * Handles taps in the group selector. When touch dispatch is on and the position lies inside
 * refreshGroupData, it stores that group as the activity's currentGroup and posts message 1009
 * with the group's id in arg2.
 */
package com.telsarel.babypaint;

import android.os.Message;
import android.view.View;

import com.telsarel.babypaint.views.MyAdapterView;
import com.telsarel.babypaint.views.MyAdapterView.OnItemClickListener;

import org.cocos2d.events.CCTouchDispatcher;

class GroupSelectItemClickListener implements OnItemClickListener {
    final BabyPaintAty activity;

    GroupSelectItemClickListener(BabyPaintAty activity) {
        this.activity = activity;
    }

    @Override // com.telsarel.babypaint.views.MyAdapterView$OnItemClickListener
    public void onItemClick(MyAdapterView parent, View view, int position, long id) {
        if (CCTouchDispatcher.sharedDispatcher().getDispatchEvents() && this.activity.refreshGroupData.size() != 0 && position < this.activity.refreshGroupData.size()) {
            // currentGroup is assigned before the message is posted, so it is already set when the
            // handler later processes the message.
            this.activity.currentGroup = this.activity.refreshGroupData.get(position);
            Message message = this.activity.handler.obtainMessage(1009);
            message.arg2 = this.activity.currentGroup.groupId;
            message.sendToTarget();
        }
    }
}
