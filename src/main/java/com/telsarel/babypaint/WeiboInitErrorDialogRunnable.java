/*
 * Runs on the UI thread for NetworkCheckThread when weibo setup fails. It shows an alert with a
 * title, a message and a confirm button, and the button's null listener means a tap simply closes
 * the alert.
 */
package com.telsarel.babypaint;

import android.app.AlertDialog;

class WeiboInitErrorDialogRunnable implements Runnable {
    final NetworkCheckThread thread;

    WeiboInitErrorDialogRunnable(NetworkCheckThread thread) {
        this.thread = thread;
    }

    @Override // java.lang.Runnable
    public void run() {
        new AlertDialog.Builder(this.thread.activity).setTitle(R.string.share_init_error_title).setMessage(R.string.share_init_error_message).setPositiveButton(R.string.confirm, null).show();
    }
}
