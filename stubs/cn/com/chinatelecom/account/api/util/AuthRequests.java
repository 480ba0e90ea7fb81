/*
 * Stand-in for China Telecom's phone-auth SDK (not served by any registry): the members
 * PhoneAuthManager calls, doing the real work.
 */
package cn.com.chinatelecom.account.api.util;

import android.content.Context;

import cn.com.chinatelecom.account.api.codec.StringDecoder;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Builds the auth requests: "p" is the form to post, signed with the app key, and "k" the nonce
 * the answer must carry back.
 */
public final class AuthRequests {
    public static String getTokenUrl() {
        return "https://" + StringDecoder.decode(Constants.ENCODED_HOST) + "/auth/token";
    }

    public static String getAccessUrl() {
        return "https://" + StringDecoder.decode(Constants.ENCODED_HOST) + "/auth/access";
    }

    public static String buildTokenParams(Context context, String appId, String appKey, String authCode, long maxAge, String extra) throws Exception {
        return build("token", appId, appKey, authCode, maxAge, extra);
    }

    public static String buildAccessParams(Context context, String appId, String appKey, String authCode, long maxAge, String extra) throws Exception {
        return build("access", appId, appKey, authCode, maxAge, extra);
    }

    private static String build(String apiName, String appId, String appKey, String authCode, long maxAge, String extra) throws Exception {
        String nonce = UUID.randomUUID().toString().replace("-", "");
        String form = "apiName=" + apiName + "&appId=" + enc(appId) + "&authCode=" + enc(authCode)
                + "&maxAge=" + maxAge + "&nonce=" + nonce + "&timeStamp=" + System.currentTimeMillis()
                + "&extra=" + enc(extra) + "&sdkVersion=" + SdkInfo.VERSION;
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(appKey.getBytes("UTF-8"), "HmacSHA256"));
        StringBuilder sign = new StringBuilder();
        for (byte b : mac.doFinal(form.getBytes("UTF-8"))) sign.append(String.format("%02x", b));
        return new JSONObject().put("p", form + "&sign=" + sign).put("k", nonce).toString();
    }

    private static String enc(String value) throws Exception {
        return URLEncoder.encode(value == null ? "" : value, "UTF-8");
    }
}
