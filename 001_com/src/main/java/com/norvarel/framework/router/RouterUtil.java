package com.norvarel.framework.router;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.norvarel.cydarex.web.api.model.ApiRequest;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.util.widget.MsgUtilsWrapper;
import com.norvarel.framework.core.utils.JSONUtils;
import com.selvirel.video.qkdbase.util.NotificationPageHelper;
import com.renlenor.slog.SLog;

import java.util.Map;

public class RouterUtil {

  public final static String TAG = RouterUtil.class.getSimpleName();
  public final static String LAUNCHER_SCHEME = "qkd";
  public final static String LAUNCHER_HOST = "video.selvirel.com";
  public final static String LAUNCHER_PARAMETER = "?data=";

  public static boolean openSpecifiedPage(Activity activity, Uri uri) {
    if (uri == null) {
      SLog.d(TAG, "链路不能为空");
      return false;
    }
    boolean isValid = TextUtils.equals(LAUNCHER_SCHEME, uri.getScheme()) && TextUtils.equals(LAUNCHER_HOST, uri.getHost());
    if (isValid) {
      String data = getUriData(uri);
      ApiRequest.PageSegue segue = null;
      try {
        // If parsing throws, segue stays null and the overload below returns false.
        segue = JSONUtils.fromJson(data, ApiRequest.PageSegue.class);
      } catch (Exception e) {
        e.printStackTrace();
      }
      return (openSpecifiedPage(activity, segue));
    } else {
      SLog.d(TAG, "链路无效");
    }
    return false;
  }

  private static String getUriData(Uri uri) {
    String result = null;
    if (uri != null) {
      String uriString = uri.toString();
      if (!TextUtils.isEmpty(uriString)) {
        // The search uses the last occurrence and the raw text of toString(). 0 < i rejects both a
        // miss (-1) and a match at index 0.
        int i = uriString.lastIndexOf(LAUNCHER_PARAMETER);
        if (0 < i) {
          result = uriString.substring(i + LAUNCHER_PARAMETER.length(), uriString.length());
        }
      }
    }
    return result;
  }

  public static boolean openSpecifiedPage(Activity activity, ApiRequest.PageSegue segue) {
    boolean loadUrl = false;

    if (activity == null) {
      return false;
    }
    if (segue == null) {
      return false;
    }

    if (TextUtils.isEmpty(segue.destClass)) {
      onErrorToast(activity, "链路目标页面无效");
    } else {
      // The intercept compares the raw destClass, before the prefix is added.
      if (onSystemSettingIntercept(activity, segue.destClass)) {
        return true;
      }
      String destClass = "qkan://app/" + segue.destClass;
      if (!isActivityValid(destClass)) {
        onErrorToast(activity, "未找到目标页面，请更新版本！");
      } else {
        getDestClassRouterWithLogin(segue, destClass).go(activity);
        // This is also true when the router redirects to login instead of the requested page.
        loadUrl = true;
      }
    }
    return loadUrl;
  }

  /**
   * 如果需要登陆，直接跳登陆页
   */
  private static IRouter getDestClassRouterWithLogin(@NonNull ApiRequest.PageSegue segue,String destClass) {
    IRouter router;
    // The whole segue goes to the login page under destData. Its params are not copied in this
    // branch.
    if (segue.isNeedLogin && !AccountUtil.getInstance().isLogin()) {
      router = Router.build("qkan://app/account_login");
      router.with("destData", segue);
      router.with("from", segue.getFrom());
      router.with("activity_id", segue.getActivityId());
    } else {
      router = Router.build(destClass);
      if (segue.params != null && segue.params.size() != 0) {
        for (Map.Entry<String, Object> entry : segue.params.entrySet()) {
          // Double values are truncated to Integer, so 2.7 becomes 2 and 3.0 becomes 3. All other
          // values pass through unchanged.
          if (entry.getValue() instanceof Double) {
            Double doubleV = (Double) entry.getValue();
            router.with(entry.getKey(), Integer.valueOf(doubleV.intValue()));
          } else {
            router.with(entry.getKey(), entry.getValue());
          }
          Log.d(TAG, "setIntentParams key:" + entry.getKey() + " value:" + entry.getValue());
        }
      }
    }
    return router;
  }

  private static boolean isActivityValid(String destClass) {
    // This returns false while AptHub.routeTable is null, so no page opens before the tables are
    // loaded.
    return !TextUtils.isEmpty(destClass)
        && AptHub.routeTable != null
        && AptHub.routeTable.containsKey(destClass);
  }

  private static void onErrorToast(Activity activity, String text) {
    MsgUtilsWrapper.showToast(activity, text);
  }

  /**
   * 拦截系统跳页的情况
   * 现在需要自定义的：开启通知
   * @return 是否进行拦截
   */
  private static boolean onSystemSettingIntercept(@NonNull Context context, @NonNull String destClass) {
    boolean isIntercept = false;
    switch (destClass){
      case RouterConstants.SYSTEM_NOTIFY_SETTING:{
        NotificationPageHelper.openNotificationPage(context);
        isIntercept = true;
      }
      break;
    }
    return isIntercept;
  }
}
