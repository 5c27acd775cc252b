/*
 * Keeps one process-wide OAuth service and its request token in static fields.
 * initWithWeiboCategory builds the service for an account and clears the token; getRequestToken
 * then fetches the token lazily from that service and keeps it. Both are synchronized on the
 * class, so a token is never being fetched from one service while another replaces it. The fields
 * are volatile, so getOAuthService sees the latest service without locking.
 */
package com.telsarel.babypaint.weibo;

import com.telsarel.babypaint.common.BabyPaintUrls;

import org.scribe.builder.ServiceBuilder;
import org.scribe.model.Token;
import org.scribe.oauth.OAuthService;

/**
 * The OAuth 1.0a service of the weibo account being shared to, and its request token. The
 * consumer key and secret are the settings "&lt;prefix&gt;.consumer_key" and
 * "&lt;prefix&gt;.consumer_secret"; the callback is the setting "weibo.callback".
 */
public class Weibo {

	private static volatile OAuthService service;
	private static volatile Token requestToken;

	/**
	 * Builds the service for "Sina" or "QQ" and forgets any earlier request token.
	 * 
	 * @throws IllegalArgumentException for any other account, or when the settings lack the
	 *             consumer key or secret
	 */
	public static synchronized void initWithWeiboCategory(String account) throws Exception {
		// The account is checked first, so an unknown account leaves the current service and token
		// as they were.
		if (!"Sina".equals(account) && !"QQ".equals(account)) {
			throw new IllegalArgumentException("Unknown weibo account: " + account);
		}
		String prefix = WeiboApi.prefixOf(account);
		service = new ServiceBuilder().provider(new WeiboApi(account))
				.apiKey(BabyPaintUrls.get(prefix + ".consumer_key"))
				.apiSecret(BabyPaintUrls.get(prefix + ".consumer_secret"))
				.callback(WeiboApi.callbackUrl()).build();
		// Cleared so the next getRequestToken asks the new service rather than returning a token
		// from the service just replaced.
		requestToken = null;
	}

	/** The service built by the last initWithWeiboCategory, or null before the first one. */
	public static OAuthService getOAuthService() {
		return service;
	}

	/**
	 * The request token of the current initialisation, fetched on the first call and kept, since
	 * the access-token exchange needs the same one. Returns null when there is no service or the
	 * fetch fails; a later call then tries again.
	 */
	public static synchronized Token getRequestToken() {
		if (requestToken == null && service != null) {
			try {
				requestToken = service.getRequestToken();
			} catch (RuntimeException e) {
				// Only unchecked exceptions are caught here; scribe's OAuthException, which it
				// uses for request failures, is one.
				e.printStackTrace();
			}
		}
		return requestToken;
	}
}
