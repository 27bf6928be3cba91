/*
 * Stand-in for xUtils 2's MultipartEntity: a multipart/form-data body of text fields and files.
 */
package com.lidroid.xutils.http.client.multipart;

import com.lidroid.xutils.http.client.multipart.content.ContentBody;

import org.apache.http.entity.AbstractHttpEntity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class MultipartEntity extends AbstractHttpEntity {

	private final String boundary = "xutils" + Long.toHexString(System.nanoTime());
	private final List<String> names = new ArrayList<String>();
	private final List<ContentBody> bodies = new ArrayList<ContentBody>();

	public MultipartEntity() {
		setContentType("multipart/form-data; boundary=" + boundary);
	}

	public void addPart(String name, ContentBody body) {
		names.add(name);
		bodies.add(body);
	}

	@Override
	public void writeTo(OutputStream out) throws IOException {
		for (int i = 0; i < names.size(); i++) {
			ContentBody body = bodies.get(i);
			write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + names.get(i) + "\""
					+ (body.getFilename() == null ? "" : "; filename=\"" + body.getFilename() + "\"")
					+ "\r\nContent-Type: " + body.getMimeType() + "\r\n\r\n");
			body.writeTo(out);
			write(out, "\r\n");
		}
		write(out, "--" + boundary + "--\r\n");
	}

	private static void write(OutputStream out, String text) throws IOException {
		out.write(text.getBytes(Charset.forName("UTF-8")));
	}

	private byte[] toBytes() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		writeTo(out);
		return out.toByteArray();
	}

	/**
	 * Serializes the whole body into memory, unlike the library's MultipartEntity, whose
	 * getContent throws UnsupportedOperationException.
	 */
	@Override
	public InputStream getContent() throws IOException {
		return new ByteArrayInputStream(toBytes());
	}

	/**
	 * Writes out every part, reading files included, just to count bytes; the library instead sums
	 * each part's own declared length.
	 */
	@Override
	public long getContentLength() {
		try {
			return toBytes().length;
		} catch (IOException e) {
			return -1;
		}
	}

	@Override
	public boolean isRepeatable() {
		return true;
	}

	@Override
	public boolean isStreaming() {
		return false;
	}
}
