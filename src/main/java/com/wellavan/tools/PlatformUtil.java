/*
 * Static helpers around one Activity, which Init must set before any other method is used. Failed
 * package manager lookups log the error and give a fallback: null for meta-data, an empty version
 * name, or version code 0. The storage helpers only log sizes in KB at error level and return
 * nothing.
 */
package com.wellavan.tools;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.StatFs;

/**
 * App values read from the package manager for the activity that InitInfo hands in.
 */
public class PlatformUtil {
    /**
     * Package-visible so AndroidUtil can reach the application context through it.
     */
    static Activity activity;

    public static void Init(Activity act) {
        activity = act;
    }

    /**
     * The application meta-data value under key as text, or null when there is none.
     */
    public static String GetMetaData(String key) {
        try {
            ApplicationInfo info = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            Object value = info.metaData == null ? null : info.metaData.get(key);
            // toString returns numeric or boolean meta-data as text, e.g. an integer value 5 comes
            // back as "5".
            return value == null ? null : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e("GetMetaData " + key + ":" + e.getMessage());
            return null;
        }
    }

    public static String GetAppVersionName() {
        PackageInfo info = getPackageInfo();
        return info == null ? "" : info.versionName;
    }

    public static int GetAppVersionCode() {
        PackageInfo info = getPackageInfo();
        return info == null ? 0 : info.versionCode;
    }

    public static String GetPackageName() {
        return activity.getPackageName();
    }

    public static String GetAppName() {
        // loadLabel falls back to the package name when the app has no label.
        return activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString();
    }

    /**
     * DeviceInfo's hashed id, kept in its preferences once made.
     */
    public static String GetDeviceId() {
        return DeviceInfo.getInstance(activity.getApplicationContext()).getDeviceId();
    }

    /**
     * Logs the external storage's total and free space.
     */
    public static void readSDCard() {
        // Nothing is logged when external storage is not mounted.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            logSpace("SD卡", Environment.getExternalStorageDirectory().getPath());
        }
    }

    /**
     * Logs the system partition's total and free space.
     */
    public static void readSystem() {
        logSpace("系统", Environment.getRootDirectory().getPath());
    }

    private static void logSpace(String name, String path) {
        StatFs sf = new StatFs(path);
        // Integer division drops the remainder below 1 KB; e.g. 1,536,000,000 bytes is logged as
        // 1500000KB.
        Logger.e(name + "总大小:" + sf.getTotalBytes() / 1024 + "KB, 可用:" + sf.getAvailableBytes() / 1024 + "KB");
    }

    private static PackageInfo getPackageInfo() {
        try {
            // Flags 0 is enough, since only basic fields such as versionName and versionCode are
            // read.
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e("getPackageInfo:" + e.getMessage());
            return null;
        }
    }
}
