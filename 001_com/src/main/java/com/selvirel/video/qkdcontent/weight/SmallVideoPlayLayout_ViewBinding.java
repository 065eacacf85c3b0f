/*
 * Connects a SmallVideoPlayLayout to its inflated child views in the form ButterKnife generates.
 * The constructor looks up each required view by resource id, stores it in a field of the target,
 * and attaches debouncing click listeners that forward to the target's handler methods. The binder
 * also keeps its own references to every clicked view so that unbind can later detach those
 * listeners. unbind may run only once after construction: it clears the target's view fields and
 * the listeners, and a second call throws.
 */
package com.selvirel.video.qkdcontent.weight;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cydarex.media.player.QkmPlayerView;
import com.selvirel.video.qkdcontent.R;

/**
 * Implements Unbinder so the owner can release every bound view and listener through a single
 * unbind call.
 */
public class SmallVideoPlayLayout_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and set to null by unbind; unbind treats null here as a sign it was
     * already called.
     */
    private SmallVideoPlayLayout target;

    /**
     * These fields hold every view that received a click listener, so unbind can remove the
     * listeners. Only the center button is also stored on the target, as mCenterButtonTv.
     */
    private View viewCenterButton;

    private View viewBack;

    private View viewTelLogin;

    private View viewWechatLogin;

    private View viewFriendShare;

    private View viewWechatShare;

    private View viewQQShare;

    private View viewQZoneShare;

    @UiThread
    public SmallVideoPlayLayout_ViewBinding(SmallVideoPlayLayout target) {
        this(target, target);
    }

    @UiThread
    public SmallVideoPlayLayout_ViewBinding(final SmallVideoPlayLayout target, View source) {
        this.target = target;

        View view;
        target.mVideoView = Utils.findRequiredViewAsType(source, R.id.playerView, "field 'mVideoView'", QkmPlayerView.class);
        target.mSmallDetailCover = Utils.findRequiredViewAsType(source, R.id.small_detail_cover, "field 'mSmallDetailCover'", SimpleDraweeView.class);
        target.mCenterTipsLayout = Utils.findRequiredViewAsType(source, R.id.player_4g_play_continue_layout, "field 'mCenterTipsLayout'", LinearLayout.class);
        target.mCenterTipsTv = Utils.findRequiredViewAsType(source, R.id.player_center_tips_tv, "field 'mCenterTipsTv'", TextView.class);
        // The center button needs both a typed field and a click handler, so it is found once as a
        // plain View, cast for the field, and then reused for the listener.
        view = Utils.findRequiredView(source, R.id.player_center_button_tv, "field 'mCenterButtonTv' and method 'onCenterTipsClick'");
        target.mCenterButtonTv = Utils.castView(view, R.id.player_center_button_tv, "field 'mCenterButtonTv'", TextView.class);
        viewCenterButton = view;
        // DebouncingOnClickListener suppresses rapid repeat clicks, so a burst of taps reaches
        // onCenterTipsClick once instead of several times.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onCenterTipsClick(clickedView);
            }
        });
        target.mLayoutVideoGone = Utils.findRequiredViewAsType(source, R.id.layout_error_video_gone, "field 'mLayoutVideoGone'", LinearLayout.class);
        target.mMaskRl = Utils.findRequiredViewAsType(source, R.id.layout_video_mask, "field 'mMaskRl'", RelativeLayout.class);
        target.mMaskLoginLl = Utils.findRequiredViewAsType(source, R.id.layout_mask_login, "field 'mMaskLoginLl'", LinearLayout.class);
        target.mMaskShareLl = Utils.findRequiredViewAsType(source, R.id.layout_mask_share, "field 'mMaskShareLl'", LinearLayout.class);
        target.mMaskFullScreenBgLl = Utils.findRequiredViewAsType(source, R.id.layout_mask_bg, "field 'mMaskFullScreenBgLl'", LinearLayout.class);
        target.mMaskCenterBgLl = Utils.findRequiredViewAsType(source, R.id.layout_mask_center_bg, "field 'mMaskCenterBgLl'", LinearLayout.class);
        target.mMaskTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_mask_title, "field 'mMaskTitleTv'", TextView.class);
        // The back button and the login and share buttons below are bound only for clicks. The
        // target has no field for them, so each View is kept only in this binder.
        view = Utils.findRequiredView(source, R.id.btn_video_gone_back, "method 'onBackClickView'");
        viewBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onBackClickView(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_mask_login_tel, "method 'onTelLoginClick'");
        viewTelLogin = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onTelLoginClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_mask_login_wechat, "method 'onWechatLoginClick'");
        viewWechatLogin = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onWechatLoginClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_mask_share_friend, "method 'onFriendShareClick'");
        viewFriendShare = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onFriendShareClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_mask_share_wechat, "method 'onWechatShareClick'");
        viewWechatShare = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onWechatShareClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_mask_share_qq, "method 'onQQShareClick'");
        viewQQShare = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onQQShareClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_mask_share_qzone, "method 'onQZoneShareClick'");
        viewQZoneShare = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onQZoneShareClick(clickedView);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SmallVideoPlayLayout target = this.target;
        // Guards against a second unbind, because the first call set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing these fields lets the view tree be collected even if the layout object outlives
        // it.
        target.mVideoView = null;
        target.mSmallDetailCover = null;
        target.mCenterTipsLayout = null;
        target.mCenterTipsTv = null;
        target.mCenterButtonTv = null;
        target.mLayoutVideoGone = null;
        target.mMaskRl = null;
        target.mMaskLoginLl = null;
        target.mMaskShareLl = null;
        target.mMaskFullScreenBgLl = null;
        target.mMaskCenterBgLl = null;
        target.mMaskTitleTv = null;

        // Listeners are removed before the references are dropped. Each anonymous listener holds
        // the target, so a listener left on a view would keep the target reachable.
        viewCenterButton.setOnClickListener(null);
        viewCenterButton = null;
        viewBack.setOnClickListener(null);
        viewBack = null;
        viewTelLogin.setOnClickListener(null);
        viewTelLogin = null;
        viewWechatLogin.setOnClickListener(null);
        viewWechatLogin = null;
        viewFriendShare.setOnClickListener(null);
        viewFriendShare = null;
        viewWechatShare.setOnClickListener(null);
        viewWechatShare = null;
        viewQQShare.setOnClickListener(null);
        viewQQShare = null;
        viewQZoneShare.setOnClickListener(null);
        viewQZoneShare = null;
    }
}
