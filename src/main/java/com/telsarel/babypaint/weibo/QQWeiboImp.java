/*
 * Wraps one upload call for the "QQ" account. It fills a fresh MultipartUpload with the text
 * fields in a fixed order and sends it to the URL that WeiboApi builds from the account's upload
 * setting, signed with the caller's service and access token.
 */
package com.telsarel.babypaint.weibo;

import java.util.List;

import org.scribe.model.Token;
import org.scribe.oauth.OAuthService;

/**
 * QQ weibo calls.
 */
public class QQWeiboImp {

	/**
	 * Posts a message with images to the setting "qq.upload": a signed multipart/form-data POST
	 * with the fields "format", "content", "clientip", "longitude" and "latitude" (null ones left
	 * out) and one "pic" file field per image path.
	 * 
	 * @return the HTTP status code, a space and the answer's body, e.g. "200 {...}"; or "error "
	 *         and the exception's class name when the request could not be made
	 */
	public static String t_add_pic(OAuthService service, Token accessToken, String format,
			String content, String clientIp, String longitude, String latitude,
			List<String> imagePaths) {
		// A new MultipartUpload on each call, so parts and boundary never carry over between
		// posts.
		return new MultipartUpload().field("format", format).field("content", content)
				.field("clientip", clientIp).field("longitude", longitude).field("latitude", latitude)
				.send(service, accessToken, WeiboApi.uploadUrl("QQ"), imagePaths);
	}
}
