package com.selvirel.video.qkduser.presenter.impl;

import com.selvirel.sdk.QkdApi;
import com.selvirel.video.qkdbase.load.BasePresenter;
import com.selvirel.video.qkduser.presenter.IAdolescentModelPresenter;
import com.selvirel.video.qkduser.view.IAdolescentModelView;

/**
 * Sends the adolescent-mode switch to the account API (AccountEvent code 52). The switch itself
 * and the password are kept on the device by the screens, so the answer is not waited for.
 */
public class AdolescentModelPresenter extends BasePresenter<IAdolescentModelView> implements IAdolescentModelPresenter {

    public AdolescentModelPresenter(IAdolescentModelView view) {
        super(view);
    }

    @Override
    public void updateAdolescentModel(boolean isOpen) {
        QkdApi.getAccountApi().updateAdolescentModel(isOpen);
    }
}
