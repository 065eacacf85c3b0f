package com.selvirel.sdk.video.model;

import com.elvenor.advlib.core.ICliBundle;

/**
 * One answer of the in-house CPC ad library: the ad bundle, the slot and request it answers and the
 * ad type.
 */
public class CpcResponse {

    public ICliBundle iCliBundle;

    public String adSlotId;

    public int requestId;

    public int adType;
}
