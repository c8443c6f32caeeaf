package com.lantavo.en.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lantavo.en.activity.R;
import com.lantavo.intlapp.dpviews.utils.DensityUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The photos picked for a review (local paths), followed by one "add a photo" cell.
 */
public class PhotoAdapter extends BaseAdapter {

    private final Context context;
    private List<String> paths = new ArrayList<>();

    public PhotoAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<String> paths) {
        this.paths = paths == null ? new ArrayList<String>() : paths;
    }

    /**
     * The photos plus the add cell, which is always last.
     */
    @Override
    public int getCount() {
        return paths.size() + 1;
    }

    @Override
    public String getItem(int position) {
        return position < paths.size() ? paths.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            int size = DensityUtils.dp2px(context, 80f);
            imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
        }
        String path = getItem(position);
        if (path == null) {
            Glide.with(context).clear(imageView);
            imageView.setImageResource(R.drawable.ic_share_camera);
        } else {
            Glide.with(context).load(new File(path)).placeholder(R.drawable.default_share_img).into(imageView);
        }
        return imageView;
    }
}
