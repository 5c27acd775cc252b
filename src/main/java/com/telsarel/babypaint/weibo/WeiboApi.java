/*
 * Tells scribe where one account's OAuth 1.0a endpoints are and how to sign for them. Each
 * endpoint is read from the settings through url whenever scribe asks for it, and relative values
 * are joined to the shared server setting. getSignatureService puts HmacSha1Signature in place of
 * scribe's default.
 */
package com.telsarel.babypaint.weibo;

import com.telsarel.babypaint.common.BabyPaintUrls;

import java.util.Locale;

import org.scribe.builder.api.DefaultApi10a;
import org.scribe.model.Token;
import org.scribe.services.SignatureService;
import org.scribe.utils.OAuthEncoder;

/**
 * The OAuth 1.0a endpoints of one weibo service, read from the settings. The keys are the
 * service's prefix ("sina" or "qq") followed by ".request_token", ".access_token", ".authorize"
 * and ".upload".
 */
public class WeiboApi extends DefaultApi10a {

	private final String prefix;

	/**
	 * @param account "Sina" or "QQ"
	 */
	public WeiboApi(String account) {
		this.prefix = prefixOf(account);
	}

	/** The settings prefix of an account: "Sina" gives "sina", "QQ" gives "qq". */
	public static String prefixOf(String account) {
		// Locale.US makes the result the same whatever the device language.
		return account.toLowerCase(Locale.US);
	}

	/**
	 * The URL in the setting key. A value that starts with "http://" or "https://" is used as it
	 * is; any other value is a path appended to the setting "weibo.server".
	 */
	public static String url(String key) {
		String value = BabyPaintUrls.get(key);
		if (value.startsWith("http://") || value.startsWith("https://")) {
			return value;
		}
		String server = BabyPaintUrls.get("weibo.server");
		while (server.endsWith("/")) {
			server = server.substring(0, server.length() - 1);
		}
		if (!value.startsWith("/")) {
			value = "/" + value;
		}
		return server + value;
	}

	/** The URL the authorisation page sends the browser on to, with oauth_verifier. */
	public static String callbackUrl() {
		return url("weibo.callback");
	}

	/** The upload URL of the account, e.g. setting "sina.upload". */
	public static String uploadUrl(String account) {
		return url(prefixOf(account) + ".upload");
	}

	@Override
	public String getRequestTokenEndpoint() {
		return url(prefix + ".request_token");
	}

	@Override
	public String getAccessTokenEndpoint() {
		return url(prefix + ".access_token");
	}

	/** HMAC-SHA1 that runs without commons-codec or javax.xml.bind. */
	@Override
	public SignatureService getSignatureService() {
		return new HmacSha1Signature();
	}

	/** The authorize URL with "oauth_token=" and the request token's value appended. */
	@Override
	public String getAuthorizationUrl(Token requestToken) {
		String authorize = url(prefix + ".authorize");
		String separator = authorize.indexOf('?') < 0 ? "?" : "&";
		return authorize + separator + "oauth_token="
				+ OAuthEncoder.encode(requestToken.getToken());
	}
}
