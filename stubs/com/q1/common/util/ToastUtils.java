/*
 * Stand-in for the Q1 SDK's toast helper (not served by any registry): a real toast, shown on the
 * main thread whichever thread asks.
 */
package com.q1.common.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtils {
    private static Context context;

    public static void init(Context ctx) {
        context = ctx;
    }

    public static void makeText(final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
