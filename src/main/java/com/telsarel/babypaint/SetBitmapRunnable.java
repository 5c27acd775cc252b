/*
 * Posted to the UI thread by LoadDrawingImageThread. It sets the decoded bitmap on that thread's
 * ImageView, since views may only be changed on the UI thread.
 */
package com.telsarel.babypaint;

import android.graphics.Bitmap;

class SetBitmapRunnable implements Runnable {
    final LoadDrawingImageThread loader;
    final Bitmap bitmap;

    SetBitmapRunnable(LoadDrawingImageThread loadDrawingImageThread, Bitmap bitmap) {
        this.loader = loadDrawingImageThread;
        this.bitmap = bitmap;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.loader.imageView.setImageBitmap(this.bitmap);
    }
}
