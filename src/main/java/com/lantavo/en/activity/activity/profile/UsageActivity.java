/*
 * Shows the user's past visits as a list that loads page by page, each request carrying an endId
 * cursor. The first load uses the full-screen loading view; later pages come from the adapter's
 * load-more callback. Each response is added to recordList, which the adapter shares, and endId
 * advances to the id of the last record. An empty page sets noMoreData, after which load-more ends
 * without another request.
 */
package com.lantavo.en.activity.activity.profile;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lantavo.en.activity.R;
import com.lantavo.en.activity.base.BaseActivity;
import com.example.dpnetword.callback.ResponseCallback;
import com.lantavo.en.activity.api.ApiUrls;
import com.lantavo.en.activity.net.entity.UsageListEntity;
import com.lantavo.en.activity.ui.CustomLoadMoreView;
import com.lantavo.intlapp.utils.GlideUtils;
import com.lantavo.intlapp.utils.ListUtils;
import com.lantavo.intlapp.utils.LogUtils;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.example.dpnetword.ApiRequest;
import com.example.dpnetword.HttpClient;

import java.util.ArrayList;
import java.util.List;

/*历史记录*/
public class UsageActivity extends BaseActivity {

    private UsageAdapter adapter;
    private RecyclerView recyclerView;
    private List<UsageListEntity.UsageEntity> recordList;
    /**
     * Paging cursor: "0" asks for the first page, and after every success it becomes the id of the
     * last record in recordList.
     */
    private String endId = "0";
    private boolean noMoreData = false;


    @Override
    protected boolean isLoadingEnabled() {
        return true;
    }

    @Override
    public void onRetry(View view) {
        super.onRetry(view);
        // Sends the request with the current endId and the full-screen loading view; it does not
        // clear the list or reset the cursor.
        loadFirstPage();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_usage;
    }

    @Override
    protected boolean isToolbarVisible() {
        return true;
    }


    @Override
    protected void initViews() {
        setTitle("v3_userCenter_myVisitedPlaces");
        loadingView.setEmptyText(LanguageUtils.t("UserCenter_ACTIVITY_NoData"));
        recordList = new ArrayList<>();
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is handed the recordList instance, so addAll on that list plus
        // notifyDataSetChanged is how new rows appear.
        adapter = new UsageAdapter(R.layout.layout_usage_list_item, recordList);
        recyclerView.setAdapter(adapter);
        adapter.setLoadMoreView(new CustomLoadMoreView());
        adapter.setOnLoadMoreListener(loadMoreListener, recyclerView);
        loadFirstPage();
    }




    private BaseQuickAdapter.RequestLoadMoreListener loadMoreListener = new BaseQuickAdapter.RequestLoadMoreListener() {
        @Override
        public void onLoadMoreRequested() {
            LogUtils.d("UsageActivity", "--------->onLoadMoreRequested");
            if (noMoreData) {
                // Once an empty page has arrived, no more requests are sent; true is passed to
                // loadMoreEnd, so the adapter is told there is nothing more to load.
                adapter.loadMoreEnd(true);
            } else {
                loadRecords(false);
            }
        }
    };

    private void loadFirstPage() {
        loadRecords(true);
    }


    /**
     * showLoading tells first-page loads, which report through loadingView, apart from load-more
     * calls, which report through the adapter's load-more footer.
     */
    private void loadRecords(final boolean showLoading) {
        if (showLoading)
            loadingView.showLoading();
        ApiRequest request = new ApiRequest(ApiUrls.USAGE_LIST);
        request.addParam("endId",endId);
        HttpClient.execute(request, new ResponseCallback<String>(this, false) {
            @Override
            public void onFailure(String msg) {
                super.onFailure(msg);
                if (showLoading)
                    loadingView.showError();
                else
                    adapter.loadMoreFail();
            }

            @Override
            public void onSuccess(String result) {
                UsageListEntity usageListEntity = JSON.parseObject(result, UsageListEntity.class);
                adapter.loadMoreComplete();
                List<UsageListEntity.UsageEntity> list = usageListEntity.getRecordList();
                if (ListUtils.isEmpty(list)) {
                    noMoreData = true;
                } else {
                    recordList.addAll(list);
                }
                // The empty view is shown only when the first page came back empty; an empty later
                // page just ends paging.
                if (endId.equals("0") && recordList.size() == 0) {
                    recyclerView.setVisibility(View.GONE);
                    loadingView.showEmpty();
                } else {
                    recyclerView.setVisibility(View.VISIBLE);
                    loadingView.showContent();
                }
                // Example: after a first page whose last record has id 57, endId becomes "57" and
                // the next request asks for records after that point.
                if (recordList.size() - 1 >= 0) {
                    endId = recordList.get(recordList.size() - 1).getId() + "";
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable e, boolean isOnCallback) {
                // On the first page the error is only shown in the loading view and super is
                // skipped; for load-more, super runs and the footer is set to failed so it can
                // retry.
                if (showLoading)
                    loadingView.showError();
                else {
                    super.onError(e, isOnCallback);
                    adapter.loadMoreFail();
                }
            }
        });
    }



    private class UsageAdapter extends BaseQuickAdapter<UsageListEntity.UsageEntity, BaseViewHolder> {

        public UsageAdapter(int layoutResId, List<UsageListEntity.UsageEntity> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, UsageListEntity.UsageEntity entity) {
            helper.setText(R.id.titleText1, LanguageUtils.t("UserCenter_ACTIVITY_airportTitle"));
            helper.setText(R.id.textAirport, LanguageUtils.t("UserCenter_ACTIVITY_airportTitle"));
            helper.setText(R.id.titleText2, LanguageUtils.t("UserCenter_ACTIVITY_loungeTitle"));
            helper.setText(R.id.textLounge, LanguageUtils.t("UserCenter_ACTIVITY_loungeTitle"));
            helper.setText(R.id.titleText3, LanguageUtils.t("UserCenter_ACTIVITY_dataTitle"));
            helper.setText(R.id.text4, LanguageUtils.t("usage_visits"));
            // The membership title and value are hidden together when getDragoncode() is empty.
            helper.setGone(R.id.text5, TextUtils.isEmpty(entity.getDragoncode()))
                    .setGone(R.id.titleText4, TextUtils.isEmpty(entity.getDragoncode()))
                    .setText(R.id.titleText4, LanguageUtils.t("V2.4_UserCenter_ACTIVITY_membershipNoTitle"))
                    .setText(R.id.text5, entity.getDragoncode());
            helper.setText(R.id.numberText, entity.getNo());
            helper.setText(R.id.textAirport, entity.getAirportName());
            helper.setText(R.id.textLounge, entity.getRestroomName());
            helper.setText(R.id.text3, entity.getDate());
            // The count is turned into a string so that setText gets text instead of an int.
            helper.setText(R.id.text6, entity.getPersonCount() + "");
            ImageView imageView = (ImageView) helper.getView(R.id.imageView);
            GlideUtils.loadImage(UsageActivity.this, entity.getImage(), imageView, R.drawable.img_usage_placeholder);
        }
    }
}
