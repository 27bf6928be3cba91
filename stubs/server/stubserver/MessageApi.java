/*
 * Server stand-in (see StubServer): the chat side of the backend: push registration ids, friends,
 * and the users' notification messages. Pages of this side count from 0.
 */
package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import com.alibaba.fastjson.JSONObject;

class MessageApi {

	static void register(final StubServer server) {
		// The push service's registration id of a user's phone (type 2: the customer app).
		server.on("/User/setRegistrationId", new StubServer.Endpoint() {
			public Object handle(StubServer.Request request) {
				String userId = request.get("userId");
				if (userId.isEmpty() || request.get("registrationId").isEmpty()) {
					return StubServer.error("参数错误");
				}
				JSONObject row = server.find("registrationIds", "userId", userId);
				if (row == null) {
					row = new JSONObject(true);
					row.put("userId", userId);
					server.table("registrationIds").add(row);
				}
				row.put("registrationId", request.get("registrationId"));
				row.put("type", request.get("type"));
				return StubServer.ok(row);
			}
		});
		// A user's friends (owner: the user) as the chat lists them.
		server.on("/Friend/findFriends2", new StubServer.Endpoint() {
			public Object handle(StubServer.Request request) {
				List<JSONObject> friends = new ArrayList<JSONObject>();
				for (Object row : server.table("friends")) {
					if (request.get("userId").equals(((JSONObject) row).getString("owner"))) {
						JSONObject friend = new JSONObject(true);
						friend.putAll((JSONObject) row);
						friend.remove("owner");
						friends.add(friend);
					}
				}
				return StubServer.ok(StubServer.page(friends, request.getInt("pageNo", 0) + 1, request.getInt("pageSize", 10)));
			}
		});
		// A user's notification messages, newest first, without those set to status 2 (deleted).
		server.on("/MessageInfo/list", new StubServer.Endpoint() {
			public Object handle(StubServer.Request request) {
				List<JSONObject> messages = new ArrayList<JSONObject>();
				for (Object row : server.table("messages")) {
					JSONObject message = (JSONObject) row;
					if (request.get("userId").equals(message.getString("userId")) && !"2".equals(message.getString("status"))) {
						messages.add(message);
					}
				}
				Collections.sort(messages, new Comparator<JSONObject>() {
					public int compare(JSONObject a, JSONObject b) {
						return b.getString("addTime").compareTo(a.getString("addTime"));
					}
				});
				JSONObject data = new JSONObject();
				data.put("messageInfos", StubServer.page(messages, request.getInt("pageNo", 0) + 1, request.getInt("pageSize", 10)));
				return StubServer.ok(data);
			}
		});
		// Sets a message's status; 2 deletes it from the user's list.
		server.on("/MessageInfo/setStatus", new StubServer.Endpoint() {
			public Object handle(StubServer.Request request) {
				JSONObject message = server.find("messages", "messageId", request.get("messageId"));
				if (message == null) {
					return StubServer.error("没有该消息");
				}
				message.put("status", request.get("type"));
				return StubServer.ok(message);
			}
		});
	}
}
