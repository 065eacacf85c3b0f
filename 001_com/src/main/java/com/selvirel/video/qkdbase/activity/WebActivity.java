package com.selvirel.video.qkdbase.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.norvarel.framework.annotation.Route;
import com.norvarel.framework.router.support.RouteParams;
import com.norvarel.cydarex.web.fragment.BaseWebFragment;
import com.norvarel.cydarex.web.fragment.RedPacketWebFragment;
import com.selvirel.sdk.QkdDBApi;
import com.selvirel.sdk.util.ShareEnableManager;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.share.model.BusinessBody;
import com.selvirel.util.AppInitializeHelper;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.base.SingleFragmentActivity;
import com.selvirel.video.qkdbase.view.IWebActionView;
import com.selvirel.video.qkdbase.widget.timer.model.PushRedPacketReportModel;

import java.util.ArrayList;

import statistic.report.ReportUtil;

@Route("qkan://app/web_activity")
public class WebActivity extends SingleFragmentActivity implements IWebActionView {

    private String webTitle;
    private BaseWebFragment webFragment;
    private PushRedPacketReportModel redPacketReportModel; // 消息通知的红包上报数据
    /**
     * Compared on every resume so that a resume with the same intent does not report the same push
     * twice.
     */
    private String lastPushId;  // 上一次打开网页的pushid

    @Override
    public Fragment createFragment() {
        Bundle bundle = null;
        if (getIntent() != null) {
            bundle = getIntent().getExtras();
        }
        if (bundle != null) {
            redPacketReportModel = bundle.getParcelable("extra_push_red_packet");
        }
        // A missing extra or any flag other than 1 gives the plain BaseWebFragment.
        if (redPacketReportModel != null && redPacketReportModel.getmRedPacketFlag() == 1) {
            webFragment = new RedPacketWebFragment();
        } else {
            webFragment = new BaseWebFragment();
        }
        // The whole intent bundle, which may be null, becomes the fragment's arguments, so the
        // fragment reads the same extras.
        webFragment.setArguments(bundle);
        return webFragment;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the app is not initialized yet, lazy init is deferred by one second through the
        // inherited handler instead of running during creation.
        if (!AppInitializeHelper.getInstance().isInitialized()) {
            handler.postDelayed(() -> {
                AppInitializeHelper.getInstance().lazyInitialize();
            }, 1000L);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Intent intent = getIntent();
        if (intent != null) {
            String pushId = intent.getStringExtra("extra_push_id");
            String pushContentType = intent.getStringExtra("extra_push_content_type");
            String pushChannel = intent.getStringExtra("extra_push_channel");
            String pushContent = intent.getStringExtra("extra_web_url");
            // With push id "p1", the first resume reports and stores "p1", and later resumes with
            // "p1" are skipped. An empty id is never reported but still overwrites lastPushId.
            if (!TextUtils.isEmpty(pushId) && !pushId.equals(lastPushId)) {
                ReportUtil.reportPushClick(new ReportInfo().setPushId(pushId).setContent(pushContent).setChannel(pushChannel).setPushContentType(pushContentType));
            }
            lastPushId = pushId;
        }
    }

    @Override
    public void onBackPressed() {
        if (webFragment != null && webFragment.handleBackPress()) { // 若WebFragment处理了物理返回事件，则不退出页面
            return;
        }
        super.onBackPressed();
    }

    @Override
    public boolean isImmersive() {
        return false;
    }

    @Override
    protected void hideToolbarTitle() {

    }

    @Override
    public void initTitle() {
        // Read here and shown by refreshUi. It defaults to null when the extra is absent.
        webTitle = RouteParams.getInstance(getIntent()).getString("extra_web_title", null);
        setBackButton("", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same rule as onBackPressed, but the page is left through exitPage rather than
                // the default back behaviour.
                if (webFragment == null || !webFragment.handleBackPress()) { // WebFragment不处理时，才结束该页面
                    exitPage();
                }
            }
        });
        setCloseButton(R.drawable.icon_navi_close, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Close always leaves, without offering the press to the fragment's back handling.
                exitPage();
            }
        });
    }

    @Override
    public void refreshUi() {
        // A null or empty title is shown as "".
        setTitleText(!TextUtils.isEmpty(webTitle) ? webTitle : "");
    }

    public void reloadWebFragment() {
        if (webFragment != null) {
            webFragment.showImageSourceDialog();
        }
    }

    @Override
    public void share(String shareTitle, int shareWay, String shareSummary, String imageUrl, String shareCallback, String categoryId, String shareId, ArrayList<Integer> platforms, BusinessBody shareBean) {
        // The request is dropped silently when sharing is disabled globally or no fragment has
        // been created yet.
        if (!ShareEnableManager.getInstance().isShareEnabled()) {
            return;
        }
        if (webFragment == null) { return; }
        webFragment.share(shareTitle, shareWay, shareSummary, imageUrl, shareCallback, categoryId, shareId, platforms, shareBean);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy each time the activity is destroyed.
        QkdDBApi.resetDatabase(2);
    }
}
