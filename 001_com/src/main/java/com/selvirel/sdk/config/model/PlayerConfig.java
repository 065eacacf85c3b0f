/*
 * Serializable Gson model with a single player resource directory path, read from the JSON key
 * resource_directory and replaceable through its setter.
 */
package com.selvirel.sdk.config.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PlayerConfig implements Serializable {

    @SerializedName("resource_directory")
    private String resDirectory;

    public String getResDirectory() {
        return resDirectory;
    }

    public void setResDirectory(String resDirectory) {
        this.resDirectory = resDirectory;
    }
}
