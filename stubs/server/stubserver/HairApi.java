/*
 * Server stand-in (see StubServer): the hair try-on side of the backend. The magichair API that
 * HttpManager calls (its replies are flat JSON, errors as {error, errorString}), the asset server
 * (each style's photo, mask, thumbnail and json at the paths HairStyleManager builds, and each
 * package as a zip the app unzips), and the upload of a user's "my style".
 */
package stubserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class HairApi {

	private static final String ASSETS = "http://assets.example/";
	/** A style picture's size; its hair is an ellipse in the upper part. */
	private static final int W = 200, H = 160;

	static void register(final StubServer server) {
		// The server addresses for a client, by its app name and device.
		server.on("/appConfig", new StubServer.Endpoint() {
			public Object handle(StubServer.Request request) {
				for (Object row : server.table("hairAppConfigs")) {
					JSONObject config = (JSONObject) row;
					if (config.getString("appName").equals(request.get("appName"))
							&& config.getString("device").equals(request.get("device"))) {
						JSONObject reply = new JSONObject(true);
						reply.put("error", 0);
						reply.putAll(config);
						return reply.toJSONString();
					}
				}
				JSONObject error = new JSONObject(true);
				error.put("error", 1);
				error.put("errorString", "不支持的客户端");
				return error.toJSONString();
			}
		});
		// The hair packages with their styles, in the form HairPackage reads.
		server.on("/hairPackages", new StubServer.Endpoint() {
			public Object handle(StubServer.Request request) {
				JSONArray packages = new JSONArray();
				for (Object row : server.table("hairPackages")) {
					JSONObject pack = new JSONObject(true);
					pack.putAll((JSONObject) row);
					long id = pack.getLongValue("contentId");
					JSONArray infos = new JSONArray();
					for (JSONObject style : styles(server, id)) {
						JSONObject info = new JSONObject(true);
						info.put("hairId", style.getLongValue("hairId"));
						info.put("hairName", style.getString("hairName"));
						info.put("thumbnailAddress", ASSETS + String.format("hairphotos/thumb/h_t_%d.jpg", style.getLongValue("hairId")));
						infos.add(info);
					}
					pack.put("picAddress", ASSETS + String.format("hairpackages/thumb/p_%d.jpg", id));
					pack.put("sdFile", ASSETS + String.format("hairpackages/p_%d.zip", id));
					pack.put("hairCount", String.valueOf(infos.size()));
					pack.put("hairInfos", infos);
					packages.add(pack);
				}
				return packages.toJSONString();
			}
		});
		// The asset server's files of each seeded style and package.
		for (Object row : server.table("hairStyles")) {
			final long id = ((JSONObject) row).getLongValue("hairId");
			server.on(String.format("/hairphotos/source/h_%d.jpg", id), new StubServer.Endpoint() {
				public Object handle(StubServer.Request request) throws IOException {
					JSONObject style = server.find("hairStyles", "hairId", id);
					return style == null ? null : hair(style.getString("color"), false);
				}
			});
			server.on(String.format("/hairphotos/sourcemask/h_m_%d.jpg", id), new StubServer.Endpoint() {
				public Object handle(StubServer.Request request) throws IOException {
					return server.find("hairStyles", "hairId", id) == null ? null : hair("FFFFFF", true);
				}
			});
			server.on(String.format("/hairjsons/h_%d.json", id), new StubServer.Endpoint() {
				public Object handle(StubServer.Request request) {
					return server.find("hairStyles", "hairId", id) == null ? null : contour();
				}
			});
			server.on(String.format("/hairphotos/thumb/h_t_%d.jpg", id), new StubServer.Endpoint() {
				public Object handle(StubServer.Request request) throws IOException {
					JSONObject style = server.find("hairStyles", "hairId", id);
					return style == null ? null : image(style.getString("color"), 60, 48);
				}
			});
		}
		for (Object row : server.table("hairPackages")) {
			final long id = ((JSONObject) row).getLongValue("contentId");
			server.on(String.format("/hairpackages/p_%d.zip", id), new StubServer.Endpoint() {
				public Object handle(StubServer.Request request) throws IOException {
					return server.find("hairPackages", "contentId", id) == null ? null : zip(server, id);
				}
			});
			server.on(String.format("/hairpackages/thumb/p_%d.jpg", id), new StubServer.Endpoint() {
				public Object handle(StubServer.Request request) throws IOException {
					return server.find("hairPackages", "contentId", id) == null ? null : image("888888", 60, 60);
				}
			});
		}
	}

	private static java.util.List<JSONObject> styles(StubServer server, long packageId) {
		java.util.List<JSONObject> styles = new java.util.ArrayList<JSONObject>();
		for (Object row : server.table("hairStyles")) {
			if (((JSONObject) row).getLongValue("packageId") == packageId) {
				styles.add((JSONObject) row);
			}
		}
		return styles;
	}

	/**
	 * A package as the app installs it: package.json (id, name, thumb, each style with its
	 * "more display" pictures) and every style's files at HairStyleManager's paths.
	 */
	private static byte[] zip(StubServer server, long packageId) throws IOException {
		JSONObject pack = server.find("hairPackages", "contentId", packageId);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		JSONObject info = new JSONObject(true);
		info.put("packageId", packageId);
		info.put("packageName", pack.getString("name"));
		info.put("thumb", "thumb.jpg");
		JSONArray items = new JSONArray();
		put(zip, "thumb.jpg", image("888888", 60, 60));
		for (JSONObject style : styles(server, packageId)) {
			long id = style.getLongValue("hairId");
			String color = style.getString("color");
			JSONArray more = new JSONArray();
			for (int i = 1; i <= style.getIntValue("more"); i++) {
				more.add(String.format("hairphotos/more/h_%d_%d.jpg", id, i));
				put(zip, more.getString(i - 1), image(color, W, H));
			}
			JSONObject item = new JSONObject(true);
			item.put("styleId", id);
			item.put("moreDisplay", more);
			items.add(item);
			put(zip, String.format("hairphotos/source/h_%d.jpg", id), hair(color, false));
			put(zip, String.format("hairphotos/sourcemask/h_m_%d.jpg", id), hair("FFFFFF", true));
			put(zip, String.format("hairjsons/h_%d.json", id), contour().getBytes(StandardCharsets.UTF_8));
			put(zip, String.format("hairphotos/thumb/h_t_%d.jpg", id), image(color, 60, 48));
		}
		info.put("styles", items);
		put(zip, "package.json", info.toJSONString().getBytes(StandardCharsets.UTF_8));
		zip.close();
		return bytes.toByteArray();
	}

	private static void put(ZipOutputStream zip, String name, byte[] content) throws IOException {
		zip.putNextEntry(new ZipEntry(name));
		zip.write(content);
		zip.closeEntry();
	}

	/** The hair picture (its colour on grey) or its mask (white hair on black). */
	private static byte[] hair(String color, boolean mask) throws IOException {
		BufferedImage image = new BufferedImage(W, H, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(mask ? Color.BLACK : Color.GRAY);
		g.fillRect(0, 0, W, H);
		g.setColor(new Color(Integer.parseInt(color, 16)));
		g.fillOval(20, 5, W - 40, H - 10);
		g.dispose();
		return jpeg(image);
	}

	/**
	 * The style's outline on its picture: five points of the hair's upper edge (matching the
	 * reference points chosen on a photo) and the hair's outline around them.
	 */
	private static String contour() {
		JSONObject json = new JSONObject(true);
		json.put("contour", new int[] { 40, 130, 50, 60, 100, 30, 150, 60, 160, 130 });
		json.put("hair", new int[] { 20, 150, 30, 40, 100, 5, 170, 40, 180, 150, 100, 110 });
		return json.toJSONString();
	}

	private static byte[] image(String color, int w, int h) throws IOException {
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(Integer.parseInt(color, 16)));
		g.fillRect(0, 0, w, h);
		g.dispose();
		return jpeg(image);
	}

	private static byte[] jpeg(BufferedImage image) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "jpg", out);
		return out.toByteArray();
	}
}
