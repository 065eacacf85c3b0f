/*
 * Dialog for opening a random red packet and showing the amount won. The constructor sets the tip
 * texts, starts the intro animations and registers with EventBus. Tapping the open button starts a
 * flip and sends a request, whose handle is kept in mRequest. onPlanEvent waits for the matching
 * reply. It then either swaps to the wallet layout showing the balance or shows a toast and
 * dismisses, and it tells the listener in both cases. dismiss cancels the flip and unregisters.
 * The wallet and invite buttons open web pages and close the dialog.
 */
package com.selvirel.video.qkdcontent.weight.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norvarel.framework.router.Router;
import com.selvirel.sdk.AccountManager;
import com.selvirel.sdk.network.EMRequest;
import com.selvirel.sdk.plan.PlanEvent;
import com.selvirel.sdk.plan.model.RandomOpenModel;
import com.selvirel.sdk.plan.model.RandomOpenResponse;
import com.selvirel.video.qkdbase.config.H5PathUtil;
import com.selvirel.util.widget.MsgUtilsWrapper;
import com.selvirel.video.qkdcontent.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RadRedWalletOpenDialog extends Dialog {

    /**
     * Holds only the latest open request; replies carrying any other request id are ignored in
     * onPlanEvent.
     */
    private EMRequest mRequest;
    private RedWalletOpenListener mListener;
    private ObjectAnimator mRotationYAnimator;

    @BindView(R.id.info)
    RelativeLayout mOpenLayout;
    @BindView(R.id.right_icon)
    ImageView mOpenTitleImg;
    @BindView(R.id.notification_background)
    ImageView mOpenGoldImg;
    @BindView(R.id.time)
    TextView mWalletCenterTipsTv;
    @BindView(R.id.actions)
    ImageView mOpenBtnImg;

    @BindView(R.id.action0)
    RelativeLayout mWalletLayout;
    @BindView(R.id.action_divider)
    TextView mWalletAmountTv;
    @BindView(R.id.notification_main_column)
    TextView mWalletAmountTipsTv;

    private final int mLargeDuration = 400;
    private final int mSmallDuration = 150;

    public RadRedWalletOpenDialog(@NonNull Context context) {
        super(context, R.style.DislikeDialog);
        setContentView(R.layout.view_rad_red_open_dialog);
        ButterKnife.bind(this);
        // The registration lasts until dismiss, which unregisters.
        EventBus.getDefault().register(this);
        // Outside touches cannot close the dialog while the packet is unopened; showWalletAmount
        // allows them again.
        setCanceledOnTouchOutside(false);

        SpannableStringBuilder builder = new SpannableStringBuilder("每邀请一位好友注册看视频\n更可得5元现金红包");
        // Highlights the last six characters, the five-yuan cash packet, in the theme colour.
        builder.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.app_theme)), "每邀请一位好友注册看视频\n更可得5元现金红包".length() - 6, "每邀请一位好友注册看视频\n更可得5元现金红包".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mWalletCenterTipsTv.setText(builder);

        SpannableStringBuilder wallBuilder = new SpannableStringBuilder("零钱已存入你的钱包，前往查看");
        // The last four characters, the prompt to go and view the wallet, get their own colour and
        // an underline.
        wallBuilder.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.random_check_text)), "零钱已存入你的钱包，前往查看".length() - 4, "零钱已存入你的钱包，前往查看".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        wallBuilder.setSpan(new UnderlineSpan(), "零钱已存入你的钱包，前往查看".length() - 4, "零钱已存入你的钱包，前往查看".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mWalletAmountTipsTv.setText(wallBuilder);

        // The title image grows from nothing over 400 ms. Its end reveals the gold image, which
        // then scales up from 70% over 150 ms.
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(mOpenTitleImg, "scaleX", 0f, 1f);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(mOpenTitleImg, "scaleY", 0f, 1f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(scaleXAnimator).with(scaleYAnimator);
        animatorSet.setDuration(mLargeDuration);
        animatorSet.start();
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mOpenGoldImg.setVisibility(View.VISIBLE);
                ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(mOpenGoldImg, "scaleX", .7f, 1f);
                ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(mOpenGoldImg, "scaleY", .7f, 1f);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.play(scaleXAnimator).with(scaleYAnimator);
                animatorSet.setDuration(mSmallDuration);
                animatorSet.start();
            }
        });
    }

    @OnClick(R.id.ops)
    public void onOpenClick() {
        // Flips the button every 200 ms with no end. It is cancelled when showWalletAmount
        // hides the open layout or the dialog is dismissed.
        if (mRotationYAnimator != null) {
            mRotationYAnimator.cancel();
        }
        mRotationYAnimator = ObjectAnimator.ofFloat(mOpenBtnImg, "rotationY", 0f, 180f);
        mRotationYAnimator.setDuration(200);
        mRotationYAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mRotationYAnimator.start();
        // Replacing mRequest means a reply to an earlier tap no longer matches and is dropped.
        mRequest = AccountManager.getInstance().requestRandomOpen();
    }

    @OnClick(R.id.reply_from_history)
    public void onCloseClick() {
        dismiss();
    }

    @OnClick(R.id.wallet_btn)
    public void onGotoWalletClick() {
        // Routing and dismissal happen only when the dialog has a context.
        if (getContext() != null) {
            String walletUrl = H5PathUtil.getH5UrlBody(getContext()).getWallet();
            Router.build("qkan://app/web_activity").with("extra_web_url", walletUrl).go(getContext());
            dismiss();
        }
    }

    @OnClick(R.id.invite_btn)
    public void onInviteClick() {
        if (getContext() != null) {
            String inviteUrl = H5PathUtil.getH5UrlBody(getContext()).getActInvite();
            Router.build("qkan://app/web_activity").with("extra_web_url", inviteUrl).go(getContext());
            dismiss();
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onPlanEvent(PlanEvent event) {
        // Runs on the thread that posted the event. Only type 2 replies to the current request are
        // handled, and their data must be a RandomOpenResponse because of the cast.
        if (mRequest != null && mRequest.requestId == event.requestId && event.type == 2) {
            RandomOpenResponse response = (RandomOpenResponse) event.data;
            RandomOpenModel openModel = response.getData();
            // Success needs code 0, a data object and a non-empty balance, and anything else is a
            // failure. For example, code 0 with an empty balance shows the failure toast and
            // dismisses the dialog.
            if (response.getCode() == 0 && openModel != null && !TextUtils.isEmpty(openModel.getBalance())) {
                showWalletAmount(openModel.getBalance());
                if (mListener != null) {
                    mListener.onOpenSuccess();
                }
            } else {
                MsgUtilsWrapper.showToast(getContext(), "拆红包失败啦");
                // The failure callback runs after dismiss, so the dialog is already closed when
                // the listener hears of it.
                dismiss();
                if (mListener != null) {
                    mListener.onOpenFailed();
                }
            }
        }
    }

    private void showWalletAmount(String amount) {
        // Stops the endless flip before the open layout is hidden.
        if (mRotationYAnimator != null) {
            mRotationYAnimator.cancel();
        }
        mWalletLayout.setVisibility(View.VISIBLE);
        // GONE removes the open layout from measuring, so the wallet layout takes its place.
        mOpenLayout.setVisibility(View.GONE);
        mWalletAmountTv.setText(amount);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void dismiss() {
        if (mRotationYAnimator != null) {
            mRotationYAnimator.cancel();
        }
        // Closing through cancel, back or an outside touch also ends in dismiss, so the
        // subscription is released here in each of those cases.
        EventBus.getDefault().unregister(this);
        super.dismiss();
    }

    public void setListener(RedWalletOpenListener listener) {
        this.mListener = listener;
    }

    /**
     * Both callbacks come from onPlanEvent: success after the amount is shown, failure after the
     * dialog is dismissed.
     */
    public interface RedWalletOpenListener {
        void onOpenSuccess();
        void onOpenFailed();
    }
}
