package com.selvirel.sdk.config.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One hobby question shown in the feed (e.g. type "sex"): its title, hint and the options.
 */
public class HobbyItemModel {

    @SerializedName("title")
    private String title;

    @SerializedName("desc")
    private String desc;

    /**
     * Question type sent back with the answer, e.g. "sex" or "interest".
     */
    @SerializedName("type")
    private String typeStr;

    @SerializedName("hobby_list")
    private List<HobbyListContent> hobbyList;

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getTypeStr() {
        return typeStr;
    }

    public List<HobbyListContent> getHobbyList() {
        return hobbyList;
    }

    /**
     * One option of a hobby question.
     */
    public static class HobbyListContent {

        @SerializedName("id")
        private int id;

        @SerializedName("name")
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
