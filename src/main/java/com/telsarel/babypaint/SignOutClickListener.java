/*
 * A dialog button listener for signing out of the account in the activity's weiboAccount. When
 * FileUtils.clearToken reports success, it closes the activity's weiboDialog and asks the activity
 * for app dialog 1312.
 */
package com.telsarel.babypaint;

import android.content.DialogInterface;

import com.telsarel.babypaint.utils.FileUtils;

/**
 * Neither the dialog nor the button index passed to onClick is read, so every button this listener
 * is attached to acts the same way.
 */
class SignOutClickListener implements DialogInterface.OnClickListener {
    final BabyPaintAty activity;

    SignOutClickListener(BabyPaintAty activity) {
        this.activity = activity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface arg0, int arg1) {
        // The dialog closes and dialog 1312 opens only when the stored token is cleared. Otherwise
        // nothing changes.
        if (FileUtils.clearToken(this.activity, this.activity.weiboAccount)) {
            this.activity.weiboDialog.dismiss();
            this.activity.showAppDialog(1312, null);
        }
    }
}
