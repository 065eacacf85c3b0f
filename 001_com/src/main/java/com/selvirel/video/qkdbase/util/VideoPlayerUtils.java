/*
 * Answers whether this device's model is on a hard-decode whitelist, read from a JSON
 * PlayerHardDecode config stored through SpUtil under "key_player_hard_decode". The answer is
 * computed on the first call and memoized in hardDecodeCache, while the loaded list is kept in
 * whiteList. clearCache drops both, so the next call reads the stored config again.
 */
package com.selvirel.video.qkdbase.util;

import android.text.TextUtils;
import android.util.Log;

import com.norvarel.framework.core.utils.JSONUtils;
import com.selvirel.sdk.config.model.PlayerHardDecode;
import com.selvirel.util.DeviceUtil;
import com.selvirel.util.ListUtils;
import com.selvirel.util.SpUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 播放器
 */
public class VideoPlayerUtils {

    private static final String TAG = "VideoPlayerUtils";

    /**
     * Null means the answer has not been computed yet. Once set, a later change to the stored
     * config is not seen until clearCache.
     */
    private static AtomicBoolean hardDecodeCache;

    private static List<String> whiteList = new ArrayList<>();

    public static boolean isDeviceInHardDecodeWhiteList() {
        if (hardDecodeCache != null) {
            Log.e(TAG, "is Device In Hard Decode WhiteList : " + hardDecodeCache.get());
            return hardDecodeCache.get();
        }
        // The config is read only while the list is empty. A missing config, or one that yields no
        // list, leaves it empty and the answer false.
        if (ListUtils.isEmpty(whiteList)) {
            String playerHardDecodeConfig = SpUtil.getData("key_player_hard_decode", "");
            if (!TextUtils.isEmpty(playerHardDecodeConfig)) {
                PlayerHardDecode playerHardDecode = JSONUtils.fromJson(playerHardDecodeConfig, PlayerHardDecode.class);
                if (playerHardDecode != null && !ListUtils.isEmpty(playerHardDecode.getmVPlayerWhiteList())) {
                    whiteList = playerHardDecode.getmVPlayerWhiteList();
                }
            }
        }

        boolean isInWhiteList = false;
        if (!ListUtils.isEmpty(whiteList)) {
            for (String model : whiteList) {
                Log.e(TAG, "model : " + model + "--PhoneMode : " + DeviceUtil.getModel());
                // Blank entries are skipped, and both sides are trimmed and compared ignoring
                // case. So an entry " mi 8 " matches a model reported as "MI 8".
                if (!TextUtils.isEmpty(model) && model.trim().equalsIgnoreCase(DeviceUtil.getModel().trim())) {
                    isInWhiteList = true;
                    break;
                }
            }
        }

        // A false result is cached as well, so the whitelist is not scanned again for this device.
        hardDecodeCache = new AtomicBoolean(isInWhiteList);
        Log.e(TAG, "is Device In Hard Decode WhiteList : " + hardDecodeCache.get());
        return hardDecodeCache.get();
    }

    public static void clearCache() {
        hardDecodeCache = null;
        whiteList.clear();
    }
}
