package com.selvirel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selvirel.sdk.config.ConfigEvent;
import com.selvirel.sdk.config.model.ColdStartModel;
import com.selvirel.sdk.config.model.ColdStartResponse;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The config API: the cold start answers the ad slots, the H5 pages on the server in use and the push tags.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigApiTest {
    @Rule
    public ApiServerRule server = new ApiServerRule();

    @Test
    public void coldStartAnswersAdSlotsPagesAndPushTags() {
        // as ColdStartManager asks: version code, device id, device model, start source
        ConfigEvent event = server.await(ConfigEvent.class,
                QkdApi.getConfigApi().fetchColdStart("132", "device-1", "Pixel", "").requestId);

        assertTrue(event.success);
        assertEquals(5, event.type);
        ColdStartModel config = ((ColdStartResponse) event.data).getData();
        assertTrue(config.getAdConfig().isEnable());
        assertEquals(3, config.getAdConfig().getSplashAd().getAdList().size());
        assertEquals("cpc_splash_ad", config.getAdConfig().getSplashAd().getAdList().get(0).getAdSlotId());
        assertEquals(UrlConstants.apiBaseUrl + "/h5/wallet.html", config.getH5Url().getWallet());
        assertEquals("v132", config.getPushTags());
    }
}
