/*
 * Builds a help screen as a list of contact cards followed by a footer with a feedback link. The
 * support type comes from native action params when present, otherwise from the "support_type"
 * extra. An empty type or "commonContact" selects phone-contact cards titled
 * "helpAndSupport_title". Any other type selects enquiry cards titled "ContactUs" and hides the
 * footer's WeChat title. The type is also passed to the adapter and to FeedbackActivity. Tapping a
 * card's number opens a ContactDialog with that card's phone value.
 */
package com.lantavo.en.activity.activity.user;

import android.content.Intent;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lantavo.en.activity.R;
import com.lantavo.en.activity.activity.common.FeedbackActivity;
import com.lantavo.en.activity.adapter.SupportAdapter;
import com.lantavo.en.activity.base.BaseActivity;
import com.lantavo.en.activity.net.entity.SupportEntity;
import com.lantavo.en.activity.net.entity.WebNativeActionEntity;
import com.lantavo.en.activity.ui.dialog.ContactDialog;
import com.lantavo.en.activity.utils.NativeActionUtils;
import com.lantavo.intlapp.dpviews.utils.DensityUtils;
import com.lantavo.intlapp.utils.language.LanguageUtils;

import java.util.ArrayList;
import java.util.List;

public class SupportActivity extends BaseActivity implements BaseQuickAdapter.OnItemChildClickListener {

    private SupportAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_support;
    }

    @Override
    protected boolean isTitleEnabled() {
        return true;
    }

    @Override
    protected void initView() {
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // 20dp is converted to pixels once and reused for the card side and top spacing. It is
        // doubled for the footer's top margin in the common layout.
        int margin = DensityUtils.dp2px(this, 20.0F);

        // Get support type
        String type = getSupportType(getIntent());
        // Every item gets left, right and top spacing, and only the last adapter position also
        // gets bottom spacing.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                outRect.left = outRect.right = margin;
                int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
                outRect.top = margin;
                // The footer is added to the adapter, so it takes the last position. For example,
                // two cards plus the footer give 3 items: positions 0 and 1 get top spacing only,
                // and position 2 gets top and bottom.
                if (position == state.getItemCount() - 1) {
                    outRect.bottom = margin;
                }
            }
        });

        List<SupportEntity> supportEntities = buildSupportItems(type);
        adapter = new SupportAdapter(type, supportEntities);
        View footerView = getLayoutInflater().inflate(R.layout.layout_support_footer, recyclerView, false);
        if (isCommonContact(type)) {
            titleView.setText(LanguageUtils.getString("helpAndSupport_title"));
            ((ViewGroup.MarginLayoutParams) footerView.getLayoutParams()).topMargin = margin * 2;
            // The layout params were changed in place, so they are set again to make the new
            // margin apply.
            footerView.setLayoutParams(footerView.getLayoutParams());
        } else {
            titleView.setText(LanguageUtils.getString("ContactUs"));
            footerView.findViewById(R.id.tv_weChat_title).setVisibility(View.GONE);
        }
        footerView.findViewById(R.id.tv_feedback).setOnClickListener(this);
        adapter.addFooterView(footerView);
        adapter.setOnItemChildClickListener(this);
        recyclerView.setAdapter(adapter);
        // Offsets are recomputed now that the adapter, and with it the footer, is attached.
        recyclerView.invalidateItemDecorations();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_feedback:
                // The type is read from the intent again rather than kept in a field, using the
                // same precedence as initView.
                FeedbackActivity.startWithContact(this, 2, "", getSupportType(getIntent()));
                break;
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (view.getId() == R.id.item_support_num) {
            // This uses the field adapter. With no header view added, position matches the index
            // in getData.
            SupportEntity support = this.adapter.getData().get(position);
            ContactDialog.newInstance().setPhone(support.getPhoneValue()).show(getSupportFragmentManager(), ContactDialog.class.getSimpleName());
        }
    }

    /**
     * Each branch builds exactly two cards. The first is added inside the branch, and the second
     * is added by the shared add at the end. Only the common branch sets phone values, and its
     * second card has no title.
     */
    private List<SupportEntity> buildSupportItems(String type) {
        List<SupportEntity> items = new ArrayList<>();
        SupportEntity item;
        if (isCommonContact(type)) {
            item = new SupportEntity();
            item.setTitle(LanguageUtils.getString("helpAndSupport_call_us"));
            item.setPhoneContent(LanguageUtils.getString("helpAndSupport_call_us_number"));
            item.setPhoneValue(LanguageUtils.getString("helpAndSupport_call_us_number"));
            item.setServiceTime(LanguageUtils.getString("helpAndSupport_call_us_tips"));
            item.setSupportArea(LanguageUtils.getString("helpAndSupport_call_us_region"));
            items.add(item);
            item = new SupportEntity();
            item.setPhoneContent(LanguageUtils.getString("helpAndSupport_asia_pacific_number"));
            item.setPhoneValue(LanguageUtils.getString("helpAndSupport_asia_pacific_number"));
            item.setServiceTime(LanguageUtils.getString("helpAndSupport_asia_pacific_tips"));
            item.setSupportArea(LanguageUtils.getString("helpAndSupport_asia_pacific"));
        } else {
            item = new SupportEntity();
            item.setSpecification(LanguageUtils.getString("helpAndSupport_general_enquiries"));
            item.setTitle(LanguageUtils.getString("helpAndSupport_issuer_bank"));
            item.setContent(LanguageUtils.getString("helpAndSupport_general_enquiries_desc"));
            items.add(item);
            item = new SupportEntity();
            item.setSpecification(LanguageUtils.getString("helpAndSupport_urgent_enquiries"));
            item.setTitle(LanguageUtils.getString("helpAndSupport_service_bookings"));
            item.setContent(LanguageUtils.getString("helpAndSupport_urgent_enquiries_desc"));
        }
        // This appends the second card of whichever branch ran.
        items.add(item);
        return items;
    }

    /**
     * Native params take precedence whenever they exist. If they exist but their target view is
     * null, this returns null without checking the extra, and isCommonContact then treats the type
     * as common.
     */
    public static String getSupportType(Intent intent) {
        WebNativeActionEntity.NativeParamsBean params = NativeActionUtils.getNativeParams(intent);
        if (params != null) return params.getTargetView();
        return intent.getStringExtra("support_type");
    }

    public static boolean isCommonContact(String type) {
        // Null, empty or "commonContact" give true. Every other value, regardless of letter case,
        // selects the enquiry layout.
        return TextUtils.isEmpty(type) || "commonContact".equals(type);
    }
}
