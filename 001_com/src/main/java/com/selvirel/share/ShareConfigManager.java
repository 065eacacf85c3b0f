package com.selvirel.share;

import android.text.TextUtils;

import com.selvirel.sdk.share.model.ShareGuestInfoBody;
import com.selvirel.sdk.share.model.ShareSceneBody;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the share configuration from the cold-start response: the share scenes (server texts and
 * style per share type key such as "video3"), the guest nickname and avatar used when the sharing
 * user has none, and the "beautiful" thumbnails. Replaced as a whole on every update.
 */
public class ShareConfigManager {

    private static volatile ShareConfigManager instance;

    private Map<String, ShareSceneBody> scenes = Collections.emptyMap();
    private ShareGuestInfoBody guestInfo;
    private List<String> beautifulIcons = Collections.emptyList();

    private ShareConfigManager() {
    }

    public static ShareConfigManager getInstance() {
        if (instance == null) {
            synchronized (ShareConfigManager.class) {
                if (instance == null) {
                    instance = new ShareConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * Any argument may be null (the key was absent from the response); it then clears that part.
     * Scenes without a type cannot be looked up and are skipped.
     */
    public synchronized void updateConfig(List<ShareSceneBody> sceneList, ShareGuestInfoBody guestInfo, List<String> beautifulIcons) {
        Map<String, ShareSceneBody> map = new HashMap<>();
        if (sceneList != null) {
            for (ShareSceneBody scene : sceneList) {
                if (scene != null && !TextUtils.isEmpty(scene.getType())) {
                    map.put(scene.getType(), scene);
                }
            }
        }
        this.scenes = map;
        this.guestInfo = guestInfo;
        this.beautifulIcons = beautifulIcons != null ? new ArrayList<>(beautifulIcons) : Collections.<String>emptyList();
    }

    /**
     * The scene for a share type key (share type followed by the platform, e.g. "video3"), or null.
     */
    public synchronized ShareSceneBody getShareSceneBody(String type) {
        return type == null ? null : scenes.get(type);
    }

    /**
     * May be null.
     */
    public synchronized ShareGuestInfoBody getGuestInfo() {
        return guestInfo;
    }

    /**
     * Never null; empty when none are configured.
     */
    public synchronized List<String> getBeautifulIcons() {
        return beautifulIcons;
    }
}
