/* Stand-in for the app's content server (not the real server): see the class comment. */
package stubs;

import static java.net.HttpURLConnection.HTTP_BAD_METHOD;
import static java.net.HttpURLConnection.HTTP_BAD_REQUEST;
import static java.net.HttpURLConnection.HTTP_INTERNAL_ERROR;
import static java.net.HttpURLConnection.HTTP_NOT_FOUND;
import static java.net.HttpURLConnection.HTTP_OK;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

/**
 * Stand-in for the app's content server, listening on 127.0.0.1 only. It answers the four
 * actions the app posts (checkin, feedback, refreshGroup, refreshPictures) from the data file
 * data.json, serves the PNGs under files/ and builds each picture's zip from its layers. URLs
 * in answers are absolute and built from the request's Host header. Feedback is appended to
 * FEEDBACK_LOG, by default babypaint-feedback.log in java.io.tmpdir, so the data folder stays clean.
 * <p>
 * Run: java -cp json-simple-1.1.1.jar:classes stubs.ContentServer PORT DATA_DIR [FEEDBACK_LOG]
 */
@SuppressWarnings("unchecked")
public class ContentServer {

	static final String ACT = "/PocketKitchenServer/";
	static final String[] LAYERS = { "paint", "front", "show", "blink1", "blink2" };

	private final HttpServer server;
	private final ExecutorService pool;
	private final File filesDir;
	private final File feedbackLog;
	private final String latestVersion;
	/** Groups as read from the data file; each picture also gets its groupId. */
	private final List<JSONObject> groups = new ArrayList<JSONObject>();
	private final List<JSONObject> pictures = new ArrayList<JSONObject>();
	/** Zip bytes per picture id, built once at start. */
	private final Map<Long, byte[]> zips = new HashMap<Long, byte[]>();
	private boolean verbose;

	private ContentServer(int port, File dataDir, File feedbackLog) throws IOException {
		this.filesDir = new File(dataDir, "files").getCanonicalFile();
		this.feedbackLog = feedbackLog;
		JSONObject data = readData(new File(dataDir, "data.json"));
		latestVersion = (String) data.get("latestVersion");
		for (Object g : (JSONArray) data.get("groups")) {
			JSONObject group = (JSONObject) g;
			groups.add(group);
			checkFile((String) group.get("img"));
			for (Object p : (JSONArray) group.get("pictures")) {
				JSONObject picture = (JSONObject) p;
				picture.put("groupId", group.get("groupId"));
				pictures.add(picture);
				zips.put((Long) picture.get("id"), buildZip(picture));
			}
		}
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "content-server");
			t.setDaemon(true);
			return t;
		});
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		server.createContext("/", this::handle);
		server.setExecutor(pool);
		server.start();
	}

	/** Starts a server on the port (0 picks a free one); feedback goes to the default log. */
	public static ContentServer start(int port, File dataDir) throws IOException {
		return start(port, dataDir, defaultFeedbackLog());
	}

	/** Starts a server on the port (0 picks a free one), appending feedback to feedbackLog. */
	public static ContentServer start(int port, File dataDir, File feedbackLog) throws IOException {
		return new ContentServer(port, dataDir, feedbackLog);
	}

	/** The default feedback log: babypaint-feedback.log in java.io.tmpdir. */
	public static File defaultFeedbackLog() {
		return new File(System.getProperty("java.io.tmpdir"), "babypaint-feedback.log");
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** For the app's "server" setting, e.g. System.setProperty("babypaint.server", baseUrl()). */
	public String baseUrl() {
		return "http://127.0.0.1:" + port();
	}

	public File feedbackLog() {
		return feedbackLog;
	}

	public void stop() {
		server.stop(0);
		pool.shutdownNow();
	}

	public static void main(String[] args) throws IOException {
		if (args.length < 2) {
			System.err.println("usage: java stubs.ContentServer PORT DATA_DIR [FEEDBACK_LOG]");
			System.exit(2);
		}
		File log = args.length > 2 ? new File(args[2]) : defaultFeedbackLog();
		ContentServer cs = start(Integer.parseInt(args[0]), new File(args[1]), log);
		cs.verbose = true;
		System.out.println("content server on " + cs.baseUrl() + ", feedback to " + log.getAbsolutePath());
	}

	/** Reads the data file, skipping whole-line // comments, which JSON lacks. */
	static JSONObject readData(File file) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
			if (!line.trim().startsWith("//")) {
				sb.append(line).append('\n');
			}
		}
		Object data = JSONValue.parse(sb.toString());
		if (!(data instanceof JSONObject)) {
			throw new IOException("not a JSON object: " + file);
		}
		return (JSONObject) data;
	}

	private File checkFile(String rel) throws IOException {
		File f = new File(filesDir, rel);
		if (!f.isFile()) {
			throw new IOException("missing file " + f);
		}
		return f;
	}

	/** The picture's layers, each stored under the last part of its path; empty blinks are left out. */
	private byte[] buildZip(JSONObject picture) throws IOException {
		checkFile((String) picture.get("img"));
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ZipOutputStream zos = new ZipOutputStream(bos);
		for (String layer : LAYERS) {
			String rel = text(picture, layer);
			if (rel.length() > 0) {
				ZipEntry entry = new ZipEntry(rel.substring(rel.lastIndexOf('/') + 1));
				entry.setTime(1767225600000L);
				zos.putNextEntry(entry);
				zos.write(Files.readAllBytes(checkFile(rel).toPath()));
				zos.closeEntry();
			}
		}
		zos.close();
		return bos.toByteArray();
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String base = "http://" + host(ex);
			if (verbose) {
				System.out.println(ex.getRequestMethod() + " " + path);
			}
			if (path.startsWith(ACT)) {
				if (!"POST".equals(ex.getRequestMethod())) {
					send(ex, HTTP_BAD_METHOD, "text/plain", new byte[0]);
					return;
				}
				Object body = JSONValue.parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
				JSONObject answer = null;
				if (body instanceof JSONObject) {
					JSONObject req = (JSONObject) body;
					String act = path.substring(ACT.length());
					if (act.equals("clientInfo/checkin.act")) {
						answer = checkIn(req, base);
					} else if (act.equals("clientInfo/feedback.act")) {
						answer = feedback(req);
					} else if (act.equals("kidsColorCl/refreshGroup.act")) {
						answer = refreshGroup(req, base);
					} else if (act.equals("kidsColorCl/refreshPictures.act")) {
						answer = refreshPictures(req, base);
					} else {
						send(ex, HTTP_NOT_FOUND, "text/plain", new byte[0]);
						return;
					}
				}
				if (answer == null) {
					send(ex, HTTP_BAD_REQUEST, "text/plain", "bad request body".getBytes(StandardCharsets.UTF_8));
				} else {
					send(ex, HTTP_OK, "application/json; charset=utf-8", answer.toJSONString().getBytes(StandardCharsets.UTF_8));
				}
			} else if (path.startsWith("/files/")) {
				File f = new File(filesDir, path.substring("/files/".length())).getCanonicalFile();
				if (f.getPath().startsWith(filesDir.getPath() + File.separator) && f.isFile()) {
					send(ex, HTTP_OK, f.getName().endsWith(".png") ? "image/png" : "application/octet-stream",
							Files.readAllBytes(f.toPath()));
				} else {
					send(ex, HTTP_NOT_FOUND, "text/plain", new byte[0]);
				}
			} else if (path.startsWith("/zip/") && path.endsWith(".zip")) {
				byte[] zip = null;
				try {
					zip = zips.get(Long.valueOf(path.substring(5, path.length() - 4)));
				} catch (NumberFormatException e) {
				}
				send(ex, zip == null ? HTTP_NOT_FOUND : HTTP_OK, "application/zip", zip == null ? new byte[0] : zip);
			} else if (path.equals("/download/babypaint-" + latestVersion + ".apk")) {
				// The answer is one line of text where the real server's download is the app's
				// package, so an update fetched from the checkin url is never an installable APK.
				send(ex, HTTP_OK, "text/plain; charset=utf-8",
						("Stand-in for the BabyPaint " + latestVersion + " package.\n").getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, HTTP_NOT_FOUND, "text/plain", new byte[0]);
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (ex.getResponseCode() < 0) {
				send(ex, HTTP_INTERNAL_ERROR, "text/plain", new byte[0]);
			}
		} finally {
			ex.close();
		}
	}

	/** update_type 1 when the request's app_version is older than the data file's latestVersion. */
	private JSONObject checkIn(JSONObject req, String base) {
		boolean older = compareVersions(text(req, "app_version"), latestVersion) < 0;
		boolean zh = text(req, "language").startsWith("zh");
		JSONObject info = new JSONObject();
		info.put("update_type", older ? 1 : 0);
		if (older) {
			info.put("msg", zh ? "发现新版本 " + latestVersion + "，现在更新吗？"
					: "Version " + latestVersion + " is available. Update now?");
		} else {
			info.put("msg", zh ? "已是最新版本（" + latestVersion + "）。"
					: "You have the latest version (" + latestVersion + ").");
		}
		info.put("url", base + "/download/babypaint-" + latestVersion + ".apk");
		return answer("100", info);
	}

	/** Appends the request as one line (time, tab, JSON) to the log; empty feedback gets ret "101". */
	private JSONObject feedback(JSONObject req) {
		Object info = req.get("request_info");
		String text = info instanceof JSONObject ? text((JSONObject) info, "feedback") : "";
		if (text.trim().length() == 0) {
			return answer("101", "feedback is empty");
		}
		String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + "\t" + req.toJSONString() + "\n";
		synchronized (this) {
			try (Writer w = new OutputStreamWriter(new FileOutputStream(feedbackLog, true), StandardCharsets.UTF_8)) {
				w.write(line);
			} catch (IOException e) {
				return answer("102", "feedback not saved: " + e.getMessage());
			}
		}
		return answer("100", "");
	}

	/** The groups whose lastTime is after request_info.last_update_date. */
	private JSONObject refreshGroup(JSONObject req, String base) {
		String since = since(req);
		JSONArray list = new JSONArray();
		for (JSONObject g : groups) {
			if (text(g, "lastTime").compareTo(since) > 0) {
				JSONObject o = new JSONObject();
				o.put("groupId", g.get("groupId"));
				o.put("imgUrl", base + "/files/" + text(g, "img"));
				o.put("isDel", number(g, "isDel"));
				o.put("lastTime", text(g, "lastTime"));
				o.put("name_ch", text(g, "name_ch"));
				o.put("name_en", text(g, "name_en"));
				list.add(o);
			}
		}
		return answer("100", list);
	}

	/** The pictures of request_info.groupId whose lastTime is after request_info.last_update_date. */
	private JSONObject refreshPictures(JSONObject req, String base) {
		String since = since(req);
		Object info = req.get("request_info");
		Object groupId = info instanceof JSONObject ? ((JSONObject) info).get("groupId") : null;
		JSONArray list = new JSONArray();
		for (JSONObject p : pictures) {
			if (p.get("groupId").equals(groupId) && text(p, "lastTime").compareTo(since) > 0) {
				JSONObject o = new JSONObject();
				o.put("id", p.get("id"));
				o.put("imgUrl", base + "/files/" + text(p, "img"));
				o.put("paintPic", url(base, text(p, "paint")));
				o.put("frontPic", url(base, text(p, "front")));
				o.put("showPic", url(base, text(p, "show")));
				o.put("blinkPic1", url(base, text(p, "blink1")));
				o.put("blinkPic2", url(base, text(p, "blink2")));
				o.put("zipUrl", base + "/zip/" + p.get("id") + ".zip");
				o.put("zipSize", zips.get(p.get("id")).length);
				o.put("isDel", number(p, "isDel"));
				o.put("lastTime", text(p, "lastTime"));
				o.put("groupId", groupId);
				list.add(o);
			}
		}
		return answer("100", list);
	}

	private static JSONObject answer(String ret, Object info) {
		JSONObject o = new JSONObject();
		o.put("ret", ret);
		o.put("request_info", info);
		return o;
	}

	/** request_info.last_update_date; null or empty counts as the earliest time. */
	private static String since(JSONObject req) {
		Object info = req.get("request_info");
		return info instanceof JSONObject ? text((JSONObject) info, "last_update_date") : "";
	}

	/** A layer's absolute URL, or "" for a missing blink (the app tests for ""). */
	private static String url(String base, String rel) {
		return rel.length() == 0 ? "" : base + "/files/" + rel;
	}

	private static String text(JSONObject o, String key) {
		Object v = o.get(key);
		return v == null ? "" : v.toString();
	}

	private static long number(JSONObject o, String key) {
		Object v = o.get(key);
		return v instanceof Number ? ((Number) v).longValue() : 0;
	}

	/** Compares dotted versions part by part as numbers ("1.10" > "1.9"); missing parts are 0. */
	static int compareVersions(String a, String b) {
		String[] pa = a.split("\\."), pb = b.split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			long x = i < pa.length ? leadingNumber(pa[i]) : 0;
			long y = i < pb.length ? leadingNumber(pb[i]) : 0;
			if (x != y) {
				return x < y ? -1 : 1;
			}
		}
		return 0;
	}

	private static long leadingNumber(String s) {
		int n = 0;
		while (n < s.length() && n < 18 && Character.isDigit(s.charAt(n))) {
			n++;
		}
		return n == 0 ? 0 : Long.parseLong(s.substring(0, n));
	}

	/** The X-Online-Host the app sends through a proxy, else Host, else this server's address. */
	private String host(HttpExchange ex) {
		String h = ex.getRequestHeaders().getFirst("X-Online-Host");
		if (h == null || h.length() == 0) {
			h = ex.getRequestHeaders().getFirst("Host");
		}
		return h == null || h.length() == 0 ? "127.0.0.1:" + port() : h;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0; ) {
			bos.write(buf, 0, n);
		}
		return bos.toByteArray();
	}

	/** Sends the whole body with a Content-Length (none for an empty body). */
	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			OutputStream os = ex.getResponseBody();
			os.write(body);
			os.close();
		}
	}
}
