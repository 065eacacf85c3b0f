package com.selvirel.video.qkdcontent.view.fragment;

import android.os.Bundle;

import com.norvarel.cydarex.web.fragment.BaseWebFragment;
import com.norvarel.framework.annotation.Route;

/**
 * Page of an H5 channel of the home tab: the web container showing the channel's page
 * ("extra_web_url"), reloaded by a pull or by a repeat tap on the home tab.
 */
@Route("qkan://app/fragment/h5_web_fragment")
public class H5WebFragment extends BaseWebFragment {

    public static H5WebFragment newInstance(String h5url) {
        Bundle bundle = new Bundle();
        bundle.putString("extra_web_url", h5url);
        H5WebFragment fragment = new H5WebFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected boolean isRefreshEnabled() {
        return true;
    }

    /**
     * Reloads the page through the pull-to-refresh header.
     */
    public void refresh() {
        if (mSrlRefresh != null) {
            mSrlRefresh.autoRefresh();
        }
    }
}
