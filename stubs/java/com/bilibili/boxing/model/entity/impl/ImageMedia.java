// Stand-in for Boxing's com.bilibili.boxing.model.entity.impl.ImageMedia (bilibili media picker, not served by Maven Central).
package com.bilibili.boxing.model.entity.impl;

import androidx.exifinterface.media.ExifInterface;

import com.bilibili.boxing.model.entity.BaseMedia;
import com.bilibili.boxing.utils.ImageCompressor;

import java.io.File;
import java.io.IOException;

/**
 * A picked image. compress writes a copy of at most MAX_IMAGE_SIZE bytes in the compressor's
 * folder (the picked file itself is never changed); removeExif then clears that copy's
 * identifying tags.
 */
public class ImageMedia extends BaseMedia {

    public static final long MAX_IMAGE_SIZE = 1024 * 1024L;

    private static final String[] PRIVATE_TAGS = {
            ExifInterface.TAG_GPS_LATITUDE, ExifInterface.TAG_GPS_LATITUDE_REF,
            ExifInterface.TAG_GPS_LONGITUDE, ExifInterface.TAG_GPS_LONGITUDE_REF,
            ExifInterface.TAG_GPS_ALTITUDE, ExifInterface.TAG_GPS_ALTITUDE_REF,
            ExifInterface.TAG_GPS_TIMESTAMP, ExifInterface.TAG_GPS_DATESTAMP,
            ExifInterface.TAG_GPS_PROCESSING_METHOD, ExifInterface.TAG_DATETIME,
            ExifInterface.TAG_DATETIME_ORIGINAL, ExifInterface.TAG_DATETIME_DIGITIZED,
            ExifInterface.TAG_MAKE, ExifInterface.TAG_MODEL, ExifInterface.TAG_ARTIST,
            ExifInterface.TAG_IMAGE_UNIQUE_ID, ExifInterface.TAG_BODY_SERIAL_NUMBER,
            ExifInterface.TAG_CAMERA_OWNER_NAME
    };

    private String compressPath;

    public ImageMedia(String id, String path, long size) {
        super(id, path, size);
    }

    /**
     * True when a copy of at most MAX_IMAGE_SIZE bytes exists afterwards (getCompressPath).
     */
    public boolean compress(ImageCompressor compressor) {
        if (compressor == null || path == null || path.isEmpty()) {
            return false;
        }
        File result = compressor.compress(new File(path), MAX_IMAGE_SIZE);
        compressPath = result != null ? result.getAbsolutePath() : null;
        return result != null;
    }

    public void removeExif() {
        if (compressPath == null) {
            return;
        }
        try {
            ExifInterface exif = new ExifInterface(compressPath);
            for (String tag : PRIVATE_TAGS) {
                exif.setAttribute(tag, null);
            }
            exif.saveAttributes();
        } catch (IOException | RuntimeException e) {
            // not a format whose tags can be rewritten (e.g. GIF): nothing to clear
        }
    }

    public String getCompressPath() {
        return compressPath;
    }
}
