/*
 * Routes every navigation in a WeiboWebView back to the view. shouldOverrideUrlLoading and
 * onPageStarted both call handleCallbackUrl, and since the view hands each verifier on only once,
 * a URL that reaches both hooks is delivered a single time.
 */
package com.telsarel.babypaint.weibo;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Loads the authorisation pages in the view itself, and stops at the callback URL, whose verifier
 * {@link WeiboWebView#handleCallbackUrl(String)} hands on.
 */
public class WeiboWebViewClient extends WebViewClient {

	private final WeiboWebView weiboWebView;

	public WeiboWebViewClient(WeiboWebView weiboWebView) {
		this.weiboWebView = weiboWebView;
	}

	/** Returns true for the callback URL, which is then not loaded, and false for any other. */
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		return weiboWebView.handleCallbackUrl(url);
	}

	/** Catches a callback URL that is loaded without passing shouldOverrideUrlLoading. */
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		if (weiboWebView.handleCallbackUrl(url)) {
			// The callback page is stopped and super is skipped, so the page is never shown.
			view.stopLoading();
			return;
		}
		super.onPageStarted(view, url, favicon);
	}
}
