/*
 * Click handler that closes the shared dialog, finishes the activity and then ends the process
 * with System.exit(0), which also stops any background threads still running.
 */
package com.telsarel.babypaint;

import android.view.View;

import com.telsarel.babypaint.utils.MyDialogUtil;

class ExitAppClickListener implements View.OnClickListener {
    final BabyPaintAty activity;

    ExitAppClickListener(BabyPaintAty activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        MyDialogUtil.getInstance().dismiss();
        this.activity.finish();
        System.exit(0);
    }
}
