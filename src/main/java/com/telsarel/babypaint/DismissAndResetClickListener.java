/*
 * Click handler that closes the shared dialog and then cancels the activity's zipTask. The zipTask
 * field must be set, because it is used without a null check.
 */
package com.telsarel.babypaint;

import android.view.View;

import com.telsarel.babypaint.utils.MyDialogUtil;

class DismissAndResetClickListener implements View.OnClickListener {
    final BabyPaintAty activity;

    DismissAndResetClickListener(BabyPaintAty activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        MyDialogUtil.getInstance().dismiss();
        this.activity.zipTask.cancel();
    }
}
