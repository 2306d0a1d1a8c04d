package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

/** Shares to an SNS, the SNS accounts (vendors) a user has bound, and binding one. */
class ShareRoutes {
	final ZhiyueServer server;

	ShareRoutes(ZhiyueServer server) {
		this.server = server;
	}

	void register() {
		server.route("vendors", req -> vendors(server.user(req)));
		server.route("share/article", this::share);
		server.route("share/app", this::share);
		server.route("share/app/text", req -> server.state.get("appShareText"));
		server.route("sns/bind/", this::bind);
		server.route("auth/", req -> "<html><body>" + req.path + "</body></html>");
	}

	/** the vendors the app knows, each with the address that binds it and whether user has bound it */
	ArrayNode vendors(JsonNode user) {
		ArrayNode vendors = ZhiyueServer.JSON.createArrayNode();
		for (JsonNode vendor : server.list("vendors")) {
			String id = vendor.path("id").asText();
			vendors.addObject().put("id", id).put("name", vendor.path("name").asText())
					.put("url", "http://" + server.address() + "/sns/bind/" + id).put("bind", bound(user, id) ? 1 : 0).put("cookie", 1);
		}
		return vendors;
	}

	static boolean bound(JsonNode user, String vendorId) {
		for (JsonNode binded : user.path("binds")) {
			if (binded.asText().equals(vendorId)) {
				return true;
			}
		}
		return false;
	}

	// an article's (articleId), a coupon's (couponId) or the app's share, to each of the targets the user has bound
	ObjectNode share(ZhiyueServer.Req req) {
		ObjectNode user = server.user(req);
		String targets = req.get("target") != null ? req.get("target") : req.get("targets");
		for (String target : targets.split(",")) {
			if (target.isEmpty()) {
				continue;
			}
			if (!bound(user, target)) {
				return ZhiyueServer.result("code", 1, "未绑定" + target);
			}
		}
		ObjectNode share = server.state.withArray("shares").addObject();
		share.put("userId", user.path("userId").asText()).put("target", targets).put("text", req.get("text"));
		share.put("articleId", req.get("articleId")).put("couponId", req.get("couponId")).put("imageId", req.get("imageId"));
		return ZhiyueServer.result("code", 0, null);
	}

	// the vendor's sign-in page stands for itself: it asks for the vendor's account ("account"), which the user of the
	// request then has bound (in "snsAccounts", by vendor); the page ends on auth/0, or on auth/1 when another user
	// holds that account bound
	String bind(ZhiyueServer.Req req) {
		ObjectNode user = server.find("users", "userId", server.sessions.get(req.device));
		String target = req.path.substring("sns/bind/".length());
		if (user == null || server.find("vendors", "id", target) == null) {
			return "<html><body>login first</body></html>";
		}
		String account = req.get("account");
		if (account == null || account.isEmpty()) {
			return "<html><body><form><input name=\"account\"><input type=\"submit\" value=\"登录\"></form></body></html>";
		}
		for (JsonNode other : server.list("users")) {
			if (other != user && bound(other, target) && account.equals(other.path("snsAccounts").path(target).asText())) {
				return endOn("/auth/1");
			}
		}
		user.withArray("binds").add(target);
		user.with("snsAccounts").put(target, account);
		return endOn("/auth/0");
	}

	static String endOn(String path) {
		return "<html><head><meta http-equiv=\"refresh\" content=\"0;url=" + path + "\"></head></html>";
	}
}
