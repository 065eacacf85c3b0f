/*
 * Translates an integer source type into report values for three string schemes and one integer
 * channel scheme. Each method is a single switch that returns a fixed value for listed types and a
 * default for every other type, so the methods do not depend on each other.
 */
package com.selvirel.video.qkdcontent.util;

import com.selvirel.sdk.video.model.ChannelModel;

public class VideoReportFromUtil {

    /**
     * Each FROM_TYPE constant equals its own number; DEFAULT_FROM_TYPE (11) is what
     * getChannelReportFrom returns for listed types that set nothing else.
     */
    private static final int FROM_TYPE_1 = 1;
    private static final int FROM_TYPE_2 = 2;
    private static final int FROM_TYPE_3 = 3;
    private static final int FROM_TYPE_4 = 4;
    private static final int FROM_TYPE_5 = 5;
    private static final int FROM_TYPE_6 = 6;
    private static final int DEFAULT_FROM_TYPE = 11;

    /**
     * Unlisted types, including 1, 2, 10–12, 20 and 24, return "1"; 13 shares "3" with 3, and from
     * 14 on the code lags behind the type, e.g. 19 gives "15" and 25 gives "20".
     */
    public static String toReportFromCode(int fromType) {
        String reportFromCode = "1";
        switch (fromType) {
            case 3:
                reportFromCode = "3";
                break;
            case 4:
                reportFromCode = "4";
                break;
            case 5:
                reportFromCode = "5";
                break;
            case 6:
                reportFromCode = "6";
                break;
            case 7:
                reportFromCode = "7";
                break;
            case 8:
                reportFromCode = "8";
                break;
            case 9:
                reportFromCode = "9";
                break;
            case 13:
                reportFromCode = "3";
                break;
            case 14:
                reportFromCode = "10";
                break;
            case 15:
                reportFromCode = "11";
                break;
            case 16:
                reportFromCode = "12";
                break;
            case 17:
                reportFromCode = "13";
                break;
            case 18:
                reportFromCode = "14";
                break;
            case 19:
                reportFromCode = "15";
                break;
            case 21:
                reportFromCode = "16";
                break;
            case 22:
                reportFromCode = "17";
                break;
            case 23:
                reportFromCode = "18";
                break;
            case 25:
                reportFromCode = "20";
                break;
            default:
                break;
        }
        return reportFromCode;
    }

    /**
     * Default "2" covers 2, 10–12, 20 and any unlisted type; 13 gives "6", 14–19 give the type
     * minus 2 and 21–25 the type minus 3, e.g. 19 gives "17" and 25 gives "22".
     */
    public static String toSecondaryReportFrom(int fromType) {
        String reportFrom = "2";
        switch (fromType) {
            case 1:
                reportFrom = "1";
                break;
            case 3:
                reportFrom = "5";
                break;
            case 4:
                reportFrom = "4";
                break;
            case 5:
                reportFrom = "7";
                break;
            case 6:
                reportFrom = "9";
                break;
            case 7:
                reportFrom = "8";
                break;
            case 8:
                reportFrom = "10";
                break;
            case 9:
                reportFrom = "11";
                break;
            case 13:
                reportFrom = "6";
                break;
            case 14:
                reportFrom = "12";
                break;
            case 15:
                reportFrom = "13";
                break;
            case 16:
                reportFrom = "14";
                break;
            case 17:
                reportFrom = "15";
                break;
            case 18:
                reportFrom = "16";
                break;
            case 19:
                reportFrom = "17";
                break;
            case 21:
                reportFrom = "18";
                break;
            case 22:
                reportFrom = "19";
                break;
            case 23:
                reportFrom = "20";
                break;
            case 24:
                reportFrom = "21";
                break;
            case 25:
                reportFrom = "22";
                break;
            default:
                break;
        }
        return reportFrom;
    }

    /**
     * Agrees with toSecondaryReportFrom for types 1 to 13, but 14, 15, 16, 18 and 19 return "2"
     * explicitly, the same as the default; 17 gives "4", 21 and 22 give "16" and "17", and 23 to
     * 25 fall to the default "2".
     */
    public static String toTertiaryReportFrom(int fromType) {
        String reportFrom = "2";
        switch (fromType) {
            case 1:
                reportFrom = "1";
                break;
            case 3:
                reportFrom = "5";
                break;
            case 4:
                reportFrom = "4";
                break;
            case 5:
                reportFrom = "7";
                break;
            case 6:
                reportFrom = "9";
                break;
            case 7:
                reportFrom = "8";
                break;
            case 8:
                reportFrom = "10";
                break;
            case 9:
                reportFrom = "11";
                break;
            case 13:
                reportFrom = "6";
                break;
            case 14:
                reportFrom = "2";
                break;
            case 15:
                reportFrom = "2";
                break;
            case 16:
                reportFrom = "2";
                break;
            case 17:
                reportFrom = "4";
                break;
            case 18:
                reportFrom = "2";
                break;
            case 19:
                reportFrom = "2";
                break;
            case 21:
                reportFrom = "16";
                break;
            case 22:
                reportFrom = "17";
                break;
            default:
                break;
        }
        return reportFrom;
    }

    /**
     * Returns -1 for unlisted types and for types 1 and 12 without a channel; 3, 5 and 13 return
     * 11. Other listed types map to fixed values that differ from their own number, e.g. 4 gives 5
     * and 7 gives 2, and type 12 with channel id 7 gives 1.
     */
    public static int getChannelReportFrom(int fromType, ChannelModel channelModel) {
        int reportFrom = DEFAULT_FROM_TYPE;
        switch (fromType) {
            case 1:
            case 12:
                if (channelModel == null) {
                    return -1;
                }
                // channel id 255 keeps the default value
                if (channelModel.getId() != 255) {
                    reportFrom = FROM_TYPE_1;
                }
                break;
            case 3:
            case 5:
            case 13:
                break;
            case 4:
                reportFrom = FROM_TYPE_5;
                break;
            case 6:
                reportFrom = FROM_TYPE_4;
                break;
            case 7:
                reportFrom = FROM_TYPE_2;
                break;
            case 8:
                reportFrom = FROM_TYPE_3;
                break;
            case 9:
                reportFrom = FROM_TYPE_6;
                break;
            default:
                reportFrom = -1;
                break;
        }
        return reportFrom;
    }

}
