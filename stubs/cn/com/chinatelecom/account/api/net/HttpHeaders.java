/*
 * Stand-in for China Telecom's phone-auth SDK (not served by any registry): the members
 * PhoneAuthManager calls, doing the real work.
 */
package cn.com.chinatelecom.account.api.net;

import android.os.Build;

import cn.com.chinatelecom.account.api.util.SdkInfo;

public final class HttpHeaders {
    public static String getUserAgent() {
        return "CtAuth/" + SdkInfo.VERSION + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }
}
