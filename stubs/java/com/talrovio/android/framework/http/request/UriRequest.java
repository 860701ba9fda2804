// Stand-in for the maker's framework HTTP library (xUtils style): one request over HttpURLConnection.
package com.talrovio.android.framework.http.request;

import com.talrovio.android.framework.http.HttpMethod;
import com.talrovio.android.framework.http.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * send puts the form-encoded parameters in the query for GET, or in a UTF-8 form body for other
 * methods, with 15-second timeouts. It reads the answer or error stream whole as UTF-8;
 * getResponseCode gives 0 before send.
 */
public class UriRequest {
    private final RequestParams params;
    private final HttpMethod method;
    private HttpURLConnection connection;

    public UriRequest(RequestParams params, HttpMethod method) {
        this.params = params;
        this.method = method;
    }

    public RequestParams getParams() {
        return params;
    }

    public int getResponseCode() throws IOException {
        return connection == null ? 0 : connection.getResponseCode();
    }

    /** Sends the request (GET: parameters in the query, else a form body) and returns the answer's text. */
    public String send() throws IOException {
        String body = params.getBodyText();
        String uri = params.getUri();
        if (method == HttpMethod.GET && !body.isEmpty()) {
            uri += (uri.contains("?") ? "&" : "?") + body;
        }
        connection = (HttpURLConnection) new URL(uri).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        connection.setRequestMethod(method.name());
        if (method != HttpMethod.GET) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        if (in != null) {
            try (InputStream stream = in) {
                stream.transferTo(text);
            }
        }
        return text.toString(StandardCharsets.UTF_8);
    }
}
