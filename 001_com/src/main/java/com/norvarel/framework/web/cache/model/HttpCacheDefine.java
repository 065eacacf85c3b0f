package com.norvarel.framework.web.cache.model;

import android.content.Context;

import com.norvarel.framework.core.common.App;

import java.io.File;

/**
 * Where the H5 offline package lives in the app's files dir: the downloaded zip, the temporary
 * unzip dir, the offline dir it is moved to, and the package's config list (config.json) in it.
 */
public class HttpCacheDefine {

    private static final String ROOT_DIR = "h5_offline";
    private static final String ZIP_NAME = "h5_package";
    private static final String CONFIG_FILE = "config.json";

    private static volatile HttpCacheDefine instance;

    private final String rootDir;

    private HttpCacheDefine(Context context) {
        File base = context != null ? context.getFilesDir() : new File(System.getProperty("java.io.tmpdir"));
        rootDir = new File(base, ROOT_DIR).getAbsolutePath();
    }

    public static HttpCacheDefine getInstance() {
        if (instance == null) {
            synchronized (HttpCacheDefine.class) {
                if (instance == null) {
                    instance = new HttpCacheDefine(App.get());
                }
            }
        }
        return instance;
    }

    public String getDownloadDir() {
        return rootDir + File.separator + "download";
    }

    /**
     * The zip's file name for a package version ("" for the current package).
     */
    public String getZipFileName(String version) {
        return ZIP_NAME + (version == null ? "" : version) + ".zip";
    }

    public String getZipFilePath() {
        return getDownloadDir() + File.separator + getZipFileName("");
    }

    public String getUnzipDir() {
        return rootDir + File.separator + "unzip";
    }

    public String getOfflineDir() {
        return rootDir + File.separator + "offline";
    }

    public String getConfigFilePath() {
        return getOfflineDir() + File.separator + CONFIG_FILE;
    }
}
