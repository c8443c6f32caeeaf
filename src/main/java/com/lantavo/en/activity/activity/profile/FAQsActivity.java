/*
 * Lists frequently asked questions in an inset card list, with an add button that opens the
 * feedback form. The server response, or a bundled asset file when the request errors, goes
 * through one parser. That parser fills the adapter or switches the base class loading view to its
 * empty state. Loading starts once, at the end of view setup, after the adapter exists.
 */
package com.lantavo.en.activity.activity.profile;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lantavo.en.activity.R;
import com.lantavo.en.activity.api.ApiUrls;
import com.lantavo.en.activity.base.BaseActivity;
import com.lantavo.en.activity.net.entity.FaqEntity;
import app.util.ActivityNavigator;
import com.lantavo.intlapp.utils.AssetUtils;
import com.lantavo.intlapp.dpviews.utils.DensityUtils;
import com.lantavo.intlapp.utils.ListUtils;
import com.example.dpnetword.ApiRequest;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.callback.ResponseCallback;

import java.util.List;

public class FAQsActivity extends BaseActivity {
    private FaqAdapter faqAdapter;

    /**
     * The server response and the asset fallback share the same JSON shape, so one parser serves
     * both paths. An empty or missing list shows the empty state instead of the content.
     */
    private void showFaqs(String respData) {
        FaqEntity faqEntity = JSON.parseObject(respData, FaqEntity.class);
        List<FaqEntity.ListBean> faqs = faqEntity.getList();
        if (ListUtils.isEmpty(faqs)) {
            loadingView.showEmpty();
        } else {
            // replaceData swaps the adapter's whole list, so a repeated call shows the new list
            // rather than appending to the old one.
            faqAdapter.replaceData(faqs);
            loadingView.showContent();
        }
    }

    private void requestFaqs() {
        // The loading state shows before the request. showFaqs later switches it to content or
        // empty.
        loadingView.showLoading();
        ApiRequest request = new ApiRequest(ApiUrls.FAQ_LIST_URL);
        HttpClient.execute(request, new ResponseCallback<String>(this, false) {
            @Override
            public void onSuccess(String response) {
                showFaqs(response);
            }

            @Override
            public void onError(Throwable t, boolean isHidden) {
                super.onError(t, isHidden);
                // Fall back to the FAQ list bundled in the assets
                String respData = AssetUtils.readAsset(FAQsActivity.this, "question.json");
                showFaqs(respData);
            }
        });
    }

    private void openAddFaq() {
        ActivityNavigator.startClass(this, FAQsAddActivity.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_faqs;
    }

    @Override
    protected boolean isToolbarVisible() {
        return true;
    }

    @Override
    protected boolean isLoadingEnabled() {
        return true;
    }

    @Override
    protected void initView() {
        setTitleByKey("v3_userCenter_Faqs");
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        // 15 dp is converted to pixels once and captured by the decoration, giving every item the
        // same left and right inset.
        final int margin = DensityUtils.dpToPx(this, 15.0F);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
                outRect.left = margin;
                outRect.right = margin;
                // Extra bottom space below the last item
                if (p.getViewLayoutPosition() == state.getItemCount() - 1) {
                    outRect.bottom = DensityUtils.dpToPx(view.getContext(), 70.0F);
                }
            }
        });
        faqAdapter = new FaqAdapter();
        recyclerView.setAdapter(faqAdapter);

        findViewById(R.id.add_faq_button).setOnClickListener(this);
        // Called last so that faqAdapter is already set when a response arrives and showFaqs uses
        // it.
        requestFaqs();
    }

    @Override
    protected boolean isBackEnabled() {
        return true;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.add_faq_button:
                openAddFaq();
                break;
        }
    }

    /**
     * Binds each FAQ entry to the item layout: the title goes to title_text and the entry's
     * context field to answer_text.
     */
    class FaqAdapter extends BaseQuickAdapter<FaqEntity.ListBean, BaseViewHolder> {
        public FaqAdapter() {
            // Starts with no data. Rows arrive later through replaceData.
            this(null);
        }

        public FaqAdapter(@Nullable List<FaqEntity.ListBean> data) {
            super(R.layout.item_faq, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, FaqEntity.ListBean item) {
            helper.setText(R.id.title_text, item.getTitle())
                    .setText(R.id.answer_text, item.getContext());
        }
    }
}
