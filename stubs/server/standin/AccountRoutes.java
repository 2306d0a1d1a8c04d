package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Random;

/**
 * The account: SMS codes, binding a phone, passwords, the profile, other users and blocking
 * them, settings, feedback, SNS unbinding, and the app's latest version and its package. The code an SMS would
 * carry is kept in the state's "sms" by phone, where a test reads it.
 */
class AccountRoutes {
	// what a code request is for (memberSendSms's type)
	static final int SMS_BIND = 1;
	static final int SMS_RESET_PASSWORD = 2;

	final ZhiyueServer server;
	final Random random = new Random();

	AccountRoutes(ZhiyueServer server) {
		this.server = server;
	}

	void register() {
		server.route("member/snd/sms", this::sendSms);
		server.route("member/verify", req -> codeIs(req, -1) ? ok() : wrongCode());
		server.route("member/bind", this::bind);
		server.route("member/snd/pwd", this::resetPassword);
		server.route("member/chg/pwd", this::changePassword);
		server.route("trace/sms", req -> record("smsTraces", req, "process", "step", "num", "act"));
		server.route("user/update", this::update);
		server.route("user/update/desc", req -> set(req, "desc", "code"));
		server.route("user/set/addr", req -> set(req, "addr", "result"));
		server.route("save/setting", this::saveSetting);
		server.route("feedback", req -> {
			record("feedbacks", req, "content");
			return ZhiyueServer.result("status", 0, null);
		});
		server.route("unbind", this::unbind);
		server.route("version", this::version);
		server.route("apk/", req -> ("package " + req.path).getBytes(StandardCharsets.UTF_8));
	}

	static ObjectNode ok() {
		return ZhiyueServer.result("code", 0, null);
	}

	static ObjectNode wrongCode() {
		return ZhiyueServer.result("code", 1, "验证码错误");
	}

	ObjectNode userByPhone(String phone) {
		return server.find("users", "phone", phone);
	}

	// a new code for the phone, sent by "SMS": the answer carries nothing of the code, which member/verify checks
	ObjectNode sendSms(ZhiyueServer.Req req) {
		String phone = req.get("phone");
		int type = req.getInt("type", SMS_BIND);
		ObjectNode owner = userByPhone(phone);
		if (type == SMS_BIND && owner != null) {
			return ZhiyueServer.result("result", 1, "该手机号已被绑定");
		}
		if (type == SMS_RESET_PASSWORD && owner == null) {
			return ZhiyueServer.result("result", 1, "该手机号还没有注册");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		server.state.withObjectProperty("sms").putObject(phone).put("code", code).put("type", type);
		return ZhiyueServer.result("result", 0, null);
	}

	// the request's code is the last one sent to its phone (for that type, unless -1)
	boolean codeIs(ZhiyueServer.Req req, int type) {
		JsonNode sent = server.state.path("sms").path(req.get("phone"));
		return !sent.isMissingNode() && sent.path("code").asText().equals(req.get("code"))
				&& (type < 0 || sent.path("type").asInt() == type);
	}

	// the phone becomes the logged-in user's, with the password
	ObjectNode bind(ZhiyueServer.Req req) {
		ObjectNode user = server.find("users", "userId", server.sessions.get(req.device));
		if (user == null) {
			return ZhiyueServer.result("code", 1, "请先登录");
		}
		if (!codeIs(req, SMS_BIND)) {
			return wrongCode();
		}
		user.put("phone", req.get("phone")).put("password", req.get("password"));
		((ObjectNode) server.state.get("sms")).remove(req.get("phone"));
		return ok();
	}

	ObjectNode resetPassword(ZhiyueServer.Req req) {
		ObjectNode user = userByPhone(req.get("phone"));
		if (user == null || !codeIs(req, SMS_RESET_PASSWORD)) {
			return wrongCode();
		}
		user.put("password", req.get("password"));
		((ObjectNode) server.state.get("sms")).remove(req.get("phone"));
		return ok();
	}

	ObjectNode changePassword(ZhiyueServer.Req req) {
		ObjectNode user = server.find("users", "userId", server.sessions.get(req.device));
		if (user == null || !user.path("password").asText().equals(req.get("old"))) {
			return ZhiyueServer.result("code", 1, "原密码错误");
		}
		user.put("password", req.get("password"));
		return ok();
	}

	// name and avatar, each when given
	ObjectNode update(ZhiyueServer.Req req) {
		ObjectNode user = server.find("users", "userId", server.sessions.get(req.device));
		if (user == null) {
			return ZhiyueServer.result("result", 1, "请先登录");
		}
		if (req.get("name") != null) {
			user.put("name", req.get("name"));
		}
		if (req.get("avatar") != null) {
			user.put("avatar", req.get("avatar"));
		}
		return ZhiyueServer.result("result", 0, null);
	}

	// one field of the logged-in user, answered with the given status field
	ObjectNode set(ZhiyueServer.Req req, String field, String status) {
		ObjectNode user = server.find("users", "userId", server.sessions.get(req.device));
		if (user == null) {
			return ZhiyueServer.result(status, 1, "请先登录");
		}
		user.put(field, req.get(field));
		return ZhiyueServer.result(status, 0, null);
	}

	// each key=value of the request, for the user of the request
	ObjectNode saveSetting(ZhiyueServer.Req req) {
		ObjectNode settings = server.state.withObjectProperty("settings").withObjectProperty(server.user(req).path("userId").asText());
		req.params.forEach((key, values) -> settings.put(key, values.get(0)));
		return ok();
	}

	ObjectNode unbind(ZhiyueServer.Req req) {
		ObjectNode user = server.find("users", "userId", server.sessions.get(req.device));
		if (user == null || !ShareRoutes.bound(user, req.get("target"))) {
			return ZhiyueServer.result("status", 1, null);
		}
		Iterator<JsonNode> binds = user.withArray("binds").elements();
		while (binds.hasNext()) {
			if (binds.next().asText().equals(req.get("target"))) {
				binds.remove();
			}
		}
		return ZhiyueServer.result("status", 0, null);
	}

	// the latest version of the app, with the address of its package on this server
	ObjectNode version(ZhiyueServer.Req req) {
		ObjectNode version = ((ObjectNode) server.state.get("version")).deepCopy();
		version.put("url", "http://" + server.address() + "/apk/zhiyue-" + version.path("version").asText() + ".apk");
		return version;
	}

	ObjectNode record(String list, ZhiyueServer.Req req, String... names) {
		ObjectNode entry = server.state.withArray(list).addObject().put("userId", server.user(req).path("userId").asText());
		for (String name : names) {
			entry.put(name, req.get(name));
		}
		return ok();
	}
}
