/*
 * Server stand-in: the app's backend can't be had, so this small HTTP server (the JDK's
 * com.sun.net.httpserver) keeps its data in memory, seeded from stubs/server/data.json, and does
 * the work of each endpoint the app calls. The test JVM and the start run map the backend's host
 * names to this machine through -Djdk.net.hosts.file; the server listens on port 80 there, and on
 * 443 with TLS (the keystore the build makes, named by -Dstub.keystore) for the one https host.
 * It is compiled with the tests and is no part of the app.
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {

	/** One endpoint: answers a request with the body to send back. */
	public interface Endpoint {
		Object handle(Request request) throws Exception;
	}

	/** A request as the endpoints read it: query and form fields together, and uploaded files. */
	public static class Request {
		public String host;
		public String path;
		public final Map<String, String> params = new LinkedHashMap<String, String>();
		/** Every value of each field, for fields sent more than once. */
		public final Map<String, List<String>> values = new LinkedHashMap<String, List<String>>();
		public final Map<String, List<byte[]>> files = new LinkedHashMap<String, List<byte[]>>();

		void add(String name, String value) {
			params.put(name, value);
			if (!values.containsKey(name)) {
				values.put(name, new java.util.ArrayList<String>());
			}
			values.get(name).add(value);
		}

		public String get(String name) {
			String value = params.get(name);
			return value == null ? "" : value;
		}

		public int getInt(String name, int def) {
			try {
				return Integer.parseInt(get(name).trim());
			} catch (NumberFormatException e) {
				return def;
			}
		}
	}

	private static StubServer instance;

	/** The backend's data: one JSON array of rows per table, seeded from data.json. */
	public JSONObject data;
	/** Files the server serves by path: seeded downloads and uploaded pictures. */
	public final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private final Map<String, Endpoint> endpoints = new HashMap<String, Endpoint>();
	private final String ip;

	private StubServer(String ip) {
		this.ip = ip;
	}

	/** Starts the server once for the JVM, with the data of data.json, and returns it. */
	public static synchronized StubServer start() throws IOException {
		if (instance == null) {
			StubServer server = new StubServer(System.getProperty("stub.ip", "127.0.0.1"));
			server.reset();
			AccountApi.register(server);
			StyleApi.register(server);
			StoreApi.register(server);
			CollectApi.register(server);
			PhotoApi.register(server);
			MessageApi.register(server);
			HairApi.register(server);
			BookingApi.register(server);
			HttpServer http = HttpServer.create(new InetSocketAddress(server.ip, 80), 50);
			HttpsServer https = HttpsServer.create(new InetSocketAddress(server.ip, 443), 50);
			https.setHttpsConfigurator(new HttpsConfigurator(tls()));
			for (HttpServer listener : new HttpServer[] { http, https }) {
				listener.setExecutor(Executors.newCachedThreadPool());
				listener.createContext("/", server::serve);
				listener.start();
			}
			instance = server;
		}
		return instance;
	}

	/** TLS with the build's keystore (password "stubpass"), whose certificate the test JVM trusts. */
	private static SSLContext tls() throws IOException {
		char[] password = "stubpass".toCharArray();
		try (FileInputStream in = new FileInputStream(System.getProperty("stub.keystore"))) {
			KeyStore keys = KeyStore.getInstance("PKCS12");
			keys.load(in, password);
			KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			factory.init(keys, password);
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(factory.getKeyManagers(), null, null);
			return context;
		} catch (java.security.GeneralSecurityException e) {
			throw new IOException(e);
		}
	}

	/** Puts the data back as data.json has it: its tables, and its files (text or base64). */
	public synchronized void reset() throws IOException {
		String dataFile = System.getProperty("stub.data", "stubs/server/data.json");
		data = JSON.parseObject(new String(Files.readAllBytes(new File(dataFile).toPath()), StandardCharsets.UTF_8));
		files.clear();
		JSONObject seeded = data.getJSONObject("files");
		for (String path : seeded == null ? new java.util.HashSet<String>() : seeded.keySet()) {
			String content = seeded.getString(path);
			// "base64:..." holds a binary file (a picture), anything else is text.
			files.put(path, content.startsWith("base64:") ? java.util.Base64.getDecoder().decode(content.substring(7))
					: content.getBytes(StandardCharsets.UTF_8));
		}
	}

	public void on(String path, Endpoint endpoint) {
		endpoints.put(path, endpoint);
	}

	/** The rows of one table, created empty when the data file has none. */
	public synchronized JSONArray table(String name) {
		JSONArray rows = data.getJSONArray(name);
		if (rows == null) {
			rows = new JSONArray();
			data.put(name, rows);
		}
		return rows;
	}

	/** The first row of a table whose field has the value, or null. */
	public synchronized JSONObject find(String table, String field, Object value) {
		for (Object row : table(table)) {
			if (String.valueOf(value).equals(((JSONObject) row).getString(field))) {
				return (JSONObject) row;
			}
		}
		return null;
	}

	/** The next id of a table: one more than the largest numeric "id" in it. */
	public synchronized String nextId(String table) {
		long max = 0;
		for (Object row : table(table)) {
			max = Math.max(max, ((JSONObject) row).getLongValue("id"));
		}
		return String.valueOf(max + 1);
	}

	/** The envelope the app's parsers read: status "200" and the data. */
	public static String ok(Object data) {
		JSONObject reply = new JSONObject(true);
		reply.put("status", "200");
		reply.put("data", data);
		reply.put("error", "");
		return reply.toJSONString();
	}

	/** A refusal: another status, no data, and the error as JSON text holding errorMsg. */
	public static String error(String message) {
		JSONObject error = new JSONObject();
		error.put("errorMsg", message);
		JSONObject reply = new JSONObject(true);
		reply.put("status", "500");
		reply.put("data", "");
		reply.put("error", error.toJSONString());
		return reply.toJSONString();
	}

	/** One page of rows as the app's page parsers read it; pageNo counts from 1. */
	public static JSONObject page(List<?> rows, int pageNo, int pageSize) {
		pageNo = Math.max(pageNo, 1);
		pageSize = pageSize > 0 ? pageSize : 10;
		int from = Math.min((pageNo - 1) * pageSize, rows.size());
		JSONObject page = new JSONObject(true);
		page.put("pageNo", String.valueOf(pageNo));
		page.put("pageSize", String.valueOf(pageSize));
		page.put("totalPage", String.valueOf((rows.size() + pageSize - 1) / pageSize));
		page.put("totalResult", String.valueOf(rows.size()));
		page.put("orderBy", "");
		page.put("order", "");
		page.put("pageItems", new JSONArray(new java.util.ArrayList<Object>(rows.subList(from,
				Math.min(from + pageSize, rows.size())))));
		return page;
	}

	/** Keeps an uploaded file and returns the address it is served at. */
	public synchronized String keep(byte[] content, String extension) {
		String path = "/upload/" + (files.size() + 1) + "." + extension;
		files.put(path, content);
		return "http://api.example" + path;
	}

	/**
	 * The endpoint's key: the path with doubled slashes, the app prefix (evnenor, app, service,
	 * photoapp) and the trailing slash dropped, e.g. "/User/appLogin".
	 */
	static String key(String path) {
		String key = path.replaceAll("/+", "/").replaceFirst("^/(evnenor|app|service|photoapp)(?=/)", "");
		return key.length() > 1 && key.endsWith("/") ? key.substring(0, key.length() - 1) : key;
	}

	private void serve(HttpExchange exchange) throws IOException {
		byte[] body;
		int code = 200;
		String type = "application/json; charset=utf-8";
		try {
			Request request = new Request();
			request.host = exchange.getRequestHeaders().getFirst("Host");
			request.path = key(exchange.getRequestURI().getRawPath());
			parseForm(exchange.getRequestURI().getRawQuery(), request);
			byte[] input = readAll(exchange.getRequestBody());
			String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
			if (contentType != null && contentType.startsWith("multipart/form-data")) {
				parseMultipart(input, contentType.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1"), request);
			} else {
				parseForm(new String(input, StandardCharsets.ISO_8859_1), request);
			}
			Endpoint endpoint = endpoints.get(request.path);
			Object reply = endpoint == null ? null : endpoint.handle(request);
			if (reply == null && files.containsKey(request.path)) {
				reply = files.get(request.path);
				type = "application/octet-stream";
			}
			if (reply == null) {
				code = 404;
				reply = error("not found: " + request.path);
			}
			body = reply instanceof byte[] ? (byte[]) reply : String.valueOf(reply).getBytes(StandardCharsets.UTF_8);
		} catch (Exception e) {
			code = 500;
			body = error(String.valueOf(e)).getBytes(StandardCharsets.UTF_8);
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static void parseForm(String form, Request request) throws IOException {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				request.add(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
						URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
	}

	/** Splits a multipart body into its text fields and its files. */
	private static void parseMultipart(byte[] body, String boundary, Request request) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		String delimiter = "--" + boundary;
		for (String part : text.split(java.util.regex.Pattern.quote(delimiter))) {
			int headerEnd = part.indexOf("\r\n\r\n");
			if (headerEnd < 0) {
				continue;
			}
			String headers = part.substring(0, headerEnd);
			String name = headers.replaceFirst("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
			String content = part.substring(headerEnd + 4, Math.max(headerEnd + 4, part.length() - 2));
			byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
			if (headers.contains("filename=")) {
				List<byte[]> list = request.files.get(name);
				if (list == null) {
					list = new java.util.ArrayList<byte[]>();
					request.files.put(name, list);
				}
				list.add(bytes);
			} else {
				request.add(name, new String(bytes, StandardCharsets.UTF_8));
			}
		}
	}
}
