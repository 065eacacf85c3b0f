package com.selvirel.sdk.config.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Player hardware decoding config ("player_hard_decode"): device models allowed to decode in hardware.
 */
public class PlayerHardDecode {

    @SerializedName("vplayer_white_list")
    private List<String> mVPlayerWhiteList;

    public List<String> getmVPlayerWhiteList() {
        return mVPlayerWhiteList;
    }
}
