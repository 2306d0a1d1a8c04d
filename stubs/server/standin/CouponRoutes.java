package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * Coupons: a shop's owner creates, edits and removes them; a user takes one, and gets it under a
 * number ("couponInsts" in the state) that the shop's owner previews and verifies. "coupons" hold
 * total (-1: no limit), left, picked and used; a coupon with "lbs" 1 is only given to a user who
 * sends a position, and one with "radius" (metres) only within it of its lat/lng. A coupon whose
 * "to" day is past is expired (status 2); a number used is status 1.
 */
class CouponRoutes {
	static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-M-d");

	final ZhiyueServer server;

	CouponRoutes(ZhiyueServer server) {
		this.server = server;
	}

	void register() {
		server.route("coupon/my", this::my);
		server.route("coupon/info", req -> info(server.find("coupons", "id", req.get("id"))));
		server.route("coupon/get", this::take);
		server.route("coupon/remove/inst", this::removeInst);
		server.route("coupon/inst", req -> preview(inst(req.get("num"))));
		server.route("coupon/use", this::use);
		server.route("coupon/add", this::add);
		server.route("coupon/edit", this::edit);
		server.route("coupon/remove", this::remove);
		server.route("coupon/users", this::users);
		server.route("coupon/shop", this::shop);
	}

	static boolean expired(JsonNode coupon) {
		String to = coupon.path("to").asText("");
		return !to.isEmpty() && LocalDate.parse(to, DAY).isBefore(LocalDate.now());
	}

	// a number, while its coupon is there
	ObjectNode inst(String num) {
		ObjectNode inst = server.find("couponInsts", "num", num);
		return inst == null || server.find("coupons", "id", inst.path("couponId").asText()) == null ? null : inst;
	}

	int status(JsonNode inst) {
		if (inst.path("status").asInt() == 1) {
			return 1;
		}
		return expired(server.find("coupons", "id", inst.path("couponId").asText())) ? 2 : 0;
	}

	ObjectNode shopOf(JsonNode coupon) {
		return server.find("shops", "itemId", coupon.path("itemId").asText());
	}

	// a coupon as the app sees it, with its shop
	ObjectNode coupon(JsonNode coupon) {
		ObjectNode meta = coupon.deepCopy();
		meta.put("status", expired(coupon) ? 2 : 0);
		JsonNode shop = shopOf(coupon);
		if (shop != null) {
			meta.putObject("shop").put("itemId", shop.path("itemId").asText()).put("name", shop.path("title").asText())
					.put("tel", shop.path("ownerTel").asText());
		}
		return meta;
	}

	// a number a user holds: its coupon, the number and its status
	ObjectNode coupon(JsonNode inst, boolean withUser) {
		ObjectNode meta = coupon(server.find("coupons", "id", inst.path("couponId").asText()));
		meta.put("num", inst.path("num").asText()).put("status", status(inst));
		if (withUser) {
			JsonNode user = server.find("users", "userId", inst.path("userId").asText());
			meta.putObject("user").put("userId", user.path("userId").asText()).put("name", user.path("name").asText())
					.put("avatar", user.path("avatar").asText());
		}
		return meta;
	}

	static ObjectNode refused(String message) {
		return ZhiyueServer.result("result", 1, message);
	}

	List<ObjectNode> insts(Predicate<JsonNode> which, boolean withUser) {
		List<ObjectNode> found = new ArrayList<>();
		for (JsonNode inst : server.list("couponInsts")) {
			if (inst(inst.path("num").asText()) != null && which.test(inst)) {
				found.add(0, coupon(inst, withUser));
			}
		}
		return found;
	}

	// the numbers the user holds in a status, the newest first
	ObjectNode my(ZhiyueServer.Req req) {
		String userId = server.user(req).path("userId").asText();
		int status = req.getInt("status", 0);
		return ZhiyueServer.page(insts(inst -> inst.path("userId").asText().equals(userId) && status(inst) == status, false), req);
	}

	ObjectNode info(JsonNode coupon) {
		return coupon == null ? refused("没有这张优惠券") : coupon(coupon).put("result", 0);
	}

	ObjectNode take(ZhiyueServer.Req req) {
		JsonNode user = server.user(req);
		ObjectNode coupon = server.find("coupons", "id", req.get("couponId"));
		if (coupon == null) {
			return refused("没有这张优惠券");
		}
		if (user.path("anonymous").asInt() == 1) {
			return refused("请先登录");
		}
		if (expired(coupon)) {
			return refused("优惠券已过期");
		}
		if (coupon.path("total").asInt() != -1 && coupon.path("left").asInt() <= 0) {
			return refused("优惠券已领完");
		}
		String userId = user.path("userId").asText();
		for (JsonNode inst : server.list("couponInsts")) {
			if (inst.path("couponId").asText().equals(coupon.path("id").asText()) && inst.path("userId").asText().equals(userId)) {
				return refused("已领取过这张优惠券");
			}
		}
		if (coupon.path("lbs").asInt() == 1) {
			String lbs = req.get("lbs");
			if (lbs == null || lbs.isEmpty()) {
				return refused("需要您的位置才能领取");
			}
			String[] lngLat = lbs.split(",");
			if (coupon.has("radius") && distance(Double.parseDouble(lngLat[1]), Double.parseDouble(lngLat[0]),
					coupon.path("lat").asDouble(), coupon.path("lng").asDouble()) > coupon.path("radius").asDouble()) {
				return refused("不在优惠券的领取范围内");
			}
		}
		if (coupon.path("total").asInt() != -1) {
			coupon.put("left", coupon.path("left").asInt() - 1);
		}
		coupon.put("picked", coupon.path("picked").asInt() + 1);
		int num = server.state.path("nextCouponNum").asInt(100001);
		server.state.put("nextCouponNum", num + 1);
		ObjectNode inst = server.list("couponInsts").addObject();
		inst.put("num", "" + num).put("couponId", coupon.path("id").asText()).put("userId", userId).put("status", 0);
		return coupon(inst, false).put("result", 0);
	}

	// metres between two positions
	static double distance(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	// the user drops a number of their own
	ObjectNode removeInst(ZhiyueServer.Req req) {
		ObjectNode inst = inst(req.get("num"));
		if (inst == null || !inst.path("userId").asText().equals(server.user(req).path("userId").asText())) {
			return refused("没有这张优惠券");
		}
		ObjectNode meta = coupon(inst, false).put("result", 0);
		server.list("couponInsts").remove(indexOf("couponInsts", inst));
		return meta;
	}

	int indexOf(String list, JsonNode node) {
		ArrayNode nodes = server.list(list);
		for (int i = 0; i < nodes.size(); i++) {
			if (nodes.get(i) == node) {
				return i;
			}
		}
		return -1;
	}

	// a number not found is an error status, which the app reads as a failed lookup
	Object preview(ObjectNode inst) {
		return inst == null ? new ZhiyueServer.Answer(404, "没有这张优惠券") : coupon(inst, false).put("result", 0);
	}

	// the shop's owner uses the number
	ObjectNode use(ZhiyueServer.Req req) {
		ObjectNode inst = inst(req.get("num"));
		if (inst == null) {
			return refused("没有这张优惠券");
		}
		ObjectNode coupon = server.find("coupons", "id", inst.path("couponId").asText());
		if (!ownsShop(req, coupon.path("itemId").asText())) {
			return refused("不是本店的优惠券");
		}
		int status = status(inst);
		if (status != 0) {
			return refused(status == 1 ? "优惠券已使用" : "优惠券已过期").put("status", status);
		}
		inst.put("status", 1);
		coupon.put("used", coupon.path("used").asInt() + 1);
		return coupon(inst, false).put("result", 0);
	}

	boolean ownsShop(ZhiyueServer.Req req, String itemId) {
		JsonNode shop = server.find("shops", "itemId", itemId);
		return shop != null && shop.path("userId").asText().equals(server.user(req).path("userId").asText());
	}

	void setFields(ObjectNode coupon, ZhiyueServer.Req req) {
		coupon.put("title", req.get("title")).put("desc", req.get("desc")).put("from", req.get("from"))
				.put("to", req.get("to"));
		int total = req.getInt("total", -1);
		coupon.put("total", total).put("left", total == -1 ? -1 : Math.max(total - coupon.path("picked").asInt(), 0));
		ArrayNode images = coupon.putArray("images");
		String ids = req.get("images");
		if (ids != null) {
			for (String id : ids.split(";")) {
				if (!id.isEmpty()) {
					images.addObject().put("imageId", id);
				}
			}
		}
	}

	ObjectNode add(ZhiyueServer.Req req) {
		if (!ownsShop(req, req.get("itemId"))) {
			return refused("不是您的店铺");
		}
		int id = server.state.path("nextCouponId").asInt(9001);
		server.state.put("nextCouponId", id + 1);
		ObjectNode coupon = server.list("coupons").addObject();
		coupon.put("id", "" + id).put("itemId", req.get("itemId")).put("picked", 0).put("used", 0).put("lbs", 0);
		coupon.put("url", "http://" + server.address() + "/coupon/page/" + id);
		setFields(coupon, req);
		return coupon(coupon).put("result", 0);
	}

	ObjectNode edit(ZhiyueServer.Req req) {
		ObjectNode coupon = server.find("coupons", "id", req.get("couponId"));
		if (coupon == null || !ownsShop(req, coupon.path("itemId").asText())) {
			return refused("不是您的优惠券");
		}
		setFields(coupon, req);
		return coupon(coupon).put("result", 0);
	}

	ObjectNode remove(ZhiyueServer.Req req) {
		ObjectNode coupon = server.find("coupons", "id", req.get("couponId"));
		if (coupon == null || !ownsShop(req, coupon.path("itemId").asText())) {
			return ZhiyueServer.result("code", 1, "不是您的优惠券");
		}
		server.list("coupons").remove(indexOf("coupons", coupon));
		return ZhiyueServer.result("code", 0, null);
	}

	// who took a coupon, each with the coupon's picked and used counts
	ObjectNode users(ZhiyueServer.Req req) {
		ObjectNode coupon = server.find("coupons", "id", req.get("couponId"));
		if (coupon == null || !ownsShop(req, coupon.path("itemId").asText())) {
			return ZhiyueServer.page(new ArrayList<>(), req);
		}
		return ZhiyueServer.page(insts(inst -> inst.path("couponId").asText().equals(req.get("couponId")), true), req);
	}

	// a shop's coupons in a status (0 in force, 2 expired), the newest first
	ObjectNode shop(ZhiyueServer.Req req) {
		int status = req.getInt("status", 0);
		List<ObjectNode> found = new ArrayList<>();
		for (JsonNode coupon : server.list("coupons")) {
			if (coupon.path("itemId").asText().equals(req.get("itemId")) && (expired(coupon) ? 2 : 0) == status) {
				found.add(0, coupon(coupon));
			}
		}
		return ZhiyueServer.page(found, req);
	}
}
