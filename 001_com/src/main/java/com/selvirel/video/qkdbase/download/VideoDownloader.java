/*
 * Base downloader that runs at most one file download at a time, tracked by a flag. startDownload
 * checks the model, free space and the target path, reports the start to its listener and passes
 * the transfer to FileDownloader. The callback routes success and failure back to onSuccess and
 * onFailure, which clear the flag before notifying the listener. The serial queue subclass relies
 * on that order to start the next download from inside the listener call.
 */
package com.selvirel.video.qkdbase.download;

import android.os.Environment;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.selvirel.download.DownloadCallback;
import com.selvirel.download.FileDownloader;
import com.selvirel.sdk.config.model.VideoDownloadModel;
import com.selvirel.util.SDUtil;
import com.selvirel.video.qkdbase.update.util.UpdateUtil;
import com.renlenor.slog.SLog;

import java.io.File;

import okhttp3.Request;
import okhttp3.Response;

public class VideoDownloader {
    /**
     * Set in startDownload before the space check and cleared only by onSuccess and onFailure;
     * every early exit after it is set goes through onFailure.
     */
    private boolean           downloading;

    private OnDownloadListener listener;

    public VideoDownloader(OnDownloadListener listener) {
        this.listener = listener;
    }

    public boolean isDownloading() {
        return downloading;
    }

    void startDownload(final VideoDownloadModel model) {
        // A call made while busy is dropped without any callback, so the caller must keep its own
        // record of the model.
        if (downloading) {
            SLog.d(VideoDownloadManger.TAG, "video is downloading url:" + (model != null ? model.getUrl() : null));
            return;
        }
        // A missing URL or title is reported as a failure, so the listener still hears about the
        // model, which may be null here.
        if (model == null || TextUtils.isEmpty(model.getUrl()) || TextUtils.isEmpty(model.getTitle())) {
            SLog.d(VideoDownloadManger.TAG, "video invalid url:" + (model != null ? model.getUrl() : null) + " title:" + (model != null ? model.getTitle() : null));
            onFailure(model, "网络异常");
            return;
        }
        downloading = true;
        if (SDUtil.isAvailable() && SDUtil.getAvailableSize() >= 50) {
            final String path = getSavePath(model);
            if (UpdateUtil.isPathUnavailable(path)) {
                SLog.d(VideoDownloadManger.TAG, "read sdcard url:" + model.getUrl() + " path:" + path);
                onFailure(model, "SD卡读取失败");
                return;
            }
            UpdateUtil.prepareFile(path);
            SLog.d(VideoDownloadManger.TAG, "start video downloadinfo url:" + model.getUrl() + " path:" + path);
            // onStart comes only after the space and path checks pass, so those failures produce
            // onFailure without a preceding onStart.
            if (listener != null) {
                listener.onStart(model.getUrl());
            }
            FileDownloader.getInstance().download(model.getUrl(), path, new DownloadCallback() {

                @Override
                public void onSuccess(Response response) {
                    SLog.d(VideoDownloadManger.TAG, "video download: resource from:" + model.getUrl() + " to:" + path + " succeed");
                    // Qualified with VideoDownloader.this so that the outer onSuccess and
                    // onFailure run, not the callback's own methods of the same names.
                    VideoDownloader.this.onSuccess(model, path);
                }

                @Override
                public void onFailure(Request request, Exception e) {
                    SLog.d(VideoDownloadManger.TAG, "video download: resource from:" + model.getUrl() + " to:" + path + " failed:" + e.getMessage());
                    VideoDownloader.this.onFailure(model, "下载失败，请检查网络后重试");
                }

                @Override
                public void onProgress(final int progress) {
                    if (listener != null) {
                        listener.onProgress(model.getUrl(), progress);
                    }
                }
            });
        } else {
            SLog.d(VideoDownloadManger.TAG, "not enough space to download resource size:" + SDUtil.getAvailableSize() + " url:" + model.getUrl());
            onFailure(model, "SD卡空间不足");
        }
    }

    /**
     * The flag is cleared before the listener runs, so the listener may call startDownload for the
     * next model.
     */
    protected void onSuccess(VideoDownloadModel model, String savePath) {
        downloading = false;
        if (listener != null) {
            listener.onSuccess(model, savePath);
        }
    }

    protected void onFailure(VideoDownloadModel model, String errorMsg) {
        downloading = false;
        if (listener != null) {
            listener.onFailure(model, errorMsg);
        }
    }


    /**
     * Builds storage/DownLoad/name plus extension, or a relative DownLoad/ path when no storage
     * directory is returned. For example, the title "My.Clip v1.2" and a URL containing
     * "VIDEO.FLV" give storage/DownLoad/MyClip v12.flv.
     */
    private String getSavePath(@NonNull VideoDownloadModel model) {
        StringBuilder builder = new StringBuilder();
        File downLoadFile = Environment.getExternalStorageDirectory();
        if (null != downLoadFile) {
            builder.append(downLoadFile.getAbsolutePath()).append(File.separator).append("DownLoad").append(File.separator);
        } else {
            builder.append("DownLoad").append(File.separator);
        }
        if (TextUtils.isEmpty(model.getTitle())) {
            builder.append("未知文件");
        } else {
            // Dots are removed so the only dot is the one in the extension, and the name is cut to
            // its first 25 characters. A title made only of dots and spaces leaves an empty name.
            String fileName = model.getTitle().replace(".", "").trim();
            if (!TextUtils.isEmpty(fileName) && fileName.length() > 25) {
                builder.append(fileName.substring(0, 25));
            } else {
                builder.append(fileName);
            }
        }
        // The first of these found anywhere in the lower-cased URL wins, in this order, so a URL
        // containing both ".mp4" and ".flv" gets ".mp4"; when none is found, ".mp4" is used.
        String[] exts = new String[]{".mp4", ".flv", ".avi"};// 视频文件扩展名
        String ext = null;
        if (!TextUtils.isEmpty(model.getUrl())) {
            for (int i = 0; i < exts.length; i++) {
                if (model.getUrl().toLowerCase().contains(exts[i])) {
                    ext = exts[i];
                    break;
                }
            }
        }
        builder.append(TextUtils.isEmpty(ext) ? ".mp4" : ext);
        return builder.toString();
    }

    /**
     * onStart and onProgress receive only the URL. onSuccess and onFailure receive the whole
     * model, which is null when startDownload was given null.
     */
    public interface OnDownloadListener {
        void onSuccess(VideoDownloadModel model, String savePath);

        void onProgress(String url, int progress);

        void onFailure(VideoDownloadModel model, String errorMsg);

        void onStart(String url);
    }
}
