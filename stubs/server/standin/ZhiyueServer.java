package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * Stand-in for the Zhiyue app server (the real one can't be had): an HTTP server on 127.0.0.1
 * that answers the paths ZhiyueUrl builds from a state in memory, seeded from seed.json beside
 * this file. Every answer is read from that state, and posts change it.
 */
public class ZhiyueServer {

	static final ObjectMapper JSON = new ObjectMapper();
	static final int PAGE = 20;

	/** One request: its path, its query and form parameters, and who sent it. */
	public static class Req {
		final String path;
		final Map<String, List<String>> params = new HashMap<>();
		// the files of a multipart upload, by part name
		final Map<String, byte[]> files = new HashMap<>();
		// the body as it came (a posted stream)
		byte[] body = new byte[0];
		final String device;

		Req(String path, String device) {
			this.path = path;
			this.device = device == null ? "" : device;
		}

		String get(String name) {
			List<String> values = params.get(name);
			return values == null || values.isEmpty() ? null : values.get(0);
		}

		int getInt(String name, int defaultValue) {
			String value = get(name);
			return value == null || value.isEmpty() ? defaultValue : Integer.parseInt(value);
		}
	}

	/** An answer that is not 200 and JSON. */
	static class Answer {
		final int code;
		final String body;

		Answer(int code, String body) {
			this.code = code;
			this.body = body;
		}
	}

	final HttpServer server;
	final ObjectNode state;
	final Map<String, Function<Req, Object>> routes = new HashMap<>();
	// device -> id of the user logged in on it
	final Map<String, String> sessions = new HashMap<>();

	public ZhiyueServer(File seed) throws IOException {
		state = (ObjectNode) JSON.readTree(seed);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::serve);
		new AppRoutes(this).register();
		new ArticleRoutes(this).register();
		new RegionRoutes(this).register();
		new UserRoutes(this).register();
		new ShareRoutes(this).register();
		new CommentRoutes(this).register();
		new ReadingRoutes(this).register();
		new CouponRoutes(this).register();
		new AccountRoutes(this).register();
		new OrderRoutes(this).register();
		new MessageRoutes(this).register();
		new MainRoutes(this).register();
		new CommunityRoutes(this).register();
	}

	public static ZhiyueServer start() throws IOException {
		ZhiyueServer server = new ZhiyueServer(new File("stubs/server/seed.json"));
		server.server.start();
		return server;
	}

	public void stop() {
		server.stop(0);
	}

	/** what the server holds now, for tests to look at */
	public ObjectNode state() {
		return state;
	}

	/** host:port, as the app's host setting wants it */
	public String address() {
		return "127.0.0.1:" + server.getAddress().getPort();
	}

	void route(String path, Function<Req, Object> handler) {
		routes.put(path, handler);
	}

	// a route ending in "/" takes every path under it; of those a path is under, the longest answers
	synchronized Object answer(Req req) {
		Function<Req, Object> handler = routes.get(req.path);
		for (int slash = req.path.lastIndexOf('/'); handler == null && slash > 0; slash = req.path.lastIndexOf('/', slash - 1)) {
			handler = routes.get(req.path.substring(0, slash + 1));
		}
		return handler == null ? new Answer(404, "no such path: " + req.path) : handler.apply(req);
	}

	private void serve(HttpExchange exchange) throws IOException {
		Req req = new Req(exchange.getRequestURI().getPath().substring(1), exchange.getRequestHeaders().getFirst("device"));
		parse(req, exchange.getRequestURI().getRawQuery());
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		byte[] body = exchange.getRequestBody().readAllBytes();
		req.body = body;
		if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
			parse(req, new String(body, StandardCharsets.UTF_8));
		} else if (type != null && type.startsWith("multipart/form-data")) {
			Multipart.parse(req, type, body);
		}
		int code = 200;
		byte[] out;
		try {
			Object answer = answer(req);
			if (answer instanceof Answer) {
				code = ((Answer) answer).code;
				out = ((Answer) answer).body.getBytes(StandardCharsets.UTF_8);
			} else if (answer instanceof byte[]) {
				out = (byte[]) answer;
			} else {
				out = (answer instanceof String ? (String) answer : JSON.writeValueAsString(answer)).getBytes(StandardCharsets.UTF_8);
			}
		} catch (RuntimeException e) {
			code = 500;
			out = ("server error: " + e).getBytes(StandardCharsets.UTF_8);
		}
		exchange.sendResponseHeaders(code, out.length);
		try (OutputStream os = exchange.getResponseBody()) {
			os.write(out);
		}
	}

	private static void parse(Req req, String query) {
		if (query == null || query.isEmpty()) {
			return;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
			String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
			req.params.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
		}
	}

	// ---- state helpers ----

	ArrayNode list(String name) {
		return (ArrayNode) state.get(name);
	}

	ObjectNode find(String list, String key, String value) {
		for (JsonNode node : list(list)) {
			if (value != null && value.equals(node.path(key).asText())) {
				return (ObjectNode) node;
			}
		}
		return null;
	}

	/** the user of the request: the one logged in on its device, else an anonymous one */
	ObjectNode user(Req req) {
		ObjectNode user = find("users", "userId", sessions.get(req.device));
		if (user == null) {
			user = JSON.createObjectNode();
			user.put("userId", "anon-" + req.device);
			user.put("name", "游客");
			user.put("anonymous", 1);
		}
		return user;
	}

	/** the user as the app sees it: without the password */
	ObjectNode me(Req req) {
		ObjectNode user = user(req);
		ObjectNode me = user.deepCopy();
		me.remove("password");
		me.remove("binds");
		me.remove("snsAccounts");
		me.set("vendors", new ShareRoutes(this).vendors(user));
		return me;
	}

	/** the part of all that a request's offset and size ask for, with the offset of the next part or "-1" */
	static ObjectNode page(List<ObjectNode> all, Req req) {
		int offset = req.getInt("offset", 0);
		int size = req.getInt("size", PAGE);
		int end = Math.min(all.size(), offset + size);
		ObjectNode page = JSON.createObjectNode();
		ArrayNode items = page.putArray("items");
		for (int i = offset; i < end; i++) {
			items.add(all.get(i));
		}
		page.put("next", end < all.size() ? "" + end : "-1");
		return page;
	}

	static ObjectNode result(String field, int code, String message) {
		ObjectNode result = JSON.createObjectNode();
		result.put(field, code);
		if (message != null) {
			result.put("message", message);
		}
		return result;
	}

	long now() {
		return System.currentTimeMillis() / 1000;
	}
}
