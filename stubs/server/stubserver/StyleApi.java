/*
 * Server stand-in (see StubServer): a user's own styles ("styles", one picture each, grouped by
 * the day they were added) and the pictures uploaded for a pick-up code ("mobileImgs").
 */
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class StyleApi {

	/** How long a pick-up code holds. */
	private static final long CODE_DAYS = 7;

	static void register(final StubServer server) {
		// The user's styles, newest first, under one key per day: {"2015-03-08": [style, ...], ...}.
		server.on("/HairstyleDisplay/findList", new StubServer.Endpoint() {
			public Object handle(StubServer.Request request) {
				List<JSONObject> rows = rows(server, "styles", "userId", request.get("userId"));
				JSONObject groups = new JSONObject(true);
				for (int i = rows.size() - 1; i >= 0; i--) {
					String day = rows.get(i).getString("addTime").substring(0, 10);
					if (!groups.containsKey(day)) {
						groups.put(day, new JSONArray());
					}
					groups.getJSONArray(day).add(rows.get(i));
				}
				return StubServer.ok(groups);
			}
		});
		// One style for each picture sent as "website" by a user of the group, with the store, designer
		// and remarks given (the upload screen; the hair editor's "my style" sends the picture only).
		server.on("/HairstyleDisplay/addStyle", new StubServer.Endpoint() {
			public Object handle(StubServer.Request request) {
				JSONObject user = server.find("users", "userId", request.get("userId"));
				if (user == null || !user.getString("groupCode").equals(request.get("groupCode"))) {
					return StubServer.error("用户不存在");
				}
				List<byte[]> pictures = request.files.get("website");
				if (pictures == null) {
					return StubServer.error("请上传图片");
				}
				for (byte[] picture : pictures) {
					JSONObject style = new JSONObject(true);
					style.put("id", server.nextId("styles"));
					style.put("userId", request.get("userId"));
					style.put("website", server.keep(picture, "jpg"));
					style.put("addTime", now(0));
					describe(server, style, request);
					server.table("styles").add(style);
				}
				return StubServer.ok("");
			}
		});
		// The style's store, designer and remarks as the form now has them.
		server.on("/HairstyleDisplay/editStyle", new StubServer.Endpoint() {
			public Object handle(StubServer.Request request) {
				JSONObject style = server.find("styles", "id", request.get("id"));
				if (style == null) {
					return StubServer.error("造型不存在");
				}
				describe(server, style, request);
				return StubServer.ok("");
			}
		});
		server.on("/HairstyleDisplay/deleteStyle", new StubServer.Endpoint() {
			public Object handle(StubServer.Request request) {
				return remove(server, "styles", "id", request.get("id"), "造型不存在");
			}
		});
		// A picture kept for the user with a new pick-up code, valid for CODE_DAYS days.
		server.on("/HairMobileImgInfo/commonImageUpload", new StubServer.Endpoint() {
			public Object handle(StubServer.Request request) {
				List<byte[]> pictures = request.files.get("image");
				if (pictures == null || server.find("users", "userId", request.get("userId")) == null) {
					return StubServer.error("上传失败");
				}
				String key;
				do {
					key = String.valueOf(100000 + new Random().nextInt(900000));
				} while (server.find("mobileImgs", "key", key) != null);
				JSONObject upload = new JSONObject(true);
				long id = 0;
				for (Object row : server.table("mobileImgs")) {
					id = Math.max(id, ((JSONObject) row).getLongValue("mobileImgId"));
				}
				upload.put("mobileImgId", String.valueOf(id + 1));
				upload.put("userId", request.get("userId"));
				upload.put("key", key);
				upload.put("mobileImg", server.keep(pictures.get(0), "jpg"));
				upload.put("addTime", now(0));
				upload.put("dateTime", now(CODE_DAYS));
				server.table("mobileImgs").add(upload);
				return StubServer.ok(upload);
			}
		});
		// The user's uploads, newest first, paged from pageNo 0; expireStatus "0" while the code holds.
		server.on("/HairMobileImgInfo/list", new StubServer.Endpoint() {
			public Object handle(StubServer.Request request) {
				List<JSONObject> rows = rows(server, "mobileImgs", "userId", request.get("userId"));
				List<JSONObject> items = new ArrayList<JSONObject>();
				for (int i = rows.size() - 1; i >= 0; i--) {
					JSONObject item = new JSONObject(true);
					item.putAll(rows.get(i));
					item.put("expireStatus", item.getString("dateTime").compareTo(now(0)) > 0 ? "0" : "1");
					items.add(item);
				}
				return StubServer.ok(StubServer.page(items, request.getInt("pageNo", 0) + 1, 10));
			}
		});
		server.on("/HairMobileImgInfo/delete", new StubServer.Endpoint() {
			public Object handle(StubServer.Request request) {
				return remove(server, "mobileImgs", "mobileImgId", request.get("mobileImgId"), "记录不存在");
			}
		});
	}

	/** The rows of a table whose field has the value, in the table's order (oldest first). */
	private static List<JSONObject> rows(StubServer server, String table, String field, String value) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (Object row : server.table(table)) {
			if (value.equals(((JSONObject) row).getString(field))) {
				rows.add((JSONObject) row);
			}
		}
		return rows;
	}

	/** Store, designer (with their names) and remarks of a style from the form; absent ones are cleared. */
	private static void describe(StubServer server, JSONObject style, StubServer.Request request) {
		JSONObject branch = server.find("branches", "branchId", request.get("branchId"));
		JSONObject designer = server.find("designers", "userId", request.get("designerUserId"));
		style.put("branchId", branch == null ? "" : branch.getString("branchId"));
		style.put("branchName", branch == null ? "" : branch.getString("name"));
		style.put("designerUserId", designer == null ? "" : designer.getString("userId"));
		style.put("designerName", designer == null ? "" : designer.getString("name"));
		style.put("remarks", request.get("remarks"));
	}

	private static String remove(StubServer server, String table, String field, String value, String missing) {
		JSONObject row = server.find(table, field, value);
		if (row == null) {
			return StubServer.error(missing);
		}
		server.table(table).remove(row);
		return StubServer.ok("");
	}

	/** The time the given number of days from now, as the app shows times. */
	private static String now(long days) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + days * 86400000L));
	}
}
