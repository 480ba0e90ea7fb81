/*
 * Collects a snapshot of device details once, in the private constructor, and keeps it in a
 * process-wide instance from getInstance. The getters return those construction-time values, and
 * nothing is refreshed. The device id is read from the "com_ky" preferences or, when absent,
 * derived as an uppercase MD5 hex of build, telephony, Android ID and serial values and stored.
 * Refused telephony reads leave their fields null. Memory figures are whole megabytes held as
 * strings. The static context set first in the constructor is what probeWifiMac reads.
 */
package com.wellavan.tools;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.wellavan.exception.CrashUtils;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 *
 * 存储设备信息
 */

public final class DeviceInfo {
    /**
     * Megabytes of available memory when the instance was built, as text; "0" if the query failed.
     */
    private String availMem;
    private String countryCode;
    private String cpuType;
    private String deviceId;
    /**
     * Holds DisplayMetrics.density, the scale factor such as 2.0 on a 320 dpi screen, rather than
     * a dots-per-inch count.
     */
    private float dpi;
    private String imei;
    private String imsi;
    /**
     * True only when the SIM state is READY at construction.
     */
    private boolean isMobile;
    private boolean isRoot;
    private String model;
    private String osLanguage;
    private String osName;
    private String osVersion;
    private String simSn;
    private int screenHeight;
    private int screenWidth;
    /**
     * Total memory in whole megabytes, as text, from /proc/meminfo.
     */
    private String totalMem;
    private String wifiMac;

    private String mobileNo;
    /**
     * Static so probeWifiMac, a static method, can reach it; the first constructor call sets it
     * and later getInstance calls leave it unchanged.
     */
    private static Context context;
    private static DeviceInfo instance;

    private DeviceInfo(Context appContext) {
        // Assigned before probeWifiMac runs below, since that method reads this static field.
        context = appContext;
        SharedPreferences sp = appContext.getSharedPreferences("com_ky", Context.MODE_PRIVATE);
        // An empty or missing stored id triggers a fresh probe; a stored one is reused, so the id
        // does not change when device values later do.
        this.deviceId = sp.getString("device_id","");

        if (TextUtils.isEmpty(this.deviceId)) {
            this.deviceId = probeDeviceId(appContext);
            SharedPreferences.Editor ed = sp.edit();
            ed.putString("device_id", deviceId);
            // apply writes the preference in the background, without blocking construction.
            ed.apply();
        }

        // These TelephonyManager reads need the phone-state permission, and any of them may return
        // null. Without it, and on Android 10 and later for an ordinary app, they throw, and the
        // fields stay null.
        TelephonyManager tm = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE); //获取电话信息
        try {
            this.imei = tm.getDeviceId(); //获取电话ID
            this.imsi = tm.getSubscriberId(); //获取电话IMSI
            this.simSn = tm.getSimSerialNumber();
        } catch (SecurityException e) {
        }
        this.model = Build.MODEL; //获取设备型号
        this.osName = "Android";
        // The API level as text, e.g. "29", not the release name.
        this.osVersion =  String.valueOf(Build.VERSION.SDK_INT); //获取操作系统版本
        // Language code alone, such as "en", without the region.
        this.osLanguage = Locale.getDefault().getLanguage();
        this.countryCode = tm.getSimCountryIso();
        this.wifiMac = probeWifiMac();
        this.cpuType = probeCpuType();
        this.totalMem = probeTotalMem();

        this.availMem = probeAvailMem(appContext);
        // isMobile reflects SIM readiness only, not which network is in use.
        this.isMobile =  tm.getSimState() == TelephonyManager.SIM_STATE_READY;
        try {
            this.mobileNo = tm.getLine1Number();  //获取手机号码
        } catch (SecurityException e) {
        }
        this.isRoot = false; //not implemented，用于判断设备是否是Root
        WindowManager wm = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metric = new DisplayMetrics();
        // Width and height are in pixels for the display as measured at construction, so they do
        // not follow later rotation.
        display.getMetrics(metric);
        this.screenWidth = metric.widthPixels;
        this.screenHeight = metric.heightPixels;
        this.dpi = metric.density;
    }

    /**
     * The first caller's context is used; later calls return the same instance and ignore their
     * argument.
     */
    public static DeviceInfo getInstance(Context appContext) {
        if (instance == null) {
            instance = new DeviceInfo(appContext);
        }
        return instance;
    }

    private String getMobileNo() {
        return mobileNo;
    }

    private String getSimSn() {
        return simSn;
    }

    private static String probeAvailMem(Context appContext) {
        long availMem;
        try {
            ActivityManager am = (ActivityManager) appContext
                    .getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(memInfo);
            // Bytes to whole megabytes: 1610612736 / 1048576 = 1536.
            availMem = memInfo.availMem / 1048576L;
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure is reported as "0" rather than null.
            availMem = 0;
        }
        return String.valueOf(availMem);
    }

    /**
     * Takes the first line of /proc/cpuinfo, drops its first two whitespace-separated tokens and
     * joins the rest with single spaces; "Processor : AArch64 Processor rev 4" gives "AArch64
     * Processor rev 4", while an IOException leaves the empty string.
     */
    private static String probeCpuType() {
        String cpuType = "";
        try {
            FileReader fileReader = new FileReader("/proc/cpuinfo");
            BufferedReader bufferedReader = new BufferedReader(fileReader, 8192);
            String firstLine = bufferedReader.readLine();
            String[] parts = firstLine.split("\\s+");
            // Index 2 skips the key and the colon, which assumes a "key : value" first line.
            for (int i = 2; i < parts.length; i++) {
                cpuType += parts[i];
                if (i < parts.length - 1) {
                    cpuType += " ";
                }
            }
            bufferedReader.close();
        } catch (IOException e) {
        }
        return cpuType;
    }

    /**
     * 获取手机唯一标识
     */
    private static String probeDeviceId(Context context) {
        // Stays null only if MD5 is unavailable; otherwise it becomes the hex digest built below.
        String deviceid = null;
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return deviceid;
        }
        //硬件信息
        String buildInfo = Build.BOARD + Build.BRAND + Build.CPU_ABI +
                Build.DEVICE + Build.DISPLAY + Build.ID + Build.MANUFACTURER;
        // The inputs and their order form the id, so changing either changes every id derived from
        // now on, while ids already stored keep their old value.
        TelephonyManager telephonyManager =
                (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = null;
        String sim = null;
        String imsi = null;
        // A refused read, as in the constructor, leaves its value null.
        try {
            //IMEI(需要Android.permission.READ_PHONE_STATE权限)
            imei = telephonyManager.getDeviceId();
            //SIM卡串号
            sim = telephonyManager.getSimSerialNumber();
            //IMSI
            imsi = telephonyManager.getSubscriberId();
        } catch (SecurityException e) {
        }
        //Android ID
        String androidId = Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID);
        //硬件序列号
        String serialNumber = null;
        // Reads a system property by reflection. Any failure leaves serialNumber null, which
        // counts as "null" below.
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            // The second argument is the fallback returned when the property is unset.
            serialNumber = (String) get.invoke(c, "ro.serialno", "unknown");
        } catch (Exception e) {

        }

        // Each empty or null part becomes the literal "null", so missing values still add a fixed
        // marker to the string.
        String uniqueId = buildInfo + (TextUtils.isEmpty(imei) ? "null" : imei)
                + (TextUtils.isEmpty(sim) ? "null" : sim)
                + (TextUtils.isEmpty(imsi) ? "null" : imsi)
                + (TextUtils.isEmpty(androidId) ? "null" : androidId)
                + (TextUtils.isEmpty(serialNumber) ? "null" : serialNumber);
        //计算md5
        md.update(uniqueId.getBytes(), 0, uniqueId.length());


        // MD5 yields 16 bytes, so the loop builds 32 hex characters.
        byte[] digest = md.digest();
        deviceid = "";
        for (int i = 0; i < digest.length; i++) {
            // Masking turns a signed byte into 0..255, e.g. -1 becomes 255 and prints "ff"; values
            // up to 0xF get a leading zero, so 10 prints "0a" and every byte takes two characters.
            int b = digest[i] & 0xFF;
            if (b <= 0xF) {
                // 如果是一位的话，补0
                deviceid += "0";
            }
            deviceid += Integer.toHexString(b);
        }

        //转大写
        deviceid = deviceid.toUpperCase(Locale.ENGLISH);
        return deviceid;
    }
    /**
     * Reads only the first line of /proc/meminfo and parses the kB figure between ':' and 'k'.
     */
    private static String probeTotalMem() {
        String path = "/proc/meminfo";
        String firstLine = null;
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader(path), 8);
            String strLine;
            if ((strLine = br.readLine()) != null) {
                firstLine = strLine;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (br != null) br.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        //获取内存80MB时，输入的字符为：MemTotal:        76212 kB；
        String totalKb = firstLine.substring(firstLine.indexOf(':') + 1, firstLine.indexOf('k'));
        // trim removes the padding spaces before parsing.
        int totalRam = Integer.parseInt(totalKb.trim());
        // Integer division truncates, so 76212 kB gives "74".
        return String.valueOf(totalRam / 1024);
    }

    /**
     * Returns "" when there is no WifiManager or no address, and logs any exception through
     * CrashUtils, also returning "".
     */
    private static String probeWifiMac() {
        String wifiMac="";
        try{
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if ( wm != null ){
                WifiInfo wi = wm.getConnectionInfo();
                wifiMac=TextUtils.isEmpty(wi.getMacAddress()) ? "" : wi.getMacAddress();
            }
        }catch (Exception e){
            CrashUtils.printThrowableInfo(e);
        }
        return wifiMac;

    }

    private void setAvailMem(String availMem) {
        this.availMem = availMem;
    }

    private void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    private void setCpuType(String cpuType) {
        this.cpuType = cpuType;
    }

    private void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    private void setDpi(float dpi) {
        this.dpi = dpi;
    }

    private void setImei(String imei) {
        this.imei = imei;
    }

    private void setImsi(String imsi) {
        this.imsi = imsi;
    }

    private void setIsMobile(boolean isMobile) {
        this.isMobile = isMobile;
    }

    private void setIsRoot(boolean isRoot) {
        this.isRoot = isRoot;
    }

    private void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    private void setModel(String model) {
        this.model = model;
    }

    private void setOsLanguage(String osLanguage) {
        this.osLanguage = osLanguage;
    }

    private void setOsName(String osName) {
        this.osName = osName;
    }

    private void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    private void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    private void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    private void setSimSn(String simSn) {
        this.simSn = simSn;
    }

    private void setTotalMem(String totalMem) {
        this.totalMem = totalMem;
    }

    private void setWifiMac(String wifiMac) {
        this.wifiMac = wifiMac;
    }

    /**
     * All getters return values fixed at construction; availMem, for one, is not updated as memory
     * use changes.
     */
    public final String getAvailMem() {
        return this.availMem;
    }

    public final String getCountryCode() {
        return this.countryCode;
    }

    public final String getCpuType() {
        return this.cpuType;
    }

    public final String getDeviceId() {
        return this.deviceId;
    }

    public final float getDpi() {
        return this.dpi;
    }


    public final String getImei() {
        return this.imei;
    }

    public final String getImsi() {
        return this.imsi;
    }

    public final boolean getIsMobile() {
        return this.isMobile;
    }

    public final boolean getIsRoot() {
        return this.isRoot;
    }

    public final String getModel() {
        return this.model;
    }

    public final String getOsLanguage() {
        return this.osLanguage;
    }

    public final String getOsName() {
        return this.osName;
    }

    public final String getOsVersion() {
        return this.osVersion;
    }

    public final int getScreenHeight() {
        return this.screenHeight;
    }

    public final int getScreenWidth() {
        return this.screenWidth;
    }

    public final String getTotalMem() {
        return this.totalMem;
    }

    public final String getWifiMac() {
        return this.wifiMac;
    }
}
