/*
 * Fetches an OAuth request token on a background thread and posts the resulting authorization URL
 * to the activity's handler as message 1903.
 */
package com.telsarel.babypaint;

import com.telsarel.babypaint.weibo.Weibo;

import org.scribe.model.Token;

class AuthUrlFetchThread extends Thread {
    final BabyPaintAty activity;

    AuthUrlFetchThread(BabyPaintAty activity) {
        this.activity = activity;
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public void run() {
        Token requestToken = Weibo.getRequestToken();
        // If no request token is obtained, the handler gets an empty string rather than null.
        String authUrl = "";
        if (requestToken != null) {
            authUrl = Weibo.getOAuthService().getAuthorizationUrl(requestToken);
        }
        this.activity.handler.obtainMessage(1903, authUrl).sendToTarget();
    }
}
