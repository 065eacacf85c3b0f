package com.selvirel.util;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Formats counts (plays, likes, comments) the way the lists show them: as they are below 10 000,
 * then in 万 (10^4) and 亿 (10^8) with one decimal, e.g. 12345 gives "1.2万" and 100000 "10万".
 */
public final class TextUtil {
    private static final long WAN = 10000L;
    private static final long YI = 100000000L;

    private TextUtil() {
    }

    public static String formatCount(long count) {
        if (count < WAN) {
            return String.valueOf(Math.max(count, 0));
        }
        if (count < YI) {
            return oneDecimal(count, WAN) + "万";
        }
        return oneDecimal(count, YI) + "亿";
    }

    /**
     * The same for a count sent as text; text that is not a number is shown as it is.
     */
    public static String formatCount(String count) {
        if (TextUtils.isEmpty(count)) {
            return "0";
        }
        try {
            return formatCount(Long.parseLong(count.trim()));
        } catch (NumberFormatException e) {
            return count;
        }
    }

    private static String oneDecimal(long count, long unit) {
        BigDecimal value = new BigDecimal(count).divide(new BigDecimal(unit), 1, RoundingMode.DOWN);
        return value.stripTrailingZeros().toPlainString();
    }
}
