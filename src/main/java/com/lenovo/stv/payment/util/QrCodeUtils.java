/*
 * Encodes text with ZXing's QRCodeWriter into a size-by-size bit matrix and paints it into an ARGB
 * bitmap, black where a module is set and white elsewhere.
 */
package com.lenovo.stv.payment.util;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

public final class QrCodeUtils {

    private QrCodeUtils() {
    }

    /** A size x size QR code of the text, or null if the text does not fit in one. */
    public static Bitmap createBitmap(String text, int size) {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // Sets a quiet zone one module wide, so the code fills more of the square.
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, hints);
        } catch (WriterException e) {
            // Text too long for a QR code makes the writer throw, and the caller then gets null
            // instead of an exception.
            return null;
        }
        int[] pixels = new int[size * size];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                // Pixels are laid out row-major at index y * size + x, which matches the stride of
                // size passed to setPixels. For example, with size 200 the pixel at (3, 2) is
                // index 403.
                pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
        return bitmap;
    }
}
