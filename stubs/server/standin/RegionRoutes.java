package standin;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

/** The portal's regions (each one a sub-app), the region a device picked, and the portal's start-up. */
class RegionRoutes {
	static final int PAGE = 20;

	final ZhiyueServer server;

	RegionRoutes(ZhiyueServer server) {
		this.server = server;
	}

	void register() {
		server.route("portal/regions", req -> page(req.get("appId"), req.getInt("offset", 0), req.getInt("size", PAGE)));
		server.route("portal/set/region", this::setRegion);
		server.route("portal/startup", this::startup);
	}

	// the regions of the portal app appId; next: the offset of the page after this one, "-1" after the last
	ObjectNode page(String appId, int offset, int size) {
		ArrayNode items = ZhiyueServer.JSON.createArrayNode();
		int total = 0;
		if (server.state.path("app").path("buildParam").path("id").asText().equals(appId)) {
			ArrayNode regions = server.list("regions");
			total = regions.size();
			for (int i = offset; i < total && items.size() < size; i++) {
				items.add(regions.get(i));
			}
		}
		int end = offset + items.size();
		ObjectNode page = ZhiyueServer.JSON.createObjectNode();
		page.set("items", items);
		page.put("next", end < total ? "" + end : "-1");
		page.put("total", "" + total);
		return page;
	}

	// the device keeps the region, and so does the user logged in on it
	Object setRegion(ZhiyueServer.Req req) {
		ObjectNode region = server.find("regions", "id", req.get("region"));
		if (region == null) {
			return new ZhiyueServer.Answer(404, "no region " + req.get("region"));
		}
		server.state.with("deviceRegions").put(req.device, region.path("id").asText());
		ObjectNode user = server.find("users", "userId", server.sessions.get(req.device));
		if (user != null) {
			user.set("region", region.deepCopy());
		}
		return region;
	}

	// p: the portal app's id
	ObjectNode startup(ZhiyueServer.Req req) {
		ObjectNode startup = ZhiyueServer.JSON.createObjectNode();
		startup.set("buildParam", server.state.path("app").get("buildParam"));
		startup.set("region", server.find("regions", "id", server.state.path("deviceRegions").path(req.device).asText(null)));
		startup.set("regions", page(req.get("p"), 0, PAGE));
		return startup;
	}
}
