/*
 * Declares the config operations; each one starts an asynchronous request and returns at once with
 * an EMRequest handle, and results arrive later through the implementation's event dispatch or,
 * for requestWithCallback, through the given callback.
 */
package com.selvirel.sdk.config.api;

import com.selvirel.sdk.account.model.EmptyResponse;
import com.selvirel.sdk.network.EMRequest;

import retrofit2.Callback;

public interface IConfigApi {
    EMRequest checkVersion(String platform);
    EMRequest reportAppList(String appList);
    EMRequest fetchColdStart(String reqVersion, String type, String version, String packageName);
    EMRequest sendHeartbeat();
    EMRequest fetchCard(String id);
    EMRequest fetchCardList();
    EMRequest fetchAdConfig();
    EMRequest requestWithCallback(String params, Callback<EmptyResponse> callback);
    EMRequest reportShot();
}
