/*
 * Exports the current drawing on a background thread and shows the result in an ImageView. The
 * exported path is stored in the activity's exportedImagePath for later steps. The file is decoded
 * off the UI thread, and the bitmap is then passed to SetBitmapRunnable so the view is changed
 * only on the UI thread. On failure it posts message 1902, then message 1700 with the
 * export-failed string.
 */
package com.telsarel.babypaint;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.telsarel.babypaint.utils.DrawingImage;
import com.telsarel.babypaint.utils.FileUtils;

import java.io.IOException;

class LoadDrawingImageThread extends Thread {
    final BabyPaintAty activity;
    final ImageView imageView;

    LoadDrawingImageThread(BabyPaintAty activity, ImageView imageView) {
        this.activity = activity;
        this.imageView = imageView;
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public void run() {
        try {
            this.activity.exportedImagePath = DrawingImage.getInstance().exportImage();
            // A null or empty path takes the same failure path as an IOException.
            if (this.activity.exportedImagePath == null || this.activity.exportedImagePath.equals("")) {
                this.activity.handler.obtainMessage(1902).sendToTarget();
                this.activity.handler.obtainMessage(1700, R.string.export_failed).sendToTarget();
                return;
            }
            Bitmap bitmap = FileUtils.decodeFileBitmap(this.activity.exportedImagePath);
            this.activity.runOnUiThread(new SetBitmapRunnable(this, bitmap));
        } catch (IOException e) {
            this.activity.handler.obtainMessage(1902).sendToTarget();
            this.activity.handler.obtainMessage(1700, R.string.export_failed).sendToTarget();
        }
    }
}
