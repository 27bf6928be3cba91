/*
 * Stand-in for xUtils 2's RequestParams: the body of a request, form fields or a given entity.
 */
package com.lidroid.xutils.http;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicNameValuePair;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {

	private final List<NameValuePair> bodyParams = new ArrayList<NameValuePair>();
	private HttpEntity bodyEntity;

	public void addBodyParameter(String name, String value) {
		bodyParams.add(new BasicNameValuePair(name, value));
	}

	public void setBodyEntity(HttpEntity bodyEntity) {
		this.bodyEntity = bodyEntity;
	}

	/** The entity set, else the fields as a UTF-8 form, else none. */
	public HttpEntity getEntity() {
		if (bodyEntity != null || bodyParams.isEmpty()) {
			return bodyEntity;
		}
		ByteArrayEntity form = new ByteArrayEntity(URLEncodedUtils.format(bodyParams, "UTF-8")
				.getBytes(Charset.forName("UTF-8")));
		form.setContentType("application/x-www-form-urlencoded; charset=UTF-8");
		return form;
	}
}
