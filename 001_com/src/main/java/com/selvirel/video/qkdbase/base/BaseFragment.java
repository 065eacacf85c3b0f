package com.selvirel.video.qkdbase.base;

import android.Manifest;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norvarel.framework.router.Router;
import com.selvirel.share.view.KProgressHUD;
import com.selvirel.video.qkdbase.activity.BaseActivity;
import com.selvirel.video.qkdbase.common.utils.PermissionManager;
import com.selvirel.video.qkdbase.common.utils.QkdUtils;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base of the app's fragments. onCreateView runs onPreInit and initArguments, inflates
 * getLayoutId(), binds the fragment's ButterKnife binding, registers it on EventBus when it has
 * @Subscribe methods, then runs initPresenter, initView(view) and initListener.
 * initData runs once: at once, or with isLazyLoadEnabled() when the fragment first becomes
 * visible, followed by onFirstVisible.
 */
public abstract class BaseFragment extends Fragment {

    private static final int REQUEST_CODE_STORAGE = 1005;

    /**
     * Host screen and context, held weakly; set in onAttach.
     */
    protected WeakReference<BaseActivity> activityRef;
    protected WeakReference<Context> contextRef;
    protected Context mContext;
    protected boolean isVisibleToUser;

    private Unbinder unbinder;
    private boolean viewCreated;
    private boolean dataLoaded;
    private KProgressHUD loadingHud;
    private PermissionManager permissionManager;

    protected abstract int getLayoutId();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        contextRef = new WeakReference<>(context);
        activityRef = new WeakReference<>(context instanceof BaseActivity ? (BaseActivity) context : null);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        onPreInit();
        initArguments();
        View view = getLayoutId() != 0 ? inflater.inflate(getLayoutId(), container, false) : null;
        if (view != null) {
            if (isTransparentBackground()) {
                view.setBackgroundColor(Color.TRANSPARENT);
            }
            unbinder = ButterKnife.bind(this, view);
        }
        registerEventBus();
        initPresenter();
        initView(view);
        initListener();
        viewCreated = true;
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!isSwipeEnabled() && getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).setSwipeBackEnable(false);
        }
        if (!isLazyLoadEnabled()) {
            loadDataOnce();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint() && !isHidden()) {
            onShow();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed()) {
            onShow();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && isResumed()) {
            onShow();
        }
    }

    /**
     * The page has become visible: loads data the first time and reports the page.
     */
    public void onShow() {
        isVisibleToUser = true;
        if (viewCreated) {
            loadDataOnce();
            reportPageShow();
        }
    }

    /**
     * The page is no longer visible.
     */
    public void onInvisible() {
        isVisibleToUser = false;
    }

    /**
     * The page's tab was selected again.
     */
    public void onTabSelected() {
    }

    /**
     * Clears the page back to its initial state.
     */
    public void reset() {
    }

    private void loadDataOnce() {
        if (dataLoaded) {
            return;
        }
        dataLoaded = true;
        initData();
        onFirstVisible();
    }

    protected boolean isLazyLoadEnabled() {
        return false;
    }

    protected boolean isTransparentBackground() {
        return false;
    }

    /**
     * False turns off the host screen's swipe back.
     */
    protected boolean isSwipeEnabled() {
        return true;
    }

    protected void onPreInit() {
    }

    protected void initArguments() {
    }

    protected void initPresenter() {
    }

    protected void initView(View view) {
    }

    protected void initListener() {
    }

    protected void initData() {
    }

    protected void onFirstVisible() {
    }

    /**
     * Called each time the page becomes visible.
     */
    protected void reportPageShow() {
    }

    public void showLoading() {
        showLoading(null);
    }

    /**
     * Shows the loading indicator with a message under it (none when null).
     */
    public void showLoading(String message) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (loadingHud == null) {
            loadingHud = KProgressHUD.create(getActivity()).setStyle(KProgressHUD.Style.PROGRESS_WHEEL).setCancellable(true);
        }
        loadingHud.setLabel(message);
        if (!loadingHud.isShowing()) {
            loadingHud.show();
        }
    }

    /**
     * Dismisses the loading indicator and ends a running pull refresh.
     */
    public void hideLoading() {
        if (loadingHud != null && loadingHud.isShowing()) {
            loadingHud.dismiss();
        }
        finishRefresh();
    }

    protected void finishRefresh() {
    }

    /**
     * True when a member is logged in; otherwise opens the login page with "from" and returns false.
     */
    public boolean checkLogin(String from) {
        if (mContext != null && QkdUtils.checkLogin(mContext, false)) {
            return true;
        }
        Router.build("qkan://app/account_login").with("from", from).go(this);
        return false;
    }

    /**
     * Asks for the storage permissions and reports the outcome to the listener.
     */
    public void checkStoragePermission(PermissionManager.OnPermissionListener listener) {
        permissionManager = new PermissionManager(this);
        permissionManager.requestPermissions(new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_CODE_STORAGE, listener);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_STORAGE && permissionManager != null) {
            permissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults, true, true);
        }
    }

    /**
     * Registers this fragment on EventBus if it (or a superclass) has @Subscribe methods.
     */
    public void registerEventBus() {
        BaseActivity.registerEventBus(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewCreated = false;
        dataLoaded = false;
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    @Override
    public void onDestroy() {
        if (loadingHud != null && loadingHud.isShowing()) {
            loadingHud.dismiss();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
