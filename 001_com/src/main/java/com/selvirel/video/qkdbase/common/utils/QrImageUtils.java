/*
 * Renders a string as a QR code bitmap with ZXing. The text is encoded as UTF-8 into a bit matrix,
 * trimmed to the code's own bounds plus a fixed white margin, and painted pixel by pixel in black
 * on white. Null or empty input, or an encoding failure, yields null instead of a bitmap.
 */
package com.selvirel.video.qkdbase.common.utils;

import android.graphics.Bitmap;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

public class QrImageUtils {

    public static Bitmap createQrBitmap(String url, int widthPix, int heightPix) {

        try {
            if (url == null || "".equals(url) || url.length() < 1) {
                return null;
            }
            Hashtable<EncodeHintType, String> hints = new Hashtable<>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");

            QRCodeWriter qrCodeWriter = new QRCodeWriter();
            BitMatrix bitMatrix = qrCodeWriter.encode(url, BarcodeFormat.QR_CODE, widthPix, heightPix, hints);
            // The result size follows the code's bounds rather than widthPix and heightPix.
            // addQuietZone crops the matrix to its set cells and adds 5 cells on each side.
            bitMatrix = addQuietZone(bitMatrix, 5);

            int w = bitMatrix.getWidth();
            int h = bitMatrix.getHeight();
            int[] data = new int[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    if (bitMatrix.get(x, y)) {
                        // Set cells become opaque black and all others opaque white, stored row by
                        // row at y * w + x to match setPixels with stride w.
                        data[y * w + x] = 0xff000000;
                    } else
                        data[y * w + x] = 0xffffffff;
                }
            }

            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(data, 0, w, 0, 0, w, h);
            return bitmap;
        } catch (WriterException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return null;

    }

    /**
     * getEnclosingRectangle gives the left, top, width and height of the set bits. Example: [20,
     * 20, 160, 160] with quietZone 5 gives a 170x170 matrix whose cell (5, 5) copies original (20,
     * 20) and whose outer 5 cells stay clear.
     */
    private static BitMatrix addQuietZone(BitMatrix original, int quietZone) {
        int doubleQuietZone = 2 * quietZone;
        int[] originalEnclosingRectangle = original.getEnclosingRectangle();

        BitMatrix newMatrix = new BitMatrix(originalEnclosingRectangle[2] + doubleQuietZone,
                originalEnclosingRectangle[3] + doubleQuietZone);

        newMatrix.clear();
        for (int x = quietZone; x < newMatrix.getWidth() - quietZone; x++) {
            for (int y = quietZone; y < newMatrix.getHeight() - quietZone; y++) {
                if (original.get(x - quietZone + originalEnclosingRectangle[0],
                        y - quietZone + originalEnclosingRectangle[1])) {
                    newMatrix.set(x, y);
                }
            }
        }
        return newMatrix;
    }

}
