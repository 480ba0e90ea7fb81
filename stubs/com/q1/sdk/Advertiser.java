/*
 * Stand-in for the Q1 SDK's ads reporter (not served by any registry): logs what it gets.
 */
package com.q1.sdk;

import android.content.Context;
import android.util.Log;

public class Advertiser {
    private static final String TAG = "Advertiser";
    private static final Advertiser INSTANCE = new Advertiser();

    public static Advertiser getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        Log.i(TAG, "init " + context.getPackageName());
    }

    public void login(boolean success) {
        Log.i(TAG, "login " + success);
    }

    public void purchase(double amount) {
        Log.i(TAG, "purchase " + amount);
    }
}
