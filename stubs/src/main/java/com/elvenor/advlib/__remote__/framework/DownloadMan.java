/*
 * Stand-in for the in-house CPC ad library's downloader com.elvenor.advlib.__remote__.framework.DownloadMan (its
 * SDK part is not in the tree). One job per address: startsJob hands back the running job of the same address.
 * startDownload fetches the address into the app's download folder on a background thread and tells the listener,
 * on the main thread, the progress, then the end (job detail: address, local path) or the interruption (address,
 * local path, reason).
 */
package com.elvenor.advlib.__remote__.framework;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class DownloadMan {

    /** Made, not started yet. */
    private static final int STATUS_NEW = 64173;
    private static final int STATUS_RUNNING = 64174;
    private static final int STATUS_DONE = 64175;
    private static final int STATUS_FAILED = 64176;

    private static final Map<String, DownloadMan> JOBS = new HashMap<>();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String url;
    private final File target;
    private volatile int status = STATUS_NEW;
    private DownloadProgressListener listener;

    private DownloadMan(String url, File target) {
        this.url = url;
        this.target = target;
    }

    public static synchronized DownloadMan startsJob(Context context, String fileName, String url) {
        DownloadMan job = JOBS.get(url);
        if (job == null) {
            File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            if (dir == null) {
                dir = new File(context.getFilesDir(), "download");
            }
            job = new DownloadMan(url, new File(dir, fileName));
            JOBS.put(url, job);
        }
        return job;
    }

    public void setDownloadProgressListener(DownloadProgressListener listener) {
        this.listener = listener;
    }

    /** 64173 until startDownload is called. */
    public int getDownloadManStatus() {
        return status;
    }

    public void startDownload() {
        if (status == STATUS_RUNNING) {
            return;
        }
        status = STATUS_RUNNING;
        new Thread(this::fetch, "DownloadMan").start();
    }

    private void fetch() {
        String[] detail = {url, target.getAbsolutePath()};
        HttpURLConnection connection = null;
        try {
            File dir = target.getParentFile();
            if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                throw new java.io.IOException("cannot make " + dir);
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            if (connection.getResponseCode() / 100 != 2) {
                throw new java.io.IOException("HTTP " + connection.getResponseCode());
            }
            long length = connection.getContentLength();
            long done = 0;
            int lastPercent = -1;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[16 * 1024];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                    done += n;
                    int percent = length > 0 ? (int) (done * 100 / length) : -1;
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        long doneNow = done;
                        MAIN.post(() -> {
                            if (listener != null) {
                                listener.onProgressChanged(detail, doneNow, length);
                            }
                        });
                    }
                }
            }
            end(STATUS_DONE);
            MAIN.post(() -> {
                if (listener != null) {
                    listener.onDownloadFinished(detail);
                }
            });
        } catch (Exception e) {
            end(STATUS_FAILED);
            String[] failed = {url, target.getAbsolutePath(), String.valueOf(e.getMessage())};
            MAIN.post(() -> {
                if (listener != null) {
                    listener.onDownloadInterruptted(failed);
                }
            });
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** A finished or failed job is dropped, so the same address can be fetched again. */
    private void end(int endStatus) {
        status = endStatus;
        synchronized (DownloadMan.class) {
            if (JOBS.get(url) == this) {
                JOBS.remove(url);
            }
        }
    }

    public interface DownloadProgressListener {
        void onProgressChanged(String[] jobDetail, long downloadedBytes, long fileLength);

        void onDownloadFinished(String[] jobDetail);

        void onDownloadInterruptted(String[] jobDetail);

        void onTargetApkInstalled(String[] jobDetail);

        void onDownloadPause();
    }
}
