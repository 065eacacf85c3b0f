package com.selvirel.video.qkdbase.ad.pangolin.view;

import android.widget.TextView;

/**
 * A view with an action button ("查看详情", "立即下载" ...) whose label follows the ad's download state.
 */
public interface IAdActionView {

    TextView getDetail();

    void setDetailText(String text);
}
