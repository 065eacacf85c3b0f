/*
 * Serves the native side of an embedded web page's JavaScript bridge by overriding the neutral
 * defaults of IH5LocaleBridge with app data: tokens, version, channel, stored user messages, a
 * device-and-location snapshot, sharing, page routing and bookshelf counters. The QkdWebView is
 * held only through a WeakReference, so methods that talk back to the page fetch it on every call
 * and do nothing once it is gone. Answers to asynchronous requests go back as a JavaScript call:
 * invokeCallback wraps the payload in a msg/code/data JSON envelope from buildResponse and runs
 * functionName('json') in the view.
 */
package com.norvarel.cydarex.web;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.webkit.WebView;

import com.norvarel.framework.router.RouterUtil;
import com.norvarel.cydarex.web.api.model.ApiRequest;
import com.selvirel.sdk.QkdDBApi;
import com.selvirel.sdk.TestEnvironmentUtil;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.http.BizConfig;
import com.selvirel.sdk.http.HttpManager;
import com.selvirel.sdk.user.model.UserModel;
import com.selvirel.sdk.user.model.db.UserMessageEntity;
import com.selvirel.sdk.util.OSUtil;
import com.selvirel.sdk.util.ShareEnableManager;
import com.selvirel.sdk.video.HighLightEvent;
import com.selvirel.share.SocialUtils;
import com.selvirel.share.model.BusinessBody;
import com.selvirel.util.AppUtil;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.DeviceUtil;
import com.selvirel.util.NetworkUtil;
import com.selvirel.util.SpUtil;
import com.selvirel.util.location.LocationResolver;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.activity.WebActivity;
import com.selvirel.video.qkdbase.common.utils.PhoneUtils;
import com.selvirel.video.qkdbase.model.CommonMsgModel;
import com.selvirel.video.qkdbase.presenter.impl.VersionCheckPresenter;
import com.norvarel.framework.core.utils.JSONUtils;
import com.selvirel.video.qkdbase.view.IWebActionView;

import java.lang.ref.WeakReference;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class H5LocaleBridge extends IH5LocaleBridge {
    private static final String TAG = H5LocaleBridge.class.getSimpleName();
    /**
     * Result hook pairing the name of a bridge function with a typed result value.
     */
    public interface QkdClientCallback<T> {
        void onResult(String funcName, T t);

    }

    /**
     * Weak so the bridge does not keep the web view alive; get() may return null at any time,
     * hence the null checks before each use.
     */
    private WeakReference<QkdWebView> viewRef;

    public H5LocaleBridge(QkdWebView webView) {
        this.viewRef = new WeakReference<>(webView);
    }

    /**
     * Identity comparison: true only while the bound view is still alive and is the very same
     * instance passed in; a null argument or a cleared reference gives false.
     */
    public boolean isBoundView(WebView webView) {
        boolean flag = viewRef != null && viewRef.get() != null && webView != null && viewRef.get() == webView;
        return flag;
    }

    @Override
    public String getTk() {
        Context context = ContextUtil.getContext();
        String tk = null;
        // Without an application context no lookup is attempted and null is returned.
        if (context != null) {
            tk = OSUtil.getTk(context);
        }
        return tk;
    }

    @Override
    public String getToken() {
        Context context = ContextUtil.getContext();
        String token = null;
        if (context != null) {
            token = OSUtil.getToken(context);
        }
        return token;
    }

    @Override
    public void copyToClipboard(String content) {
        Context context = ContextUtil.getContext();
        if (context != null) {
            PhoneUtils.copyToClipboard(context, content);
        }
    }

    @Override
    public void openSpecifiedPage(Activity activity, ApiRequest.PageSegue carrier) {
        RouterUtil.openSpecifiedPage(activity, carrier);
    }

    @Override
    public String getAppVersion() {
        Context context = ContextUtil.getContext();
        String versionName = null;
        if (context != null) {
            try {
                // Returns the manifest versionName, unlike the base class which returns the
                // version code; stays null when the context is missing or the package lookup
                // fails.
                versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).versionName;
            } catch (PackageManager.NameNotFoundException ex) {
                ex.printStackTrace();
            }
        }
        return versionName;
    }

    @Override
    public String getChannel() {
        // Fully qualified because a different AppUtil from com.selvirel.util is imported; this one
        // supplies the channel.
        return com.norvarel.framework.core.utils.AppUtil.getChannel(ContextUtil.getContext());
    }

    @Override
    public void openLocalPhoto(Activity activity, ApiRequest.JsCallLocalPhoto jsCallPhoto) {
        if (null == activity) {
            return;
        }
        // A WebActivity reloads its web fragment before the photo request is sent to the view.
        if (activity instanceof WebActivity) {
            ((WebActivity) activity).reloadWebFragment();
        }

        final QkdWebView webView = this.viewRef.get();
        // The request is made only while the view is alive and has a JS callback; otherwise the
        // page never gets an answer.
        if (webView != null && webView.getJsCallback() != null) {
            webView.callNativeAction("openLocalPhoto",
                    new QkdWebView.QkdBridgeCallback() {
                        @Override
                        public void onCallback(Object o) {
                            JSONObject data = new JSONObject();
                            try {
                                // The callback value must be a String of base64 image data; it
                                // gets a PNG data-URI prefix, so "abc" becomes
                                // "data:image/png;base64,abc", and is reported as a success to the
                                // page's callbackName.
                                data.put("base64", "data:image/png;base64," + (String) o);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            invokeCallback(jsCallPhoto.callbackName, true, data);
                        }
                    });
        }
    }

    @Override
    public boolean hasNewVersion() {
        // Reads the static flag kept by VersionCheckPresenter at the moment of the call.
        return VersionCheckPresenter.hasValidVersion;
    }

    @Override
    public void share(Activity activity, ApiRequest.JsCallShare share) {
        // When sharing is switched off nothing is shared and nothing is reported back.
        if (!ShareEnableManager.getInstance().isShareEnabled()) {
            return;
        }
        UserModel userModel = AccountUtil.getInstance().getUser();
        // Only a logged-in user in an activity implementing IWebActionView can share; share.source
        // goes through Integer.parseInt, so it must be a numeric string or a NumberFormatException
        // is thrown.
        if (AccountUtil.getInstance().isLogin(userModel) && (activity instanceof IWebActionView)) {
            IWebActionView iWebActionView = (IWebActionView) activity;
            iWebActionView.share(share.policy, Integer.parseInt(share.source), share.url, share.title, share.desc, userModel.getMemberId(), share.icon, SocialUtils.getDefaultShareChannels(),
                    new BusinessBody().copy(share.url).nickName(userModel.getNickname()).avatar(userModel.getAvatar()).isBeautiful(false).extra(new String[]{null, "13"})
            );
        }
    }

    @Override
    public void notifyDetailRecommend(Object object) {
        final QkdWebView webView = this.viewRef.get();
        if (webView != null && webView.getJsCallback() != null) {
            // Forwards the object to the page's JS callback under the name openDetailRecommend;
            // dropped silently if the view or callback is gone.
            webView.getJsCallback().onResult("openDetailRecommend", object);
        }
    }

    @Override
    public void notifyThumbs(boolean isLike) {
        final QkdWebView webView = this.viewRef.get();
        if (webView != null && webView.getJsCallback() != null) {
            // Same path as notifyDetailRecommend, reporting the like state under addThumbs.
            webView.getJsCallback().onResult("addThumbs", isLike);
        }
    }

    @Override
    public String getSelfMessage(ApiRequest.GetSelfMessage selfMessage) {
        List<UserMessageEntity> list = QkdDBApi.getUserMessageRepository().getAllUserMessagesInToList();
        // An empty store yields null rather than an empty JSON array, so the page must treat null
        // as no messages.
        if (null == list || list.size() == 0) {
            return null;
        }
        return JSONUtils.toJson(list);
    }

    @Override
    public boolean setSelfMessage(ApiRequest.SetSelfMessage selfMessage) {
        // Saves only a non-empty list, yet reports true even when nothing was written.
        if (selfMessage != null && selfMessage.list != null && selfMessage.list.size() != 0) {
            QkdDBApi.getUserMessageRepository().saveUserMessages(selfMessage.list);
        }
        return true;
    }

    @Override
    public String httpRequest(String params) {
        // Passes params and the encryptKey from BizConfig to HttpManager.encryptString and returns
        // its output unchanged.
        return HttpManager.encryptString(params, BizConfig.getInstance().config.encryptKey);
    }

    @Override
    public Object getCommonMsg() {
        Context context = ContextUtil.getContext();
        // Without a context the page gets null instead of a model.
        if (context == null) {
            return null;
        }
        String memberId = AccountUtil.getInstance().getUser().getMemberId();
        String tk = OSUtil.getTk(context);
        String token = OSUtil.getToken(context);
        // location is read as [latitude, longitude] and regionInfo as [province, city, cityCode],
        // so these arrays need at least two and three entries.
        double location[] = LocationResolver.getLocation();
        String[] regionInfo = LocationResolver.getCityInfo();
        CommonMsgModel model = new CommonMsgModel();
        model.setMemberId(memberId);
        model.setAppName(context.getString(R.string.app_name));
        model.setOsVersion(DeviceUtil.getOsVersion());
        model.setVersionCode(13806);
        model.setVersionName("1.3.8.6");
        model.setNetwork(NetworkUtil.getNetworkType(context).toString());
        model.setWifiMacAddress(NetworkUtil.getWifiMacAddress());
        model.setModel(DeviceUtil.getModel());
        model.setDeviceCode(DeviceUtil.getDeviceCode(context));
        model.setUuid(DeviceUtil.getUuid(context));
        model.setBrand(DeviceUtil.getBrand());
        model.setToken(token);
        model.setTk(tk);
        model.setLat(String.valueOf(location[0]));
        model.setLon(String.valueOf(location[1]));
        model.setProvince(regionInfo[0]);
        model.setCity(regionInfo[1]);
        model.setCityCode(regionInfo[2]);
        model.setDtu(AppUtil.getDtu(context));
        // Each call takes a fresh timestamp in milliseconds, stored as a decimal string.
        model.setTime(String.valueOf(System.currentTimeMillis()));
        model.setInnoVersion(OSUtil.getInnoVersion());
        model.setPlatform("1");
        model.setManufacturer(DeviceUtil.getManufacturer());
        model.setEnvironment(TestEnvironmentUtil.getEnvironmentCode());
        return model;
    }

    @Override
    public void addBookShelf(Activity activity, ApiRequest.JsAddBookShelf jsAddBookShelf) {
        if (jsAddBookShelf != null) {
            // Only requests with from 1 and action 1 touch the stored counter, and it stops at 3:
            // starting from 0, three such calls write 1, 2, 3 and set the flag true, while a
            // fourth finds 3 and writes nothing.
            if (jsAddBookShelf.from == 1) {
                if (jsAddBookShelf.action == 1) {
                    int addBookShelfCount = SpUtil.getData("key_intro_novel_add_book_shelf_count", 0).intValue();
                    if (addBookShelfCount < 3) {
                        addBookShelfCount++;
                        SpUtil.putData("key_intro_novel_add_book_shelf_count", Integer.valueOf(addBookShelfCount));
                        SpUtil.putData("key_intro_novel_add_book_shelf", Boolean.valueOf(true));
                    }
                }
            }
        }
        // Independent of from and of the cap, every action 1 request posts a HighLightEvent of
        // type 5 with data 99 on the default EventBus; a null request does neither.
        if (jsAddBookShelf != null && jsAddBookShelf.action == 1) {
            EventBus.getDefault().post(new HighLightEvent().type(5).data(99));
        }

    }

    public void invokeCallback(String functionName, boolean succeedOrNot, JSONObject data) {
        // msg is always empty here, so the page sees only code and data.
        String msg = "";
        final String callbackParams = buildResponse(succeedOrNot, msg, data);
        // For functionName onPhoto and success this yields
        // onPhoto('{"msg":"","code":1,"data":{...}}'), with the JSON placed between single quotes
        // as-is.
        String callbackScript = functionName + "('" + callbackParams + "')";

        if (this.viewRef != null) {
            QkdWebView webView = viewRef.get();
            if (webView != null) {
                webView.runJs(callbackScript);
            }
        }
    }


    protected String buildResponse(boolean succeedOrNot, String msg, JSONObject data) {
        // Maps success to code 1 and failure to code 0.
        return buildResponse(succeedOrNot ? 1 : 0, msg, data);
    }

    protected String buildResponse(int code, String msg, JSONObject data) {
        JSONObject callbackParam = new JSONObject();
        try {
            callbackParam.put("msg", msg);
            callbackParam.put("code", code);
            // With org.json, putting a null data removes the key, so the envelope then has no data
            // field; on JSONException the partly filled object is still returned.
            callbackParam.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return callbackParam.toString();
    }

}
