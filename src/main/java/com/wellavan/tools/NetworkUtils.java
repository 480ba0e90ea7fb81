/*
 * Two lookups of the current connection: the device's IPv4 address from its network interfaces,
 * and a coarse label for the active network from ConnectivityManager. Neither method keeps state,
 * and each call reads afresh.
 */
package com.wellavan.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public class NetworkUtils {
    /**
     * The first IPv4 address of an interface that is up and not loopback, or "" when none is.
     */
    public static String GetIP(Context context) {
        try {
            // Interfaces are visited in the order the system lists them, so when Wi-Fi and mobile
            // are both up, the first match wins.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!ni.isUp() || ni.isLoopback()) continue;
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    // IPv6 addresses are passed over, so an interface with only IPv6 contributes
                    // nothing.
                    if (address instanceof Inet4Address) return address.getHostAddress();
                }
            }
        } catch (SocketException e) {
            Logger.e("GetIP:" + e.getMessage());
        }
        return "";
    }

    /**
     * "NONE" without a connected network, "WIFI", "2G", "3G", "4G", "5G", or the type's name.
     */
    public static String GetNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service is treated like having no network.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) return "NONE";
        if (info.getType() == ConnectivityManager.TYPE_WIFI) return "WIFI";
        // e.g. an Ethernet connection returns its type name as the system reports it.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) return info.getTypeName();
        // The listed subtypes map to 2G, LTE to 4G and NR to 5G; every other subtype, unknown ones
        // included, falls to 3G.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5G";
            default:
                return "3G";
        }
    }
}
