/* Stand-in for the Sina and QQ weibo sign-in and upload services: see the class comment. */
package stubs;

import static java.net.HttpURLConnection.HTTP_BAD_REQUEST;
import static java.net.HttpURLConnection.HTTP_INTERNAL_ERROR;
import static java.net.HttpURLConnection.HTTP_MOVED_TEMP;
import static java.net.HttpURLConnection.HTTP_NOT_FOUND;
import static java.net.HttpURLConnection.HTTP_OK;
import static java.net.HttpURLConnection.HTTP_UNAUTHORIZED;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the weibo sign-in and upload services (Sina and QQ), listening on 127.0.0.1 only.
 * It speaks OAuth 1.0a with HMAC-SHA1 as the app's client does. Under /{svc}/ (sina or qq):
 * POST oauth/request_token; GET oauth/authorize?oauth_token=RT, a 302 to the client's callback
 * with a new oauth_verifier on each visit (so a used request token can be authorised again; the
 * latest verifier counts, once); POST oauth/access_token; and the multipart uploads POST
 * /sina/statuses/upload and /qq/t/add_pic, whose picture is the part "pic". Each POST must carry an
 * Authorization: OAuth header signed with the service's consumer secret and the token's secret (base
 * string: POST, the URL, the oauth and query parameters; not the body). A bad signature or a token it
 * did not issue gets 401. Tokens, secrets and verifiers are random. Uploads are kept in memory
 * (uploads()) and, when an image folder is given, their pictures are written there as well.
 * <p>
 * Run: java -cp classes stubs.WeiboServer PORT [IMAGE_DIR]
 */
public class WeiboServer {

	/** The consumer key and secret of each service, as in the app's settings.properties. */
	static final Map<String, String[]> CONSUMERS = Map.of(
			"sina", new String[] { "babypaint-sina-key", "babypaint-sina-secret" },
			"qq", new String[] { "babypaint-qq-key", "babypaint-qq-secret" });

	/** A token it issued: its service, secret, kind, and for a request token the client's callback. */
	record Issued(String svc, String secret, boolean access, String callback) {
	}

	/** One upload that arrived with a token it issued: the service, text fields and picture. */
	public static class Upload {
		public String svc, fileName, contentType;
		public final Map<String, String> fields = new HashMap<String, String>();
		public byte[] picture;
	}

	private final HttpServer server;
	private final ExecutorService pool;
	private final File imageDir;
	private final SecureRandom random = new SecureRandom();
	private final Map<String, Issued> tokens = new ConcurrentHashMap<String, Issued>();
	/** The latest verifier of each request token, until it is exchanged. */
	private final Map<String, String> verifiers = new ConcurrentHashMap<String, String>();
	private final List<Upload> uploads = new CopyOnWriteArrayList<Upload>();
	private boolean verbose;

	private WeiboServer(int port, File imageDir) throws IOException {
		this.imageDir = imageDir;
		pool = Executors.newCachedThreadPool();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		server.createContext("/", this::handle);
		server.setExecutor(pool);
		server.start();
	}

	/** Starts a server on the port (0 picks a free one), keeping uploads in memory only. */
	public static WeiboServer start(int port) throws IOException {
		return new WeiboServer(port, null);
	}

	/** Starts a server on the port (0 picks a free one), also writing uploaded pictures to imageDir. */
	public static WeiboServer start(int port, File imageDir) throws IOException {
		return new WeiboServer(port, imageDir);
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** For the app's setting: System.setProperty("babypaint.weibo.server", baseUrl()). */
	public String baseUrl() {
		return "http://127.0.0.1:" + port();
	}

	/** The uploads that arrived, oldest first. */
	public List<Upload> uploads() {
		return uploads;
	}

	public void stop() {
		server.stop(0);
		pool.shutdownNow();
	}

	public static void main(String[] args) throws IOException {
		if (args.length < 1) {
			System.err.println("usage: java stubs.WeiboServer PORT [IMAGE_DIR]");
			System.exit(2);
		}
		WeiboServer ws = start(Integer.parseInt(args[0]), args.length > 1 ? new File(args[1]) : null);
		ws.verbose = true;
		System.out.println("weibo server on " + ws.baseUrl());
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String[] path = ex.getRequestURI().getPath().split("/", 3);
			String svc = path.length == 3 ? path[1] : "", action = path.length == 3 ? path[2] : "";
			if (verbose) {
				System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI().getPath());
			}
			if (!CONSUMERS.containsKey(svc)) {
				send(ex, HTTP_NOT_FOUND, "not found");
			} else if (action.equals("oauth/authorize")) {
				authorize(ex, svc);
			} else if (!ex.getRequestMethod().equals("POST") || !action.equals("oauth/request_token")
					&& !action.equals("oauth/access_token")
					&& !action.equals(svc.equals("sina") ? "statuses/upload" : "t/add_pic")) {
				send(ex, HTTP_NOT_FOUND, "not found");
			} else {
				byte[] body = ex.getRequestBody().readAllBytes();
				Map<String, String> oauth = oauthHeader(ex);
				String token = oauth.getOrDefault("oauth_token", "");
				Issued issued = tokens.get(token);
				boolean needsToken = !action.equals("oauth/request_token");
				if (needsToken && (issued == null || !issued.svc().equals(svc)
						|| issued.access() == action.startsWith("oauth/"))) {
					send(ex, HTTP_UNAUTHORIZED, "token rejected");
				} else if (!signed(ex, svc, oauth, needsToken ? issued : null)) {
					send(ex, HTTP_UNAUTHORIZED, "signature rejected");
				} else if (!needsToken) {
					send(ex, HTTP_OK, issue(svc, false, oauth.getOrDefault("oauth_callback", "oob")));
				} else if (issued.access()) {
					upload(ex, svc, body);
				} else if (!verifiers.remove(token, oauth.getOrDefault("oauth_verifier", ""))) {
					send(ex, HTTP_UNAUTHORIZED, "verifier rejected");
				} else {
					send(ex, HTTP_OK, issue(svc, true, null));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, HTTP_INTERNAL_ERROR, "server error");
		}
	}

	/** Issues a token and its secret, answering oauth_token=T&oauth_token_secret=S. */
	private String issue(String svc, boolean access, String callback) {
		String token = randomText(), secret = randomText();
		tokens.put(token, new Issued(svc, secret, access, callback));
		return "oauth_token=" + token + "&oauth_token_secret=" + secret + "&oauth_callback_confirmed=true";
	}

	/** The sign-in page: signs the user in at once and sends the browser on with a new verifier. */
	private void authorize(HttpExchange ex, String svc) throws IOException {
		String token = query(ex).get("oauth_token");
		Issued issued = token == null ? null : tokens.get(token);
		if (issued == null || issued.access() || !issued.svc().equals(svc)) {
			send(ex, HTTP_UNAUTHORIZED, "unknown request token");
			return;
		}
		// The browser is sent on at once, whereas the real services first show their own sign-in
		// and consent page; a token issued with the callback oob still gets a 302 here, to the
		// relative Location oob?oauth_token=…, where the real services show the verifier for the
		// user to type in.
		String verifier = randomText();
		verifiers.put(token, verifier);
		ex.getResponseHeaders().set("Location", issued.callback() + (issued.callback().contains("?") ? "&" : "?")
				+ "oauth_token=" + enc(token) + "&oauth_verifier=" + enc(verifier));
		send(ex, HTTP_MOVED_TEMP, "signed in");
	}

	/** Keeps a multipart/form-data upload's text fields and its "pic" part, which it must have. */
	private void upload(HttpExchange ex, String svc, byte[] body) throws IOException {
		String type = Objects.requireNonNullElse(ex.getRequestHeaders().getFirst("Content-Type"), "");
		if (!type.startsWith("multipart/form-data") || !type.contains("boundary=")) {
			send(ex, HTTP_BAD_REQUEST, "not multipart/form-data");
			return;
		}
		String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
		Upload upload = new Upload();
		upload.svc = svc;
		// ISO-8859-1 keeps one char per byte, so the picture's bytes come back unchanged.
		for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + boundary))) {
			int split = part.indexOf("\r\n\r\n");
			if (!part.startsWith("\r\n") || split < 0 || !part.endsWith("\r\n")) {
				continue; // the preamble and the closing "--"
			}
			String head = part.substring(2, split) + "\r\n";
			byte[] content = part.substring(split + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
			String name = between(head, " name=\"", "\"");
			if ("pic".equals(name)) {
				upload.fileName = between(head, "filename=\"", "\"");
				upload.contentType = between(head, "Content-Type: ", "\r\n");
				upload.picture = content;
			} else if (name != null) {
				upload.fields.put(name, new String(content, StandardCharsets.UTF_8));
			}
		}
		// Only the pic part is required here, whereas the real Sina upload also needs a status
		// field and QQ's add_pic a content field; they also answer with their own JSON about the
		// new post, not just the id and svc sent below.
		if (upload.picture == null || upload.picture.length == 0) {
			send(ex, HTTP_BAD_REQUEST, "no picture");
			return;
		}
		uploads.add(upload);
		if (imageDir != null) {
			imageDir.mkdirs();
			Files.write(new File(imageDir, svc + "-" + uploads.size() + "-" + upload.fileName).toPath(), upload.picture);
		}
		send(ex, HTTP_OK, "{\"id\":\"" + randomText() + "\",\"svc\":\"" + svc + "\"}");
	}

	/** Whether oauth_signature is the HMAC-SHA1 of the request under the consumer and token secrets. */
	private boolean signed(HttpExchange ex, String svc, Map<String, String> oauth, Issued token) throws Exception {
		String[] consumer = CONSUMERS.get(svc);
		String given = oauth.get("oauth_signature");
		if (given == null || !consumer[0].equals(oauth.get("oauth_consumer_key"))
				|| !"HMAC-SHA1".equals(oauth.get("oauth_signature_method"))) {
			return false;
		}
		// Only the query and the OAuth header go into the base string; OAuth 1.0a also signs the
		// parameters of a form-encoded body, so a client that sends signed body parameters gets
		// 401 here where a real service accepts it.
		Map<String, String> all = new HashMap<String, String>(query(ex));
		all.putAll(oauth);
		all.remove("oauth_signature");
		List<String[]> params = new ArrayList<String[]>();
		for (Map.Entry<String, String> e : all.entrySet()) {
			params.add(new String[] { enc(e.getKey()), enc(e.getValue()) });
		}
		params.sort((a, b) -> a[0].equals(b[0]) ? a[1].compareTo(b[1]) : a[0].compareTo(b[0]));
		StringBuilder normal = new StringBuilder();
		for (String[] p : params) {
			normal.append(normal.length() == 0 ? "" : "&").append(p[0]).append('=').append(p[1]);
		}
		String host = ex.getRequestHeaders().getFirst("Host");
		String url = "http://" + (host == null ? "127.0.0.1:" + port() : host) + ex.getRequestURI().getPath();
		String base = "POST&" + enc(url) + "&" + enc(normal.toString());
		Mac mac = Mac.getInstance("HmacSHA1");
		String key = enc(consumer[1]) + "&" + enc(token == null ? "" : token.secret());
		mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
		try {
			return MessageDigest.isEqual(mac.doFinal(base.getBytes(StandardCharsets.UTF_8)),
					Base64.getDecoder().decode(given));
		} catch (IllegalArgumentException notBase64) {
			return false;
		}
	}

	/** The parameters of the Authorization: OAuth header, decoded. */
	private static Map<String, String> oauthHeader(HttpExchange ex) throws IOException {
		String header = Objects.requireNonNullElse(ex.getRequestHeaders().getFirst("Authorization"), "");
		return pairs(header.startsWith("OAuth ") ? header.substring(6).replace("\"", "") : "", ",");
	}

	private static Map<String, String> query(HttpExchange ex) throws IOException {
		return pairs(Objects.requireNonNullElse(ex.getRequestURI().getRawQuery(), ""), "&");
	}

	/** Decoded name=value pairs, split on the separator. */
	private static Map<String, String> pairs(String text, String separator) throws IOException {
		Map<String, String> map = new HashMap<String, String>();
		for (String pair : text.split(separator)) {
			String[] kv = pair.trim().split("=", 2);
			if (kv[0].length() > 0) {
				map.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length < 2 ? "" : URLDecoder.decode(kv[1], "UTF-8"));
			}
		}
		return map;
	}

	/** Percent-encoding as OAuth 1.0a signs with (RFC 3986: unreserved characters kept). */
	static String enc(String s) throws IOException {
		return URLEncoder.encode(s, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
	}

	/** The text between start and end, or null when start is missing. */
	private static String between(String text, String start, String end) {
		int from = text.indexOf(start);
		return from < 0 ? null : text.substring(from + start.length(), text.indexOf(end, from + start.length()));
	}

	private String randomText() {
		byte[] bytes = new byte[12];
		random.nextBytes(bytes);
		return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
	}

	private static void send(HttpExchange ex, int code, String text) throws IOException {
		byte[] body = text.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", text.startsWith("{") ? "application/json" : "text/plain");
		ex.sendResponseHeaders(code, body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}
}
