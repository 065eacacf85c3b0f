package com.selvirel.sdk.config.model;

import com.google.gson.annotations.SerializedName;
import com.selvirel.sdk.user.model.Pager;

import java.util.List;

/**
 * The "data" of a popup reply (/popup/get, /popup/getQuit): the card id, its items and paging, and
 * how long a loaded card stays valid.
 */
public class CardResponseBody {

    @SerializedName("id")
    private String id;

    @SerializedName("items")
    private List<CardModel> items;

    @SerializedName("pager")
    private Pager pager;

    /**
     * Seconds a loaded card may wait before it is shown; 1800 when absent.
     */
    @SerializedName("valid_time")
    private int validTime = 1800;

    /**
     * When the card was loaded (ms); set by the app, not sent by the server.
     */
    private long cardTime;

    public String getId() {
        return id;
    }

    public List<CardModel> getItems() {
        return items;
    }

    public Pager getPager() {
        return pager;
    }

    public void setCardTime(long cardTime) {
        this.cardTime = cardTime;
    }

    /**
     * True while the card, stamped with setCardTime, is younger than its valid time.
     */
    public boolean isTimesTampValid(long now) {
        return cardTime > 0 && now >= cardTime && now - cardTime < validTime * 1000L;
    }

    /**
     * The picture of the first card, or null when there is none.
     */
    public String getFirstPageImgUrl() {
        return items == null || items.isEmpty() || items.get(0) == null ? null : items.get(0).getImg();
    }
}
