/*
 * Stand-in for China Telecom's phone-auth SDK (not served by any registry): the members
 * PhoneAuthManager calls, doing the real work.
 */
package cn.com.chinatelecom.account.api.util;

import android.content.Context;
import android.net.Network;

import cn.com.chinatelecom.account.api.AuthType;

import org.json.JSONException;
import org.json.JSONObject;

public final class AuthHelper {
    /** How long, in seconds, the server is asked to keep a token valid. */
    private static final long MAX_AGE = 600;

    public static long getMaxAge(Context context) {
        return MAX_AGE;
    }

    public static String getOperatorType(int carrier) {
        return carrier == AuthType.TOKEN ? "token" : "access";
    }

    /**
     * Parses the server's answer; one that lacks a result or carries another request's nonce throws.
     */
    public static JSONObject parseResponse(Context context, String response, String nonce, Network network, boolean checkNonce, String requestId) throws JSONException {
        JSONObject result = new JSONObject(response);
        result.getInt("result");
        if (checkNonce && !nonce.equals(result.optString("nonce"))) {
            throw new JSONException("answer to another request: " + requestId);
        }
        result.remove("nonce");
        return result;
    }
}
