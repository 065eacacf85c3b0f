package com.selvirel.video.qkdbase.event;

import com.selvirel.sdk.config.model.AdFloatLayer;

/**
 * Posted after the cold-start config brought a floating ad layer, so the video tab host can show it.
 */
public class AdManagerEvent {

    private AdFloatLayer adFloatLayer;

    private AdManagerEvent(AdFloatLayer adFloatLayer) {
        this.adFloatLayer = adFloatLayer;
    }

    public static AdManagerEvent newInstance(AdFloatLayer adFloatLayer) {
        return new AdManagerEvent(adFloatLayer);
    }

    public AdFloatLayer getAdFloatLayer() {
        return adFloatLayer;
    }
}
