/*
 * Sends a form-encoded POST to a URL and hands back the response body stream. connect joins the
 * map entries into key=value pairs separated by &, with values URL-encoded as UTF-8. It writes
 * those bytes as the request body under a matching Content-Length header, then opens the input
 * stream. The caller must close the returned stream.
 */
package com.valviria.connection_manager.post_connection;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

// This class is used to connect to web site by url

public class PostConnection {

    private HttpURLConnection httpURLConnection = null;
    private String charset = "UTF-8";

    public InputStream connect(String link, Map<String, String> params) throws Exception {

        //start making parameters for posting
        String parameters = "";
        // params must not be null. An empty map produces an empty body with Content-Length 0.
        if(params.size() > 0) {
            Iterator<String> iterator_keys = params.keySet().iterator();
            while(iterator_keys.hasNext()) {
                String key = iterator_keys.next();
                // Only values are encoded, and keys are added as given. For example, {"q": "a b"}
                // becomes "q=a+b".
                String encoded_value = URLEncoder.encode(params.get(key), "utf-8");
                parameters += key + "=" + encoded_value;
                // The & goes only between pairs, so the body has no trailing separator. Pair order
                // follows the map's key iteration.
                if(iterator_keys.hasNext()) {
                    parameters += "&";
                }
            }
        }
        // Content-Length must count UTF-8 bytes, not characters, because non-ASCII values encode
        // to several bytes.
        byte[] parameters_bytes = parameters.getBytes("utf-8");
        int parameters_bytes_len = parameters_bytes.length;
        //end making parameters for posting

        //start making connection
        URL url = new URL(link);

        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
        // A redirect response is returned as is rather than followed.
        urlConnection.setInstanceFollowRedirects(false);
        urlConnection.setDoInput(true);
        urlConnection.setDoOutput(true);
        urlConnection.setRequestMethod("POST");
        urlConnection.setRequestProperty("Accept-Charset", charset);
        urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=" + charset);
        urlConnection.setRequestProperty("Content-Length", Integer.toString(parameters_bytes_len));
        urlConnection.setUseCaches(false);
        DataOutputStream dataOutputStream = new DataOutputStream(urlConnection.getOutputStream());
        dataOutputStream.write(parameters_bytes);
        dataOutputStream.flush();
        // The body is written and closed before getInputStream, which completes the request. For
        // an error status, getInputStream throws an IOException instead of returning a stream.
        dataOutputStream.close();
        //end making connection

        return urlConnection.getInputStream();
    }

}
