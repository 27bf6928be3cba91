/*
 * Response handler for Apache HttpClient that returns the body as text, throwing instead for any
 * status of 300 or above.
 */
package com.ralvaro.magic_hair.http;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.util.EntityUtils;

import java.io.IOException;

/**
 * 以UTF-8文本读取应答，状态码300及以上时抛出异常
 */
public class StringResponseHandler implements ResponseHandler<String> {

	@Override
	public String handleResponse(HttpResponse response) throws IOException {
		StatusLine status = response.getStatusLine();
		if (status.getStatusCode() >= 300) {
			throw new HttpResponseException(status.getStatusCode(), status.getReasonPhrase());
		}
		HttpEntity entity = response.getEntity();
		// EntityUtils.toString uses the charset the response declares and falls back to UTF-8 only
		// when none is given; no entity gives null.
		return entity == null ? null : EntityUtils.toString(entity, "UTF-8");
	}
}
