package com.selvirel.video.qkdbase.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.norvarel.framework.annotation.Route;
import com.norvarel.framework.router.support.RouteParams;
import com.norvarel.cydarex.web.fragment.BaseQuWebFragment;
import com.selvirel.sdk.util.ShareEnableManager;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.share.model.BusinessBody;
import com.selvirel.util.AppInitializeHelper;
import com.selvirel.video.qkdbase.base.SingleFragmentActivity;
import com.selvirel.video.qkdbase.view.IWebActionView;

import java.util.ArrayList;

import statistic.report.ReportUtil;

@Route("qkan://app/qu_web_activity")
public class QuWebActivity extends SingleFragmentActivity implements IWebActionView {
    private String title;
    private BaseQuWebFragment webFragment;

    /**
     * The fragment is kept in webFragment so that back and share can reach it; with no intent, the
     * fragment gets null arguments.
     */
    @Override
    public Fragment createFragment() {
        Bundle extras = null;
        if (getIntent() != null) {
            extras = getIntent().getExtras();
        }
        webFragment = new BaseQuWebFragment();
        webFragment.setArguments(extras);
        return webFragment;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 应用未初始化时延迟执行初始化
        if (!AppInitializeHelper.getInstance().isInitialized()) {
            handler.postDelayed(() -> AppInitializeHelper.getInstance().initialize(), 1000L);
        }
    }

    /**
     * Push id seen on the previous resume; it stops the same intent from being reported again each
     * time the screen resumes.
     */
    private String lastPushId;

    @Override
    protected void onResume() {
        super.onResume();
        Intent intent = getIntent();
        if (intent != null) {
            String pushId = intent.getStringExtra("extra_push_id");
            String pushContentType = intent.getStringExtra("extra_push_content_type");
            String pushChannel = intent.getStringExtra("extra_push_channel");
            String url = intent.getStringExtra("extra_web_url");

            // Example: the first resume with id "a" reports and stores "a", and a later resume
            // with "a" skips. An empty or null id never reports but still overwrites lastPushId.
            if (!TextUtils.isEmpty(pushId) && !pushId.equals(lastPushId)) {
                ReportUtil.reportPushOpen(new ReportInfo().setPushId(pushId).setContent(url).setChannel(pushChannel)
                        .setPushContentType(pushContentType));
            }
            lastPushId = pushId;
        }
    }

    @Override
    public void onBackPressed() {
        // A false from goBackIfPossible means the page has no history to go back to, so the
        // activity handles back in the normal way.
        if (webFragment == null || !webFragment.goBackIfPossible()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void initData() {
        // Title from the route parameters, or null when none was passed.
        title = RouteParams.getInstance(getIntent()).getString("extra_web_title", null);
    }

    @Override
    public void initTitle() {
        setBackVisible(false);
    }

    @Override
    public void share(String title, int type, String summary, String imagePath, String shareUrl, String downLoadUrl, String quWebMiBaoUrl, ArrayList<Integer> platform, BusinessBody shareBusinessBody) {
        // Silently drops the request when sharing is disabled or no fragment has been created yet.
        if (!ShareEnableManager.getInstance().isShareEnabled() || webFragment == null) {
            return;
        }
        webFragment.share(title, type, summary, imagePath, shareUrl, downLoadUrl, quWebMiBaoUrl, platform, shareBusinessBody);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
