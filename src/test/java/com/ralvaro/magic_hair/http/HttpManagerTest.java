/*
 * Exercises the hair API client (the singleton from HttpManager.getInstance) against the stub
 * server: requestForPlainText sends a request object and parses the reply into the class it is
 * given. The nested classes build requests from annotations: CheckedConfig marks a config reply as
 * one that may carry an error, and AddStyle names the addStyle/ endpoint with three required
 * parameters, sending website as a multipart file. The third test writes the service and asset
 * addresses into the shared preferences and checks that requests and HairStyleManager's picture
 * addresses both follow them.
 */
package com.ralvaro.magic_hair.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.graphics.BitmapFactory;
import android.net.Uri;
import com.alibaba.fastjson.JSONObject;
import com.evnenor.phone.customer.HostRunner;
import com.evnenor.phone.customer.Screens;
import com.ralvaro.magic_hair.annotation.ApiName;
import com.ralvaro.magic_hair.annotation.HasErrorMsg;
import com.ralvaro.magic_hair.annotation.MultipartParam;
import com.ralvaro.magic_hair.annotation.RequiredParam;
import com.ralvaro.magic_hair.style.HairStyleManager;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import stubserver.StubServer;

/** The hair API's client: requests built from annotations, replies parsed, the addresses kept in the settings. */
@RunWith(HostRunner.class)
public class HttpManagerTest {

	private StubServer server;
	private HttpManager http;

	@Before
	public void setUp() throws Exception {
		server = Screens.server();
		http = HttpManager.getInstance(RuntimeEnvironment.getApplication());
	}

	/** A reply that may carry an error. */
	@HasErrorMsg(true)
	public static class CheckedConfig extends AppConfigResponse {
	}

	/** "My style" sent through the multipart request. */
	@ApiName(name = "addStyle/")
	public static class AddStyle extends BaseMultipartRequest {
		/**
		 * Fixed values, so the uploaded style can be found by this userId in the server's styles
		 * table.
		 */
		@RequiredParam(name = "userId")
		String userId = "13800000001";
		@RequiredParam(name = "groupCode")
		String groupCode = "AEWAGB";
		/**
		 * A Uri field marked multipart is sent as a file body; the test points it at a local JPEG.
		 */
		@RequiredParam(name = "website")
		@MultipartParam
		Uri website;
	}

	@Test
	public void theAppConfigRequestReachesTheServerAndItsReplyIsParsed() throws Exception {
		AppConfigResponse config = http.requestForPlainText(new AppConfigRequest(), AppConfigResponse.class);
		assertEquals("http://assets.example/", config.getAssetServerAddress());
		assertEquals("http://api.hairapp.example/", config.getHttpServiceAddress());
	}

	@Test
	public void anErrorReplyIsParsedAndThrown() throws Exception {
		// A device value of iOS on the stored config makes the server answer with an error reply.
		server.find("hairAppConfigs", "appName", "magichair").put("device", "iOS");
		try {
			// Parsing into CheckedConfig rather than AppConfigResponse is what makes the error
			// reply throw NetWorkException.
			http.requestForPlainText(new AppConfigRequest(), CheckedConfig.class);
			fail();
		} catch (NetWorkException e) {
			// The exception carries the server's error code 1 and its message.
			assertEquals(1, e.getCode());
			assertEquals("不支持的客户端", e.getErrorMessage());
		}
	}

	@Test
	public void requestsAndAssetsGoToTheAddressesKeptInTheSettings() throws Exception {
		// Overriding both addresses in the preferences must redirect requests and asset URLs
		// without any other setup.
		Screens.sp().edit().putString("httpServiceAddress", "http://api.salon.example/service/HairstyleDisplay/")
				.putString("assetServerAddress", "http://api.hairapp.example/").commit();
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "style.jpg");
		// The bundled model.jpg is copied to a real file, because the multipart parameter takes a
		// file Uri.
		Files.copy(RuntimeEnvironment.getApplication().getAssets().open("model.jpg"), photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
		AddStyle request = new AddStyle();
		request.website = Uri.fromFile(photo);
		JSONObject reply = http.requestForPlainText(request, JSONObject.class);
		// The reply's status is the string "200", not a number.
		assertEquals("200", reply.getString("status"));
		String address = server.find("styles", "userId", "13800000001").getString("website");
		// The server must have stored exactly the photo's bytes under the returned website path.
		assertArrayEquals(Files.readAllBytes(photo.toPath()), server.files.get(address.replace("http://api.example", "")));

		String orig = new HairStyleManager(RuntimeEnvironment.getApplication()).getOrigUrl(21);
		// The original picture URL is the asset address from the preferences plus
		// hairphotos/source/h_ and the style id, e.g. 21 gives h_21.jpg.
		assertEquals("http://api.hairapp.example/hairphotos/source/h_21.jpg", orig);
		InputStream in = new URL(orig).openStream();
		// The picture behind that URL must be served and decode to a 200-pixel-wide bitmap.
		assertEquals(200, BitmapFactory.decodeStream(in).getWidth());
		in.close();
	}
}
