package com.cydarex.media.player;

import java.util.HashMap;

/**
 * Statistics of one play of one url, filled by QkmPlayerView while playing and reported through
 * OnInfoListener.onReportPlayData when the play ends. Times are in milliseconds from the moment
 * the media was opened.
 */
public class QkmPlayData {

    /**
     * One timed step.
     */
    public static class QkmCost {
        public int mCost1;
    }

    /**
     * A repeated event: how often and how long in total.
     */
    public static class QkmCount {
        public int mTimes;
        public long mCostTm;
    }

    public String mPlayUrl;
    /**
     * Address the host name resolved to; empty for local files or when not resolved.
     */
    public String mConnectIpAddr = "";
    public boolean mUsingAVCHWDec;
    public HashMap<String, String> mExtMap = new HashMap<>();
    /**
     * Time spent playing.
     */
    public long mPlayedTime;

    public final QkmCost mDnsParser = new QkmCost();
    /**
     * MediaPlayer does not expose its connect time, so this stays 0.
     */
    public final QkmCost mConnect = new QkmCost();
    /**
     * First buffering report, i.e. the first data received.
     */
    public final QkmCost mFirstPkgRcv = new QkmCost();
    /**
     * Media prepared, i.e. the first video data parsed.
     */
    public final QkmCost mFirstVidRcv = new QkmCost();
    public final QkmCost mFirstVidRender = new QkmCost();
    /**
     * Stalls after the first frame.
     */
    public final QkmCount mCaton = new QkmCount();
    public final QkmCount mSeek = new QkmCount();
}
