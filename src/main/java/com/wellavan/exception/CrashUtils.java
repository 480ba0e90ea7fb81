/*
 * One static helper that writes a throwable's full trace to the Android log under the tag
 * CrashUtils.
 */
package com.wellavan.exception;

import android.util.Log;

public class CrashUtils {
    private static final String TAG = "CrashUtils";

    /**
     * Logs the throwable with its whole stack trace at error level.
     */
    public static void printThrowableInfo(Throwable e) {
        Log.e(TAG, Log.getStackTraceString(e));
    }
}
