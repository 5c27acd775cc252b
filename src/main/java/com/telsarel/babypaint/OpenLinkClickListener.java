/*
 * Click handler that closes the shared dialog and opens the stored URL with an ACTION_VIEW intent,
 * which lets the system choose an app to handle it. If no app can handle the URI, startActivity
 * throws ActivityNotFoundException, and nothing here catches it.
 */
package com.telsarel.babypaint;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.telsarel.babypaint.utils.MyDialogUtil;

class OpenLinkClickListener implements View.OnClickListener {
    final BabyPaintAty activity;
    final String url;

    OpenLinkClickListener(BabyPaintAty activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        MyDialogUtil.getInstance().dismiss();
        Uri uri = Uri.parse(this.url);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(uri);
        this.activity.startActivity(intent);
    }
}
