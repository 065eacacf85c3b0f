/*
 * Reads process and device figures: PSS memory and memory class through ActivityManager, this
 * process's name, CPU ticks from /proc/stat and /proc/<pid>/stat, and SIM operator and network
 * categories as strings. RuntimeSnapshot uses three of these: the two CPU readers and
 * getPssMemory. The methods that take an ActivityManager accept null and then look one up through
 * App.get(). Most failures return a fixed value instead of throwing: 0 for PSS and total CPU, 1
 * for process CPU, and "unknow", "9" or "non" for the strings.
 */
package performace.util;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Debug;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.norvarel.framework.core.common.App;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

public class RuntimeUtils {
    public static int getPssMemory(ActivityManager manager){
        long time = SystemClock.elapsedRealtime();

        if (manager == null) {
            manager = (ActivityManager) App.get().getSystemService(Context.ACTIVITY_SERVICE);
        }

        // A null running-process list is treated as no data and returns 0 before any memory query
        // is made.
        if (manager.getRunningAppProcesses() == null) {
            return 0;
        }

        // Only this process's pid is requested, so entry 0 is its record.
        Debug.MemoryInfo[] memoryInfo = manager.getProcessMemoryInfo(new int[]{
                android.os.Process.myPid()
        });

        if (memoryInfo == null || memoryInfo.length <= 0 || memoryInfo[0] == null) {
            return 0;
        }

        int ret = memoryInfo[0].getTotalPss();

        // Measures the whole call, lookups included, and logs it under a fixed tag.
        long cost = SystemClock.elapsedRealtime() - time;

        Log.d("Sherlock", "getPss cost " + cost);

        return ret;
    }

    public static String getProcessName(ActivityManager manager){
        if (manager == null) {
            manager = (ActivityManager) App.get().getSystemService(Context.ACTIVITY_SERVICE);
        }

        int myPid = android.os.Process.myPid();

        // Returns the name of the entry whose pid matches this process. "unknow" is returned both
        // when the list is null and when no entry matches.
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes == null) {
            return "unknow";
        }
        for (ActivityManager.RunningAppProcessInfo processInfo : processes) {
            if (processInfo.pid == myPid) {
                return processInfo.processName;
            }
        }

        return "unknow";
    }

    public static int getNoValue(){
        return -1;
    }

    /**
     * Returns the per-app heap limit in megabytes.
     */
    public static int getMemoryClass(ActivityManager mgr){
        if (mgr == null) {
            mgr = (ActivityManager) App.get().getSystemService(Context.ACTIVITY_SERVICE);
        }
        return mgr.getMemoryClass();
    }

    /**
     * Sums the aggregate "cpu" line of /proc/stat: user, nice, system, idle, iowait, irq and
     * softirq ticks. The two spaces after "cpu" leave an empty token at index 1, so the numbers
     * start at index 2. If reading fails, it returns 0.
     */
    public static long getTotalCpuTime() {
        // The counters are cumulative ticks since boot, so a single value means little and callers
        // compare two readings.
        String[] cpuInfos = null;
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    new FileInputStream("/proc/stat")), 2048);
            String load = reader.readLine();
            reader.close();
            cpuInfos = load.split(" ");
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
        }
        if (cpuInfos == null) {
            return 0;
        }
        long totalCpu = Long.parseLong(cpuInfos[2])
                + Long.parseLong(cpuInfos[3]) + Long.parseLong(cpuInfos[4])
                + Long.parseLong(cpuInfos[6]) + Long.parseLong(cpuInfos[5])
                + Long.parseLong(cpuInfos[7]) + Long.parseLong(cpuInfos[8]);
        return totalCpu;
    }

    /**
     * Sums utime, stime, cutime and cstime, the 0-based tokens 13 to 16 of this process's stat
     * line, in the same clock ticks as getTotalCpuTime.
     */
    public static long getProcessCpuTime(){
        String[] cpuInfos = null;
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    new FileInputStream("/proc/" + android.os.Process.myPid() + "/stat")), 2048);
            String load = reader.readLine();
            reader.close();
            cpuInfos = load.split(" ");
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
        }
        // Starts at 1, so a failed read or parse returns 1. If the file could not be read,
        // cpuInfos is still null and indexing it throws into the catch below.
        long processCpu = 1;
        try {
            processCpu = Long.parseLong(cpuInfos[13]) + Long.parseLong(cpuInfos[14]) + Long.parseLong(cpuInfos[15])
                    + Long.parseLong(cpuInfos[16]);
        }catch (Throwable e){
            ThrowableExtension.printStackTrace(e);
        }
        return processCpu;
    }

    // Maps the SIM operator code to a carrier category, "9" when unknown.
    public static String getSimOperatorType(){
        TelephonyManager telephonyManager = (TelephonyManager) App.get().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            // Each check calls equals on the literal, so a null operator matches nothing and falls
            // through to "9".
            String operator = telephonyManager.getSimOperator();
            if ("46000".equals(operator) || "46002".equals(operator) || "46007".equals(operator)) {
                return "1";
            }
            if ("46001".equals(operator) || "46006".equals(operator)) {
                return "2";
            }
            if ("46003".equals(operator) || "46005".equals(operator)) {
                return "3";
            }
            if ("46020".equals(operator)) {
                return "4";
            }
            return "9";
        } else {
            return "9";
        }
    }

    public static String getNetworkType() {
        String netType = "non";
        ConnectivityManager cm = null;

        // Any exception while getting the service returns "non" before any lookup is made.
        try {
            cm = (ConnectivityManager) App.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        } catch (Exception e) {
            return netType;
        }

        NetworkInfo info = null;

        try {
            info = cm.getActiveNetworkInfo();

            // No active network, or one that is not available, counts as "non".
            if (info == null || !info.isAvailable()) {
                return "non";
            }

            if (info.getType() == ConnectivityManager.TYPE_MOBILE) {

                // Mobile subtypes are grouped into 2G, 3G and 4G; any subtype not listed,
                // including an unknown one, falls to the default and gives "non".
                switch (info.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                        netType = "2G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        netType = "4G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        netType = "3G";
                        break;
                    default:
                        netType = "non";
                }

            } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                netType = "wifi";
            } else {
                // Connection types other than mobile and Wi-Fi are also reported as "non".
                netType = "non";
            }

        } catch (Exception e) {
            // A failure in any lookup inside this block also gives "non", including a null
            // manager.
            return "non";
        }

        return netType;
    }
}
