/*
 * Server stand-in (see StubServer): the booking side of the backend: the services of a store, the
 * free and busy times of a designer or a store, the appointments of each user with their status
 * (1 booked, 2 in service, 3 done, 4 expired, 5 cancelled, 6 designer invalid) and the reviews of
 * finished ones. Lists the app pages through count their pages from 0.
 */
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

class BookingApi {

	/** The times of a day that can be booked. */
	static final List<String> TIMES = Arrays.asList("10:00", "11:00", "12:00", "13:00", "14:00", "15:00",
			"16:00", "17:00", "18:00", "19:00", "20:00");

	static void register(final StubServer server) {
		// The services of a store, one page of them.
		server.on("/ConfigInfo/findByBranch", r -> {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (Object service : server.table("services")) {
				if (r.get("branchId").equals(((JSONObject) service).getString("branchId"))) {
					list.add((JSONObject) service);
				}
			}
			return StubServer.ok(StubServer.page(list, r.getInt("pageNo", 0) + 1, r.getInt("pageSize", 10)));
		});
		// The times of a day ("date") with a designer or, without one, at a store: status "0"
		// free, "1" booked.
		server.on("/StyleDesigner/queryBusyFree", r -> times(server, "designerUserId", r.get("designerUserId"), r.get("date")));
		server.on("/PartyBranchInfo/queryBusyFree", r -> times(server, "branchId", r.get("branchId"), r.get("date")));
		// A new appointment of the user.
		server.on("/Appointment/appoint", r -> {
			String refusal = check(server, r);
			if (refusal != null) {
				return refuse(refusal);
			}
			JSONObject row = new JSONObject(true);
			String id = server.nextId("appointments");
			row.put("id", id);
			row.put("reservationNumber", new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%04d", Integer.parseInt(id)));
			row.put("userId", r.get("userId"));
			row.put("remarkStatus", "0");
			fill(row, r);
			server.table("appointments").add(row);
			return StubServer.ok(view(server, row));
		});
		// The same appointment booked again, after its designer became invalid.
		server.on("/Appointment/reAppoint", r -> {
			JSONObject row = own(server, r);
			if (row == null || !"6".equals(row.getString("status"))) {
				return refuse("该预约不能重新预约");
			}
			String refusal = check(server, r);
			if (refusal != null) {
				return refuse(refusal);
			}
			row.remove("designerUserId");
			row.remove("reservationMessage");
			fill(row, r);
			return StubServer.ok(view(server, row));
		});
		// The user's appointments, newest first: the open ones (type "1") or the closed ones ("2").
		server.on("/Appointment/queryList", r -> {
			List<String> statuses = Arrays.asList("1".equals(r.get("type")) ? new String[] { "1", "2", "6" } : new String[] { "3", "4", "5" });
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (Object item : server.table("appointments")) {
				JSONObject row = (JSONObject) item;
				if (r.get("userId").equals(row.getString("userId")) && statuses.contains(row.getString("status"))) {
					list.add(0, view(server, row));
				}
			}
			return StubServer.ok(StubServer.page(list, r.getInt("pageNo", 0) + 1, r.getInt("pageSize", 10)));
		});
		server.on("/Appointment/queryDetail", r -> {
			JSONObject row = server.find("appointments", "id", r.get("appointmentId"));
			return row == null ? StubServer.error("预约不存在") : StubServer.ok(view(server, row));
		});
		// The user cancels (status "5") a booked appointment or one whose designer became invalid.
		server.on("/Appointment/editAppoint", r -> {
			JSONObject row = own(server, r);
			if (row == null || !"5".equals(r.get("status")) || !Arrays.asList("1", "6").contains(row.getString("status"))) {
				return refuse("该预约不能取消");
			}
			row.put("status", "5");
			return StubServer.ok(view(server, row));
		});
		// The review of a finished appointment: ratings, text and photos, kept with the remarks of
		// the designer and the store; the appointment is then reviewed.
		server.on("/RemarkInfo/addServiceRemark", r -> {
			JSONObject appointment = own(server, r);
			if (appointment == null || !"3".equals(appointment.getString("status")) || !"0".equals(appointment.getString("remarkStatus"))) {
				return refuse("该预约不能评价");
			}
			List<String> images = new ArrayList<String>();
			for (byte[] image : r.files.containsKey("images") ? r.files.get("images") : new ArrayList<byte[]>()) {
				images.add(server.keep(image, "jpg"));
			}
			JSONObject remark = new JSONObject(true);
			remark.put("id", server.nextId("remarks"));
			for (String field : new String[] { "type", "appointmentId", "content", "comRemark", "envRemark", "serRemark", "designerRemark" }) {
				remark.put(field, r.get(field));
			}
			remark.put("branchId", appointment.getString("branchId"));
			remark.put("designerUserId", appointment.getString("designerUserId"));
			remark.put("userId", r.get("userId"));
			remark.put("images", String.join(",", images));
			remark.put("addTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			server.table("remarks").add(remark);
			appointment.put("remarkStatus", "1");
			return StubServer.ok(remark);
		});
	}

	/** A refusal of the user's input, with the status the booking screen shows the message for. */
	static String refuse(String message) {
		JSONObject reply = JSON.parseObject(StubServer.error(message));
		reply.put("status", "400");
		return reply.toJSONString();
	}

	/** The appointment of the request's "appointmentId" when it is the user's, or null. */
	static JSONObject own(StubServer server, StubServer.Request r) {
		JSONObject row = server.find("appointments", "id", r.get("appointmentId"));
		return row != null && row.getString("userId").equals(r.get("userId")) ? row : null;
	}

	/** Why a booking of the request can't be made, or null. */
	static String check(StubServer server, StubServer.Request r) {
		JSONObject branch = server.find("branches", "branchId", r.get("branchId"));
		String time = r.get("arriveTime");
		if (server.find("users", "userId", r.get("userId")) == null) {
			return "请先登录";
		}
		if (branch == null || !branch.getString("groupCode").equals(r.get("groupCode"))) {
			return "门店不存在";
		}
		JSONObject designer = server.find("designers", "userId", r.get("designerUserId"));
		if (!r.get("designerUserId").isEmpty() && (designer == null || !designer.getString("branchId").equals(r.get("branchId")))) {
			return "该造型师不在此门店";
		}
		if (!time.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d") || !TIMES.contains(time.substring(11))) {
			return "预约时间无效";
		}
		if (r.get("serviceItem").isEmpty()) {
			return "请选择服务项目";
		}
		boolean withDesigner = !r.get("designerUserId").isEmpty();
		if (booked(server, withDesigner ? "designerUserId" : "branchId", r.get(withDesigner ? "designerUserId" : "branchId"), time)) {
			return "该时间已被预约，请选择其他时间";
		}
		return null;
	}

	/** Puts the booking's choices into the appointment, booked anew. */
	static void fill(JSONObject row, StubServer.Request r) {
		for (String field : new String[] { "branchId", "designerUserId", "arriveTime", "serviceItem", "reservationMessage" }) {
			if (!r.get(field).isEmpty()) {
				row.put(field, r.get(field));
			}
		}
		row.put("status", "1");
	}

	/** Whether an appointment booked or in service holds the time with the designer or at the store. */
	static boolean booked(StubServer server, String field, String value, String time) {
		for (Object item : server.table("appointments")) {
			JSONObject row = (JSONObject) item;
			if (value.equals(row.getString(field)) && time.equals(row.getString("arriveTime"))
					&& Arrays.asList("1", "2").contains(row.getString("status"))) {
				return true;
			}
		}
		return false;
	}

	static String times(StubServer server, String field, String value, String date) {
		if (value.isEmpty() || !date.matches("\\d{4}-\\d\\d-\\d\\d")) {
			return StubServer.error("参数错误");
		}
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (String time : TIMES) {
			JSONObject row = new JSONObject(true);
			row.put("time", time);
			row.put("status", booked(server, field, value, date + " " + time) ? "1" : "0");
			list.add(row);
		}
		return StubServer.ok(list);
	}

	/** An appointment as the app reads it: with its id, city, store, designer and user names. */
	static JSONObject view(StubServer server, JSONObject row) {
		JSONObject copy = new JSONObject(true);
		copy.putAll(row);
		copy.put("appointmentId", row.getString("id"));
		JSONObject branch = server.find("branches", "branchId", row.getString("branchId"));
		copy.put("city", branch.getString("city"));
		copy.put("branchName", branch.getString("name"));
		JSONObject designer = server.find("designers", "userId", row.getString("designerUserId"));
		copy.put("designerName", designer == null ? "" : designer.getString("name"));
		copy.put("userName", server.find("users", "userId", row.getString("userId")).getString("name"));
		return copy;
	}
}
