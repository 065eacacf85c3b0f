/*
 * Web fragment reached by a route that opens a novel reader page. handleCameraResult builds the
 * reader URL from a device-derived user key and the app version, and passes it as the
 * extra_web_url argument. The page hides the progress bar, has pull-to-refresh turned on, and
 * reads a news pv id from its route parameters. validateWebKey starts a refresh and posts a
 * LoadFinishEvent.
 */
package com.selvirel.video.qkdcontent.view.fragment;

import android.os.Bundle;
import android.view.View;

import com.norvarel.framework.annotation.Route;
import com.norvarel.framework.router.support.RouteParams;
import com.norvarel.cydarex.web.fragment.RedPacketWebFragment;
import com.selvirel.sdk.UrlConstants;
import com.selvirel.sdk.util.OSUtil;
import com.selvirel.util.AppUtil;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.DeviceUtil;
import com.selvirel.video.qkdbase.event.LoadFinishEvent;

import org.greenrobot.eventbus.EventBus;

@Route("qkan://app/fragment/novel_fragment")
public class NovelWebFragment extends RedPacketWebFragment {
    private String newsPvId;

    @Override
    protected void initView(View view) {
        super.initView(view);
        // super.initView may leave no progress bar, hence the null check. This page is shown
        // without one.
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }   
    }

    public static NovelWebFragment handleCameraResult() {
        // The device code is used when it is non-empty; otherwise the OS device id is used as the
        // user key.
        String userKey = DeviceUtil.getDeviceCode(ContextUtil.getContext()).equals("")?OSUtil.getDeviceId(
                ContextUtil.getContext())
                :DeviceUtil.getDeviceCode(ContextUtil.getContext());
        // v is the version code times 3, so a version code of 120 gives v=360; the other query
        // values are fixed.
        String url = UrlConstants.novelHost + "/novel_reader/index.html?dc=" + userKey + "&dtu=sampleapp" + "&v=" + (AppUtil.getVersionCode() * 3) + "&from=0&chanel=3001";
        Bundle bundle = new Bundle();
        bundle.putString("extra_web_url", url);
        NovelWebFragment novelWebFragment = new NovelWebFragment();
        novelWebFragment.setArguments(bundle);
        return novelWebFragment;
    }
    
    @Override
    protected void initData() {
        super.initData();
        // This is read after super.initData, so the pv id is not yet set while the base class
        // loads.
        newsPvId = RouteParams.getInstance(getArguments()).getString("extra_news_pv_id");
    }

    @Override
    protected boolean isRefreshEnabled() {
        // Pull-to-refresh is on for this page; validateWebKey also starts it through mSrlRefresh.
        return true;
    }

    /**
     * The pause, stop and resume overrides only call the base class.
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void validateWebKey() {
        // LoadFinishEvent is posted right after the refresh starts, not when loading finishes.
        mSrlRefresh.autoRefresh();
        EventBus.getDefault().post(new LoadFinishEvent());
    }
}
