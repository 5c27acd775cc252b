/*
 * Click handler that opens the activity's refreshGroupGallery panel. The field must already be
 * set, since it is used without a null check.
 */
package com.telsarel.babypaint;

import android.view.View;

class PanelOpenClickListener implements View.OnClickListener {
    final BabyPaintAty activity;

    PanelOpenClickListener(BabyPaintAty activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        this.activity.refreshGroupGallery.open();
    }
}
