package com.norvarel.framework.core.utils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File and directory helpers: existence checks, reading, renaming, copying and deleting.
 */
public final class FileUtil {

    private FileUtil() {
    }

    public static boolean fileExists(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * True when path names a file on this device (not a URL or a directory).
     */
    public static boolean isLocalFile(String path) {
        return path != null && new File(path).isFile();
    }

    /**
     * The whole file as UTF-8 text, or null when it cannot be read.
     */
    public static String readFile(String path) {
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            close(in);
        }
    }

    /**
     * Renames (moves) from to to; an existing file or directory at to is deleted first.
     */
    public static boolean renameFile(String from, String to) {
        File target = new File(to);
        if (target.exists()) {
            deleteDir(to, true);
        }
        return new File(from).renameTo(target);
    }

    /**
     * Deletes everything below path; the file or directory at path itself too when deleteSelf.
     */
    public static void deleteDir(String path, boolean deleteSelf) {
        File dir = new File(path);
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child.getAbsolutePath(), true);
            }
        }
        if (deleteSelf) {
            dir.delete();
        }
    }

    /**
     * Copies the directory tree at from into to, creating directories as needed and overwriting
     * files of the same name.
     */
    public static void copyDirectory(String from, String to) throws IOException {
        File source = new File(from);
        File target = new File(to);
        if (source.isDirectory()) {
            if (!target.exists() && !target.mkdirs()) {
                throw new IOException("cannot create " + to);
            }
            String[] names = source.list();
            if (names != null) {
                for (String name : names) {
                    copyDirectory(new File(source, name).getPath(), new File(target, name).getPath());
                }
            }
        } else {
            InputStream in = new FileInputStream(source);
            OutputStream out = null;
            try {
                out = new FileOutputStream(target);
                copy(in, out);
            } finally {
                close(in);
                close(out);
            }
        }
    }

    static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
