/*
 * Gathers device facts once at class load and writes them, with per-call account, location,
 * network and version values, onto report events. The static block URL-encodes the OS release,
 * model, manufacturer and brand, and finds a local IPv4 address. If any of these steps throws, its
 * value falls back to unknown. When a context is available, fillCommonParams writes 29 common keys
 * into the event, plus member_id for a logged-in user. It returns the same event whether or not a
 * context exists.
 */
package statistic;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.norvarel.platform.quid.QuidUtils;
import com.selvirel.sdk.TestEnvironmentUtil;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.util.ColdStartCacheManager;
import com.selvirel.sdk.util.OSUtil;
import com.selvirel.util.AppUtil;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.DevicePerUtil;
import com.selvirel.util.DeviceUtil;
import com.selvirel.util.LocaleTimeTask;
import com.selvirel.util.NetworkUtil;
import com.selvirel.util.location.LocationResolver;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URLEncoder;
import java.util.Enumeration;

/**
 * 数据上报工具类
 */

public class StatisticsUtil {
    private static String osVersion;

    private static String deviceModel;
    private static String deviceManufacturer;
    /**
     * Holds the URL-encoded brand, which fillCommonParams writes under the brand key.
     */
    private static String deviceId;
    /**
     * Read once at class load, so a later network change does not update it. getLocalIp gives an
     * empty string when it finds no address.
     */
    private static String clientIp;
    public static final String LOG_TOPIC = "kanduoduo_client_log";

    static {
        try {
            // URLEncoder turns a space into + and other reserved characters into %XX. For example,
            // a value A B becomes A+B.
            osVersion = URLEncoder.encode(Build.VERSION.RELEASE, "UTF-8");
        } catch (Exception e) {
            osVersion = "unknown";
            e.printStackTrace();
        }

        try {
            deviceModel = URLEncoder.encode(Build.MODEL, "UTF-8");
        } catch (Exception e) {
            deviceModel = "unknown";
            e.printStackTrace();
        }

        try {
            deviceManufacturer = URLEncoder.encode(Build.MANUFACTURER, "UTF-8");
        } catch (Exception e) {
            deviceManufacturer = "unknown";
            e.printStackTrace();
        }

        try {
            deviceId = URLEncoder.encode(DeviceUtil.getBrand(), "UTF-8");
        } catch (Exception e) {
            deviceId = "unknown";
            e.printStackTrace();
        }

        ContextUtil.getContext();

        try {
            clientIp = getLocalIp();
        } catch (Exception e) {
            clientIp = "unknown";
            e.printStackTrace();
        }
    }

    static NewReportEvent fillCommonParams(NewReportEvent event) {
        Context context = ContextUtil.getContext();
        // Without a context the event comes back unchanged, with none of the common fields.
        if (context != null) {
            String memberId = AccountUtil.getInstance().getUser().getMemberId();
            String deviceTK = OSUtil.getTk(context);
            String tuid = OSUtil.getTuid(context);
            // Used below as latitude at [0] and longitude at [1], and as province, city and city
            // code at [0] to [2]. Both arrays need at least those lengths.
            double[] locations = LocationResolver.getLocation();
            String[] locationCity = LocationResolver.getCityInfo();
            String abFlag = ColdStartCacheManager.getInstance().getAbGroup();

            event.put(EventConstants.TOPIC, LOG_TOPIC);
            // Each call gets a new log id, so two events filled the same way still differ in
            // log_id.
            event.put(EventConstants.LOG_ID, StatisticIdGenerator.generateId());

            event.put(EventConstants.TIMESTAMP, System.currentTimeMillis());
            event.put(EventConstants.CLIENT_IP, clientIp);
            event.put(EventConstants.USER_AGENT, "android");
            event.put(EventConstants.NETWORK, NetworkUtil.getNetworkType(context).toString());
            event.put(EventConstants.DEVICE, DeviceUtil.getDeviceCode(context));
            event.put(EventConstants.TK, deviceTK);
            event.put(EventConstants.TUID, tuid);

            // An empty member id means no logged-in user, and then the key is left out.
            if (!TextUtils.isEmpty(memberId)) {
                // 登陆了才有用
                event.put(EventConstants.MEMBER_ID, memberId);
            }

            event.put(EventConstants.CLIENT_VERSION, getAppVersionCode());
            event.put(EventConstants.VERSION, "1.0");
            event.put(EventConstants.APP_PACKAGE, AppUtil.getPackageName(context));
            // The coordinates are sent as decimal text made by String.valueOf.
            event.put(EventConstants.LAT, String.valueOf(locations[0]));
            event.put(EventConstants.LNG, String.valueOf(locations[1]));

            event.put(EventConstants.OS_VERSION, osVersion);
            event.put(EventConstants.INNER_VERSION, OSUtil.getInnerVersion());
            event.put(EventConstants.LEVEL, DevicePerUtil.getDeviceLevel(context));
            event.put(EventConstants.MODEL, deviceModel);
            event.put(EventConstants.BRAND, deviceId);
            event.put(EventConstants.UUID, DeviceUtil.getUuid(context));
            event.put(EventConstants.MANUFACTURER, deviceManufacturer);

            event.put(EventConstants.ENVIRONMENT, TestEnvironmentUtil.getEnvironmentCode());
            // This is a second time field, from LocaleTimeTask, and it sits next to the
            // epoch-millisecond timestamp above.
            event.put(EventConstants.TIME_STAMP, LocaleTimeTask.getInstance().getCurrentTime());
            event.put(EventConstants.AB_GROUP, abFlag);

            event.put(EventConstants.PROVINCE, locationCity[0]);
            event.put(EventConstants.CITY, locationCity[1]);
            event.put(EventConstants.CITY_CODE, locationCity[2]);

            // quid
            event.put(EventConstants.QUID, QuidUtils.getQuid(context));

            // 是否冷启动
            event.put(EventConstants.IS_COLD_START, ColdStartCacheManager.getInstance().isColdStart() ? "1": "0");
        }
        return event;
    }

    static String getAppVersionCode() {
        // Converted to text because the client_version field and the instant sender both take a
        // string.
        return String.valueOf(AppUtil.getVersionCode());
    }

    static String getAppVersionName() {
        return AppUtil.getVersionName();
    }

    static String getLocalIp() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (inetAddress instanceof Inet4Address && !inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }


}
