/*
 * Dialog that explains the random red packet. It sets a tip text with a highlighted part, then
 * runs two scale-in animations one after the other. The gold image grows from 40% to full size
 * over 400 ms. When that ends, the title image is made visible and grows the same way. A tap
 * outside or on the close button dismisses it.
 */
package com.selvirel.video.qkdcontent.weight.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selvirel.video.qkdcontent.R;

public class RadRedWalletDesDialog extends Dialog {

    @BindView(R.id.action_container)
    ImageView mDesTitleImg;
    @BindView(R.id.text_redbag)
    ImageView mDesGoldImg;
    @BindView(R.id.action_image)
    TextView mDesTipsTv;

    private final int mAnimDuration = 400;

    public RadRedWalletDesDialog(@NonNull Context context) {
        super(context, R.style.DislikeDialog);
        setContentView(R.layout.view_rad_red_des_dialog);
        // Binding must follow setContentView, so that the annotated views are found in the
        // inflated layout.
        ButterKnife.bind(this);
        setCanceledOnTouchOutside(true);

        SpannableStringBuilder builder = new SpannableStringBuilder("看视频，抢随机红包，最高88元\n\n观看时间越长，获得红包概率越大，金额也越大哦～");
        // Colours characters 10 through 14 in the theme colour, since the end index 15 is
        // exclusive; these characters state the top amount.
        builder.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.app_theme)), 10, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mDesTipsTv.setText(builder);

        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(mDesGoldImg, "scaleX", .4f, 1f);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(mDesGoldImg, "scaleY", .4f, 1f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(scaleXAnimator).with(scaleYAnimator);
        animatorSet.setDuration(mAnimDuration);
        animatorSet.start();
        // The listener is added after start and still catches the end, because the animation
        // advances on later frames.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mDesTitleImg.setVisibility(View.VISIBLE);
                ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(mDesTitleImg, "scaleX", .4f, 1f);
                ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(mDesTitleImg, "scaleY", .4f, 1f);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.play(scaleXAnimator).with(scaleYAnimator);
                animatorSet.setDuration(mAnimDuration);
                animatorSet.start();
            }
        });
    }

    @OnClick(R.id.btn_close_redbag)
    public void onButtonClick() {
        dismiss();
    }
}
