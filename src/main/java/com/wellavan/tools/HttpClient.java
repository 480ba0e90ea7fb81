/*
 * Sends form POSTs with HttpURLConnection and returns the whole body as text wrapped in an
 * HttpResponse. The form is built first; then the connection is opened with 10 s connect and read
 * timeouts, the body is written, the status is checked and the reply is read as UTF-8. The finally
 * block always disconnects, on errors as well.
 */
package com.wellavan.tools;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class HttpClient {
    private static final int TIMEOUT = 10000;

    /**
     * Posts the params as a URL-encoded form and returns the body; a status of 400 or more throws.
     */
    public HttpResponse post(String url, QueryParam[] params) throws IOException {
        StringBuilder form = new StringBuilder();
        for (QueryParam param : params) {
            // Pairs are joined with an ampersand in array order; an empty array sends an empty
            // body.
            if (form.length() > 0) form.append('&');
            form.append(URLEncoder.encode(param.name, "UTF-8")).append('=')
                    .append(URLEncoder.encode(param.value == null ? "" : param.value, "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            int code = conn.getResponseCode();
            // Checked before reading, because getInputStream itself throws for error statuses.
            if (code >= 400) throw new IOException("HTTP " + code + " " + url);
            return new HttpResponse(read(conn.getInputStream()));
        } finally {
            conn.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        for (int n; (n = in.read(chunk)) > 0; ) buf.write(chunk, 0, n);
        in.close();
        // Decoded only after all bytes are in, so a multi-byte character split across two chunks
        // stays whole.
        return buf.toString("UTF-8");
    }
}
