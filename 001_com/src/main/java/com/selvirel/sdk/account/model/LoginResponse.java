package com.selvirel.sdk.account.model;

import com.selvirel.sdk.Response;

/**
 * Reply of /member/strictLogin: the logged-in member.
 */
public class LoginResponse extends Response {

    private com.selvirel.sdk.user.model.UserModel data;

    public com.selvirel.sdk.user.model.UserModel getData() {
        return data;
    }
}
