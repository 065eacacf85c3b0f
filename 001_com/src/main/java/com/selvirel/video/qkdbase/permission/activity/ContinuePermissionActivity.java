package com.selvirel.video.qkdbase.permission.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import com.selvirel.video.qkdbase.permission.FloatPermissionHalper;
import com.selvirel.video.qkdbase.util.OpenPermissionPageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Walks the user through the settings pages of the permissions named in the extra "permissions"
 * ("float_window#used_stats#auto_start"), one page after another. Each time the user comes back,
 * the next page opens; at the end the caller gets RESULT_OK when the float-window permission
 * (if asked) was granted.
 */
public class ContinuePermissionActivity extends Activity {

    public static final String EXTRA_PERMISSIONS = "permissions";
    private static final String STATE_INDEX = "state_index";

    private final List<String> permissions = new ArrayList<>();
    private int index;
    /** True while a settings page opened by this screen is in front. */
    private boolean waitingForReturn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String extra = getIntent().getStringExtra(EXTRA_PERMISSIONS);
        if (!TextUtils.isEmpty(extra)) {
            for (String name : extra.split("#")) {
                if (!TextUtils.isEmpty(name)) {
                    permissions.add(name);
                }
            }
        }
        if (savedInstanceState != null) {
            index = savedInstanceState.getInt(STATE_INDEX, 0);
            waitingForReturn = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (waitingForReturn) {
            waitingForReturn = false;
            index++;
        }
        while (index < permissions.size()) {
            if (openPage(permissions.get(index))) {
                waitingForReturn = true;
                return;
            }
            index++;
        }
        finishWithResult();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_INDEX, index);
    }

    /**
     * Opens the settings page of one permission; false when there is none to open.
     */
    private boolean openPage(String permission) {
        Intent intent = null;
        switch (permission) {
            case "float_window":
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !FloatPermissionHalper.hasFloatPermission(this)) {
                    intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                }
                break;
            case "used_stats":
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !FloatPermissionHalper.hasUsageStatsPermission(this)) {
                    intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                }
                break;
            case "auto_start":
                try {
                    OpenPermissionPageUtils.openAutoStartSettings(this);
                    return true;
                } catch (Exception e) {
                    return false;
                }
            default:
                break;
        }
        if (intent == null) {
            return false;
        }
        try {
            startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private void finishWithResult() {
        boolean granted = !permissions.contains("float_window") || FloatPermissionHalper.hasFloatPermission(this);
        setResult(granted ? RESULT_OK : RESULT_CANCELED);
        finish();
    }
}
