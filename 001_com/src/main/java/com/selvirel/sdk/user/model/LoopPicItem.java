/*
 * Plain holder of one banner: its key, image and click are read through getters, while title has
 * no getter.
 */
package com.selvirel.sdk.user.model;

/**
 * Banner picture of the "me" tab.
 */
public class LoopPicItem {

    private String key;

    private String image;

    private String click;

    private String title;

    public String getKey() {
        return key;
    }

    public String getImage() {
        return image;
    }

    public String getClick() {
        return click;
    }
}
