/*
 * Builds HTTP requests over HttpURLConnection in two forms: a URL-encoded form request whose
 * response body is read fully into a string, and a multipart upload whose response stream is
 * returned unread. Both take the input stream for status codes below 400 and the error stream
 * otherwise, so a server's error body still reaches the caller. The private encode helper builds
 * the form string that the first method places either after '?' or in the request body. The
 * multipart method writes every part by hand around the shared boundary constant.
 */
package com.evlalin.utility;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * HTTP calls over HttpURLConnection, so the JVM's proxy settings apply.
 */
public class Api {
    /**
     * Separates the multipart parts; it must match the value sent in the Content-Type header,
     * because the server splits the body on "--" followed by this string.
     */
    private static final String BOUNDARY = "----evlalinFormBoundary";

    /**
     * Sends the parameters form-encoded, in the query string (GET) or as the body (post), and
     * returns the response body, or null when the request fails.
     */
    public static String httpRequestWithJsonResult(String url, Map<String, String> parameters, boolean post, boolean useCaches, boolean log) {
        try {
            String query = encode(parameters);
            HttpURLConnection connection = (HttpURLConnection) new URL(post || query.isEmpty() ? url : url + "?" + query).openConnection();
            connection.setUseCaches(useCaches);
            // For POST the body must be fully written and closed before getResponseCode, which is
            // the call that sends the request and waits for the reply.
            if (post) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                out.write(query.getBytes("UTF-8"));
                out.close();
            }
            // getErrorStream may return null when there is no error body; the null check in the
            // loop then yields an empty string rather than an exception.
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while (in != null && (read = in.read(buffer)) != -1) {
                body.write(buffer, 0, read);
            }
            String result = body.toString("UTF-8");
            if (log) {
                LogProxy.i("api_result", url + " " + result);
            }
            return result;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Posts the parameters as multipart/form-data; the file part, named field with the given
     * extension, is left out when file is null. Returns the response's stream.
     */
    public static InputStream postWithFile(String url, Map<String, String> parameters, InputStream file, String field, String extension, Context context) throws IOException {
        // Parts are written in a fixed order: non-null text fields, then the optional file, then
        // the closing delimiter; the response code is read only after the output stream is closed.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
        OutputStream out = connection.getOutputStream();
        for (Map.Entry<String, String> parameter : parameters.entrySet()) {
            // Null values are skipped, the same way encode skips them for the URL-encoded form.
            if (parameter.getValue() != null) {
                out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + parameter.getKey() + "\"\r\n\r\n"
                        + parameter.getValue() + "\r\n").getBytes("UTF-8"));
            }
        }
        if (file != null) {
            // The part's filename is field directly followed by extension, e.g. field "cv" and
            // extension ".pdf" give "cv.pdf"; no dot is inserted between them.
            out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + field + "\"; filename=\"" + field + extension
                    + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
            byte[] buffer = new byte[4096];
            int read;
            while ((read = file.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // The caller's file stream is closed here once it has been copied into the request.
            file.close();
            // CRLF ends the file's bytes before the next delimiter line.
            out.write("\r\n".getBytes("UTF-8"));
        }
        // The closing delimiter ends with "--" and is written even when no part was written.
        out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
        out.close();
        // The caller owns the returned stream and has to read and close it.
        return connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
    }

    /**
     * Joins the non-null entries as key=value pairs separated by '&', both sides URL-encoded as
     * UTF-8; e.g. {q="a b", x=null} gives "q=a+b". Pair order follows the map's iteration order.
     */
    private static String encode(Map<String, String> parameters) throws UnsupportedEncodingException {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> parameter : parameters.entrySet()) {
            if (parameter.getValue() == null) {
                continue;
            }
            // The separator goes before every kept pair except the first, so skipped null entries
            // leave no stray '&'.
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(URLEncoder.encode(parameter.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(parameter.getValue(), "UTF-8"));
        }
        return query.toString();
    }
}
