package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * Shops and their orders. A shop ("shops" in the state, keyed by itemId, owned by userId) is of a
 * type from "orderTypes": "1" a form whose fields the user fills in, "2" products the user buys
 * (with the shop's fields too). An order is refused unless the user is logged in, the shop is
 * there (status -1: deleted) at the revision the user saw, each required field is filled in and a
 * product shop gets products it sells; it is then kept in "orders", status 0, until the shop's
 * owner confirms it (status 1). Users like shops ("likedBy") and join the member card a shop's
 * owner has opened ("members"). A shop's comments are under the article paths, by its itemId.
 */
class OrderRoutes {

	final ZhiyueServer server;

	OrderRoutes(ZhiyueServer server) {
		this.server = server;
	}

	void register() {
		server.route("order/types", req -> ZhiyueServer.JSON.createObjectNode().set("items", server.state.get("orderTypes")));
		server.route("order/defaults", req -> ZhiyueServer.JSON.createObjectNode().set("fields",
				server.state.path("orderDefaults").path(req.get("type") == null ? "" : req.get("type"))));
		server.route("order/item", req -> shopOrDeleted(req.get("itemId")));
		server.route("order/simple", this::publish);
		server.route("order/place", this::place);
		server.route("order/orders", this::orders);
		server.route("order/order", req -> order(req, false));
		server.route("order/confirm", req -> order(req, true));
		server.route("order/status", this::status);
		server.route("order/like", req -> like(req, 1));
		server.route("order/unlike", req -> like(req, 0));
		server.route("order/liked", req -> ZhiyueServer.page(shops(shop -> shop.path("likedBy").path(userId(req)).asInt() == 1), req));
		server.route("order/members", this::members);
		server.route("order/member/status", this::memberStatus);
		server.route("order/join/member", this::join);
		server.route("order/remove/member", this::leave);
		server.route("order/open/member", this::open);
		server.route("my/members", req -> ZhiyueServer.page(shops(shop -> member(shop, userId(req)) != null), req));
		comments();
	}

	String userId(ZhiyueServer.Req req) {
		return server.user(req).path("userId").asText();
	}

	boolean anonymous(ZhiyueServer.Req req) {
		return server.user(req).path("anonymous").asInt() == 1;
	}

	ObjectNode shop(String itemId) {
		ObjectNode shop = server.find("shops", "itemId", itemId);
		return shop == null || shop.path("status").asInt() == -1 ? null : shop;
	}

	// a deleted shop comes with status -1
	Object shopOrDeleted(String itemId) {
		ObjectNode shop = server.find("shops", "itemId", itemId);
		return shop != null ? view(shop) : new ZhiyueServer.Answer(404, "no shop " + itemId);
	}

	List<ObjectNode> shops(Predicate<JsonNode> which) {
		List<ObjectNode> found = new ArrayList<>();
		for (JsonNode shop : server.list("shops")) {
			if (shop.path("status").asInt() != -1 && which.test(shop)) {
				found.add(view(shop));
			}
		}
		return found;
	}

	// a shop as the app sees it: the owner's contacts, the coupons in force, the member card
	ObjectNode view(JsonNode shop) {
		ObjectNode view = shop.deepCopy();
		for (String kept : new String[] { "likedBy", "members", "comments", "memberEnabled", "memberIntro",
				"ownerName", "ownerTel", "ownerAddress", "userId" }) {
			view.remove(kept);
		}
		JsonNode user = server.find("users", "userId", shop.path("userId").asText());
		ObjectNode owner = view.putObject("owner");
		owner.put("name", shop.path("ownerName").asText()).put("tel", shop.path("ownerTel").asText())
				.put("address", shop.path("ownerAddress").asText());
		owner.putObject("user").put("userId", user.path("userId").asText()).put("name", user.path("name").asText())
				.put("avatar", user.path("avatar").asText());
		int coupons = 0;
		for (JsonNode coupon : server.list("coupons")) {
			if (coupon.path("itemId").asText().equals(shop.path("itemId").asText()) && !CouponRoutes.expired(coupon)) {
				coupons++;
			}
		}
		view.putObject("params").put("coupon", "" + coupons).put("member_enabled", shop.path("memberEnabled").asInt() + "")
				.put("memberIntro", shop.path("memberIntro").asText("")).put("msg", "1");
		view.putObject("stat").put("comments", shop.path("comments").size());
		view.put("cuttURL", "http://" + server.address() + "/shop/" + shop.path("itemId").asText());
		return view;
	}

	static ObjectNode code(int code, String message) {
		return ZhiyueServer.result("code", code, message);
	}

	// a logged-in user publishes a shop; its fields are the type's defaults named in fieldNames
	Object publish(ZhiyueServer.Req req) {
		if (anonymous(req)) {
			return ZhiyueServer.JSON.createObjectNode();
		}
		int id = server.state.path("nextShopId").asInt(7101);
		server.state.put("nextShopId", id + 1);
		ObjectNode shop = server.list("shops").addObject();
		shop.put("itemId", "" + id).put("userId", userId(req)).put("type", req.get("type")).put("rev", "1")
				.put("status", 0).put("title", req.get("title")).put("memo", req.get("desc"))
				.put("ownerName", req.get("name")).put("ownerTel", req.get("tel")).put("ownerAddress", req.get("address"))
				.put("openTime", req.get("openTime")).put("closeTime", req.get("closeTime")).put("memberEnabled", 0);
		ArrayNode fields = shop.putArray("fields");
		String names = req.get("fieldNames");
		for (JsonNode field : server.state.path("orderDefaults").path(req.get("type"))) {
			if (names != null && List.of(names.split(";")).contains(field.path("name").asText())) {
				fields.add(field);
			}
		}
		shop.putArray("products");
		// the user has a shop now (User.USER_HAVE_CREATED_SHOP)
		server.user(req).put("shop", 1);
		return view(shop);
	}

	ObjectNode refused(String message) {
		return ZhiyueServer.JSON.createObjectNode().put("message", message);
	}

	Object place(ZhiyueServer.Req req) {
		if (anonymous(req)) {
			return refused("请先登录");
		}
		ObjectNode shop = shop(req.get("itemId"));
		if (shop == null) {
			return refused("店铺已删除");
		}
		if (!shop.path("rev").asText().equals(req.get("rev"))) {
			return refused("店铺信息已更新，请重新下单");
		}
		JsonNode data;
		try {
			data = ZhiyueServer.JSON.readTree(req.get("data") == null ? "{}" : req.get("data"));
		} catch (Exception e) {
			return refused("订单内容有误");
		}
		for (JsonNode field : shop.path("fields")) {
			if (field.path("required").asInt() == 1 && data.path(field.path("name").asText()).asText("").trim().isEmpty()) {
				return refused("请填写" + field.path("name").asText());
			}
		}
		ArrayNode products = ZhiyueServer.JSON.createArrayNode();
		String pids = req.get("pids");
		if (pids != null && !pids.isEmpty()) {
			String[] ids = pids.split(";");
			String[] amounts = req.get("amounts").split(";");
			for (int i = 0; i < ids.length; i++) {
				JsonNode product = null;
				for (JsonNode sold : shop.path("products")) {
					if (sold.path("id").asText().equals(ids[i])) {
						product = sold;
					}
				}
				int amount = Integer.parseInt(amounts[i]);
				if (product == null || amount <= 0) {
					return refused("商品有误");
				}
				products.add(((ObjectNode) product.deepCopy()).put("amount", amount));
			}
		}
		if ("2".equals(shop.path("type").asText()) && products.isEmpty()) {
			return refused("请至少选择一件商品");
		}
		int id = server.state.path("nextOrderId").asInt(1);
		server.state.put("nextOrderId", id + 1);
		ObjectNode order = server.list("orders").addObject();
		order.put("orderId", "" + id).put("itemId", shop.path("itemId").asText()).put("userId", userId(req))
				.put("data", data.toString()).put("status", 0).put("createTime", server.now());
		order.set("products", products);
		return orderView(order);
	}

	ObjectNode orderView(JsonNode order) {
		ObjectNode view = order.deepCopy();
		view.remove("userId");
		view.put("title", server.find("shops", "itemId", order.path("itemId").asText()).path("title").asText());
		JsonNode user = server.find("users", "userId", order.path("userId").asText());
		view.putObject("user").put("userId", user.path("userId").asText()).put("name", user.path("name").asText())
				.put("avatar", user.path("avatar").asText());
		return view;
	}

	boolean ownsShopOf(JsonNode order, String userId) {
		return server.find("shops", "itemId", order.path("itemId").asText()).path("userId").asText().equals(userId);
	}

	// "0": orders placed at the user's shops, "1": orders the user placed; the newest first
	ObjectNode orders(ZhiyueServer.Req req) {
		String userId = userId(req);
		boolean received = "0".equals(req.get("type"));
		List<ObjectNode> found = new ArrayList<>();
		for (JsonNode order : server.list("orders")) {
			if (received ? ownsShopOf(order, userId) : order.path("userId").asText().equals(userId)) {
				found.add(0, orderView(order));
			}
		}
		return ZhiyueServer.page(found, req);
	}

	// the one who placed it and the shop's owner see an order; only the owner confirms it
	ObjectNode order(ZhiyueServer.Req req, boolean confirm) {
		ObjectNode order = server.find("orders", "orderId", req.get("orderId"));
		String userId = userId(req);
		boolean owner = order != null && ownsShopOf(order, userId);
		if (order == null || !owner && (confirm || !order.path("userId").asText().equals(userId))) {
			return refused("没有这个订单");
		}
		if (confirm) {
			order.put("status", 1);
		}
		return orderView(order);
	}

	// each shop's status: 0 there, -1 deleted
	ObjectNode status(ZhiyueServer.Req req) {
		ObjectNode statuses = ZhiyueServer.JSON.createObjectNode();
		for (String id : req.params.getOrDefault("id", List.of())) {
			statuses.put(id, "" + (shop(id) == null ? -1 : 0));
		}
		return statuses;
	}

	ObjectNode like(ZhiyueServer.Req req, int value) {
		ObjectNode shop = shop(req.get("itemId"));
		if (shop == null) {
			return code(1, "店铺已删除");
		}
		if (anonymous(req)) {
			return code(1, "请先登录");
		}
		shop.with("likedBy").put(userId(req), value);
		return code(0, null);
	}

	JsonNode member(JsonNode shop, String userId) {
		for (JsonNode member : shop.path("members")) {
			if (member.path("userId").asText().equals(userId)) {
				return member;
			}
		}
		return null;
	}

	// a shop's members, the newest first
	ObjectNode members(ZhiyueServer.Req req) {
		ObjectNode shop = shop(req.get("itemId"));
		List<ObjectNode> found = new ArrayList<>();
		for (JsonNode member : shop == null ? List.<JsonNode>of() : shop.path("members")) {
			JsonNode user = server.find("users", "userId", member.path("userId").asText());
			found.add(0, ZhiyueServer.JSON.createObjectNode().put("userId", user.path("userId").asText())
					.put("name", user.path("name").asText()).put("avatar", user.path("avatar").asText())
					.put("time", member.path("time").asLong()));
		}
		return ZhiyueServer.page(found, req);
	}

	// for each shop of "ids" (";"-joined): "1" when the user holds its card
	ObjectNode memberStatus(ZhiyueServer.Req req) {
		ObjectNode statuses = ZhiyueServer.JSON.createObjectNode();
		String ids = req.get("ids");
		for (String id : ids == null ? new String[0] : ids.split(";")) {
			ObjectNode shop = shop(id);
			statuses.put(id, shop != null && member(shop, userId(req)) != null ? "1" : "0");
		}
		return statuses;
	}

	ObjectNode join(ZhiyueServer.Req req) {
		ObjectNode shop = shop(req.get("itemId"));
		if (shop == null || shop.path("memberEnabled").asInt() != 1) {
			return code(1, "本店还没有会员卡");
		}
		if (anonymous(req)) {
			return code(1, "请先登录");
		}
		if (member(shop, userId(req)) == null) {
			shop.withArray("members").addObject().put("userId", userId(req)).put("time", server.now());
		}
		return code(0, null);
	}

	ObjectNode leave(ZhiyueServer.Req req) {
		ObjectNode shop = shop(req.get("itemId"));
		if (shop == null) {
			return code(1, "店铺已删除");
		}
		ArrayNode members = shop.withArray("members");
		for (int i = 0; i < members.size(); i++) {
			if (members.get(i).path("userId").asText().equals(userId(req))) {
				members.remove(i);
			}
		}
		return code(0, null);
	}

	// the shop's owner opens its member card with an introduction
	Object open(ZhiyueServer.Req req) {
		ObjectNode shop = shop(req.get("itemId"));
		if (shop == null) {
			return shopOrDeleted(req.get("itemId"));
		}
		if (shop.path("userId").asText().equals(userId(req))) {
			shop.put("memberEnabled", 1).put("memberIntro", req.get("intro"));
		}
		return view(shop);
	}

	// a shop's comments go under the article paths by the shop's itemId; other ids go on to the articles
	void comments() {
		Function<ZhiyueServer.Req, Object> list = server.routes.get("article/cmt");
		Function<ZhiyueServer.Req, Object> post = server.routes.get("article/comment");
		server.route("article/cmt", req -> {
			ObjectNode shop = shop(req.get("articleId"));
			if (shop == null) {
				return list.apply(req);
			}
			ArrayNode items = ZhiyueServer.JSON.createArrayNode();
			JsonNode comments = shop.path("comments");
			for (int i = comments.size() - 1; i >= 0; i--) {
				items.add(comments.get(i));
			}
			return ZhiyueServer.JSON.createObjectNode().set("items", items);
		});
		server.route("article/comment", req -> {
			ObjectNode shop = shop(req.get("articleId"));
			if (shop == null) {
				return post.apply(req);
			}
			String text = req.get("text");
			if (text == null || text.trim().isEmpty()) {
				return code(1, "评论不能为空");
			}
			new ArticleRoutes(server).addComment(shop, req, text);
			return code(0, "评论成功");
		});
	}
}
