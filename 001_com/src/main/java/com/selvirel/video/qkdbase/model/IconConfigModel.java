package com.selvirel.video.qkdbase.model;

import android.text.TextUtils;

import com.norvarel.framework.core.utils.JSONUtils;
import com.selvirel.util.SpUtil;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.config.AbTestManager;

/**
 * Launcher icon state kept in preferences (key "key_icon_config"): the icon the server asks for,
 * the icon now enabled on the phone, when it last changed, and the cold-start image. Icon ids are
 * "0", "1" and "2", one per launcher entry in the manifest (JumpActivity, JumpActivity_1,
 * JumpActivity_2); MainActivity switches between them.
 */
public class IconConfigModel {

    private static final String ICON_CONFIG_KEY = "key_icon_config";
    private static final String[] ICON_IDS = {"0", "1", "2"};
    private static final long ONE_DAY = 24 * 60 * 60 * 1000L;

    private String serverIcon = "0";
    // The manifest enables JumpActivity ("0") on install.
    private String localIcon = "0";
    private String startupImg;
    private long lastChangeIconTimeStamp;

    /**
     * The stored model, or a fresh one (both icons "0") when nothing or something unreadable is
     * stored.
     */
    public static IconConfigModel getModelFromSp(String key) {
        IconConfigModel model = JSONUtils.fromJson(SpUtil.getData(key, ""), IconConfigModel.class);
        return model == null ? new IconConfigModel() : model;
    }

    public void saveModelToSp(String key) {
        SpUtil.putData(key, JSONUtils.toJson(this));
    }

    public static boolean isIconIdLegal(String iconId) {
        for (String id : ICON_IDS) {
            if (TextUtils.equals(id, iconId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The launcher art of the icon now enabled, for notifications and badges, so they match what
     * the user sees on the home screen.
     */
    public static int getAppLauncherIcon() {
        String localIcon = getModelFromSp(ICON_CONFIG_KEY).getLocalIcon();
        if (TextUtils.equals(localIcon, "1")) {
            return R.mipmap.ic_launcher_1;
        } else if (TextUtils.equals(localIcon, "2")) {
            return R.mipmap.ic_launcher_2;
        }
        return R.mipmap.ic_launcher;
    }

    /**
     * True once the AB-test icon period (in days) has passed since the last change. A negative
     * period never expires; 0 expires at once.
     */
    public boolean isIconOverdue() {
        int period = AbTestManager.getInstance().getAppIconChangePeriod();
        if (period < 0) {
            return false;
        }
        return System.currentTimeMillis() - lastChangeIconTimeStamp >= period * ONE_DAY;
    }

    /**
     * The icon after the local one in the rotation "0" → "1" → "2" → "0"; "0" when the local id
     * is not a legal one.
     */
    public String getNextIconIndex() {
        for (int i = 0; i < ICON_IDS.length; i++) {
            if (TextUtils.equals(ICON_IDS[i], localIcon)) {
                return ICON_IDS[(i + 1) % ICON_IDS.length];
            }
        }
        return ICON_IDS[0];
    }

    public String getServerIcon() {
        return serverIcon;
    }

    public void setServerIcon(String serverIcon) {
        this.serverIcon = serverIcon;
    }

    public String getLocalIcon() {
        return localIcon;
    }

    public void setLocalIcon(String localIcon) {
        this.localIcon = localIcon;
    }

    public String getStartupImg() {
        return startupImg;
    }

    public void setStartupImg(String startupImg) {
        this.startupImg = startupImg;
    }

    public void setLastChangeIconTimeStamp(long lastChangeIconTimeStamp) {
        this.lastChangeIconTimeStamp = lastChangeIconTimeStamp;
    }
}
