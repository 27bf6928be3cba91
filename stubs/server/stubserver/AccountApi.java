/*
 * Server stand-in (see StubServer): the account side of the backend: the client version, users.
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

class AccountApi {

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
	}

	/** A user as the app sees it: all but the password. */
	static JSONObject publicUser(JSONObject user) {
		JSONObject copy = new JSONObject(true);
		copy.putAll(user);
		copy.remove("password");
		return copy;
	}
}
