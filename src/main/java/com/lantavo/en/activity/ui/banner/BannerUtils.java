package com.lantavo.en.activity.ui.banner;

import com.lantavo.en.activity.net.entity.ImageInfo;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills a detail screen's picture banner.
 */
public class BannerUtils {

    /**
     * Shows the pictures in the banner, which turns the pages by itself while there is more
     * than one.
     */
    public static void setImages(List<ImageInfo> images, Banner<String, BannerImageHolder> banner, int placeholder) {
        List<String> urls = new ArrayList<>();
        for (ImageInfo image : images) {
            urls.add(image == null ? null : image.getUrl());
        }
        banner.setAdapter(new BannerImageHolder(urls, placeholder));
        banner.isAutoLoop(urls.size() > 1);
        banner.start();
    }
}
