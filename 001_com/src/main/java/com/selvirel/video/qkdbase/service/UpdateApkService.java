/*
 * Downloads an update APK from a URL given in the start intent, checks it against an optional MD5,
 * and opens the system installer. startDownload checks the storage, drives an UpdateNotification
 * for progress and outcome, and hands the transfer to downloadWithRetry, which calls itself from
 * FileDownloader's failure callback for up to three attempts. The downloading flag keeps a second
 * start from launching a parallel transfer while one is in flight. Failures post ConfigEvent type
 * 2 for a failed download and type 3 for a checksum mismatch on the default EventBus. LocalBinder
 * lets bound clients reach the service instance.
 */
package com.selvirel.video.qkdbase.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.norvarel.framework.core.log.Logger;
import com.selvirel.download.DownloadCallback;
import com.selvirel.download.FileDownloader;
import com.selvirel.sdk.config.ConfigEvent;
import com.selvirel.sdk.util.HashUtil;
import com.selvirel.share.util.ToastUtil;
import com.selvirel.util.AppContextProvider;
import com.selvirel.util.AppInfoUtil;
import com.selvirel.util.SDUtil;
import com.selvirel.util.StorageUtil;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.update.notification.UpdateNotification;

import java.io.File;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class UpdateApkService extends Service
{
  /**
   * Resolved once when the class loads, from the app context's download directory.
   */
  private static final String APK_FILE_PATH = StorageUtil.getDownloadDir(AppContextProvider.getAppContext()) + "/updateVersion.apk";
  public static final String EXTRA_MD5 = "md5";
  public static final String EXTRA_URL = "url";
  private static final int MAX_RETRY_COUNT = 3;
  private UpdateNotification downloader;
  private boolean downloading = false;
  private Binder binder = new LocalBinder();
  private final static String TAG = UpdateApkService.class.getSimpleName();

  @Override
  public IBinder onBind(Intent intent)
  {
    return this.binder;
  }

  @Override
  public void onCreate()
  {
    super.onCreate();
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId)
  {
    if ((intent == null) || (TextUtils.isEmpty(intent.getStringExtra("url"))))
      Logger.d(TAG, "update error url null");
    else
      startDownload(intent.getStringExtra("url"), intent.getStringExtra("md5"));
    // START_STICKY lets the system recreate the service after it is killed, passing a null intent,
    // which the null check above handles.
    return START_STICKY;
  }

  protected void startDownload(String url, String md5)
  {
    Logger.d(TAG, "downloadFile url:" + url + " md5:" + md5);
    if ((url == null) || (url.length() == 0))
      return;
    if (HttpUrl.parse(url) == null)
      ToastUtil.show("服务器出错啦");
    else if (!SDUtil.isAvailable())
      ToastUtil.show("未找到SD卡");
    else if (SDUtil.getAvailableSize() < 50L)
    {
      Logger.d(TAG, "em_gift not enough space to download gift resource size:" + SDUtil.getAvailableSize());
      ToastUtil.show("SD卡空间不足");
    }
    else
    {
      String filePath = StorageUtil.resolvePath(APK_FILE_PATH);
      File downloadedApkFile = new File(filePath);
      if (!(downloadedApkFile.exists()) && (!(downloadedApkFile.mkdirs())))
        ToastUtil.show("SD卡无读写权限");
      else
      {
        // Deletes whatever is at the path so an earlier download is not reused.
        downloadedApkFile.delete();
        // The notification is made once and reused, so a repeated start restarts its display for
        // the new url and md5 even while a transfer is already running.
        if (this.downloader == null)
          this.downloader = new UpdateNotification(getPackageName());
        this.downloader.startDownload(url, md5);
        if (!this.downloading)
        {
          ToastUtil.show("新版本下载中,请在通知栏中查看进度");
          // Three attempts in total. Failures call back with 2 and then 1, and the call with 0
          // only reports failure.
          downloadWithRetry(url, md5, 3, filePath, downloadedApkFile);
        }
        else
        {
          ToastUtil.show("新版本已经在下载中,请在通知栏中查看进度");
        }
      }
    }
  }

  private void downloadWithRetry(final String url, final String md5, final int retriesLeft, final String filePath, final File apkFile)
  {
    // The flag is set on every attempt, including the final call with 0, which clears it straight
    // away.
    this.downloading = true;
    if (retriesLeft <= 0)
    {
      EventBus.getDefault().post(new ConfigEvent().type(2));
      notifyDownloadFailed();
      this.downloading = false;
    }
    else
    {
      FileDownloader.getInstance().download(url, filePath, new DownloadCallback()
      {
        @Override
        public void onSuccess(Response response)
        {
          Logger.d(TAG, "downloadFile resource from:" + url + " to:" + filePath + " succeed md5:" + md5);
          // The flag is cleared before verification, so a start that arrives during the MD5 check
          // begins a fresh download.
          downloading = false;
          verifyDownloadedApk(apkFile, md5);
        }

        @Override
        public void onFailure(Request request, Exception exception)
        {
          Logger.d(TAG, "downloadFile resource from:" + url + " to:" + filePath + " failed");
          // Each retry starts from inside the previous attempt's failure callback, reusing the
          // same path and expected hash.
          downloadWithRetry(url, md5, retriesLeft - 1, filePath, apkFile);
        }

        @Override
        public void onProgress(int progress)
        {
          if (downloader != null)
            downloader.updateProgress(progress);
        }
      });
    }
  }

  private void verifyDownloadedApk(File apkFile, String md5)
  {
    if ((apkFile == null) || (!(apkFile.exists())))
    {
      notifyDownloadFailed();
      EventBus.getDefault().post(new ConfigEvent().type(2));
    }
    else
    {
      String fileMd5 = HashUtil.MD5.getFileMd5(apkFile);
      // A null or empty md5 skips the check and installs whatever was downloaded; only a supplied
      // hash that does not match fails.
      if ((!(TextUtils.isEmpty(md5))) && (!(md5.equals(fileMd5))))
      {
        notifyUpdateFailed();
        EventBus.getDefault().post(new ConfigEvent().type(3));
      }
      else
      {
        installApk(apkFile);
        // The notification is dismissed only after the installer activity has been started.
        notifyDownloadSuccess();
      }
    }
  }

  private void installApk(File apkFile)
  {
    Intent intent = new Intent("android.intent.action.VIEW");
    intent.setFlags(268435456);
    if (Build.VERSION.SDK_INT >= 24)
    {
      intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
      intent.setDataAndType(FileProvider.getUriForFile(AppContextProvider.getAppContext(), AppInfoUtil.getApplicationId() + ".provider", apkFile), "application/vnd.android.package-archive");
    }
    else
    {
      intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
    }
    AppContextProvider.getAppContext().startActivity(intent);
  }

  private void notifyDownloadFailed()
  {
    // The first argument to showRetry tells a failed download (1) from a failed checksum (2).
    if (downloader != null)
      this.downloader.showRetry(1, getString(R.string.download_failed));
  }

  private void notifyUpdateFailed()
  {
    if (downloader != null)
      this.downloader.showRetry(2, getString(R.string.apk_update_failed));
  }

  private void notifyDownloadSuccess()
  {
    if (downloader != null)
      downloader.dismiss();
  }

  /**
   * Gives clients that bind from the same process direct access to the running service.
   */
  public class LocalBinder extends Binder
  {
    public LocalBinder()
    {
    }

    public UpdateApkService getService()
    {
      return UpdateApkService.this;
    }
  }
}
