/*
 * Shows one author's profile page: the author id comes from the launching intent, the presenter is
 * asked for the author's info, and its callbacks fill the header and build the content pager. The
 * comma-separated content type string decides whether the page shows a pager, a single page
 * without tabs, or nothing below the header. A follow tap first passes a login check, then goes
 * through the presenter. Its success callbacks update the button and post events, and this
 * activity also receives those events for its own author. A new intent reruns initData and
 * initView, so the same instance reloads for another author.
 */
package com.selvirel.video.qkdcontent.view.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norvarel.framework.annotation.Route;
import com.selvirel.sdk.author.model.AuthorInfo;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.share.util.ToastUtil;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.ScreenUtil;
import com.selvirel.util.TextUtil;
import com.selvirel.util.WeakHandler;
import com.selvirel.util.widget.MsgUtilsWrapper;
import com.selvirel.video.qkdbase.activity.BaseActivity;
import com.selvirel.video.qkdbase.config.OS;
import com.selvirel.video.qkdbase.event.LoginClosedEvent;
import com.selvirel.video.qkdbase.event.LoginOrLogoutEvent;
import com.selvirel.video.qkdbase.widget.AvatarLevelViewFresco;
import com.selvirel.video.qkdbase.widget.indicator.ColorTransitionPagerTitleView;
import com.selvirel.video.qkdbase.widget.indicator.CommonNavigator;
import com.selvirel.video.qkdbase.widget.indicator.CommonNavigatorAdapter;
import com.selvirel.video.qkdbase.widget.indicator.IPagerIndicator;
import com.selvirel.video.qkdbase.widget.indicator.IPagerTitleView;
import com.selvirel.video.qkdbase.widget.indicator.LinePagerIndicator;
import com.selvirel.video.qkdbase.widget.indicator.MagicIndicator;
import com.selvirel.video.qkdbase.widget.indicator.SimplePagerTitleView;
import com.selvirel.video.qkdbase.widget.indicator.ViewPagerHelper;
import com.selvirel.video.qkdbase.widget.viewpager.ViewPagerFixed;
import com.selvirel.video.qkdcontent.R;
import com.selvirel.video.qkdcontent.R2;
import com.selvirel.video.qkdcontent.model.FollowAuthorEvent;
import com.selvirel.video.qkdcontent.model.ReloadChannelListEvent;
import com.selvirel.video.qkdcontent.presenter.IAuthorHomePagePresenter;
import com.selvirel.video.qkdcontent.presenter.impl.AuthorHomePagePresenter;
import com.selvirel.video.qkdcontent.view.IAuthorHomePageView;
import com.selvirel.video.qkdcontent.view.adapter.AuthorHomePageFragmentAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import statistic.report.ReportUtil;

@Route("qkan://app/author_home_page")
public class AuthorHomePageActivity extends BaseActivity implements IAuthorHomePageView {

    /**
     * Key of the intent extra carrying the author id. When it is absent or empty, initView sends
     * no request and the page stays blank.
     */
    public static final String EXTRA_AUTHOR_ID = "extra_author_id";

    @BindView(R2.id.alvf_avatar)
    AvatarLevelViewFresco mAlvfAvatar;
    @BindView(R2.id.iv_space_grey)
    ImageView mIvSpaceGrey;
    @BindView(R2.id.mi_menu)
    MagicIndicator mMiMenu;
    @BindView(R2.id.vpf_content)
    ViewPagerFixed mVpfContent;
    @BindView(R2.id.tv_author_name)
    TextView mTvAuthorName;
    @BindView(R2.id.tv_video_count)
    TextView mTvVideoCount;
    @BindView(R2.id.tv_video_count_label)
    TextView mTvVideoCountLabel;
    @BindView(R2.id.tv_fans_count)
    TextView mTvFansCount;
    @BindView(R2.id.tv_fans_count_label)
    TextView mTvFansCountLabel;
    @BindView(R2.id.tv_attention)
    TextView mTvAttention;
    @BindView(R2.id.iv_line)
    ImageView mIvLine;

    /**
     * Created in initView; it reports back through showAuthorInfo, showError and the follow and
     * unfollow callbacks below.
     */
    private IAuthorHomePagePresenter presenter;
    private AuthorHomePageFragmentAdapter fragmentAdapter;

    /**
     * Null until showAuthorInfo receives a non-null value, so follow taps and follow events do
     * nothing before the first successful load.
     */
    private AuthorInfo authorInfo;
    /**
     * Tab labels filled by applyContentTypes and read by the navigator adapter by index.
     */
    private List<String> titles = new ArrayList<>();
    private String[] contentTypes;
    private int selectedIndex = 0;
    /**
     * getStringExtra returns null when the extra is missing, so later checks use
     * TextUtils.isEmpty, which treats null and "" alike.
     */
    private String authorId = "";

    @Override
    protected void initData() {
        super.initData();
        handler = new WeakHandler();

        // Read again on every onNewIntent, because setIntent there swaps in the new intent first.
        authorId = getIntent().getStringExtra(EXTRA_AUTHOR_ID);

        // Needed for the @Subscribe methods below to receive login and follow events.
        registerEventBus();
    }

    @Override
    protected void initView() {
        super.initView();

        initTitle();

        presenter = new AuthorHomePagePresenter(this);
        // The loading view is shown only when a request is actually sent; showAuthorInfo and
        // showError both dismiss it.
        if (!TextUtils.isEmpty(authorId)) {
            super.showLoading();

            presenter.requestAuthorInfo(authorId);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_author_home_page;
    }

    @Override
    public void initSwipeBack() {

    }

    /**
     * Splits a comma-separated type list into pages. "1,3" gives the titles "短视频" and "小视频", two
     * pages and a visible tab strip. "3" gives one page with the strip and line hidden. "2"
     * returns early, and the grey spacer and pager keep whatever visibility they had before.
     */
    private void applyContentTypes(String type) {
        contentTypes = type.split(",");
        //只有一种类型且不是"1"或"3"时不展示内容
        if (contentTypes.length == 1 && !type.equals("1") && !type.equals("3")) {
            return;
        }
        mIvSpaceGrey.setVisibility(View.VISIBLE);
        mVpfContent.setVisibility(View.VISIBLE);
        // Cleared because a login change can reload the author info and call this again; without
        // it the titles would pile up.
        titles.clear();
        for (String cType : contentTypes) {
            if (!TextUtils.isEmpty(cType)) {
                if (cType.equals("1")) {
                    titles.add("短视频");
                } else if (cType.equals("3")) {
                    titles.add("小视频");
                }
            }
        }
        // A new adapter is built on every call and replaces the pager's old one, using the same id
        // and split types.
        fragmentAdapter = new AuthorHomePageFragmentAdapter(this, getSupportFragmentManager());
        fragmentAdapter.setData(authorId, contentTypes);
        mVpfContent.setAdapter(fragmentAdapter);
        // With one page there is nothing to switch to, so the strip and its underline are hidden
        // and no navigator is built.
        if (contentTypes.length == 1) {
            mMiMenu.setVisibility(View.GONE);
            mIvLine.setVisibility(View.GONE);
            return;
        }
        mMiMenu.setVisibility(View.VISIBLE);
        mIvLine.setVisibility(View.VISIBLE);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setText(titles.get(index));
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.color_636363));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.color_fa2640));
                // The index is captured per title, so a tap jumps the pager straight to that page.
                simplePagerTitleView.setOnClickListener(view -> {
                    if (mVpfContent != null) {
                        mVpfContent.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setColors(getResources().getColor(R.color.color_fa2640));
                return indicator;
            }
        });
        mMiMenu.setNavigator(commonNavigator);
        LinearLayout titleContainer = commonNavigator.getTitleContainer();
        // Only the drawable's 80dp intrinsic width matters: it puts a fixed gap between
        // neighbouring titles.
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        titleContainer.setDividerDrawable(new ColorDrawable() {
            @Override
            public int getIntrinsicWidth() {
                return ScreenUtil.dp2px(80);
            }
        });
        ViewPagerHelper.bind(mMiMenu, mVpfContent);
        mVpfContent.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (selectedIndex != position) {
                    selectedIndex = position;

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Always opens on the first page, whichever page was showing before a reload.
        mVpfContent.setCurrentItem(0);
    }

    public void initTitle() {
        setTitleText("");
    }

    @OnClick(R2.id.tv_attention)
    public void onAttentionClick(View view) {
        // checkLogin decides, from the "23" argument, what happens when the user is not logged in.
        // In that case a follow report with action "2" is sent and nothing else happens. Otherwise
        // action "0" marks an unfollow and "1" a follow.
        if (!checkLogin("23")) {
            ReportUtil.reportFollow(new ReportInfo().setAction("2").setPage("2"));
            return;
        }

        if (authorInfo != null) {
            // A value of 1 means already following, so the tap unfollows. Any other value,
            // including the 2 set by onUnfollowSuccess, leads to a follow.
            if (authorInfo.getHasFollow() == 1) {
                presenter.unfollowAuthor(authorInfo.getId());

                ReportUtil.reportFollow(new ReportInfo().setAction("0").setPage("2"));
            } else {
                presenter.followAuthor(authorInfo.getId());

                ReportUtil.reportFollow(new ReportInfo().setAction("1").setPage("2"));
            }
        }
    }

    @Override
    public void showAuthorInfo(AuthorInfo authorInfo) {
        if (authorInfo != null) {
            this.authorInfo = authorInfo;

            mAlvfAvatar.setAvatarUrl(authorInfo.getAvatar());
            if (!TextUtils.isEmpty(authorInfo.getNickname())) {
                mTvAuthorName.setText(authorInfo.getNickname());
                mTvAuthorName.setVisibility(View.VISIBLE);
            } else {
                mTvAuthorName.setVisibility(View.GONE);
            }
            if (authorInfo.getVideoCount() >= 0) {
                mTvVideoCount.setText(TextUtil.formatCount(authorInfo.getVideoCount()));
                mTvVideoCount.setVisibility(View.VISIBLE);
                mTvVideoCountLabel.setVisibility(View.VISIBLE);
            } else {
                mTvVideoCount.setVisibility(View.GONE);
                mTvVideoCountLabel.setVisibility(View.GONE);
            }
            if (authorInfo.getFollowCount() >= 0) {
                mTvFansCount.setText(TextUtil.formatCount(authorInfo.getFollowCount()));
                mTvFansCount.setVisibility(View.VISIBLE);
                mTvFansCountLabel.setVisibility(View.VISIBLE);
            } else {
                mTvFansCount.setVisibility(View.GONE);
                mTvFansCountLabel.setVisibility(View.GONE);
            }

            mTvAttention.setVisibility(View.VISIBLE);
            if (authorInfo.getHasFollow() == 1) {
                mTvAttention.setText("已关注");
                mTvAttention.setSelected(true);
            } else {
                mTvAttention.setText("关注");
                mTvAttention.setSelected(false);
            }

            String types = authorInfo.getContentTypes();
            if (!TextUtils.isEmpty(types)) {
                applyContentTypes(types);
            }
        }

        dismissLoading();
    }

    @Override
    public void showError(int id, String msg) {
        dismissLoading();
        MsgUtilsWrapper.showToast(this, msg);
    }

    /**
     * authorInfo is non-null here only because onAttentionClick calls the presenter after a null
     * check. The FollowAuthorEvent posted here is also received by onCheckAttentionStatus on this
     * same activity, which writes the same state again.
     */
    @Override
    public void onFollowSuccess() {
        MsgUtilsWrapper.showToast(this, "关注成功");
        authorInfo.setHasFollow(1);
        mTvAttention.setText("已关注");
        mTvAttention.setSelected(true);
        EventBus.getDefault().post(FollowAuthorEvent.newInstance(true, authorId));
        EventBus.getDefault().post(ReloadChannelListEvent.newInstance(false));
    }

    @Override
    public void onFollowFailed(int id, String msg) {
        MsgUtilsWrapper.showToast(this, msg);
    }

    @Override
    public void onUnfollowSuccess() {
        // Unlike a follow, an unfollow shows no toast. The value 2 makes the next tap a follow
        // again.
        authorInfo.setHasFollow(2);
        mTvAttention.setText("关注");
        mTvAttention.setSelected(false);
        EventBus.getDefault().post(FollowAuthorEvent.newInstance(false, authorId));
        EventBus.getDefault().post(ReloadChannelListEvent.newInstance(false));
    }

    @Override
    public void onUnfollowFailed(int id, String msg) {
        MsgUtilsWrapper.showToast(this, msg);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent must come before initData, which reads the author id from getIntent().
        // initView then creates a new presenter and requests the new author.
        super.onNewIntent(intent);
        setIntent(intent);

        initData();
        initView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginClosedEvent(LoginClosedEvent event) {
        // The toast is shown only when OS.isOsIdPresent returns false for the application context.
        boolean end = !OS.isOsIdPresent(ContextUtil.getContext());
        if (end) {
            ToastUtil.show("登录后关注该作者");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginOrLogoutEvent(LoginOrLogoutEvent event) {
        // Types 0 and 1 both fetch the author info again, so the follow state matches the current
        // account. Any other type is ignored. No loading view is shown for this refresh.
        switch (event.type) {
            case 0:
            case 1:
                if (!TextUtils.isEmpty(authorId) && presenter != null) {
                    presenter.requestAuthorInfo(authorId);
                }
                break;
        }
    }

    /**
     * POSTING mode runs this on the thread that called post, synchronously with it, unlike the
     * MAIN-mode handlers above. Events for other authors, or events that arrive before info is
     * loaded, are ignored.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onCheckAttentionStatus(FollowAuthorEvent event) {
        if (authorInfo != null && TextUtils.equals(authorId, event.getAuthorId())) {
            if (event.ismIsFollow()) {
                authorInfo.setHasFollow(1);
                mTvAttention.setText("已关注");
                mTvAttention.setSelected(true);
            } else {
                authorInfo.setHasFollow(2);
                mTvAttention.setText("关注");
                mTvAttention.setSelected(false);
            }
        }
    }
}
