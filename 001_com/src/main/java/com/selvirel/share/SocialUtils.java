package com.selvirel.share;

import android.net.Uri;
import android.text.TextUtils;

import com.selvirel.sdk.share.model.ShareSceneBody;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Share platform lists for the share sheet, the icon and label of each platform, and the share
 * link and copy text. Platforms: 1 QQ, 2 Qzone, 3 WeChat, 4 WeChat Moments, 5 copy link,
 * 7 dislike, 8 report, 9 favorite, 10 like, 11 download. The sheet's first row takes the first
 * five entries of a list.
 */
public class SocialUtils {

    private static final Map<Integer, int[]> SHARE_ITEMS;

    static {
        // {platform, icon, label}
        Map<Integer, int[]> items = new HashMap<>();
        items.put(1, new int[]{1, R.drawable.icon_share_qq, R.string.social_share_qq});
        items.put(2, new int[]{2, R.drawable.icon_share_qzone, R.string.social_share_qzone});
        items.put(3, new int[]{3, R.drawable.icon_share_wx, R.string.social_share_wechat});
        items.put(4, new int[]{4, R.drawable.icon_share_timeline, R.string.social_share_moments});
        items.put(5, new int[]{5, R.drawable.icon_share_copy, R.string.social_share_copy});
        items.put(7, new int[]{7, R.drawable.icon_share_dislike, R.string.social_share_dislike});
        items.put(8, new int[]{8, R.drawable.icon_share_report, R.string.social_share_report});
        items.put(9, new int[]{9, R.drawable.icon_more_collection, R.string.social_share_favorite});
        items.put(10, new int[]{10, R.drawable.icon_more_praise, R.string.social_share_like});
        items.put(11, new int[]{11, R.drawable.icon_share_download, R.string.social_share_download});
        SHARE_ITEMS = Collections.unmodifiableMap(items);
    }

    /**
     * Platform id to {platform, icon drawable, label string}.
     */
    public static Map<Integer, int[]> getShareItemMap() {
        return SHARE_ITEMS;
    }

    /**
     * The share targets only: WeChat, Moments, QQ, Qzone and copy link.
     */
    public static ArrayList<Integer> getDefaultShareChannels() {
        return new ArrayList<>(Arrays.asList(3, 4, 1, 2, 5));
    }

    /**
     * The share targets in the first row, then like, favorite, download (only when the video can
     * be downloaded), dislike and report.
     */
    public static ArrayList<Integer> getSharePlatforms(boolean canDownload) {
        ArrayList<Integer> platforms = getDefaultShareChannels();
        platforms.add(10);
        platforms.add(9);
        if (canDownload) {
            platforms.add(11);
        }
        platforms.add(7);
        platforms.add(8);
        return platforms;
    }

    /**
     * For sharing a screenshot: the image-capable targets, plus download when possible.
     */
    public static ArrayList<Integer> getScreenShotPlatforms(boolean canDownload) {
        ArrayList<Integer> platforms = new ArrayList<>(Arrays.asList(3, 4, 1, 2));
        if (canDownload) {
            platforms.add(11);
        }
        return platforms;
    }

    /**
     * Sharing to a friend: WeChat and QQ chats only.
     */
    public static ArrayList<Integer> getFriendPlatforms() {
        return new ArrayList<>(Arrays.asList(3, 1));
    }

    /**
     * The link that is shared: the content link with the sharing user's uid, the share type and
     * the platform added, so the server can credit the share. Empty parts are left out; an empty
     * url stays empty.
     */
    public static String buildShareUrl(String url, String uid, String type, int platform) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        if (!TextUtils.isEmpty(uid)) {
            builder.appendQueryParameter("uid", uid);
        }
        if (!TextUtils.isEmpty(type)) {
            builder.appendQueryParameter("share_type", type);
        }
        builder.appendQueryParameter("share_channel", String.valueOf(platform));
        return builder.build().toString();
    }

    /**
     * The text put on the clipboard: the scene's title and content, then the share link, one per
     * line.
     */
    public static String buildShareText(String type, ShareSceneBody scene, String uid, String url, int platform) {
        StringBuilder text = new StringBuilder();
        if (scene != null) {
            appendLine(text, scene.getTitle());
            appendLine(text, scene.getContent());
        }
        appendLine(text, buildShareUrl(url, uid, type, platform));
        return text.toString();
    }

    private static void appendLine(StringBuilder text, String line) {
        if (TextUtils.isEmpty(line)) {
            return;
        }
        if (text.length() > 0) {
            text.append('\n');
        }
        text.append(line);
    }
}
