package stubs.server;

/*
 * Stand-in for the platform's server, which cannot be had: a plain HTTP server on 127.0.0.1 (a port it
 * picks) that answers every API path from a data folder and keeps the requests it got, so a test can
 * read what the app sent.
 *
 * Path spr/mob/tec/login/login is answered from DATA/spr/mob/tec/login/login.json, status 200, with a
 * Date header (the JDK server sets it). A file DATA/<path>@name=value,name=value.json answers instead
 * when every name=value is among the request's parameters (query or url-encoded form body); the one
 * with the most matches wins (name~value: the parameter contains value). So the login answer depends
 * on the account posted, e.g. login@username=teacher,password=123456.json, and login.json answers an
 * unknown account.
 * A page path such as x/y.html is answered from DATA/x/y.html.json as text/html.
 * "{{base}}" in an answer becomes this server's address. A path with no file gets 404.
 *
 * API: String base = StubServer.start(dataDir); StubServer.requests(); StubServer.stop().
 * A later start() takes the port of the earlier one when it is free, so the base URL stays the same
 * (the app builds its ApiUrls constants from ServerConfig.baseUrl only once).
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StubServer {

	/** One request as received. */
	public static class Request {
		public final String method, path, query, body;
		public final Map<String, String> params;

		Request(String method, String path, String query, String body, Map<String, String> params) {
			this.method = method;
			this.path = path;
			this.query = query;
			this.body = body;
			this.params = params;
		}

		@Override
		public String toString() {
			return method + " " + path + (query == null ? "" : "?" + query) + " " + body;
		}
	}

	private static HttpServer server;
	private static int lastPort;
	private static final List<Request> requests = new ArrayList<>();

	/** Starts the server on 127.0.0.1 with a free port; returns its base URL, e.g. http://127.0.0.1:40123 */
	public static synchronized String start(File dataDir) throws IOException {
		stop();
		try {
			server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), lastPort), 0);
		} catch (BindException e) {
			server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		}
		lastPort = server.getAddress().getPort();
		String base = "http://127.0.0.1:" + lastPort;
		server.createContext("/", exchange -> answer(exchange, dataDir, base));
		server.start();
		return base;
	}

	/** The requests received since start, oldest first. */
	public static List<Request> requests() {
		synchronized (requests) {
			return new ArrayList<>(requests);
		}
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
		synchronized (requests) {
			requests.clear();
		}
	}

	private static void answer(HttpExchange exchange, File dataDir, String base) throws IOException {
		String path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "");
		String query = exchange.getRequestURI().getRawQuery();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		Map<String, String> params = new HashMap<>();
		parse(query, params);
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
			parse(body, params);
		}
		synchronized (requests) {
			requests.add(new Request(exchange.getRequestMethod(), path, query, body, params));
		}
		File file = find(new File(dataDir, path), params);
		byte[] out;
		if (file == null) {
			out = ("no data for " + path).getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(404, out.length);
		} else {
			out = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)
					.replace("{{base}}", base).getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type",
					(path.endsWith(".html") ? "text/html" : "application/json") + "; charset=utf-8");
			exchange.sendResponseHeaders(200, out.length);
		}
		try (OutputStream os = exchange.getResponseBody()) {
			os.write(out);
		}
	}

	/** DATA/<path>@conditions.json with the most conditions all met, else DATA/<path>.json, else null. */
	private static File find(File stem, Map<String, String> params) {
		File best = null;
		int most = -1;
		File[] files = stem.getParentFile().listFiles();
		String prefix = stem.getName() + "@";
		for (File f : files == null ? new File[0] : files) {
			String name = f.getName();
			if (!name.startsWith(prefix) || !name.endsWith(".json")) {
				continue;
			}
			String[] conditions = name.substring(prefix.length(), name.length() - 5).split(",");
			boolean met = true;
			for (String c : conditions) {
				// name=value: the parameter equals value; name~value: the parameter contains value
				int eq = c.indexOf('='), has = c.indexOf('~');
				if (has > 0 && (eq < 0 || has < eq)) {
					String v = params.get(c.substring(0, has));
					met &= v != null && v.contains(c.substring(has + 1));
				} else {
					met &= eq > 0 && c.substring(eq + 1).equals(params.get(c.substring(0, eq)));
				}
			}
			if (met && conditions.length > most) {
				best = f;
				most = conditions.length;
			}
		}
		File plain = new File(stem.getPath() + ".json");
		return best != null ? best : plain.isFile() ? plain : null;
	}

	private static void parse(String text, Map<String, String> into) {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}
}
