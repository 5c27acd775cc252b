/*
 * A Thread subclass whose run shows a short load-failure toast in the picture adapter's context.
 * PictureClickListener passes it to runOnUiThread, so run executes there without a new thread.
 */
package com.telsarel.babypaint.views;

import android.widget.Toast;

import com.telsarel.babypaint.R;

class LoadFailToastThread extends Thread {

	final PictureClickListener listener;
	
	LoadFailToastThread(final PictureClickListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void run() {
		Toast.makeText(listener.holder.adapter.context, R.string.draw_load_fail_notice, Toast.LENGTH_SHORT).show();
	}

}
