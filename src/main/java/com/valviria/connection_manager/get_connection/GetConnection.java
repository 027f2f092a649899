/*
 * Opens an HTTP GET to a link and hands back the response stream; the object keeps the connection
 * so that disConnect can close it after the caller has read the stream.
 */
package com.valviria.connection_manager.get_connection;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

// This class is used to connect to web site by url, the GET twin of PostConnection

public class GetConnection {

    private HttpURLConnection httpURLConnection = null;
    private String charset = "UTF-8";

    /**
     * Sends a GET and returns the response stream. params, when given, is a query string that is
     * appended to the link as it is. Non-ASCII characters are sent percent-encoded as UTF-8, as
     * Android's client does; the rest of the URL is sent as it is.
     */
    public InputStream connect(String link, String params) throws IOException {
        StringBuilder ascii = new StringBuilder();
        for (byte b : (params == null ? link : link + params).getBytes(charset)) {
            // Each negative byte belongs to a UTF-8 multibyte sequence, so "é" (bytes C3 A9)
            // becomes %C3%A9, while ASCII bytes pass through as characters.
            ascii.append(b < 0 ? String.format("%%%02X", b & 0xFF) : String.valueOf((char) b));
        }
        URL url = new URL(ascii.toString());

        httpURLConnection = (HttpURLConnection) url.openConnection();
        // A 3xx reply is not followed to its target.
        httpURLConnection.setInstanceFollowRedirects(false);
        httpURLConnection.setDoInput(true);
        httpURLConnection.setRequestMethod("GET");
        httpURLConnection.setRequestProperty("Accept-Charset", charset);
        httpURLConnection.setUseCaches(false);

        return httpURLConnection.getInputStream();
    }

    /**
     * Does nothing if connect has not yet opened a connection.
     */
    public void disConnect() {
        if (httpURLConnection != null) {
            httpURLConnection.disconnect();
        }
    }
}
