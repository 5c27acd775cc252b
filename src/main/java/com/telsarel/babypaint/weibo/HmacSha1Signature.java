/*
 * Gives scribe an HMAC-SHA1 SignatureService. getSignature joins the two percent-encoded secrets
 * with '&' as the key, computes the MAC over the UTF-8 base string and returns it Base64-encoded;
 * getSignatureMethod names the method for the oauth_signature_method parameter.
 */
package com.telsarel.babypaint.weibo;

import android.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.scribe.exceptions.OAuthSignatureException;
import org.scribe.services.SignatureService;
import org.scribe.utils.OAuthEncoder;

/**
 * HMAC-SHA1 signatures as scribe's own service makes them, but encoded with android.util.Base64:
 * scribe 1.3.7 looks for commons-codec or javax.xml.bind, and neither is on Android.
 */
class HmacSha1Signature implements SignatureService {

	/** Signs the base string with the key "consumer secret&amp;token secret", both encoded. */
	@Override
	public String getSignature(String baseString, String apiSecret, String tokenSecret) {
		try {
			String key = OAuthEncoder.encode(apiSecret) + '&'
					+ OAuthEncoder.encode(tokenSecret == null ? "" : tokenSecret);
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1"));
			byte[] signature = mac.doFinal(baseString.getBytes("UTF-8"));
			// NO_WRAP keeps line breaks out of the signature, which goes into an HTTP header.
			return Base64.encodeToString(signature, Base64.NO_WRAP);
		} catch (Exception e) {
			// Any failure, such as a missing algorithm, reaches scribe as its own unchecked
			// signature exception.
			throw new OAuthSignatureException(baseString, e);
		}
	}

	@Override
	public String getSignatureMethod() {
		return "HMAC-SHA1";
	}
}
