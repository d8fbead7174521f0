/*
 * Makes blocking HTTP requests over HttpURLConnection and wraps the result in Apache HttpCore
 * types. open builds the full URL from the base URL plus URL-encoded params and sets both
 * timeouts. response turns a connected connection into a BasicHttpResponse whose entity streams
 * the body. syncPost writes an entity, reads the whole body as UTF-8 text and disconnects.
 * syncGetRaw hands the streaming response to its caller.
 */
package com.fendavan.common.http;

import com.fendavan.common.util.Logger;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.util.EntityUtils;

/**
 * Blocking HTTP calls over HttpURLConnection; run them off the main thread. params, when not
 * null, are added to the URL's query.
 */
public class AsyncHttpClient {

    /**
     * Milliseconds, used for both the connect and the read timeout.
     */
    private static final int TIMEOUT = 15000;

    /**
     * Returns the response body, or null when the call fails or the server answers an error.
     */
    public String syncPost(String url, Map<String, String> params, HttpEntity entity, String contentType) {
        HttpURLConnection conn = null;
        try {
            conn = open(url, params);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", contentType);
            OutputStream out = conn.getOutputStream();
            // The request body must be fully written and closed before response asks for the input
            // stream, which is what sends the request.
            entity.writeTo(out);
            out.close();
            return EntityUtils.toString(response(conn).getEntity(), "UTF-8");
        } catch (IOException e) {
            Logger.e("syncPost " + url, e);
            return null;
        } finally {
            // Runs only after EntityUtils has read the whole body, so disconnecting cannot cut the
            // body short.
            if (conn != null) conn.disconnect();
        }
    }

    /**
     * The response's entity streams the body; the caller closes it. A failed call or an error
     * status throws IOException.
     */
    public HttpResponse syncGetRaw(String url, Map<String, String> params) throws IOException {
        return response(open(url, params));
    }

    private HttpResponse response(HttpURLConnection conn) throws IOException {
        BasicHttpEntity entity = new BasicHttpEntity();
        // For a status of 400 or more HttpURLConnection throws IOException here, before the status
        // code is read. Only non-error statuses reach the response object.
        entity.setContent(conn.getInputStream());
        // -1 when the server gives no length.
        entity.setContentLength(conn.getContentLengthLong());
        HttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, conn.getResponseCode(), conn.getResponseMessage());
        response.setEntity(entity);
        return response;
    }

    private HttpURLConnection open(String url, Map<String, String> params) throws IOException {
        StringBuilder full = new StringBuilder(url);
        if (params != null) {
            char separator = url.contains("?") ? '&' : '?';
            for (Map.Entry<String, String> param : params.entrySet()) {
                full.append(separator).append(URLEncoder.encode(param.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
                // Every param after the first is joined with '&'.
                separator = '&';
            }
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(full.toString()).openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        return conn;
    }
}
