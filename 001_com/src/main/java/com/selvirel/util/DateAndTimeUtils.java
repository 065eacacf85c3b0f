package com.selvirel.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Parses the server's date-time strings ("yyyy-MM-dd HH:mm:ss", or plain epoch milliseconds).
 */
public final class DateAndTimeUtils {
    private static final DateAndTimeUtils INSTANCE = new DateAndTimeUtils();

    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

    private DateAndTimeUtils() {
    }

    public static DateAndTimeUtils getInstance() {
        return INSTANCE;
    }

    /**
     * Epoch milliseconds of the given time; 0 when it is empty or unreadable.
     */
    public synchronized long parseTime(String time) {
        if (TextUtils.isEmpty(time)) {
            return 0L;
        }
        String value = time.trim();
        if (TextUtils.isDigitsOnly(value)) {
            try {
                return Long.parseLong(value);
            } catch (NumberFormatException e) {
                return 0L;
            }
        }
        try {
            return format.parse(value).getTime();
        } catch (ParseException e) {
            return 0L;
        }
    }
}
