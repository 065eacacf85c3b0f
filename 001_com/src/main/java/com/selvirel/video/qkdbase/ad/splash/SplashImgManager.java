/*
 * Caches the startup picture named in IconConfig as a local file and shows it on later launches.
 * updateLauncherImg compares the new picture URL with the config last saved under
 * key_launcher_img_config. It downloads only when the URL differs or the cached file is missing,
 * writing to a temporary file that is renamed to the final path on success. showLauncherImg skips
 * the first start and any config without a startup image, then decodes the cached file into an
 * ImageView and reports each outcome through ReportUtil. dirPath is resolved lazily by
 * initDirPath. It uses the external download directory when storage permission is granted or not
 * needed, and the internal one otherwise.
 */
package com.selvirel.video.qkdbase.ad.splash;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.ImageView;

import com.selvirel.cache.util.JsonUtil;
import com.selvirel.download.DownloadCallback;
import com.selvirel.download.FileDownloader;
import com.selvirel.sdk.config.model.IconConfig;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.SpUtil;
import com.selvirel.video.qkdbase.model.IconConfigModel;
import com.selvirel.video.qkdbase.update.provider.UpdateApkProvider;
import com.selvirel.video.qkdbase.update.util.UpdateUtil;
import com.renlenor.slog.SLog;

import java.io.File;

import okhttp3.Request;
import okhttp3.Response;

import statistic.report.ReportUtil;

public class SplashImgManager {
    public static final String TAG = "SplashImg";
    private static final String LAUNCHER_IMG_CONFIG_KEY = "key_launcher_img_config";
    /**
     * dirPath is null until initDirPath runs, and both path getters return null while it is empty.
     * Every caller therefore initializes it before asking for a path.
     */
    private String dirPath;


    private static class Holder {
        private static final SplashImgManager instance = new SplashImgManager();
    }

    public static SplashImgManager getInstance() {
        return SplashImgManager.Holder.instance;
    }

    public void updateLauncherImg(IconConfig iconConfig) {
        if (iconConfig == null || TextUtils.isEmpty(iconConfig.getStartupPic())) {
            return;
        }
        String lastIconCacheConfig = SpUtil.getData(LAUNCHER_IMG_CONFIG_KEY, "");
        // The saved config counts only when the cached file also exists. With the file missing,
        // even an unchanged URL is downloaded again.
        if (!TextUtils.isEmpty(lastIconCacheConfig) && isLauncherImgCached()) {
            IconConfig lastIconConfig = JsonUtil.fromJson(lastIconCacheConfig, IconConfig.class);
            if (null != lastIconConfig &&
                    TextUtils.equals(iconConfig.getStartupPic(), lastIconConfig.getStartupPic())) {
                SLog.d(TAG, "LauncherImg is not changed ~ jump~~");
                return;
            }
        }
        SLog.d(TAG, "LauncherImg is changed ~ download~~");
        // The config is saved before the download finishes. If the download then fails, the saved
        // URL matches but there is no file, and the isLauncherImgCached check above makes the next
        // call download again.
        SpUtil.putData(LAUNCHER_IMG_CONFIG_KEY, JsonUtil.toJson(iconConfig));

        downloadLauncherImg(iconConfig);
    }

    public boolean showLauncherImg(ImageView imageView) {
        // A missing key counts as a first start, so no picture is shown until that key holds
        // false.
        boolean isFirstStart = SpUtil.getData("key_is_first_start", true);
        SLog.d(TAG, "isFirstStart = " + isFirstStart );
        if (isFirstStart) {

            return false;
        }
        // The startup image is checked in a config read from key_icon_config, which is a different
        // key from the one updateLauncherImg writes.
        IconConfigModel configModel = IconConfigModel.getModelFromSp("key_icon_config");
        if (null == configModel || TextUtils.isEmpty(configModel.getStartupImg())) {

            return false;
        }


        if (TextUtils.isEmpty(dirPath)) {
            initDirPath();
        }

        String downLoadPath = getLauncherImgPath();
        if (TextUtils.isEmpty(downLoadPath)) {
            SLog.d(TAG , "downLoadPath is null  " );
            // Every failure branch reports action "1". The only success path reports "0".
            ReportUtil.reportSplashImgShow(new ReportInfo().setAction("1"));
            return false;
        }
        File file = new File(downLoadPath);
        if (!file.exists()) {
            SLog.d(TAG , "file is null  " );
            ReportUtil.reportSplashImgShow(new ReportInfo().setAction("1"));
            return false;
        }


        Uri contentUri = null;
        // From API 24 the file is read through the app's own content provider, whose authority is
        // the package name plus .updateApkProvider. Earlier versions use a plain file URI.
        if (Build.VERSION.SDK_INT >= 24) {
            //新版本7.0以上
            contentUri = UpdateApkProvider.getUriForFile(ContextUtil.getContext(), ContextUtil.getContext().getPackageName() + ".updateApkProvider", file);
        } else {
            contentUri = Uri.fromFile(file);
        }

        if (contentUri == null) {
            SLog.d(TAG , "contentUri is null  " );
            ReportUtil.reportSplashImgShow(new ReportInfo().setAction("1"));
            return false;
        }

        // Catching Throwable means decode errors, including running out of memory, return false
        // instead of crashing the launch screen.
        try {
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(ContextUtil.getContext().getContentResolver(), contentUri);
            imageView.setImageBitmap(bitmap);
            ReportUtil.reportSplashImgShow(new ReportInfo().setAction("0"));
            SLog.d(TAG , "set SplashImg success" );
            return true;
        } catch (Throwable e) {
            SLog.d(TAG , "getBitmap failed~   " + e.getMessage() );
            ReportUtil.reportSplashImgShow(new ReportInfo().setAction("1"));
            e.printStackTrace();
            return false;
        }

    }


    /**
     * 查看图片是不是已经缓存过在本地
     *
     * @return true 启动图已缓存
     */
    private boolean isLauncherImgCached() {
        if (TextUtils.isEmpty(dirPath)) {
            initDirPath();
        }
        String path = getLauncherImgPath();
        if (TextUtils.isEmpty(path)) {
            SLog.d(TAG, "check ~imgPath is null  ");
            return false;
        }
        File file = new File(path);
        if (!file.exists()) {
            SLog.d(TAG, "check ~file is null  ");
            return false;
        }
        return true;
    }


    private void downloadLauncherImg(IconConfig iconConfig) {
        if (TextUtils.isEmpty(dirPath)) {
            initDirPath();
        }
        String downloadPath = getDownloadPath();
        // Any leftover temporary file from an earlier attempt is deleted before the new download
        // begins.
        UpdateUtil.deleteFile(downloadPath);

        FileDownloader.getInstance().download(iconConfig.getStartupPic(), downloadPath, new DownloadCallback() {
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onSuccess(Response response) {
                // The download goes to a separate temporary name and is renamed only on success.
                // This keeps a partly written file off the path that isLauncherImgCached and
                // showLauncherImg check.
                UpdateUtil.renameFile(downloadPath, getLauncherImgPath());
                SLog.d(TAG, "onDownloadLauncherImg--Success");
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // On failure the temporary file stays in place until the next download deletes it.
                SLog.d(TAG, "onDownloadLauncherImg--Failed");
            }
        });
    }


    private String getDownloadPath() {
        if (TextUtils.isEmpty(dirPath)) return null;
        // The file name is appended to dirPath with no separator added here.
        String downloadPath = dirPath + "downloadImg" + ".qkddownload";
        return downloadPath;

    }

    private String getLauncherImgPath() {
        if (TextUtils.isEmpty(dirPath)) return null;

        return dirPath + "launcherImg" + ".qkd";
    }

    private void initDirPath() {

        // From API 23 storage permissions are granted at runtime, so the external directory is
        // chosen only when both read and write are granted. Before API 23 the external directory
        // is always used.
        if (Build.VERSION.SDK_INT >= 23) {
            boolean isWritePermissionEnable = ContextCompat.checkSelfPermission(ContextUtil.getContext(),
                    Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(ContextUtil.getContext(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
            if (isWritePermissionEnable) {
                dirPath = UpdateUtil.getExternalDownloadDir(ContextUtil.getContext());
            } else {
                dirPath = UpdateUtil.getInternalDownloadDir(ContextUtil.getContext());
            }
        } else {
            dirPath = UpdateUtil.getExternalDownloadDir(ContextUtil.getContext());
        }
    }
}
