package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.List;

/**
 * The community: its posts are the articles of the community column (type 4) with the user who
 * wrote them as "creator". The post list (newest first, pinned ones first, without the authors
 * the user blocks), a user's posts, posting and editing (text, ";"-joined image ids), the replies
 * to the user's posts and marking them read ("contribRead": by user, by post, the time read).
 */
class CommunityRoutes {
	static final int COMMUNITY_COLUMN = 4;
	static final int PAGE = 20;

	final ZhiyueServer server;

	CommunityRoutes(ZhiyueServer server) {
		this.server = server;
	}

	void register() {
		server.route("contrib/list", this::list);
		server.route("contrib/by/user", this::byUser);
		server.route("contrib/post", req -> post(req, null));
		server.route("contrib/update", req -> post(req, req.get("id")));
		server.route("contrib/activity", this::activity);
		server.route("contrib/mark/read", this::markRead);
	}

	List<ObjectNode> posts() {
		List<ObjectNode> posts = new ArrayList<>();
		for (JsonNode article : server.list("articles")) {
			ObjectNode column = server.find("columns", "id", article.path("clipId").asText());
			if (column != null && column.path("type").asInt() == COMMUNITY_COLUMN && article.has("creator")) {
				posts.add((ObjectNode) article);
			}
		}
		posts.sort((a, b) -> a.path("pin").asInt() != b.path("pin").asInt()
				? b.path("pin").asInt() - a.path("pin").asInt()
				: Long.compare(b.path("articleTime").asLong(), a.path("articleTime").asLong()));
		return posts;
	}

	ObjectNode list(ZhiyueServer.Req req) {
		ObjectNode user = server.user(req);
		List<ObjectNode> shown = new ArrayList<>();
		for (ObjectNode post : posts()) {
			boolean blocked = false;
			for (JsonNode uid : user.path("blocks")) {
				blocked |= uid.asText().equals(post.path("creator").path("userId").asText());
			}
			if (!blocked) {
				shown.add(post);
			}
		}
		return page(req, shown);
	}

	ObjectNode byUser(ZhiyueServer.Req req) {
		List<ObjectNode> mine = new ArrayList<>();
		for (ObjectNode post : posts()) {
			if (post.path("creator").path("userId").asText().equals(req.get("userId"))) {
				mine.add(post);
			}
		}
		return page(req, mine);
	}

	ObjectNode page(ZhiyueServer.Req req, List<ObjectNode> posts) {
		ArrayNode items = ZhiyueServer.JSON.createArrayNode();
		int offset = req.getInt("offset", 0);
		int size = req.getInt("size", PAGE);
		for (int i = offset; i < posts.size() && items.size() < size; i++) {
			items.add(contrib(req, posts.get(i)));
		}
		ObjectNode page = ZhiyueServer.JSON.createObjectNode();
		page.set("items", items);
		return page;
	}

	// a post as the app reads it (ContribBvo), with its last three comments
	ObjectNode contrib(ZhiyueServer.Req req, JsonNode post) {
		ObjectNode bvo = ZhiyueServer.JSON.createObjectNode();
		bvo.put("id", post.path("id").asText());
		bvo.put("itemId", post.path("itemId").asText());
		bvo.put("title", post.path("title").asText());
		bvo.put("text", post.path("text").asText(post.path("title").asText()));
		bvo.put("createTime", post.path("articleTime").asLong());
		bvo.put("updateTime", post.path("updateTime").asLong());
		bvo.put("pin", post.path("pin").asInt());
		bvo.set("user", post.path("creator").deepCopy());
		bvo.set("images", post.path("images").isMissingNode() ? ZhiyueServer.JSON.createArrayNode()
				: post.path("images").deepCopy());
		int likes = 0;
		for (JsonNode value : post.path("likedBy")) {
			likes += value.asInt() == 1 ? 1 : 0;
		}
		JsonNode comments = post.path("comments");
		bvo.putObject("stat").put("views", post.path("stat").path("views").asInt()).put("likes", likes)
				.put("shares", post.path("stat").path("shares").asInt()).put("comments", comments.size());
		bvo.put("like", post.path("likedBy").path(server.user(req).path("userId").asText()).asInt(0));
		ArrayNode last = bvo.putArray("comments");
		for (int i = Math.max(0, comments.size() - 3); i < comments.size(); i++) {
			last.add(comments.get(i).deepCopy());
		}
		return bvo;
	}

	// a new post (id null), or the user's own post edited
	ObjectNode post(ZhiyueServer.Req req, String id) {
		ObjectNode user = server.user(req);
		if (user.path("anonymous").asInt() == 1) {
			return ZhiyueServer.result("code", 1, "请先登录");
		}
		String text = req.get("text") == null ? "" : req.get("text").trim();
		ArrayNode images = ZhiyueServer.JSON.createArrayNode();
		if (req.get("image") != null) {
			for (String imageId : req.get("image").split(";")) {
				if (!imageId.isEmpty()) {
					images.addObject().put("imageId", imageId).put("width", 0).put("height", 0);
				}
			}
		}
		if (text.isEmpty() && images.isEmpty()) {
			return ZhiyueServer.result("code", 1, "内容不能为空");
		}
		ObjectNode post;
		if (id == null) {
			List<ObjectNode> columns = new ArrayList<>();
			for (JsonNode column : server.list("columns")) {
				if (column.path("type").asInt() == COMMUNITY_COLUMN) {
					columns.add((ObjectNode) column);
				}
			}
			int next = server.state.path("nextContribId").asInt(7001);
			server.state.put("nextContribId", next + 1);
			post = server.list("articles").addObject();
			post.put("id", Integer.toString(next));
			post.put("itemId", Integer.toString(next + 3000));
			post.put("clipId", columns.get(0).path("id").asText());
			post.put("type", 0);
			post.put("articleTime", server.now());
			post.putObject("creator").put("userId", user.path("userId").asText())
					.put("name", user.path("name").asText()).put("avatar", user.path("avatar").asText());
			post.put("cmtAble", 1).put("likeAble", 1).put("share", 1);
			post.putObject("stat").put("views", 0).put("shares", 0);
			post.putArray("comments");
		} else {
			post = server.find("articles", "id", id);
			if (post == null || !posts().contains(post)) {
				return ZhiyueServer.result("code", 1, "帖子不存在");
			}
			if (!post.path("creator").path("userId").asText().equals(user.path("userId").asText())) {
				return ZhiyueServer.result("code", 1, "只能编辑自己的帖子");
			}
		}
		post.put("title", text.length() > 20 ? text.substring(0, 20) : text);
		post.put("text", text);
		post.put("content", "<p>" + text + "</p>");
		post.set("images", images);
		post.put("updateTime", server.now());
		if (req.get("targets") != null) {
			post.put("targets", req.get("targets"));
		}
		return ZhiyueServer.result("code", 0, id == null ? "发布成功" : "修改成功");
	}

	// the replies of others to the user's posts, newest first; read: not newer than the post was read
	List<ObjectNode> replies(ZhiyueServer.Req req) {
		ObjectNode user = server.user(req);
		String uid = user.path("userId").asText();
		JsonNode read = server.state.path("contribRead").path(uid);
		List<ObjectNode> messages = new ArrayList<>();
		for (ObjectNode post : posts()) {
			if (!post.path("creator").path("userId").asText().equals(uid)) {
				continue;
			}
			for (JsonNode comment : post.path("comments")) {
				if (comment.path("userId").asText().equals(uid)) {
					continue;
				}
				ObjectNode message = ZhiyueServer.JSON.createObjectNode();
				message.put("id", comment.path("id").asText());
				ObjectNode author = server.find("users", "userId", comment.path("userId").asText());
				message.putObject("user").put("userId", comment.path("userId").asText())
						.put("name", comment.path("name").asText())
						.put("avatar", author == null ? "" : author.path("avatar").asText());
				message.put("text", comment.path("text").asText());
				message.put("time", comment.path("createTime").asLong());
				message.put("read", comment.path("createTime").asLong() <= read.path(post.path("id").asText()).asLong(0)
						? 1 : 0);
				message.set("contrib", contrib(req, post));
				messages.add(message);
			}
		}
		messages.sort((a, b) -> Long.compare(b.path("time").asLong(), a.path("time").asLong()));
		return messages;
	}

	// a page of those replies
	ObjectNode activity(ZhiyueServer.Req req) {
		List<ObjectNode> messages = replies(req);
		ArrayNode items = ZhiyueServer.JSON.createArrayNode();
		int offset = req.getInt("offset", 0);
		for (int i = offset; i < messages.size() && items.size() < PAGE; i++) {
			items.add(messages.get(i));
		}
		ObjectNode page = ZhiyueServer.JSON.createObjectNode();
		page.set("items", items);
		return page;
	}

	ObjectNode markRead(ZhiyueServer.Req req) {
		ObjectNode user = server.user(req);
		if (server.find("articles", "id", req.get("id")) == null) {
			return ZhiyueServer.result("code", 1, "帖子不存在");
		}
		server.state.with("contribRead").with(user.path("userId").asText()).put(req.get("id"), server.now());
		return ZhiyueServer.result("code", 0, null);
	}
}
