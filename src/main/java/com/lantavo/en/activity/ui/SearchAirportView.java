/*
 * Shows one airport: it inflates its layout into itself and fills a city line and a name line from
 * an AirportEntity.
 */
package com.lantavo.en.activity.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantavo.en.activity.R;
import com.lantavo.en.activity.net.entity.AirportEntity;

public class SearchAirportView extends RelativeLayout {
    private TextView cityText;
    private TextView nameText;

    public SearchAirportView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchAirportView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_search_airport, this, true);
        cityText = findViewById(R.id.airport_city);
        nameText = findViewById(R.id.airport_name);
    }

    public void setAirport(AirportEntity airport) {
        // A null airport leaves the current texts unchanged.
        if (airport == null) return;
        cityText.setText(airport.getCityName());
        // Joins the name and the IATA code with " - ", so name X and code ABC give "X - ABC".
        nameText.setText(airport.getName() + " - " + airport.getIataCode());

    }

    /**
     * Looked up on each call instead of being kept in a field.
     */
    public View getAirportImg() {
        return findViewById(R.id.img_airport);
    }
}
