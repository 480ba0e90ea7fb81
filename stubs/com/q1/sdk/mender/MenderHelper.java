/*
 * Stand-in for the Q1 SDK's hot-fix mender (not served by any registry, not rebuilt): logs its init.
 */
package com.q1.sdk.mender;

import android.app.Application;
import android.util.Log;

public class MenderHelper {
    public static void init(Application app) {
        Log.i("MenderHelper", "init " + app.getPackageName());
    }
}
