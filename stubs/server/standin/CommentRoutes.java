package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Comments with images or audio, and what they need: the upload token and the upload itself
 * (standing in for Qiniu's upload host too), audio upload, reporting and deleting a comment.
 * Uploaded files are kept in memory; "uploads" in the state lists them.
 */
class CommentRoutes {
	final ZhiyueServer server;
	final ArticleRoutes articles;
	// uploaded files by key
	final Map<String, byte[]> files = new HashMap<>();

	CommentRoutes(ZhiyueServer server) {
		this.server = server;
		this.articles = new ArticleRoutes(server);
	}

	void register() {
		server.route("article/comment", this::comment);
		server.route("upload/qiniu", this::token);
		server.route("qiniu/up", this::qiniuUpload);
		server.route("upload/rotate", this::rotate);
		server.route("upload/audio", this::audio);
		server.route("inform/comment", this::inform);
		server.route("user/remove/comment", this::remove);
		server.route("audio/", this::audioFile);
	}

	// "images": the ";"-joined ids of uploaded images, kept with the comment
	ObjectNode comment(ZhiyueServer.Req req) {
		ObjectNode result = articles.comment(req);
		String images = req.get("images");
		if (result.path("code").asInt() == 0 && images != null && !images.isEmpty()) {
			JsonNode comments = articles.article(req).path("comments");
			ArrayNode ids = ((ObjectNode) comments.get(comments.size() - 1)).putArray("images");
			for (String id : images.split(";")) {
				if (!id.isEmpty()) {
					ids.add(id);
				}
			}
		}
		return result;
	}

	// a key for the next image and the token that lets it be uploaded once
	ObjectNode token(ZhiyueServer.Req req) {
		int id = server.state.path("nextUploadId").asInt(1);
		server.state.put("nextUploadId", id + 1);
		String key = "up" + id;
		String token = UUID.randomUUID().toString();
		server.state.with("uploadTokens").put(token, key);
		return ZhiyueServer.JSON.createObjectNode().put("token", token).put("key", key);
	}

	// Qiniu's form upload: "file" under "key", with the token given for that key
	Object qiniuUpload(ZhiyueServer.Req req) {
		String key = req.get("key");
		// The token is spent by the first try, even one that fails or names another key; Qiniu's
		// own upload tokens hold until their deadline.
		JsonNode granted = server.state.with("uploadTokens").remove(req.get("token") == null ? "" : req.get("token"));
		if (granted == null || !granted.asText().equals(key)) {
			return new ZhiyueServer.Answer(401, "{\"error\":\"bad token\"}");
		}
		byte[] file = req.files.get("file");
		if (file == null) {
			return new ZhiyueServer.Answer(400, "{\"error\":\"no file\"}");
		}
		keep(key, "image", file);
		server.list("images").add(key);
		// Only the key comes back; Qiniu's default answer also carries the file's hash.
		return ZhiyueServer.JSON.createObjectNode().put("key", key);
	}

	// the turned copy of an uploaded image, under newId
	ObjectNode rotate(ZhiyueServer.Req req) {
		byte[] file = files.get(req.get("id"));
		if (file == null) {
			return ZhiyueServer.result("code", 1, "图片不存在");
		}
		keep(req.get("newId"), "image", file);
		server.list("images").add(req.get("newId"));
		return ZhiyueServer.result("code", 0, null);
	}

	// an audio comment: the file under "data", its length in tenths of a second under "len"
	Object audio(ZhiyueServer.Req req) {
		ObjectNode article = articles.article(req);
		byte[] file = req.files.get("data");
		if (article == null || file == null || file.length == 0) {
			return new ZhiyueServer.Answer(400, article == null ? "no article" : "no audio");
		}
		ObjectNode comment = articles.addComment(article, req, req.get("text") == null ? "" : req.get("text"));
		comment.put("type", 1);
		comment.put("seconds", req.getInt("len", 0));
		keep("audio" + comment.path("id").asText(), "audio/" + req.get("type"), file);
		comment.put("audio", "audio" + comment.path("id").asText());
		return comment;
	}

	// the audio of a voice comment, by the comment's id
	Object audioFile(ZhiyueServer.Req req) {
		byte[] file = files.get("audio" + req.path.substring("audio/".length()));
		return file == null ? new ZhiyueServer.Answer(404, "no audio") : file;
	}

	// reports are kept in "informs"
	ObjectNode inform(ZhiyueServer.Req req) {
		server.state.withArray("informs").addObject().put("id", req.get("id")).put("type", req.getInt("type", 0))
				.put("userId", server.user(req).path("userId").asText());
		return ZhiyueServer.result("code", 0, "举报成功");
	}

	// its author or an admin deletes a comment
	ObjectNode remove(ZhiyueServer.Req req) {
		ObjectNode user = server.user(req);
		for (JsonNode article : server.list("articles")) {
			ArrayNode comments = (ArrayNode) article.path("comments");
			for (int i = 0; i < comments.size(); i++) {
				JsonNode comment = comments.get(i);
				if (comment.path("id").asText().equals(req.get("commentId"))) {
					if (!comment.path("userId").asText().equals(user.path("userId").asText())
							&& user.path("role").asInt() != 1) {
						return ZhiyueServer.result("code", 1, "没有权限删除");
					}
					comments.remove(i);
					return ZhiyueServer.result("code", 0, "删除成功");
				}
			}
		}
		return ZhiyueServer.result("code", 1, "评论不存在");
	}

	private void keep(String key, String type, byte[] file) {
		files.put(key, file);
		server.state.withArray("uploads").addObject().put("key", key).put("type", type).put("size", file.length);
	}
}
