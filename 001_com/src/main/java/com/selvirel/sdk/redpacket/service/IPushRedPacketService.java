/*
 * Retrofit interface for the red-packet open endpoint; although it is a POST, every parameter
 * travels in the query string and no body is declared.
 */
package com.selvirel.sdk.redpacket.service;

import com.selvirel.sdk.redpacket.model.PushRedPacketResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface IPushRedPacketService {

    @POST("{endpoint}/act/pushredpacket/open")
    Call<PushRedPacketResponse> openPushRedPacket(@Path(value = "endpoint", encoded = true) String endpoint,
                                                  @QueryMap Map<String, Object> paramsMap);

}
