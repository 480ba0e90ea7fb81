/*
 * Stand-in for China Telecom's auth server (a server that can't be had here): answers the token
 * (/auth/token) and access (/auth/access) requests from what they carry. The token and the access
 * code are SHA-256 of the app id and auth code, so the same request always gets the same answer.
 */
package server;

import org.json.JSONObject;

import java.security.MessageDigest;
import java.util.Map;

public class CtAuthServer extends StubServer {
    /** How long each answer waits, in milliseconds; tests raise it to pass the caller's timeout. */
    public volatile long delayMillis;

    @Override
    protected JSONObject answer(String path, Map<String, String> form) throws Exception {
        Thread.sleep(delayMillis);
        String appId = form.get("appId");
        String authCode = form.get("authCode");
        JSONObject answer = new JSONObject().put("nonce", form.get("nonce"));
        if (appId == null || authCode == null || !(path.equals("/auth/token") || path.equals("/auth/access"))) {
            return answer.put("result", 80200).put("msg", "请求参数错误");
        }
        String key = path.equals("/auth/token") ? "accessToken" : "accessCode";
        JSONObject data = new JSONObject().put(key, sha256(appId + ":" + authCode)).put("expiresIn", form.get("maxAge"));
        return answer.put("result", 0).put("msg", "success").put("data", data);
    }

    public static String sha256(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
