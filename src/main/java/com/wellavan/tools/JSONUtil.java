/*
 * Wraps JSONObject.put so callers never handle JSONException, e.g. for a NaN double.
 */
package com.wellavan.tools;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtil {
    /**
     * Puts value under key; a value JSON refuses is logged and left out.
     */
    public static void add(JSONObject data, String key, Object value) {
        try {
            data.put(key, value);
        } catch (JSONException e) {
            Logger.e("JSONUtil", key + ":" + e.getMessage());
        }
    }
}
