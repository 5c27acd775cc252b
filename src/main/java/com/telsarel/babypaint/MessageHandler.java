/*
 * Handler that forwards every message it receives to the activity's handleUiMessage, running on
 * the looper of the thread that created it.
 */
package com.telsarel.babypaint;

import android.os.Handler;
import android.os.Message;

class MessageHandler extends Handler {
    final BabyPaintAty activity;

    MessageHandler(BabyPaintAty activity) {
        this.activity = activity;
    }

    @Override // android.os.Handler
    public void handleMessage(Message msg) {
        this.activity.handleUiMessage(msg);
    }
}
