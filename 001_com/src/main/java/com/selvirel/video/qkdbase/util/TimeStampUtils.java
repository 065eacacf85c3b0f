package com.selvirel.video.qkdbase.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date strings for the UI: the date block of the permanent notification and the day stamp that
 * once-per-day tips compare against.
 */
public class TimeStampUtils {

    private TimeStampUtils() {
    }

    public static TimeStampUtils getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Month, day and weekday, e.g. "10月21日 星期一".
     */
    public String formatDate(long timeMillis) {
        return new SimpleDateFormat("MM月dd日 EEEE", Locale.CHINA).format(new Date(timeMillis));
    }

    /**
     * Today as yyyyMMdd, e.g. "20191021"; equal strings mean the same calendar day.
     */
    public String getTodayDate() {
        return new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
    }

    private static class Holder {
        private static final TimeStampUtils INSTANCE = new TimeStampUtils();
    }
}
