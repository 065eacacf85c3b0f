package com.selvirel.video.qkdbase.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.norvarel.framework.router.Router;
import com.selvirel.share.view.KProgressHUD;
import com.selvirel.util.ActivityTaskManager;
import com.selvirel.util.WeakHandler;
import com.selvirel.util.widget.slideback.SlideBackHelper;
import com.selvirel.video.qkdbase.common.utils.QkdUtils;
import com.selvirel.video.qkdbase.widget.TitleBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Method;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base of the app's screens. onCreate inflates getLayoutId() under an optional title bar, binds
 * the screen's ButterKnife binding, registers it on EventBus when it has @Subscribe methods,
 * pushes it on ActivityTaskManager (with or without swipe back) and then runs the init hooks once,
 * in this order: preInit, initPresenter, initData, initTitle, initView, refreshUi, postInit.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Main-thread handler whose callbacks are dropped in onDestroy.
     */
    protected WeakHandler handler = new WeakHandler();

    private Unbinder unbinder;
    private TitleBar titleBar;
    private KProgressHUD loadingHud;
    private boolean initialized;
    private boolean inForeground;
    private boolean swipeBackEnabled = true;
    private boolean titleBarHidden;
    private String titleText;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        if (isTranslucentEnabled()) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        super.onCreate(savedInstanceState);
        restoreState(savedInstanceState);
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
        }
        if (isStatusBarEnabled()) {
            initStatusBar();
        }
        initSwipeBack();
        ActivityTaskManager.push(this, !(isSwipeBackEnabled() && swipeBackEnabled));
        registerEventBus();
        initialize();
    }

    /**
     * Wraps the layout under the title bar when shouldShowTitleBar(), then binds ButterKnife.
     */
    @Override
    public void setContentView(int layoutResID) {
        if (!shouldShowTitleBar()) {
            super.setContentView(layoutResID);
        } else {
            LinearLayout root = new LinearLayout(this);
            root.setOrientation(LinearLayout.VERTICAL);
            titleBar = new TitleBar(this);
            titleBar.setLeftClickListener(v -> onBackPressed());
            root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            View content = LayoutInflater.from(this).inflate(layoutResID, root, false);
            root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
            super.setContentView(root);
            updateTitleBarVisibility();
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
        unbinder = ButterKnife.bind(this);
    }

    /**
     * Runs the init hooks once. Screens without a layout may call it again after setting their own
     * content; later calls do nothing. When a hook finishes the screen, skipInit() replaces the
     * remaining steps.
     */
    public void initialize() {
        if (initialized) {
            return;
        }
        initialized = true;
        preInit();
        if (isFinishing()) {
            skipInit();
            return;
        }
        initPresenter();
        initData();
        initTitle();
        initView();
        refreshUi();
        postInit();
    }

    /**
     * Layout of the screen; 0 means the screen sets its own content.
     */
    protected int getLayoutId() {
        return 0;
    }

    protected boolean shouldShowTitleBar() {
        return true;
    }

    /**
     * True gives the window a transparent background (set before the content).
     */
    protected boolean isTranslucentEnabled() {
        return false;
    }

    public boolean isStatusBarEnabled() {
        return true;
    }

    /**
     * Colours the status bar with getStatusBarColor() and dark icons.
     */
    protected void initStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getStatusBarColor());
        }
        setStatusBarDarkFont(true);
    }

    protected int getStatusBarColor() {
        return Color.WHITE;
    }

    /**
     * Dark status bar icons on light backgrounds (API 23 and up).
     */
    public void setStatusBarDarkFont(boolean dark) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = getWindow().getDecorView();
            int flags = decor.getSystemUiVisibility();
            if (dark) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decor.setSystemUiVisibility(flags);
        }
    }

    /**
     * False keeps the screen out of SlideBackHelper when it is pushed.
     */
    public boolean isSwipeBackEnabled() {
        return true;
    }

    /**
     * Called before the screen is pushed; may call setSwipeBackEnable.
     */
    public void initSwipeBack() {
    }

    /**
     * Turns the swipe-back gesture on or off; turning it off after the push releases the layer.
     */
    public void setSwipeBackEnable(boolean enable) {
        swipeBackEnabled = enable;
        if (!enable) {
            SlideBackHelper.removeActivity(this, hashCode());
        }
    }

    public void restoreState(@Nullable Bundle savedInstanceState) {
    }

    protected void preInit() {
    }

    /**
     * Called instead of the remaining init steps when preInit has finished the screen.
     */
    protected void skipInit() {
    }

    protected void initPresenter() {
    }

    protected void initData() {
    }

    public void initTitle() {
    }

    protected void initView() {
    }

    public void refreshUi() {
    }

    protected void postInit() {
    }

    /**
     * Registers this screen on EventBus if it (or a superclass) has @Subscribe methods.
     */
    public void registerEventBus() {
        registerEventBus(this);
    }

    /**
     * Registers the subscriber (a screen, fragment or presenter) on EventBus if its class or a
     * superclass has @Subscribe methods.
     */
    public static void registerEventBus(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber) && hasSubscribers(subscriber.getClass())) {
            EventBus.getDefault().register(subscriber);
        }
    }

    private static boolean hasSubscribers(Class<?> clazz) {
        for (Class<?> c = clazz; c != null && !c.getName().startsWith("android."); c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.isAnnotationPresent(Subscribe.class)) {
                    return true;
                }
            }
        }
        return false;
    }

    public void setTitleText(String title) {
        titleText = title;
        if (titleBar != null) {
            titleBar.setTitle(title == null ? "" : title);
            updateTitleBarVisibility();
        }
    }

    public void setBackVisible(boolean visible) {
        if (titleBar != null) {
            titleBar.setLeftVisible(visible);
        }
    }

    public void setTitleBarVisible(boolean visible) {
        titleBarHidden = !visible;
        updateTitleBarVisibility();
    }

    public void addTitleAction(TitleBar.Action action) {
        if (titleBar != null) {
            titleBar.addAction(action);
            updateTitleBarVisibility();
        }
    }

    public void addTitleAction(TitleBar.Action action, int index) {
        if (titleBar != null) {
            titleBar.addAction(action, index);
            updateTitleBarVisibility();
        }
    }

    public void removeTitleAction(TitleBar.Action action) {
        if (titleBar != null) {
            titleBar.removeAction(action);
            updateTitleBarVisibility();
        }
    }

    protected TitleBar getTitleBar() {
        return titleBar;
    }

    /**
     * The bar shows only when it has something: a title or an action. An empty title hides it.
     */
    protected void updateTitleBarVisibility() {
        if (titleBar == null) {
            return;
        }
        boolean hasContent = !TextUtils.isEmpty(titleText) || titleBar.getActionCount() > 0;
        titleBar.setVisibility(!titleBarHidden && hasContent ? View.VISIBLE : View.GONE);
    }

    public void showLoading() {
        if (isFinishing()) {
            return;
        }
        if (loadingHud == null) {
            loadingHud = KProgressHUD.create(this).setStyle(KProgressHUD.Style.PROGRESS_WHEEL).setCancellable(true);
        }
        if (!loadingHud.isShowing()) {
            loadingHud.show();
        }
    }

    public void dismissLoading() {
        if (loadingHud != null && loadingHud.isShowing()) {
            loadingHud.dismiss();
        }
    }

    /**
     * True when a member is logged in; otherwise opens the login page with "from" and returns false.
     */
    public boolean checkLogin(String from) {
        if (QkdUtils.checkLogin(this, false)) {
            return true;
        }
        Router.build("qkan://app/account_login").with("from", from).go(this);
        return false;
    }

    public boolean isInForeground() {
        return inForeground;
    }

    @Override
    protected void onResume() {
        super.onResume();
        inForeground = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        inForeground = false;
    }

    @Override
    protected void onDestroy() {
        dismissLoading();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        ActivityTaskManager.remove(this);
        super.onDestroy();
    }
}
