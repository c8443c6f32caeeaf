package com.lantavo.en.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lantavo.en.activity.R;
import com.lantavo.intlapp.dpviews.utils.DensityUtils;
import com.lantavo.intlapp.utils.GlideUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Thumbnails ("pic") of a review's pictures in a grid.
 */
public class ReviewImageAdapter extends BaseAdapter {

    private final Context context;
    private List<HashMap<String, String>> data = new ArrayList<>();

    public ReviewImageAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<HashMap<String, String>> data) {
        this.data = data == null ? new ArrayList<HashMap<String, String>>() : data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public HashMap<String, String> getItem(int position) {
        return data.get(position);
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
        GlideUtils.loadImage(context, getItem(position).get("pic"), imageView, R.drawable.default_share_img);
        return imageView;
    }
}
