/*
 * Wraps one upload call for the "Sina" account, sending a fresh MultipartUpload of status, lat and
 * long to the account's upload URL from WeiboApi.
 */
package com.telsarel.babypaint.weibo;

import java.util.List;

import org.scribe.model.Token;
import org.scribe.oauth.OAuthService;

/**
 * Sina weibo calls.
 */
public class SinaWeiboImp {

	/**
	 * Posts a status with images to the setting "sina.upload": a signed multipart/form-data POST
	 * with the fields "status", "lat" and "long" (null ones left out) and one "pic" file field per
	 * image path.
	 * 
	 * @return the HTTP status code, a space and the answer's body, e.g. "200 {...}"; or "error "
	 *         and the exception's class name when the request could not be made
	 */
	public static String statuses_upload(OAuthService service, Token accessToken, String status,
			List<String> imagePaths, String lat, String lon) {
		// The parameter lon goes out under the field name "long".
		return new MultipartUpload().field("status", status).field("lat", lat).field("long", lon)
				.send(service, accessToken, WeiboApi.uploadUrl("Sina"), imagePaths);
	}
}
