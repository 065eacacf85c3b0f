/*
 * Entry point of the app API, holding one implementation of each API group. Each implementation is
 * created once when the class loads and is returned by its getter on every call, so callers such
 * as AccountManager all share the same instance. An API call returns an EMRequest at once, and its
 * answer comes later as that group's event on the EventBus.
 */
package com.selvirel.sdk;

import com.selvirel.sdk.account.api.AccountApiImpl;
import com.selvirel.sdk.account.api.IAccountApi;
import com.selvirel.sdk.author.api.AuthorApiImpl;
import com.selvirel.sdk.author.api.IAuthorApi;
import com.selvirel.sdk.config.api.ConfigApiImpl;
import com.selvirel.sdk.config.api.IConfigApi;
import com.selvirel.sdk.pay.api.IPayApi;
import com.selvirel.sdk.pay.api.PayApiImpl;
import com.selvirel.sdk.push.api.IPushRequestApi;
import com.selvirel.sdk.push.api.PushRequestApiImpl;
import com.selvirel.sdk.plan.api.IPlanApi;
import com.selvirel.sdk.plan.api.PlanApiImpl;
import com.selvirel.sdk.redpacket.api.IPushRedPacketApi;
import com.selvirel.sdk.redpacket.api.PushRedPacketApiImpl;
import com.selvirel.sdk.social.api.ISocialApi;
import com.selvirel.sdk.share.api.IShareApi;
import com.selvirel.sdk.share.api.ShareApiImpl;
import com.selvirel.sdk.social.api.SocialApiImpl;
import com.selvirel.sdk.user.api.IUserApi;
import com.selvirel.sdk.user.api.UserApiImpl;
import com.selvirel.sdk.video.api.IVideoApi;
import com.selvirel.sdk.video.api.VideoApiImpl;

/**
 * Entry point of the app API: one shared implementation per API group. Each call returns an
 * EMRequest at once; its answer is posted later on the EventBus as the group's event.
 */
public final class QkdApi {

    /**
     * These final static fields are built during class initialization, which the JVM runs once, so
     * each getter needs no lock and always returns the same object. Because of that, an
     * implementation may be used from several threads at the same time.
     */
    private static final IAccountApi ACCOUNT_API = new AccountApiImpl();
    private static final IConfigApi CONFIG_API = new ConfigApiImpl();
    private static final IPayApi PAY_API = new PayApiImpl();
    private static final IPlanApi PLAN_API = new PlanApiImpl();
    private static final IPushRedPacketApi PUSH_RED_PACKET_API = new PushRedPacketApiImpl();
    private static final ISocialApi SOCIAL_API = new SocialApiImpl();
    private static final IVideoApi VIDEO_API = new VideoApiImpl();
    private static final IUserApi USER_API = new UserApiImpl();
    private static final IAuthorApi AUTHOR_API = new AuthorApiImpl();
    private static final IShareApi SHARE_API = new ShareApiImpl();
    private static final IPushRequestApi PUSH_REQUEST_API = new PushRequestApiImpl();

    /**
     * The private constructor keeps the class as static access only; no instances are made.
     */
    private QkdApi() {
    }

    public static IAccountApi getAccountApi() {
        return ACCOUNT_API;
    }

    public static IConfigApi getConfigApi() {
        return CONFIG_API;
    }

    public static IPayApi getPayApi() {
        return PAY_API;
    }

    public static IPlanApi getPlanApi() {
        return PLAN_API;
    }

    public static IPushRedPacketApi getPushRedPacketApi() {
        return PUSH_RED_PACKET_API;
    }

    public static ISocialApi getSocialApi() {
        return SOCIAL_API;
    }

    public static IVideoApi getVideoApi() {
        return VIDEO_API;
    }

    public static IUserApi getUserApi() {
        return USER_API;
    }

    public static IAuthorApi getAuthorApi() {
        return AUTHOR_API;
    }

    public static IShareApi getShareApi() {
        return SHARE_API;
    }

    public static IPushRequestApi getPushRequestApi() {
        return PUSH_REQUEST_API;
    }
}
