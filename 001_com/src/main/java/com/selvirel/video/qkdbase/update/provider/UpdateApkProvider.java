package com.selvirel.video.qkdbase.update.provider;

import android.support.v4.content.FileProvider;

/**
 * The app's FileProvider (authority "&lt;package&gt;.updateApkProvider") that shares its downloaded files, such as an
 * update package or a splash image, with other apps through content:// URIs.
 */
public class UpdateApkProvider extends FileProvider {
}
