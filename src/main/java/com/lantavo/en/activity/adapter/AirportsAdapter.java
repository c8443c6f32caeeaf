/*
 * Shows airport search results as a list that mixes two row kinds: type 353 rows show an
 * empty-search message and type 354 rows show an airport. convert sends airport rows to
 * bindAirport. bindAirport builds the name line and the city/country line with the two static
 * formatters. It also compares the row's title with the row above it to decide whether a group
 * heading appears. The formatters are public static, so code outside the adapter can build the
 * same strings.
 */
package com.lantavo.en.activity.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.lantavo.en.activity.R;
import com.lantavo.en.activity.net.entity.AirportEntity;
import com.lantavo.en.activity.net.entity.SearchEmptyEntity;

import java.util.List;

public class AirportsAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    public AirportsAdapter() {
        this(null);
    }

    public AirportsAdapter(List<MultiItemEntity> data) {
        super(data);
        // The entity's item type picks the layout: type 353 is routed by convert to
        // bindSearchEmpty and type 354 to bindAirport.
        addItemType(353, R.layout.layout_search_empty_list_item);
        addItemType(354, R.layout.airport_list_item);
    }

    /**
     * Adds the comma only when both parts are present. City Paris and country France give "Paris,
     * France", an empty city gives just "France", and both empty give an empty string.
     */
    public static String formatCityCountry(AirportEntity entity) {
        StringBuilder sb = new StringBuilder();
        String city = entity.getCityName();
        if (!TextUtils.isEmpty(city)) {
            sb.append(city);
        }

        String country = entity.getCountryName();
        if (!TextUtils.isEmpty(country)) {
            if (!TextUtils.isEmpty(city)) {
                sb.append(", ");
            }
            sb.append(country);
        }
        return sb.toString();
    }

    /**
     * Puts the IATA code in spaced parentheses straight after the name, with no space before it.
     * Name Heathrow and code LHR give "Heathrow( LHR )", and a missing name leaves only "( LHR )".
     */
    public static String formatNameWithCode(AirportEntity entity) {

        StringBuilder sb = new StringBuilder();
        String airportName = entity.getName();
        if (!TextUtils.isEmpty(airportName)) {
            sb.append(airportName);
        }

        String code = entity.getIataCode();
        if (!TextUtils.isEmpty(code)) {
            sb.append("( ");
            sb.append(code);
            sb.append(" )");

        }
        return sb.toString();
    }

    private void bindSearchEmpty(BaseViewHolder helper, SearchEmptyEntity entity) {
        helper.setText(R.id.tv_text, entity.getTitle());
    }

    private void bindAirport(BaseViewHolder helper, AirportEntity item) {
        int position = helper.getLayoutPosition();
        // A heading shows only when the row has a title that differs from the previous row's, so
        // consecutive airports with the same title share one heading. With titles A, A, B,
        // headings appear on rows 0 and 2. On row 0, or after a non-airport row, any title is
        // shown.
        boolean showHighlight = !TextUtils.isEmpty(item.getTitle());
        if (showHighlight && position > 0) {

            MultiItemEntity multiItemEntity = getData().get(position - 1);
            if (multiItemEntity instanceof AirportEntity) {

                String perTitle = ((AirportEntity) multiItemEntity).getTitle();
                showHighlight = !item.getTitle().equals(perTitle);

            }
        }

        String cityCountry = formatCityCountry(item);

        // setGone shows a view when its flag is true, so the description line is hidden whenever
        // the city/country text is empty.
        helper.setGone(R.id.tv_highlight, showHighlight)
              .setText(R.id.tv_highlight, item.getTitle())
              .setText(R.id.tv_name, formatNameWithCode(item))
              .setGone(R.id.tv_desc, !TextUtils.isEmpty(cityCountry))
              .setText(R.id.tv_desc, cityCountry);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {

        switch (helper.getItemViewType()) {
            case 353:
                bindSearchEmpty(helper, (SearchEmptyEntity) item);
                break;
            case 354:
                bindAirport(helper, (AirportEntity) item);
                break;
        }
    }
}
