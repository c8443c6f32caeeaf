/*
 * Shows the current user's saved favourites for the current language, each with an image, name,
 * city and delete button. Entries are read from FavoriteUtils storage on every resume and turned
 * into string maps. They are filtered by user id and language into a list the adapter shares.
 * Tapping a row opens the lounge or dining detail screen according to the stored type. The delete
 * button removes the entry from storage and from the list.
 */
package com.lantavo.en.activity.activity.profile;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lantavo.en.activity.MyApplication;
import com.lantavo.en.activity.R;
import com.lantavo.en.activity.activity.dining.DiningDetailActivity;
import com.lantavo.en.activity.activity.lounge.LoungeDetailActivity;
import com.lantavo.en.activity.api.ApiUrls;
import com.lantavo.en.activity.base.BaseActivity;
import com.lantavo.en.activity.ui.NoDataFoundView;
import com.lantavo.en.activity.utils.FavoriteUtils;
import app.util.ActivityNavigator;
import com.lantavo.intlapp.utils.GlideUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class FavourActivity extends BaseActivity {
    /**
     * Holds the filtered entries. The adapter is built on this same list object in initView, so
     * rows change by clearing and adding here and then calling notifyDataSetChanged.
     */
    private ArrayList<HashMap<String, String>> favourItems = new ArrayList<>();
    private NoDataFoundView emptyView;
    private RecyclerView favourList;
    private FavourAdapter favourAdapter;

    /**
     * The list is rebuilt from storage each time rather than patched, so changes made on other
     * screens appear when this one resumes.
     */
    private void loadFavours() {
        if (favourItems != null) {
            favourItems.clear();
        }
        Iterator favours;

        try {
            favours = FavoriteUtils.getFavourEntries(this);

            while (favours.hasNext()) {
                // Each storage entry's key is the favourite id, and its value is a JSON string
                // holding the item's fields.
                Map.Entry favour = (Map.Entry) favours.next();

                String key = favour.getKey().toString();
                String value = favour.getValue().toString();
                JSONObject favourJson = new JSONObject(value);

                HashMap<String, String> item = new HashMap<>();
                item.put("id", key);
                // A field missing from the JSON becomes an empty string, except lang, which
                // defaults to "en_US". An entry without lang is therefore shown only when the
                // current language is en_US.
                item.put("user_id", favourJson.has("user_id") ? favourJson.getString("user_id") : "");
                item.put("name", favourJson.has("name") ? favourJson.getString("name") : "");
                item.put("cityName", favourJson.has("cityName") ? favourJson.getString("cityName") : "");
                item.put("img", favourJson.has("img") ? favourJson.getString("img") : "");
                item.put("type", favourJson.has("type") ? favourJson.getString("type") : "");
                item.put("lang", favourJson.has("lang") ? favourJson.getString("lang") : "en_US");

                // Only show favourites of the current user saved in the current language
                String userID = MyApplication.getUserInfo().getUserId();
                // For example, an entry saved with lang "en_US" is hidden once
                // ApiUrls.getLanguage() returns another value, even for the same user.
                if (item.get("lang").equals(ApiUrls.getLanguage())
                        && item.get("user_id").equals(userID)) {
                    favourItems.add(item);
                }
            }

            // The empty view and the list are toggled so that exactly one of them is visible.
            if (favourItems.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
                favourList.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.GONE);
                favourList.setVisibility(View.VISIBLE);
            }

            favourAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private BaseQuickAdapter.OnItemClickListener itemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            try {
                // The position indexes favourItems directly, which matches the adapter because
                // both use the same list.
                HashMap<String, String> map = favourItems.get(position);
                String type = map.get("type");
                String id = map.get("id");
                // Only "lounge" and "dining" open a screen. Any other type does nothing.
                if (type.equals("lounge")) {
                    openLoungeDetail(id);
                } else if (type.equals("dining")) {
                    openDiningDetail(id);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private void openDiningDetail(String id) {
        Bundle args = new Bundle();
        // The favourite id is passed under "id", the same key both detail screens receive.
        args.putString("id", id);
        ActivityNavigator.startClassWithExtras(this, DiningDetailActivity.class, args);
    }

    private void openLoungeDetail(String id) {
        Bundle args = new Bundle();
        args.putString("id", id);
        ActivityNavigator.startClassWithExtras(this, LoungeDetailActivity.class, args);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_favour;
    }

    @Override
    protected boolean isTitleEnabled() {
        return true;
    }

    @Override
    protected void initView() {
        setTitleByKey("UserCenter_FAVOURITES_title");

        emptyView = (NoDataFoundView) findViewById(R.id.favor_empty);
        emptyView.setTipsContent(MyApplication.translate("UserCenter_FAVOURITES_Nodata"));

        favourList = (RecyclerView) findViewById(R.id.favour_list);
        favourItems = new ArrayList<>();
        favourList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        favourAdapter = new FavourAdapter(R.layout.item_favour, favourItems);
        favourAdapter.setOnItemClickListener(itemClickListener);
        favourList.setAdapter(favourAdapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {
            if (this.favourItems != null) {
                favourItems = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading on resume, not in initView, also refreshes the list when returning from a detail
        // screen.
        loadFavours();
    }

    /**
     * Binds each map to the row views and wires that row's delete button.
     */
    private class FavourAdapter extends BaseQuickAdapter<HashMap<String, String>, BaseViewHolder> {

        public FavourAdapter(int layoutResId, List<HashMap<String, String>> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, HashMap<String, String> item) {
            ImageView deleteImage = helper.getView(R.id.favour_delete);
            ImageView showImage = helper.getView(R.id.favour_image);
            GlideUtils.loadImage(FavourActivity.this, item.get("img"), showImage, R.drawable.image_loading_bg_share);

            helper.setText(R.id.item_name, item.get("name"));
            helper.setText(R.id.item_address, item.get("cityName"));
            // The bound position is stored in the view tag and read back when the button is
            // tapped.
            deleteImage.setTag(helper.getPosition());
            deleteImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = Integer.parseInt(v.getTag().toString());
                    String id = favourItems.get(pos).get("id");

                    // The entry is removed from storage before the in-memory list, so a later
                    // resume does not load the deleted entry again.
                    FavoriteUtils.removeFavour(mContext, id);
                    favourItems.remove(pos);
                    // A full refresh rebinds every row, so the remaining delete buttons get tags
                    // that match their new positions.
                    favourAdapter.notifyDataSetChanged();
                    // Only the empty case is handled here, because a list that still has items is
                    // already visible.
                    if (favourItems.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                        favourList.setVisibility(View.GONE);
                    }
                }
            });
        }
    }
}
