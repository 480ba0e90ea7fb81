/*
 * Thin device lookups: brand and model straight from Build, network type through NetworkUtils, and
 * the MAC through DeviceInfo with the application context.
 */
package com.wellavan.tools;

import android.content.Context;
import android.os.Build;

public class AndroidUtil {
    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getNetworkType(Context context) {
        return NetworkUtils.GetNetworkType(context);
    }

    /**
     * The Wi-Fi MAC that DeviceInfo reads at its start.
     */
    public static String getMacAddress() {
        // Needs PlatformUtil.Init to have run first, since it reads PlatformUtil.activity.
        return DeviceInfo.getInstance(PlatformUtil.activity.getApplicationContext()).getWifiMac();
    }
}
