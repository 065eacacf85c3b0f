/*
 * Holds the shared log tag, the JSON key names that StatisticsUtil writes into each event, and the
 * scheduler that DelayStatisticService and StatisticDatabaseManager use for their 50 ms delayed
 * tasks.
 */
package statistic;

import selvirel.thread.QTThreadFactory;
import selvirel.thread.ScheduledThread;

class EventConstants {
    public static final String TAG = "qkd_statistic";

    /**
     * This key and TIMESTAMP are two separate fields. fillCommonParams puts the LocaleTimeTask
     * time here and the System.currentTimeMillis value under timestamp.
     */
    public static final String TIME_STAMP = "time_stamp";
    /**
     * fillCommonParams writes the ColdStartCacheManager ab group under this key, not under
     * AB_FLAG.
     */
    public static final String AB_GROUP = "ab_group";
    public static final String PROVINCE = "province";
    public static final String CITY = "city";
    public static final String CITY_CODE = "city_code";

    public static final String QUID = "quid";

    public static final String TOPIC = "topic";
    public static final String LOG_ID = "log_id";
    public static final String TIMESTAMP = "timestamp";
    public static final String CMD = "cmd";
    public static final String CLIENT_IP = "client_ip";
    public static final String USER_AGENT = "user_agent";

    public static final String REFER = "refer";
    public static final String NETWORK = "network";
    public static final String DEVICE = "device";
    public static final String TK = "tk";
    public static final String TUID = "tuid";
    public static final String MEMBER_ID = "member_id";
    public static final String CLIENT_VERSION = "client_version";
    public static final String VERSION = "version";
    public static final String UUID = "uuid";
    public static final String APP_PACKAGE = "app_package";
    public static final String LAT = "lat";
    public static final String LNG = "lng";
    public static final String OS_VERSION = "osversion";
    public static final String INNER_VERSION = "innover";
    public static final String MODEL = "model";
    public static final String BRAND = "brand";
    public static final String LEVEL = "level";
    public static final String MANUFACTURER = "manufacturer";
    public static final String AB_FLAG = "abflag";
    public static final String ENVIRONMENT = "environment";
    public static final String IS_COLD_START = "is_cold_start";
    /**
     * Read once when the class loads, so every user of SCHEDULER shares the same object.
     */
    static ScheduledThread SCHEDULER = QTThreadFactory.getScheduledThread();

    /**
     * Returns a constant string. fillCommonParams reads the network type from NetworkUtil instead.
     */
    static String getNetworkType() {
        return "4g";
    }
}
