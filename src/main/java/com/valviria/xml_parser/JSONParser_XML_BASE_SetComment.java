/*
 * Fetches a URL through GetConnection, reads the body as UTF-8 text and parses it as XML. Each
 * Result element yields a map of its ErrorCode, Message and result attributes. The same three
 * values are also written to Constant. Any exception along the way prints a stack trace and
 * returns null, while a body with no Result elements returns an empty list.
 */
package com.valviria.xml_parser;

import com.valviria.connection_manager.get_connection.GetConnection;
import com.valviria.utils.Constant;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class JSONParser_XML_BASE_SetComment {

	/**
	 * Map keys match the attribute names read below.
	 */
	public static final String ERROR_CODE_KEY = "ErrorCode";
	public static final String MESSAGE_KEY = "Message";
	public static final String RESULT_KEY = "result";
	static InputStream is = null;
	static JSONObject jObj = null;
	static String json = "";
	static String return_sb;

	public List<Map> makeHttpRequest(String url) {

		// Making HTTP request
		try {
			
			GetConnection getConnection=new GetConnection();
			is=getConnection.connect(url, null);

			BufferedReader reader = new BufferedReader(new InputStreamReader(
					is, "utf-8"), 8);
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
			is.close();
			return_sb = sb.toString();

			// Disconnects only after the stream is read and closed; an earlier exception skips
			// this call.
			getConnection.disConnect();
			
			XMLParser parser = new XMLParser();
			Document doc = parser.getDomElement(return_sb);

			List<Map> resultlist = new ArrayList<Map>();

			NodeList nl = doc.getElementsByTagName("Result");
			for (int i = 0; i < nl.getLength(); i++) {
				Map<String, String> map = new HashMap<String, String>();
				Element e = (Element) nl.item(i);
				// A missing attribute comes back from DOM getAttribute as an empty string, not
				// null.
				String error_code = e.getAttribute("ErrorCode");
				String message = e.getAttribute("Message");
				String result = e.getAttribute("result");
				// Overwritten on each pass, so with two Result elements Constant keeps the second
				// one's values.
				Constant.End_Webview_Fragment_Comments_RESULT = result;
				Constant.End_Webview_Fragment_Comments_ERRORCODE = error_code;
				Constant.End_Webview_Fragment_Comments_MESSAGE = message;

				map.put(ERROR_CODE_KEY, error_code);
				map.put(MESSAGE_KEY, message);
				map.put(RESULT_KEY, result);
				resultlist.add(map);
			}

			return resultlist;

		} catch (Exception e) {

			e.printStackTrace();

		}
		return null;
	}
}
