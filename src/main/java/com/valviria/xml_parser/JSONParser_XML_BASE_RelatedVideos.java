/*
 * Sends a GET or POST with the given parameters, reads the response body as UTF-8 text, and parses
 * it as XML. It then clears fourteen parallel lists in Constant and refills them with one entry
 * per Video element, so index i in every list describes the same video. The static fields is and
 * return_sb carry the stream and the body between the request and the parsing, and both are reset
 * at the start of each call.
 */
package com.valviria.xml_parser;

import android.util.Log;

import com.valviria.utils.Constant;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Fetches related videos, fills the End_Webview_Fragment_RelatedVideo lists in Constant from each
 * Video element, and returns the raw response body, or null when the request fails.
 */
public class JSONParser_XML_BASE_RelatedVideos {

	/**
	 * Response stream, set by whichever branch ran; it stays null when neither branch gets a body.
	 */
	static InputStream is = null;
	static JSONObject jObj = null;
	static String json = "";
	/**
	 * Whole response text; staying null after the read is the signal that no body was obtained.
	 */
	static String return_sb;

	/**
	 * Only "POST" and "GET" (case-sensitive) send a request; any other method sends nothing and
	 * returns null.
	 */
	public static String makeHttpRequest(String url, String method,
			List<NameValuePair> params) {

		// Making HTTP request
		// Nothing from an earlier call is read again when this request fails.
		is = null;
		return_sb = null;
		try {

			// check for request method
			if (method.equals("POST")) {
				// request method is POST
				// defaultHttpClient
				HttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost(url);
				// Parameters go in the POST body as form-encoded pairs in UTF-8.
				httpPost.setEntity(new UrlEncodedFormEntity(params,"utf-8"));
				HttpResponse httpResponse = httpClient.execute(httpPost);
				HttpEntity httpEntity = httpResponse.getEntity();
				is = httpEntity.getContent();

			} else if (method.equals("GET")) {
				// request method is GET
				HttpClient httpClient = new DefaultHttpClient();
				// format joins the pairs with '&' and encodes spaces as '+', so [id=5, n=a b]
				// becomes "id=5&n=a+b", appended to url with no separator added.
				String paramString = URLEncodedUtils.format(params, "utf-8");
				url += "" + paramString;
				HttpGet httpGet = new HttpGet(url);
				// ClientProtocolException is caught here for GET, while an IOException from
				// execute still reaches the outer catch.
				try {
					HttpResponse httpResponse = httpClient.execute(httpGet);
					HttpEntity httpEntity = httpResponse.getEntity();
					is = httpEntity.getContent();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				}

			}

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// If no stream was set, for example on an unmatched method or a failed request, the reader
		// constructor throws. The catch below logs it and return_sb stays null.
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					is, "utf-8"), 8);
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				// Every line gets "\n", so the text always ends with a newline and CRLF line ends
				// come out as LF.
				sb.append(line + "\n");
			}
			is.close();

			return_sb = sb.toString();
		} catch (Exception e) {
			Log.e("Buffer Error", "Error converting result " + e.toString());
		}
		if (return_sb == null) {
			return null;
		}

		// parse the XML response
		XMLParser parser = new XMLParser();
		Document doc = parser.getDomElement(return_sb);
		NodeList nl = doc.getElementsByTagName("Video");
		// Clearing all fourteen lists first keeps them parallel and holding only this response; an
		// empty response leaves them all empty.
		Constant.End_Webview_Fragment_RelatedVideo_vid.clear();
		Constant.End_Webview_Fragment_RelatedVideo_Title.clear();
		Constant.End_Webview_Fragment_RelatedVideo_Desc.clear();
		Constant.End_Webview_Fragment_RelatedVideo_Duration.clear();
		Constant.End_Webview_Fragment_RelatedVideo_Thumbnail.clear();
		Constant.End_Webview_Fragment_RelatedVideo_Link.clear();
		Constant.End_Webview_Fragment_RelatedVideo_Likes.clear();
		Constant.End_Webview_Fragment_RelatedVideo_CommentCount.clear();
		Constant.End_Webview_Fragment_RelatedVideo_SubmitDate.clear();
		Constant.End_Webview_Fragment_RelatedVideo_ViewCount.clear();
		Constant.End_Webview_Fragment_RelatedVideo_Price.clear();
		Constant.End_Webview_Fragment_RelatedVideo_DownloadUrl.clear();
		Constant.End_Webview_Fragment_RelatedVideo_Share_URL.clear();
		Constant.End_Webview_Fragment_RelatedVideo_FullUrl.clear();

		// With two Video elements, every list ends with size 2, and index 1 holds the second
		// video's values.
		for (int i = 0; i < nl.getLength(); i++) {
			Element e = (Element) nl.item(i);
			Constant.End_Webview_Fragment_RelatedVideo_vid.add(parser.getValue(
					e, "ID"));
			Constant.End_Webview_Fragment_RelatedVideo_Title.add(parser
					.getValue(e, "Title"));
			Constant.End_Webview_Fragment_RelatedVideo_Desc.add(parser
					.getValue(e, "Description"));
			Constant.End_Webview_Fragment_RelatedVideo_Duration.add(parser
					.getValue(e, "Duration"));
			Constant.End_Webview_Fragment_RelatedVideo_Thumbnail.add(parser
					.getValue(e, "Thumbnail"));
			Constant.End_Webview_Fragment_RelatedVideo_Link.add(parser.getValue(
					e, "VideoLink"));
			Constant.End_Webview_Fragment_RelatedVideo_Likes.add(parser
					.getValue(e, "Likes"));
			Constant.End_Webview_Fragment_RelatedVideo_CommentCount.add(parser
					.getValue(e, "CommentCount"));
			Constant.End_Webview_Fragment_RelatedVideo_SubmitDate.add(parser
					.getValue(e, "SubmitDate"));
			Constant.End_Webview_Fragment_RelatedVideo_ViewCount.add(parser
					.getValue(e, "ViewCount"));
			Constant.End_Webview_Fragment_RelatedVideo_Price.add(parser
					.getValue(e, "Price"));
			// Download URLs are kept per video as one array in quality order: index 0 LQ, 1 MQ, 2
			// HQ.
			String[] download_video_url = {parser.getValue(e, "LQ_URL"),
					parser.getValue(e, "MQ_URL"),
					parser.getValue(e, "HQ_URL") };
			Constant.End_Webview_Fragment_RelatedVideo_DownloadUrl
					.add(download_video_url);
			Constant.End_Webview_Fragment_RelatedVideo_Share_URL.add(parser
					.getValue(e, "ShareURL"));
			Constant.End_Webview_Fragment_RelatedVideo_FullUrl.add(parser
					.getValue(e, "FullUrl"));
		}

		// The raw text is returned; the parsed values are read from the Constant lists.
		return return_sb;

	}

}
