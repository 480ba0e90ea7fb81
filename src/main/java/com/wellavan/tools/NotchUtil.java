/*
 * Both public methods go through getCutout, which picks its source by API level. Every API level
 * below 28 reports no cutout.
 */
package com.wellavan.tools;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.WindowInsets;

/**
 * Notch (display cutout) checks, from Android P on; older systems report none.
 */
public class NotchUtil {
    public static boolean hasNotchScreen(Activity activity) {
        return getCutout(activity) != null;
    }

    /**
     * The largest safe inset the cutout asks for, in pixels; 0 without a cutout.
     */
    public static int getNotchSize(Activity activity) {
        DisplayCutout cutout = getCutout(activity);
        if (cutout == null) return 0;
        // e.g. safe insets of top 80, bottom 0, left 0 and right 0 give 80; which side the notch
        // is on is not reported.
        return Math.max(Math.max(cutout.getSafeInsetTop(), cutout.getSafeInsetBottom()),
                Math.max(cutout.getSafeInsetLeft(), cutout.getSafeInsetRight()));
    }

    private static DisplayCutout getCutout(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // From API 29 the display reports its cutout directly, without the view having to be
            // attached.
            return activity.getWindowManager().getDefaultDisplay().getCutout();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // On API 28 the insets exist only once the decor view is attached, so an earlier call
            // returns null and reads as no notch.
            WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
            return insets == null ? null : insets.getDisplayCutout();
        }
        return null;
    }
}
