package com.norvarel.framework.core.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.selvirel.util.ContextUtil;

import java.io.File;
import java.io.IOException;

/**
 * Photo helpers: reading the camera's EXIF rotation, writing an upright copy, saving crops.
 */
public final class ImageUtil {

    private ImageUtil() {
    }

    /**
     * The clockwise rotation (0, 90, 180 or 270) that the EXIF orientation of the photo asks for;
     * 0 when there is none or it cannot be read.
     */
    public static int getImageDegree(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * Writes an upright copy of the photo next to it ("name_rotated.jpg") and returns its path; the
     * original path when the photo needs no turn or cannot be decoded or written.
     */
    public static String rotateImage(String path) {
        int degree = getImageDegree(path);
        Bitmap source = degree == 0 ? null : BitmapFactory.decodeFile(path);
        if (source == null) {
            return path;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        Bitmap rotated = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        File file = new File(path);
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String rotatedName = (dot > 0 ? name.substring(0, dot) : name) + "_rotated.jpg";
        String rotatedPath = BitmapUtil.saveBitmap(file.getParent(), rotatedName, rotated);
        return rotatedPath != null ? rotatedPath : path;
    }

    /**
     * Saves the bitmap as a file of that name in the app's "image" cache folder.
     *
     * @return the file written
     * @throws IOException when it cannot be written
     */
    public static File saveBitmap(Bitmap bitmap, String fileName) throws IOException {
        String dir = new File(ContextUtil.getContext().getCacheDir(), "image").getAbsolutePath();
        String path = BitmapUtil.saveBitmap(dir, fileName, bitmap);
        if (path == null) {
            throw new IOException("cannot save " + fileName);
        }
        return new File(path);
    }
}
