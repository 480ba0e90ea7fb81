/*
 * Stand-in for China Telecom's phone-auth SDK (not served by any registry): the members
 * PhoneAuthManager calls, doing the real work.
 */
package cn.com.chinatelecom.account.api.util;

import android.util.Log;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One entry per request id, filled as the request goes and logged once on submit.
 */
public final class RequestLog {
    private static final Map<String, RequestLog> ENTRIES = new ConcurrentHashMap<>();
    private final Map<String, Object> fields = new ConcurrentHashMap<>();

    public static RequestLog get(String requestId) {
        RequestLog entry = ENTRIES.get(requestId);
        if (entry == null) {
            ENTRIES.putIfAbsent(requestId, new RequestLog());
            entry = ENTRIES.get(requestId);
        }
        return entry;
    }

    public static void recordResponse(String requestId, JSONObject result, String interfaceName) {
        get(requestId).set("response", result).set("request", interfaceName);
    }

    /** Logs the entry under tag RequestLog and forgets it. */
    public static void submit(String requestId) {
        RequestLog entry = ENTRIES.remove(requestId);
        if (entry != null) Log.i("RequestLog", requestId + " " + new JSONObject(entry.fields));
    }

    private RequestLog set(String name, Object value) {
        if (value != null) fields.put(name, value);
        return this;
    }

    public RequestLog setSdkVersion(String v) { return set("sdkVersion", v); }

    public RequestLog setOperatorType(String v) { return set("operatorType", v); }

    public RequestLog setNetworkType(String v) { return set("networkType", v); }

    public RequestLog setCarrierInfo(String v) { return set("carrierInfo", v); }

    public RequestLog setCode(int v) { return set("code", v); }

    public RequestLog setMessage(String v) { return set("message", v); }

    public RequestLog setDuration(long v) { return set("duration", v); }

    public RequestLog setDetail(String v) { return set("detail", v); }
}
