/*
 * Handles taps on the group list. A tap acts only when the group layout has no running animation,
 * cocos2d touch dispatch is on, and the position is above 0. It then posts message 1008 for the
 * last position, or message 1002 with the tapped group's id in arg1.
 */
package com.telsarel.babypaint;

import android.os.Message;
import android.view.View;

import com.telsarel.babypaint.views.MyAdapterView;
import com.telsarel.babypaint.views.MyAdapterView.OnItemClickListener;

import org.cocos2d.events.CCTouchDispatcher;

class GroupListItemClickListener implements OnItemClickListener {
    final BabyPaintAty activity;

    GroupListItemClickListener(BabyPaintAty activity) {
        this.activity = activity;
    }

    @Override // com.telsarel.babypaint.views.MyAdapterView$OnItemClickListener
    public void onItemClick(MyAdapterView parent, View view, int position, long id) {
        if ((this.activity.groupLayout.getAnimation() == null || this.activity.groupLayout.getAnimation().hasEnded()) && position > 0 && CCTouchDispatcher.sharedDispatcher().getDispatchEvents()) {
            // The last item creates a new group; the others are offset by the header item
            if (position == this.activity.groupAdapter.getCount() - 1) {
                this.activity.handler.sendEmptyMessage(1008);
                return;
            }
            Message msg = this.activity.handler.obtainMessage(1002);
            // Position 1 reads groupList index 0, so a tap on position 3 sends the id of groupList
            // index 2.
            msg.arg1 = this.activity.groupList.get(position - 1).groupId;
            msg.sendToTarget();
        }
    }
}
