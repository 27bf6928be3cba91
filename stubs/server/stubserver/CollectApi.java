/*
 * Server stand-in (see StubServer): a user's favourites (the "collects" rows of works, type "2",
 * and of designers, type "1"), the detail of a work, and the account statement (refills,
 * spendings, shop spendings and the balance they leave). Lists count their pages from 0.
 */
package stubserver;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import com.alibaba.fastjson.JSONObject;

class CollectApi {

	static void register(final StubServer server) {
		// The user's collected works or designers, newest first, as the favourites lists read them.
		server.on("/WorkCollect/findCollects", r -> {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject collect : rows(server, "collects", r.get("userId"), "collectTime")) {
				if (r.get("type").equals(collect.getString("type"))) {
					list.add("2".equals(collect.getString("type")) ? work(server, collect, r.get("userId"))
							: designer(server, collect));
				}
			}
			return StubServer.ok(page(r, list));
		});
		// A collect given up: its row goes and its work or designer counts one collect less.
		server.on("/WorkCollect/deleteCollect", r -> {
			synchronized (server) {
				JSONObject collect = server.find("collects", "collectId", r.get("collectId"));
				if (collect == null) {
					return StubServer.error("该收藏不存在");
				}
				server.table("collects").remove(collect);
				JSONObject target = "2".equals(collect.getString("type"))
						? server.find("works", "workId", collect.getString("workId"))
						: server.find("designers", "userId", collect.getString("designerUserId"));
				if (target != null) {
					target.put("collectNum", String.valueOf(Math.max(0, target.getIntValue("collectNum") - 1)));
				}
				return StubServer.ok("");
			}
		});
		// A work with its images, tags and counts, the asking user's like, and its designer's card.
		server.on("/WorkInfo/findDetail", r -> {
			JSONObject work = server.find("works", "workId", r.get("workId"));
			if (work == null) {
				return StubServer.error("该作品不存在");
			}
			JSONObject detail = new JSONObject(true);
			detail.putAll(work);
			detail.put("supportStatus", done(server, "supports", r.get("userId"), "1", work));
			detail.put("collectStatus", done(server, "collects", r.get("userId"), "2", work));
			JSONObject designer = server.find("designers", "userId", work.getString("designerUserId"));
			if (designer != null) {
				detail.put("name", designer.getString("name"));
				detail.put("level", designer.getString("level"));
				detail.put("photo", designer.getString("photo"));
				JSONObject branch = server.find("branches", "branchId", designer.getString("branchId"));
				detail.put("branchName", branch == null ? "" : branch.getString("name"));
			}
			return StubServer.ok(detail);
		});
		server.on("/User/queryConsumeRecords", r -> statement(server, r, "consumes", "arriveTime"));
		server.on("/WigsOrder/findWigsFee", r -> statement(server, r, "wigsFees", "addTime"));
		server.on("/User/queryRefillRecords", r -> statement(server, r, "refills", "refillTime"));
	}

	/** A collected work as the list reads it; deleteStatus "1" once the work is gone. */
	private static JSONObject work(StubServer server, JSONObject collect, String userId) {
		JSONObject row = new JSONObject(true);
		JSONObject work = server.find("works", "workId", collect.getString("workId"));
		if (work != null) {
			row.putAll(work);
			row.put("supportStatus", done(server, "supports", userId, "1", work));
		}
		row.put("collectId", collect.getString("collectId"));
		row.put("workId", collect.getString("workId"));
		row.put("deleteStatus", work == null ? "1" : "0");
		return row;
	}

	/** A collected designer as the list reads it; designerDeleteStatus "1" once the designer is gone. */
	private static JSONObject designer(StubServer server, JSONObject collect) {
		JSONObject row = new JSONObject(true);
		JSONObject designer = server.find("designers", "userId", collect.getString("designerUserId"));
		if (designer != null) {
			row.putAll(designer);
		}
		row.put("collectId", collect.getString("collectId"));
		row.put("collectTime", collect.getString("collectTime"));
		row.put("designerUserId", collect.getString("designerUserId"));
		row.put("designerDeleteStatus", designer == null ? "1" : "0");
		return row;
	}

	/** "1" when the user has a like or collect of that type on the work, else "0". */
	private static String done(StubServer server, String table, String userId, String type, JSONObject work) {
		for (JSONObject row : rows(server, table, userId, "workId")) {
			if (type.equals(row.getString("type")) && work.getString("workId").equals(row.getString("workId"))) {
				return "1";
			}
		}
		return "0";
	}

	/**
	 * One page of a user's records of the account, newest first, each with its branch's name,
	 * and the balance: the refills less the spendings and shop spendings.
	 */
	private static Object statement(StubServer server, StubServer.Request r, String table, String timeField) {
		if (server.find("users", "userId", r.get("userId")) == null) {
			return StubServer.error("请先登录");
		}
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject record : rows(server, table, r.get("userId"), timeField)) {
			JSONObject row = new JSONObject(true);
			row.putAll(record);
			JSONObject branch = server.find("branches", "branchId", record.getString("branchId"));
			row.put("branchName", branch == null ? "" : branch.getString("name"));
			list.add(row);
		}
		BigDecimal balance = sum(server, "refills", "fee", r.get("userId"))
				.subtract(sum(server, "consumes", "monetary", r.get("userId")))
				.subtract(sum(server, "wigsFees", "monetary", r.get("userId")));
		JSONObject data = page(r, list);
		data.put("balance", balance.setScale(2).toPlainString());
		return StubServer.ok(data);
	}

	private static BigDecimal sum(StubServer server, String table, String field, String userId) {
		BigDecimal sum = BigDecimal.ZERO;
		for (JSONObject row : rows(server, table, userId, field)) {
			sum = sum.add(new BigDecimal(row.getString(field)));
		}
		return sum;
	}

	/** The rows of a table that belong to the user, the largest value of the field first. */
	private static List<JSONObject> rows(StubServer server, String table, String userId, String field) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		synchronized (server) {
			for (Object row : server.table(table)) {
				if (userId.equals(((JSONObject) row).getString("userId"))) {
					list.add((JSONObject) row);
				}
			}
		}
		list.sort(Comparator.comparing((JSONObject row) -> String.valueOf(row.getString(field))).reversed());
		return list;
	}

	/** One page as asked for: pageNo counts from 0, pageSize 10 when not given. */
	private static JSONObject page(StubServer.Request r, List<JSONObject> list) {
		return StubServer.page(list, r.getInt("pageNo", 0) + 1, r.getInt("pageSize", 10));
	}
}
