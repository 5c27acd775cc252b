/*
 * Uploads the exported image with the user's text on a background thread. It picks the Sina or QQ
 * API from the activity's weiboAccount value and posts the raw response string to the handler as
 * message 1900.
 */
package com.telsarel.babypaint;

import com.telsarel.babypaint.weibo.QQWeiboImp;
import com.telsarel.babypaint.weibo.SinaWeiboImp;
import com.telsarel.babypaint.weibo.Weibo;

import java.util.ArrayList;
import java.util.List;

class ShareUploadThread extends Thread {
    final ShareConfirmClickListener parent;
    final String content;

    ShareUploadThread(ShareConfirmClickListener parent, String content) {
        this.parent = parent;
        this.content = content;
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public void run() {
        // For any account value other than "Sina" or "QQ", no request is made and this empty
        // string is posted.
        String data = "";
        // Both APIs take image paths as a list, and only the single exported path is added.
        List<String> list = new ArrayList<>();
        list.add(this.parent.activity.exportedImagePath);
        if ("Sina".equals(this.parent.activity.weiboAccount)) {
            data = SinaWeiboImp.statuses_upload(Weibo.getOAuthService(), this.parent.token, this.content, list, null, null);
        } else if ("QQ".equals(this.parent.activity.weiboAccount)) {
            data = QQWeiboImp.t_add_pic(Weibo.getOAuthService(), this.parent.token, "json", this.content, null, null, null, list);
        }
        this.parent.activity.handler.obtainMessage(1900, data).sendToTarget();
    }
}
