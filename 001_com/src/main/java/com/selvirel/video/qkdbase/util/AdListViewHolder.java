package com.selvirel.video.qkdbase.util;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.selvirel.video.qkdbase.R;

/**
 * Holder of an ad item in the video feed. It finds the ad views of the item layout and shows an
 * ad of any source: source logo, picture or video, source name, watch count and close button.
 */
public class AdListViewHolder extends AdBaseViewHolder {

    private View closeView;
    private TextView watchView;
    private View playView;
    private int adFrom;

    public AdListViewHolder(View itemView) {
        super(itemView);
        adParentLayout = itemView.findViewById(R.id.layout_ad_parent);
        gifImageView = itemView.findViewById(R.id.sdv_ad_gif);
        imageView = itemView.findViewById(R.id.sdv_ad_cover);
        titleText = itemView.findViewById(R.id.tv_ad_title);
        descText = itemView.findViewById(R.id.tv_ad_desc);
        detailText = itemView.findViewById(R.id.tv_detail);
        iconView = itemView.findViewById(R.id.iv_ad_icon);
        thumbView = itemView.findViewById(R.id.iv_ad_thumb);
        logoView = itemView.findViewById(R.id.iv_ad_logo);
        progressBar = itemView.findViewById(R.id.pb_ad_progress);
        imageContainer = itemView.findViewById(R.id.ll_ad_image);
        adContainer = itemView.findViewById(R.id.layout_ad_container);
        mediaView = itemView.findViewById(R.id.layout_gdt_ad_media);
        actionLayout = itemView.findViewById(R.id.ll_ad_action);
        progressWheel = itemView.findViewById(R.id.progress_ad_loading);
        bottomContainer = itemView.findViewById(R.id.layout_bottom_ad);
        adTagText = itemView.findViewById(R.id.tv_ad_tip);
        sourceText = itemView.findViewById(R.id.tv_ad_from);
        actionText = itemView.findViewById(R.id.tv_ad_action);
        closeView = itemView.findViewById(R.id.iv_ad_close);
        watchView = itemView.findViewById(R.id.tv_ad_tip_watch);
        playView = itemView.findViewById(R.id.iv_ad_play);
    }

    public int getAdFrom() {
        return adFrom;
    }

    public void setAdFrom(int adFrom) {
        this.adFrom = adFrom;
    }

    /**
     * Shows the source's logo (Pangolin or GDT; CPC has none) and its picture or video views.
     */
    public void setAdFrom(int adFrom, boolean isVideo) {
        this.adFrom = adFrom;
        if (adFrom == 2 || adFrom == 3) {
            setLogo(adFrom == 2);
        } else {
            showAdLogo(false);
        }
        setMediaVisibility(adFrom, isVideo);
    }

    public void showAdLogo(boolean show) {
        if (logoView != null) {
            logoView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * An empty source hides the label.
     */
    public void setSource(String source) {
        if (sourceText != null) {
            sourceText.setText(TextUtils.isEmpty(source) ? "" : source);
            sourceText.setVisibility(TextUtils.isEmpty(source) ? View.GONE : View.VISIBLE);
        }
    }

    public void showCloseView(boolean show) {
        if (closeView != null) {
            closeView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The view the ad is bound to (the GDT container when the layout has one), for clicks on the item.
     */
    public View getAdRootView() {
        return adContainer != null ? adContainer : itemView;
    }

    public TextView getWatchView() {
        return watchView;
    }

    public void setCoverImg(String url) {
        loadStaticImage(url);
    }

    public View getCoverView() {
        return imageView;
    }

    /**
     * Play button and cover picture: an image ad shows its cover, a video ad neither.
     */
    public void setViewsVisibility(boolean playVisible, boolean coverVisible) {
        setPlayVisible(playVisible);
        setCoverVisible(coverVisible);
    }

    public void setPlayVisible(boolean visible) {
        if (playView != null) {
            playView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Puts the ad's own video view into the item.
     */
    public void setVideoView(View videoView) {
        if (videoView != null && adParentLayout != null) {
            addAdView(videoView);
            adParentLayout.setVisibility(View.VISIBLE);
        }
    }
}
