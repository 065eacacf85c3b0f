package com.selvirel.sdk.config.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Hobby questions of the cold-start config ("tips_config").
 */
public class HobbyModel {

    @SerializedName("items")
    private List<HobbyItemModel> items;

    public List<HobbyItemModel> getItems() {
        return items;
    }
}
