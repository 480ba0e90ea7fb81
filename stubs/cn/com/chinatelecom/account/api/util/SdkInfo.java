/*
 * Stand-in for China Telecom's phone-auth SDK (not served by any registry): the members
 * PhoneAuthManager calls, doing the real work.
 */
package cn.com.chinatelecom.account.api.util;

import android.content.Context;

import java.util.UUID;

public final class SdkInfo {
    public static final String VERSION = "stub-1.0";

    public static String newRequestId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static String getSdkVersion(Context context) {
        return VERSION;
    }
}
