package com.selvirel.video.qkdbase.util;

import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.selvirel.util.ContextUtil;

import java.io.File;
import java.util.Locale;

/**
 * Size and clearing of the app's cache: the files under the internal and external cache dirs
 * (images, player precache, HTTP cache) plus Fresco's image caches. The SimpleCache folder, which
 * holds the cold-start and A/B config, is kept. Directories stay in place so the caches that own
 * them keep working after a clear.
 */
public class CacheUtils {

    private static final String KEEP_DIR = "SimpleCache";

    private CacheUtils() {
    }

    public static CacheUtils getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Total cache size, e.g. "0 KB", "512 KB", "12.5 MB" or "1.20 GB".
     */
    public String getCacheSize() {
        Context context = ContextUtil.getContext();
        long size = sizeOf(context.getCacheDir()) + sizeOf(context.getExternalCacheDir());
        return formatSize(size);
    }

    public void clearCache() {
        Context context = ContextUtil.getContext();
        if (Fresco.hasBeenInitialized()) {
            Fresco.getImagePipeline().clearCaches();
        }
        deleteFiles(context.getCacheDir());
        deleteFiles(context.getExternalCacheDir());
    }

    private long sizeOf(File dir) {
        long size = 0;
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return 0;
        }
        for (File child : children) {
            if (KEEP_DIR.equals(child.getName())) {
                continue;
            }
            size += child.isDirectory() ? sizeOf(child) : child.length();
        }
        return size;
    }

    private void deleteFiles(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (KEEP_DIR.equals(child.getName())) {
                continue;
            }
            if (child.isDirectory()) {
                deleteFiles(child);
            } else {
                child.delete();
            }
        }
    }

    private String formatSize(long bytes) {
        double kb = bytes / 1024.0;
        if (kb < 1024) {
            return String.format(Locale.US, "%d KB", (long) kb);
        }
        double mb = kb / 1024;
        if (mb < 1024) {
            return String.format(Locale.US, "%.1f MB", mb);
        }
        return String.format(Locale.US, "%.2f GB", mb / 1024);
    }

    private static class Holder {
        private static final CacheUtils INSTANCE = new CacheUtils();
    }
}
