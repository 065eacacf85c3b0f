/*
 * Runs video downloads one at a time. enqueue adds a model to a waiting list unless its URL is
 * already waiting, and starts it at once when nothing is downloading. When a download ends,
 * onFinished drops that model and starts the head of the list. Both methods are synchronized on
 * this object.
 */
package com.selvirel.video.qkdbase.download;

import android.text.TextUtils;

import com.selvirel.sdk.config.model.VideoDownloadModel;
import com.selvirel.share.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 单个串行下载器，允许多个资源被保存到队列逐个下载
 */
public class SingleVideoDownloader extends VideoDownloader {
    private List<VideoDownloadModel> queue  = new ArrayList<>();
    /**
     * Used only as a set of waiting URLs; every value stored is null.
     */
    private Map<String, Object>      queuedUrls = new HashMap<>();

    public SingleVideoDownloader(OnDownloadListener listener) {
        super(listener);
    }

    public synchronized void enqueue(VideoDownloadModel model) {
        if (model == null || TextUtils.isEmpty(model.getUrl())) {
            return;
        }
        boolean valid = false;
        if (!queuedUrls.containsKey(model.getUrl())) {
            queuedUrls.put(model.getUrl(), null);
            queue.add(model);
            valid = true;
        }
        // When idle, this starts the given model even if its URL was already queued. With
        // VideoDownloadManger as listener, a model that startDownload rejects reaches onFinished
        // through the failure callback and is removed again.
        if (!isDownloading()) {
            startDownload(model);
        } else if (valid) {
            ToastUtil.show("视频已经添加到等待队列");
        }
    }

    public synchronized void onFinished(VideoDownloadModel model) {
        if (model != null) {
            queuedUrls.remove(model.getUrl());
            queue.remove(model);
        }
        // The base class clears its downloading flag before calling the listener, so this start is
        // not ignored when onFinished runs inside a success or failure callback.
        if (queue.size() > 0) {
            startDownload(queue.get(0));
        }
    }
}
