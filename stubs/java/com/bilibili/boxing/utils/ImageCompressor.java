// Stand-in for Boxing's com.bilibili.boxing.utils.ImageCompressor (bilibili media picker, not served by Maven Central).
package com.bilibili.boxing.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import androidx.exifinterface.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Writes size-limited copies of images into the app's cache folder ".compress", one file per
 * source path.
 */
public class ImageCompressor {

    private static final int MAX_SIDE = 2048;

    private final File outDir;

    public ImageCompressor(Context context) {
        File cache = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        outDir = new File(cache, ".compress");
    }

    /**
     * A copy of file of at most maxSize bytes: a plain copy when the file is small enough,
     * otherwise the image scaled down (turned upright) and JPEG-encoded at falling quality.
     * Null when the file can't be read or decoded.
     */
    public File compress(File file, long maxSize) {
        if (!file.isFile() || file.length() == 0 || (!outDir.isDirectory() && !outDir.mkdirs())) {
            return null;
        }
        File out = new File(outDir, "compress-" + Integer.toHexString(file.getAbsolutePath().hashCode()) + "-" + file.getName());
        try {
            if (file.length() <= maxSize) {
                copy(file, out);
                return out;
            }
            Bitmap bitmap = decode(file);
            if (bitmap == null) {
                return null;
            }
            out = new File(outDir, out.getName() + ".jpg");
            byte[] data = encode(bitmap, maxSize);
            bitmap.recycle();
            try (OutputStream os = new FileOutputStream(out)) {
                os.write(data);
            }
            return out;
        } catch (IOException | OutOfMemoryError e) {
            out.delete();
            return null;
        }
    }

    private static void copy(File from, File to) throws IOException {
        try (InputStream in = new FileInputStream(from); OutputStream os = new FileOutputStream(to)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                os.write(buf, 0, n);
            }
        }
    }

    private static Bitmap decode(File file) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        int degrees = new ExifInterface(file.getAbsolutePath()).getRotationDegrees();
        if (bitmap == null || degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap upright = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (upright != bitmap) {
            bitmap.recycle();
        }
        return upright;
    }

    private static byte[] encode(Bitmap bitmap, long maxSize) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        Bitmap current = bitmap;
        while (true) {
            for (int quality = 90; quality >= 30; quality -= 15) {
                bos.reset();
                current.compress(Bitmap.CompressFormat.JPEG, quality, bos);
                if (bos.size() <= maxSize) {
                    return bos.toByteArray();
                }
            }
            if (current.getWidth() <= 64 || current.getHeight() <= 64) {
                return bos.toByteArray();
            }
            Bitmap smaller = Bitmap.createScaledBitmap(current, current.getWidth() / 2, current.getHeight() / 2, true);
            if (current != bitmap) {
                current.recycle();
            }
            current = smaller;
        }
    }
}
