/*
 * Paging block of a list reply, read by Gson from snake_case keys. Some fields have only a getter
 * or only a setter.
 */
package com.selvirel.sdk.user.model;

import com.google.gson.annotations.SerializedName;

/**
 * Paging of a list reply.
 */
public class Pager implements java.io.Serializable {

    @SerializedName("pv_id")
    private String pvId;

    /**
     * Set to 0 when the key is absent, like every int field here.
     */
    @SerializedName("current_page")
    private int currentPage;

    @SerializedName("page_size")
    private int pageSize;

    @SerializedName("total_page")
    private int totalPage;

    @SerializedName("total")
    private int total;

    /**
     * 1 when another page exists.
     */
    @SerializedName("has_more")
    private int hasMore;

    public String getPvId() {
        return pvId;
    }

    public void setPvId(String pvId) {
        this.pvId = pvId;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * Any value other than 1 counts as no further page. That includes 0, which is what a missing
     * key gives.
     */
    public int getHasMore() {
        return hasMore;
    }

    public void setHasMore(int hasMore) {
        this.hasMore = hasMore;
    }
}
