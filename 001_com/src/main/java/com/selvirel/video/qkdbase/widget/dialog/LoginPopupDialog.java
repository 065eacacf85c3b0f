/*
 * Shows a full-screen login prompt with phone and WeChat choices, a close button and a tappable
 * blank area around the card. Each of the four exits reports a ReportInfo carrying the stored from
 * value and picture id with its own action code, then dismisses; the phone and WeChat paths call
 * the callback in between. The same callback hears how display went: onShowSuccess just before the
 * base showReal, and onShowWait or onShowFailed from fightResult, depending on the value passed
 * in. Set from, picture id and callback before showing, so reports and notifications carry them.
 */
package com.selvirel.video.qkdbase.widget.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.util.LoadImageUtil;
import com.selvirel.util.ScreenUtil;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.widget.dialog.base.BaseDialog;
import com.selvirel.video.qkdbase.widget.dialog.base.DialogConstraintImp;
import com.selvirel.video.qkdbase.widget.dialog.base.QKPageConfig;

import statistic.report.ReportUtil;

/**
 * 登录引导弹窗
 */
public class LoginPopupDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Sent as the picture id in every report; it stays null until setPicid is called.
     */
    private String mPicId;
    private String mFrom;
    private OnLoginPopupHandleCallback mCallback;

    private SimpleDraweeView mBgImg;
    private ImageView mCloseImg;
    private TextView mTitleText;
    private RelativeLayout mPhoneLayout;
    private RelativeLayout mWechatLayout;

    public LoginPopupDialog(@NonNull Context context) {
        super(context, R.style.DialogTransparent);
        init(context);
    }

    private void init(Context context) {
        setCancelable(false);
        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_login_popup, null);
        setContentView(rootView);
        // This second call replaces the first content view with one sized to the full screen width
        // and height, so rootView fills the display.
        setContentView(rootView, new ViewGroup.LayoutParams(ScreenUtil.getScreenWidth(), ScreenUtil.getScreenHeight()));
        RelativeLayout root = rootView.findViewById(R.id.rl_login_popup);

        mBgImg = rootView.findViewById(R.id.img_login_popup_bg);
        mCloseImg = rootView.findViewById(R.id.img_login_popup_close);
        mTitleText = rootView.findViewById(R.id.text_login_popup_title);
        mPhoneLayout = rootView.findViewById(R.id.layout_login_popup_phone);
        mWechatLayout = rootView.findViewById(R.id.layout_login_popup_wechat);

        mCloseImg.setOnClickListener(this);
        mPhoneLayout.setOnClickListener(this);
        mWechatLayout.setOnClickListener(this);

        // A tap on rootView that no child consumes counts as the blank-area close.
        rootView.setOnClickListener(v -> spaceCloseClick());

        root.setClickable(true);
    }

    /**
     * Reports action "1" and calls no callback, unlike the phone and WeChat paths.
     */
    private void spaceCloseClick() {
        ReportUtil.reportLoginPopup(new ReportInfo().setFrom(mFrom)
                .setAction("1")
                .setPicId(mPicId));
        dismiss();
    }

    @Override
    public DialogConstraintImp buildReal(Context context) {
        return null;
    }

    @Override
    public boolean checkCanShow(QKPageConfig.TargetView view) {
        return true;
    }

    @Override
    public int getPriority() {
        return 5;
    }

    /**
     * onShowSuccess fires before the base class display logic runs.
     */
    @Override
    public void showReal(Context context) {
        if (mCallback != null)
            mCallback.onShowSuccess();
        super.showReal(context);
    }

    /**
     * A value of 1 maps to onShowWait, 16 and 256 map to onShowFailed, and any other value calls
     * no callback. The base handler always runs afterwards.
     */
    @Override
    public void fightResult(int priority) {
        switch (priority) {
            case 1:
                if (mCallback != null)
                    mCallback.onShowWait();
                break;
            case 16:
            case 256:
                if (mCallback != null)
                    mCallback.onShowFailed();
                break;
        }
        super.fightResult(priority);
    }

    @Override
    public void onClick(View v) {
        // Action codes are "4" for the close button, "2" for phone and "3" for WeChat. Each branch
        // reports first and dismisses last, so callbacks run while the dialog is still showing.
        if (v.getId() == R.id.img_login_popup_close) {
            ReportUtil.reportLoginPopup(new ReportInfo().setFrom(mFrom)
                    .setAction("4")
                    .setPicId(mPicId));
            dismiss();
        } else if (v.getId() == R.id.layout_login_popup_phone) {
            ReportUtil.reportLoginPopup(new ReportInfo().setFrom(mFrom)
                    .setAction("2")
                    .setPicId(mPicId));
            if (mCallback != null) {
                mCallback.onPhoneClick(v);
            }
            dismiss();
        } else if (v.getId() == R.id.layout_login_popup_wechat) {
            ReportUtil.reportLoginPopup(new ReportInfo().setFrom(mFrom)
                    .setAction("3")
                    .setPicId(mPicId));
            if (mCallback != null) {
                mCallback.onWechatClick(v);
            }
            dismiss();
        }
    }

    /**
     * Loads url into the background, asking for a resize to 280 by 370 dp converted to pixels,
     * with centre-crop scaling. It does nothing if the view was not found.
     */
    public void setBgImg(String url) {
        if (mBgImg != null) {
            LoadImageUtil.loadImage(mBgImg, url, R.color.color_aaaaaa,
                    new ResizeOptions(ScreenUtil.dp2px(280.0F), ScreenUtil.dp2px(370.0F)),
                    ScalingUtils.ScaleType.CENTER_CROP, ScreenUtil.dp2px(8.0F));
        }
    }

    public void setTitle(String title) {
        if (mTitleText != null) {
            mTitleText.setText(title);
        }
    }

    public void setPicid(String picid) {
        mPicId = picid;
    }

    public void setFrom(String from) {
        mFrom = from;
    }

    public void setOnLoginPopupHandleCallback(OnLoginPopupHandleCallback callback) {
        mCallback = callback;
    }

    /**
     * Covers how display went and the two login choices; each call is skipped when no callback is
     * set.
     */
    public interface OnLoginPopupHandleCallback {

        void onShowSuccess();

        void onShowFailed();

        void onShowWait();

        void onPhoneClick(View view);

        void onWechatClick(View view);

    }
}
