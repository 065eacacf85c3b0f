/*
 * Handles WeChat SDK responses. For sign-in responses it posts a WXAuthEvent on the default
 * EventBus with the error code, and with the auth code only when the error code is 0. Every
 * response then goes to the parent handler.
 */
package com.selvirel.video.wxapi;

import com.selvirel.share.share.wechat.WXCallbackActivity;
import com.selvirel.video.qkdbase.event.WXAuthEvent;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.greenrobot.eventbus.EventBus;

public class WXEntryActivity extends WXCallbackActivity {
    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            String authCode = "";
            if (resp.errCode == 0) {
                authCode = ((SendAuth.Resp) resp).code;
            }
            EventBus.getDefault().post(new WXAuthEvent(resp.errCode, authCode));
        }
        super.onResp(resp);
    }
}
