/*
 * Generates a QR bitmap (500x500) or a bar code bitmap (600x120) from a code string. It then posts
 * an ImageApplyTask to the owning DiscountView's handler, which sets the bitmap on the target
 * ImageView.
 */
package com.lantavo.en.activity.ui;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.lantavo.intlapp.utils.BarCodeUtils;
import app.util.QrCodeGenerator;

class ImageLoadTask implements Runnable {

    final DiscountView outer;
    final boolean qrCode;
    final String code;
    final ImageView imageView;

    ImageLoadTask(DiscountView outer, boolean qrCode, String code, ImageView imageView) {
        this.outer = outer;
        this.qrCode = qrCode;
        this.code = code;
        this.imageView = imageView;
    }

    @Override
    public void run() {
        try {
            Bitmap bitmap;
            if (qrCode) {
                bitmap = QrCodeGenerator.generateQrCode(code, 500, 500);
            } else {
                bitmap = BarCodeUtils.createBarCode(code, 600, 120);
            }
            outer.handler.post(new ImageApplyTask(this, bitmap));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
