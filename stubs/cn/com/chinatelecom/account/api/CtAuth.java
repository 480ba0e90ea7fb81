/*
 * Stand-in for China Telecom's phone-auth SDK (not served by any registry): the members
 * PhoneAuthManager calls, doing the real work.
 */
package cn.com.chinatelecom.account.api;

import android.util.Log;

public final class CtAuth {
    public static void warn(String tag, String msg, Throwable e) {
        Log.w(tag, msg, e);
    }
}
