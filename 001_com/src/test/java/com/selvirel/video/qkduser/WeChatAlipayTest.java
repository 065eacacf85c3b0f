package com.selvirel.video.qkduser;

import static com.selvirel.video.qkdcontent.FeedScreen.find;
import static com.selvirel.video.qkdcontent.FeedScreen.idle;
import static com.selvirel.video.qkdcontent.FeedScreen.tap;
import static com.selvirel.video.qkdcontent.FeedScreen.text;
import static com.selvirel.video.qkdcontent.FeedScreen.waitForView;
import static com.selvirel.video.qkduser.MeScreens.nextStarted;
import static com.selvirel.video.qkduser.MeScreens.tapLabel;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.selvirel.sdk.ApiServerRule;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.video.WeChatApp;
import com.selvirel.video.qkdbase.activity.MainActivity;
import com.selvirel.video.qkdbase.activity.SocialShareActivity;
import com.selvirel.video.qkdcontent.FeedScreen;
import com.selvirel.video.qkduser.view.activity.AccountActivity;
import com.selvirel.video.qkduser.view.activity.BindAlipayActivity;
import com.selvirel.video.qkduser.view.activity.BindWechatActivity;
import com.selvirel.video.wxapi.WXEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The jobs the phone's WeChat and Alipay apps answer (see WeChatApp and the AuthTask stand-in): the me tab's WeChat
 * login (and a login the user cancels in WeChat), the account page's WeChat and Alipay binds, and a WeChat share
 * from the feed's share sheet, reported to the server.
 */
@RunWith(RobolectricTestRunner.class)
public class WeChatAlipayTest {
    @Rule
    public ApiServerRule server = new ApiServerRule();

    private final List<ActivityController<?>> pages = new ArrayList<>();

    @Before
    public void install() throws Exception {
        reset();
        WeChatApp.install(RuntimeEnvironment.getApplication());
    }

    @After
    public void reset() {
        // the pages the phone opened close (a page left open would still take WeChat's next answer)
        for (ActivityController<?> page : pages) {
            page.pause().stop().destroy();
        }
        pages.clear();
        MeScreens.reset();
    }

    /** WeChat, started by the app's WeChat SDK, answers to the app's WXEntryActivity, which the phone opens. */
    private static void weChatAnswers() {
        Intent answer = ApiServerRule.waitFor(() -> {
            idle(100);
            Intent next = nextStarted();
            return next == null ? null : WeChatApp.answer(next);
        });
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
    }

    /** Opens a page of the given class as the phone does (closed again after the test). */
    private <T extends Activity> ActivityController<T> opened(Class<T> page, Intent intent) {
        assertEquals(page.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(page, intent).setup();
        pages.add(controller);
        return controller;
    }

    private MainActivity main() {
        return opened(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).get();
    }

    /** A phone member's account page, with the row of the label tapped. */
    private ActivityController<AccountActivity> accountRowTapped(String phone, String label) {
        server.loginMember(phone);
        ActivityController<AccountActivity> account = opened(AccountActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AccountActivity.class));
        tapLabel(account.get().getWindow().getDecorView(), label);
        return account;
    }

    private static View meTab(MainActivity main) {
        View screen = main.getWindow().getDecorView();
        idle(1500);
        tapLabel(screen, "我的");
        return screen;
    }

    @Test
    public void theMeTabsWeChatLoginLogsInANewMember() {
        View screen = meTab(main());
        tapLabel(screen, "微信登录");
        opened(BindWechatActivity.class, nextStarted());
        weChatAnswers();

        waitForView(screen, v -> v instanceof TextView && ((TextView) v).getText().toString().startsWith("微信用户"));
        assertNotNull(AccountUtil.getInstance().getUser());
        assertEquals(1, server.state().getRequestCount("/member/strictLogin"));
    }

    @Test
    public void aWeChatLoginCancelledInWeChatLeavesTheGuest() {
        View screen = meTab(main());
        tapLabel(screen, "微信登录");
        Activity bind = opened(BindWechatActivity.class, nextStarted()).get();
        WeChatApp.cancelNext();
        weChatAnswers();

        assertEquals("微信登录失败，请稍候重试", ShadowToast.getTextOfLatestToast());
        assertTrue(bind.isFinishing());
        assertNotNull(find(screen, text("手机登录")));
        assertEquals(0, server.state().getRequestCount("/member/strictLogin"));
    }

    @Test
    public void theAccountPagesWeChatRowBindsWeChat() {
        ActivityController<AccountActivity> account = accountRowTapped("13300133000", "微信");
        Intent started = nextStarted();
        account.pause().stop();
        Activity bind = opened(BindWechatActivity.class, started).get();
        weChatAnswers();

        // the bind page hands WeChat's code back to the account page as it comes to the front again
        idle(100);
        account.restart();
        shadowOf(account.get()).receiveResult(started, shadowOf(bind).getResultCode(), shadowOf(bind).getResultIntent());
        account.resume();
        TextView row = account.get().findViewById(R.id.tv_account_wechat);
        ApiServerRule.waitFor(() -> {
            idle(100);
            return "微信绑定成功".equals(ShadowToast.getTextOfLatestToast()) && row.getText().toString().startsWith("微信用户");
        });
        assertEquals(1, server.state().getRequestCount("/member/bindWx"));
    }

    @Test
    public void aWeChatOAuthRebindBindsWeChat() {
        server.loginMember("13100131000");
        // the rebind a web page asks for: WeChat's code is exchanged for a token, with which the page binds WeChat
        Activity bind = opened(BindWechatActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                BindWechatActivity.class).putExtra("should_load_member", false).putExtra("key_is_get_wx_oauth", true)).get();
        weChatAnswers();

        ApiServerRule.waitFor(() -> {
            idle(100);
            return bind.isFinishing();
        });
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.state().getRequestCount("/sns/oauth2/access_token"));
        assertEquals(1, server.state().getRequestCount("/member/bindWx"));
    }

    @Test
    public void theAccountPagesAlipayRowBindsAlipay() {
        ActivityController<AccountActivity> account = accountRowTapped("13200132000", "支付宝");
        Intent started = nextStarted();
        Activity bind = opened(BindAlipayActivity.class, started).get();

        // the params from the server go to Alipay, whose auth code the page binds with
        ApiServerRule.waitFor(() -> {
            idle(100);
            return bind.isFinishing();
        });
        assertEquals(BindAlipayActivity.RESULT_SUCCESS, shadowOf(bind).getResultCode());
        shadowOf(account.get()).receiveResult(started, shadowOf(bind).getResultCode(), shadowOf(bind).getResultIntent());
        assertEquals("已绑定", ((TextView) account.get().findViewById(R.id.tv_account_alipay)).getText().toString());
        assertEquals(1, server.state().getRequestCount("/zfbauth/bind"));
    }

    @Test
    public void aWeChatShareFromTheFeedsSheetIsReported() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE);
        View root = main().getWindow().getDecorView();
        tapLabel(root, "分享");
        View sheet = FeedScreen.open(SocialShareActivity.class).getWindow().getDecorView();
        tap(((View) waitForView(sheet, text("微信")).getParent()).findViewById(com.selvirel.share.R.id.view_btn_share_iv));
        weChatAnswers();

        // (the feed pages that earlier tests of this JVM left open report it too)
        ApiServerRule.waitFor(() -> {
            idle(100);
            return server.state().getRequestCount("/share/callback") > 0;
        });
    }
}
