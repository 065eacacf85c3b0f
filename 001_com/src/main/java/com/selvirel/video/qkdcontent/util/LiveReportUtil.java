/*
 * Builds a LiveReportInfo from a cId/label pair and an optional string map, then sends it to the
 * matching ReportUtil live report: entrance, module show, watch time, comment or attention. Each
 * pair decides which map keys are copied into which fields. Keys missing from the map leave their
 * fields unset. A null map sends only cid, label and any fixed origin flag. Pairs that match no
 * branch send nothing.
 */
package com.selvirel.video.qkdcontent.util;

import android.text.TextUtils;

import com.selvirel.sdk.video.model.LiveReportInfo;

import java.util.Map;

import statistic.report.ReportUtil;

public class LiveReportUtil {
    /**
     * Branches are tested in order, so cId "10001" with label "0001" goes to the comment branch
     * before the attention switch is reached.
     */
    public static void report(String cId, String label, Map<String, String> localMap) {
        LiveReportInfo liveReportInfo = new LiveReportInfo();
        if (TextUtils.equals(cId, "10301") && TextUtils.equals(label, "0001")) {
            liveReportInfo.cid = cId;
            liveReportInfo.label = label;
            ReportUtil.reportLiveEntrance(liveReportInfo);
        } else if (TextUtils.equals(cId, "10301") && TextUtils.equals(label, "0003")) {
            liveReportInfo.cid = cId;
            liveReportInfo.label = label;
            // Module-show mapping: key1 to liveHomeId, key2 to hostId, key3 to moduleId, key5 to
            // pageId, key6 to place and key7 to token; key4 is not read.
            if (localMap != null) {
                if (localMap.containsKey("key1")) {
                    liveReportInfo.liveHomeId = localMap.get("key1");
                }
                if (localMap.containsKey("key2")) {
                    liveReportInfo.hostId = localMap.get("key2");
                }
                if (localMap.containsKey("key3")) {
                    liveReportInfo.moduleId = localMap.get("key3");
                }
                if (localMap.containsKey("key5")) {
                    liveReportInfo.pageId = localMap.get("key5");
                }
                if (localMap.containsKey("key6")) {
                    liveReportInfo.place = localMap.get("key6");
                }
                if (localMap.containsKey("key7")) {
                    liveReportInfo.token = localMap.get("key7");
                }
            }
            ReportUtil.reportLiveModuleShow(liveReportInfo);
        } else if (TextUtils.equals(cId, "11111") && TextUtils.equals(label, "0000")) {
            liveReportInfo.cid = cId;
            liveReportInfo.label = label;
            // Only key1 is read, stored as the watch time string.
            if (localMap != null && localMap.containsKey("key1"))
                liveReportInfo.watchTime = localMap.get("key1");
            ReportUtil.reportLiveWatchTime(liveReportInfo);
            //comment
        } else if (TextUtils.equals(cId, "10001") && TextUtils.equals(label, "0001")) {
            liveReportInfo.cid = cId;
            liveReportInfo.label = label;
            // commentFrom tells the two comment sources apart: "1" here with host and channel
            // taken from key1 and key2, and "2" for 10002/0003, which copies no map fields.
            liveReportInfo.commentFrom = "1";
            if (localMap != null) {
                if (localMap.containsKey("key1")) {
                    liveReportInfo.hostId = localMap.get("key1");
                }
                if (localMap.containsKey("key2")) {
                    liveReportInfo.channelId = localMap.get("key2");
                }
            }
            ReportUtil.reportLiveComment(liveReportInfo);
            //comment
        } else if (TextUtils.equals(cId, "10002") && TextUtils.equals(label, "0003")) {
            liveReportInfo.cid = cId;
            liveReportInfo.label = label;
            liveReportInfo.commentFrom = "2";
            ReportUtil.reportLiveComment(liveReportInfo);
            //attention
        } else if (TextUtils.equals(cId, "10001")) {
            // Labels 0003, 0004 and 0005 send the same attention report with attentionFrom "1",
            // "2" and "3", and each copies key1 to hostId and key2 to channelId; any other label
            // sends nothing.
            switch (label) {
                case "0003":
                    liveReportInfo.cid = cId;
                    liveReportInfo.label = label;
                    liveReportInfo.attentionFrom = "1";
                    if (localMap != null) {
                        if (localMap.containsKey("key1")) {
                            liveReportInfo.hostId = localMap.get("key1");
                        }
                        if (localMap.containsKey("key2")) {
                            liveReportInfo.channelId = localMap.get("key2");
                        }
                    }
                    ReportUtil.reportLiveAttention(liveReportInfo);
                    break;
                case "0004":
                    liveReportInfo.cid = cId;
                    liveReportInfo.label = label;
                    liveReportInfo.attentionFrom = "2";
                    if (localMap != null) {
                        if (localMap.containsKey("key1")) {
                            liveReportInfo.hostId = localMap.get("key1");
                        }
                        if (localMap.containsKey("key2")) {
                            liveReportInfo.channelId = localMap.get("key2");
                        }
                    }
                    ReportUtil.reportLiveAttention(liveReportInfo);
                    break;
                case "0005":
                    liveReportInfo.cid = cId;
                    liveReportInfo.label = label;
                    liveReportInfo.attentionFrom = "3";
                    if (localMap != null) {
                        if (localMap.containsKey("key1")) {
                            liveReportInfo.hostId = localMap.get("key1");
                        }
                        if (localMap.containsKey("key2")) {
                            liveReportInfo.channelId = localMap.get("key2");
                        }
                    }
                    ReportUtil.reportLiveAttention(liveReportInfo);
                    break;
            }
        }
    }
}
