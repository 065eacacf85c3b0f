package com.selvirel.sdk.user.model;

import com.google.gson.annotations.SerializedName;
import com.selvirel.sdk.Response;

import java.util.List;

/**
 * Reply of the history and favourites lists: the rows of one page and the pager in "data".
 */
public class HistoryVideoResponse extends Response {

    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * One page: its rows and the pager.
     */
    public static class Data {

        @SerializedName("items")
        private List<HistoryVideoModel> items;

        @SerializedName("pager")
        private Pager pager;

        public List<HistoryVideoModel> getItems() {
            return items;
        }

        public Pager getPager() {
            return pager;
        }
    }
}
