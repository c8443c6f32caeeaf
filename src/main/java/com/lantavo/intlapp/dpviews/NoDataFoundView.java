/*
 * Shows a white empty-data panel with an image and a localized hint. The layout is inflated
 * straight into this FrameLayout, and its children are then looked up on the view itself. The
 * setters change the hint, its colour, the background, the image and the image's visibility after
 * construction.
 */
package com.lantavo.intlapp.dpviews;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import language.LanguageManager;
import com.lantavo.en.activity.R;

public class NoDataFoundView extends FrameLayout {
    private TextView tipsText;
    private ImageView noDataImage;
    private ConstraintLayout noDataLayout;

    public NoDataFoundView(Context context) {
        super(context);
        initView(context);
    }
    private void initView(Context context) {
        // Passing this as the parent with attachToRoot true makes the children direct descendants,
        // so the lookups in bindViews find them.
        LayoutInflater.from(context).inflate(R.layout.view_no_data_found, this, true);
        bindViews();
    }

    public void bindViews() {
        tipsText = findViewById(R.id.txt_tips);
        if (tipsText != null){
            // The default hint comes from the v3_index_nodata key, and either setTipsContent
            // overload replaces it.
            tipsText.setText(LanguageManager.getString("v3_index_nodata"));
        }
        noDataImage = findViewById(R.id.img_noData);
        noDataLayout = findViewById(R.id.cl_no_data);
        // White is the starting background, and setBg replaces it.
        setBackgroundColor(Color.WHITE);
    }

    public ConstraintLayout getClNoData(){
        return noDataLayout;
    }

    public TextView getTxt_tips(){
        return tipsText;
    }

    public void setTipsContent(int tips){
        tipsText.setText(tips);
    }

    public void setTipsContent(String tips){
        tipsText.setText(tips);
    }

    /**
     * Takes a colour resource id and resolves it through the context, while setTextColor takes a
     * colour value as is.
     */
    public void setBg(int color){
        setBackgroundColor(ContextCompat.getColor(getContext(),color));
    }

    public void setTextColor(int color){
        if (tipsText != null){
            tipsText.setTextColor(color);
        }
    }

    public void setImgVisibility(int visibility){
        noDataImage.setVisibility(visibility);
    }

    public void setNoDataImg(int image_res){
        noDataImage.setImageResource(image_res);
    }
}
