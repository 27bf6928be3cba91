/*
 * Server stand-in (see StubServer): photo sharing. Each row of "photos" is one shared photo: its id,
 * its owner, picture, text, tags ("contents"), the users who liked it ("likes", newest first) and
 * its comments ("remarks").
 */
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class PhotoApi {

	static void register(final StubServer server) {
		// One page of photos, newest first: all, one user's (userId) or those with a tag holding
		// the keyword; pageNo counts from 0; suppUserId is the asking user (for the like status).
		server.on("/PhotoShow/findShowPics", new StubServer.Endpoint() {
			public Object handle(StubServer.Request request) {
				List<Object> rows = new ArrayList<Object>();
				for (Object o : server.table("photos")) {
					JSONObject photo = (JSONObject) o;
					if (request.params.containsKey("userId") && !request.get("userId").equals(photo.getString("userId"))
							|| request.params.containsKey("keyword") && !tagged(photo, request.get("keyword"))) {
						continue;
					}
					JSONObject row = new JSONObject(true);
					JSONObject user = server.find("users", "userId", photo.getString("userId"));
					row.put("photoId", photo.getString("id"));
					row.put("userId", photo.getString("userId"));
					row.put("userName", user.getString("nickName"));
					row.put("photo", user.getString("photo"));
					counts(photo, request.get("suppUserId"), row);
					rows.add(0, row);
				}
				return StubServer.ok(StubServer.page(rows, request.getInt("pageNo", 0) + 1, request.getInt("pageSize", 10)));
			}
		});
		// One photo with its likers and comments, as the user asking sees it.
		server.on("/PhotoShow/findDetail", new StubServer.Endpoint() {
			public Object handle(StubServer.Request request) {
				JSONObject photo = server.find("photos", "id", request.get("photoId"));
				if (photo == null) {
					return refuse("图片已删除");
				}
				JSONObject user = server.find("users", "userId", photo.getString("userId"));
				JSONObject detail = new JSONObject(true);
				detail.put("photoId", photo.getString("id"));
				detail.put("createOperator", user.getString("userId"));
				detail.put("createOperatorName", user.getString("nickName"));
				detail.put("photo", user.getString("photo"));
				counts(photo, request.get("userId"), detail);
				JSONArray supports = new JSONArray();
				for (Object id : photo.getJSONArray("likes")) {
					JSONObject liker = server.find("users", "userId", id);
					JSONObject support = new JSONObject(true);
					support.put("supportUserId", id);
					support.put("supportName", liker.getString("nickName"));
					support.put("supportPhoto", liker.getString("photo"));
					supports.add(support);
				}
				detail.put("supports", supports);
				JSONArray remarks = new JSONArray();
				for (Object o : photo.getJSONArray("remarks")) {
					JSONObject remark = (JSONObject) o;
					JSONObject writer = server.find("users", "userId", remark.getString("userId"));
					JSONObject row = new JSONObject(true);
					row.put("remarkUserId", writer.getString("userId"));
					row.put("remarkName", writer.getString("nickName"));
					row.put("remarkPhoto", writer.getString("photo"));
					row.put("remarkContent", remark.getString("content"));
					row.put("remarkTime", remark.getString("remarkTime"));
					remarks.add(row);
				}
				detail.put("remarks", remarks);
				return StubServer.ok(detail);
			}
		});
		// A like (type 1, once per user; answers the new count) or a comment (type 0, with content).
		server.on("/PhotoRemark/addRemark", new StubServer.Endpoint() {
			public Object handle(StubServer.Request request) {
				JSONObject photo = server.find("photos", "id", request.get("photoId"));
				if (photo == null || server.find("users", "userId", request.get("userId")) == null) {
					return refuse(photo == null ? "图片已删除" : "请先登录");
				}
				JSONArray likes = photo.getJSONArray("likes");
				if ("1".equals(request.get("type"))) {
					if (likes.contains(request.get("userId"))) {
						return refuse("已经赞过了");
					}
					likes.add(0, request.get("userId"));
					return StubServer.ok(String.valueOf(likes.size()));
				}
				if (request.get("content").trim().isEmpty()) {
					return refuse("评论内容不能为空");
				}
				JSONObject remark = new JSONObject(true);
				remark.put("userId", request.get("userId"));
				remark.put("content", request.get("content"));
				remark.put("remarkTime", now());
				photo.getJSONArray("remarks").add(remark);
				return StubServer.ok(String.valueOf(photo.getJSONArray("remarks").size()));
			}
		});
		server.on("/PhotoShow/delPhotoShow", new StubServer.Endpoint() {
			public Object handle(StubServer.Request request) {
				JSONObject photo = server.find("photos", "id", request.get("photoId"));
				if (photo == null) {
					return refuse("图片已删除");
				}
				server.table("photos").remove(photo);
				return StubServer.ok("");
			}
		});
		// A new photo: the picture, the text and the tags, each with its place (fractions of the width).
		server.on("/PhotoShow/addPhotoShow", new StubServer.Endpoint() {
			public Object handle(StubServer.Request request) {
				if (server.find("users", "userId", request.get("userId")) == null) {
					return refuse("请先登录");
				}
				List<String> tags = request.values.get("content");
				if (!request.files.containsKey("picFile") || tags == null) {
					return refuse(tags == null ? "请添加标签" : "请选择图片");
				}
				JSONObject photo = new JSONObject(true);
				photo.put("id", server.nextId("photos"));
				photo.put("userId", request.get("userId"));
				photo.put("picFile", server.keep(request.files.get("picFile").get(0), "jpg"));
				photo.put("photoIdMessage", request.get("photoIdMessage"));
				photo.put("createDateTime", now());
				JSONArray contents = new JSONArray();
				for (int i = 0; i < tags.size(); i++) {
					JSONObject tag = new JSONObject(true);
					tag.put("content", tags.get(i));
					tag.put("abscissa", request.values.get("abscissa").get(i));
					tag.put("ordinate", request.values.get("ordinate").get(i));
					contents.add(tag);
				}
				photo.put("contents", contents);
				photo.put("likes", new JSONArray());
				photo.put("remarks", new JSONArray());
				server.table("photos").add(photo);
				return StubServer.ok(photo.getString("id"));
			}
		});
	}

	/** A refusal as this backend's callers read it: the error an object holding errorMsg. */
	private static String refuse(String message) {
		JSONObject reply = JSON.parseObject(StubServer.error(message));
		reply.put("error", JSON.parseObject(reply.getString("error")));
		return reply.toJSONString();
	}

	private static boolean tagged(JSONObject photo, String keyword) {
		for (Object tag : photo.getJSONArray("contents")) {
			if (((JSONObject) tag).getString("content").contains(keyword)) {
				return true;
			}
		}
		return false;
	}

	/** The picture, text, tags and counts of a photo, and whether the user liked it ("1"). */
	private static void counts(JSONObject photo, String userId, JSONObject row) {
		row.put("picFile", photo.getString("picFile"));
		row.put("photoIdMessage", photo.getString("photoIdMessage"));
		row.put("createDateTime", photo.getString("createDateTime"));
		row.put("contents", photo.getJSONArray("contents"));
		row.put("supportNum", String.valueOf(photo.getJSONArray("likes").size()));
		row.put("supportStatus", photo.getJSONArray("likes").contains(userId) ? "1" : "0");
		row.put("remarkNum", String.valueOf(photo.getJSONArray("remarks").size()));
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
