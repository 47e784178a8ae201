package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's outside servers (web sync and online reports, FCM token and push sending,
 * licence check, printer payments, help FAQ/feedback, support chat) and Google Drive's upload
 * endpoint. It keeps its state in memory (per BID, per device, per FCM token) and listens on this
 * machine only. The JVM reaches it through settings, with the app's URLs unchanged (see pom.xml):
 * https.proxyHost/https.proxyPort point at the tunnel below, which hands every HTTPS connection to
 * this server; jdk.net.hosts.file maps the code's host names to 127.0.0.1; the trust store holds
 * this server's certificate. Start it with {@code StandInServer.start()}; it returns once it listens.
 * What the server would push to a device through Firebase it keeps per token: {@link #takePushes}.
 */
public class StandInServer {
	static final String SYNC = "https://billing-sync.example/myfiles/billingapp/";
	static StandInServer current;

	static class Shop {
		String bid, deviceId, token = "", vcode = "";
		boolean active = true;
		byte[] data, reportsData;
		JSONArray users = new JSONArray();
		final Map<String, String> orderFiles = new LinkedHashMap<>();
		final List<String> viewerTokens = new ArrayList<>();
	}

	final Map<String, Shop> shops = new ConcurrentHashMap<>();
	final Map<String, List<Map<String, String>>> pushes = new ConcurrentHashMap<>();
	/** Support chat: messages per device id, and the token each device registered. */
	public final Map<String, List<String>> chat = new ConcurrentHashMap<>();
	final Map<String, String> chatTokens = new ConcurrentHashMap<>();
	public final List<String> helpFeedback = new ArrayList<>();
	/** Google Drive: file name and content per file id. */
	public final Map<String, String> driveNames = new ConcurrentHashMap<>();
	public final Map<String, byte[]> driveFiles = new ConcurrentHashMap<>();
	final Map<String, String> paymentOrders = new ConcurrentHashMap<>();
	final Random random = new Random();
	HttpsServer server;

	/** Starts the stand-in once per JVM (again in a new class loader) and returns when it listens. */
	public static synchronized StandInServer start() throws Exception {
		if (current != null) return current;
		String pass = System.getProperty("javax.net.ssl.trustStorePassword");
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
			ks.load(in, pass.toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pass.toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		StandInServer s = new StandInServer();
		s.server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		s.server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		s.server.createContext("/", s::handle);
		s.server.start();
		System.setProperty("standin.port", "" + s.server.getAddress().getPort());
		startTunnel();
		current = s;
		return s;
	}

	/** The proxy port the JVM's https.proxyPort names: each CONNECT is piped to the latest server. */
	static void startTunnel() throws IOException {
		if (System.getProperty("standin.tunnel") != null) return;
		ServerSocket proxy = new ServerSocket(Integer.getInteger("https.proxyPort"), 50, InetAddress.getLoopbackAddress());
		System.setProperty("standin.tunnel", "on");
		daemon(() -> {
			while (true) {
				Socket client = proxy.accept();
				daemon(() -> {
					InputStream in = client.getInputStream();
					String head = "";
					while (!head.endsWith("\r\n\r\n")) head += (char) in.read();
					Socket target = new Socket(InetAddress.getLoopbackAddress(), Integer.getInteger("standin.port"));
					client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes());
					daemon(() -> pipe(target.getInputStream(), client.getOutputStream()));
					pipe(in, target.getOutputStream());
				});
			}
		});
	}

	interface Job { void run() throws Exception; }

	static void daemon(Job job) {
		Thread t = new Thread(() -> { try { job.run(); } catch (Exception ignored) { } });
		t.setDaemon(true);
		t.start();
	}

	static void pipe(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
		out.close();
	}

	/** Returns and forgets what was pushed to this FCM token, oldest first. */
	public synchronized List<Map<String, String>> takePushes(String token) {
		List<Map<String, String>> list = pushes.remove(token);
		return list == null ? new ArrayList<>() : list;
	}

	synchronized void push(String token, String... keyValues) {
		Map<String, String> data = new HashMap<>();
		for (int i = 0; i < keyValues.length; i += 2) data.put(keyValues[i], keyValues[i + 1]);
		pushes.computeIfAbsent(token, k -> new ArrayList<>()).add(data);
	}

	/** The support desk answers a device's chat: pushed to the token the device registered. */
	public void supportReply(String deviceId, String message) {
		push(chatTokens.get(deviceId), "type", "supportreply", "subtype", "1", "message", message, "username", "Support");
	}

	void handle(HttpExchange ex) throws IOException {
		try {
			byte[] body = ex.getRequestBody().readAllBytes();
			String path = ex.getRequestURI().getPath();
			String name = path.substring(path.lastIndexOf('/') + 1);
			String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
			Map<String, String> p = form(ex.getRequestURI().getRawQuery());
			Map<String, byte[]> files = new HashMap<>();
			if (type.startsWith("multipart/form-data")) multipart(body, type.substring(type.indexOf("boundary=") + 9), p, files);
			else if (!path.contains("/drive/")) p.putAll(form(new String(body, StandardCharsets.UTF_8)));
			if (path.startsWith("/upload/drive/v3/files")) { drive(ex, body, p); return; }
			if (path.contains("/wsdata/") || path.contains("/wsfiles/") || path.contains("/ordata/")) { download(ex, path); return; }
			Object answer = answer(name, p, files, body);
			if (answer == null) { send(ex, 404, "text/plain", "not found".getBytes()); return; }
			String text = answer.toString();
			send(ex, 200, text.startsWith("{") ? "application/json" : "text/html", text.getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			send(ex, 500, "text/plain", String.valueOf(e).getBytes());
		}
	}

	synchronized Object answer(String name, Map<String, String> p, Map<String, byte[]> files, byte[] body) throws Exception {
		String bid = p.getOrDefault("bid", "");
		Shop shop = shops.get(bid);
		JSONObject r = new JSONObject().put("response", "success");
		switch (name) {
			case "enablewebsyncv_2.php": {
				Shop s = null;
				for (Shop each : shops.values()) if (each.deviceId.equals(p.get("deviceid"))) s = each;
				if (s == null) {
					s = new Shop();
					do s.bid = "" + (100000 + random.nextInt(900000)); while (shops.containsKey(s.bid));
					s.deviceId = p.get("deviceid");
					shops.put(s.bid, s);
				}
				s.active = true;
				s.token = p.get("fcmtoken");
				return r.put("uid", s.bid);
			}
			case "disablewebsyncv2.php":
				if (!owner(shop, p)) return fail("Invalid BID");
				shop.active = false;
				return r;
			case "getbiddetails.php":
				return shop == null ? fail("Invalid BID") : r.put("active", shop.active).put("vcode", shop.vcode);
			case "updatefcmtoken.php":
				if (shop == null) return fail("Invalid BID");
				shop.token = p.get("token");
				return r;
			case "uploadwebdatav2.php":
				if (!owner(shop, p) || !shop.active) return fail("Invalid BID");
				shop.data = files.get("uploadedfile");
				shop.users = new JSONArray(p.get("users"));
				shop.vcode = p.get("vcode");
				shop.token = p.get("fcmtoken");
				return r;
			case "requestadminsubmitdata.php":
			case "requestadminsubmitordata.php":
				if (shop == null || !shop.active) return fail("Invalid BID");
				push(shop.token, "type", name.contains("ordata") ? "upordata" : "updatetdata");
				return r;
			case "requestfreshlogindetails.php": {
				if (shop == null || !shop.active) return fail("Invalid BID");
				boolean known = false;
				for (int i = 0; i < shop.users.length(); i++) {
					JSONObject u = shop.users.getJSONObject(i);
					known |= u.getString("user").equals(p.get("user")) && u.getString("pass").equals(p.get("password"));
				}
				if (!known) return fail("Invalid username or password");
				if (shop.data == null) return fail("Admin device has not sent its data yet");
				return r.put("wsfpath", SYNC + "wsdata/" + bid + ".db").put("admvcode", shop.vcode);
			}
			case "sendorder.php":
				if (shop == null || !shop.active) return fail("BID is not active").put("failcode", "1");
				String file = SYNC + "wsfiles/" + bid + "/" + System.nanoTime() + ".txt";
				shop.orderFiles.put(file, p.get("details"));
				push(shop.token, "type", "fetch");
				return r;
			case "fetchdata.php": {
				String device = p.containsKey("deviceid") ? p.get("deviceid") : p.get("device_id");
				if (shop == null || !shop.deviceId.equals(device)) return fail("Invalid BID");
				return r.put("wsfiles", new JSONArray(shop.orderFiles.keySet()).toString());
			}
			case "fetchdataack.php": {
				if (!owner(shop, p)) return fail("Invalid BID");
				JSONArray done = new JSONArray(p.get("filepaths"));
				for (int i = 0; i < done.length(); i++) shop.orderFiles.remove(done.getString(i));
				return r;
			}
			case "onrpauthenticateme.php":
				if (shop == null || !shop.active) return fail("Invalid BID");
				push(shop.token, "type", "orauth", "details", new JSONObject().put("bid", bid)
						.put("key", Integer.parseInt(p.get("key"))).put("mytoken", p.get("token")).toString());
				return r;
			case "onrpauthenticatemeresponse.php":
				if (shop == null) return fail("Invalid BID");
				shop.viewerTokens.add(p.get("token"));
				push(p.get("token"), "type", "orauthresp", "bid", bid);
				return r;
			case "uploadordatav2.php":
				if (shop == null || !shop.active) return fail("Invalid BID");
				shop.reportsData = files.get("uploadedfile");
				return r;
			case "requestfreshoreports.php":
				if (shop == null || !shop.active || shop.reportsData == null) return fail("No reports for this BID yet");
				return r.put("orfpath", SYNC + "ordata/" + bid + ".db").put("admvcode", shop.vcode);
			case "customapppurchasenew.php":
				return fail("No licence for this device").put("actdate", "").put("expdate", "").put("name", "");
			case "initiate.php": {
				String order = "PR" + System.nanoTime();
				paymentOrders.put(order, "unpaid");
				return r.put("orderid", order).put("token", "T" + Long.toHexString(random.nextLong()));
			}
			case "createprinterorder.php":
			case "placeprinterorder.php":
				return fail("Payment not received");
			case "index.php":
				return "<html><body><p>Online payment is not available. Nothing has been charged.</p></body></html>";
			case "send":
				JSONObject msg = new JSONObject(new String(body, StandardCharsets.UTF_8));
				JSONObject data = msg.getJSONObject("data");
				JSONArray to = msg.getJSONArray("registration_ids");
				for (int i = 0; i < to.length(); i++) {
					List<String> kv = new ArrayList<>();
					for (String key : iterable(data)) { kv.add(key); kv.add(data.getString(key)); }
					push(to.getString(i), kv.toArray(new String[0]));
				}
				return new JSONObject().put("success", to.length()).put("failure", 0);
			case "registerchatsupport.php":
				chatTokens.put(p.get("deviceid"), p.get("token"));
				return r;
			case "sendtext.php":
				chat.computeIfAbsent(p.get("deviceid"), k -> new ArrayList<>()).add(p.get("message"));
				return new JSONObject().put("response_msg", "success");
			case "help_feedback.php":
				helpFeedback.add(new String(body, StandardCharsets.UTF_8));
				return r;
			case "faq_en.txt":
				return new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("stubs/server/standin/faq_en.txt")), StandardCharsets.UTF_8);
		}
		return null;
	}

	static boolean owner(Shop shop, Map<String, String> p) {
		return shop != null && shop.deviceId.equals(p.get("deviceid"));
	}

	static JSONObject fail(String reason) throws JSONException {
		return new JSONObject().put("response", "fail").put("reason_fail", reason);
	}

	static Iterable<String> iterable(JSONObject o) {
		return o::keys;
	}

	void download(HttpExchange ex, String path) throws IOException {
		byte[] out = null;
		synchronized (this) {
			for (Shop s : shops.values()) {
				if (path.endsWith("/wsdata/" + s.bid + ".db")) out = s.data;
				if (path.endsWith("/ordata/" + s.bid + ".db")) out = s.reportsData;
				String order = s.orderFiles.get("https://billing-sync.example" + path);
				if (order != null) out = order.getBytes(StandardCharsets.UTF_8);
			}
		}
		if (out == null) send(ex, 404, "text/plain", "not found".getBytes());
		else send(ex, 200, "application/octet-stream", out);
	}

	/** Drive v3 upload: resumable (session, then PUT of the content) or a single multipart POST. */
	void drive(HttpExchange ex, byte[] body, Map<String, String> p) throws Exception {
		if (!String.valueOf(ex.getRequestHeaders().getFirst("Authorization")).startsWith("Bearer ")) {
			send(ex, 401, "application/json", "{\"error\":{\"code\":401,\"message\":\"Login Required\"}}".getBytes());
			return;
		}
		String id;
		synchronized (this) {
			if (p.containsKey("upload_id")) {
				id = p.get("upload_id");
				driveFiles.put(id, body);
			} else {
				id = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
				String text = new String(body, StandardCharsets.ISO_8859_1);
				driveNames.put(id, text.replaceAll("(?s).*?\"name\"\\s*:\\s*\"([^\"]*)\".*", "$1"));
				if (!"resumable".equals(p.get("uploadType"))) driveFiles.put(id, body);
			}
		}
		if ("resumable".equals(p.get("uploadType")) && !p.containsKey("upload_id")) {
			ex.getResponseHeaders().add("Location", "https://www.googleapis.com/upload/drive/v3/files?uploadType=resumable&upload_id=" + id);
			send(ex, 200, "application/json", new byte[0]);
		} else {
			send(ex, 200, "application/json", new JSONObject().put("id", id).toString().getBytes());
		}
	}

	static void send(HttpExchange ex, int status, String type, byte[] out) throws IOException {
		ex.getResponseHeaders().add("Content-Type", type);
		ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
		ex.getResponseBody().write(out);
		ex.close();
	}

	static Map<String, String> form(String text) {
		Map<String, String> map = new HashMap<>();
		if (text == null || text.isEmpty()) return map;
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
					URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return map;
	}

	/** multipart/form-data: text parts into fields, parts with a filename into files. */
	static void multipart(byte[] body, String boundary, Map<String, String> fields, Map<String, byte[]> files) {
		byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int at = indexOf(body, sep, 0);
		while (at >= 0) {
			int start = at + sep.length + 2, next = indexOf(body, sep, start);
			if (next < 0) break;
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(), start);
			String head = new String(body, start, headEnd - start, StandardCharsets.ISO_8859_1);
			String partName = head.replaceAll("(?s).*[; ]name=\"([^\"]*)\".*", "$1");
			byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
			if (head.contains("filename=")) files.put(partName, content);
			else fields.put(partName, new String(content, StandardCharsets.UTF_8));
			at = next;
		}
	}

	static int indexOf(byte[] data, byte[] pat, int from) {
		outer:
		for (int i = Math.max(from, 0); i <= data.length - pat.length; i++) {
			for (int j = 0; j < pat.length; j++) if (data[i + j] != pat[j]) continue outer;
			return i;
		}
		return -1;
	}
}
