/*
 * Stand-in for China Telecom's phone-auth SDK (not served by any registry): the members
 * PhoneAuthManager calls, doing the real work.
 */
package cn.com.chinatelecom.account.api.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Build;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class HttpsClient {
    private final ConnectivityManager cm;

    public HttpsClient(Context context) {
        cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Posts the form, over the config's network when it has one (the process is bound to it for the
     * request), up to tries times, and returns the body of the first 200 answer; the last failure is
     * thrown.
     */
    public String post(String url, String form, int tries, RequestConfig config) throws IOException {
        if (config.network != null) bind(config.network);
        try {
            return post(url, form, tries, config, new IOException("no try made"));
        } finally {
            if (config.network != null) bind(null);
        }
    }

    private void bind(Network network) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            cm.bindProcessToNetwork(network);
        } else {
            ConnectivityManager.setProcessDefaultNetwork(network);
        }
    }

    private String post(String url, String form, int tries, RequestConfig config, IOException last) throws IOException {
        for (int i = 0; i < tries; i++) {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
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
