/*
 * Downloads a zipped offline web package and loads its cache index. When the download finishes,
 * the package is unzipped into a working directory, renamed to the offline directory, and the JSON
 * config there is parsed into HttpCacheItem entries. Those entries are stored in a static map
 * keyed by item.key, which every instance shares. loadCacheMap fills the same map from an existing
 * config without downloading. Static helpers collect files recursively and total the sizes of
 * entries marked selected.
 */
package com.norvarel.framework.web.offline;

import android.text.TextUtils;

import com.downloader.OnDownloadListener;
import com.downloader.PRDownloader;
import com.google.gson.reflect.TypeToken;
import com.norvarel.framework.core.log.Logger;
import com.norvarel.framework.core.utils.FileUtil;
import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.framework.core.utils.ZipUtil;
import com.norvarel.framework.web.cache.model.HttpCacheDefine;
import com.norvarel.framework.web.cache.model.HttpCacheItem;
import com.norvarel.framework.web.offline.model.QKFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HPackageManager {

    /**
     * Entries are only added or overwritten here, never removed, so items from earlier loads stay
     * until their key is replaced.
     */
    private static Map<String, HttpCacheItem> cacheItems = new HashMap<>();
    private InputStream inputStream;
    private HttpCacheDefine cacheDefine;

    public HPackageManager() {
        this.cacheDefine = HttpCacheDefine.getInstance();
    }

    public void downloadPackage() {
        downloadPackage("");
    }

    public void downloadPackage(String url) {

        PRDownloader.download(url, cacheDefine.getDownloadDir(), cacheDefine.getZipFileName(""))
                .build()
                .start(new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        Logger.d("h5 offline package has download!");
                        // The && chain short-circuits in order: unzip runs only when ready, and
                        // the index is restored only after a successful unzip. The results are not
                        // used beyond that.
                        if (isReady() && unzipPackage() && restoreCacheList()) {
                        }
                    }

                    @Override
                    public void onError(com.downloader.Error error) {
                        Logger.d(error.toString());
                    }
                });
    }

    public boolean isReady() {
        // This always returns true, so a completed download goes straight to unzipping.
        return true;
    }

    /**
     * 解压离线包，目标文件夹不存在时先创建
     *
     * @return 返回解压成功与失败
     */
    private boolean unzipPackage() {
        boolean result = false;
        try {
            inputStream = new FileInputStream(new File(cacheDefine.getZipFilePath()));

            File file = new File(cacheDefine.getUnzipDir());
            if (!file.exists()) {
                file.mkdirs();
            }
            result = ZipUtil.unzip(inputStream, cacheDefine.getUnzipDir());

            if (result) {
                //将文件重命名
                FileUtil.renameFile(cacheDefine.getUnzipDir(), cacheDefine.getOfflineDir());
            }
            // The working directory is cleared whether or not unzip succeeded.
            FileUtil.deleteDir(cacheDefine.getUnzipDir(), false);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while opening, unzipping or renaming reports false.
            result = false;
        }
        return result;
    }

    private boolean restoreCacheList() {

        boolean result = false;

        try {

            String cacheConfig = cacheDefine.getConfigFilePath();

            // When the config file is missing, the result is false and the map is left as it was.
            if (FileUtil.fileExists(cacheConfig)) {
                Type type = new TypeToken<List<HttpCacheItem>>() {}.getType();
                List<HttpCacheItem> httpCacheItemList = JSONUtils.fromJson(FileUtil.readFile(cacheConfig), type);
                if (httpCacheItemList == null) {
                    Logger.d("h5 offline package is valid.");
                    return result;
                }

                // A key that appears twice keeps the later item. An empty list still returns true.
                for (HttpCacheItem item : httpCacheItemList) {
                    cacheItems.put(item.key, item);
                }

                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public void loadCacheMap() {
        File f = new File(cacheDefine.getConfigFilePath());
        // isLogin holds only whether the config file exists.
        boolean isLogin = f.exists();
        if (isLogin) {
            String cacheContent = FileUtil.readFile(cacheDefine.getConfigFilePath());
            // Empty content is skipped. Unlike restoreCacheList this method has no try/catch, and
            // it reports nothing to the caller.
            if (!TextUtils.isEmpty(cacheContent)) {
                Type type = new TypeToken<List<HttpCacheItem>>() {}.getType();
                List<HttpCacheItem> list = JSONUtils.fromJson(cacheContent, type);
                if (list == null) {
                    return;
                }
                for (HttpCacheItem item : list) {
                    cacheItems.put(item.key, item);
                }
            }
        }
    }

    private static void collectFiles(File dir, List<QKFile> fileList) {
        if (dir != null && dir.isDirectory()) {
            // The walk is depth-first. Each regular file becomes a QKFile with its length in
            // bytes, and its selected flag is left as QKFile sets it by default.
            for (File file : dir.listFiles()) {
                if (file.isFile()) {
                    long size = file.length();
                    QKFile fileInfo = new QKFile();
                    fileInfo.file = file;
                    fileInfo.size = size;
                    fileList.add(fileInfo);
                } else if (file.isDirectory()) {
                    collectFiles(file, fileList);
                }
            }
        }
    }

    public static long collectTotalSize(File dir, List<QKFile> fileList) {
        // Files are appended to the caller's list, and the total counts every selected entry in
        // it, including entries that were there before the walk.
        collectFiles(dir, fileList);
        return sumFileSizes(fileList);
    }

    public static long sumFileSizes(List<QKFile> fileList) {
        long totalSize = 0;
        // A null list totals 0.
        if (fileList != null) {
            for (QKFile fileInfo : fileList) {
                if (fileInfo.selected) {
                    totalSize += fileInfo.size;
                }
            }
        }
        return totalSize;
    }

    /**
     * Returns the size as a double, or 0 when the entry is not selected. fileInfo must not be
     * null.
     */
    public static double getSelectedSize(QKFile fileInfo) {
        if (fileInfo.selected) {
            return fileInfo.size;
        } else {
            return 0;
        }
    }
}
