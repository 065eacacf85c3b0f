/*
 * Answers connection questions for the app: whether any network, Wi-Fi or mobile data is up, which
 * NetworkType the active connection maps to, and the Wi-Fi name and MAC address. Each live check
 * goes through getActiveNetworkInfo, which yields null when the context or ConnectivityManager is
 * missing, so callers get false or NETWORK_NO rather than an exception. The cached Wi-Fi flag has
 * three states: null until setWifiConnected runs, then the stored value until release clears it.
 */
package com.selvirel.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

/**
 * Connection state. The checks ask ConnectivityManager; the network-change receiver also keeps
 * the last state it saw here, so isWifiConnected can answer without a system call while scrolling.
 */
public final class NetworkUtil {
    /**
     * Volatile so a value stored on the receiver's thread is seen by readers on other threads
     * without locking.
     */
    private static volatile String networkType;
    /**
     * Boxed so that null can mean nothing has been stored yet, which sends isWifiConnected to the
     * live check.
     */
    private static volatile Boolean wifiConnected;

    private NetworkUtil() {
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        if (context == null) {
            return null;
        }
        // The service is looked up through the application context, so the lookup does not depend
        // on the Activity passed in.
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isMobileNetwork(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * The Wi-Fi state last stored by the network-change receiver, or the live state before it
     * stored one.
     */
    public static boolean isWifiConnected(Context context) {
        // Read into a local once so the null check and the returned value come from the same read,
        // even if release runs in between.
        Boolean connected = wifiConnected;
        return connected != null ? connected : isWifi(context);
    }

    public static void setWifiConnected(boolean connected) {
        wifiConnected = connected;
    }

    public static void setNetworkType(String type) {
        networkType = type;
    }

    /**
     * Forgets the state kept from the receiver, when the main screen (which registers it) goes.
     */
    public static void release() {
        networkType = null;
        wifiConnected = null;
    }

    public static NetworkType getNetworkType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // A network that exists but is still connecting counts as no network.
        if (info == null || !info.isConnected()) {
            return NetworkType.NETWORK_NO;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetworkType.NETWORK_WIFI;
        }
        // Connected types other than Wi-Fi and mobile, such as Ethernet or Bluetooth, are reported
        // as unknown.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NetworkType.NETWORK_UNKNOWN;
        }
        // Mobile subtypes are grouped by generation; for example HSPAP gives 3G and LTE gives 4G,
        // while any subtype not listed here ends in NETWORK_UNKNOWN.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NetworkType.NETWORK_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return NetworkType.NETWORK_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NetworkType.NETWORK_4G;
            default:
                return NetworkType.NETWORK_UNKNOWN;
        }
    }

    /**
     * The SSID of the connected Wi-Fi without quotes, or "".
     */
    public static String getWifiName() {
        WifiManager wm = (WifiManager) ContextUtil.getContext().getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm == null ? null : wm.getConnectionInfo();
        if (info == null || info.getSSID() == null) {
            return "";
        }
        // Android reports the SSID wrapped in double quotes, so "Home" comes back as Home.
        return info.getSSID().replace("\"", "");
    }

    /**
     * The MAC address of wlan0 as "aa:bb:..", read from the network interface because
     * WifiInfo.getMacAddress hides it from Android 6.0 on; "" when there is none.
     */
    @SuppressLint("HardwareIds")
    public static String getWifiMacAddress() {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : interfaces) {
                // Only the first interface named wlan0 (in any case) is used; if there is none the
                // loop ends and "" is returned.
                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] mac = nif.getHardwareAddress();
                if (mac == null) {
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    // %02x on a byte prints two unsigned hex digits, so -1 becomes ff and 10
                    // becomes 0a.
                    sb.append(String.format("%02x", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            // No interface list available.
        }
        return "";
    }
}
