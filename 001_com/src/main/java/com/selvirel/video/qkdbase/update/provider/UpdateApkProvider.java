package com.selvirel.video.qkdbase.update.provider;

import android.support.v4.content.FileProvider;

/**
 * The app's FileProvider (authorities "&lt;package&gt;.updateApkProvider" and "&lt;package&gt;.provider") that shares its
 * downloaded files, such as an update package for the system installer or a splash image, with other apps through
 * content:// URIs.
 */
public class UpdateApkProvider extends FileProvider {
}
