/*
 * Server stand-in (see StubServer): the account side of the backend: the client version.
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
	}
}
