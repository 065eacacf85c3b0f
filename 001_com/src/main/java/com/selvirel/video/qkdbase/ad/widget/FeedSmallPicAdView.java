package com.selvirel.video.qkdbase.ad.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.selvirel.util.LoadImageUtil;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.ad.pangolin.view.IAdActionView;

/**
 * The small-picture ad card of the video detail page's recommend list: cover on the left, title,
 * source and action button on the right. It is the GDT container the ad is bound to.
 */
public class FeedSmallPicAdView extends NativeAdContainer implements IAdActionView {

    private SimpleDraweeView coverView;
    private TextView titleView;
    private TextView sourceView;
    private TextView detailView;
    private ImageView logoView;

    public FeedSmallPicAdView(@NonNull Context context) {
        this(context, null);
    }

    public FeedSmallPicAdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FeedSmallPicAdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_feed_small_pic_ad, this, true);
        coverView = findViewById(R.id.sdv_small_pic_ad_cover);
        titleView = findViewById(R.id.tv_small_pic_ad_title);
        sourceView = findViewById(R.id.tv_small_pic_ad_source);
        detailView = findViewById(R.id.tv_small_pic_ad_detail);
        logoView = findViewById(R.id.iv_small_pic_ad_logo);
    }

    /**
     * An empty url leaves the cover as it is.
     */
    public void setCoverImg(String url) {
        if (!TextUtils.isEmpty(url)) {
            coverView.setImageURI(LoadImageUtil.getUri(url));
        }
    }

    public void setTitle(String title) {
        titleView.setText(TextUtils.isEmpty(title) ? "" : title);
    }

    /**
     * An empty source hides the source label.
     */
    public void setSource(String source) {
        sourceView.setText(TextUtils.isEmpty(source) ? "" : source);
        sourceView.setVisibility(TextUtils.isEmpty(source) ? View.GONE : View.VISIBLE);
    }

    @Override
    public TextView getDetail() {
        return detailView;
    }

    /**
     * An empty text hides the button.
     */
    @Override
    public void setDetailText(String text) {
        if (!TextUtils.isEmpty(text)) {
            detailView.setText(text);
        }
        detailView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /**
     * The Pangolin logo on the cover; GDT draws its own when the ad is bound.
     */
    public void showAdLogo(boolean show) {
        logoView.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
