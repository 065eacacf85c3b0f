package com.selvirel.cache;

import android.content.Context;

import com.norvarel.framework.core.security.MD5Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.charset.Charset;

/**
 * A small key-value disk cache in the app's cache folder ("SimpleCache"), one file per key. Strings
 * may be given a lifetime in seconds; an expired entry reads as absent and its file is deleted.
 * Each file holds the expiry time in ms (0 = never) followed by the value's bytes: UTF-8 text for
 * strings, Java serialization for objects.
 */
public class SimpleCache {

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static SimpleCache instance;

    private final File dir;

    private SimpleCache(File dir) {
        this.dir = dir;
    }

    public static synchronized SimpleCache get(Context context) {
        if (instance == null) {
            instance = new SimpleCache(new File(context.getApplicationContext().getCacheDir(), "SimpleCache"));
        }
        return instance;
    }

    /**
     * Stores the text under key for saveTimeSeconds seconds.
     */
    public void put(String key, String value, int saveTimeSeconds) {
        long expiry = System.currentTimeMillis() + saveTimeSeconds * 1000L;
        write(key, expiry, value == null ? new byte[0] : value.getBytes(UTF_8));
    }

    /**
     * Stores the object under key with no time limit.
     */
    public void put(String key, Serializable value) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            out.close();
            write(key, 0, bytes.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The text stored under key, or null when absent or expired.
     */
    public String getAsString(String key) {
        byte[] value = read(key);
        return value == null ? null : new String(value, UTF_8);
    }

    /**
     * The object stored under key, or null when absent, expired or not an object.
     */
    public Object getAsObject(String key) {
        byte[] value = read(key);
        if (value == null) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(value));
            try {
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public synchronized boolean remove(String key) {
        return fileOf(key).delete();
    }

    /**
     * Deletes every entry.
     */
    public synchronized void clear() {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    private File fileOf(String key) {
        return new File(dir, MD5Utils.md5(key));
    }

    private synchronized void write(String key, long expiry, byte[] value) {
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        try {
            DataOutputStream out = new DataOutputStream(new FileOutputStream(fileOf(key)));
            try {
                out.writeLong(expiry);
                out.write(value);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private synchronized byte[] read(String key) {
        File file = fileOf(key);
        if (!file.isFile()) {
            return null;
        }
        try {
            DataInputStream in = new DataInputStream(new FileInputStream(file));
            try {
                long expiry = in.readLong();
                if (expiry != 0 && System.currentTimeMillis() > expiry) {
                    in.close();
                    file.delete();
                    return null;
                }
                byte[] value = new byte[(int) file.length() - 8];
                in.readFully(value);
                return value;
            } finally {
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
