/*
 * Click handler for a delete choice. It closes the shared dialog, removes the file at the stored
 * path if that file exists, and resets the shared DrawingImage to its original state.
 */
package com.telsarel.babypaint;

import android.view.View;

import com.telsarel.babypaint.utils.DrawingImage;
import com.telsarel.babypaint.utils.MyDialogUtil;

import java.io.File;

class DeleteDrawingClickListener implements View.OnClickListener {
    final BabyPaintAty activity;
    final String filePath;

    DeleteDrawingClickListener(BabyPaintAty activity, String filePath) {
        this.activity = activity;
        this.filePath = filePath;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        MyDialogUtil.getInstance().dismiss();
        File file = new File(this.filePath);
        if (file.exists()) {
            file.delete();
        }
        // The reset runs whether or not a file was found.
        DrawingImage.getInstance().resetToOriginal();
    }
}
