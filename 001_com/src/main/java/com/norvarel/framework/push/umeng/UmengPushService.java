/*
 * Receives push messages through UmengMessageService, parses the body extra as JSON into a
 * UMessage and logs its fields. Messages with a non-empty custom field are handed to
 * PushUtil.dispatchMessage tagged with ChannelType.Umeng.
 */
package com.norvarel.framework.push.umeng;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.norvarel.framework.push.support.common.PushUtil;
import com.norvarel.framework.push.support.model.ChannelType;
import com.umeng.message.UmengMessageService;
import com.umeng.message.entity.UMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class UmengPushService extends UmengMessageService {

    private static final String TAG = "UmengPushService";

    @Override
    public void onMessage(Context context, Intent intent) {
        if (intent != null) {
            String body = intent.getStringExtra("body");
            if (!TextUtils.isEmpty(body)) {
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    UMessage message = new UMessage(jsonObject);
                    Log.e(TAG, "message=" + body);
                    Log.e(TAG, "custom=" + message.custom);
                    Log.e(TAG, "title=" + message.title);
                    Log.e(TAG, "text=" + message.text);
                    Log.e(TAG, "extra=" + message.extra);
                    // Messages without custom content are only logged. Dispatched ones carry the
                    // full raw body in the bundle under "body".
                    if (!TextUtils.isEmpty(message.custom)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("body", body);
                        PushUtil.dispatchMessage(context, message.custom, bundle, 1, ChannelType.Umeng);
                    }
                } catch (JSONException e) {
                    // A body that is not valid JSON is dropped after its stack trace is printed.
                    e.printStackTrace();
                }
            }
        }
    }
}
