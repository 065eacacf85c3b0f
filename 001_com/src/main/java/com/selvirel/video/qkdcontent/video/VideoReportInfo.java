/*
 * Holds figures about one video playback as plain public fields, with no methods or checks, so
 * callers fill and read it directly. Being Serializable, it can be written out whole as one
 * object.
 */
package com.selvirel.video.qkdcontent.video;

import java.io.Serializable;
import java.util.HashMap;

public class VideoReportInfo implements Serializable {

    public static final String VIDEO = "video";
    public static final String SMALL_VIDEO = "smallVideo";

    public String title;
    public String url;
    public String contentId;
    public String videoType;
    public String playerVersion;
    public int videoVV;
    public int screenType;
    public int autoScreen;
    public int screenClickNum;
    public long playDuration;
    public long durationTime;
    public long seekTime;
    public long blockTime;
    public int blockNum;
    public int seekNum;
    public int restartCount;
    public int completeNum;
    public int currentPercent;
    public String connectIpAddr;
    public int ipUseTime;
    public int dnsUseTime;
    public int firstPackageUseTime;
    public int firstRenderArrUseTime;
    public int firstRenderComUseTime;
    public int playErrorCode;
    /**
     * Serializing this object succeeds only if every key and value put into this map is itself
     * serializable; otherwise writeObject throws NotSerializableException.
     */
    public HashMap playerExtMap;
    public boolean isEightyPercent;
    public boolean isFourSeconds; // 播放超过4秒
    public long firstPlayTime;
    public long watchTime;
    public long renderTime;
    public boolean isUsingAVCHW;
    public int trafficContinue;
    public int forwardNum;
    public int backwardNum;
    public int clickPlayerNum;
    public int clickPauseNum;
    public int trafficMaskNum;

}
