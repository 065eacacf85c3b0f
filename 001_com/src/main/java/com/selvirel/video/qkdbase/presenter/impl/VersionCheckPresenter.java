/*
 * Asks the config API whether a newer app version exists and updates the version-check view from
 * the reply. checkVersion sends the installed version code and keeps the request, so
 * onVersionEvent, which runs on the main thread, acts on a type 1 reply only when its requestId
 * matches. The result is also published in the static hasValidVersion and versionName fields,
 * which can be read without an instance. forceUpdate keeps the force flag of the last valid
 * version found, for isForceUpdate.
 */
package com.selvirel.video.qkdbase.presenter.impl;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.OnLifecycleEvent;

import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.config.ConfigEvent;
import com.selvirel.sdk.config.model.VersionCheckResponse;
import com.selvirel.sdk.network.EMRequest;
import com.selvirel.util.AppUtil;
import com.selvirel.video.qkdbase.config.PostCardManager;
import com.selvirel.video.qkdbase.load.BasePresenter;
import com.selvirel.video.qkdbase.presenter.IVersionCheckPresenter;
import com.selvirel.video.qkdbase.view.IVersionCheckView;
import com.renlenor.slog.SLog;

import java.lang.ref.SoftReference;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VersionCheckPresenter extends BasePresenter<IVersionCheckView> implements IVersionCheckPresenter {

    public static final String TAG = VersionCheckPresenter.class.getSimpleName();

    /**
     * Request from the latest checkVersion call; replies to older requests are ignored.
     */
    private EMRequest versionRequest;
    private IVersionCheckView versionView;
    private boolean forceUpdate = false;
    /**
     * Soft reference read by getView; it is set to null in onDestroy.
     */
    private SoftReference<IVersionCheckView> viewRef;

    public VersionCheckPresenter(IVersionCheckView mainView) {
        super(mainView);
        this.viewRef = new SoftReference<>(mainView);
    }

    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        super.onDestroy();
        this.viewRef = null;
    }

    /**
     * Does nothing without a view. Otherwise it closes any update dialog before sending the
     * installed version code as a string.
     */
    @Override
    public void checkVersion() {
        IVersionCheckView view = getView();
        if (view != null) {
            view.dismissUpdateDialog();
            versionRequest = QkdApi.getConfigApi().checkVersion(String.valueOf(AppUtil.getVersionCode()));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVersionEvent(ConfigEvent event) {
        IVersionCheckView view = getView();
        if (view == null) return;
        switch (event.type) {
            case 1:
                if (versionRequest != null && event.requestId == versionRequest.requestId) {
                    // The red point shows only when a valid newer version was found; every failure
                    // path leaves it false.
                    boolean showRedPoint = false;
                    if (event.success) {
                        VersionCheckResponse response = (VersionCheckResponse) event.data;
                        if (response != null && response.success()) {
                            if (response.getData() != null && response.getData().isValid()) {
                                VersionCheckPresenter.hasValidVersion = true;
                                VersionCheckPresenter.versionName = response.getData().getVersionStr();
                                forceUpdate = response.getData().isForce();
                                view.showVersionCheck(response.getData());
                                showRedPoint = true;
                            } else {
                                // With no valid newer version, versionName falls back to the
                                // installed version's name.
                                VersionCheckPresenter.hasValidVersion = false;
                                VersionCheckPresenter.versionName = AppUtil.getVersionName();
                                view.showNoUpdate();
                            }
                            SLog.d(TAG, "onGetVersionInfoSuccess:" + response.getData());
                        } else {
                            view.showNoUpdate();
                            SLog.d(TAG, "onGetVersionInfoFailed:" + event.msg);
                        }
                    } else {
                        view.showNoUpdate();
                        SLog.d(TAG, "onGetVersionInfoFailed event not succeed");
                    }
                    // Enabled after every matching reply, whether it succeeded or not.
                    PostCardManager.enabled = true;
                    view.setUpdateVisible(showRedPoint);
                }
                break;
            // Types 2 and 3 are passed to the view without checking the request id.
            case 2:
                view.showUpdateAvailable();
                break;
            case 3:
                view.showUpdateFailed();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean isForceUpdate() {
        return forceUpdate;
    }

    /**
     * Returns null after onDestroy or once the soft reference has been cleared.
     */
    public IVersionCheckView getView() {
        return viewRef == null ? null : viewRef.get();
    }

    /**
     * Static, so all instances share them; they stay false and an empty name until a successful
     * reply sets them.
     */
    public static boolean hasValidVersion = false;
    public static String versionName = "";
}
