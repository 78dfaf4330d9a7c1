/*
 * Stand-in for the app's HTTP server, which can't be had here. It listens on port 80 of 127.0.0.1 (or of the
 * address the system property stub.address names); stubs/hosts points
 * every host name the app uses at this machine. It routes by path (the values of the app's R.string path names, read
 * from src/main/res/values/strings.xml), reads the app's form fields and replies as the screens read:
 * {"result":"200","desc":"...","data":{...}}, or another result code with a desc saying why. Its state (users, coins,
 * messages, records) lives in memory in Store; its catalogue comes from the data files in data/.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class StubServer {

	/** One request's handler: gets the form fields, answers the whole reply. */
	public interface Route {
		JSONObject handle(Request request) throws Exception;
	}

	/** A request: its path, form fields (query and body) and Host header. */
	public static final class Request {
		public final String path;
		public final String host;
		public final Map<String, String> form;

		Request(String path, String host, Map<String, String> form) {
			this.path = path;
			this.host = host;
			this.form = form;
		}

		/** A form field, or "" when it was not sent. */
		public String get(String name) {
			String value = form.get(name);
			return value == null ? "" : value.trim();
		}

		/** A whole-number field; the default when it is missing or not a number. */
		public int getInt(String name, int def) {
			try {
				return Integer.parseInt(get(name));
			} catch (NumberFormatException e) {
				return def;
			}
		}
	}

	private static StubServer running;

	public final Store store = new Store();
	private final Map<String, String> paths = new HashMap<>();
	private final Map<String, Route> routes = new ConcurrentHashMap<>();
	private final Map<String, byte[]> files = new ConcurrentHashMap<>();
	private final HttpServer http;

	private StubServer() throws Exception {
		NodeList strings = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new File("src/main/res/values/strings.xml")).getElementsByTagName("string");
		for (int i = 0; i < strings.getLength(); i++) {
			Element string = (Element) strings.item(i);
			paths.put(string.getAttribute("name"), string.getTextContent().trim());
		}
		http = HttpServer.create(new InetSocketAddress(System.getProperty("stub.address", "127.0.0.1"), 80), 50);
		http.createContext("/", this::serve);
		Routes.registerAll(this);
		http.start();
	}

	/** Starts the server once for this run and returns it. */
	public static synchronized StubServer start() {
		if (running == null) {
			try {
				running = new StubServer();
			} catch (Exception e) {
				throw new IllegalStateException("the server's stand-in did not start", e);
			}
			System.out.println("Server stand-in listening on port 80 of " + System.getProperty("stub.address", "127.0.0.1"));
		}
		return running;
	}

	/** The request path that the app's R.string path name holds. */
	public String path(String name) {
		String path = paths.get(name);
		if (path == null) {
			throw new IllegalArgumentException("no R.string " + name);
		}
		return path;
	}

	/** Answers the request path of an R.string path name. */
	public void route(String pathName, Route route) {
		routes.put(path(pathName), route);
	}

	/** Serves bytes (an image, an APK) at a path; returns the path. */
	public String file(String path, byte[] body) {
		files.put(path, body);
		return path;
	}

	/** A successful reply carrying data. */
	public static JSONObject ok(Object data) throws Exception {
		return new JSONObject().put("result", "200").put("desc", "成功").put("data", data == null ? new JSONObject() : data);
	}

	/** A refusal: another result code, with a desc saying why. */
	public static JSONObject refuse(String desc) throws Exception {
		return new JSONObject().put("result", "500").put("desc", desc).put("data", new JSONObject());
	}

	/** A plain one-colour PNG image of the given size. */
	public static byte[] png(int width, int height, int hue) throws Exception {
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		try (DeflaterOutputStream deflate = new DeflaterOutputStream(raw)) {
			for (int y = 0; y < height; y++) {
				deflate.write(0);
				for (int x = 0; x < width; x++) {
					deflate.write(new byte[] { (byte) (60 + hue % 180), (byte) (140 + hue % 100), (byte) (220 - hue % 120) });
				}
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DataOutputStream data = new DataOutputStream(out);
		data.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		ByteArrayOutputStream header = new ByteArrayOutputStream();
		DataOutputStream head = new DataOutputStream(header);
		head.writeInt(width);
		head.writeInt(height);
		head.write(new byte[] { 8, 2, 0, 0, 0 });
		chunk(data, "IHDR", header.toByteArray());
		chunk(data, "IDAT", raw.toByteArray());
		chunk(data, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(DataOutputStream out, String type, byte[] body) throws Exception {
		byte[] name = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(name);
		crc.update(body);
		out.writeInt(body.length);
		out.write(name);
		out.write(body);
		out.writeInt((int) crc.getValue());
	}

	private void serve(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			byte[] file = files.get(path);
			if (file != null) {
				reply(exchange, 200, file);
				return;
			}
			Route route = routes.get(path);
			if (route == null) {
				reply(exchange, 404, ("no such path " + path).getBytes(StandardCharsets.UTF_8));
				return;
			}
			Map<String, String> form = new HashMap<>();
			parse(exchange.getRequestURI().getRawQuery(), form);
			parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), form);
			JSONObject answer;
			synchronized (store) {
				answer = route.handle(new Request(path, exchange.getRequestHeaders().getFirst("Host"), form));
			}
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			reply(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			reply(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void parse(String encoded, Map<String, String> form) {
		if (encoded == null || encoded.isEmpty()) {
			return;
		}
		for (String pair : encoded.split("&")) {
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			form.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toByteArray();
	}

	private static void reply(HttpExchange exchange, int code, byte[] body) throws IOException {
		exchange.sendResponseHeaders(code, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
