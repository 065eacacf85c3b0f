/*
 * Singleton that takes video download requests, hands them to the serial downloader and reacts to
 * its callbacks. Events for the URL set as current are posted on the default EventBus. For any
 * other URL, start, success and failure show toasts instead, and progress is dropped. Successful
 * downloads are scanned into the media store and marked as downloaded in the URL cache. Every
 * success or failure ends with onFinished, so the next queued download can start.
 */
package com.selvirel.video.qkdbase.download;

import android.text.TextUtils;

import com.selvirel.sdk.config.DownloadEvent;
import com.selvirel.sdk.config.model.VideoDownloadModel;
import com.selvirel.share.util.ToastUtil;
import com.selvirel.util.MediaUtil;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class VideoDownloadManger implements VideoDownloader.OnDownloadListener {

    public static final String TAG = "VideoDownload";

    SingleVideoDownloader singleDownloader;
    CacheVideoDownloader cacheDownloader;

    /**
     * Set by callers and compared with each callback's URL to choose between an EventBus event and
     * a toast; a null value matches only a null URL.
     */
    private String currentUrl;

    private static VideoDownloadManger instance;

    public static VideoDownloadManger getInstance() {
        if (instance == null) {
            synchronized (VideoDownloadManger.class) {
                if (instance == null) {
                    instance = new VideoDownloadManger();
                }
            }
        }
        return instance;
    }

    public VideoDownloadManger() {
        singleDownloader = new SingleVideoDownloader(this);
        cacheDownloader = new CacheVideoDownloader();
    }

    public boolean isCached(String url) {
        return cacheDownloader.isCached(url);
    }

    public void setCurrentUrl(String currentUrl) {
        this.currentUrl = currentUrl;
    }

    public void download(VideoDownloadModel model) {
        singleDownloader.enqueue(model);
    }

    @Override
    public void onStart(String url) {
        if (TextUtils.equals(url, currentUrl)) {
            EventBus.getDefault().post(new DownloadEvent(1).setContent(url));
        } else {
            ToastUtil.show("开始下载视频");
        }
    }

    @Override
    public void onProgress(String url, int progress) {
        if (TextUtils.equals(url, currentUrl)) {
            EventBus.getDefault().post(new DownloadEvent(2)
                    .setCount(progress).setContent(url));
        }
    }

    /**
     * onFinished runs last, after the scan, the event or toast, and the cache update, because it
     * may start the next download straight away.
     */
    @Override
    public void onSuccess(VideoDownloadModel model, String savePath) {
        if (!TextUtils.isEmpty(savePath)) {
            MediaUtil.scanFile(new File(savePath));
        }
        if (model != null && TextUtils.equals(model.getUrl(), currentUrl)) {
            EventBus.getDefault().post(new DownloadEvent(3)
                    .setContent(model.getUrl())
                    .setSuccess(true));
        } else {
            ToastUtil.show("下载成功, 已保存到相册");
        }
        // Only successes are recorded. isCached is true for a URL only after a success that is
        // still among the ten most recently used cache entries.
        if (model != null) {
            cacheDownloader.put(model.getUrl(), CacheVideoDownloader.STATE_DOWNLOADED);
        }
        singleDownloader.onFinished(model);
    }

    @Override
    public void onFailure(VideoDownloadModel model, String message) {
        if (model != null && TextUtils.equals(model.getUrl(), currentUrl)) {
            EventBus.getDefault().post(new DownloadEvent(3)
                    .setContent(model.getUrl())
                    .setSuccess(false));
        } else {
            ToastUtil.show(TextUtils.isEmpty(message) ? "视频下载失败了" : message);
        }
        // Failures release the queue too, so later downloads are not held up.
        singleDownloader.onFinished(model);
    }
}
