package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.List;

/**
 * What the main frame's pages read: the feed of the app's columns, a user's likes and posts, the
 * service providers ("spCats", and "spItems" by "catId", liked by the users in their "likedBy")
 * and the users the request's user blocks; an article posted to a column ("post/article"), or edited
 * ("update/article").
 */
class MainRoutes {
	// the kinds of column whose articles are in the feed: normal and private columns
	static final List<Integer> FEED_COLUMNS = List.of(0, 11);

	final ZhiyueServer server;
	final ArticleRoutes articles;

	MainRoutes(ZhiyueServer server) {
		this.server = server;
		this.articles = new ArticleRoutes(server);
	}

	void register() {
		server.route("user/feed", this::feed);
		server.route("user/likes", req -> articles.page(req,
				article -> article.path("likedBy").path(req.get("userId")).asInt(0) == 1));
		server.route("user/posts", req -> articles.page(req,
				article -> article.path("creator").path("userId").asText().equals(req.get("userId"))));
		server.route("sp/cats", req -> items(server.list("spCats")));
		server.route("sp/list", this::spList);
		server.route("sp/like", req -> spLike(req, true));
		server.route("sp/unlike", req -> spLike(req, false));
		server.route("sp/liked", this::spLiked);
		server.route("sp/status", this::spStatus);
		server.route("contrib/list/block", this::blocked);
		server.route("post/article", this::postArticle);
		server.route("update/article", this::updateArticle);
	}

	static ObjectNode items(JsonNode items) {
		ObjectNode page = ZhiyueServer.JSON.createObjectNode();
		page.set("items", items);
		return page;
	}

	// the articles of the feed's columns, newest first, each with its column
	ObjectNode feed(ZhiyueServer.Req req) {
		List<ObjectNode> feed = new ArrayList<>();
		for (JsonNode article : server.list("articles")) {
			ObjectNode column = server.find("columns", "id", article.path("clipId").asText());
			if (column != null && FEED_COLUMNS.contains(column.path("type").asInt())) {
				feed.add((ObjectNode) article);
			}
		}
		feed.sort((a, b) -> Long.compare(b.path("articleTime").asLong(), a.path("articleTime").asLong()));
		ArrayNode items = ZhiyueServer.JSON.createArrayNode();
		int offset = req.getInt("offset", 0);
		for (int i = offset; i < feed.size() && items.size() < ArticleRoutes.PAGE; i++) {
			ObjectNode article = feed.get(i);
			ObjectNode item = items.addObject();
			item.set("article", articles.view(article, req));
			ObjectNode column = server.find("columns", "id", article.path("clipId").asText());
			item.with("clip").put("clipId", column.path("id").asText()).put("name", column.path("name").asText());
		}
		return items(items);
	}

	// a page of the providers of the category "id"
	ObjectNode spList(ZhiyueServer.Req req) {
		ArrayNode items = ZhiyueServer.JSON.createArrayNode();
		int offset = req.getInt("offset", 0);
		int index = 0;
		for (JsonNode item : server.list("spItems")) {
			if (item.path("catId").asText().equals(req.get("id")) && index++ >= offset
					&& items.size() < ArticleRoutes.PAGE) {
				items.add(spView(item));
			}
		}
		return items(items);
	}

	static ObjectNode spView(JsonNode item) {
		ObjectNode view = item.deepCopy();
		view.remove("likedBy");
		return view;
	}

	boolean likes(JsonNode item, ZhiyueServer.Req req) {
		String userId = server.user(req).path("userId").asText();
		for (JsonNode uid : item.path("likedBy")) {
			if (uid.asText().equals(userId)) {
				return true;
			}
		}
		return false;
	}

	ObjectNode spLike(ZhiyueServer.Req req, boolean like) {
		ObjectNode user = server.user(req);
		if (user.path("anonymous").asInt() == 1) {
			return ZhiyueServer.result("code", 1, "请先登录");
		}
		ObjectNode item = server.find("spItems", "id", req.get("id"));
		if (item == null) {
			return ZhiyueServer.result("code", 1, "服务号不存在");
		}
		ArrayNode likedBy = item.withArray("likedBy");
		for (int i = likedBy.size() - 1; i >= 0; i--) {
			if (likedBy.get(i).asText().equals(user.path("userId").asText())) {
				likedBy.remove(i);
			}
		}
		if (like) {
			likedBy.add(user.path("userId").asText());
		}
		return ZhiyueServer.result("code", 0, null);
	}

	ObjectNode spLiked(ZhiyueServer.Req req) {
		ArrayNode items = ZhiyueServer.JSON.createArrayNode();
		for (JsonNode item : server.list("spItems")) {
			if (likes(item, req)) {
				items.add(spView(item));
			}
		}
		return items(items);
	}

	// "1" for each of the items "id" the user likes, "0" for the others
	ObjectNode spStatus(ZhiyueServer.Req req) {
		ObjectNode status = ZhiyueServer.JSON.createObjectNode();
		List<String> ids = req.params.getOrDefault("id", List.of());
		for (String id : ids) {
			ObjectNode item = server.find("spItems", "id", id);
			status.put(id, item != null && likes(item, req) ? "1" : "0");
		}
		return status;
	}

	// the users the request's user blocks, as they show to others
	ObjectNode blocked(ZhiyueServer.Req req) {
		ArrayNode items = ZhiyueServer.JSON.createArrayNode();
		for (JsonNode uid : server.user(req).path("blocks")) {
			ObjectNode other = server.find("users", "userId", uid.asText());
			if (other != null) {
				items.addObject().put("userId", other.path("userId").asText()).put("name", other.path("name").asText())
						.put("avatar", other.path("avatar").asText(null));
			}
		}
		return items(items);
	}

	// a new article in the column "clipId", by the request's user: "text", "title", the images "imageId" (";"-joined)
	ObjectNode postArticle(ZhiyueServer.Req req) {
		ObjectNode user = server.user(req);
		if (user.path("anonymous").asInt() == 1) {
			return ZhiyueServer.result("code", 1, "请先登录");
		}
		if (server.find("columns", "id", req.get("clipId")) == null) {
			return ZhiyueServer.result("code", 1, "栏目不存在");
		}
		int next = server.state.path("nextArticleId").asInt(6501);
		server.state.put("nextArticleId", next + 1);
		ObjectNode article = server.list("articles").addObject();
		article.put("id", Integer.toString(next));
		article.put("itemId", Integer.toString(next));
		article.put("clipId", req.get("clipId"));
		article.put("type", 0);
		article.put("title", req.get("title"));
		article.put("content", req.get("text"));
		if (req.get("tagId") != null) {
			article.put("tagId", req.get("tagId"));
		}
		ArrayNode images = article.putArray("imageIds");
		if (req.get("imageId") != null) {
			for (String id : req.get("imageId").split(";")) {
				images.add(id);
			}
		}
		article.put("articleTime", server.now());
		article.put("updateTime", server.now());
		article.with("creator").put("userId", user.path("userId").asText()).put("name", user.path("name").asText());
		article.put("cmtAble", 1);
		article.put("likeAble", 1);
		article.putArray("comments");
		return ZhiyueServer.result("code", 0, null);
	}

	// the article "itemId" edited: its "title" and "text", as postArticle keeps them
	ObjectNode updateArticle(ZhiyueServer.Req req) {
		ObjectNode article = server.find("articles", "itemId", req.get("itemId"));
		if (article == null) {
			return ZhiyueServer.result("code", 1, "文章不存在");
		}
		article.put("title", req.get("title"));
		article.put("content", req.get("text"));
		article.put("updateTime", server.now());
		return ZhiyueServer.result("code", 0, null);
	}
}
