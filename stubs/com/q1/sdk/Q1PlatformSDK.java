/*
 * Stand-in for the Q1 platform SDK (privacy, sign-in, billing, tracking; not served by any
 * registry, not rebuilt). Privacy is a plain prompt whose buttons answer onAgreePriCallback. Login
 * answers with a guest account: a user id made once and kept, a new session each time. Billing
 * answers unpaid; only a test's own setPaid call makes it answer paid. Tracking and lifecycle calls
 * are logged.
 */
package com.q1.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.q1.common.util.ToastUtils;
import com.q1.sdk.callback.Q1Callback;
import com.q1.sdk.entity.LoginResult;
import com.q1.sdk.entity.PayParams;
import com.q1.sdk.entity.PaymentResult;
import com.q1.sdk.entity.UserInfo;

import java.util.Arrays;
import java.util.UUID;

public class Q1PlatformSDK {
    private static final String TAG = "Q1PlatformSDK";
    private static Activity activity;
    private static Q1Callback callback;
    private static boolean paid;
    private static String nextLoginError;

    public static void init(Activity act, final Q1Callback cb) {
        activity = act;
        callback = cb;
        ToastUtils.init(act.getApplicationContext());
        new AlertDialog.Builder(act)
                .setTitle("用户协议与隐私政策")
                .setMessage("请阅读并同意用户协议与隐私政策后开始游戏。")
                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cb.onAgreePriCallback(true);
                    }
                })
                .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cb.onAgreePriCallback(false);
                    }
                })
                .setCancelable(false)
                .show();
    }

    public static void login() {
        if (nextLoginError != null) {
            String msg = nextLoginError;
            nextLoginError = null;
            callback.onLoginCallback(new LoginResult(-1, msg, null));
            return;
        }
        SharedPreferences sp = activity.getSharedPreferences("q1_guest", Context.MODE_PRIVATE);
        String userId = sp.getString("user_id", null);
        if (userId == null) {
            userId = "guest_" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
            sp.edit().putString("user_id", userId).apply();
        }
        callback.onLoginCallback(new LoginResult(0, "success", new UserInfo(userId, UUID.randomUUID().toString())));
    }

    /** For tests: the next login fails with this message. */
    public static void failNextLogin(String msg) {
        nextLoginError = msg;
    }

    public static void pay(PayParams params) {
        Log.i(TAG, "pay " + params + (paid ? " paid" : " unpaid"));
        callback.onPaymentCallback(new PaymentResult(paid ? 0 : -1));
    }

    /** For tests only: billing answers paid while this is true. */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    public static void track(String event, Object... fields) {
        Log.i(TAG, "track " + event + " " + Arrays.toString(fields));
    }

    public static void onStart() { log("onStart"); }

    public static void onStop() { log("onStop"); }

    public static void onPause() { log("onPause"); }

    public static void onResume() { log("onResume"); }

    public static void onDestroy() { log("onDestroy"); }

    public static void onAttachedToWindow() { log("onAttachedToWindow"); }

    public static void onDetachedFromWindow() { log("onDetachedFromWindow"); }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        log("onActivityResult " + requestCode + " " + resultCode);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        log("onRequestPermissionsResult " + requestCode + " " + Arrays.toString(permissions));
    }

    private static void log(String msg) {
        Log.i(TAG, msg);
    }
}
