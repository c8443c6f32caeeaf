package com.lantavo.en.activity.ui.banner;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.adapter.BannerImageAdapter;

import java.util.List;

/**
 * Pages of a detail screen's picture banner: one picture URL per page, the placeholder while it
 * loads and when it has none.
 */
public class BannerImageHolder extends BannerImageAdapter<String> {

    private final int placeholder;

    public BannerImageHolder(List<String> urls, int placeholder) {
        super(urls);
        this.placeholder = placeholder;
    }

    @Override
    public void onBindView(com.youth.banner.holder.BannerImageHolder holder, String url, int position, int size) {
        holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(holder.imageView)
                .load(url)
                .placeholder(placeholder)
                .error(placeholder)
                .into(holder.imageView);
    }
}
