package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.List;
import java.util.function.Predicate;

/** A clip's articles, an article, its comments and likes, and search. */
class ArticleRoutes {
	static final int PAGE = 20;
	// the sources of comments that came from weibo
	static final List<String> SNS = List.of("sina", "qqweibo");

	final ZhiyueServer server;

	ArticleRoutes(ZhiyueServer server) {
		this.server = server;
	}

	void register() {
		server.route("clip/items", req -> page(req, article -> article.path("clipId").asText().equals(req.get("clipId"))));
		server.route("article", this::detail);
		server.route("article/cmt", this::comments);
		server.route("article/like", this::like);
		server.route("article/reset", req -> setLike(req, 0));
		server.route("article/liked", req -> ZhiyueServer.JSON.createObjectNode().put("liked",
				liked(article(req), req) == 1 ? 1 : 0));
		server.route("my/liked", req -> page(req, article -> liked(article, req) == 1));
		server.route("search", this::search);
	}

	ObjectNode article(ZhiyueServer.Req req) {
		return server.find("articles", "id", req.get("articleId"));
	}

	int liked(ObjectNode article, ZhiyueServer.Req req) {
		return article.path("likedBy").path(server.user(req).path("userId").asText()).asInt(0);
	}

	/** the article as this user sees it */
	ObjectNode view(ObjectNode article, ZhiyueServer.Req req) {
		ObjectNode view = article.deepCopy();
		view.remove("likedBy");
		int likes = 0;
		for (JsonNode value : article.path("likedBy")) {
			likes += value.asInt() == 1 ? 1 : 0;
		}
		ObjectNode stat = view.with("stat");
		stat.put("likes", likes);
		stat.put("comments", article.path("comments").size());
		view.put("like", liked(article, req));
		return view;
	}

	Object detail(ZhiyueServer.Req req) {
		ObjectNode article = article(req);
		if (article == null) {
			return new ZhiyueServer.Answer(404, "no article " + req.get("articleId"));
		}
		return view(article, req);
	}

	ObjectNode page(ZhiyueServer.Req req, Predicate<ObjectNode> wanted) {
		ArrayNode items = ZhiyueServer.JSON.createArrayNode();
		int offset = req.getInt("offset", 0);
		int index = 0;
		for (JsonNode node : server.list("articles")) {
			if (wanted.test((ObjectNode) node) && index++ >= offset && items.size() < PAGE) {
				items.add(view((ObjectNode) node, req));
			}
		}
		ObjectNode page = ZhiyueServer.JSON.createObjectNode();
		page.set("items", items);
		return page;
	}

	/**
	 * A page of comments: "sort" 0 newest first, the ones older than maxId, 1 oldest first, the ones
	 * newer than maxId ("0": from the start); of the "author" (a user id) if given; "type" 1 the app's
	 * own comments, 2 those from weibo, 0 all.
	 */
	Object comments(ZhiyueServer.Req req) {
		ObjectNode article = article(req);
		if (article == null) {
			return new ZhiyueServer.Answer(404, "no article " + req.get("articleId"));
		}
		int maxId = req.getInt("maxId", 0);
		boolean oldestFirst = req.getInt("sort", 0) == 1;
		String author = req.get("author");
		int type = req.getInt("type", 0);
		ArrayNode items = ZhiyueServer.JSON.createArrayNode();
		JsonNode comments = article.path("comments");
		for (int n = 0; n < comments.size() && items.size() < PAGE; n++) {
			JsonNode comment = comments.get(oldestFirst ? n : comments.size() - 1 - n);
			int id = comment.path("id").asInt();
			boolean weibo = SNS.contains(comment.path("source").asText());
			if ((maxId == 0 || (oldestFirst ? id > maxId : id < maxId))
					&& (author == null || author.isEmpty() || author.equals(comment.path("userId").asText()))
					&& (type == 0 || (type == 2) == weibo)) {
				items.add(comment);
			}
		}
		ObjectNode page = ZhiyueServer.JSON.createObjectNode();
		page.set("items", items);
		return page;
	}

	// a comment has text, or images ("images"), or both
	ObjectNode comment(ZhiyueServer.Req req) {
		ObjectNode article = article(req);
		String text = req.get("text") == null ? "" : req.get("text");
		String images = req.get("images");
		if (article == null || (text.trim().isEmpty() && (images == null || images.isEmpty()))) {
			return ZhiyueServer.result("code", 1, article == null ? "文章不存在" : "评论不能为空");
		}
		addComment(article, req, text);
		return ZhiyueServer.result("code", 0, "评论成功");
	}

	/** the comment of the request's user, added to the article's comments */
	ObjectNode addComment(ObjectNode article, ZhiyueServer.Req req, String text) {
		ObjectNode user = server.user(req);
		ArrayNode comments = article.withArray("comments");
		ObjectNode comment = comments.addObject();
		int id = server.state.path("nextCommentId").asInt();
		server.state.put("nextCommentId", id + 1);
		comment.put("id", "" + id);
		comment.put("userId", user.path("userId").asText());
		comment.put("name", user.path("name").asText());
		comment.put("image", user.path("avatar").asText(null));
		comment.put("text", text);
		comment.put("createTime", server.now());
		comment.put("floor", comments.size());
		ObjectNode replied = null;
		for (JsonNode other : comments) {
			if (other.path("id").asText().equals(req.get("commentId"))) {
				replied = (ObjectNode) other;
			}
		}
		if (replied != null) {
			comment.with("quote").put("name", replied.path("name").asText()).put("message", replied.path("text").asText());
		}
		return comment;
	}

	// "type" 1 is a dislike
	ObjectNode like(ZhiyueServer.Req req) {
		return setLike(req, "1".equals(req.get("type")) ? -1 : 1);
	}

	ObjectNode setLike(ZhiyueServer.Req req, int value) {
		ObjectNode article = article(req);
		if (article == null) {
			return ZhiyueServer.result("code", 1, "文章不存在");
		}
		String userId = server.user(req).path("userId").asText();
		if (value == 0) {
			article.with("likedBy").remove(userId);
		} else {
			article.with("likedBy").put(userId, value);
		}
		return ZhiyueServer.result("code", 0, null);
	}

	// articles whose title holds the keyword, as feed items
	ObjectNode search(ZhiyueServer.Req req) {
		String keyword = req.get("keyword");
		int offset = req.getInt("offset", 0);
		ArrayNode items = ZhiyueServer.JSON.createArrayNode();
		int count = 0;
		for (JsonNode node : server.list("articles")) {
			if (keyword != null && node.path("title").asText().contains(keyword)) {
				if (count++ >= offset && items.size() < PAGE) {
					ObjectNode item = items.addObject();
					item.set("article", view((ObjectNode) node, req));
					ObjectNode column = server.find("columns", "id", node.path("clipId").asText());
					item.with("clip").put("clipId", node.path("clipId").asText()).put("name",
							column == null ? "" : column.path("name").asText());
				}
			}
		}
		ObjectNode result = ZhiyueServer.JSON.createObjectNode();
		result.with("article").put("count", count).set("items", items);
		return result;
	}
}
