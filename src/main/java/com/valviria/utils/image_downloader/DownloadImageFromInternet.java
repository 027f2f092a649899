/*
 * Fetches the bytes at one URL with a single GET request and returns them, or null on any failure.
 * The constructor parses the link once into image_url. downloadImage opens a new connection on
 * each call, accepts only status 200, copies the body through a 1 KB buffer into memory and
 * disconnects in finally. Exceptions are logged under EXCEPTION_TAG and never thrown to the
 * caller.
 */
package com.valviria.utils.image_downloader;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadImageFromInternet {


    private static final String EXCEPTION_TAG = "IMG_DOWNLOAD_EXCEPTION";

    private URL image_url;
    private HttpURLConnection httpURLConnection;
    private String image_link;

    @SuppressWarnings("unused")
    private DownloadImageFromInternet() {
    }

    public DownloadImageFromInternet(String image_link) {
        try {
            this.image_link = image_link;
            // If the link cannot be parsed, image_url stays null; downloadImage then fails inside
            // its try, logs the error and returns null.
            image_url = new URL(this.image_link);
        } catch (Exception ex) {
            Log.e(EXCEPTION_TAG, ex.getMessage() + "");
        }
    }

    /**
     * for downloading image from internet, returns null on failure
     */
    public byte[] downloadImage() {
        // Stays null unless the whole body has been read, so callers can test one value for
        // success.
        byte[] image_bytes = null;
        try {
            httpURLConnection = (HttpURLConnection) image_url.openConnection();
            httpURLConnection.setInstanceFollowRedirects(false);
            httpURLConnection.setDoInput(true);//get on this connection
            httpURLConnection.setDoOutput(false);//no output on this connection
            httpURLConnection.setRequestMethod("GET");

            // Both limits are in milliseconds: a connect, or a gap between reads, longer than 9
            // seconds raises an exception, and the method returns null.
            httpURLConnection.setConnectTimeout(9000);
            httpURLConnection.setReadTimeout(9000);

            httpURLConnection.setRequestProperty("Accept-Charset", "utf-8");
            httpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
            httpURLConnection.setUseCaches(false);//not using cache


            //for connection
            httpURLConnection.connect();
            // A redirect or any other answer but 200 carries no picture: it fails, so nothing is cached.
            if (httpURLConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + httpURLConnection.getResponseCode() + " for " + image_link);
            }

            InputStream inputStream = httpURLConnection.getInputStream();

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buff = new byte[1024];
            int len = 0;
            // read returns -1 at end of stream; a 2500-byte body takes three passes, of 1024, 1024
            // and 452 bytes.
            while ((len = inputStream.read(buff, 0, buff.length)) > 0) {
                baos.write(buff, 0, len);
            }
            inputStream.close();

            image_bytes = baos.toByteArray();
        } catch (Exception ex) {
            Log.e(EXCEPTION_TAG, ex.getMessage() + "");
        } finally {
            // after a whole read, and also when a read fails halfway
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
        return image_bytes;
    }
}
