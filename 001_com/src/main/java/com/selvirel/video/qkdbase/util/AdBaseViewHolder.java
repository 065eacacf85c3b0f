/*
 * Holds the views of one native ad list item and offers setters that fill text, load cover images,
 * switch between image, video and progress views, and wire clicks. The view fields are not
 * assigned in this class. Some methods check them for null and skip absent views, while others use
 * them directly and need them present. reset returns the holder to a blank state for reuse by
 * clearing text, images, click listeners and tags. position, set through setPosition, lets
 * setPositionVisible act only on the matching item.
 */
package com.selvirel.video.qkdbase.util;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.selvirel.util.LoadImageUtil;
import com.selvirel.util.ScreenUtil;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.ad.pangolin.view.IAdActionView;
import com.selvirel.video.qkdbase.ad.utils.AdUtil;
import com.selvirel.video.qkdbase.widget.AdParentLayout;
import com.selvirel.video.qkdbase.widget.ProgressWheel;

public class AdBaseViewHolder extends BaseViewHolder implements IAdActionView {

    public AdParentLayout adParentLayout;
    SimpleDraweeView gifImageView;
    SimpleDraweeView imageView;
    TextView titleText;
    TextView descText;
    TextView detailText;
    ImageView iconView;
    ImageView thumbView;
    ImageView logoView;
    ProgressBar progressBar;
    LinearLayout imageContainer;
    NativeAdContainer adContainer;
    MediaView mediaView;
    LinearLayout actionLayout;
    ProgressWheel progressWheel;
    LinearLayout bottomContainer;
    TextView adTagText;
    TextView sourceText;
    TextView actionText;
    /**
     * Item index set by setPosition and compared in setPositionVisible.
     */
    int position;

    AdBaseViewHolder(View itemView) {
        super(itemView);
    }

    public void setTitle(String title) {
        // Null or empty title becomes an empty string rather than leaving the old text.
        String text = TextUtils.isEmpty(title) ? "" : title;
        titleText.setText(text);
    }

    /**
     * An empty url changes nothing. Otherwise it hides the gif view and shows the static view and
     * its container. The url loads center-cropped with a white placeholder, resized to 16:9 of the
     * screen width; e.g. width 1080 asks for 1080 by 607 after integer division.
     */
    public void loadStaticImage(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (gifImageView != null) gifImageView.setVisibility(View.GONE);
            if (imageView != null) {
                imageView.setVisibility(View.VISIBLE);
                setImageContainerVisible(true);
                imageView.setTag("");
                LoadImageUtil.loadImage(imageView, url, R.color.white, new ResizeOptions(ScreenUtil.getScreenWidth(), ScreenUtil.getScreenWidth() * 9 / 16), ScalingUtils.ScaleType.CENTER_CROP, 0);
            }
        }
    }

    /**
     * URLs ending in .gif get a controller with autoplay so the animation runs by itself; anything
     * else goes through LoadImageUtil.getUri as a plain image. The suffix check is case-sensitive.
     */
    public void loadGifImage(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (imageView != null) imageView.setVisibility(View.GONE);
            if (gifImageView != null) {
                gifImageView.setVisibility(View.VISIBLE);
                setImageContainerVisible(true);
                if (url.endsWith(".gif")) {
                    AbstractDraweeController draweeController = Fresco.newDraweeControllerBuilder()
                            .setUri(Uri.parse(url))
                            .setAutoPlayAnimations(true)
                            .build();
                    gifImageView.setController(draweeController);
                } else {
                    gifImageView.setImageURI(LoadImageUtil.getUri(url));
                }
            }
        }
    }

    /**
     * A View can have only one parent, and adding one that still has a parent throws
     * IllegalStateException. So the ad view is detached first by emptying its old parent, which
     * also removes any siblings there. removeAllViewsInLayout then drops the previous ad without
     * requesting a layout pass before the new one is added.
     */
    public void addAdView(View adView) {
        ViewGroup adParent = ((ViewGroup) adView.getParent());
        if (adParent != null) adParent.removeAllViews();
        adParentLayout.removeAllViewsInLayout();
        adParentLayout.addAdView(adView);
    }

    public void setDesc(String desc) {
        // Null or empty description becomes an empty string.
        String text = TextUtils.isEmpty(desc) ? "" : desc;
        descText.setText(text);
    }

    public View getIconView() {
        return iconView;
    }

    public View getActionLayout() {
        return actionLayout;
    }

    public FrameLayout getParentLayout() {
        return adParentLayout;
    }

    public MediaView getMediaView() {
        return mediaView;
    }

    public NativeAdContainer getAdContainer() {
        return adContainer;
    }

    @Override
    public TextView getDetail() {
        return detailText;
    }

    @Override
    public void setDetailText(String detailText) {
        // Empty text hides the view but leaves the old text in it; non-empty text is set and
        // shown.
        if (!TextUtils.isEmpty(detailText)) this.detailText.setText(detailText);
        this.detailText.setVisibility(TextUtils.isEmpty(detailText) ? View.GONE : View.VISIBLE);
    }

    /**
     * For video, type 3 shows mediaView and hides the ad parent, and any other type shows the ad
     * parent instead; the thumbnail is hidden either way. For non-video, type 1 shows the gif view
     * and any other type the static view, and all video, progress and thumbnail views are hidden.
     */
    public void setMediaVisibility(int type, boolean isVideo) {
        if (isVideo) {
            if (type == 3) {
                thumbView.setVisibility(View.GONE);
                mediaView.setVisibility(View.VISIBLE);
                adParentLayout.setVisibility(View.GONE);
            } else {
                thumbView.setVisibility(View.GONE);
                adParentLayout.setVisibility(View.VISIBLE);
                mediaView.setVisibility(View.GONE);
            }
        } else {
            if (type == 1) {
                gifImageView.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.GONE);
            } else {
                imageView.setVisibility(View.VISIBLE);
                gifImageView.setVisibility(View.GONE);
            }
            setImageContainerVisible(true);
            adParentLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            thumbView.setVisibility(View.GONE);
            mediaView.setVisibility(View.GONE);
        }
    }

    /**
     * needShow affects only the chosen image view; the other is always hidden, and the container
     * is shown even when needShow is false.
     */
    public void setImageVisibility(boolean isGif, boolean needShow) {
        if (isGif) {
            gifImageView.setVisibility(needShow ? View.VISIBLE : View.GONE);
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(needShow ? View.VISIBLE : View.GONE);
            gifImageView.setVisibility(View.GONE);
        }
        setImageContainerVisible(true);
    }

    public void setProgressWheelVisible(boolean needShow) {
        progressWheel.setVisibility(needShow ? View.VISIBLE : View.GONE);
    }

    public void setDetailVisible(boolean visible) {
        if (detailText != null) {
            detailText.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setCoverVisible(boolean visible) {
        if (imageView != null) {
            imageView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setThumbVisible(boolean needShow) {
        thumbView.setVisibility(needShow ? View.VISIBLE : View.GONE);
    }

    /**
     * If any of the four views is null nothing changes. Otherwise the gif is replaced by the ad
     * parent and the linear bar, and the wheel is hidden.
     */
    public void showDownloadProgress() {
        if (gifImageView == null || adParentLayout == null || progressBar == null || progressWheel == null) {
            return;
        }
        setImageContainerVisible(true);
        gifImageView.setVisibility(View.GONE);
        adParentLayout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        progressWheel.setVisibility(View.GONE);
    }

    public void setProgressMax(int max) {
        if (progressBar != null) {
            progressBar.setMax(max);
        }
    }

    public void setSecondaryProgress(int progress) {
        if (progressBar != null) {
            // The argument is a percent scaled to the bar's max: with max 1000, 40 becomes 400.
            // Integer division truncates, so max 200 and 33 give 66.
            progressBar.setSecondaryProgress(progressBar.getMax() * progress / 100);
        }
    }

    /**
     * Unlike setSecondaryProgress, this value is raw and not scaled to the max.
     */
    public void setProgress(int progress) {
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
    }

    public View getGifImageView() {
        return gifImageView;
    }

    public View getThumbView() {
        return thumbView;
    }

    /**
     * Passing null clears these listeners, which is how reset uses it.
     */
    public void setClickListeners(View.OnClickListener listener) {
        if (gifImageView != null) {
            gifImageView.setOnClickListener(listener);
        }
        if (thumbView != null) {
            thumbView.setOnClickListener(listener);
        }
        if (itemView != null) {
            itemView.setOnClickListener(listener);
        }
        // Every direct child of itemView has its listener removed, including any view set above if
        // it is a direct child. setOnClickListener makes a view clickable even with a null
        // listener, so the earlier clickable state is put back afterwards.
        if (itemView instanceof ViewGroup && ((ViewGroup) itemView).getChildCount() > 0) {
            for (int i = 0; i < ((ViewGroup) itemView).getChildCount(); i++) {
                View child = ((ViewGroup) itemView).getChildAt(i);
                if (child != null) {
                    boolean clickable = child.isClickable();
                    child.setOnClickListener(null);
                    child.setClickable(clickable);
                }
            }
        }
    }

    /**
     * Puts the loading shape in both image views and empties the title, description and detail
     * text. It also drops the detail view's listener and its tag through AdUtil, hides the logo
     * and the bottom container, clears click listeners, shows the image container and deselects
     * the action text.
     */
    public void reset() {
        if (gifImageView != null) {
            gifImageView.setActualImageResource(R.drawable.shape_ad_loading);
        }
        if (imageView != null) {
            imageView.setActualImageResource(R.drawable.shape_ad_loading);
        }
        if (titleText != null) {
            titleText.setText("");
        }
        if (descText != null) {
            descText.setText("");
        }
        if (detailText != null) {
            detailText.setText("");
            detailText.setOnClickListener(null);
            AdUtil.setViewTag(detailText, null);
        }
        if (logoView != null) {
            logoView.setVisibility(View.GONE);
        }
        setClickListeners(null);
        setImageContainerVisible(true);
        setBottomVisible(false);
        if (actionText != null) actionText.setSelected(false);
    }

    public void setLogo(boolean isPangolin) {
        if (logoView != null) {
            // The flag picks one of two small logo drawables; the logo is then shown.
            logoView.setImageResource(isPangolin ? R.drawable.icon_pangolin_logo_small : R.drawable.icon_gdt_logo_small);
            logoView.setVisibility(View.VISIBLE);
        }
    }

    public void setAdTagVisible(boolean visible) {
        if (adTagText != null) {
            adTagText.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public TextView getSourceText() {
        return sourceText;
    }

    public void setImageContainerVisible(boolean visible) {
        if (imageContainer != null) {
            imageContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Acts only when view equals the stored position; e.g. with position 4 a call with view 3
     * leaves the container alone.
     */
    public void setPositionVisible(int view, boolean visible) {
        if (position == view && imageContainer != null) {
            imageContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setBottomVisible(boolean visible) {
        if (bottomContainer != null) {
            bottomContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public TextView getActionText() {
        return actionText;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
