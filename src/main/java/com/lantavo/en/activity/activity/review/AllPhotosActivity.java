/*
 * Shows a three-column grid of photo thumbnails, fetched page by page from the photo list endpoint
 * using the code and codeType from the launching intent. initView wires up the views,
 * swipe-to-refresh and the load-more listener, then requests page 1. Each successful loadPhotos
 * response appends its listImg entries to the photos list that backs the adapter, keeps the
 * response's list object in shareList and advances page. Pull-to-refresh clears photos and starts
 * again from page 1. Tapping a thumbnail sends the accumulated photos list, shareList (both as
 * JSON text) and the tapped position to PhotoDetailActivity.
 */
package com.lantavo.en.activity.activity.review;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lantavo.en.activity.R;
import com.lantavo.en.activity.api.ApiUrls;
import com.lantavo.en.activity.base.BaseActivity;
import com.lantavo.en.activity.ui.LoadMoreRecyclerView;
import com.lantavo.en.activity.ui.NoDataFoundView;
import com.lantavo.en.activity.ui.NoInternetView;
import com.lantavo.en.activity.ui.SpaceItemDecoration;
import com.lantavo.intlapp.dpviews.refresh.RefreshViewUtils;
import com.lantavo.intlapp.dpviews.utils.DensityUtils;
import app.util.ActivityNavigator;
import com.lantavo.intlapp.utils.GlideUtils;
import com.lantavo.intlapp.utils.LogUtils;
import com.example.dpnetword.ApiRequest;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.callback.ResponseCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 图片列表
 */
public class AllPhotosActivity extends BaseActivity {

    private LoadMoreRecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private PhotoThumbAdapter adapter;

    private final String TAG = "AllPhotosActivity";
    /**
     * Sent with every page request. They default to "" and "1" and are replaced from the intent
     * extras in initView whenever extras exist.
     */
    private String code = "";
    private String codeType = "1";
    /**
     * page is the next page to request: it starts at 1 and rises after each successful response.
     * totalPage comes from the latest response and bounds load-more.
     */
    private int page = 1, totalPage;
    /**
     * The same list instance is handed to the adapter, so appending here and then calling
     * notifyDataSetChanged is how new thumbnails appear. It grows across pages until a refresh
     * clears it.
     */
    private List<JSONObject> photos = new ArrayList<>();

    private SwipeRefreshLayout refreshLayout;
    private LinearLayout emptyLayout;
    private NoDataFoundView noDataView;
    private NoInternetView noInternetView;
    /**
     * Replaced by every page response. It is passed to the detail screen as picContent, where
     * entries are looked up by shareId.
     */
    private JSONObject shareList;

    /**
     * Requests the page held in page. On success it appends results, switches between the empty
     * view and the grid, and advances page. Both callbacks stop the refresh spinner started here.
     */
    private void loadPhotos() {
        refreshLayout.setRefreshing(true);
        LogUtils.log(TAG, "------->加载第 " + page + "页");

        ApiRequest apiRequest = new ApiRequest(ApiUrls.PHOTO_LIST);
        apiRequest.addParam("code", code);
        apiRequest.addParam("page", "" + page);
        apiRequest.addParam("codeType", codeType);
        HttpClient.execute(apiRequest, new ResponseCallback<String>(this, false) {
            @Override
            public void onSuccess(String jsonObject) {
                try {
                    refreshLayout.setRefreshing(false);

                    JSONObject obj = new JSONObject(jsonObject);
                    // A missing key falls back to null or 0. A totalPage of 0 stops further
                    // load-more calls, because page is always at least 1.
                    JSONArray listImg = obj.has("listImg") ? obj.getJSONArray("listImg") : null;
                    shareList = obj.has("list") ? obj.getJSONObject("list") : null;
                    totalPage = obj.has("totalPage") ? obj.getInt("totalPage") : 0;
                    if (listImg != null) {
                        LogUtils.log(TAG, "------>listImg = " + listImg.length());
                        if (listImg.length() != 0) {
                            for (int i = 0; i < listImg.length(); i++) {
                                // Entries are appended in response order, so adapter positions
                                // match indices in photos across all loaded pages.
                                JSONObject share = (JSONObject) listImg.get(i);
                                if (share != null)
                                    photos.add(share);
                            }
                        }
                    }

                    LogUtils.log(TAG, "------>totalPage = " + totalPage);
                    // The empty state appears only when nothing has loaded and this is page 1. For
                    // example, if page 3 returns no items while 40 are already shown, the grid
                    // stays visible.
                    if (photos.size() == 0 && page == 1) {
                        emptyLayout.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        noDataView.setVisibility(View.VISIBLE);
                        noInternetView.setVisibility(View.GONE);
                    } else {
                        emptyLayout.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        noDataView.setVisibility(View.GONE);
                        noInternetView.setVisibility(View.GONE);
                    }


                    adapter.notifyDataSetChanged();
                    // page advances only on success, so after a failed request the next load-more
                    // asks for the same page again.
                    page += 1;

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isNetworkError) {
                // On failure the no-internet view replaces the grid, even if earlier pages were
                // already shown, and page is left unchanged.
                super.onError(throwable, isNetworkError);
                refreshLayout.setRefreshing(false);
                emptyLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                noDataView.setVisibility(View.GONE);
                noInternetView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_all_photos;
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected void initView() {
        try {

            // When extras exist but lack a key, Bundle.getString returns null and that null
            // replaces the default value.
            Bundle b = getIntent().getExtras();
            if (b != null) {
                code = b.getString("code");
                codeType = b.getString("codeType");
            }
            refreshLayout = findViewById(R.id.swipe_refresh);
            setupRefresh();

            setTitleByKey("shareImg_title_photo");

            emptyLayout = findViewById(R.id.layout_empty);
            noDataView = findViewById(R.id.noDataView);
            noInternetView = findViewById(R.id.noInternetView);

            recyclerView = findViewById(R.id.recyclerView);
            // Three columns, with 2dp spacing added between cells by the decoration.
            layoutManager = new GridLayoutManager(this, 3);
            recyclerView.setLayoutManager(layoutManager);
            SpaceItemDecoration spaceDecoration = new SpaceItemDecoration(DensityUtils.dpToPx(this, 2.0F));
            recyclerView.addItemDecoration(spaceDecoration);

            // The adapter shares the photos list, so no separate copy has to be kept in sync.
            adapter = new PhotoThumbAdapter(R.layout.item_photo_thumb, photos);
            adapter.setOnItemClickListener(itemClickListener);
            recyclerView.setAdapter(adapter);

            recyclerView.setLoadMoreListener(new LoadMoreRecyclerView.LoadMoreListener() {

                @Override
                public void onLoadMore() {
                    LogUtils.log(TAG, "------>onLoadMore");
                    // Stops once every page is loaded. For example, with totalPage 5, loading page
                    // 5 sets page to 6 and later calls return here. Before the first response,
                    // totalPage is 0, so calls return as well.
                    if (page > totalPage) {
                        return;
                    }
                    loadPhotos();
                }
            });

            // Initial request for page 1. Later pages come only from load-more.
            loadPhotos();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The adapter position indexes directly into photos, because the adapter displays that same
     * list.
     */
    private BaseQuickAdapter.OnItemClickListener itemClickListener = new BaseQuickAdapter.OnItemClickListener() {

        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            openDetail(position);
        }

    };

    private void openDetail(int position) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("position", "" + position);
            // List.toString joins each JSONObject's JSON text inside brackets, and the detail
            // screen parses the result back as a JSONArray.
            bundle.putString("nearbyShareImg", photos.toString());
            // If no response has supplied a list object, shareList is null and the exception is
            // caught below, so no detail screen opens.
            bundle.putString("picContent", shareList.toString());
            bundle.putString("codeType", codeType);
            ActivityNavigator.startClassWithExtras(this, PhotoDetailActivity.class, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupRefresh() {
        RefreshViewUtils.setColorScheme(refreshLayout, ContextCompat.getColor(this, R.color.orange));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Clearing first and resetting page and totalPage makes loadPhotos request page 1
                // and apply the first-page empty check again.
                if (photos != null) photos.clear();
                page = 1;
                totalPage = 0;
                loadPhotos();
            }
        });
    }

    /**
     * 查看图片
     *
     */
    private class PhotoThumbAdapter extends BaseQuickAdapter<JSONObject, BaseViewHolder> {

        public PhotoThumbAdapter(int layoutResId, List<JSONObject> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, JSONObject jsonObject) {
            // A thumb value starting with http is loaded as a URL. Anything else is treated as a
            // local file path and turned into a file URI before Glide loads it.
            ImageView imgView = baseViewHolder.getView(R.id.imgPhoto);

            String path = jsonObject.optString("thumb");
            Uri uri;
            if (path.startsWith("http")) {
                uri = Uri.parse(path);
            } else {
                uri = Uri.fromFile(new File(path));
            }
            GlideUtils.loadImage(mContext, uri.toString(), imgView, R.drawable.bg_image_loading_common);
        }

    }
}
