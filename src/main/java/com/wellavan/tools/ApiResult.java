/*
 * Wraps an HttpResponse's JSON body and marks it failed only when the body is non-empty and has an
 * "error" key, so {} or any body without that key counts as success.
 */
package com.wellavan.tools;

import android.util.Log;

import org.json.JSONObject;

public class ApiResult {
    private boolean isSuccess;
    private JSONObject body;
    public ApiResult(HttpResponse data) throws Exception {
        body = data.getJSONObject();
        Log.d(ApiResult.class.getSimpleName(),body.toString());
        if (body.length() != 0 && body.has("error")) {
            isSuccess = false;
        } else {
            isSuccess = true;
        }
    }

    public JSONObject getBody() {
        return body;
    }

    public boolean isSuccess() {
        return isSuccess;
    }
}
