/*
 * Sends one JSON text by HTTP POST to the address fixed at construction, and logs the answer code
 * or the failure. Every IOException is caught, so callers only ever see true or false.
 */
package com.pelrelio.upload;

import com.xmcamera.utils.log.AppLogger;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class LogUploader {

    private final String url;

    public LogUploader(String url) {
        this.url = url;
    }

    /**
     * POSTs the JSON to the log server; true when the server took it (a 2xx answer).
     */
    public boolean upload(String json) {
        try {
            // An ill-formed address raises MalformedURLException, an IOException, so it also ends
            // in false.
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // try-with-resources closes the body stream before the answer is read, which ends the
            // request body.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            // getResponseCode sends the request if needed and blocks until the server answers.
            int code = connection.getResponseCode();
            connection.disconnect();
            AppLogger.log("UploadJsonLog", "upload to " + url + " answered " + code);
            // Integer division keeps only the class of the code. For example, 204 / 100 = 2 gives
            // true, and 302 / 100 = 3 gives false.
            return code / 100 == 2;
        } catch (IOException e) {
            AppLogger.log("UploadJsonLog", "upload to " + url + " failed: " + e);
            return false;
        }
    }
}
