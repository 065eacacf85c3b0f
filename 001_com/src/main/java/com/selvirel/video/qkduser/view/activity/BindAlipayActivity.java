/*
 * Runs the Alipay binding or rebinding flow in a window with no visible content and hands the
 * outcome back to the activity that started it. It asks the server for authorization parameters
 * and passes them to the Alipay AuthTask on a worker thread. The SDK result comes back through
 * ResultHandler on the handler's thread. A successful authorization sends the auth code to bindZfb
 * or changeBindZfb, depending on the intent flag, and a successful server reply ends the activity
 * with RESULT_SUCCESS or RESULT_FAILURE. Failures at the earlier steps only finish the activity,
 * with no result set.
 */
package com.selvirel.video.qkduser.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.alipay.sdk.app.AuthTask;
import com.norvarel.framework.annotation.Route;
import com.selvirel.sdk.account.model.EmptyResponse;
import com.selvirel.sdk.account.model.StringResponse;
import com.selvirel.util.AppContextProvider;
import com.selvirel.video.qkdbase.activity.BaseActivity;
import com.selvirel.util.widget.MsgUtilsWrapper;
import com.selvirel.video.qkduser.R;
import com.selvirel.video.qkduser.alipay.AlipayAuthResult;
import com.selvirel.video.qkduser.presenter.AccountPresenterContract;
import com.selvirel.video.qkduser.presenter.impl.AccountPresenter;
import com.selvirel.video.qkduser.view.AccountView;
import com.selvirel.video.qkduser.view.AccountViewAdapter;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONObject;

@Route("qkan://app/bind_alipay")
public class BindAlipayActivity extends BaseActivity {

    /**
     * Result codes that finishWithResult passes to setResult; the caller reads them in
     * onActivityResult for the request code it gave to start.
     */
    public static final int RESULT_FAILURE = 119;//失败
    public static final int RESULT_SUCCESS = 120;//成功
    public static final int RESULT_RETRY = 121;

    public static final String SOURCE_KEY = "source";
    private static final String TAG = BindAlipayActivity.class.getSimpleName();
    /**
     * The what value for the message that carries the AuthTask result map from the worker thread
     * to ResultHandler.
     */
    private static final int AUTH_MESSAGE = 118;

    /**
     * Set from the server reply just before the auth thread starts, and read by that thread.
     */
    private String authParams;//支付宝授权参数
    private String source;

    private AccountView view;
    private AccountPresenterContract presenter;
    /**
     * The view callbacks and ResultHandler act only while get() returns non-null. onDestroy clears
     * it, so replies that arrive after the activity is destroyed are ignored.
     */
    private SoftReference<Activity> activityRef;
    /**
     * Read from the intent in initData. After authorization it selects changeBindZfb instead of
     * bindZfb, and it is echoed back in the result intent.
     */
    private boolean isChangeBind;
    /**
     * Created with the activity, so it uses the Looper of the thread that constructs the activity;
     * messages sent from the auth thread are handled on that thread.
     */
    private ResultHandler handler = new ResultHandler(this);

    @Override
    protected void initView() {

    }

    /**
     * 跳转绑定支付宝
     */
    public static void start(Activity activity, boolean isChange, String source, int requestCode) {
        Intent intent = new Intent(activity, BindAlipayActivity.class);
        intent.putExtra("key_is_change_bind_zfb", isChange);
        intent.putExtra(BindAlipayActivity.SOURCE_KEY, source);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content is a bare View, so only the loading indicator is visible while the flow
        // runs.
        setContentView(new View(this));
        activityRef = new SoftReference<>(this);
        if (!isFinishing()) {
            showLoading();
        }
    }

    @Override
    public void initData() {
        isChangeBind = getIntent().getBooleanExtra("key_is_change_bind_zfb", false);
        source = getIntent().getStringExtra(SOURCE_KEY);
        view = new AccountViewAdapter(this) {
            @Override
            public void bindZfbSuccess(EmptyResponse response) {
                super.bindZfbSuccess(response);
                if (activityRef != null && activityRef.get() != null) {
                    Context context = AppContextProvider.getAppContext();
                    if (context != null) {
                        // The presenter calls this only for a reply whose success() is true, but
                        // the code is still checked. A non-zero code is shown as a toast and
                        // reported as a failure; code 0 gives RESULT_SUCCESS with the extras
                        // code=0 and the server message.
                        if (response.getCode() != 0) {
                            MsgUtilsWrapper.showToast(context, response.getMessage(), MsgUtilsWrapper.Type.WARNING);
                        }
                        finishWithResult(response.getCode() != 0, response.getCode(), response.getMessage(), "支付宝换绑");
                    }
                }
            }

            @Override
            public void bindZfbFailed(int errorCode, String errorMessage) {
                super.bindZfbFailed(errorCode, errorMessage);
                if (activityRef != null && activityRef.get() != null) {
                    Context context = AppContextProvider.getAppContext();
                    if (context != null) {
                        // In the failure callbacks, code 500 shows the generic string resource and
                        // any other code shows the server message. The bind failure callbacks only
                        // toast and do not finish the activity.
                        if (errorCode == 500) {//网络错误
                            MsgUtilsWrapper.showToast(context, context.getString(R.string.str_network_error_common), MsgUtilsWrapper.Type.ERROR);
                        } else {
                            MsgUtilsWrapper.showToast(context, errorMessage, MsgUtilsWrapper.Type.WARNING);
                        }
                    }
                }
            }

            @Override
            public void changeBindZfbSuccess(EmptyResponse response) {
                super.changeBindZfbSuccess(response);
                if (activityRef != null && activityRef.get() != null) {
                    Context context = AppContextProvider.getAppContext();
                    if (context != null) {
                        if (response.getCode() != 0) {
                            MsgUtilsWrapper.showToast(context, response.getMessage(), MsgUtilsWrapper.Type.WARNING);
                        }
                        finishWithResult(response.getCode() != 0, response.getCode(), response.getMessage(), "支付宝换绑");
                    }
                }
            }

            @Override
            public void changeBindZfbFailed(int errorCode, String errorMessage) {
                super.changeBindZfbFailed(errorCode, errorMessage);
                if (activityRef != null && activityRef.get() != null) {
                    Context context = AppContextProvider.getAppContext();
                    if (context != null) {
                        if (errorCode == 500) {//网络错误
                            MsgUtilsWrapper.showToast(context, context.getString(R.string.str_network_error_common), MsgUtilsWrapper.Type.ERROR);
                        } else {
                            MsgUtilsWrapper.showToast(context, errorMessage, MsgUtilsWrapper.Type.WARNING);
                        }
                    }

                }
            }

            @Override
            public void getZfbAuthParamsSuccess(StringResponse response) {
                super.getZfbAuthParamsSuccess(response);
                if (activityRef != null && activityRef.get() != null) {
                    Context context = AppContextProvider.getAppContext();
                    if (context != null) {
                        // A non-zero code shows the server message and ends the flow without
                        // setting a result.
                        if (response.getCode() != 0) {
                            MsgUtilsWrapper.showToast(context, response.getMessage());
                            finish();
                            return;
                        }
                        try {
                            // The reply data must be a JSON object whose params string is the
                            // argument for authV2. Data that is not JSON, or that lacks params,
                            // throws, and the activity just finishes, as it also does when params
                            // is empty.
                            JSONObject jsonObject = new JSONObject(response.getData());
                            String resAuthParams = jsonObject.getString("params");
                            if (TextUtils.isEmpty(resAuthParams)) {
                                finish();
                            } else {
                                authParams = resAuthParams;
                                // A new Thread is started each time; its result comes back to
                                // handler as an AUTH_MESSAGE.
                                new Thread(authRunnable).start();
                            }
                        } catch (Exception e) {
                            finish();
                        }
                    }
                }
            }

            @Override
            public void getZfbAuthParamsFailed(int errorCode, String errorMsg) {
                super.getZfbAuthParamsFailed(errorCode, errorMsg);
                if (activityRef != null && activityRef.get() != null) {
                    Context context = AppContextProvider.getAppContext();
                    if (context != null) {
                        if (errorCode == 500) {//网络错误
                            MsgUtilsWrapper.showToast(context, context.getString(R.string.str_network_error_common), MsgUtilsWrapper.Type.ERROR);
                        } else {
                            MsgUtilsWrapper.showToast(context, errorMsg, MsgUtilsWrapper.Type.WARNING);
                        }
                    }
                    // Finishes even when no application context is available, unlike the toast
                    // above.
                    finish();
                }
            }
        };
        presenter = new AccountPresenter(view);
        // Starts the flow; the presenter must already exist, because its reply is routed to view.
        fetchAuthParams();
    }

    private void hideLoading() {
        dismissLoading();
    }

    private void fetchAuthParams() {
        presenter.getZfbAuthParams(source);
    }

    /**
     * The presenter receives the intent's source as its first argument and the Alipay auth code as
     * its second; the parameter named from here holds that auth code.
     */
    private void bindZfb(String from) {
        presenter.bindZfb(source, from);
    }

    private void changeBindZfb(String from) {
        presenter.changeBindZfb(source, from);
    }

    /**
     * 支付宝三方授权SDK回调,调用接口
     */
    Runnable authRunnable = new Runnable() {

        @Override
        public void run() {
            // Runs on the worker thread that getZfbAuthParamsSuccess starts; authParams must
            // already be set.
            AuthTask authTask = new AuthTask(BindAlipayActivity.this);
            Map<String, String> authResult = authTask.authV2(authParams, true);
            Message msg = new Message();
            msg.what = AUTH_MESSAGE;
            msg.obj = authResult;
            // If the activity has been destroyed in the meantime, onDestroy has cleared the soft
            // reference, and the handler ignores this message.
            handler.sendMessage(msg);
        }
    };

    /**
     * 返回绑定结果
     */
    public void finishWithResult(boolean isFailure, int code, String message, String from) {
        // The intent echoes the change flag together with the server code and message, so the
        // caller can tell a bind from a rebind and show the reason.
        Intent intent = new Intent();
        intent.putExtra("key_is_change_bind_zfb", isChangeBind);
        intent.putExtra("code", code);
        intent.putExtra("message", message);
        intent.putExtra("from", from);
        if (isFailure) {
            setResult(RESULT_FAILURE, intent);
        } else {
            setResult(RESULT_SUCCESS, intent);
        }
        finish();
    }

    /**
     * An inner class, so it also holds the enclosing activity. handleMessage checks the enclosing
     * activity's soft reference, not its own weak one.
     */
    private class ResultHandler extends Handler {

        private WeakReference<BindAlipayActivity> activityRef;

        private ResultHandler(BindAlipayActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (BindAlipayActivity.this.activityRef != null && BindAlipayActivity.this.activityRef.get() != null) {
                switch (msg.what) {
                    case AUTH_MESSAGE:
                        hideLoading();
                        @SuppressWarnings("unchecked")
                        AlipayAuthResult authResult = new AlipayAuthResult((Map<String, String>) msg.obj, true);

                        // 状态为9000且结果码为200时提交绑定，否则关闭页面
                        if (TextUtils.equals(authResult.getResultStatus(), "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                            if (isChangeBind) {
                                changeBindZfb(authResult.getAuthCode());
                            } else {
                                bindZfb(authResult.getAuthCode());
                            }
                        } else {
                            // A cancelled or failed authorization finishes without setting a
                            // result, so the caller gets Android's default RESULT_CANCELED.
                            finish();
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the soft reference stops late presenter callbacks and handler messages from
        // acting, and removing pending messages drops any auth result already queued.
        hideLoading();
        activityRef.clear();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void initTitle() {
        setTitleText("绑定支付宝");
    }
}
