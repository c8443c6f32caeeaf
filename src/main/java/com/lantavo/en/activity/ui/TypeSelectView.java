package com.lantavo.en.activity.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.lantavo.en.activity.R;
import com.lantavo.en.activity.net.entity.AirportEntity;
import com.lantavo.en.activity.net.entity.FeedbackEntity;
import com.lantavo.en.activity.net.entity.ProductListEntity;
import com.lantavo.en.activity.utils.BitUtils;
import com.lantavo.intlapp.dpviews.utils.DensityUtils;
import com.lantavo.intlapp.utils.LogUtils;
import com.lantavo.intlapp.utils.language.LanguageUtils;

import app.util.ResultRequester;
import com.lantavo.intlapp.dpviews.SimpleTextWatcher;

/**
 * One level of the feedback type tree: its title and the chosen item's name. A tap offers the
 * level's items in a list (with a search field when search is enabled); an airport or product
 * item opens the airport or product search screen instead. The choice goes to the listener with
 * the level; an airport or product choice as a copy of the item that carries it.
 */
public class TypeSelectView extends LinearLayout implements View.OnClickListener {

    /**
     * Named, not referenced, so the search screens join the build on their own.
     */
    private static final String AIRPORT_SCREEN = "com.lantavo.en.activity.activity.common.AirportSearchActivity";
    private static final String PRODUCT_SCREEN = "com.lantavo.en.activity.activity.common.FeedbackProductListActivity";
    private static final int REQUEST_AIRPORT = 0x31;
    private static final int REQUEST_PRODUCT = 0x32;

    private final TextView titleView;
    private final TextView valueView;
    private FeedbackEntity entity;
    private boolean searchEnabled;
    /**
     * The product search's arg_type: the product type joined with the service flag.
     */
    private int type;
    private String airportId;
    private TypeSelectListener listener;

    public TypeSelectView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_type_select, this, true);
        titleView = findViewById(R.id.tv_type_title);
        valueView = findViewById(R.id.tv_type_value);
        valueView.setHint(LanguageUtils.getString("sendMessage_please_select"));
        valueView.setOnClickListener(this);
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setAirportId(String airportId) {
        this.airportId = airportId;
    }

    public void setSelectName(String name) {
        valueView.setText(name);
    }

    /**
     * An empty title hides the title line.
     */
    public void bindTitle(String title, String supportType) {
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
    }

    public void setOnTypeSelectAction(TypeSelectListener listener) {
        this.listener = listener;
    }

    public void bindData(FeedbackEntity entity, boolean searchEnabled) {
        this.entity = entity;
        this.searchEnabled = searchEnabled;
    }

    @Override
    public void onClick(View v) {
        if (entity == null || entity.getFeedbackItemEntities() == null || entity.getFeedbackItemEntities().isEmpty()) {
            return;
        }
        FeedbackEntity.FeedbackItemEntity first = entity.getFeedbackItemEntities().get(0);
        if (BitUtils.hasFlag(first.getType(), FeedbackEntity.TYPE_AIRPORT)) {
            Intent intent = new Intent();
            intent.setClassName(getContext(), AIRPORT_SCREEN);
            intent.putExtra("source", "common");
            search(intent, REQUEST_AIRPORT, first);
        } else if (BitUtils.hasFlag(first.getType(), FeedbackEntity.TYPE_PRODUCT)) {
            Intent intent = new Intent();
            intent.setClassName(getContext(), PRODUCT_SCREEN);
            intent.putExtra("arg_type", type);
            intent.putExtra("args_airportid", airportId);
            search(intent, REQUEST_PRODUCT, first);
        } else {
            showChoices();
        }
    }

    private void search(Intent intent, int requestCode, FeedbackEntity.FeedbackItemEntity item) {
        if (!(getContext() instanceof FragmentActivity)) {
            return;
        }
        try {
            ResultRequester.from((FragmentActivity) getContext()).launch(intent, requestCode, (code, resultCode, data) -> {
                if (resultCode != Activity.RESULT_OK || data == null) {
                    return;
                }
                FeedbackEntity.FeedbackItemEntity chosen = copy(item);
                String name;
                if (code == REQUEST_AIRPORT) {
                    AirportEntity airport = (AirportEntity) data.getSerializableExtra("airport");
                    if (airport == null) {
                        return;
                    }
                    chosen.setAirportEntity(airport);
                    name = airport.getName();
                } else {
                    ProductListEntity.ProductEntity product = (ProductListEntity.ProductEntity) data.getSerializableExtra("bundle_data");
                    if (product == null) {
                        return;
                    }
                    chosen.setProductEntity(product);
                    name = product.getName();
                }
                select(chosen, name);
            });
        } catch (ActivityNotFoundException e) {
            LogUtils.error("no search screen: " + intent.getComponent());
        }
    }

    private void showChoices() {
        Context context = getContext();
        ArrayAdapter<FeedbackEntity.FeedbackItemEntity> adapter = new ArrayAdapter<>(context,
                android.R.layout.simple_list_item_1, entity.getFeedbackItemEntities());
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(VERTICAL);
        if (searchEnabled) {
            EditText searchView = new EditText(context);
            searchView.setSingleLine(true);
            searchView.setHint(LanguageUtils.getString("sendMessage_search"));
            int padding = DensityUtils.dp2px(context, 15.0F);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            params.setMargins(padding, padding, padding, 0);
            searchView.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    // Items match on their name (toString).
                    adapter.getFilter().filter(s);
                }
            });
            content.addView(searchView, params);
        }
        ListView listView = new ListView(context);
        listView.setAdapter(adapter);
        content.addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(entity.getTitle())
                .setView(content)
                .create();
        listView.setOnItemClickListener((parent, view, position, id) -> {
            dialog.dismiss();
            FeedbackEntity.FeedbackItemEntity item = adapter.getItem(position);
            select(item, item.getName());
        });
        dialog.show();
    }

    private void select(FeedbackEntity.FeedbackItemEntity item, String name) {
        entity.setSelectName(name);
        setSelectName(name);
        if (listener != null) {
            listener.onTypeSelected(item, entity.getLevel());
        }
    }

    /**
     * A shallow copy, so the tree's item keeps the airport or product chosen before; the listener
     * compares the two.
     */
    private static FeedbackEntity.FeedbackItemEntity copy(FeedbackEntity.FeedbackItemEntity item) {
        try {
            return (FeedbackEntity.FeedbackItemEntity) item.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public interface TypeSelectListener {
        /**
         * @param level the 1-based level of the chosen item
         */
        void onTypeSelected(FeedbackEntity.FeedbackItemEntity item, int level);
    }
}
