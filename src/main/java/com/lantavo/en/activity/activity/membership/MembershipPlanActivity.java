/*
 * Loads the membership plan list from the server and shows it as spaced cards in a RecyclerView,
 * with a loading, empty or error state from loadMaster. The plan objects held by the adapter are
 * the shared state: click handlers change their style, add-visit mode and extra-visit count in
 * place and then ask the adapter to redraw that row. The pay button turns the chosen plan and
 * visit count into an OrderPriceInfoEntity and opens MembershipInfoActivity. The item animator is
 * switched between DefaultItemAnimator, when add-visit mode is entered, and PlanItemAnimator for
 * the other changes. A "purchase_membership_pay_success" event opens the purchase success screen
 * and closes this one.
 */
package com.lantavo.en.activity.activity.membership;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lantavo.en.activity.R;
import com.lantavo.en.activity.adapter.MembershipPlanAdapter;
import com.lantavo.en.activity.api.ApiUrls;
import com.lantavo.en.activity.base.BaseActivity;
import com.example.dpnetword.callback.ResponseCallback;
import com.lantavo.en.activity.net.entity.MembershipPlanEntity;
import com.lantavo.en.activity.net.entity.OrderPriceInfoEntity;
import com.lantavo.en.activity.ui.PlanItemAnimator;
import com.lantavo.en.activity.utils.DateUtils;
import com.lantavo.intlapp.dpviews.utils.DensityUtils;
import com.lantavo.intlapp.utils.ListUtils;
import app.util.ActivityNavigator;
import com.lantavo.intlapp.utils.event.MessageEvent;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.example.dpnetword.entity.BaseResponseEntity;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.ApiRequest;

import java.util.List;

public class MembershipPlanActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener {
    /**
     * Kept as a field because the child-click handlers swap its item animator after setup.
     */
    private RecyclerView recyclerView;
    private MembershipPlanAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_membership_plan_list;
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected boolean hasFullScreenFlag() {
        return true;
    }

    @Override
    protected boolean hasBackButton() {
        return true;
    }

    @Override
    protected void initData() {
        super.initData();
        // The success callback writes into adapter, which is created in initView, so that view
        // setup has to be in place before the response is delivered.
        loadPlans();
    }

    /**
     * 加载会员计划列表
     */
    private void loadPlans() {
        // Every outcome below replaces the loading state: empty, content or error.
        loadMaster.showLoading();
        HttpClient.execute(new ApiRequest(ApiUrls.MEMBERSHIP_PLAN_LIST_URL), new ResponseCallback<BaseResponseEntity<List<MembershipPlanEntity>>>(this, false) {
            @Override
            public void onSuccess(BaseResponseEntity<List<MembershipPlanEntity>> data) {
                List<MembershipPlanEntity> list = data.getData();
                // An empty list shows the empty state instead of an empty card list.
                if (ListUtils.isEmpty(list)) {
                    loadMaster.showEmpty();
                } else {
                    loadMaster.showContent();
                    // replaceData swaps the whole list, so a reload through onRetry does not add
                    // the plans a second time.
                    adapter.replaceData(list);
                }
            }

            @Override
            public void onFailure(String message) {
                super.onFailure(message);
                // The error state offers retry, which comes back through onRetry and calls
                // loadPlans again.
                loadMaster.showError();
            }

            @Override
            public void onError(Throwable error, boolean logPrinted) {
                super.onError(error, logPrinted);
                loadMaster.showError();
            }
        });
    }

    @Override
    protected void initView() {
        titleView.setText(LanguageUtils.translate("buyMember_select_plan"));

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The dp values are converted to pixels once here and captured by the decoration, not
        // recomputed per item.
        final int edgeSpacing = DensityUtils.dp2px(this, 20);
        final int spacing = DensityUtils.dp2px(this, 15);
        final int sideSpacing = DensityUtils.dp2px(this, 30);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
                // With three plans the top offsets are 20dp, 15dp, 15dp, so the gap between cards
                // comes only from each card's top.
                outRect.top = position == 0 ? edgeSpacing : spacing;
                // Only the last card gets a bottom offset, matching the 20dp above the first card.
                if (position == state.getItemCount() - 1) {
                    outRect.bottom = edgeSpacing;
                }
                outRect.left = outRect.right = sideSpacing;
            }
        });
        // PlanItemAnimator is the default here; entering add-visit mode switches to
        // DefaultItemAnimator and replaceItemAnimator switches back.
        recyclerView.setItemAnimator(new PlanItemAnimator());

        adapter = new MembershipPlanAdapter();
        adapter.setOnItemClickListener(this);
        adapter.setOnItemChildClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onEventMainThread(MessageEvent event) {
        super.onEventMainThread(event);
        // After a paid purchase the success screen opens with an empty bundle and this list is
        // finished, so back does not return to it.
        if ("purchase_membership_pay_success".equals(event.getMessage())) {
            ActivityNavigator.startClassWithExtras(this, MembershipPurchaseSuccessActivity.class, new Bundle());

            finish();
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Stays 0 for the visit-access and cancel cases, so entering or leaving add-visit mode
        // through them always resets the count to 0.
        int visitNum = 0;
        // Reads from the field adapter, not the parameter of the same name, so the plan object
        // changed below is the one the list draws.
        MembershipPlanEntity planEntity = this.adapter.getData().get(position);

        switch (view.getId()) {
            case R.id.button: // 点击去支付按钮
                goToMembershipInfo(planEntity);
                break;
            case R.id.tv_addNumAdd: // 添加来访客人
                visitNum = planEntity.getAddVisitNum() + 1;
                // The count is capped at 10: at 10 a plus tap gives 11 and is ignored.
                if (visitNum <= 10) {
                    updateAddVisitNum(visitNum, position, planEntity);
                }
                break;
            case R.id.tv_addNumMinus: // 减少来访客人，已为0时退出添加来访客人模式
                visitNum = planEntity.getAddVisitNum() - 1;
                // At 0 a minus tap gives -1, which leaves add-visit mode and keeps the count at 0
                // instead of going negative.
                if (visitNum >= 0) {
                    updateAddVisitNum(visitNum, position, planEntity);
                } else {
                    updateAddVisitsMode(false, 0, position, planEntity);
                }
                break;
            case R.id.tv_visitAccess: // 进入添加来访客人模式
                // This change is animated with DefaultItemAnimator; the next cancel or expanding
                // click puts PlanItemAnimator back.
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                updateAddVisitsMode(true, visitNum, position, planEntity);
                break;
            case R.id.tv_cancel: // 点击取消按钮，收起卡片并退出添加来访客人模式
                replaceItemAnimator();
                // The card is set to style 230 before the mode change, so the single
                // notifyItemChanged in updateAddVisitsMode redraws both.
                planEntity.setStyle(230);
                updateAddVisitsMode(false, visitNum, position, planEntity);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        MembershipPlanEntity planEntity = this.adapter.getData().get(position);
        // 收起状态的卡片点击后展开
        if (230 == planEntity.getStyle()) {
            replaceItemAnimator();
            planEntity.setStyle(232);
            this.adapter.notifyItemChanged(position);
        }
    }

    private void replaceItemAnimator() {
        // Replaces the animator only when the default one is active, so repeated calls leave an
        // existing PlanItemAnimator alone.
        if (recyclerView.getItemAnimator() instanceof DefaultItemAnimator) {
            recyclerView.setItemAnimator(new PlanItemAnimator());
        }
    }

    /**
     * 跳转到添加来宾客人的权益页
     */
    private void goToMembershipInfo(MembershipPlanEntity planEntity) {
        // Any exception here, for example a price or visit fee that is not a number, is printed
        // and the tap opens nothing.
        try {
            // 组装会员订单的价格信息
            OrderPriceInfoEntity infoEntity = new OrderPriceInfoEntity();

            // Example: 2 extra visits with a guest fee of "12.5" give 25.0, and a price of "99"
            // makes a total of 124.0 before formatMoney turns it into text.
            double visitPrice = planEntity.getAddVisitNum() * Double.parseDouble(planEntity.getGuestVisitFee());
            double totalPrice = Double.parseDouble(planEntity.getPrice()) + visitPrice;
            String total = DateUtils.formatMoney(totalPrice);
            infoEntity.setTotalAmount(total);
            infoEntity.setCurrencySymbol(planEntity.getCurrencySymbol());
            infoEntity.setCurrencyType(planEntity.getCurrencyType());
            OrderPriceInfoEntity.MembershipBean bean = new OrderPriceInfoEntity.MembershipBean();
            bean.setAddVisits(planEntity.getAddVisitNum());
            bean.setCurrencySymbol(planEntity.getCurrencySymbol());
            bean.setCurrencyName(planEntity.getCurrencyType());
            // The plan price goes in as the server's raw string, while the visit price and total
            // are the formatted values.
            bean.setPrice(planEntity.getPrice());
            bean.setType(planEntity.getType());
            bean.setVisitPrice(DateUtils.formatMoney(visitPrice));
            infoEntity.setMembership(bean);

            MembershipInfoActivity.start(this, planEntity, infoEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新会员计划的添加总数
     */
    private void updateAddVisitNum(int visitNum, int position, MembershipPlanEntity planEntity) {
        // 更新计划中的参数
        planEntity.setAddVisitNum(visitNum);
        // Passes the new count along with the position, unlike updateAddVisitsMode, which redraws
        // the whole row.
        adapter.refreshNotifyItemChanged(position, visitNum);
    }

    /**
     * 添加客人状态更新
     */
    private void updateAddVisitsMode(boolean isAddVisitMode, int visitNum, int position, MembershipPlanEntity planEntity) {
        // 更新计划中的参数
        planEntity.setInAddVisitsMode(isAddVisitMode);
        // Mode and count are written together so a row leaving add-visit mode never keeps a
        // leftover count.
        planEntity.setAddVisitNum(visitNum);
        adapter.notifyItemChanged(position);
    }

    @Override
    public void onRetry(View view) {
        // Retry repeats the full load, including the loading state.
        loadPlans();
    }
}
