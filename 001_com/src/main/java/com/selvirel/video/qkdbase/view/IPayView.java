/*
 * Lets payment code drive a view through loading, page info, pay id, amount and result, and hands
 * out the host Activity.
 */
package com.selvirel.video.qkdbase.view;

import android.app.Activity;

import com.selvirel.sdk.pay.model.PayPageInfoModel;

public interface IPayView {
    void showPayLoading();

    void showPayPageInfo(PayPageInfoModel payPageInfo);

    void showPayId(Long payId);

    void showPayAmount(String disCountText, double amount);

    void showPayResult(String code, String codeText);

    Activity getActivity();
}
