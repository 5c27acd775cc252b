/*
 * Hosts the authorisation flow in a WebView with JavaScript on, watched by a WeiboWebViewClient
 * that calls handleCallbackUrl for each navigation. handleCallbackUrl uses isCallbackUrl to
 * recognise the callback and queryParameter to pull oauth_verifier out of it. It then uses
 * findCallBack to find the receiver by walking the context's wrapper chain. lastVerifier is the
 * only state, and it keeps one verifier from being delivered twice.
 */
package com.telsarel.babypaint.weibo;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.webkit.WebView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * Shows the authorisation page. When the page sends the browser on to the callback URL (setting
 * "weibo.callback"), the view reads oauth_verifier from it and hands it to its context, which must
 * be a {@link WeiboCallBack}. It sets a {@link WeiboWebViewClient} on itself, which watches the
 * URLs.
 */
public class WeiboWebView extends WebView {

	/** Receives the verifier of a finished authorisation. */
	public interface WeiboCallBack {
		void callBackWhenGetVerifier(String verifier);
	}

	/** The verifier last handed on, so a URL seen twice is handed on once. */
	private String lastVerifier;

	public WeiboWebView(Context context) {
		super(context);
		init();
	}

	public WeiboWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		getSettings().setJavaScriptEnabled(true);
		setWebViewClient(new WeiboWebViewClient(this));
	}

	/**
	 * Whether the URL is the callback URL: the same scheme, host, port and path, followed by
	 * nothing, a query or a fragment.
	 */
	public static boolean isCallbackUrl(String url) {
		String callback = WeiboApi.callbackUrl();
		// An empty callback is refused because every URL starts with the empty string and would
		// otherwise match.
		if (url == null || callback.length() == 0 || !url.startsWith(callback)) {
			return false;
		}
		if (url.length() == callback.length()) {
			return true;
		}
		char next = url.charAt(callback.length());
		return next == '?' || next == '#' || next == '&' && callback.indexOf('?') >= 0;
	}

	/** The decoded value of the parameter in the URL's query, or null when it has none. */
	public static String queryParameter(String url, String name) {
		int start = url.indexOf('?');
		if (start < 0) {
			return null;
		}
		String query = url.substring(start + 1);
		// The fragment is cut off first, so "?oauth_verifier=ab%20c#top" gives "ab c".
		int fragment = query.indexOf('#');
		if (fragment >= 0) {
			query = query.substring(0, fragment);
		}
		for (String pair : query.split("&")) {
			int equals = pair.indexOf('=');
			// A key with no '=' gets the value ""; only the first pair with the key is used.
			String key = equals < 0 ? pair : pair.substring(0, equals);
			if (name.equals(key)) {
				String value = equals < 0 ? "" : pair.substring(equals + 1);
				try {
					return URLDecoder.decode(value, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					return value;
				} catch (IllegalArgumentException e) {
					// A malformed escape, such as a lone '%', gives back the raw text instead of
					// failing.
					return value;
				}
			}
		}
		return null;
	}

	/**
	 * Hands the URL's oauth_verifier to the context when the URL is the callback URL. A callback
	 * URL without a verifier, or with the verifier already handed on, hands nothing.
	 * 
	 * @return whether the URL is the callback URL, which is then not to be loaded
	 */
	public boolean handleCallbackUrl(String url) {
		if (!isCallbackUrl(url)) {
			return false;
		}
		String verifier = queryParameter(url, "oauth_verifier");
		if (verifier == null || verifier.length() == 0 || verifier.equals(lastVerifier)) {
			// Returns true even when nothing is handed on, so the callback page itself is still
			// kept from loading.
			return true;
		}
		// Recorded before the call, so a second event for the same URL during the callback hands
		// nothing on.
		lastVerifier = verifier;
		WeiboCallBack callBack = findCallBack(getContext());
		if (callBack != null) {
			callBack.callBackWhenGetVerifier(verifier);
		}
		return true;
	}

	private static WeiboCallBack findCallBack(Context context) {
		while (context != null) {
			if (context instanceof WeiboCallBack) {
				return (WeiboCallBack) context;
			}
			if (!(context instanceof ContextWrapper)) {
				return null;
			}
			Context base = ((ContextWrapper) context).getBaseContext();
			// A wrapper whose base is itself would loop forever, so the walk stops there; a null
			// base ends the loop as well.
			if (base == context) {
				return null;
			}
			context = base;
		}
		return null;
	}
}
