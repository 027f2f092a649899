/*
 * Posts one form-encoded message to the URL that PushInstallHelper.getWebServiceUrl returns, on
 * AsyncTask's background thread, and ignores both the reply and any failure.
 */
package com.elvefen.push;

import android.content.Context;
import android.os.AsyncTask;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Sends one log message to PushInstallHelper's web-service URL, when the app has one.
 */
public class LogReportTask extends AsyncTask<Void, Void, Void> {
    private Context context;
    private String message;

    public LogReportTask(Context context, String message) {
        this.context = context;
        this.message = message;
    }

    @Override
    protected Void doInBackground(Void... params) {
        String url = PushInstallHelper.getWebServiceUrl(context);
        // An empty URL means there is no reporting endpoint, so nothing is sent.
        if (url.isEmpty()) {
            return null;
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            OutputStream out = connection.getOutputStream();
            // The body is a single form field, so the message "a b&c" is sent as message=a+b%26c.
            out.write(("message=" + URLEncoder.encode(message, "UTF-8")).getBytes("UTF-8"));
            out.close();
            // Reading the response code makes the connection complete the request; the code itself
            // is discarded.
            connection.getResponseCode();
            connection.disconnect();
        } catch (Exception e) {
        }
        return null;
    }
}
