/*
 * Runs on the UI thread for NetworkCheckThread and shows the network-unavailable toast, using that
 * thread's activity as the context.
 */
package com.telsarel.babypaint;

import com.telsarel.babypaint.utils.AlertUtil;

class NetworkErrorToastRunnable implements Runnable {
    final NetworkCheckThread thread;

    NetworkErrorToastRunnable(NetworkCheckThread thread) {
        this.thread = thread;
    }

    @Override // java.lang.Runnable
    public void run() {
        AlertUtil.showToast(this.thread.activity, R.string.network_unavailable);
    }
}
