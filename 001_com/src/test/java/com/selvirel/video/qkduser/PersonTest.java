/*
 * Robolectric tests of the me tab and the pages reached from it, each starting the app's main
 * screen against the server that ApiServerRule provides. Logins, an order and an avatar are set up
 * first through the SDK's APIs with server.await, and only then are the screens opened, so the
 * first load already sees that state. Pages started by taps are checked through the intent that
 * MeScreens.nextStarted returns, or are built from that intent with Robolectric, because the test
 * itself has to create the next activity. reset runs before and after each test so the logged-in
 * user does not carry over.
 */
package com.selvirel.video.qkduser;

import static com.selvirel.video.qkdcontent.FeedScreen.find;
import static com.selvirel.video.qkduser.MeScreens.nextStarted;
import static com.selvirel.video.qkduser.MeScreens.tapLabel;
import static com.selvirel.video.qkdcontent.FeedScreen.idle;
import static com.selvirel.video.qkdcontent.FeedScreen.tap;
import static com.selvirel.video.qkdcontent.FeedScreen.text;
import static com.selvirel.video.qkdcontent.FeedScreen.waitForView;
import static com.selvirel.video.qkdcontent.FeedScreen.id;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norvarel.framework.core.utils.JSONUtils;
import com.selvirel.sdk.ApiServerRule;
import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.account.AccountEvent;
import com.selvirel.sdk.account.model.UploadAvatarResponse;
import com.selvirel.sdk.pay.PayEvent;
import com.selvirel.sdk.user.model.MemberInfo;
import com.selvirel.util.SpUtil;
import com.selvirel.video.qkdbase.activity.MainActivity;
import com.selvirel.video.qkdbase.activity.QuWebActivity;
import com.selvirel.video.qkdbase.activity.WebActivity;
import com.selvirel.video.qkduser.view.activity.AdolescentModelHomeActivity;
import com.selvirel.video.qkduser.view.activity.OrderListActivity;
import com.selvirel.video.qkduser.view.activity.SettingActivity;
import com.selvirel.video.qkduser.widget.slidview.BannerSlideShowView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Collections;

/**
 * The me tab from the app's start: the settings' teen-mode row, the banner's picture and page, the
 * members' rows after a login in the same run, the avatar the member set, the Qu page row, and the order records page, whose first screen
 * loads when it opens (empty for a member without orders, then with the member's order, unpaid).
 */
@RunWith(RobolectricTestRunner.class)
public class PersonTest {
    @Rule
    public ApiServerRule server = new ApiServerRule();

    /**
     * Set by openMeTab so that a test can pause and resume the same main screen it opened.
     */
    private ActivityController<MainActivity> main;

    @Before
    @After
    public void reset() {
        MeScreens.reset();
    }

    private View openMeTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        View screen = main.get().getWindow().getDecorView();
        // Gives the starting main screen 1500 ms of idle time before the tab is tapped.
        idle(1500);
        tapLabel(screen, "我的");
        // The "活动中心" label is the sign that the me tab has loaded, so every caller starts from a
        // shown tab.
        waitForView(screen, text("活动中心"));
        return screen;
    }

    @Test
    public void theSettingsOfferTeenModeAndItsPageOpens() {
        tapLabel(openMeTab(), "设置");
        // The settings page is built from the intent the tap started, because the row's tap only
        // records that intent.
        View settings = Robolectric.buildActivity(SettingActivity.class, nextStarted()).setup().get()
                .getWindow().getDecorView();
        tapLabel(settings, "青少年模式");
        // Only the started intent's class is checked, and the teen-mode page itself is not built.
        assertEquals(AdolescentModelHomeActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void theBannerShowsItsPictureAndOpensItsPage() {
        View screen = openMeTab();
        // The member info the me tab saved is read back as JSON from the preferences, which shows
        // the banner's data came from the server's reply.
        MemberInfo info = JSONUtils.fromJson(SpUtil.getData("key_member_info", ""), MemberInfo.class);
        assertTrue(info.getLoopPic().get(0).getImage().endsWith("/media/cover/banner1.png"));

        BannerSlideShowView banner = (BannerSlideShowView) find(screen, v -> v instanceof BannerSlideShowView);
        // The banner's page is taken as its first SimpleDraweeView that sits inside a ViewGroup.
        View page = find(banner, v -> v instanceof SimpleDraweeView && v.getParent() instanceof ViewGroup);
        tap(page);
        Intent next = nextStarted();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("extra_web_url").endsWith("/h5/invite.html"));
    }

    @Test
    public void aLoginShowsTheMembersRowsInTheSameRun() {
        View screen = openMeTab();
        assertNull(find(screen, text("邀请好友")));

        // back from the login page with a member
        server.loginMember("13600136000");
        // Pausing and resuming the same controller stands for coming back to the screen, and the
        // tab must then show the member's rows without a new start.
        main.pause().resume();
        waitForView(screen, text("邀请好友"));
    }

    @Test
    public void theOrderListLoadsWhenItOpens() {
        server.loginMember("13500135000");
        // The member has no orders yet, so the first open shows the empty state.
        View screen = MeScreens.open(OrderListActivity.class, "qkan://app/order_list", "from", "test");
        waitForView(screen, text("暂无充值记录"));

        // An order of 600 labelled "6元" is created and never paid, so the page opened again must
        // list it as "充值6元" and "未支付".
        assertEquals(0, server.await(PayEvent.class, QkdApi.getPayApi().createAliOrder(600, "6元").requestId).code);
        screen = MeScreens.open(OrderListActivity.class, "qkan://app/order_list", "from", "test");
        waitForView(screen, text("充值6元"));
        waitForView(screen, text("未支付"));
    }

    @Test
    public void theQuRowOpensTheQuPage() {
        View screen = openMeTab();
        tapLabel(screen, "趣专区");
        Intent next = nextStarted();
        assertEquals(QuWebActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("extra_web_url").endsWith("/h5/qu.html"));
    }

    @Test
    public void theAvatarTheMemberSetShowsOnTheMeTab() throws Exception {
        server.loginMember("13400134000");
        // the cropped picture saved as the avatar page's presenter saves it: uploaded, then its URL set
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "avatar.jpg");
        // A solid blue 96×96 picture, saved as a JPEG at quality 90, gives a colour that is easy
        // to tell from the grey placeholder.
        Bitmap blue = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
        blue.eraseColor(Color.BLUE);
        try (OutputStream out = new FileOutputStream(picture)) {
            blue.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The upload returns the picture's URL, and submitting it as the "avatar" field is what
        // the me tab later loads.
        AccountEvent upload = server.await(AccountEvent.class, QkdApi.getAccountApi().uploadAvatar(picture).requestId);
        String url = ((UploadAvatarResponse) upload.data).getData().getUrl();
        server.await(AccountEvent.class,
                QkdApi.getAccountApi().submitUserInfo(Collections.singletonMap("avatar", url)).requestId);

        View avatar = waitForView(openMeTab(), id(R.id.person_icon_img));
        // drawn frame by frame, the picture fades in over the grey placeholder
        Bitmap frame = Bitmap.createBitmap(avatar.getWidth(), avatar.getHeight(), Bitmap.Config.ARGB_8888);
        // The drawn frame is polled until its centre pixel has blue above 200 and red below 50,
        // ranges that allow for JPEG's lossy colours and for the fade, which is still partly grey
        // at first.
        ApiServerRule.waitFor(() -> {
            idle(100);
            avatar.draw(new Canvas(frame));
            int centre = frame.getPixel(frame.getWidth() / 2, frame.getHeight() / 2);
            return Color.blue(centre) > 200 && Color.red(centre) < 50;
        });
    }
}
