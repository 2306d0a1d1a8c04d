package standin;

import com.fasterxml.jackson.databind.node.ObjectNode;

/** Start-up, the app's columns and its css. */
class AppRoutes {
	final ZhiyueServer server;

	AppRoutes(ZhiyueServer server) {
		this.server = server;
	}

	void register() {
		server.route("app/startup", this::startup);
		server.route("app/columns2", req -> server.state.get("columns"));
		server.route("app/clips", req -> server.state.get("columns"));
		server.route("css", req -> ZhiyueServer.JSON.createObjectNode().put("article", server.state.path("css").asText()));
		server.route("user/me", server::me);
	}

	ObjectNode startup(ZhiyueServer.Req req) {
		ObjectNode app = (ObjectNode) server.state.get("app");
		ObjectNode startup = ZhiyueServer.result("result", 0, null);
		startup.put("auth", 0);
		startup.set("buildParam", app.get("buildParam"));
		startup.set("resources", app.get("resources"));
		startup.set("columns", server.state.get("columns"));
		startup.set("user", server.me(req));
		startup.set("css", ZhiyueServer.JSON.createObjectNode().put("article", server.state.path("css").asText()));
		return startup;
	}
}
