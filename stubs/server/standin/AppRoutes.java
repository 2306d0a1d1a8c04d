package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

import javax.imageio.ImageIO;

/** Start-up, the app's columns and its css. */
class AppRoutes {
	final ZhiyueServer server;

	AppRoutes(ZhiyueServer server) {
		this.server = server;
	}

	void register() {
		server.route("app/startup", this::startup);
		server.route("app/columns2", req -> server.state.get("columns"));
		server.route("app/clips", req -> server.state.get("columns"));
		server.route("css", req -> ZhiyueServer.JSON.createObjectNode().put("article", server.state.path("css").asText()));
		server.route("user/me", server::me);
		server.route("user/show", this::show);
		server.route("img/", this::image);
		// the host the app is to use: this one unless the state names another
		server.route("host/query", req -> server.state.path("host").asText(server.address()));
	}

	// an impression of what the app showed: kept in "shows"
	ObjectNode show(ZhiyueServer.Req req) {
		server.state.withArray("shows").addObject().put("type", req.get("type")).put("id", req.get("id"))
				.put("userId", server.user(req).path("userId").asText());
		return ZhiyueServer.result("code", 0, null);
	}

	// the images are blank, of the size asked for
	Object image(ZhiyueServer.Req req) {
		String id = req.path.substring("img/".length());
		boolean known = false;
		for (JsonNode image : server.list("images")) {
			known |= image.asText().equals(id);
		}
		if (!known) {
			return new ZhiyueServer.Answer(404, "no image " + id);
		}
		BufferedImage image = new BufferedImage(req.getInt("w", 100), Math.max(1, req.getInt("h", 100)),
				BufferedImage.TYPE_INT_RGB);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "png", png);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return png.toByteArray();
	}

	ObjectNode startup(ZhiyueServer.Req req) {
		ObjectNode app = (ObjectNode) server.state.get("app");
		ObjectNode startup = ZhiyueServer.result("result", 0, null);
		startup.put("auth", 0);
		startup.set("buildParam", app.get("buildParam"));
		startup.set("resources", app.get("resources"));
		startup.set("columns", server.state.get("columns"));
		startup.set("user", server.me(req));
		startup.set("counts", new MessageRoutes(server).counts(req));
		startup.set("css", ZhiyueServer.JSON.createObjectNode().put("article", server.state.path("css").asText()));
		return startup;
	}
}
