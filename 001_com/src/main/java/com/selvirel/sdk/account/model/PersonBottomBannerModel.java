/*
 * Holds a list of banner entries and one group configuration, read by Gson from the list and
 * group_conf keys. Both nested classes are Serializable too, so an instance serializes together
 * with its entries and configuration. All access goes through getters, so values come only from
 * parsing.
 */
package com.selvirel.sdk.account.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PersonBottomBannerModel implements Serializable {

    /**
     * Is null rather than empty when the JSON has no list key, so callers must check it before
     * iterating.
     */
    @SerializedName("list")
    private List<ListBean> list;
    @SerializedName("group_conf")
    private GroupConfBean groupConf;

    /**
     * The getter name copies the JSON key, while the field itself is camelCase.
     */
    public GroupConfBean getGroup_conf() {
        return groupConf;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean implements Serializable {

        @SerializedName("id")
        private int id;
        @SerializedName("title")
        private String title;
        @SerializedName("url")
        private String url;
        /**
         * weight is a plain int and is 0 when absent; no ordering by it happens here.
         */
        @SerializedName("weight")
        private int weight;
        @SerializedName("login_need")
        private int loginNeed;//是否需要登录

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public int getWeight() {
            return weight;
        }

        /**
         * Returns the raw login_need int unchanged. The method name differs from the field, and
         * unlike the menu model there is no conversion to boolean.
         */
        public int getNeedLogin() {
            return loginNeed;
        }
    }

    public static class GroupConfBean implements Serializable {

        @SerializedName("show_close")
        private int showClose;//是否可被用户关闭

        @SerializedName("roll_time")
        private int rollTime;//轮播时间

        @SerializedName("recover_time")
        private int recoverTime;//用户关闭后，恢复显示的时间

        public int getShowClose() {
            return showClose;
        }

        public int getRollTime() {
            return rollTime;
        }

        public int getRecoverTime() {
            return recoverTime;
        }
    }

}
