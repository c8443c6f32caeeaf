package com.lantavo.en.activity.ui.popup;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantavo.en.activity.R;

import org.json.JSONObject;

import java.util.List;

/**
 * The countries of the sign-up form in a list shown from the bottom, each by its "name". A tap
 * hands the country's JSON to the listener; a tap above the list closes the popup.
 */
public class CountryListPopup extends PopupWindow {

    private final List<JSONObject> countries;
    private OnCountrySelectListener onCountrySelectListener;

    public CountryListPopup(Activity activity, List<JSONObject> countries) {
        super(LayoutInflater.from(activity).inflate(R.layout.popup_country_list, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        this.countries = countries;
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View content = getContentView();
        content.setOnClickListener(v -> dismiss());
        RecyclerView list = content.findViewById(R.id.country_popup_list);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new CountryAdapter());
    }

    public void setOnCountrySelectListener(OnCountrySelectListener onCountrySelectListener) {
        this.onCountrySelectListener = onCountrySelectListener;
    }

    public interface OnCountrySelectListener {
        void onCountrySelected(JSONObject country);
    }

    private class CountryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_popup_country, parent, false);
            return new RecyclerView.ViewHolder(item) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final JSONObject country = countries.get(position);
            ((TextView) holder.itemView).setText(country.optString("name"));
            holder.itemView.setOnClickListener(v -> {
                if (onCountrySelectListener != null) {
                    onCountrySelectListener.onCountrySelected(country);
                }
            });
        }

        @Override
        public int getItemCount() {
            return countries == null ? 0 : countries.size();
        }
    }
}
