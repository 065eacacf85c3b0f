package com.selvirel.video;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import java.lang.reflect.Field;

/**
 * Stand-in for the WeChat app on the phone (the start's and the tests'): installed as the served WeChat open SDK
 * checks it (the package com.tencent.mm signed with WeChat's certificate, which the SDK holds), it answers the
 * requests the SDK hands it (an activity intent to WeChat's entry) the way WeChat answers an app: an intent to the
 * app's &lt;package&gt;.wxapi.WXEntryActivity carrying the response bundle and checksum that the SDK's handleIntent
 * reads. A login (SendAuth.Req) is answered with a code of its own and the request's state, a share
 * (SendMessageToWX.Req) with success; after cancelNext() the next request is answered as cancelled by the user.
 */
public final class WeChatApp {
    private static final String PACKAGE = "com.tencent.mm";
    private static boolean cancelNext;
    private static int codes;

    private WeChatApp() {
    }

    /** WeChat installed on the phone, signed with the certificate the SDK checks. */
    public static void install(Context context) throws ReflectiveOperationException {
        Field certificate = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        certificate.setAccessible(true);
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.signatures = new Signature[]{new Signature((String) certificate.get(null))};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PACKAGE;
        info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", Build.SDK_INT);
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    /** The user cancels the next request in WeChat. */
    public static void cancelNext() {
        cancelNext = true;
    }

    /**
     * WeChat's answer to a request the SDK started it with: the intent to the asking app's WXEntryActivity, or null
     * when the intent is not for WeChat (or is a request WeChat is not asked here).
     */
    public static Intent answer(Intent request) {
        if (request.getComponent() == null || !PACKAGE.equals(request.getComponent().getPackageName())
                || request.getExtras() == null) {
            return null;
        }
        Bundle extras = request.getExtras();
        BaseResp resp;
        int type = extras.getInt("_wxapi_command_type");
        if (type == ConstantsAPI.COMMAND_SENDAUTH) {
            SendAuth.Resp auth = new SendAuth.Resp();
            auth.state = new SendAuth.Req(extras).state;
            auth.code = cancelNext ? null : "wxcode" + System.currentTimeMillis() + "_" + ++codes;
            resp = auth;
        } else if (type == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            resp = new SendMessageToWX.Resp();
        } else {
            return null;
        }
        resp.errCode = cancelNext ? BaseResp.ErrCode.ERR_USER_CANCEL : BaseResp.ErrCode.ERR_OK;
        resp.transaction = extras.getString("_wxapi_basereq_transaction");
        cancelNext = false;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        String app = request.getStringExtra("_mmessage_appPackage");
        return new Intent().setClassName(app, app + MMessageActV2.DEFAULT_ENTRY_CLASS_NAME).putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_sdkVersion", Build.SDK_INT)
                .putExtra("_mmessage_appPackage", PACKAGE)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.b.a(null, Build.SDK_INT, PACKAGE))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
