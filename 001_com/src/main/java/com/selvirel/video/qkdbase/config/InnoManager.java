/*
 * Passes the device code, the channel and, for a logged-in user, the member id to the Inno SDK,
 * then starts the SDK and handles its tuid callback. The values are set before startInno so they
 * are in place when the SDK starts. reportLogin later pushes a login action through
 * changeValueMap.
 */
package com.selvirel.video.qkdbase.config;

import android.content.Context;
import android.text.TextUtils;

import com.inno.innosdk.pb.InnoMain;
import com.norvarel.framework.core.utils.AppUtil;
import com.norvarel.framework.core.utils.DeviceUtil;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.user.model.UserModel;
import com.selvirel.sdk.util.OSUtil;

import java.util.HashMap;
import java.util.Map;

public class InnoManager {

    public static void initInno(final Context context) {
        InnoMain.setValueMap("deviceCode", DeviceUtil.getDeviceCode(context));
        InnoMain.setValueMap("ch", AppUtil.getChannel(context));
        UserModel userModel = AccountUtil.getInstance().getUser();
        if (AccountUtil.getInstance().isLogin(userModel) && !TextUtils.isEmpty(userModel.getMemberId())) {
            InnoMain.setValueMap("member_id", userModel.getMemberId());
        }
        InnoMain.startInno(context, "kdd", new InnoMain.CallBack() {
            @Override
            public void getOpenid(String tuid, int status, String msg) {
                // The callback arguments are not read. OSUtil.tuid is compared with the tuid
                // stored by Inno, and only a non-empty, different value starts a cold start with
                // it.
                String localTuid = InnoMain.loadTuid(context);
                String innoTuid = OSUtil.tuid;
                if (!TextUtils.isEmpty(innoTuid) && !TextUtils.equals(innoTuid, localTuid)) {
                    ColdStartManager.getInstance().start(innoTuid);
                }
            }
        });
    }

    public static void reportLogin(String deviceCode) {
        // A null or empty code sends nothing.
        if (!TextUtils.isEmpty(deviceCode)) {
            Map<String, Object> map = new HashMap<>();
            map.put("action", "login");
            map.put("member_id", deviceCode);
            InnoMain.changeValueMap(map);
        }
    }
}
