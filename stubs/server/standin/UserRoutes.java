package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

/** Logging in and out: the session of the request's device. */
class UserRoutes {
	final ZhiyueServer server;
	final AppRoutes app;

	UserRoutes(ZhiyueServer server) {
		this.server = server;
		this.app = new AppRoutes(server);
	}

	void register() {
		server.route("login/check", this::login);
		server.route("login/logout", this::logout);
	}

	// username is a phone or a name; the start-up answer now holds the user
	ObjectNode login(ZhiyueServer.Req req) {
		String username = req.get("username");
		for (JsonNode user : server.list("users")) {
			boolean named = username != null
					&& (username.equals(user.path("phone").asText(null)) || username.equals(user.path("name").asText(null)));
			if (named && user.path("password").asText().equals(req.get("password"))) {
				server.sessions.put(req.device, user.path("userId").asText());
				return app.startup(req);
			}
		}
		ObjectNode failed = ZhiyueServer.result("result", 1, "用户名或密码错误");
		failed.put("auth", 1);
		return failed;
	}

	ObjectNode logout(ZhiyueServer.Req req) {
		server.sessions.remove(req.device);
		return app.startup(req);
	}
}
