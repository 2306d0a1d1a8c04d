package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * What reading needs beside ArticleRoutes: blocking a user's posts, deleting an article or a
 * community post, and another user's profile: their info, comments and shops ("shops" in the
 * state, by "userId"). The users a user blocks are kept in their "blocks".
 */
class ReadingRoutes {
	final ZhiyueServer server;

	ReadingRoutes(ZhiyueServer server) {
		this.server = server;
	}

	void register() {
		server.route("contrib/block", req -> block(req, true));
		server.route("contrib/remove/block", req -> block(req, false));
		server.route("user/remove/item", req -> remove(req, "itemId", req.get("itemId")));
		server.route("destory/contrib", req -> remove(req, "id", req.get("contribId")));
		server.route("user/info", this::info);
		server.route("user/comments", this::userComments);
		server.route("order/items", this::shops);
	}

	// another user as the request's user sees them: "block" 1 if blocked by them
	Object info(ZhiyueServer.Req req) {
		ObjectNode other = server.find("users", "userId", req.get("userId"));
		if (other == null) {
			return new ZhiyueServer.Answer(404, "no user " + req.get("userId"));
		}
		ObjectNode info = other.deepCopy();
		info.remove("password");
		info.remove("binds");
		info.remove("snsAccounts");
		info.remove("blocks");
		info.remove("phone");
		boolean blocked = false;
		for (JsonNode uid : server.user(req).path("blocks")) {
			blocked |= uid.asText().equals(other.path("userId").asText());
		}
		info.put("block", blocked ? 1 : 0);
		return info;
	}

	// the comments of a user, newest first, a page of "size" from "page" on
	ArrayNode userComments(ZhiyueServer.Req req) {
		ArrayNode comments = ZhiyueServer.JSON.createArrayNode();
		for (JsonNode article : server.list("articles")) {
			for (JsonNode comment : article.path("comments")) {
				if (comment.path("userId").asText().equals(req.get("userId"))) {
					comments.insert(0, ZhiyueServer.JSON.createObjectNode().put("id", comment.path("id").asText())
							.put("articleId", article.path("id").asText()).put("text", comment.path("text").asText()));
				}
			}
		}
		ArrayNode page = ZhiyueServer.JSON.createArrayNode();
		int from = req.getInt("page", 0);
		for (int i = from; i < comments.size() && page.size() < req.getInt("size", ArticleRoutes.PAGE); i++) {
			page.add(comments.get(i));
		}
		return page;
	}

	// the shops a user runs
	ObjectNode shops(ZhiyueServer.Req req) {
		ArrayNode items = ZhiyueServer.JSON.createArrayNode();
		for (JsonNode shop : server.state.path("shops")) {
			if (shop.path("userId").asText().equals(req.get("userId"))) {
				items.add(shop);
			}
		}
		ObjectNode page = ZhiyueServer.JSON.createObjectNode();
		page.set("items", items);
		return page;
	}

	ObjectNode block(ZhiyueServer.Req req, boolean block) {
		ObjectNode user = server.user(req);
		String uid = req.get("uid");
		if (user.path("anonymous").asInt() == 1) {
			return ZhiyueServer.result("code", 1, "请先登录");
		}
		if (uid == null || server.find("users", "userId", uid) == null) {
			return ZhiyueServer.result("code", 1, "用户不存在");
		}
		ArrayNode blocks = user.withArray("blocks");
		for (int i = blocks.size() - 1; i >= 0; i--) {
			if (blocks.get(i).asText().equals(uid)) {
				blocks.remove(i);
			}
		}
		if (block) {
			blocks.add(uid);
		}
		return ZhiyueServer.result("code", 0, null);
	}

	// its creator or an admin deletes an article
	ObjectNode remove(ZhiyueServer.Req req, String key, String value) {
		ObjectNode user = server.user(req);
		ArrayNode articles = server.list("articles");
		for (int i = 0; i < articles.size(); i++) {
			JsonNode article = articles.get(i);
			if (value != null && value.equals(article.path(key).asText())) {
				if (!article.path("creator").path("userId").asText().equals(user.path("userId").asText())
						&& user.path("role").asInt() != 1) {
					return ZhiyueServer.result("code", 1, "没有权限删除");
				}
				articles.remove(i);
				return ZhiyueServer.result("code", 0, "删除成功");
			}
		}
		return ZhiyueServer.result("code", 1, "文章不存在");
	}
}
