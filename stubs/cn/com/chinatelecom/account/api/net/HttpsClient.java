/*
 * Stand-in for China Telecom's phone-auth SDK (not served by any registry): the members
 * PhoneAuthManager calls, doing the real work.
 */
package cn.com.chinatelecom.account.api.net;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class HttpsClient {
    public HttpsClient(Context context) {
    }

    /**
     * Posts the form, over the config's network when it has one, up to tries times, and returns the
     * body of the first 200 answer; the last failure is thrown.
     */
    public String post(String url, String form, int tries, RequestConfig config) throws IOException {
        IOException last = new IOException("no try made");
        for (int i = 0; i < tries; i++) {
            URL target = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) (config.network != null ? config.network.openConnection(target) : target.openConnection());
            try {
                conn.setConnectTimeout(config.connectTimeout);
                conn.setReadTimeout(config.readTimeout);
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("User-Agent", config.userAgent);
                conn.setRequestProperty("X-Request-Id", config.requestId);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = conn.getOutputStream();
                out.write(form.getBytes("UTF-8"));
                out.close();
                if (conn.getResponseCode() != 200) throw new IOException("HTTP " + conn.getResponseCode());
                InputStream in = conn.getInputStream();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] chunk = new byte[4096];
                for (int n; (n = in.read(chunk)) > 0; ) body.write(chunk, 0, n);
                in.close();
                return body.toString("UTF-8");
            } catch (IOException e) {
                last = e;
            } finally {
                conn.disconnect();
            }
        }
        throw last;
    }
}
