/*
 * Sends blocking HTTP POSTs and returns each reply body as UTF-8 text. postForString URL-encodes
 * the RequestVo's map into a form body sent to Config.HOST plus requestUrl, and post passes that
 * text to the RequestVo's parser. formSubmitForFiles writes a multipart body by hand to a full
 * url. All of them use open to set up the connection and read to get the body, and each
 * disconnects in a finally block.
 */
package com.evnenor.phone.customer.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evnenor.phone.customer.Config;
import com.evnenor.phone.customer.domain.RequestVo;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 网络请求：表单 POST 和带文件的 multipart 表单提交
 */
public class NetUtil {
	/**
	 * The boundary separates every part and, followed by "--", ends the body. It also appears in
	 * the Content-Type header so the server can split the parts.
	 */
	private static final String BOUNDARY = "----evnenor_form_boundary";
	/**
	 * Uploads use 60 s for both connect and read, instead of a timeout from the caller.
	 */
	private static final int UPLOAD_TIMEOUT = 60 * 1000;

	/**
	 * 是否有可用网络
	 */
	public static boolean hasNetwork(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// A null NetworkInfo means there is no active network.
		return info != null && info.isConnected();
	}

	/**
	 * 以表单 POST 请求 Config.HOST + requestUrl，返回解析器解析后的对象
	 */
	public static Object post(RequestVo vo, int timeout) throws Exception {
		// The parser sees the body even for error statuses, because read falls back to the error
		// stream. Parser exceptions propagate to the caller.
		return vo.jsonParser.parseJSON(postForString(vo, timeout));
	}

	/**
	 * 以表单 POST 请求 Config.HOST + requestUrl，返回服务器的原始回复
	 */
	public static String postForString(RequestVo vo, int timeout) throws IOException {
		StringBuilder form = new StringBuilder();
		if (vo.requestDataMap != null) {
			// Pairs follow the map's iteration order and are joined with '&'; for example {a:"1",
			// b:"x y"} gives "a=1&b=x+y".
			for (Map.Entry<String, String> entry : vo.requestDataMap.entrySet()) {
				if (form.length() > 0) {
					form.append('&');
				}
				// A null value is sent as an empty value, e.g. "key=".
				String value = entry.getValue() == null ? "" : entry.getValue();
				form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(value, "UTF-8"));
			}
		}
		// requestUrl is concatenated to Config.HOST directly, so it must carry any separator
		// itself.
		HttpURLConnection conn = open(Config.HOST + vo.requestUrl, timeout,
				"application/x-www-form-urlencoded; charset=UTF-8");
		try {
			OutputStream out = conn.getOutputStream();
			try {
				out.write(form.toString().getBytes("UTF-8"));
			} finally {
				out.close();
			}
			// read calls getResponseCode, which waits for the reply now that the body has been
			// sent.
			return read(conn);
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * multipart 表单提交多个文件（同一个字段名，paths 为 null 时不带文件）和普通字段，返回服务器的原始回复
	 */
	public static String formSubmitForFiles(String fileField, List<String> paths,
			Map<String, String> fields, String url) throws IOException {
		HttpURLConnection conn = open(url, UPLOAD_TIMEOUT,
				"multipart/form-data; boundary=" + BOUNDARY);
		try {
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			try {
				if (fields != null) {
					for (Map.Entry<String, String> entry : fields.entrySet()) {
						// Each plain field is one part: a boundary line, a Content-Disposition
						// with the name, a blank line, the value, then CRLF. Keys and values are
						// written as given, in UTF-8.
						out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\""
								+ entry.getKey() + "\"\r\n\r\n" + entry.getValue() + "\r\n").getBytes("UTF-8"));
					}
				}
				// Null paths is treated as an empty list, so only the fields are sent.
				for (String path : paths == null ? Collections.<String> emptyList() : paths) {
					File file = new File(path);
					// Every file part shares the field name fileField, carries the file's own name
					// and is labelled application/octet-stream.
					out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + fileField
							+ "\"; filename=\"" + file.getName()
							+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
					InputStream in = new FileInputStream(file);
					try {
						byte[] buffer = new byte[8192];
						int len;
						while ((len = in.read(buffer)) != -1) {
							out.write(buffer, 0, len);
						}
					} finally {
						in.close();
					}
					// The CRLF ends the file content before the next boundary line.
					out.write("\r\n".getBytes("UTF-8"));
				}
				// The closing delimiter is written even when there are no parts, so the body is
				// always terminated.
				out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
			} finally {
				out.close();
			}
			return read(conn);
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * multipart 表单提交一个文件
	 */
	public static String formSubmit(String fileField, String path, Map<String, String> fields,
			String url) throws IOException {
		// Sends one file as a single-element list.
		return formSubmitForFiles(fileField, Collections.singletonList(path), fields, url);
	}

	private static HttpURLConnection open(String url, int timeout, String contentType)
			throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(timeout);
		conn.setReadTimeout(timeout);
		// setDoOutput allows a request body to be written. All requests made here are POST.
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", contentType);
		return conn;
	}

	/**
	 * 回复内容；服务器出错时读错误内容，解析器从中取出 errorMsg
	 */
	private static String read(HttpURLConnection conn) throws IOException {
		// Codes of 400 and above are read from getErrorStream, which can be null. In that case the
		// loop is skipped and "" is returned.
		InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while (in != null && (len = in.read(buffer)) != -1) {
			bytes.write(buffer, 0, len);
		}
		if (in != null) {
			in.close();
		}
		// The body is decoded as UTF-8 whatever charset the response declares.
		return bytes.toString("UTF-8");
	}
}
