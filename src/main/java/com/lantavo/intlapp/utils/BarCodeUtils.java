package com.lantavo.intlapp.utils;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;

import java.util.Hashtable;

/**
 * Bar codes (Code 128) of coupon and discount codes.
 */
public class BarCodeUtils {

    /**
     * The code drawn black on white in a bitmap of the given size; null for an empty text or one
     * that cannot be encoded.
     */
    public static Bitmap createBarCode(String text, int width, int height) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        try {
            Hashtable<EncodeHintType, Object> hints = new Hashtable<>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hints.put(EncodeHintType.MARGIN, 0);
            BitMatrix matrix = new Code128Writer().encode(text, BarcodeFormat.CODE_128, width, height, hints);
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    pixels[y * width + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (IllegalArgumentException e) {
            LogUtils.error("bar code of " + text + ": " + e);
            return null;
        }
    }
}
