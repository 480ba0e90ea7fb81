/*
 * Stand-in for China Telecom's phone-auth SDK (not served by any registry): the members
 * PhoneAuthManager calls, doing the real work.
 */
package cn.com.chinatelecom.account.api.util;

import org.json.JSONException;
import org.json.JSONObject;

public final class ResultBuilder {
    public static final int CODE_EXCEPTION = 80102;
    /** The exception message as the SDK keeps it: a placeholder, no plain text. */
    public static final String MSG_EXCEPTION = "MSG_EXCEPTION";

    public static JSONObject exceptionResult() {
        return build(CODE_EXCEPTION, MSG_EXCEPTION, null);
    }

    /** The text a listener gets: result code, message and request id. */
    public static String buildResult(int code, String message, String requestId) {
        return build(code, message, requestId).toString();
    }

    private static JSONObject build(int code, String message, String requestId) {
        try {
            return new JSONObject().put("result", code).put("msg", message).putOpt("reqId", requestId);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
