/*
 * Fetches a URL through GetConnection, reads the UTF-8 body and parses it as XML. For each Video
 * element it appends the same fields as the related-video parser to the Main_Frag_Special_Video
 * lists in Constant, one entry per video at matching indexes. The lists are not cleared here, so
 * each call adds after any entries already present. The raw text is returned, or null if anything
 * throws.
 */
package com.valviria.xml_parser;

import com.valviria.connection_manager.get_connection.GetConnection;
import com.valviria.utils.Constant;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class JSONParser_XML_BASE_Special_Video {

	static JSONObject jObj = null;
	static String json = "";
	/**
	 * Unlike the other fields, the stream is per instance, not static.
	 */
	InputStream is = null;
	static String return_sb;

	public String makeHttpRequest(String url) {

		// The empty catch hides every failure, including one partway through the loop. In that
		// case some lists may already hold entries for a video that others lack.
		try {
			GetConnection getConnection = new GetConnection();
			is = getConnection.connect(url, null);

			BufferedReader reader = new BufferedReader(new InputStreamReader(
					is, "utf-8"), 8);
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
			is.close();

			// The connection is closed before parsing, since only the buffered text is needed from
			// here on.
			getConnection.disConnect();

			return_sb = sb.toString();

			XMLParser parser = new XMLParser();
			Document doc = parser.getDomElement(return_sb);
			NodeList nl = doc.getElementsByTagName("Video");

			// Zero Video elements adds nothing and still returns the text.
			for (int i = 0; i < nl.getLength(); i++) {
				Element e = (Element) nl.item(i);
				Constant.Main_Frag_Special_Video_vid.add(parser.getValue(e,
						"ID"));
				Constant.Main_Frag_Special_Video_Title.add(parser.getValue(e,
						"Title"));
				Constant.Main_Frag_Special_Video_Desc.add(parser.getValue(e,
						"Description"));
				Constant.Main_Frag_Special_Video_Duration.add(parser.getValue(
						e, "Duration"));
				Constant.Main_Frag_Special_Video_Thumbnail.add(parser.getValue(
						e, "Thumbnail"));
				Constant.Main_Frag_Special_Video_Link.add(parser
						.getValue(e, "VideoLink"));
				Constant.Main_Frag_Special_Video_Likes.add(parser
						.getValue(e, "Likes"));
				Constant.Main_Frag_Special_Video_CommentCount.add(parser
						.getValue(e, "CommentCount"));
				Constant.Main_Frag_Special_Video_SubmitDate.add(parser.getValue(
						e, "SubmitDate"));
				Constant.Main_Frag_Special_Video_ViewCount.add(parser.getValue(
						e, "ViewCount"));
				Constant.Main_Frag_Special_Video_Price.add(parser
						.getValue(e, "Price"));
				// Index 0 holds LQ, 1 MQ and 2 HQ, the same order the related-video lists use.
				String[] download_video_url = {
						parser.getValue(e, "LQ_URL"),
						parser.getValue(e, "MQ_URL"),
						parser.getValue(e, "HQ_URL")
				};
				Constant.Main_Frag_Special_Video_DownloadUrl
						.add(download_video_url);
				Constant.Main_Frag_Special_Video_Share_URL.add(parser.getValue(
						e, "ShareURL"));
				Constant.Main_Frag_Special_Video_FullUrl.add(parser.getValue(e,
						"FullUrl"));
				
			}

			// Returned only after every Video element has been appended.
			return return_sb;

		} catch (Exception e) {

		}
		return null;
	}
}
