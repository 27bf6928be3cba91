/*
 * Stand-in for xUtils 2's ContentBody: one part of a MultipartEntity.
 */
package com.lidroid.xutils.http.client.multipart.content;

import java.io.IOException;
import java.io.OutputStream;

public interface ContentBody {

	/** The file name sent with the part; null for a text field. */
	String getFilename();

	String getMimeType();

	void writeTo(OutputStream out) throws IOException;
}
