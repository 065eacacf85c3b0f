package com.selvirel.video.qkdcontent.weight.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvirel.video.qkdcontent.R;

/**
 * Binds the open-the-packet dialog's views and its open, close, wallet and invite buttons.
 */
public class RadRedWalletOpenDialog_ViewBinding implements Unbinder {

    private RadRedWalletOpenDialog target;

    private View openView;

    private View closeView;

    private View walletView;

    private View inviteView;

    @UiThread
    public RadRedWalletOpenDialog_ViewBinding(RadRedWalletOpenDialog target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public RadRedWalletOpenDialog_ViewBinding(final RadRedWalletOpenDialog target, View source) {
        this.target = target;

        View view;
        target.mOpenLayout = Utils.findRequiredViewAsType(source, R.id.info, "field 'mOpenLayout'", RelativeLayout.class);
        target.mOpenTitleImg = Utils.findRequiredViewAsType(source, R.id.right_icon, "field 'mOpenTitleImg'", ImageView.class);
        target.mOpenGoldImg = Utils.findRequiredViewAsType(source, R.id.notification_background, "field 'mOpenGoldImg'", ImageView.class);
        target.mWalletCenterTipsTv = Utils.findRequiredViewAsType(source, R.id.time, "field 'mWalletCenterTipsTv'", TextView.class);
        target.mOpenBtnImg = Utils.findRequiredViewAsType(source, R.id.actions, "field 'mOpenBtnImg'", ImageView.class);
        target.mWalletLayout = Utils.findRequiredViewAsType(source, R.id.action0, "field 'mWalletLayout'", RelativeLayout.class);
        target.mWalletAmountTv = Utils.findRequiredViewAsType(source, R.id.action_divider, "field 'mWalletAmountTv'", TextView.class);
        target.mWalletAmountTipsTv = Utils.findRequiredViewAsType(source, R.id.notification_main_column, "field 'mWalletAmountTipsTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ops, "method 'onOpenClick'");
        openView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onOpenClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.reply_from_history, "method 'onCloseClick'");
        closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onCloseClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.wallet_btn, "method 'onGotoWalletClick'");
        walletView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onGotoWalletClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.invite_btn, "method 'onInviteClick'");
        inviteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onInviteClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        RadRedWalletOpenDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mOpenLayout = null;
        target.mOpenTitleImg = null;
        target.mOpenGoldImg = null;
        target.mWalletCenterTipsTv = null;
        target.mOpenBtnImg = null;
        target.mWalletLayout = null;
        target.mWalletAmountTv = null;
        target.mWalletAmountTipsTv = null;

        openView.setOnClickListener(null);
        openView = null;
        closeView.setOnClickListener(null);
        closeView = null;
        walletView.setOnClickListener(null);
        walletView = null;
        inviteView.setOnClickListener(null);
        inviteView = null;
    }
}
