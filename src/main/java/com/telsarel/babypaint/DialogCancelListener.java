/*
 * Cancel listener that calls dismiss on the shared MyDialogUtil instance when a dialog is
 * cancelled, for example by Dialog.cancel or a back press on a cancelable dialog.
 */
package com.telsarel.babypaint;

import android.content.DialogInterface;

import com.telsarel.babypaint.utils.MyDialogUtil;

class DialogCancelListener implements DialogInterface.OnCancelListener {
    final BabyPaintAty activity;

    DialogCancelListener(BabyPaintAty activity) {
        this.activity = activity;
    }

    @Override // android.content.DialogInterface.OnCancelListener
    public void onCancel(DialogInterface arg0) {
        MyDialogUtil.getInstance().dismiss();
    }
}
