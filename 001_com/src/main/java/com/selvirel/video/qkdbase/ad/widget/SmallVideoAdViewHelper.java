package com.selvirel.video.qkdbase.ad.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.selvirel.util.LoadImageUtil;
import com.selvirel.video.qkdbase.widget.ProgressWheel;

/**
 * Binds an ad into a page of the small-video detail pager. The page (itemView) gets an ad container
 * at the bottom of its stack holding the cover picture and the ad's video; title, logo, action
 * button, loading wheel, download bar and source name are the page's own views.
 */
public class SmallVideoAdViewHelper {

    public ViewGroup itemView;
    public View detailView;
    private TextView titleView;
    private ImageView logoView;
    private ProgressWheel loadingView;
    private ProgressBar downloadProgressBar;
    /** The page's source-name label (kept for the page; the sources do not set it). */
    private TextView fromNameView;
    private NativeAdContainer adContainer;
    private SimpleDraweeView coverView;
    private FrameLayout videoContainer;

    private SmallVideoAdViewHelper(Builder builder) {
        itemView = builder.itemView;
        detailView = builder.detailView;
        titleView = builder.titleView;
        logoView = builder.logoView;
        loadingView = builder.loadingView;
        downloadProgressBar = builder.downloadProgressBar;
        fromNameView = builder.fromNameView;
        if (itemView != null) {
            Context context = itemView.getContext();
            adContainer = new NativeAdContainer(context);
            videoContainer = new FrameLayout(context);
            coverView = new SimpleDraweeView(context);
            adContainer.addView(videoContainer, new FrameLayout.LayoutParams(-1, -1));
            adContainer.addView(coverView, new FrameLayout.LayoutParams(-1, -1));
            itemView.addView(adContainer, 0, new ViewGroup.LayoutParams(-1, -1));
        }
    }

    public TextView getDetail() {
        return detailView instanceof TextView ? (TextView) detailView : null;
    }

    /**
     * An empty text hides the action button.
     */
    public void setDetailText(String text) {
        TextView detail = getDetail();
        if (detail == null) {
            return;
        }
        if (!TextUtils.isEmpty(text)) {
            detail.setText(text);
        }
        detail.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /**
     * Fills the download bar behind the action button (no download running).
     */
    public void setDownloadProgressFull() {
        if (downloadProgressBar != null) {
            downloadProgressBar.setProgress(downloadProgressBar.getMax());
        }
    }

    /**
     * The source logo; -1 hides it.
     */
    public void setLogoView(int resId) {
        if (logoView == null) {
            return;
        }
        if (resId == -1) {
            logoView.setVisibility(View.GONE);
        } else {
            logoView.setImageResource(resId);
            logoView.setVisibility(View.VISIBLE);
        }
    }

    public void setCoverView(String url) {
        setCoverView(url, ScalingUtils.ScaleType.FIT_CENTER);
    }

    public void setCoverView(String url, ScalingUtils.ScaleType scaleType) {
        if (coverView == null) {
            return;
        }
        GenericDraweeHierarchy hierarchy = coverView.getHierarchy();
        if (hierarchy != null) {
            hierarchy.setActualImageScaleType(scaleType);
        }
        if (!TextUtils.isEmpty(url)) {
            coverView.setImageURI(LoadImageUtil.getUri(url));
        }
        setCoverView(true);
    }

    /**
     * Shows or hides the cover over the ad's video.
     */
    public void setCoverView(boolean visible) {
        if (coverView != null) {
            coverView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setItemClickListener(View.OnClickListener listener) {
        if (adContainer != null) {
            adContainer.setOnClickListener(listener);
            adContainer.setClickable(listener != null);
        }
    }

    public void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(TextUtils.isEmpty(title) ? "" : title);
        }
    }

    public void setLoadingVisibility(boolean visible) {
        if (loadingView != null) {
            loadingView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Puts the ad's video view under the cover, taking it from any earlier parent.
     */
    public void setVideoView(View videoView) {
        if (videoContainer == null || videoView == null) {
            return;
        }
        if (videoView.getParent() == videoContainer) {
            return;
        }
        if (videoView.getParent() instanceof ViewGroup) {
            ((ViewGroup) videoView.getParent()).removeView(videoView);
        }
        videoContainer.removeAllViews();
        videoContainer.addView(videoView, new FrameLayout.LayoutParams(-1, -1));
    }

    public NativeAdContainer getNativeAdContainer() {
        return adContainer;
    }

    /**
     * Takes the ad's container (cover and video) off the page, so the page can show a plain video.
     */
    public void removeVideoView() {
        if (videoContainer != null) {
            videoContainer.removeAllViews();
        }
        if (itemView != null && adContainer != null) {
            itemView.removeView(adContainer);
        }
    }

    /**
     * Collects the page's views for the helper.
     */
    public static class Builder {
        private ViewGroup itemView;
        private View detailView;
        private TextView titleView;
        private ImageView logoView;
        private ProgressWheel loadingView;
        private ProgressBar downloadProgressBar;
        private TextView fromNameView;

        public Builder addItem(ViewGroup itemView) {
            this.itemView = itemView;
            return this;
        }

        public Builder addTitleView(TextView titleView) {
            this.titleView = titleView;
            return this;
        }

        public Builder addLogoView(ImageView logoView) {
            this.logoView = logoView;
            return this;
        }

        public Builder addDetailView(TextView detailView) {
            this.detailView = detailView;
            return this;
        }

        public Builder addLoadingProgressView(ProgressWheel loadingView) {
            this.loadingView = loadingView;
            return this;
        }

        public Builder addDownloadProgressBar(ProgressBar downloadProgressBar) {
            this.downloadProgressBar = downloadProgressBar;
            return this;
        }

        public Builder addFromNameView(TextView fromNameView) {
            this.fromNameView = fromNameView;
            return this;
        }

        public SmallVideoAdViewHelper build() {
            return new SmallVideoAdViewHelper(this);
        }
    }
}
