/*
 * Unpacks a zip stream below a directory. Each entry's path is resolved canonically and checked to
 * stay inside the target before anything is written. Folders are made as needed, and file bytes go
 * through FileUtil.copy. Any IOException ends extraction with false, and the stream is closed
 * either way.
 */
package com.norvarel.framework.core.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks zip archives.
 */
public final class ZipUtil {

    private ZipUtil() {
    }

    /**
     * Extracts every entry of the zip stream below dir, creating folders as needed. The stream is
     * closed afterwards.
     *
     * @return true when the whole archive was extracted
     */
    public static boolean unzip(InputStream inputStream, String dir) {
        ZipInputStream zip = new ZipInputStream(inputStream);
        try {
            ZipEntry entry;
            String root = new File(dir).getCanonicalPath();
            while ((entry = zip.getNextEntry()) != null) {
                File file = new File(dir, entry.getName());
                String path = file.getCanonicalPath();
                // The separator matters: with root /data/out, a path /data/outX would pass a bare
                // startsWith. An entry such as ../x stops the whole unzip, and files already
                // written stay.
                if (!path.equals(root) && !path.startsWith(root + File.separator)) {
                    throw new IOException("Entry outside target directory: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                File parent = file.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                FileOutputStream out = new FileOutputStream(file);
                try {
                    // Reads until the zip stream reports the end of the current entry, so only
                    // this entry's bytes land in the file.
                    FileUtil.copy(zip, out);
                } finally {
                    FileUtil.close(out);
                }
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            FileUtil.close(zip);
        }
    }
}
