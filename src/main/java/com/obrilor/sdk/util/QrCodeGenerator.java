/*
 * Encodes text as a QR code with ZXing, paints the module matrix into an ARGB bitmap of the
 * requested size, and can draw a logo over its centre on a white backing square. Any failure
 * during encoding or drawing yields null instead of an exception.
 */
package com.obrilor.sdk.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

public class QrCodeGenerator {

    /** A QR code of the text, with the logo (if any) in its middle on a white margin of logoMargin px. */
    public static Bitmap generate(String text, Bitmap logo, int width, int height, int logoMargin) {
        try {
            Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            // Level H lets roughly 30% of the code be lost and still be read, which leaves room
            // for a logo to cover the centre.
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            // ZXing counts this margin in modules, so the quiet zone is one module wide.
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height, hints);
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Pixels are stored row by row at index y*width+x; for width 200, point (3,2)
                    // goes to 403.
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            if (logo != null) {
                Canvas canvas = new Canvas(bitmap);
                // The logo takes a fifth of the width; for a 250 by 250 code that is a 50 px
                // square from 100 to 150 on each axis.
                int side = width / 5;
                Rect box = new Rect((width - side) / 2, (height - side) / 2, (width + side) / 2, (height + side) / 2);
                // The white backing extends only a quarter of logoMargin past the logo on each
                // side; a logoMargin of 8 gives 2 px.
                Rect back = new Rect(box.left - logoMargin / 4, box.top - logoMargin / 4,
                        box.right + logoMargin / 4, box.bottom + logoMargin / 4);
                Paint white = new Paint();
                white.setColor(Color.WHITE);
                canvas.drawRect(back, white);
                // A null source rect draws the whole logo, scaled to fill the box.
                canvas.drawBitmap(logo, null, box, null);
            }
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }
}
