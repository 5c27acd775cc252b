/*
 * Confirm handler for a dialog with a checkbox. When the box is ticked, it saves true under the
 * "checkbox" key in the private "share" preferences. It then dismisses the dialog whether or not
 * the box was ticked.
 */
package com.telsarel.babypaint;

import android.content.Context;
import android.view.View;

import com.telsarel.babypaint.utils.MyDialogUtil;

class RememberChoiceConfirmListener implements View.OnClickListener {
    final BabyPaintAty activity;

    RememberChoiceConfirmListener(BabyPaintAty activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        if (MyDialogUtil.getInstance().isChecked()) {
            if (this.activity.prefs == null) {
                // The preferences and their editor are set up lazily and together, so the editor
                // is ready for putBoolean.
                this.activity.prefs = this.activity.getSharedPreferences("share", Context.MODE_PRIVATE);
                this.activity.prefsEditor = this.activity.prefs.edit();
            }
            this.activity.prefsEditor.putBoolean("checkbox", true);
            this.activity.prefsEditor.commit();
        }
        MyDialogUtil.getInstance().dismiss();
    }
}
