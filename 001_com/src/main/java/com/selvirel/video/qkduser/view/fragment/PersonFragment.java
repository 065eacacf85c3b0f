/*
 * Drives the personal profile screen. On resume or when it is shown again, it asks an account
 * presenter for member info if a token exists, or for guest info if not. Its callbacks store the
 * returned MemberInfo, cache it as JSON, and redraw the header, the banner and the server-built
 * menu rows. Watch history comes from UserPresenter through onHistoryLoaded into a horizontal
 * list. Red dots come from the heartbeat model on resume or from a bus event. A one-time intro
 * highlight points at the newbie menu row, and back presses are consumed while it shows.
 */
package com.selvirel.video.qkduser.view.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.inno.innosecure.InnoSecureUtils;
import com.norvarel.framework.annotation.Route;
import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.framework.router.Router;
import com.selvirel.ThirdKeyUtil;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.config.model.HeartModel;
import com.selvirel.sdk.user.model.HistoryVideoModel;
import com.selvirel.sdk.user.model.LoopPicItem;
import com.selvirel.sdk.user.model.MemberInfo;
import com.selvirel.sdk.user.model.MenuItem;
import com.selvirel.sdk.user.model.UserModel;
import com.selvirel.sdk.util.OSUtil;
import com.selvirel.sdk.video.HighLightEvent;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.DensityUtil;
import com.selvirel.util.DeviceUtil;
import com.selvirel.util.ListUtils;
import com.selvirel.util.SpUtil;
import com.selvirel.video.qkdbase.activity.MainActivity;
import com.selvirel.video.qkdbase.base.BaseFragment;
import com.selvirel.video.qkdbase.base.BaseRecyclerAdapter;
import com.selvirel.video.qkdbase.config.H5PathUtil;
import com.selvirel.video.qkdbase.event.LoginOrLogoutEvent;
import com.selvirel.video.qkdbase.event.PersonDotEvent;
import com.selvirel.video.qkdbase.presenter.IAccountPresenter;
import com.selvirel.video.qkdbase.presenter.impl.AccountPresenter;
import com.selvirel.video.qkdbase.service.HeartUtil;
import com.selvirel.video.qkdbase.util.MainTabIntroManager;
import com.selvirel.video.qkdbase.util.PersonRedDotManager;
import com.selvirel.video.qkdbase.util.RedDotManager;
import com.selvirel.video.qkdbase.view.AccountViewWrapper;
import com.selvirel.video.qkdbase.view.IAccountView;
import com.selvirel.video.qkdbase.widget.AvatarLevelViewFresco;
import com.selvirel.video.qkdbase.widget.dialog.CrashCatchLinearManager;
import com.selvirel.video.qkdbase.widget.highlight.HighLight;
import com.selvirel.video.qkdbase.widget.highlight.position.OnBottomPosCallback;
import com.selvirel.video.qkduser.R;
import com.selvirel.video.qkduser.R2;
import com.selvirel.video.qkduser.presenter.impl.UserPresenter;
import com.selvirel.video.qkduser.utils.CacheCollectListUtil;
import com.selvirel.video.qkduser.view.IUserView;
import com.selvirel.video.qkduser.view.adapter.BannerAdapter;
import com.selvirel.video.qkduser.view.adapter.HistoryAdapter;
import com.selvirel.video.qkduser.widget.PersonItemLayout;
import com.selvirel.video.qkduser.widget.slidview.BannerSlideShowView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import statistic.report.ReportUtil;

/**
 * Registered under a router URI so other screens can open it by path; as an IUserView it receives
 * history results from UserPresenter.
 */
@Route("qkan://app/fragment/person_fragment")
public class PersonFragment extends BaseFragment implements IUserView {

    /**
     * Root content layout; its view tree observer is used to wait for layout before the intro
     * highlight is placed.
     */
    @BindView(R2.id.layout_person_content)
    LinearLayout mLayoutPersonContent;

    @BindView(R2.id.person_icon_img)
    AvatarLevelViewFresco mIconImg;
    @BindView(R2.id.person_name_tv)
    TextView mNameTv;
    @BindView(R2.id.person_code_tv)
    TextView mInviteCodeTv;
    /**
     * Shown instead of mUnloginLayout whenever a token is present; refreshUserInfo toggles the
     * two.
     */
    @BindView(R2.id.person_login_layout)
    RelativeLayout mLoginLayout;
    @BindView(R2.id.person_un_login_layout)
    LinearLayout mUnloginLayout;
    @BindView(R2.id.person_item_collect)
    PersonItemLayout mCollectLayout;
    @BindView(R2.id.person_game_layout)
    PersonItemLayout mPushGameLayout;
    @BindView(R2.id.person_item_feedback)
    PersonItemLayout mFeedbackLayout;
    @BindView(R2.id.person_item_setting)
    PersonItemLayout mSettingLayout;
    @BindView(R2.id.person_item_history)
    PersonItemLayout mHistoryLayout;
    @BindView(R2.id.person_msg_layout)
    PersonItemLayout mPushMsgLayout;

    /**
     * Horizontal strip of watched videos, visible only while onHistoryLoaded has a non-empty list.
     */
    @BindView(R2.id.person_item_history_rec)
    RecyclerView mHistoryRecy;
    /**
     * Separator shown together with the history strip; the history row's own line is shown in its
     * place when the strip is hidden.
     */
    @BindView(R2.id.person_item_history_line)
    View mHistoryLine;
    /**
     * Card hidden by refreshUserInfo when there is no invite URL, no newbie menu item, no wallet
     * URL and no withdraw URL.
     */
    @BindView(R2.id.cv_menu)
    CardView mCvMenu;

    /**
     * Container that bindMenuItems empties and refills with one PersonItemLayout per visible menu
     * entry.
     */
    @BindView(R2.id.ll_config_items)
    LinearLayout configItem;

    @BindView(R2.id.person_slide_show_view)
    BannerSlideShowView mBannerView;

    /**
     * Created once in initAdapter with the initial historyVideos list, and later given each new
     * list through setVideos.
     */
    private HistoryAdapter historyAdapter;

    private UserPresenter userPresenter;
    private IAccountPresenter accountPresenter;
    private IAccountView accountView;
    /**
     * Stays null until a logged-in start or an account callback sets it; refreshUserInfo does
     * nothing while it is null.
     */
    private MemberInfo memberInfo;

    /**
     * The last list passed to bindMenuItems, along with menuItemsLogin, so an identical rebind for
     * the same login state can be skipped.
     */
    private List<MenuItem> menuItems;
    private boolean menuItemsLogin;

    /**
     * Checked first by every account callback; onDestroy clears it, so results that arrive after
     * destruction return early.
     */
    private SoftReference<Fragment> fragmentRef;

    private List<HistoryVideoModel> historyVideos = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_person;
    }

    @Override
    protected void onPreInit() {
        super.onPreInit();
    }

    @Override
    protected void initView(View view) {
        // Presenters come first because initPresenters may already call refreshUserInfo when a
        // user is logged in.
        initPresenters();
        initAdapter();
    }

    private void initAdapter() {
        // Horizontal and not reversed, so the first history entry sits at the left edge.
        mHistoryRecy.setLayoutManager(new CrashCatchLinearManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        historyAdapter = new HistoryAdapter(contextRef.get(), historyVideos);
        historyAdapter.setOnItemClickListener(new com.selvirel.video.qkdbase.base.listener.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The position indexes historyVideos as it is when clicked, which onHistoryLoaded
                // may have replaced. The content type string is parsed as an integer: 1 opens the
                // long-video detail route, and any other number opens the small-video route, with
                // the source fixed at 6.
                Router.build(Integer.valueOf(historyVideos.get(position).getContentType()) == 1 ?
                        "qkan://app/video_detail" : "qkan://app/small_video_detail")
                        .with("extra_news_id_only", true)
                        .with("extra_news_from", 6)
                        .with("extra_news_video_id", historyVideos.get(position).getId())
                        .go(getActivity());
            }
        });
        mHistoryRecy.setAdapter(historyAdapter);
    }

    private void initPresenters() {
        userPresenter = new UserPresenter(this);
        fragmentRef = new SoftReference<>(this);
        // Overrides the wrapper's account callbacks so each result updates this fragment's state
        // and views after the base handling runs.
        accountView = new AccountViewWrapper(this) {
            @Override
            public void getMemberInfoSuccess(MemberInfo memberInfo) {
                super.getMemberInfoSuccess(memberInfo);
                // A cleared reference means onDestroy has run, so the result is dropped.
                if (fragmentRef == null || fragmentRef.get() == null) {
                    return;
                }
                if (ContextUtil.getContext() == null || memberInfo == null) {
                    return;
                }
                PersonFragment.this.memberInfo = memberInfo;
                // Caches the latest member info as JSON under key_member_info, overwriting any
                // earlier copy.
                SpUtil.putData("key_member_info", JSONUtils.toJson(PersonFragment.this.memberInfo));

                if (PersonFragment.this.getContext() != null) {
                    // Takes the login user name from the stored user, or an empty string when not
                    // logged in, and copies it onto the server's user model before saving. The
                    // saved user therefore keeps the name held locally.
                    UserModel userModel = AccountUtil.getInstance().getUser();
                    String name = "";
                    if (AccountUtil.getInstance().isLogin(userModel)) {
                        name = userModel.getLoginUserName();
                    }
                    userModel = PersonFragment.this.memberInfo.getUserModel();
                    userModel.setLoginUserName(name);
                    AccountUtil.getInstance().saveUser(userModel);
                }

                // Views are only touched while the fragment is still attached.
                if (!PersonFragment.this.isDetached()) {
                    refreshUserInfo();
                    bindBanner(PersonFragment.this.memberInfo.getLoopPic());
                    // true lets entries with needLogin 1 through in bindMenuItems.
                    bindMenuItems(PersonFragment.this.memberInfo.getMenu(), true);
                }
            }

            @Override
            public void getMemberInfoFailed(int code, String message) {
                super.getMemberInfoFailed(code, message);
                if (fragmentRef == null || fragmentRef.get() == null) {
                    return;
                }

            }

            @Override
            public void getGuestInfoSuccess(MemberInfo memberInfo) {
                super.getGuestInfoSuccess(memberInfo);
                if (fragmentRef == null || fragmentRef.get() == null) {
                    return;
                }
                if (ContextUtil.getContext() == null || memberInfo == null) {
                    return;
                }
                // Guest results are cached under the same key as member results, so the latest of
                // either wins.
                PersonFragment.this.memberInfo = memberInfo;
                SpUtil.putData("key_member_info", JSONUtils.toJson(PersonFragment.this.memberInfo));

                if (!PersonFragment.this.isDetached()) {
                    refreshUserInfo();
                    bindBanner(PersonFragment.this.memberInfo.getLoopPic());
                    // false keeps only entries with needLogin 0, for example a guest never sees a
                    // login-only row.
                    bindMenuItems(PersonFragment.this.memberInfo.getMenu(), false);
                }
            }

            @Override
            public void getGuestInfoFailed(int code, String message) {
                super.getGuestInfoFailed(code, message);
                if (fragmentRef == null || fragmentRef.get() == null) {
                    return;
                }

            }
        };

        ((MainActivity) getActivity()).setBackPressedCallback(new MainActivity.BackPressedCallback() {
            // The host is cast to MainActivity, so the fragment must live in that activity.
            // Returning true consumes the back press while the intro highlight is on screen;
            // otherwise the activity handles it.
            @Override
            public boolean onBackPressed() {
                if (highLight != null && highLight.isShowing()) {
                    return true;
                }
                return false;
            }
        });

        accountPresenter = new AccountPresenter(accountView);
        UserModel userModel = AccountUtil.getInstance().getUser();
        // For a logged-in user a blank MemberInfo is set, so refreshUserInfo passes its null check
        // and shows the logged-in layout before the network result fills it in.
        if (AccountUtil.getInstance().isLogin(userModel)) {
            memberInfo = new MemberInfo();
            refreshUserInfo();
            InnoSecureUtils.getSign(getContext());
        }
    }

    @Override
    public void onDestroy() {
        // Clears the collect cache before the base teardown; the soft reference is cleared last so
        // pending callbacks stop.
        CacheCollectListUtil.clear();
        super.onDestroy();
        fragmentRef.clear();
    }

    @Override
    public void onResume() {
        super.onResume();
        // First redraws from whatever memberInfo is held, then requests fresh account data,
        // history and heartbeat config, and finally applies any red spot already in the shared
        // heartbeat model.
        refreshUserInfo();
        refreshLoginState();
        loadHistory();
        HeartUtil.getInstance().loadConfig(getContext());
        HeartModel.RedSpotEntity redSpotEntity = PersonRedDotManager.heartModel.getRedSpot();
        if (redSpotEntity != null) {
            showRedDot(redSpotEntity);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes a showing highlight so it does not stay over whatever screen comes next.
        if (highLight != null && highLight.isShowing()) {
            highLight.remove();
        }
        onInvisible();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Becoming visible repeats the onResume requests except refreshUserInfo; becoming hidden
        // removes the highlight and stops banner autoplay. Autoplay is turned back on only by the
        // next bindBanner.
        if (!hidden) {
            refreshLoginState();
            loadHistory();
            HeartUtil.getInstance().loadConfig(getContext());
            HeartModel.RedSpotEntity redSpotEntity = PersonRedDotManager.heartModel.getRedSpot();
            if (redSpotEntity != null) {
                showRedDot(redSpotEntity);
            }
        } else {
            if (highLight != null && highLight.isShowing()) {
                highLight.remove();
            }
            if (mBannerView != null) {
                mBannerView.setAutoPlay(false);
            }
            onInvisible();
        }
    }

    private void showRedDot(HeartModel.RedSpotEntity redSpotEntity) {
        if (redSpotEntity == null) {
            return;
        }
        // Dots are only switched on here: a message count above zero lights the message row, and a
        // true collect flag lights the collect row. Each case also records that the dot was shown.
        int messageCount = redSpotEntity.getMessage();
        boolean isCollect = redSpotEntity.isCollect();
        redSpotEntity.isOffline();
        redSpotEntity.isBookshelf();
        if (messageCount > 0) {
            mPushMsgLayout.setRedDotVisibility(View.VISIBLE);
            PersonRedDotManager.markShown(PersonRedDotManager.Action.MESSAGE);
        }
        if (isCollect) {
            mCollectLayout.setRedDotVisibility(View.VISIBLE);
            PersonRedDotManager.markShown(PersonRedDotManager.Action.COLLECT);
        }
    }

    /**
     * Shows the newbie intro at most once per stored flag, and only for a logged-in, added,
     * visible fragment that has a newbie row.
     */
    private void showIntroHighlight(boolean isLogin, PersonItemLayout view) {
        if (isLogin) {
            // For logged-in binds, introEnabled becomes true exactly when a newbie row exists;
            // guest binds leave it unchanged.
            MainTabIntroManager.introEnabled = view != null;
        }
        // The flag is written before the listener runs, so a second bind cannot queue another
        // intro. For example, on the first logged-in bind with a newbie row the flag goes from
        // false to true and one listener is added.
        if (isAdded() && !isHidden() && isLogin && !SpUtil.getData("key_intro_person_task", false) && view != null) {
            SpUtil.putData("key_intro_person_task", true);
            mLayoutPersonContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        // The listener removes itself on its first call, so the highlight is built
                        // once; API 16 renamed the removal method.
                        mLayoutPersonContent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        mLayoutPersonContent.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                    // Created lazily and reused; cleanTips drops earlier tips so only the newbie
                    // row is highlighted.
                    if (highLight == null) {
                        highLight = new HighLight(getActivity()).enableNext();
                    }
                    highLight.cleanTips();
                    // The tip layout is placed below the row with a 10dp offset.
                    highLight.addHighLight(view, R.layout.layout_high_light_person_task, new OnBottomPosCallback(DensityUtil.dp2px(10.0f)), (View.OnClickListener) null);
                    highLight.show();
                }
            });
        }
    }

    private void refreshUserInfo() {
        // Quietly skips when the views are not bound yet or no member info exists.
        if (null == mUnloginLayout || null == mLoginLayout || null == mIconImg || null == mNameTv || null == mInviteCodeTv || memberInfo == null) {
            return;
        }
        // The card stays visible if any one of the four entries exists. For example, only a wallet
        // URL is enough; all four empty hides it.
        boolean hasInvite = !TextUtils.isEmpty(H5PathUtil.getH5UrlBody(getContext()).getActInvite());
        boolean hasAct = findNewbieItem(memberInfo.getMenu()) != null;
        boolean hasWallet = !TextUtils.isEmpty(H5PathUtil.getH5UrlBody(getContext()).getWallet());
        boolean hasWithdraw = !TextUtils.isEmpty(H5PathUtil.getH5UrlBody(getContext()).getWithdraw());
        if (!hasInvite && !hasAct && !hasWallet && !hasWithdraw) {
            mCvMenu.setVisibility(View.GONE);
        }else{
            mCvMenu.setVisibility(View.VISIBLE);
        }
        // Login is judged by the stored token, not by memberInfo; with no token only the login
        // prompts are shown.
        if (TextUtils.isEmpty(OSUtil.getToken(getContext()))) {
            mUnloginLayout.setVisibility(View.VISIBLE);
            mLoginLayout.setVisibility(View.GONE);
        } else {
            mLoginLayout.setVisibility(View.VISIBLE);
            mUnloginLayout.setVisibility(View.GONE);
            mIconImg.setAvatarUrl(memberInfo.getAvatar());
            mNameTv.setText(memberInfo.getNickname());
            // The invite code is formatted into a fixed label through the non-empty getter.
            mInviteCodeTv.setText(String.format("复制邀请码 %s", memberInfo.getInviteCodeNoEmpty()));
        }
    }

    /**
     * Opens account settings and reports menu key 1.
     */
    @OnClick(R2.id.person_login_layout)
    public void onAccountClick(View view) {
        Router.build("qkan://app/account_setting").go(mContext);
        ReportUtil.reportMenuClick(new ReportInfo().setMenuKey("1"));
    }


    @OnClick({R2.id.person_login_tel_img, R2.id.person_login_wechat_img})
    public void onLoginClick(View view) {
        // The phone route is started from the context with from 1. The bind route is started from
        // the fragment, with member loading off, the configured app id and from 2.
        if (view.getId() == R.id.person_login_tel_img) {
            Router.build("qkan://app/account_login").with("from", "1").go(mContext);
        } else if (view.getId() == R.id.person_login_wechat_img) {
            Router.build("qkan://app/bind_wechat").with("should_load_member", false).with("wx_appid", ThirdKeyUtil.getWxAppId()).with("from", "2").go(this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (getContext() == null) {
            return;
        }
    }

    @OnClick(R2.id.person_msg_layout)
    public void onMsgClick(View view) {
        // Returns early when checkLogin, given 5, reports false.
        if (!checkLogin("5")) {
            return;
        }
        // Marks the message dot as read, hides it, and resets the red dot timestamp and count to 0
        // before opening the message page URL.
        PersonRedDotManager.markRead(PersonRedDotManager.Action.MESSAGE);
        mPushMsgLayout.setRedDotVisibility(View.GONE);
        RedDotManager.getInstance().saveResetTimestamp();
        RedDotManager.getInstance().saveMount(0);
        Router.build("qkan://app/web_activity").with("extra_web_url", H5PathUtil.getH5UrlBody(contextRef.get()).getMessage()).go(contextRef.get());
        ReportUtil.reportMenuClick(new ReportInfo().setMenuKey("6"));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PersonDotEvent event) {
        // Delivered on the main thread by the event bus; showRedDot ignores a null red spot.
        HeartModel heartModel = event.getmHeartModel();
        HeartModel.RedSpotEntity redSpotEntity = heartModel.getRedSpot();
        showRedDot(redSpotEntity);
    }

    @OnClick({R2.id.person_item_history, R2.id.person_item_collect, R2.id.person_item_feedback, R2.id.person_item_setting, R2.id.person_game_layout})
    public void onItemClick(View view) {
        if (view.getId() == R.id.person_item_history) {
            // History uses the collect route with is_history true, while the collect row opens the
            // same route without that argument.
            Bundle args = new Bundle();
            args.putBoolean("is_history", true);
            Router.build("qkan://app/collect").with(args).go(getActivity());
            ReportUtil.reportMenuClick(new ReportInfo().setMenuKey("4"));
        } else if (view.getId() == R.id.person_item_collect) {
            Router.build("qkan://app/collect").go(this);
            ReportUtil.reportMenuClick(new ReportInfo().setMenuKey("5"));
        } else if (view.getId() == R.id.person_game_layout) {
            String channel = DeviceUtil.getDeviceCode(ContextUtil.getContext());
            if (channel.equals("")) {
                channel = OSUtil.getDeviceCode(ContextUtil.getContext());
            } else {
                channel = DeviceUtil.getDeviceCode(ContextUtil.getContext());
            }
            ReportUtil.reportMenuClick(new ReportInfo().setMenuKey("16"));
        } else if (view.getId() == R.id.person_item_feedback) {
            // Feedback requires login; when checkLogin, given 11, fails nothing is opened or
            // reported.
            if (!checkLogin("11")) {
                return;
            }
            Router.build("qkan://app/web_activity").with("extra_web_url", H5PathUtil.getH5UrlBody(getContext()).getFeedback()).go(getContext());
            ReportUtil.reportMenuClick(new ReportInfo().setMenuKey("8"));
        } else if (view.getId() == R.id.person_item_setting) {
            Router.build("qkan://app/setting").go(this);
            ReportUtil.reportMenuClick(new ReportInfo().setMenuKey("9"));
        }
    }

    /**
     * Results arrive through the accountView callbacks: guest info when there is no token, member
     * info otherwise.
     */
    private void refreshLoginState() {
        if (TextUtils.isEmpty(OSUtil.getToken(getContext()))) {
            requestGuestInfo();
        } else {
            accountPresenter.loadMemberInfo();
        }
    }

    private void checkNewbieItem(List<MenuItem> menuItems) {
        MenuItem newbieMenuItem = findNewbieItem(menuItems);
        if (newbieMenuItem != null) {
        }
    }

    /**
     * Linear scan that returns the first entry whose key is act_newbie, or null for a null or
     * empty list or when there is no match.
     */
    private MenuItem findNewbieItem(List<MenuItem> menuItems) {
        if (!ListUtils.isEmpty(menuItems)) {
            for (MenuItem menuItem : menuItems) {
                if ("act_newbie".equals(menuItem.getKey())) {
                    return menuItem;
                }
            }
        }
        return null;
    }

    /**
     * Rebuilds the menu rows from server data and then hands any newbie row to showIntroHighlight.
     */
    private void bindMenuItems(List<MenuItem> menuItems, boolean isLogin) {
        checkNewbieItem(menuItems);
        if (configItem == null) {
            return;
        }
        // An empty list clears the rows before the sameness check, so an empty rebind still ends
        // with no rows.
        if (ListUtils.isEmpty(menuItems) && configItem != null) {
            configItem.removeAllViews();
        }
        // A list equal to the previous one, bound for the same login state, returns here. In that
        // case nothing is rebuilt and showIntroHighlight is not called again.
        if (ListUtils.isSame(menuItems, this.menuItems) && isLogin == menuItemsLogin) {
            return;
        }
        // Recorded before the rows are built, so the next identical call returns early.
        this.menuItems = menuItems;
        menuItemsLogin = isLogin;
        PersonItemLayout newbieItem = null;
        configItem.removeAllViews();
        if (menuItems != null && menuItems.size() > 0) {
            PersonItemLayout item;
            for (int i = 0; i < menuItems.size(); i++) {
                final MenuItem menuItem = menuItems.get(i);
                // needLogin 0 is always shown, 1 only when logged in, and any other value never.
                if ((menuItem.getNeedLogin() == 1 && isLogin) || menuItem.getNeedLogin() == 0) {
                    item = new PersonItemLayout(getContext());
                    item.setTitle(menuItem.getName());
                    if (null != menuItem.getIcon() && !TextUtils.isEmpty(menuItem.getIcon())) {
                        item.setIconImg(menuItem.getIcon());
                    }
                    // The listener captures this row's final menuItem, so each row opens its own
                    // entry.
                    item.setOnClickListener(view -> {
                        String url = "";
                        String report = "";
                        boolean needSdk = false;
                        // Each known key sets its report key and URL. The default case keeps an
                        // empty report key and uses the item's URL as given.
                        switch (menuItem.getKey()) {
                            case "act_newbie":
                                report = "3";
                                url = menuItem.getUrl();
                                break;
                            case "game_center":
                                report = "16";
                                // With the SDK flag the URL is used as given and the SDK web route
                                // opens it. Otherwise the device code is appended directly: URL u
                                // and code c give u followed by c, with no separator added.
                                if (menuItem.isQappSdk()) {
                                    url = menuItem.getUrl();
                                } else {
                                    // The device code comes from DeviceUtil, falling back to
                                    // OSUtil when it is empty.
                                    String channel = DeviceUtil.getDeviceCode(ContextUtil.getContext());
                                    if (channel.equals("")) {
                                        channel = OSUtil.getDeviceCode(ContextUtil.getContext());
                                    } else {
                                        channel = DeviceUtil.getDeviceCode(ContextUtil.getContext());
                                    }
                                    url = menuItem.getUrl() + channel;

                                }
                                needSdk = menuItem.isQappSdk();
                                break;
                            case "act_invite":
                                report = "10";
                                url = menuItem.getUrl();
                                break;
                            case "activity_center":
                                report = "12";
                                url = menuItem.getUrl();
                                break;
                            case "inside_increment":
                                report = "19";
                                if (menuItem.isQappSdk()) {
                                    url = menuItem.getUrl();
                                } else {
                                    String channel = DeviceUtil.getDeviceCode(ContextUtil.getContext());
                                    if (channel.equals("")) {
                                        channel = OSUtil.getDeviceCode(ContextUtil.getContext());
                                    } else {
                                        channel = DeviceUtil.getDeviceCode(ContextUtil.getContext());
                                    }
                                    url = menuItem.getUrl() + channel;

                                }
                                needSdk = menuItem.isQappSdk();
                                break;
                            default:
                                url = menuItem.getUrl();
                                break;
                        }
                        // needSdk is true only for game_center and inside_increment entries
                        // flagged for the SDK; all other entries open the normal web route.
                        Router.build(needSdk ? "qkan://app/qu_web_activity" : "qkan://app/web_activity")
                                .with("extra_web_url", url)
                                .go(getContext());
                        ReportUtil.reportMenuClick(new ReportInfo().setMenuKey(report));
                    });
                    item.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.selector_person_item));
                    // Both branches add the row; the newbie row is also kept, and if several
                    // match, the last one becomes the highlight target.
                    if (!TextUtils.equals("act_newbie", menuItem.getKey())) {
                        configItem.addView(item);
                    } else {
                        // the newbie entry is listed and also serves as the intro highlight target
                        configItem.addView(item);
                        newbieItem = item;
                    }
                }
            }
        }
        // Also called when no newbie row was built, which for a logged-in bind sets introEnabled
        // to false.
        showIntroHighlight(isLogin, newbieItem);
    }


    private void requestGuestInfo() {
        accountPresenter.loadGuestInfo();
    }

    /**
     * Autoplay is turned off while the adapter and listener are replaced, then turned back on; a
     * null or empty list hides the banner.
     */
    private void bindBanner(List<LoopPicItem> loopPic) {
        if (mBannerView == null) {
            return;
        }
        if (loopPic != null && loopPic.size() > 0) {
            mBannerView.setAutoPlay(false);
            mBannerView.setDotLinVisible(true);
            mBannerView.setInfiniteScroll(true);
            mBannerView.setSlideAdapter(new BannerAdapter(getContext(), loopPic));
            mBannerView.setOnPageItemClickListener((view, position) -> {
                // The position indexes the list captured at bind time, not any later one.
                LoopPicItem item = loopPic.get(position);
                if (item != null) {
                    String url = item.getClick();
                    // inside_increment banners open the SDK web route and others the normal one;
                    // every banner click reports key 11.
                    Router.build(TextUtils.equals(item.getKey(), "inside_increment")
                            ? "qkan://app/qu_web_activity" : "qkan://app/web_activity")
                            .with("extra_web_url", url)
                            .go(getContext());
                    ReportUtil.reportMenuClick(new ReportInfo().setMenuKey("11"));
                }
            });
            mBannerView.setAutoPlay(true);
            mBannerView.setVisibility(View.VISIBLE);
        } else {
            mBannerView.setVisibility(View.GONE);
        }
    }

    private void loadHistory() {
        userPresenter.getHistoryList();
    }

    /**
     * Lazily created by showIntroHighlight; the back callback, pause, hide and view teardown all
     * check it.
     */
    private HighLight highLight;

    @Override
    public void onDestroyView() {
        // The highlight is removed before the views go, and the user presenter is destroyed after
        // the base teardown.
        if (highLight != null && highLight.isShowing()) {
            highLight.remove();
        }
        super.onDestroyView();
        userPresenter.onDestroy();
    }

    @Override
    public void onHistoryLoaded(List<HistoryVideoModel> histories) {
        if (!ListUtils.isEmpty(histories)) {
            if (!ListUtils.isSame(historyVideos, histories)) {
                this.historyVideos = histories;
                historyAdapter.setVideos(this.historyVideos);
                historyAdapter.notifyDataSetChanged();
                mHistoryRecy.setVisibility(View.VISIBLE);
                mHistoryLayout.setLineVisibility(View.GONE);
                mHistoryLine.setVisibility(View.VISIBLE);
            }
        } else {
            mHistoryRecy.setVisibility(View.GONE);
            mHistoryLayout.setLineVisibility(View.VISIBLE);
            mHistoryLine.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginOrLogoutEvent(LoginOrLogoutEvent event) {
        switch (event.type) {
            case 0:
                onResume();
                break;
            case 1:
                refreshUserInfo();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHighLightEvent(HighLightEvent event) {
    }
}
