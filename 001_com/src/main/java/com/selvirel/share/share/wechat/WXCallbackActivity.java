package com.selvirel.share.share.wechat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.selvirel.ThirdKeyUtil;
import com.selvirel.share.SocialSDK;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Base of the app's wxapi.WXEntryActivity, the screen WeChat opens to return a result. It hands
 * the intent to the WeChat API, passes share responses to SocialSDK and closes itself.
 * Subclasses override onResp for other responses (e.g. login) and call super.
 */
public class WXCallbackActivity extends Activity implements IWXAPIEventHandler {

    protected IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, ThirdKeyUtil.getWxAppId(), false);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    /**
     * An intent WeChat did not send (nothing dispatched) just closes the screen.
     */
    private void handleIntent(Intent intent) {
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    /**
     * Requests from WeChat are not used by the app.
     */
    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        SocialSDK.handleWechatResponse(resp);
        finish();
    }
}
