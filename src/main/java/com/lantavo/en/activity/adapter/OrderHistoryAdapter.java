/*
 * Binds order history cards. Each card shows a status, a title, a variable number of label/value
 * detail rows inflated into a LinearLayout, and a side bar tinted from a hex color string that
 * comes with the order.
 */
package com.lantavo.en.activity.adapter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lantavo.en.activity.R;
import com.lantavo.en.activity.net.entity.OrderHistoryEntity;
import com.lantavo.intlapp.utils.ListUtils;

import java.util.List;

public class OrderHistoryAdapter extends BaseQuickAdapter<OrderHistoryEntity, BaseViewHolder> {

    public OrderHistoryAdapter() {
        this(null);
    }

    public OrderHistoryAdapter(@Nullable List<OrderHistoryEntity> data) {
        super(R.layout.item_oder_history, data);
    }

    private void addDetailRows(List<OrderHistoryEntity.CommonBean> rows, LinearLayout llLayout) {
        // Recycled holders still hold the previous order's rows, so the layout is cleared first;
        // otherwise rows would pile up.
        llLayout.removeAllViews();
        if (!ListUtils.isEmpty(rows)) {
            for (int i = 0; i < rows.size(); i++) {
                OrderHistoryEntity.CommonBean commonBean = rows.get(i);
                // Null entries are skipped, and no row is inflated for them.
                if (commonBean == null) {
                    continue;
                }
                LayoutInflater inflater = LayoutInflater.from(mContext);
                View inflate = inflater.inflate(R.layout.item_order_history_detail_row, llLayout, false);
                TextView title = inflate.findViewById(R.id.tv_order_row_title);
                TextView value = inflate.findViewById(R.id.tv_value);
                title.setText(commonBean.getLabel());
                value.setText(commonBean.getValue());
                llLayout.addView(inflate);
            }
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderHistoryEntity item) {
        LinearLayout llLayout = helper.getView(R.id.ll_layout);
        addDetailRows(item.getOrderDetails(), llLayout);
        helper.setText(R.id.tv_order_status, item.getStatus());
        helper.setText(R.id.tv_order_title, item.getTitle());
        View colorView = helper.getView(R.id.view_bar);
        // mutate() keeps this tint from changing other views that share the same drawable state.
        // The cast requires the bar's background to be a GradientDrawable.
        GradientDrawable gd = (GradientDrawable) colorView.getBackground().mutate();
        try {
            // A "#" is prepended, so the value must be hex without it, for example "FF8800". A
            // value that fails to parse leaves the bar with the color it already had.
            gd.setColor(Color.parseColor("#" + item.getBarColor()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
