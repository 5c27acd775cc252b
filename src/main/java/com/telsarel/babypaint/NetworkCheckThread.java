/*
 * Checks connectivity and sets up the weibo client on a background thread. With no active or
 * available network, it closes the loading dialog and shows a toast. If
 * Weibo.initWithWeiboCategory throws for the chosen account, it closes the dialog and shows an
 * error dialog instead. Message 1315 is sent to the handler only when both steps succeed.
 */
package com.telsarel.babypaint;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.telsarel.babypaint.weibo.Weibo;

class NetworkCheckThread extends Thread {
    final BabyPaintAty activity;

    NetworkCheckThread(BabyPaintAty activity) {
        this.activity = activity;
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public void run() {
        ConnectivityManager connectivityManager = (ConnectivityManager) this.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null || !networkInfo.isAvailable()) {
            if (this.activity.loadingDialog != null) {
                this.activity.loadingDialog.dismiss();
                this.activity.loadingDialog = null;
            }
            // Toasts and dialogs have to be shown on the UI thread, so both error paths post a
            // runnable through runOnUiThread.
            this.activity.runOnUiThread(new NetworkErrorToastRunnable(this));
            return;
        }
        try {
            Weibo.initWithWeiboCategory(this.activity.weiboAccount);
        } catch (Exception e) {
            if (this.activity.loadingDialog != null) {
                this.activity.loadingDialog.dismiss();
                this.activity.loadingDialog = null;
            }
            this.activity.runOnUiThread(new WeiboInitErrorDialogRunnable(this));
            return;
        }
        this.activity.handler.sendEmptyMessage(1315);
    }
}
