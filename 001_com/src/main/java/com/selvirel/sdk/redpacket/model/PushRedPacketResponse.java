/*
 * Gson model for the red-packet reply; the JSON "data" object fills data, which stays null when
 * that key is absent.
 */
package com.selvirel.sdk.redpacket.model;

import com.google.gson.annotations.SerializedName;
import com.selvirel.sdk.Response;

public class PushRedPacketResponse extends Response {

    @SerializedName("data")
    private PushRedPacketModel data;

    public PushRedPacketModel getData() {
        return data;
    }

    public void setData(PushRedPacketModel data) {
        this.data = data;
    }

}
