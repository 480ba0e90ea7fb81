/*
 * init must run first. It keeps the application context, so no Activity is held.
 */
package com.wellavan.tools;

import android.content.Context;

/**
 * Resource ids looked up by name in the app's package.
 */
public class ResUtil {
    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static int getLayout(String name) {
        return getIdentifier(name, "layout");
    }

    public static int getId(String name) {
        return getIdentifier(name, "id");
    }

    private static int getIdentifier(String name, String type) {
        // getIdentifier returns 0 when no resource has that name and type, so callers get 0
        // instead of an exception.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
