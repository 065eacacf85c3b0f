/*
 * Points IjkMediaPlayer at a native library downloaded from a configured HTTP resource directory
 * into mPlayerLibDir. The first configPlayerResourceDir call caches the directory, and the
 * download URL is that directory plus xySoRelativePath. A sidecar .fp file records the URL the
 * local copy came from. On a match the local copy is used at once; otherwise both files are
 * deleted and the library is fetched on a background thread. A failure re-runs the whole step from
 * the cached directory 10 seconds later on the main looper.
 */
package com.cydarex.media.player;

import android.os.Handler;
import android.os.Looper;

import com.cydarex.media.player.utils.QkmLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * 这个类用来配置播放器资源包的路径，只能设置一次
 */

public class QkmGlobalConfigHelper {

    static final String TAG = "qkply-QkmGlobalConfigHelper";

    static final String xySoRelativePath = "/0.9.1/lib/armv7a/libxyvodsdk.so";

    /**
     * Must be set before configuring. While it is null, each attempt only schedules a retry, so an
     * assignment made later is picked up by the next retry.
     */
    public static File mPlayerLibDir = null;
    /**
     * Non-null means configuration has started; every delayed retry reads it.
     */
    private static String gPlayerResourceHttpDir = null;

    /**
     * Only the first call with a non-null directory takes effect; later calls are logged and
     * ignored.
     */
    static void configPlayerResourceDir(String playerResourceDir) {
        if (null != gPlayerResourceHttpDir) { // 只能被设置一次
            QkmLog.w(TAG, "dup setting: " + gPlayerResourceHttpDir);
            return;
        }
        _configPlayerResourceDir(playerResourceDir);
    }

    // 失败时通过 Handler(Looper.getMainLooper()).postDelayed() 延迟重试
    static void _configPlayerResourceDir(String playerResourceDir) {
        // Cached before the download so that retries can reuse it.
        gPlayerResourceHttpDir = new String(playerResourceDir); // cache

        // check XY sdk
        String xySoFullHttpPath = (playerResourceDir.trim().replaceAll("/+$","") + xySoRelativePath);
        QkmLog.i(TAG, "xySoFullHttpPath: " + xySoFullHttpPath);
        try {
            downloadAndLoadXySo(xySoFullHttpPath);
        }
        catch (Exception e) {
            e.printStackTrace();
            // Only failures on this thread land here; the download thread schedules its own
            // retries.
            delayReConfigPlayerResourceDir();
        }
    }

    /**
     * Retries call _configPlayerResourceDir directly, so they bypass the once-only guard. A
     * main-looper Handler lets the download thread schedule the retry, which then runs on the main
     * thread.
     */
    static void delayReConfigPlayerResourceDir() {
        if (null == gPlayerResourceHttpDir)
            return;
        QkmLog.i(TAG, "delayReConfigPlayerResourceDir " + gPlayerResourceHttpDir);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            public void run() {
                _configPlayerResourceDir(gPlayerResourceHttpDir);
            }
        }, 10000);
    }

    /**
     * Returns just the first line, decoded as UTF-8, or an empty string for an empty file, which
     * is enough for the one-line fingerprint.
     */
    static String readFileString(File f) throws IOException {
        FileInputStream input = new FileInputStream(f);
        InputStreamReader inputReader = new InputStreamReader(input, "utf-8");
        BufferedReader bufReader = new BufferedReader(inputReader);
        String line = "";
        StringBuilder text = new StringBuilder(line);
        line = bufReader.readLine();
        if (null != line) {
            text.append(line);
        }
        input.close();
        return text.toString();
    }

    static void writeFileString(File f, String content) throws IOException {
        FileOutputStream fos = new FileOutputStream(f);
        fos.write(content.getBytes(Charset.defaultCharset()));
        fos.flush();
        fos.close();
    }

    /**
     * Returns before any download finishes, so in that case the library path is set later from the
     * background thread.
     */
    static void downloadAndLoadXySo(final String xySoFullHttpPath) {
        if (null == mPlayerLibDir) {
            QkmLog.e(TAG, "xyso mPlayerLibDir is null");
            delayReConfigPlayerResourceDir();
            return;
        }
        QkmLog.i(TAG, "xyso mPlayerLibDir: " + mPlayerLibDir);
        final File xySoLocalFile = new File(mPlayerLibDir, "libxyvodsdk.so");
        boolean needDownload = false;

        final File xySoLocalFingerPrintFile = new File(mPlayerLibDir, "libxyvodsdk.so.fp");
        if (xySoLocalFile.exists() && xySoLocalFingerPrintFile.exists()) {
            String fp = "";
            try {
                fp = readFileString(xySoLocalFingerPrintFile);
            } catch (Exception e) {
                QkmLog.e(TAG, "readFileString error " + e.getMessage());
                e.printStackTrace();
            }
            // A failed read leaves fp empty, which cannot equal a URL ending in xySoRelativePath,
            // so the library is downloaded again.
            if (fp.equals(xySoFullHttpPath)) {
                QkmLog.i(TAG, "same, no need to download");
            }
            else {
                needDownload = true;
            }
        }
        else {
            needDownload = true;
        }

        // 需要下载时先删除旧的so和fp
        if (needDownload == true) {
            // Clearing both first keeps an old fingerprint from vouching for a partly written
            // library if this download fails.
            xySoLocalFile.delete();
            xySoLocalFingerPrintFile.delete();
        }

        if (needDownload) {
            new Thread(new Runnable() {
                public void run() {
                    try
                    {
                        QkmLog.i(TAG, "begin to download " + xySoFullHttpPath);
                        URL url = new URL(xySoFullHttpPath);
                        URLConnection conn = url.openConnection();
                        InputStream inputStream = conn.getInputStream();
                        int fileSize = conn.getContentLength();//根据响应获取文件大小

                        try {
                            FileOutputStream fos= new FileOutputStream(xySoLocalFile);
                            try {
                                byte[] buf = new byte[1204];
                                int ch = -1;
                                while( (ch = inputStream.read(buf))!=-1) {
                                    fos.write(buf, 0, ch);
                                }
                                fos.flush();
                            } finally {
                                fos.close();
                            }
                        } finally {
                            inputStream.close();
                        }

                        long downloadedFileSize = xySoLocalFile.length();
                        // A length of -1 means unknown and skips the check. On a mismatch no
                        // fingerprint is written, so the retry downloads again.
                        if (fileSize >= 0 && downloadedFileSize != fileSize) {
                            QkmLog.e(TAG, "check downloadedFileSize " + downloadedFileSize + " != fileSize " + fileSize);
                            delayReConfigPlayerResourceDir();
                            return;
                        }
                        QkmLog.i(TAG, "check downloadedFileSize " + downloadedFileSize);
                        // Written last, so a fingerprint exists only beside a library that passed
                        // the size check.
                        writeFileString(xySoLocalFingerPrintFile, xySoFullHttpPath);
                        // 远程下载so成功, 设置新的so路径
                        IjkMediaPlayer.setXySdkSOPath(xySoLocalFile.getAbsolutePath());
                        IjkMediaPlayer.setXySdkLog(QkmPlayerView.XYSDKLOG);
                    }
                    catch (FileNotFoundException e) {
                        QkmLog.e(TAG, "download error " + e.getMessage());
                        e.printStackTrace();
                        delayReConfigPlayerResourceDir();
                    }
                    catch (IOException e) {
                        QkmLog.e(TAG, "download error " + e.getMessage());
                        e.printStackTrace();
                        delayReConfigPlayerResourceDir();
                    }
                    catch(Exception e) {
                        QkmLog.e(TAG, "download error " + e.getMessage());
                        e.printStackTrace();
                        delayReConfigPlayerResourceDir();
                    }
                }
            }).start();
        }
        else {
            IjkMediaPlayer.setXySdkSOPath(xySoLocalFile.getAbsolutePath());
            IjkMediaPlayer.setXySdkLog(QkmPlayerView.XYSDKLOG);
        }
    }


}
