/*
 * Server stand-in (see StubServer): the catalogue side of the backend: banners, stores (branches),
 * their managers, designers, works and remarks, likes ("supports") and collects, and the hair shop.
 * The paged lists count their pages from 0, as the app's pager does.
 */
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import com.alibaba.fastjson.JSONObject;

class StoreApi {

	static void register(final StubServer server) {
		// The banners of the group for one kind of device ("0" the phone).
		server.on("/Bannel/findBranchBannels", r -> StubServer.ok(
				rows(server, "banners", "groupCode", r.get("groupCode"), "equipmentType", r.get("equipmentType"))));
		// The cities the group has stores in, in the order of its stores.
		server.on("/PartyBranchInfo/findCityByGroupCode", r -> {
			List<String> cities = new ArrayList<String>();
			for (JSONObject branch : rows(server, "branches", "groupCode", r.get("groupCode"))) {
				if (!cities.contains(branch.getString("city"))) {
					cities.add(branch.getString("city"));
				}
			}
			return StubServer.ok(cities);
		});
		// Stores of the group, of a city and matching a keyword when given, nearest first
		// (type "1") or best rated first ("2").
		server.on("/PartyBranchInfo/findBranch", r -> {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject branch : rows(server, "branches", "groupCode", r.get("groupCode"), "city", r.get("city"))) {
				if (branch.getString("name").contains(r.get("keyword")) || branch.getString("address").contains(r.get("keyword"))) {
					JSONObject row = copy(branch);
					row.put("distance", distance(r, branch));
					list.add(row);
				}
			}
			list.sort("2".equals(r.get("type")) ? byDesc("avgComRemark") : byDistance());
			return StubServer.ok(page(r, list));
		});
		server.on("/PartyBranchInfo/findBranchDetail", r -> {
			JSONObject branch = server.find("branches", "branchId", r.get("branchId"));
			if (branch == null) {
				return StubServer.error("门店不存在");
			}
			JSONObject detail = copy(branch);
			List<JSONObject> designers = new ArrayList<JSONObject>();
			for (JSONObject designer : rows(server, "designers", "branchId", branch.getString("branchId"))) {
				designers.add(designer(server, designer, r));
			}
			detail.put("designerList", designers);
			detail.put("designerCount", String.valueOf(designers.size()));
			return StubServer.ok(detail);
		});
		// The manager who answers a store's customers in the chat.
		server.on("/UserDetailInfo/getManager", r -> {
			JSONObject manager = server.find("managers", "branchId", r.get("branchId"));
			return manager == null ? StubServer.error("该门店暂无客服") : StubServer.ok(manager);
		});
		// Designers, of a city, a store and matching a keyword when given, best rated first
		// (type "1") or nearest first ("2").
		server.on("/StyleDesigner/findDesignerList", r -> {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject designer : rows(server, "designers", "branchId", r.get("branchId"))) {
				JSONObject row = designer(server, designer, r);
				if (r.get("groupCode").equals(row.getString("groupCode")) && row.getString("name").contains(r.get("keyword"))
						&& (r.get("city").isEmpty() || r.get("city").equals(row.getString("city")))) {
					list.add(row);
				}
			}
			list.sort("2".equals(r.get("type")) ? byDistance() : byDesc("avgDesignerRemark"));
			return StubServer.ok(page(r, list));
		});
		// A designer with the store, and whether the user has liked and collected the designer.
		server.on("/StyleDesigner/findDesignerDetail", r -> {
			JSONObject designer = server.find("designers", "userId", r.get("designerUserId"));
			if (designer == null) {
				return StubServer.error("造型师不存在");
			}
			JSONObject detail = designer(server, designer, r);
			detail.put("supportStatus", done(server, "supports", r.get("userId"), "2", "designerUserId", designer.getString("userId")));
			detail.put("collectStatus", done(server, "collects", r.get("userId"), "1", "designerUserId", designer.getString("userId")));
			return StubServer.ok(detail);
		});
		// A designer's works, newest first, with the user's like and collect of each.
		server.on("/WorkInfo/findList", r -> {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject work : rows(server, "works", "designerUserId", r.get("designerUserId"))) {
				JSONObject row = copy(work);
				row.put("supporStatus", done(server, "supports", r.get("userId"), "1", "workId", work.getString("workId")));
				row.put("collectStatus", done(server, "collects", r.get("userId"), "2", "workId", work.getString("workId")));
				list.add(row);
			}
			list.sort(newestFirst());
			return StubServer.ok(page(r, list));
		});
		// The remarks on a designer (at a store when given), newest first, with the writer's name
		// and photo.
		server.on("/RemarkInfo/findList", r -> {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject remark : rows(server, "remarks", "designerUserId", r.get("designerUserId"), "branchId", r.get("branchId"))) {
				JSONObject row = copy(remark);
				JSONObject user = server.find("users", "userId", remark.getString("userId"));
				row.put("nickName", user == null ? "" : user.getString("nickName"));
				row.put("photo", user == null ? "" : user.getString("photo"));
				list.add(row);
			}
			list.sort(newestFirst());
			return StubServer.ok(page(r, list));
		});
		// A like: of a work (type "1", workId) or of a designer ("2", designerUserId), once per user.
		server.on("/WorkSupport/addSupport", r -> add(server, r, "supports", "supportNum", "1", "您已经点过赞了"));
		// A collect: of a designer (type "1", designerUserId) or of a work ("2", workId), once per user.
		server.on("/WorkCollect/addCollect", r -> add(server, r, "collects", "collectNum", "2", "您已经收藏过了"));

		server.on("/ProductInfo/findProducts", r -> StubServer.ok(rows(server, "products", "groupCode", r.get("groupCode"))));
		// The user's cart, each line with its product's name, price and photo.
		server.on("/ShopCartInfo/list", r -> {
			if (r.get("userId").isEmpty()) {
				return StubServer.error("请先登录");
			}
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject cart : rows(server, "carts", "userId", r.get("userId"))) {
				JSONObject row = copy(server.find("products", "productId", cart.getString("productId")));
				row.putAll(cart);
				list.add(row);
			}
			return StubServer.ok(list);
		});
		server.on("/ShopCartInfo/delete", r -> {
			List<JSONObject> carts = rows(server, "carts", "cartId", r.get("cartId"), "userId", r.get("userId"));
			if (r.get("cartId").isEmpty() || r.get("userId").isEmpty() || carts.isEmpty()) {
				return StubServer.error("购物车中没有该商品");
			}
			server.table("carts").remove(carts.get(0));
			return StubServer.ok("");
		});
		server.on("/OrderInfo/orderList", r -> r.get("userId").isEmpty() ? StubServer.error("请先登录")
				: StubServer.ok(rows(server, "shopOrders", "userId", r.get("userId"))));
	}

	/** The rows of a table whose fields have the values; an empty value matches every row. */
	static List<JSONObject> rows(StubServer server, String table, String... fieldsAndValues) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		synchronized (server) {
			next: for (Object row : server.table(table)) {
				for (int i = 0; i < fieldsAndValues.length; i += 2) {
					String value = fieldsAndValues[i + 1];
					if (!value.isEmpty() && !value.equals(((JSONObject) row).getString(fieldsAndValues[i]))) {
						continue next;
					}
				}
				rows.add((JSONObject) row);
			}
		}
		return rows;
	}

	static JSONObject copy(JSONObject row) {
		JSONObject copy = new JSONObject(true);
		copy.putAll(row);
		return copy;
	}

	/** A designer as the lists read one: with the store's name, city, group and distance. */
	private static JSONObject designer(StubServer server, JSONObject designer, StubServer.Request r) {
		JSONObject branch = server.find("branches", "branchId", designer.getString("branchId"));
		JSONObject row = copy(designer);
		row.put("branchName", branch.getString("name"));
		row.put("city", branch.getString("city"));
		row.put("groupCode", branch.getString("groupCode"));
		row.put("distance", distance(r, branch));
		return row;
	}

	/**
	 * Whole kilometres from the user to a store, or "" while the user's place is unknown (both
	 * coordinates 0, as a phone that has not located itself sends).
	 */
	private static String distance(StubServer.Request r, JSONObject branch) {
		double lat = parse(r.get("latitude")), lng = parse(r.get("longitude"));
		if (lat == 0 && lng == 0) {
			return "";
		}
		double lat2 = Math.toRadians(branch.getDoubleValue("latitude")), lat1 = Math.toRadians(lat);
		double a = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2)
				* Math.pow(Math.sin(Math.toRadians(branch.getDoubleValue("longitude") - lng) / 2), 2);
		return String.valueOf(Math.round(6371 * 2 * Math.asin(Math.sqrt(a))));
	}

	private static double parse(String number) {
		try {
			return Double.parseDouble(number);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Nearest first; rows of unknown distance keep their order, after the known ones. */
	private static Comparator<JSONObject> byDistance() {
		return Comparator.comparingDouble(row -> row.getString("distance").isEmpty()
				? Double.MAX_VALUE : Double.parseDouble(row.getString("distance")));
	}

	/** Largest number first. */
	private static Comparator<JSONObject> byDesc(String field) {
		return Comparator.comparingDouble((JSONObject row) -> parse(row.getString(field))).reversed();
	}

	/** Newest first ("yyyy-MM-dd HH:mm:ss" sorts as text). */
	private static Comparator<JSONObject> newestFirst() {
		return Comparator.comparing((JSONObject row) -> row.getString("addTime")).reversed();
	}

	/** One page of the list as asked for: pageNo counts from 0, pageSize 10 when not given. */
	private static JSONObject page(StubServer.Request r, List<JSONObject> list) {
		return StubServer.page(list, r.getInt("pageNo", 0) + 1, r.getInt("pageSize", 10));
	}

	/** "1" when the user has a row of that type for the target in the table, else "0". */
	private static String done(StubServer server, String table, String userId, String type, String field, String id) {
		return !userId.isEmpty() && !rows(server, table, "userId", userId, "type", type, field, id).isEmpty() ? "1" : "0";
	}

	/**
	 * Keeps a like or collect of a user and counts it on its work or designer; the type that
	 * names a work is workType, the other names a designer.
	 */
	private static Object add(StubServer server, StubServer.Request r, String table, String countField, String workType,
			String again) {
		boolean work = workType.equals(r.get("type"));
		String field = work ? "workId" : "designerUserId";
		JSONObject target = server.find(work ? "works" : "designers", work ? "workId" : "userId", r.get(field));
		if (server.find("users", "userId", r.get("userId")) == null) {
			return StubServer.error("请先登录");
		}
		if (target == null) {
			return StubServer.error(work ? "作品不存在" : "造型师不存在");
		}
		synchronized (server) {
			if ("1".equals(done(server, table, r.get("userId"), r.get("type"), field, r.get(field)))) {
				return StubServer.error(again);
			}
			JSONObject row = new JSONObject(true);
			String idField = "collects".equals(table) ? "collectId" : "id";
			long id = 0;
			for (Object old : server.table(table)) {
				id = Math.max(id, ((JSONObject) old).getLongValue(idField));
			}
			row.put(idField, String.valueOf(id + 1));
			row.put("userId", r.get("userId"));
			row.put("type", r.get("type"));
			row.put(field, r.get(field));
			row.put("collects".equals(table) ? "collectTime" : "addTime",
					new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			server.table(table).add(row);
			target.put(countField, String.valueOf(target.getIntValue(countField) + 1));
		}
		return StubServer.ok("");
	}
}
