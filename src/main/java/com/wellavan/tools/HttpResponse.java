/*
 * Keeps a response body string and parses it only when asked.
 */
package com.wellavan.tools;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpResponse {
    private final String body;

    HttpResponse(String body) {
        this.body = body;
    }

    /**
     * The body as JSON; an empty body is an empty object.
     */
    public JSONObject getJSONObject() throws JSONException {
        // Whitespace-only text also counts as empty; any other text that is not a JSON object
        // throws JSONException.
        return body.trim().isEmpty() ? new JSONObject() : new JSONObject(body);
    }
}
