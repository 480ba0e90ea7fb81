/*
 * Turns SDK results into JSON messages and delivers each one by loading a javascript: URL that
 * calls FJWLASCallJSMsg with it. One shared instance comes from GetIns, and Init must supply the
 * WebView and activity before anything is sent. Until LoadOver marks the page ready, messages are
 * only queued, one per "type", so a later result of the same kind replaces an earlier one.
 * LoadOver then sends the queue, and later messages go out at once.
 */
package com.wellavan.sdk;

import android.app.Activity;

import com.wellavan.tools.JSONUtil;
import com.wellavan.tools.Logger;
import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKMgs {
    private WebView view;
    private Activity activity;
    private static SDKMgs ins;
    /**
     * Set by DoInit to its result and reported by IsInit.
     */
    private boolean isInit;

    /**
     * Messages waiting for LoadOver, keyed by their "type" value, each stored as its JSON text.
     */
    private Map<String, String> messages = new HashMap<>();
    /**
     * False until LoadOver; afterwards AddMessage sends at once instead of queuing.
     */
    private boolean isJSInit;

    public static SDKMgs GetIns() {
        if (ins == null) ins = new SDKMgs();
        return ins;
    }

    /**
     * Send uses both view and activity, so this must run before LoadOver or any message sent after
     * it.
     */
    public void Init(WebView view, Activity activity) {
        this.view = view;
        this.activity = activity;
    }

    public boolean IsInit() {
        return isInit;
    }

    public void DoExit() {
        JSONObject data = new JSONObject();
        JSONUtil.add(data, "type", "doExit");
        AddMessage(data);
    }

    public void LoadOver() {
        Logger.e("JS init succ");
        isJSInit = true;
        if (messages.size() < 1) return;
        // Replays in the map's iteration order, which need not match the order the results arrived
        // in.
        for (String msg : messages.values()) Send(msg);
        // Cleared so a later LoadOver does not resend the same messages.
        messages.clear();
    }

    public void DoInit() {
        DoInit(true);
    }

    public void DoInit(boolean result) {
        JSONObject data = new JSONObject();
        JSONUtil.add(data, "type", "doInit");
        JSONUtil.add(data, "succ", result);
        AddMessage(data);
        isInit = result;
    }

    public void DoLogin(boolean result, String sid) {
        JSONObject data = new JSONObject();
        JSONUtil.add(data, "type", "doLogin");
        JSONUtil.add(data, "succ", result);

        // A failure carries no "data" member; success with sid "abc" gives
        // {"type":"doLogin","succ":true,"data":{"sid":"abc"}}.
        if (result) {
            JSONObject details = new JSONObject();
            JSONUtil.add(data, "data", details);
            JSONUtil.add(details, "sid", sid);
        }

        AddMessage(data);

    }

    public void DoLogin(boolean result, HashMap<String, Object> params) {
        JSONObject data = new JSONObject();
        JSONUtil.add(data, "type", "doLogin");
        JSONUtil.add(data, "succ", result);

        if (result) {
            JSONObject details = new JSONObject();
            // Each entry of params is copied into the details; params is only read on success, and
            // must then be non-null.
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                String key = entry.getKey();
                Object value = entry.getValue();
                JSONUtil.add(details, key, value);
            }

            JSONUtil.add(data, "data", details);
        }

        AddMessage(data);


    }

    public void DoPay(boolean result, String orderInfo) {
        JSONObject data = new JSONObject();
        JSONUtil.add(data, "type", "doPay");
        JSONUtil.add(data, "succ", result);
        // The orderInfo text goes under "msg", with no "data" object.
        JSONUtil.add(data, "msg", orderInfo);
        AddMessage(data);
    }

    public void DoLogout(boolean result) {
        JSONObject data = new JSONObject();
        JSONUtil.add(data, "type", "doLogout");
        JSONUtil.add(data, "succ", result);
        AddMessage(data);
    }

    public void DoShare(boolean result) {
        JSONObject data = new JSONObject();
        JSONUtil.add(data, "type", "doShare");
        JSONUtil.add(data, "succ", result);
        AddMessage(data);
    }

    public void DoBindPhone(boolean result) {
        JSONObject data = new JSONObject();
        JSONUtil.add(data, "type", "doBindPhone");
        JSONUtil.add(data, "succ", result);
        AddMessage(data);
    }

    public void DoAuth(boolean result) {
        JSONObject data = new JSONObject();
        JSONUtil.add(data, "type", "doAuth");
        JSONUtil.add(data, "succ", result);
        AddMessage(data);
    }

    public void DoSwitchUser(boolean result) {
        JSONObject data = new JSONObject();
        JSONUtil.add(data, "type", "doSwitchUser");
        JSONUtil.add(data, "succ", result);
        AddMessage(data);
    }

    public void DoSwitchUser(boolean result, String sid) {
        JSONObject data = new JSONObject();
        JSONUtil.add(data, "type", "doSwitchUser");
        JSONUtil.add(data, "succ", result);

        if (result) {
            JSONObject details = new JSONObject();
            JSONUtil.add(data, "data", details);
            JSONUtil.add(details, "sid", sid);
        }

        AddMessage(data);
    }




    private void AddMessage(JSONObject data) {
        final String msg = data.toString();
        if (!isJSInit) {
            String type;
            // 只添加最后状态的数据
            try {
                // Every message built in this class has a "type"; one without it would throw here
                // as a RuntimeException.
                type = data.getString("type");
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }

            // Keeps only the latest per type: DoLogin(false, ...) then DoLogin(true, "s") before
            // LoadOver leaves just the successful doLogin.
            if (messages.get(type) != null) {
                messages.remove(type);
            }
            messages.put(type, msg);
            return;
        }

        Send(msg);
    }

    private void Send(final String msg) {
        Logger.e(msg);
        // The WebView is touched on the UI thread, as Android requires, so results can be reported
        // from any thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The JSON text is spliced in as an object literal, so FJWLASCallJSMsg
                    // receives an object rather than a string.
                    view.loadUrl("javascript:FJWLASCallJSMsg("+msg+")");
                }
                catch (Exception e) {
                    Logger.e(msg+e.getMessage());
                }
            }
        });
    }
}
