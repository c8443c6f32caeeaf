package com.lantavo.en.activity.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantavo.en.activity.R;
import com.lantavo.en.activity.ui.ratingbar.SmallRatingBar;
import com.lantavo.intlapp.dpviews.MyTextView;
import com.lantavo.intlapp.dpviews.utils.DensityUtils;
import com.lantavo.intlapp.utils.GlideUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a product's review list: one review JSON object of REVIEW_LIST per row (head,
 * username, time, score, content).
 */
public class ReviewAdapter extends BaseAdapter {

    private final Context context;
    private List<?> data = new ArrayList<>();

    public ReviewAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<?> data) {
        this.data = data == null ? new ArrayList<>() : data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public JSONObject getItem(int position) {
        return (JSONObject) data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = holder.create();
        } else {
            holder = (Holder) convertView.getTag();
        }
        JSONObject review = getItem(position);
        GlideUtils.loadImage(context, review.optString("head"), holder.avatar, R.drawable.default_avatar, true);
        holder.name.setText(review.optString("username"));
        holder.time.setText(review.optString("time"));
        holder.content.setText(review.optString("content"));
        holder.rating.setRating(review.optInt("score", 5));
        return convertView;
    }

    private class Holder {
        ImageView avatar;
        TextView name;
        TextView time;
        TextView content;
        SmallRatingBar rating;

        View create() {
            int padding = DensityUtils.dp2px(context, 15f);
            int avatarSize = DensityUtils.dp2px(context, 40f);
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setPadding(padding, padding, padding, padding);
            avatar = new ImageView(context);
            row.addView(avatar, new LinearLayout.LayoutParams(avatarSize, avatarSize));

            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            texts.setPadding(padding, 0, 0, 0);
            LinearLayout top = new LinearLayout(context);
            top.setGravity(Gravity.CENTER_VERTICAL);
            name = new MyTextView(context);
            name.setTextSize(15f);
            top.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            time = new MyTextView(context);
            time.setTextSize(12f);
            top.addView(time);
            texts.addView(top);
            rating = new SmallRatingBar(context, null);
            rating.setIsIndicator(true);
            texts.addView(rating);
            content = new MyTextView(context);
            content.setTextSize(14f);
            texts.addView(content);
            row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            row.setTag(this);
            return row;
        }
    }
}
