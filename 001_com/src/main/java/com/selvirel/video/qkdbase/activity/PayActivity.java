package com.selvirel.video.qkdbase.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.norvarel.framework.annotation.Route;
import com.selvirel.video.qkdbase.base.SingleFragmentActivity;

@Route("qkan://app/pay")
public class PayActivity extends SingleFragmentActivity {

    private String title;
    private String url;

    @Override
    public Fragment createFragment() {
        return null;
    }

    @Override
    public void initTitle() {
        setTitleText(TextUtils.isEmpty(title) ? "我的钱包" : title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkIntent();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls return the new one rather than
        // the original launch intent.
        setIntent(intent);
    }

    private void checkIntent() {
        if (getIntent() != null) {
        }
    }

}
