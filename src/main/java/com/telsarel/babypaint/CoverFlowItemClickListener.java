/*
 * Turns a tap on the cover flow into message 1003 for the activity's handler, with the tapped
 * position in arg1. A tap counts only while cocos2d touch dispatch is on, the tapped view's centre
 * equals the cover flow's centerX exactly, and no scene switch is pending.
 */
package com.telsarel.babypaint;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.telsarel.babypaint.coverflow.CoverFlow;

import org.cocos2d.events.CCTouchDispatcher;

class CoverFlowItemClickListener implements AdapterView.OnItemClickListener {
    final BabyPaintAty activity;

    CoverFlowItemClickListener(BabyPaintAty activity) {
        this.activity = activity;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Only the item in the centre of the cover flow reacts, and only once per switch
        if (CCTouchDispatcher.sharedDispatcher().getDispatchEvents() && CoverFlow.getViewCenter(view) == this.activity.coverFlow.centerX && !BabyPaintAty.sceneSwitching) {
            // Setting the flag before posting makes later taps fail the check above until the flag
            // is reset to false.
            BabyPaintAty.sceneSwitching = true;
            Message msg = this.activity.handler.obtainMessage(1003);
            msg.arg1 = position;
            msg.sendToTarget();
        }
    }
}
