/*
 * Static pass-throughs to Q1PlatformSDK that keep no state: init, login and pay, forwarding of
 * lifecycle and activity results, and event tracking. Each track helper fixes the event name
 * string and passes its arguments after it in the same order. init takes the Activity and the
 * Q1Callback through which the SDK reports back.
 */
package com.wellavan.bingchuan;

import android.app.Activity;
import android.content.Intent;

import com.q1.sdk.Q1PlatformSDK;
import com.q1.sdk.callback.Q1Callback;
import com.q1.sdk.entity.PayParams;

/**
 * The Q1 platform SDK calls AdapterFactory makes, handed to Q1PlatformSDK.
 */
public class Q1SdkHelper {

    public static void init(Activity activity, Q1Callback callback) {
        Q1PlatformSDK.init(activity, callback);
    }

    public static void login() {
        Q1PlatformSDK.login();
    }

    public static void pay(PayParams params) {
        Q1PlatformSDK.pay(params);
    }

    public static void trackUserLogin(String userId) {
        // userLogin and sdkLogin send the same single user id and differ only in the event name.
        Q1PlatformSDK.track("userLogin", userId);
    }

    public static void trackSdkLogin(String userId) {
        Q1PlatformSDK.track("sdkLogin", userId);
    }

    public static void trackCreateRole(int serverId, String uid, String roleId, String roleName, int roleLevel) {
        // createRole, roleLogin and levelUp all send server id, uid, role id, role name and level,
        // in that order.
        Q1PlatformSDK.track("createRole", serverId, uid, roleId, roleName, roleLevel);
    }

    public static void trackRoleLogin(int serverId, String uid, String roleId, String roleName, int roleLevel) {
        Q1PlatformSDK.track("roleLogin", serverId, uid, roleId, roleName, roleLevel);
    }

    public static void trackLevelUp(int serverId, String uid, String roleId, String roleName, int roleLevel) {
        Q1PlatformSDK.track("levelUp", serverId, uid, roleId, roleName, roleLevel);
    }

    public static void trackSelectServer(int serverId, String uid) {
        // selectServer sends only the server id and uid, with no role fields.
        Q1PlatformSDK.track("selectServer", serverId, uid);
    }

    public static void trackUpdateBegin() {
        // The update begin and end events carry no data beyond their names.
        Q1PlatformSDK.track("updateBegin");
    }

    public static void trackUpdateEnd() {
        Q1PlatformSDK.track("updateEnd");
    }

    public static void onStart() {
        // The lifecycle methods each forward the matching Activity callback, with no arguments.
        Q1PlatformSDK.onStart();
    }

    public static void onStop() {
        Q1PlatformSDK.onStop();
    }

    public static void onPause() {
        Q1PlatformSDK.onPause();
    }

    public static void onResume() {
        Q1PlatformSDK.onResume();
    }

    public static void onDestroy() {
        Q1PlatformSDK.onDestroy();
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes the request code, result code and Intent through unchanged.
        Q1PlatformSDK.onActivityResult(requestCode, resultCode, data);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Q1PlatformSDK.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
