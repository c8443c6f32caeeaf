package com.lantavo.en.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lantavo.en.activity.R;
import com.lantavo.en.activity.net.entity.CarListEntity;
import com.lantavo.intlapp.utils.GlideUtils;

import java.util.List;

/**
 * The cars of a limousine trip in one row of the grid; the selected one shows its selected image
 * and a highlighted name.
 */
public class CarAdapter extends BaseAdapter {

    private final Context context;
    private final List<CarListEntity.CarEntity> cars;
    private int selectedPosition;

    public CarAdapter(Context context, List<CarListEntity.CarEntity> cars) {
        this.context = context;
        this.cars = cars;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getCount() {
        return cars == null ? 0 : cars.size();
    }

    @Override
    public CarListEntity.CarEntity getItem(int position) {
        return cars.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_limousine_car, parent, false);
        }
        CarListEntity.CarEntity car = getItem(position);
        boolean selected = position == selectedPosition;
        ImageView image = convertView.findViewById(R.id.iv_car);
        TextView name = convertView.findViewById(R.id.tv_car_name);
        GlideUtils.loadImage(context, selected ? car.getSelectedImgUrl() : car.getUnSelectedImgUrl(), image);
        name.setText(car.getCarName());
        name.setTextColor(ContextCompat.getColor(context, selected ? R.color.color_ac6846 : R.color.color_333333));
        return convertView;
    }
}
