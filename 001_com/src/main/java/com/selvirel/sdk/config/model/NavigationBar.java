/*
 * Gson model for the navigation bar: an ordered list of tab entries under the key navigation, plus
 * an icon_zip string. The setters let code replace either value after parsing.
 */
package com.selvirel.sdk.config.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NavigationBar {

    @SerializedName("navigation")
    private List<TabModel> navigation;

    @SerializedName("icon_zip")
    private String iconZip;

    public String getIconZip() {
        return iconZip;
    }

    public void setIconZip(String iconZip) {
        this.iconZip = iconZip;
    }

    public List<TabModel> getNavigation() {
        return navigation;
    }

    public void setNavigation(List<TabModel> navigation) {
        this.navigation = navigation;
    }
}
