/*
 * Ad view that inflates one layout holding two alternative states and switches between them: a
 * compact tips strip (icon and title) and a larger pop card (cover, title, watch and detail
 * labels, close button and logo). Callers fill both states through the setters, where an empty
 * string hides the target view instead of clearing it. They then reveal the card either at once
 * with showPopImmediately or with the two-step slide of startTranslateAnimation. isPopShowing
 * reads the card's visibility, so it reflects whichever of those paths ran last. getDetail and
 * setDetailText serve IAdActionView, while the other getters hand out the watch and close views
 * for callers to wire up.
 */
package com.selvirel.video.qkdbase.widget;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.selvirel.util.DensityUtil;
import com.selvirel.util.LoadImageUtil;
import com.selvirel.util.ScreenUtil;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.ad.pangolin.view.IAdActionView;

public class AdContentLayout extends NativeAdContainer implements IAdActionView {

    /**
     * Looked up once in the constructor; several methods below null-check the views they touch and
     * return early when one is absent.
     */
    private LinearLayout mLlTips;
    private RelativeLayout mRlPop;
    private SimpleDraweeView mImgTipsIcon;
    private TextView mTvTipsTitle;
    private ImageView mImgPopClose;
    private SimpleDraweeView mImgPopCover;
    private TextView mTvPopTitle;
    private TextView mTvPopWatch;
    private TextView mTvPopDetail;
    private ImageView mImgPopLogo;

    public AdContentLayout(@NonNull Context context) {
        this(context, null);
    }

    public AdContentLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdContentLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflated with attachToRoot true, so the layout's root becomes a child of this container
        // and the findViewById calls below can resolve its views.
        LayoutInflater.from(context).inflate(R.layout.layout_content_ad, this, true);
        mLlTips = findViewById(R.id.ll_content_ad_tips);
        mRlPop = findViewById(R.id.rl_content_ad_pop);
        mImgTipsIcon = findViewById(R.id.img_content_ad_tips_icon);
        mTvTipsTitle = findViewById(R.id.tv_content_ad_tips_title);
        mImgPopClose = findViewById(R.id.img_content_ad_pop_close);
        mImgPopCover = findViewById(R.id.img_content_ad_pop_cover);
        mTvPopTitle = findViewById(R.id.tv_content_ad_pop_title);
        mTvPopWatch = findViewById(R.id.tv_content_ad_pop_watch);
        mTvPopDetail = findViewById(R.id.tv_content_ad_pop_detail);
        mImgPopLogo = findViewById(R.id.img_content_ad_logo);
    }

    @Override
    public TextView getDetail() {
        return mTvPopDetail;
    }

    public TextView getWatchView() {
        return mTvPopWatch;
    }

    public View getCloseView() {
        return mImgPopClose;
    }

    @Override
    public void setDetailText(final String text) {
        // An empty or null text hides the label but leaves its previous text in place; a later
        // non-empty call both sets and shows it.
        if (!TextUtils.isEmpty(text)) {
            mTvPopDetail.setText(text);
        }
        mTvPopDetail.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    /**
     * One title feeds both the tips strip and the pop card, so the two labels get the same text
     * and visibility.
     */
    public void setTitleText(final String text) {
        if (!TextUtils.isEmpty(text)) {
            mTvTipsTitle.setText(text);
            mTvPopTitle.setText(text);
        }
        mTvTipsTitle.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
        mTvPopTitle.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    public void setCoverImg(final String url) {
        if (null == mImgPopCover) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            mImgPopCover.setVisibility(GONE);
        } else {
            mImgPopCover.setVisibility(VISIBLE);
            // decoded at the cover's size in the pop card (124 x 70 dp)
            LoadImageUtil.loadImage(mImgPopCover, LoadImageUtil.getUri(url), R.drawable.img_video_default_small, new ResizeOptions(DensityUtil.dp2px(124.0F), DensityUtil.dp2px(70.0F)), ScalingUtils.ScaleType.CENTER_CROP, 0);
        }
    }

    public void setTipsIcon(final String url) {
        if (null == mImgTipsIcon) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            mImgTipsIcon.setVisibility(GONE);
        } else {
            mImgTipsIcon.setVisibility(VISIBLE);
            // Asks LoadImageUtil for a 135 x 135 variant of the URL, decodes at 135 x 135 pixels
            // and uses a color as placeholder; the last argument is dp2px(5) here, where the cover
            // passes 0.
            LoadImageUtil.loadImage(mImgTipsIcon, LoadImageUtil.getUri(LoadImageUtil.getResizedUrl(url, 135, 135)), R.color.color_aaaaaa, new ResizeOptions(135, 135), ScalingUtils.ScaleType.CENTER_CROP, DensityUtil.dp2px(5.0F));
        }
    }

    public void setLogoView(int adSourceType, @DrawableRes int iconResId) {
        if (null == mImgPopLogo) {
            return;
        }
        // -1 means no logo and hides the view. Source type 2 fills the view with CENTER_CROP; any
        // other type keeps the drawable at its own size, centred.
        if (iconResId != -1) {
            mImgPopLogo.setImageResource(iconResId);
            mImgPopLogo.setVisibility(VISIBLE);
            if (adSourceType == 2) {
                mImgPopLogo.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else {
                mImgPopLogo.setScaleType(ImageView.ScaleType.CENTER);
            }
        } else {
            mImgPopLogo.setVisibility(GONE);
        }
    }

    public void setCoverImgWidthHeight(final int width, final int height) {
        // Zero or negative sizes, or a missing cover view or layout params, leave the cover's size
        // untouched.
        if (width > 0 && height > 0 && mImgPopCover != null) {
            ViewGroup.LayoutParams layoutParams = mImgPopCover.getLayoutParams();
            if (layoutParams != null) {
                // Height is pinned to 70 dp, and the width is derived in integer arithmetic before
                // dp conversion: width 160 and height 90 give 90 * 70 / 160 = 6300 / 160 = 39.375,
                // truncated to 39, so the cover becomes dp2px(39) wide.
                final int finalMinSize = DensityUtil.dp2px(70.0F);
                layoutParams.height = finalMinSize;
                layoutParams.width = DensityUtil.dp2px((float) (height * 70 / width));
            }
        }
    }

    public boolean isPopShowing() {
        return null != mRlPop && mRlPop.getVisibility() == VISIBLE;
    }

    /**
     * Swaps the states with no animation; the tips strip is hidden before the card is shown.
     */
    public void showPopImmediately() {
        if (null == mRlPop || null == mLlTips) {
            return;
        }
        mLlTips.setVisibility(GONE);
        mRlPop.setVisibility(VISIBLE);
    }

    /**
     * Two-phase slide. The visible state (tips when showPop is true, else the card) first moves
     * left by tipsX or popX over duration + 10 ms. onAnimationEnd then swaps visibility and slides
     * the newly shown state from that same offset back to 0 over duration. With duration 300, the
     * whole switch takes 310 + 300 = 610 ms.
     */
    public void startTranslateAnimation(final boolean showPop, final long duration) {
        if (null == mRlPop || null == mLlTips) {
            return;
        }
        // tipsX is 239 dp; popX is the screen width less 15 dp, so hiding the card moves it almost
        // a full screen width.
        final int tipsX = ScreenUtil.dp2px(239.0F);
        final int popX = ScreenUtil.getScreenWidth() - ScreenUtil.dp2px(15.0F);
        TranslateAnimation animation = new TranslateAnimation(0, showPop ? -tipsX : -popX, 0, 0);
        animation.setDuration(10 + duration);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(final Animation animation) {

            }

            @Override
            public void onAnimationEnd(final Animation animation) {
                // Checked again because this runs when the first animation ends, not at call time.
                if (null == mRlPop || null == mLlTips) {
                    return;
                }
                TranslateAnimation animation1 = new TranslateAnimation(showPop ? -tipsX : -popX, 0, 0, 0);
                animation1.setDuration(duration);
                if (showPop) {
                    mLlTips.setVisibility(GONE);
                    mRlPop.setVisibility(VISIBLE);
                } else {
                    mRlPop.setVisibility(GONE);
                    mLlTips.setVisibility(VISIBLE);
                }
                (showPop ? mRlPop : mLlTips).startAnimation(animation1);
            }

            @Override
            public void onAnimationRepeat(final Animation animation) {

            }
        });
        (showPop ? mLlTips : mRlPop).startAnimation(animation);
    }
}
