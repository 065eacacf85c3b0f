/*
 * Builds an ad view on the ad SDK's NativeAdContainer. The constructor inflates layout_video_ad
 * into itself, looks up its child views, and on a portrait screen sizes the video container and
 * cover for full-screen landscape. Callers then move the view through its states: first the cover
 * with tips and a loading wheel. After that comes either onVideoRenderStart, for a video view
 * added with setVideoView, which shows the bottom progress bar, or onGdtRenderStart for the SDK's
 * MediaView. Countdown calls are passed to the CountdownTextView and clicks to the cover and
 * detail views, each behind a null check. checkWidthAndHeight and exitFullScreen set the sizes
 * back to an inline 16:9 box.
 */
package com.selvirel.video.qkdbase.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.selvirel.util.LoadImageUtil;
import com.selvirel.util.ScreenUtil;
import com.selvirel.video.qkdbase.R;

public class AdVideoLayout extends NativeAdContainer {

    private FrameLayout mAdContainer;
    private SimpleDraweeView mAdImgCover;
    private ProgressBar mProgressBar;
    private ProgressWheel mProgressWheel;
    private TextView mTitleView;
    private TextView mDetailView;
    private CountdownTextView mAdCountdownView;
    private TextView mAdTipView;
    private LinearLayout mAdTipsLayout;
    private MediaView mMediaView;
    private ImageView mBackView;
    private ImageView mAdLogoView;

    public AdVideoLayout(Context context) {
        this(context, null);
    }

    public AdVideoLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdVideoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The inflated layout is attached to this container, so every findViewById below searches
        // it.
        LayoutInflater.from(context).inflate(R.layout.layout_video_ad, this, true);
        mAdContainer = findViewById(R.id.layout_ad_container);
        mAdImgCover = findViewById(R.id.iv_cover);
        mProgressBar = findViewById(R.id.progress_bottom);
        mProgressWheel = findViewById(R.id.progress_center);
        mTitleView = findViewById(R.id.tv_title);
        mDetailView = findViewById(R.id.tv_detail);
        mBackView = findViewById(R.id.img_back);
        mAdCountdownView = findViewById(R.id.tv_close);
        mAdLogoView = findViewById(R.id.iv_ad_logo);
        mAdTipView = findViewById(R.id.tv_ad_tip);
        mAdTipsLayout = findViewById(R.id.ll_ad_tips);
        mMediaView = findViewById(R.id.layout_gdt_ad_media);
        int width = ScreenUtil.getScreenWidth();
        // In portrait the container and cover get the rotated screen size. The local height is the
        // width times 16/9 and is used as the new width, so a 1080-pixel-wide screen gives a 1920
        // × 1080 box. In landscape the sizes from the layout file stay.
        if (ScreenUtil.getScreenHeight() > width) {
            int height = width * 16 / 9;
            ViewGroup.LayoutParams layoutParams = mAdContainer.getLayoutParams();
            layoutParams.height = width;
            layoutParams.width = height;
            ViewGroup.LayoutParams coverParams = mAdImgCover.getLayoutParams();
            coverParams.height = width;
            coverParams.width = height;
        }
    }

    public void setTitle(String title) {
        // Null or empty clears the title rather than leaving the previous one shown.
        if (TextUtils.isEmpty(title)) {
            title = "";
        }
        mTitleView.setText(title);
    }

    public void setCoverImg(String url) {
        if (!TextUtils.isEmpty(url) && mAdImgCover != null) {
            // The image is decoded at screen width by width × 9/16, e.g. 1080 × 607 on a
            // 1080-pixel screen. An empty URL leaves the current cover untouched.
            LoadImageUtil.loadImage(this.mAdImgCover, LoadImageUtil.getUri(url), R.color.color_aaaaaa,
                    new ResizeOptions(ScreenUtil.getScreenWidth(), ScreenUtil.getScreenWidth() * 9 / 16),
                    ScalingUtils.ScaleType.CENTER_CROP, 0);
        }
    }

    public void setLoadingVisibility(boolean loading) {
        mProgressWheel.setVisibility(loading ? VISIBLE : GONE);
    }

    public void setVideoView(View view) {
        ViewParent parent = view.getParent();
        // addView throws IllegalStateException for a child that already has a parent, so the view
        // is detached first. removeAllViews empties that whole old parent, not just this view.
        if (parent != null) {
            ((ViewGroup) parent).removeAllViews();
        }
        // Afterwards the container holds only this one video view.
        mAdContainer.removeAllViews();
        mAdContainer.addView(view);
    }

    public TextView getDetail() {
        return mDetailView;
    }

    public MediaView getMediaView() {
        return mMediaView;
    }

    public View getImgCover() {
        return mAdImgCover;
    }

    public View getBack() {
        return mBackView;
    }

    public View getLogoView() {
        return mAdLogoView;
    }

    public void setBackVisibility(boolean visible) {
        this.mBackView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setCoverImgVisibility(boolean visible) {
        // The tips follow the cover: showing the cover shows the tips, and hiding it hides them.
        mAdImgCover.setVisibility(visible ? VISIBLE : GONE);
        setTipsLayoutVisibility(visible);
    }

    public void setDetailText(String text) {
        // Empty text hides the view and keeps the old text; non-empty text replaces it and shows
        // the view.
        if (!TextUtils.isEmpty(text)) {
            mDetailView.setText(text);
        }
        mDetailView.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    public void setTipsLayoutVisibility(boolean visible) {
        mAdTipsLayout.setVisibility(visible ? VISIBLE : GONE);
    }

    public void onVideoRenderStart() {
        // Returns silently if any of these views is missing from the layout, leaving every
        // visibility as it was.
        if (mAdImgCover == null || mAdContainer == null || mProgressBar == null || mProgressWheel == null) {
            return;
        }
        // In the own-video state the cover and wheel go, and the container with the video and the
        // bottom progress bar show.
        mAdImgCover.setVisibility(GONE);
        mAdContainer.setVisibility(VISIBLE);
        mProgressBar.setVisibility(VISIBLE);
        mProgressWheel.setVisibility(GONE);
        setTipsLayoutVisibility(false);
    }

    public void onGdtRenderStart() {
        if (mAdImgCover == null || mAdContainer == null || mProgressBar == null || mProgressWheel == null || mMediaView == null) {
            return;
        }
        mMediaView.setVisibility(VISIBLE);
        mAdImgCover.setVisibility(GONE);
        // In the SDK state the MediaView shows the video. The container is INVISIBLE rather than
        // GONE, so it keeps its space in the layout while nothing in it is drawn.
        mAdContainer.setVisibility(INVISIBLE);
        mProgressBar.setVisibility(GONE);
        mProgressWheel.setVisibility(GONE);
        setTipsLayoutVisibility(false);
    }

    public void setMaxProgress(int max) {
        if (mProgressBar != null) {
            mProgressBar.setMax(max);
        }
    }

    public void setSecondaryProgress(int secondaryProgress) {
        if (mProgressBar != null) {
            // The input is a percentage scaled to the bar's max: with max 1000, 25 sets 250.
            mProgressBar.setSecondaryProgress(mProgressBar.getMax() * secondaryProgress / 100);
        }
    }

    public void setProgress(int currentProgress) {
        if (mProgressBar != null) {
            mProgressBar.setProgress(currentProgress);
        }
    }

    public void setCountdownTime(int countdownTime) {
        if (mAdCountdownView != null) {
            mAdCountdownView.setCountdownTime(countdownTime);
            // A positive countdown shown as text gets a 108 dp minimum width, while zero, negative
            // or hidden time gets 75 dp. hideCountdownTime on its own does not change this width.
            if (countdownTime > 0 && !mAdCountdownView.isHideCountdownTime()) {
                mAdCountdownView.setMinWidth(ScreenUtil.dp2px(108f));
            } else {
                mAdCountdownView.setMinWidth(ScreenUtil.dp2px(75f));
            }
        }
    }

    public void hideCountdownTime() {
        if (mAdCountdownView != null) {
            mAdCountdownView.hideCountdownTime();
        }
    }

    public void startCountdownTime() {
        if (mAdCountdownView != null) {
            mAdCountdownView.startCountdown();
        }
    }

    public void countdownPause() {
        if (mAdCountdownView != null) {
            mAdCountdownView.pause();
        }
    }

    public void countdownResume() {
        if (mAdCountdownView != null) {
            mAdCountdownView.resume();
        }
    }

    public void setOnCountdownListener(CountdownTextView.OnCountdownListener listener) {
        if (mAdCountdownView != null) {
            mAdCountdownView.setOnCountdownListener(listener);
        }
    }

    public void removeCountdownListener() {
        if (mAdCountdownView != null) {
            mAdCountdownView.setOnCountdownListener(null);
            mAdCountdownView.resetCountdown();
        }
    }

    public void setOnAdClickListener(OnClickListener listener) {
        // The cover and the detail text share one listener, so a tap on either counts as an ad
        // click.
        if (mAdImgCover != null) {
            mAdImgCover.setOnClickListener(listener);
        }
        if (mDetailView != null) {
            mDetailView.setOnClickListener(listener);
        }
    }

    public void removeAdClickListener() {
        if (mAdImgCover != null) {
            mAdImgCover.setOnClickListener(null);
        }
        if (mDetailView != null) {
            mDetailView.setOnClickListener(null);
        }
    }

    public void countdownFinishImmediately() {
        if (mAdCountdownView != null) {
            mAdCountdownView.countdownFinishImmediately();
        }
    }

    /**
     * Fits a video ad that is about to play to the player it plays in. A portrait screen means an
     * inline player, so the container and cover take the inline 16:9 size of exitFullScreen
     * instead of the full-screen size the constructor set. In landscape that size stays.
     */
    public void checkWidthAndHeight() {
        if (ScreenUtil.getScreenHeight() > ScreenUtil.getScreenWidth()) {
            exitFullScreen();
        }
    }

    public void exitFullScreen() {
        // longerEdge ends as the smaller of screen width and height, and the box is that wide and
        // 9/16 of it high. Portrait 1080 × 2340 and landscape 2340 × 1080 both give 1080 × 607.
        int shorterEdge = ScreenUtil.getScreenWidth();
        int longerEdge = ScreenUtil.getScreenHeight();
        if (longerEdge > shorterEdge) {
            longerEdge = shorterEdge;
        }
        int heightTmp = longerEdge * 9 / 16;
        // The LayoutParams objects are edited in place, and the new sizes apply when the views are
        // next laid out.
        ViewGroup.LayoutParams layoutParams = mAdContainer.getLayoutParams();
        layoutParams.height = heightTmp;
        layoutParams.width = longerEdge;
        ViewGroup.LayoutParams coverParams = mAdImgCover.getLayoutParams();
        coverParams.height = heightTmp;
        coverParams.width = longerEdge;
    }
}
