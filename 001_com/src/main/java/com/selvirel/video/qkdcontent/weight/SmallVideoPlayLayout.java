/*
 * A frame layout for playing a short video. It holds a player view, a cover image, a centre prompt
 * with a button, a video-gone error panel, and a mask asking the viewer to log in or share. Views
 * are bound with ButterKnife after inflation, and taps are forwarded to the single
 * OnVideoViewListener set by the host. The centre prompt and the mask share state: showing the
 * prompt hides a visible mask and records that in maskHiddenByTips, and closing the prompt shows
 * the mask again. stopVideo resets the cover and the mask between videos, while releasing the
 * player is left to destroyPlayer.
 */
package com.selvirel.video.qkdcontent.weight;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cydarex.media.player.QkmPlayerView;
import com.selvirel.sdk.video.model.VideoMaskModel;
import com.selvirel.util.LoadImageUtil;
import com.selvirel.util.ScreenUtil;
import com.selvirel.video.qkdcontent.R;
import com.selvirel.video.qkdcontent.R2;

public class SmallVideoPlayLayout extends FrameLayout {

    private static final String TAG = SmallVideoPlayLayout.class.getSimpleName();

    public static final int HIDE_DELAY_MS = 3000;
    public static final int TYPE_WECHAT = 1;
    public static final int TYPE_FRIEND = 2;

    /**
     * Filled by ButterKnife.bind in initView. The R2 ids must match views in
     * layout_small_video_detail, or binding fails.
     */
    @BindView(R2.id.playerView)
    QkmPlayerView mVideoView;
    @BindView(R2.id.small_detail_cover)
    SimpleDraweeView mSmallDetailCover;
    @BindView(R2.id.player_center_tips_tv)
    TextView mCenterTipsTv;
    @BindView(R2.id.player_center_button_tv)
    TextView mCenterButtonTv;
    @BindView(R2.id.player_4g_play_continue_layout)
    LinearLayout mCenterTipsLayout;
    @BindView(R2.id.layout_error_video_gone)
    LinearLayout mLayoutVideoGone;
    @BindView(R2.id.layout_video_mask)
    RelativeLayout mMaskRl;
    @BindView(R2.id.tv_mask_title)
    TextView mMaskTitleTv;
    @BindView(R2.id.layout_mask_login)
    LinearLayout mMaskLoginLl;
    @BindView(R2.id.layout_mask_share)
    LinearLayout mMaskShareLl;
    @BindView(R2.id.layout_mask_bg)
    LinearLayout mMaskFullScreenBgLl;
    @BindView(R2.id.layout_mask_center_bg)
    LinearLayout mMaskCenterBgLl;

    /**
     * The type of the centre prompt now shown. It is handed back to the listener when the prompt
     * button is tapped.
     */
    private int tipsType;

    public @interface TipsType {

    }

    public SmallVideoPlayLayout(Context context) {
        this(context, null);
    }

    public SmallVideoPlayLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmallVideoPlayLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Only one listener is kept, and a later setListener replaces it. Every click handler skips
     * the call while it is null.
     */
    private OnVideoViewListener videoViewListener;

    public interface OnVideoViewListener {

        void onCenterButtonClicked(View view, @TipsType int tipsType);

        void onBackClicked(View view);

        void onTelLoginRequested();

        void onWechatLoginRequested();

        void onShareTypeSelected(int type);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_small_video_detail, this, true);
        ButterKnife.bind(this);
    }

    public void setListener(OnVideoViewListener videoViewListener) {
        this.videoViewListener = videoViewListener;
    }

    public QkmPlayerView getVideoView() {
        return mVideoView;
    }

    /**
     * An empty or null url leaves the current cover untouched. Otherwise the image loads with the
     * black rectangle drawable passed as placeholder, using crop-to-fill scaling when
     * needCenterCrop is true and fit-inside scaling when it is false.
     */
    public void loadCover(boolean needCenterCrop, String url) {
        if (!TextUtils.isEmpty(url)) {
            LoadImageUtil.loadImage(
                    mSmallDetailCover,
                    url,
                    R.drawable.shape_rect_black,
                    null,
                    needCenterCrop ? ScalingUtils.ScaleType.CENTER_CROP : ScalingUtils.ScaleType.FIT_CENTER,
                    ScreenUtil.dp2px(0)
            );
        }
    }

    public void setVideoGoneVisibility(boolean visible) {
        mLayoutVideoGone.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * @param tipsType  类型
     * @param text      文案
     * @param btnText   按钮文案
     */
    public void showCenterTips(@TipsType int tipsType, String text, String btnText) {
        // If the views are not bound, returns without storing tipsType or touching the mask.
        if (mCenterTipsLayout == null || mCenterTipsTv == null || mCenterButtonTv == null) {
            return;
        }
        this.tipsType = tipsType;
        mCenterTipsTv.setText(text);
        mCenterButtonTv.setText(btnText);
        mCenterTipsLayout.setVisibility(VISIBLE);

        // The prompt and the mask are not shown together. The flag lets hideCenterTips or the
        // button click bring back the mask that this call hid.
        if (isMaskVisible()) {
            maskHiddenByTips = true;
            hideMask();
        }
    }

    public boolean isCenterTipsShowing() {
        return mCenterTipsLayout != null && mCenterTipsLayout.getVisibility() == VISIBLE;
    }

    public void showCover() {
        mSmallDetailCover.setVisibility(VISIBLE);
    }

    public void hideCover() {
        mSmallDetailCover.setVisibility(GONE);
    }

    public void resetCoverImage() {
        mSmallDetailCover.setActualImageResource(R.drawable.shape_rect_black);
    }

    public void hideCenterTips() {
        // While keepTipsVisible is set, nothing is hidden, and a mask hidden by the prompt stays
        // hidden as well.
        if (mCenterTipsLayout == null || keepTipsVisible) {
            return;
        }
        mCenterTipsLayout.setVisibility(GONE);
        if (maskHiddenByTips) {
            restoreMask();
            maskHiddenByTips = false;
        }
    }

    @OnClick(R2.id.player_center_button_tv)
    public void onCenterTipsClick(View view) {
        Log.d(TAG, "onCenterTipsClick");
        // Hides the prompt directly rather than through hideCenterTips, so keepTipsVisible does
        // not apply here. The listener is then told which prompt type was tapped.
        if (mCenterTipsLayout != null) {
            mCenterTipsLayout.setVisibility(GONE);
        }
        if (videoViewListener != null) {
            videoViewListener.onCenterButtonClicked(view, tipsType);
        }
        if (maskHiddenByTips) {
            restoreMask();
            maskHiddenByTips = false;
        }
    }

    @OnClick(R2.id.btn_video_gone_back)
    public void onBackClickView(View view) {
        if (videoViewListener != null) {
            videoViewListener.onBackClicked(view);
        }
    }

    /**
     * Puts the layout back to its idle look when play stops: the cover comes back with the black
     * placeholder, and the mask of the stopped video is hidden, so the next video starts clean.
     */
    public void stopVideo() {
        resetCoverImage();
        showCover();
        // The flag is cleared so that a later hideCenterTips does not bring back the mask of the
        // stopped video.
        maskHiddenByTips = false;
        hideMask();
    }

    // 注意 释放播放器
    public void destroyPlayer() {
        if (mVideoView != null) {
            mVideoView.QkmDestroy();
        }
    }

    /**
     * When keepTipsVisible is true, hideCenterTips does nothing. maskHiddenByTips is true only
     * while a mask is hidden to make room for the centre prompt.
     */
    private boolean keepTipsVisible;
    private boolean maskHiddenByTips;

    /**
     * Shows the mask with either the login or the share buttons. An empty or null maskTips falls
     * back to a fixed default title for that action. Nothing changes when the mask layout is
     * unbound.
     */
    public void showMaskForAction(VideoMaskModel.Action action, String maskTips) {
        if (mMaskRl != null) {
            mMaskRl.setVisibility(VISIBLE);
            switch (action) {
                case LOGIN: {
                    mMaskTitleTv.setText(TextUtils.isEmpty(maskTips) ? "登录后即可去掉遮罩看完整视频哦！" : maskTips);
                    mMaskLoginLl.setVisibility(VISIBLE);
                    mMaskShareLl.setVisibility(GONE);
                    break;
                }
                case SHARE: {
                    mMaskTitleTv.setText(TextUtils.isEmpty(maskTips) ? "分享后即可去掉遮罩看完整视频哦！" : maskTips);
                    mMaskShareLl.setVisibility(VISIBLE);
                    mMaskLoginLl.setVisibility(GONE);
                    break;
                }
            }
        }
    }

    public void hideMask() {
        if (mMaskRl != null) {
            mMaskRl.setVisibility(GONE);
        }
    }

    /**
     * Unlike showMaskForAction, this only makes the mask visible again, keeping the title and
     * buttons that were last set.
     */
    public void restoreMask() {
        if (mMaskRl != null) {
            mMaskRl.setVisibility(VISIBLE);
        }
    }

    /**
     * region must be non-null. FULLSCREEN shows the full-screen background and PART the centre one.
     */
    public void setVideoMaskBgType(VideoMaskModel.Region region) {
        if (mMaskFullScreenBgLl == null || mMaskCenterBgLl == null) {
            return;
        }

        switch (region) {
            case FULLSCREEN: {
                mMaskFullScreenBgLl.setVisibility(VISIBLE);
                mMaskCenterBgLl.setVisibility(GONE);
                break;
            }
            case PART: {
                mMaskCenterBgLl.setVisibility(VISIBLE);
                mMaskFullScreenBgLl.setVisibility(GONE);
                break;
            }
        }
    }

    public boolean isMaskVisible() {
        return mMaskRl != null && mMaskRl.getVisibility() == VISIBLE;
    }

    /**
     * Each mask button only forwards to the listener. Login is split into two callbacks, while all
     * share buttons use onShareTypeSelected with a type number.
     */
    @OnClick(R2.id.tv_mask_login_tel)
    public void onTelLoginClick(View view) {
        if (videoViewListener != null) {
            videoViewListener.onTelLoginRequested();
        }
    }

    @OnClick(R2.id.tv_mask_login_wechat)
    public void onWechatLoginClick(View view) {
        if (videoViewListener != null) {
            videoViewListener.onWechatLoginRequested();
        }
    }

    /**
     * The friend and WeChat buttons pass the named constants TYPE_FRIEND and TYPE_WECHAT.
     */
    @OnClick(R2.id.tv_mask_share_friend)
    public void onFriendShareClick(View view) {
        if (videoViewListener != null) {
            videoViewListener.onShareTypeSelected(TYPE_FRIEND);
        }
    }

    @OnClick(R2.id.tv_mask_share_wechat)
    public void onWechatShareClick(View view) {
        if (videoViewListener != null) {
            videoViewListener.onShareTypeSelected(TYPE_WECHAT);
        }
    }

    /**
     * Passes the literal 3, which has no constant in this class, so a listener must match on the
     * number itself; the Qzone button below does the same with 4.
     */
    @OnClick(R2.id.tv_mask_share_qq)
    public void onQQShareClick(View view) {
        if (videoViewListener != null) {
            videoViewListener.onShareTypeSelected(3);
        }
    }

    @OnClick(R2.id.tv_mask_share_qzone)
    public void onQZoneShareClick(View view) {
        if (videoViewListener != null) {
            videoViewListener.onShareTypeSelected(4);
        }
    }
}
