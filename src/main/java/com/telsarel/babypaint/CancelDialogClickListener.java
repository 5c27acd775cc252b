/*
 * Click handler that calls cancel, not dismiss, on the dialog held by the shared MyDialogUtil
 * instance, so any cancel listener set on that dialog also runs.
 */
package com.telsarel.babypaint;

import android.view.View;

import com.telsarel.babypaint.utils.MyDialogUtil;

class CancelDialogClickListener implements View.OnClickListener {
    final BabyPaintAty activity;

    CancelDialogClickListener(BabyPaintAty activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        MyDialogUtil.getInstance().getDialog().cancel();
    }
}
