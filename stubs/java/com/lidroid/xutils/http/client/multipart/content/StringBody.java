/*
 * Stand-in for xUtils 2's StringBody: a text field of a multipart body.
 */
package com.lidroid.xutils.http.client.multipart.content;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

public class StringBody implements ContentBody {

	private final byte[] content;
	private final Charset charset;

	/**
	 * A null charset throws here, whereas the library's StringBody falls back to US-ASCII.
	 */
	public StringBody(String text, Charset charset) throws UnsupportedEncodingException {
		this.content = text.getBytes(charset);
		this.charset = charset;
	}

	@Override
	public String getFilename() {
		return null;
	}

	@Override
	public String getMimeType() {
		return "text/plain; charset=" + charset.name();
	}

	@Override
	public void writeTo(OutputStream out) throws IOException {
		out.write(content);
	}
}
