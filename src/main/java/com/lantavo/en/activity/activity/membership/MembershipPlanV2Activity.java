/*
 * Shows a plan list built from a MembershipPlanV2Entity passed in the Intent, with no network call
 * of its own. The rows are the intro lines from the entity's description, one per line, followed
 * by the plan items, and a tips text above the list when the entity has one. An item decoration
 * spaces rows by position and by item type, using the adapter's data. Tapping a plan row opens
 * MembershipPlanReviewActivity with that plan and the register info from this Intent; a login
 * success event closes this screen, and openPlanList builds the Intent it reads.
 */
package com.lantavo.en.activity.activity.membership;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.lantavo.en.activity.R;
import com.lantavo.en.activity.activity.signup.AccountCreateActivity;
import com.lantavo.en.activity.adapter.MembershipPlanV2Adapter;
import com.lantavo.en.activity.base.BaseActivity;
import com.lantavo.en.activity.net.entity.MembershipPlanV2Entity;
import com.lantavo.en.activity.net.entity.MembershipPlanV2IntroEntity;
import com.lantavo.en.activity.net.entity.RegisterInfoEntity;
import com.lantavo.intlapp.dpviews.utils.DensityUtils;
import com.lantavo.intlapp.utils.ListUtils;
import app.util.ActivityNavigator;
import com.lantavo.intlapp.utils.event.MessageEvent;

import java.util.ArrayList;
import java.util.List;

public class MembershipPlanV2Activity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener {
    private MembershipPlanV2Adapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_membership_plan_list_v2;
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        initBackButton();
    }

    @Override
    protected void initView() {
        MembershipPlanV2Entity entity = (MembershipPlanV2Entity) getIntent().getSerializableExtra("extra_plan");
        // Without the entity or its data there is nothing to show, so the screen closes at once.
        if (entity == null || entity.getData() == null) {
            finish();
            return;
        }
        MembershipPlanV2Entity.DataBean dataBean = entity.getData();

        String intro = dataBean.getDesc();
        List<MultiItemEntity> datas = new ArrayList<>();

        if (!TextUtils.isEmpty(intro)) {
            // Each line of the description becomes its own intro row: "A\nB" gives two rows, and
            // String.split drops trailing empty lines.
            if (intro.contains("\n")) {
                String[] split = intro.split("\n");
                for (String introEntity : split) {
                    datas.add(new MembershipPlanV2IntroEntity(introEntity));
                }
            } else {
                datas.add(new MembershipPlanV2IntroEntity(intro));
            }
        }

        List<MembershipPlanV2Entity.DataBean.ListBean> planList = dataBean.getList();
        if (!ListUtils.isEmpty(planList)) {
            // Plans are added after all intro rows, so intro text always comes first.
            datas.addAll(planList);
        }

        final TextView tipsTextView = findViewById(R.id.tv_planTips);
        final String tips = dataBean.getTips();
        // The tips text is hidden when empty or null.
        tipsTextView.setVisibility(TextUtils.isEmpty(tips) ? View.GONE : View.VISIBLE);
        tipsTextView.setText(tips);

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        final int tipsTopSpacing = DensityUtils.dp2px(this, 27);
        final int otherTopSpacing = DensityUtils.dp2px(this, 10);
        final int bottomSpacing = DensityUtils.dp2px(this, 15);
        final int horizontalSpacing = DensityUtils.dp2px(this, 8);
        // The adapter is created before the decoration, which reads its data to pick side offsets.
        adapter = new MembershipPlanV2Adapter(datas);
        adapter.setOnItemClickListener(this);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                final int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
                if (position == 0) {
                    // The first row gets the full 27dp when there are no tips and half of it, by
                    // integer division, when the tips text sits above.
                    outRect.top = TextUtils.isEmpty(tips) ? tipsTopSpacing : tipsTopSpacing / 2;
                } else {
                    outRect.top = otherTopSpacing;
                    // Only a last row that is not at position 0 gets a bottom offset, so a list of
                    // one row has none.
                    if (position == state.getItemCount() - 1) {
                        outRect.bottom = bottomSpacing;
                    }
                }
                // Rows of item type 744 get 27dp on each side; all other rows get 8dp.
                if (adapter.getData().get(position).getItemType() == 744) {
                    outRect.right = tipsTopSpacing;
                    outRect.left = tipsTopSpacing;
                } else {
                    outRect.right = horizontalSpacing;
                    outRect.left = horizontalSpacing;
                }
            }
        });

        recyclerView.setAdapter(adapter);
    }

    @Override
    protected boolean hasBackButton() {
        return true;
    }

    /**
     * Stores the entity under the key initView reads; register info is added only when non-null.
     */
    public static void openPlanList(Context context, @NonNull MembershipPlanV2Entity plan, RegisterInfoEntity infoEntity) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("extra_plan", plan);
        if (infoEntity != null) {
            AccountCreateActivity.putRegisterInfo( bundle, infoEntity);
        }
        ActivityNavigator.startClassWithExtras(context, MembershipPlanV2Activity.class, bundle);
    }

    @Override
    public void onEventMainThread(MessageEvent event) {
        super.onEventMainThread(event);
        if ("event_login_success".equals(event.getMessage())) {

            finish();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Only plan rows open the review screen; taps on intro rows do nothing.
        MultiItemEntity itemEntity = (MultiItemEntity) this.adapter.getData().get(position);
        if (itemEntity instanceof MembershipPlanV2Entity.DataBean.ListBean) {
            MembershipPlanReviewActivity.openReview(this, (MembershipPlanV2Entity.DataBean.ListBean) itemEntity, AccountCreateActivity.getRegisterInfoFromIntentExtra(getIntent()));
        }
    }
}
