package com.selvirel.share.model;

import java.io.Serializable;

/**
 * What one share is about: the scene id (the pv id of the page that started it, echoed in every
 * ShareBusEvent), the share type key, the link, texts, image and the sharing user's uid. The
 * platform is set once the user picks where to share.
 */
public class SocialShareScene implements Serializable {

    private final String id;
    private final String type;
    private final String url;
    private final String title;
    private final String desc;
    private final String uid;
    private final String imageUrl;
    private int platform;

    public SocialShareScene(String id, String type, String url, String title, String desc, String uid, String imageUrl) {
        this.id = id;
        this.type = type;
        this.url = url;
        this.title = title;
        this.desc = desc;
        this.uid = uid;
        this.imageUrl = imageUrl;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getUid() {
        return uid;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * 0 until a platform is picked; then 1 QQ, 2 Qzone, 3 WeChat or 4 WeChat Moments.
     */
    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }
}
