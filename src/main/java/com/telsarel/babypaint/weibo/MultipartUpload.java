/*
 * Builds a multipart/form-data body in memory and posts it as one signed scribe request. Callers
 * chain field and file calls, which append parts to the shared body buffer under one boundary made
 * per instance. They then call send, which appends the image parts and the closing boundary, so
 * send has to come last. send turns every outcome into a string rather than throwing.
 */
package com.telsarel.babypaint.weibo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.scribe.model.OAuthRequest;
import org.scribe.model.Response;
import org.scribe.model.Token;
import org.scribe.model.Verb;
import org.scribe.oauth.OAuthService;

/**
 * A multipart/form-data POST signed with OAuth 1.0a. Only the oauth parameters and the URL are
 * signed; the form fields are not, as the body is not form-urlencoded.
 */
class MultipartUpload {

	/**
	 * The time in hex makes the boundary differ between uploads; the boundary must not occur
	 * inside any part.
	 */
	private final String boundary = "BabyPaintBoundary" + Long.toHexString(System.nanoTime());
	private final ByteArrayOutputStream body = new ByteArrayOutputStream();

	/** Adds a text field in UTF-8; a null value adds nothing. */
	MultipartUpload field(String name, String value) {
		if (value != null) {
			write("--" + boundary + "\r\n");
			write("Content-Disposition: form-data; name=\"" + name + "\"\r\n\r\n");
			write(value);
			write("\r\n");
		}
		return this;
	}

	/** Adds the file's bytes as a file field named by its file name. */
	MultipartUpload file(String name, String path) throws IOException {
		File file = new File(path);
		write("--" + boundary + "\r\n");
		write("Content-Disposition: form-data; name=\"" + name + "\"; filename=\""
				+ file.getName() + "\"\r\n");
		write("Content-Type: " + contentType(file.getName()) + "\r\n\r\n");
		// The file is copied in 8 KB pieces straight into the body, and the stream is closed even
		// when a read fails.
		InputStream in = new FileInputStream(file);
		try {
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) != -1) {
				body.write(buffer, 0, count);
			}
		} finally {
			in.close();
		}
		write("\r\n");
		return this;
	}

	/**
	 * Adds each image as a "pic" file field, then signs and posts the form. Returns the HTTP status code, a space and the answer's body, e.g.
	 * "200 {...}", or "error " and the exception's class name when the request fails (neither
	 * holds a status code then).
	 */
	String send(OAuthService service, Token token, String url, List<String> imagePaths) {
		try {
			if (imagePaths != null) {
				for (String path : imagePaths) {
					// Files go after every field added before send, in list order.
					file("pic", path);
				}
			}
			// The closing delimiter ends in '--'; the body is complete only after it.
			write("--" + boundary + "--\r\n");
			OAuthRequest request = new OAuthRequest(Verb.POST, url);
			request.addHeader("Content-Type", "multipart/form-data; boundary=" + boundary);
			request.addPayload(body.toByteArray());
			request.setConnectTimeout(20, TimeUnit.SECONDS);
			request.setReadTimeout(60, TimeUnit.SECONDS);
			service.signRequest(token, request);
			Response response = request.send();
			String answer;
			try {
				answer = response.getBody();
			} catch (RuntimeException e) {
				// No body to read, e.g. an error status with an empty answer.
				answer = "";
			}
			// For example, status 400 with a JSON error gives "400 {...}", and a body that cannot
			// be read gives "400 ".
			return response.getCode() + " " + answer;
		} catch (Exception e) {
			e.printStackTrace();
			// Only the class name: a message may hold digits such as a port, and the caller
			// looks for "200" in the result.
			return "error " + e.getClass().getName();
		}
	}

	private void write(String text) {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		body.write(bytes, 0, bytes.length);
	}

	private static String contentType(String fileName) {
		// Locale.US makes the lower-casing independent of the device language, so "PIC.PNG" still
		// maps to image/png.
		String lower = fileName.toLowerCase(java.util.Locale.US);
		if (lower.endsWith(".png")) {
			return "image/png";
		}
		if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
			return "image/jpeg";
		}
		if (lower.endsWith(".gif")) {
			return "image/gif";
		}
		// Any other extension is sent as plain bytes.
		return "application/octet-stream";
	}
}
