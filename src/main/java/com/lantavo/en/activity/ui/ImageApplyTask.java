/*
 * Sets a generated bitmap on the ImageView of an ImageLoadTask; it runs from the DiscountView
 * handler.
 */
package com.lantavo.en.activity.ui;

import android.graphics.Bitmap;
import android.widget.ImageView;

class ImageApplyTask implements Runnable {

    final ImageLoadTask loadTask;
    final Bitmap bitmap;

    ImageApplyTask(ImageLoadTask loadTask, Bitmap bitmap) {
        this.loadTask = loadTask;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        // Bar codes stretch to fill the view, while QR codes keep the layout's scale type.
        if (!loadTask.qrCode)
            loadTask.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        loadTask.imageView.setImageBitmap(bitmap);
    }
}
