/*
 * Carries the data for one share action as a serializable, mutable bean. Its public fields can be
 * set directly or through chained setters that each assign one field and return the same instance,
 * e.g. new BusinessBody().id(x).like(true).from(y). Java serialization needs every non-transient
 * field type to be serializable, and that includes downloadModel.
 */
package com.selvirel.share.model;

import com.selvirel.sdk.config.model.VideoDownloadModel;

import java.io.Serializable;

public class BusinessBody implements Serializable {
    public boolean isAddLike;
    public boolean isAddFavorite;
    public String copyStr;
    public String from;
    public String id;
    public String nickName;
    public String avatar;
    public String pvId;
    public String albumId;
    public String[] extra;
    public int videoPosition = -1; // 位置
    /**
     * Defaults to true, so a body built without calling isBeautiful(false) keeps this flag on.
     */
    public boolean isNeedBeautifulIcon = true;// 是否需要颜值
    public VideoDownloadModel downloadModel;

    public BusinessBody like(boolean like) {
        isAddLike = like;
        return this;
    }

    public BusinessBody favorite(boolean favorite) {
        isAddFavorite = favorite;
        return this;
    }

    public BusinessBody copy(String copy) {
        copyStr = copy;
        return this;
    }

    public BusinessBody from(String f) {
        from = f;
        return this;
    }

    public BusinessBody extra(String[] e) {
        extra = e;
        return this;
    }

    public BusinessBody id(String i) {
        id = i;
        return this;
    }

    public BusinessBody nickName(String name) {
        nickName = name;
        return this;
    }

    public BusinessBody avatar(String a) {
        avatar = a;
        return this;
    }

    public BusinessBody pvId(String p) {
        pvId = p;
        return this;
    }

    public BusinessBody albumId(String a) {
        albumId = a;
        return this;
    }

    public BusinessBody videoPosition(int v) {
        videoPosition = v;
        return this;
    }

    /**
     * Assigns isNeedBeautifulIcon, whose name differs from this setter's name.
     */
    public BusinessBody isBeautiful(boolean b) {
        isNeedBeautifulIcon = b;
        return this;
    }

    public BusinessBody download(VideoDownloadModel videoDownloadModel) {
        downloadModel = videoDownloadModel;
        return this;
    }
}
