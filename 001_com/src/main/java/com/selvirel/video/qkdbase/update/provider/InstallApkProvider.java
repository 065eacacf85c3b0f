package com.selvirel.video.qkdbase.update.provider;

import android.support.v4.content.FileProvider;

/**
 * The FileProvider of the authority "&lt;package&gt;.provider", through which UpdateApkService hands a downloaded
 * update package to the system installer (each authority needs a provider class of its own).
 */
public class InstallApkProvider extends FileProvider {
}
