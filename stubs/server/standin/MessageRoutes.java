package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;

/**
 * Messages, chat and push: conversations between two users ("conv" the two ids joined, the
 * smaller first) and groups ("conv" the group's id), their messages in "chats", what each user
 * read in "chatRead"; messages to a user in "inbox" (read up to "inboxRead"); the counts;
 * push tokens ("tokens"), usage logs ("logs"), what became of pushes and ad clicks ("clicks");
 * an article's JSON for a push; a shop owner's notice to the shop's members.
 */
class MessageRoutes {
	static final int PAGE = 20;
	static final int SYSTEM = 4;

	final ZhiyueServer server;

	MessageRoutes(ZhiyueServer server) {
		this.server = server;
	}

	void register() {
		server.route("mp/list", this::list);
		server.route("mp/text", req -> post(req, 0, message -> message.put("text", req.get("text"))));
		server.route("mp/img/id", req -> post(req, 1, message -> message.put("imageId", req.get("imageId"))));
		server.route("mp/audio", req -> post(req, 2,
				message -> message.put("audio", "chat" + message.path("id").asText()).put("len", req.getInt("len", 0))));
		server.route("mp/sticker", req -> post(req, 3,
				message -> message.put("stickerId", req.get("id")).put("icon", req.get("icon"))));
		server.route("mp/remove", this::remove);
		server.route("mp/last", this::last);
		server.route("mp/members", this::members);
		server.route("mp/group", req -> group(req.get("groupId")));
		server.route("discover/groups", this::groups);
		server.route("messages2me", this::messages2me);
		server.route("comment2me", this::comments2me);
		server.route("app/counts", this::counts);
		server.route("token", this::token);
		server.route("log", this::log);
		server.route("user/click", this::click);
		server.route("article/", this::articleJson);
		server.route("order/message", this::memberNotice);
	}

	static long number(ZhiyueServer.Req req, String name, long defaultValue) {
		String value = req.get(name);
		return value == null || value.isEmpty() ? defaultValue : Long.parseLong(value);
	}

	String me(ZhiyueServer.Req req) {
		ObjectNode user = server.user(req);
		return user.path("anonymous").asInt() == 1 ? null : user.path("userId").asText();
	}

	static String pair(String a, String b) {
		return a.compareTo(b) < 0 ? a + "_" + b : b + "_" + a;
	}

	static boolean member(JsonNode group, String userId) {
		for (JsonNode member : group.path("members")) {
			if (member.asText().equals(userId)) {
				return true;
			}
		}
		return false;
	}

	/** the conversation of the task (the other user's id or a group's) for me; null: none */
	String conv(String task, String me) {
		if (me == null || task == null) {
			return null;
		}
		ObjectNode group = server.find("groups", "id", task);
		if (group != null) {
			return member(group, me) ? task : null;
		}
		return task.equals(me) || server.find("users", "userId", task) == null ? null : pair(me, task);
	}

	/** the task id of a conversation for me */
	static String task(String conv, String me) {
		if (!conv.contains("_")) {
			return conv;
		}
		String[] ids = conv.split("_");
		return ids[0].equals(me) ? ids[1] : ids[0];
	}

	List<ObjectNode> messages(String conv) {
		List<ObjectNode> messages = new ArrayList<>();
		for (JsonNode message : server.list("chats")) {
			if (message.path("conv").asText().equals(conv)) {
				messages.add((ObjectNode) message);
			}
		}
		return messages;
	}

	ObjectNode view(ObjectNode message) {
		ObjectNode view = message.deepCopy();
		view.remove("conv");
		ObjectNode sender = server.find("users", "userId", message.path("userId").asText());
		view.put("name", sender == null ? "管理员" : sender.path("name").asText());
		if (sender != null) {
			view.put("avatar", sender.path("avatar").asText());
		}
		return view;
	}

	long read(String me, String conv) {
		return server.state.with("chatRead").with(me).path(conv).asLong(0);
	}

	int unread(String me, String conv) {
		int unread = 0;
		for (ObjectNode message : messages(conv)) {
			if (message.path("id").asLong() > read(me, conv) && !message.path("userId").asText().equals(me)
					&& message.path("type").asInt() != SYSTEM) {
				unread++;
			}
		}
		return unread;
	}

	// a page: the newest size before "before", or the oldest size after "after"; read by me now
	ObjectNode list(ZhiyueServer.Req req) {
		String me = me(req);
		String conv = conv(req.get("task"), me);
		ObjectNode page = ZhiyueServer.JSON.createObjectNode();
		ArrayNode items = page.putArray("items");
		if (conv == null) {
			return page.put("prev", "").put("next", "").put("unread", 0);
		}
		long before = number(req, "before", Long.MAX_VALUE);
		long after = number(req, "after", 0);
		int size = req.getInt("size", PAGE);
		List<ObjectNode> wanted = new ArrayList<>();
		for (ObjectNode message : messages(conv)) {
			long id = message.path("id").asLong();
			if (id < before && id > after) {
				wanted.add(message);
			}
		}
		List<ObjectNode> taken = after > 0 ? wanted.subList(0, Math.min(size, wanted.size()))
				: wanted.subList(Math.max(0, wanted.size() - size), wanted.size());
		boolean older = !taken.isEmpty() && taken.get(0).path("id").asLong() > messages(conv).get(0).path("id").asLong();
		for (ObjectNode message : taken) {
			items.add(view(message));
		}
		page.put("prev", older ? taken.get(0).path("id").asText() : "");
		page.put("next", taken.isEmpty() ? "" : taken.get(taken.size() - 1).path("id").asText());
		page.put("unread", unread(me, conv));
		List<ObjectNode> all = messages(conv);
		if (!all.isEmpty()) {
			server.state.with("chatRead").with(me).put(conv, all.get(all.size() - 1).path("id").asLong());
		}
		return page;
	}

	ObjectNode post(ZhiyueServer.Req req, int type, Consumer<ObjectNode> content) {
		String me = me(req);
		if (me == null) {
			return ZhiyueServer.result("result", 1, "请先登录");
		}
		String conv = conv(req.get("task"), me);
		if (conv == null) {
			return ZhiyueServer.result("result", 1, "会话不存在");
		}
		int id = server.state.path("nextChatId").asInt(1);
		server.state.put("nextChatId", id + 1);
		ObjectNode message = server.list("chats").addObject();
		message.put("id", id).put("conv", conv).put("userId", me).put("type", type).put("time", server.now());
		content.accept(message);
		if (type == 2) {
			server.state.withArray("uploads").addObject().put("key", "chat" + id).put("type", "audio/amr")
					.put("size", req.files.getOrDefault("file", new byte[0]).length);
		}
		return view(message).put("result", 0);
	}

	ObjectNode remove(ZhiyueServer.Req req) {
		String me = me(req);
		ArrayNode chats = server.list("chats");
		for (int i = 0; i < chats.size(); i++) {
			if (chats.get(i).path("id").asText().equals(req.get("id"))) {
				if (!chats.get(i).path("userId").asText().equals(me)) {
					return ZhiyueServer.result("code", 1, "只能删除自己的消息");
				}
				chats.remove(i);
				return ZhiyueServer.result("code", 0, null);
			}
		}
		return ZhiyueServer.result("code", 1, "消息不存在");
	}

	/** my conversations with users and my groups, the one last spoken in first */
	List<ObjectNode> tasks(String me) {
		List<ObjectNode> tasks = new ArrayList<>();
		List<String> convs = new ArrayList<>();
		for (JsonNode message : server.list("chats")) {
			String conv = message.path("conv").asText();
			if (conv.contains("_") && List.of(conv.split("_")).contains(me) && !convs.contains(conv)) {
				convs.add(conv);
			}
		}
		for (JsonNode group : server.list("groups")) {
			if (member(group, me)) {
				convs.add(group.path("id").asText());
			}
		}
		for (String conv : convs) {
			String id = task(conv, me);
			ObjectNode task = ZhiyueServer.JSON.createObjectNode();
			JsonNode with = conv.contains("_") ? server.find("users", "userId", id) : server.find("groups", "id", id);
			task.put("id", id).put("name", with.path("name").asText()).put("avatar", with.path("avatar").asText())
					.put("type", conv.contains("_") ? 0 : 1).put("unread", unread(me, conv));
			List<ObjectNode> messages = messages(conv);
			for (int i = messages.size() - 1; i >= 0; i--) {
				if (messages.get(i).path("type").asInt() != SYSTEM) {
					task.put("last", summary(messages.get(i))).put("time", messages.get(i).path("time").asLong());
					break;
				}
			}
			tasks.add(task);
		}
		tasks.sort(Comparator.comparingLong((ObjectNode task) -> task.path("time").asLong()).reversed());
		return tasks;
	}

	static String summary(JsonNode message) {
		switch (message.path("type").asInt()) {
		case 1:
			return "[图片]";
		case 2:
			return "[语音]";
		case 3:
			return "[表情]";
		default:
			return message.path("text").asText();
		}
	}

	ObjectNode last(ZhiyueServer.Req req) {
		ObjectNode answer = ZhiyueServer.JSON.createObjectNode();
		ArrayNode items = answer.putArray("items");
		String me = me(req);
		if (me != null) {
			items.addAll(tasks(me));
		}
		return answer;
	}

	ObjectNode members(ZhiyueServer.Req req) {
		ObjectNode answer = ZhiyueServer.JSON.createObjectNode();
		ArrayNode items = answer.putArray("items");
		ObjectNode group = server.find("groups", "id", req.get("groupId"));
		if (group != null) {
			int offset = req.getInt("offset", 0);
			int size = req.getInt("size", PAGE);
			for (int i = offset; i < group.path("members").size() && items.size() < size; i++) {
				ObjectNode user = server.find("users", "userId", group.path("members").get(i).asText());
				items.addObject().put("userId", user.path("userId").asText()).put("name", user.path("name").asText())
						.put("avatar", user.path("avatar").asText());
			}
		}
		return answer;
	}

	Object group(String groupId) {
		ObjectNode group = server.find("groups", "id", groupId);
		if (group == null) {
			return new ZhiyueServer.Answer(404, "no group " + groupId);
		}
		return ZhiyueServer.JSON.createObjectNode().put("id", groupId).put("name", group.path("name").asText());
	}

	// "my": the groups I am in; else all
	ObjectNode groups(ZhiyueServer.Req req) {
		ObjectNode answer = ZhiyueServer.JSON.createObjectNode();
		ArrayNode items = answer.putArray("items");
		String me = me(req);
		for (JsonNode group : server.list("groups")) {
			if (!"my".equals(req.get("type")) || member(group, me)) {
				items.addObject().put("id", group.path("id").asText()).put("name", group.path("name").asText());
			}
		}
		return answer;
	}

	List<ObjectNode> inbox(String me) {
		List<ObjectNode> inbox = new ArrayList<>();
		for (JsonNode message : server.list("inbox")) {
			if (message.path("to").asText().equals(me)) {
				inbox.add((ObjectNode) message);
			}
		}
		inbox.sort(Comparator.comparingLong((ObjectNode message) -> message.path("time").asLong()).reversed());
		return inbox;
	}

	// a page of the messages to me, newest first; the first page reads them all
	ObjectNode messages2me(ZhiyueServer.Req req) {
		ObjectNode page = ZhiyueServer.JSON.createObjectNode();
		ArrayNode items = page.putArray("items");
		String me = me(req);
		List<ObjectNode> inbox = me == null ? new ArrayList<>() : inbox(me);
		int offset = req.getInt("offset", 0);
		int size = req.getInt("size", PAGE);
		for (int i = offset; i < inbox.size() && items.size() < size; i++) {
			ObjectNode item = inbox.get(i).deepCopy();
			item.remove("to");
			items.add(item);
		}
		page.put("next", offset + size < inbox.size() ? "" + (offset + size) : "");
		if (offset == 0 && !inbox.isEmpty()) {
			server.state.with("inboxRead").put(me, inbox.get(0).path("time").asLong());
		}
		return page;
	}

	// the comments to me: the comment messages of my inbox
	ObjectNode comments2me(ZhiyueServer.Req req) {
		ObjectNode page = ZhiyueServer.JSON.createObjectNode();
		ArrayNode items = page.putArray("items");
		String me = me(req);
		if (me != null) {
			for (ObjectNode message : inbox(me)) {
				if (message.path("type").asText().equals("comment") && message.has("article")) {
					items.addObject().put("articleId", message.path("article").path("id").asLong())
							.put("commentId", message.path("id").asLong()).put("text", message.path("msg").asText())
							.put("displayName", message.path("user").path("name").asText());
				}
			}
		}
		return page;
	}

	// what is new for me: messages, comments, unread chats, the unread replies to my community posts, and the
	// conversations changed since "user"
	ObjectNode counts(ZhiyueServer.Req req) {
		ObjectNode counts = ZhiyueServer.JSON.createObjectNode();
		String me = me(req);
		ObjectNode user = counts.putObject("user");
		ObjectNode tasks = counts.putObject("tasks");
		ObjectNode mp = counts.putObject("mp");
		ArrayNode changes = mp.putArray("changes");
		mp.put("time", server.now());
		int replies = 0;
		for (ObjectNode reply : new CommunityRoutes(server).replies(req)) {
			replies += reply.path("read").asInt() == 0 ? 1 : 0;
		}
		counts.putObject("contrib").put("comment", 0).put("reply", replies).put("star", 0);
		ObjectNode time = counts.putObject("time");
		for (JsonNode article : server.list("articles")) {
			String clip = article.path("clipId").asText();
			time.put(clip, "" + Math.max(time.path(clip).asLong(0), article.path("updateTime").asLong()));
		}
		if (me == null) {
			return counts;
		}
		long since = number(req, "user", 0);
		int chats = 0;
		for (ObjectNode task : tasks(me)) {
			int unread = task.path("unread").asInt();
			chats += unread;
			if (unread > 0) {
				tasks.put(task.path("id").asText(), unread);
			}
			if (task.path("time").asLong() > since) {
				changes.add(task);
			}
		}
		int msg = 0;
		int comments = 0;
		long read = server.state.with("inboxRead").path(me).asLong(0);
		for (ObjectNode message : inbox(me)) {
			if (message.path("time").asLong() > read) {
				msg++;
				comments += message.path("type").asText().equals("comment") ? 1 : 0;
			}
		}
		user.put("msg", msg).put("comments", comments).put("messages", chats).put("badge", msg + chats);
		return counts;
	}

	ObjectNode token(ZhiyueServer.Req req) {
		server.state.withArray("tokens").addObject().put("token", req.get("token")).put("type", req.get("type"))
				.put("userId", server.user(req).path("userId").asText());
		return ZhiyueServer.result("code", 0, null);
	}

	// the usage log: "z" the users, "t" its time stamp, the body its lines
	ObjectNode log(ZhiyueServer.Req req) {
		String lines = new String(req.body, StandardCharsets.UTF_8);
		server.state.withArray("logs").addObject().put("z", req.get("z")).put("t", req.get("t")).put("lines", lines);
		return ZhiyueServer.result("result", 0, null);
	}

	ObjectNode click(ZhiyueServer.Req req) {
		server.state.withArray("clicks").addObject().put("type", req.get("type")).put("num", req.get("num"))
				.put("articleId", req.get("articleId")).put("imageId", req.get("imageId"));
		return ZhiyueServer.result("code", 0, null);
	}

	// a shop's owner tells its members: a system message in each member's inbox
	ObjectNode memberNotice(ZhiyueServer.Req req) {
		String me = me(req);
		ObjectNode shop = server.find("shops", "itemId", req.get("itemId"));
		if (shop == null || !shop.path("userId").asText().equals(me)) {
			return ZhiyueServer.result("code", 1, "只有店主能发会员通知");
		}
		ObjectNode owner = server.find("users", "userId", me);
		for (JsonNode member : shop.path("members")) {
			ObjectNode message = server.list("inbox").addObject();
			message.put("id", "n" + server.list("inbox").size()).put("to", member.path("userId").asText())
					.put("type", "system").put("time", server.now()).put("msg", req.get("text"));
			message.putObject("user").put("userId", me).put("name", owner.path("name").asText())
					.put("avatar", owner.path("avatar").asText());
		}
		return ZhiyueServer.result("code", 0, null);
	}

	// article/detail/<id>: the article as its page gets it
	Object articleJson(ZhiyueServer.Req req) {
		String prefix = "article/detail/";
		ObjectNode article = req.path.startsWith(prefix)
				? server.find("articles", "id", req.path.substring(prefix.length())) : null;
		return article == null ? new ZhiyueServer.Answer(404, "") : new ArticleRoutes(server).view(article, req);
	}
}
