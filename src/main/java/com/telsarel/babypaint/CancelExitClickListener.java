/*
 * A click listener for a button that closes the dialog MyDialogUtil is showing; the BabyPaintAty
 * passed in stays open and is not changed.
 */
package com.telsarel.babypaint;

import android.view.View;

import com.telsarel.babypaint.utils.MyDialogUtil;

/**
 * Closes the dialog held by the MyDialogUtil singleton and does nothing else.
 */
class CancelExitClickListener implements View.OnClickListener {
    final BabyPaintAty activity;

    CancelExitClickListener(BabyPaintAty activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        MyDialogUtil.getInstance().dismiss();
    }
}
