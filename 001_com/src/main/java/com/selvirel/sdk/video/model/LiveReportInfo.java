/*
 * Keeps fixed event codes and labels for live-room reports, plus a mutable record whose public
 * fields a caller fills before sending. A report is told apart by its cid and label together,
 * since some cids repeat.
 */
package com.selvirel.sdk.video.model;

public class LiveReportInfo {

    /**
     * VAL_CID_COMMENT_1 and VAL_CID_ATTENTION both hold "10001", so only the label separates a
     * comment event from a follow event.
     */
    public static final String VAL_CID_COMMENT_1 = "10001";  // 评论
    public static final String VAL_LABEL_COMMENT_1 = "0001";

    public static final String VAL_CID_COMMENT_2 = "10002";  // 评论
    public static final String VAL_LABEL_COMMENT_2 = "0003";

    public static final String VAL_CID_ATTENTION = "10001";  // 关注
    public static final String VAL_LABEL_ATTENTION_MAI = "0004";
    public static final String VAL_LABEL_ATTENTION_NORMAL = "0003";
    public static final String VAL_LABEL_ATTENTION_ABOUT = "0005";

    /**
     * VAL_CID_ENTER_HOME and VAL_CID_ENTER_LIST are both "10301"; label "0003" or "0001" tells
     * home from list.
     */
    public static final String VAL_CID_ENTER_HOME = "10301";  // 进入直播间（直播首页）
    public static final String VAL_LABEL_HOME = "0003";

    public static final String VAL_CID_ENTER_LIST = "10301";   // 进入直播间（直播列表）
    public static final String VAL_LABEL_LIST = "0001";

    public static final String VAL_WATCH_TIME_EVENT = "11111";  // 用户观看时长
    public static final String VAL_WATCH_TIME_LABEL = "0000";

    /**
     * Generic parameter key names, key1 through key7, with no fixed meaning in this class.
     */
    public static final String KEY_1 = "key1";
    public static final String KEY_2 = "key2";
    public static final String KEY_3 = "key3";
    public static final String KEY_4 = "key4";
    public static final String KEY_5 = "key5";
    public static final String KEY_6 = "key6";
    public static final String KEY_7 = "key7";

    /**
     * All fields are public and start null, and nothing here checks that they are filled.
     */
    public String attentionFrom;
    public String channelId;
    public String cid;
    public String commentFrom;
    public String event;
    public String hostId;
    public String label;
    public String liveHomeId;
    public String moduleId;
    public String pageId;
    public String place;
    public String token;
    public String watchTime;

}
