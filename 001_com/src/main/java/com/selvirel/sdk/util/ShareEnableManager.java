package com.selvirel.sdk.util;

import com.selvirel.util.SpUtil;

/**
 * Answers whether sharing is switched on, from the cold-start "share_enable" value that
 * ColdStartManager keeps in SharedPreferences: 0 no sharing, 1 all sharing, 2 sharing to friends
 * only. Before any cold start has been stored, sharing is on. The value is read once and kept until
 * release().
 */
public class ShareEnableManager {

    private static final String KEY_SHARE_ENABLE = "key_share_enable_config";
    private static final int SHARE_OFF = 0;
    private static final int SHARE_ALL = 1;
    private static final int SHARE_FRIENDS_ONLY = 2;

    private static volatile ShareEnableManager instance;

    private Integer shareEnable;

    private ShareEnableManager() {
    }

    public static ShareEnableManager getInstance() {
        if (instance == null) {
            synchronized (ShareEnableManager.class) {
                if (instance == null) {
                    instance = new ShareEnableManager();
                }
            }
        }
        return instance;
    }

    private synchronized int value() {
        if (shareEnable == null) {
            shareEnable = SpUtil.getData(KEY_SHARE_ENABLE, SHARE_ALL);
        }
        return shareEnable;
    }

    /**
     * True when every share way is allowed.
     */
    public boolean isShareEnabled() {
        return value() == SHARE_ALL;
    }

    /**
     * True when sharing to friends (WeChat and QQ friends) is allowed.
     */
    public boolean isFriendShareEnabled() {
        int value = value();
        return value == SHARE_ALL || value == SHARE_FRIENDS_ONLY;
    }

    /**
     * Forgets the value read, so the next question reads the stored config again.
     */
    public synchronized void release() {
        shareEnable = null;
    }
}
