/*
 * Performs one blocking request with the Apache HttpClient, form-encoding params as a POST body or
 * as a query string, and returns the whole response body decoded as UTF-8; any failure is thrown
 * to the caller.
 */
package com.valviria.xml_parser;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

import java.util.List;

/**
 * Sends the view-count request of a video and returns the reply's body.
 */
public class JSONParser_XML_BASE_SendCountView {

	/**
	 * As in JSONParser_XML_BASE_RelatedVideos, GET appends the params to url with no separator.
	 * timeout is in milliseconds, 0 waits without limit.
	 */
	public static String makeHttpRequest(String url, String method,
			List<NameValuePair> params, int timeout) throws Exception {
		HttpClient httpClient = new DefaultHttpClient();
		HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), timeout);
		// The same limit covers connecting and each wait for data.
		HttpConnectionParams.setSoTimeout(httpClient.getParams(), timeout);

		HttpUriRequest request;
		// The match is case-sensitive, so "post" is sent as a GET.
		if (method.equals("POST")) {
			HttpPost httpPost = new HttpPost(url);
			httpPost.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
			request = httpPost;
		} else {
			// url must therefore end in ? itself: the params id=5 and n=a b are appended as
			// id=5&n=a+b.
			request = new HttpGet(url + URLEncodedUtils.format(params, "utf-8"));
		}
		HttpResponse httpResponse = httpClient.execute(request);
		HttpEntity httpEntity = httpResponse.getEntity();
		return EntityUtils.toString(httpEntity, "utf-8");
	}
}
