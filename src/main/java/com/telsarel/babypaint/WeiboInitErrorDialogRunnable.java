package com.telsarel.babypaint;

import android.app.AlertDialog;

/**
 * Shows an error dialog on the UI thread, with one button that only closes it.
 */
class WeiboInitErrorDialogRunnable implements Runnable {
    final NetworkCheckThread thread;

    WeiboInitErrorDialogRunnable(NetworkCheckThread thread) {
        this.thread = thread;
    }

    @Override // java.lang.Runnable
    public void run() {
        new AlertDialog.Builder(this.thread.activity).setTitle(2131296283).setMessage(2131296284).setPositiveButton(2131296278, null).show();
    }
}
