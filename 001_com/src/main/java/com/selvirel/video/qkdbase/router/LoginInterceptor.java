package com.selvirel.video.qkdbase.router;

import android.content.Context;
import android.os.Bundle;

import com.norvarel.framework.router.RouteInterceptor;
import com.norvarel.framework.router.Router;
import com.selvirel.sdk.account.AccountUtil;

/**
 * The route interceptor named {@link PageIdentity#LOGIN_INTERCEPTOR_PAGE}: a page that needs a logged-in member
 * opens the login page instead while nobody is logged in.
 */
public class LoginInterceptor implements RouteInterceptor {
    @Override
    public boolean intercept(Context context, String url, Bundle extras) {
        if (AccountUtil.getInstance().isLogin()) {
            return false;
        }
        Router.build(PageIdentity.ACCOUNT_LOGIN_PAGE).go(context);
        return true;
    }
}
