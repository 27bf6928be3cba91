/*
 * Server stand-in (see StubServer): the account side of the backend: the client version, users
 * (log in, check codes, register, reset and change the password, profile edits, the avatar, the
 * JPush registration id), the group's introduction and feedback.
 */
package stubserver;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import com.alibaba.fastjson.JSONObject;

class AccountApi {

	private static final SecureRandom random = new SecureRandom();

	static void register(final StubServer server) {
		// The newest client of a type ("29" is this phone app).
		server.on("/ClientVersion/findByClientType", new StubServer.Endpoint() {
			public Object handle(StubServer.Request request) {
				JSONObject version = server.find("clientVersion", "clientType", request.get("clientType"));
				return version == null ? StubServer.error("没有该客户端的版本") : StubServer.ok(version);
			}
		});
		// A user of the group logs in with the account (the mobile number) and the password.
		server.on("/User/appLogin", new StubServer.Endpoint() {
			public Object handle(StubServer.Request request) {
				JSONObject user = server.find("users", "userId", request.get("userId"));
				if (user == null || !user.getString("password").equals(request.get("password"))
						|| !user.getString("groupCode").equals(request.get("groupCode"))) {
					return StubServer.error("用户名或密码错误");
				}
				return StubServer.ok(publicUser(user));
			}
		});
		// A new six-digit code for a mobile number (sent by SMS in the real service), kept per number.
		server.on("/CheckCode/getCheckCode", new StubServer.Endpoint() {
			public Object handle(StubServer.Request request) {
				if (request.get("mobile").trim().isEmpty()) {
					return StubServer.error("请输入手机号");
				}
				JSONObject code = server.find("checkCodes", "mobile", request.get("mobile"));
				if (code == null) {
					code = new JSONObject(true);
					code.put("mobile", request.get("mobile"));
					server.table("checkCodes").add(code);
				}
				code.put("code", String.format("%06d", random.nextInt(1000000)));
				return StubServer.ok(code);
			}
		});
		// "1": the number is free in the group, "0": a user has it.
		server.on("/User/checkMobileRegisted", new StubServer.Endpoint() {
			public Object handle(StubServer.Request request) {
				return StubServer.ok(userByMobile(server, request) == null ? "1" : "0");
			}
		});
		server.on("/User/appReg", new StubServer.Endpoint() {
			public Object handle(StubServer.Request request) {
				String mobile = request.get("userId");
				if (mobile.trim().isEmpty() || request.get("password").isEmpty()) {
					return StubServer.error("请输入手机号和密码");
				}
				if (server.find("users", "userId", mobile) != null) {
					return StubServer.error("该号码已被注册");
				}
				long systemId = 0;
				for (Object row : server.table("users")) {
					systemId = Math.max(systemId, ((JSONObject) row).getLongValue("systemId"));
				}
				JSONObject user = new JSONObject(true);
				user.put("userId", mobile);
				user.put("password", request.get("password"));
				user.put("groupCode", request.get("groupCode"));
				user.put("systemId", String.valueOf(systemId + 1));
				user.put("name", "");
				user.put("nickName", "");
				user.put("photo", "");
				user.put("gender", "");
				user.put("mobile", mobile);
				user.put("rongToken", mobile + ":rong");
				server.table("users").add(user);
				return StubServer.ok(publicUser(user));
			}
		});
		server.on("/User/resetPassword", new StubServer.Endpoint() {
			public Object handle(StubServer.Request request) {
				JSONObject user = userByMobile(server, request);
				if (user == null) {
					return StubServer.error("该账号不存在");
				}
				user.put("password", request.get("password"));
				return StubServer.ok("");
			}
		});
		// The fields sent change (name, nickName, mobile); an uploaded "photo" becomes the avatar.
		server.on("/User/appEdit", new StubServer.Endpoint() {
			public Object handle(StubServer.Request request) {
				JSONObject user = server.find("users", "userId", request.get("userId"));
				if (user == null) {
					return StubServer.error("用户不存在");
				}
				for (String field : new String[] { "name", "nickName", "mobile" }) {
					if (request.params.containsKey(field)) {
						user.put(field, request.get(field));
					}
				}
				if (request.files.containsKey("photo")) {
					user.put("photo", server.keep(request.files.get("photo").get(0), "jpg"));
				}
				return StubServer.ok(publicUser(user));
			}
		});
		server.on("/User/appEditPassword", new StubServer.Endpoint() {
			public Object handle(StubServer.Request request) {
				JSONObject user = server.find("users", "userId", request.get("userId"));
				if (user == null || !user.getString("password").equals(request.get("oldPassword"))) {
					return StubServer.error("原密码错误");
				}
				user.put("password", request.get("newPassword"));
				return StubServer.ok("");
			}
		});
		// On logging out the phone no longer gets the user's pushes: the user's push registration ids
		// (kept by /User/setRegistrationId) go.
		server.on("/User/cleanJpushRegId", new StubServer.Endpoint() {
			public Object handle(final StubServer.Request request) {
				if (request.get("userId").isEmpty()) {
					return StubServer.error("参数错误");
				}
				synchronized (server) {
					server.table("registrationIds").removeIf(row -> request.get("userId").equals(((JSONObject) row).getString("userId")));
				}
				return StubServer.ok("");
			}
		});
		// The group's introduction (logo and text) as a page of groups.
		server.on("/Group/findByGroupCode", new StubServer.Endpoint() {
			public Object handle(StubServer.Request request) {
				List<Object> groups = new ArrayList<Object>();
				for (Object row : server.table("groups")) {
					if (request.get("groupBCode").equals(((JSONObject) row).getString("groupCode"))) {
						groups.add(row);
					}
				}
				return StubServer.ok(StubServer.page(groups, 1, 10));
			}
		});
		server.on("/Feedback/add", new StubServer.Endpoint() {
			public Object handle(StubServer.Request request) {
				if (request.get("feedbackDescription").trim().isEmpty()) {
					return StubServer.error("请输入反馈内容");
				}
				JSONObject feedback = new JSONObject(true);
				feedback.put("id", server.nextId("feedbacks"));
				for (String field : new String[] { "userSystemId", "groupCode", "feedbackType", "operType",
						"feedbackDescription" }) {
					feedback.put(field, request.get(field));
				}
				feedback.put("replyContent", "");
				feedback.put("addTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
				server.table("feedbacks").add(feedback);
				return StubServer.ok(feedback);
			}
		});
		// A user's feedback, newest first; the app counts its pages from 0.
		server.on("/Feedback/findFeedbacks", new StubServer.Endpoint() {
			public Object handle(StubServer.Request request) {
				List<Object> rows = new ArrayList<Object>();
				for (Object row : server.table("feedbacks")) {
					JSONObject feedback = (JSONObject) row;
					if (request.get("userSystemId").equals(feedback.getString("userSystemId"))
							&& request.get("groupCode").equals(feedback.getString("groupCode"))) {
						rows.add(feedback);
					}
				}
				Collections.reverse(rows);
				return StubServer.ok(StubServer.page(rows, request.getInt("pageNo", 0) + 1, 10));
			}
		});
	}

	/** The user of the group with the mobile number, or null. */
	private static JSONObject userByMobile(StubServer server, StubServer.Request request) {
		for (Object row : server.table("users")) {
			JSONObject user = (JSONObject) row;
			if (request.get("mobile").equals(user.getString("mobile"))
					&& request.get("groupCode").equals(user.getString("groupCode"))) {
				return user;
			}
		}
		return null;
	}

	/** A user as the app sees it: all but the password. */
	static JSONObject publicUser(JSONObject user) {
		JSONObject copy = new JSONObject(true);
		copy.putAll(user);
		copy.remove("password");
		return copy;
	}
}
