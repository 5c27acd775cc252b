package com.telsarel.babypaint.views;

import android.os.Handler;

/**
 * Doubles as its own Handler, so it can repost itself on the looper of the thread that created it.
 */
class AdapterLayoutRunnable extends Handler implements Runnable {
    final MyAdapterView adapterView;

    AdapterLayoutRunnable(MyAdapterView view){
        this.adapterView = view;
    }

    @Override
    public void run() {
        if (adapterView.dataChanged) {
            // Data has changed between when this was posted and now.
            // We need to wait until the AdapterView has been synched to
            // the new data.
            post(this);
        } else {
            adapterView.fireOnSelected();
        }
    }
}
