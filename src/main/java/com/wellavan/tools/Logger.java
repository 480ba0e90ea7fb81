/*
 * A static logging front end over android.util.Log. e always logs, d logs only while IsDebug is
 * true, and Print dumps an object's fields by reflection. The tag FJWL is used wherever no tag is
 * given.
 */
package com.wellavan.tools;

import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class Logger {
    /**
     * Set at start from the application's debuggable flag; d() logs only while it is true.
     */
    public static boolean IsDebug = false;
    private static final String TAG = "FJWL";

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        // valueOf logs a null message as the text null instead of passing null on to Log.
        Log.e(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        if (IsDebug) Log.d(tag, String.valueOf(msg));
    }

    /**
     * Logs every instance field of obj as name=value under the title.
     */
    public static void Print(Object obj, String title) {
        StringBuilder sb = new StringBuilder(title).append(':');
        for (Field field : obj.getClass().getDeclaredFields()) {
            // Statics are skipped. Only fields declared on the object's own class are listed, not
            // inherited ones.
            if (Modifier.isStatic(field.getModifiers())) continue;
            try {
                field.setAccessible(true);
                sb.append("\n").append(field.getName()).append('=').append(field.get(obj));
            } catch (IllegalAccessException e) {
                sb.append("\n").append(field.getName()).append('=').append(e.getMessage());
            }
        }
        // Logged at error level, so the dump shows even when IsDebug is false.
        e(TAG, sb.toString());
    }
}
